/*
 * Builds the confirmation dialogs of the settings screen and the actions behind them, which clear
 * or rebuild the symbol lists. Each action changes two things together: a static in-memory list on
 * Settings and a static DatabaseHandler on Settings, and both must be cleared and refilled in
 * step. The QWERTY reset clears the keyboard list and its database, then refills both through
 * generateKeyboardLayout. That method turns each code point into its symbol, its HTML escape and
 * its byte strings. An instance must be constructed with a Settings activity as its context.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.R;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.Contact;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.AppMethods;

public class AppActivitiesMethods {
    /**
     * Same object as context, cast once so the dialog listeners can reach the settings screen's
     * resources and navigation.
     */
    private final Settings activity;
    private final Context context;

    public AppActivitiesMethods(Context c) {
        this.context = c;
        // Throws ClassCastException when the context is not a Settings activity.
        activity = (Settings) c;
    }

    /**
     * Title and message are string resource ids. The database is only touched if the user
     * confirms.
     */
    public Intent showSettingsClearDialog(final String dbName, int messageTitle, int message) throws Resources.NotFoundException {
        new AlertDialog.Builder(context)
                .setTitle(activity.getResources().getString(messageTitle))
                .setMessage(activity.getResources().getString(message))
                .setIcon(activity.getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The keyboard layout is stored in the database named contactsManager.
                        // Every other name opens a history database of that same name.
                        if (dbName.equals("keyboard_layout")) {
                            Settings.ArrayOfName.clear();
                            Settings.db = new DatabaseHandler(activity.getBaseContext(),
                                    "contactsManager");
                            Settings.db.removeAll();
                            Settings.db.close();

                            // Reading all contacts
                            Settings.db.getAllContacts(dbName);
                            Settings.db.close();
                        } else {
                            Settings.ArrayOfHistoryName.clear();
                            Settings.dbHistory = new DatabaseHandler(activity.getBaseContext(),
                                    dbName);
                            Settings.dbHistory.removeAll();
                            Settings.dbHistory.close();

                            // Reading all contactsHistory
                            Settings.dbHistory.getAllContacts(dbName);
                            Settings.dbHistory.close();
                        }

                        Toast.makeText(activity, "cleared", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
        // The dialog is asynchronous, so the method returns before any button is pressed and
        // always yields null.
        return null;
    }

    public void showResetQWERTYKeyboardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.load_quick);
        builder.setMessage(R.string.do_you_want_to_reset);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // set listener for the positive button.
        builder.setPositiveButton(R.string.reset_keyboard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing the list and the database first makes the refill below start from empty
                // in both; otherwise the rebuilt keys would be appended after the old ones.
                Settings.ArrayOfName.clear();
                Settings.db = new DatabaseHandler(activity.getBaseContext(),
                        "contactsManager");
                Settings.db.removeAll();
                Settings.db.close();

                // Reading all contacts
                Settings.db.getAllContacts("keyboard_layout");
                Settings.db.close();
                // Refills the list and the database together, reusing the freshly opened
                // Settings.db.
                generateKeyboardLayout(AppMethods.generateKeyboardQwertyLayout());
            }

        });

        // set listener for the negative button.
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }

        });
        builder.show();
    }

    /**
     * Expects keys 0 to size()-1 with no gaps, since a missing key returns null and throws
     * NullPointerException. Each value holds a "U+" code point, a description and a tab name, in
     * that order.
     */
    public void generateKeyboardLayout(HashMap<Integer, String[]> keyboardQwertyLayout) {
        for (int resetIndex = 0; resetIndex < keyboardQwertyLayout.size(); resetIndex++) {
            System.out.println(resetIndex + " index");
            String codePoint = keyboardQwertyLayout.get(resetIndex)[0];
            String desc = keyboardQwertyLayout.get(resetIndex)[1];
            String tab = keyboardQwertyLayout.get(resetIndex)[2];
            char[] chars = new char[0];
            String html = "";
            String utf16 = "";
            String utf8 = "";
            // Six characters means "U+" plus four hex digits, a single UTF-16 char. For example,
            // "U+1F600" has seven and takes the code-point route, producing a surrogate pair.
            if (codePoint.length() == 6) {
                chars = new char[]{
                        (char) Integer.parseInt(codePoint.replace("U+", ""), 16)
                };
            } else {
                chars = new String(new int[]{
                        Integer.parseInt(codePoint.replace("U+", ""), 16)
                }, 0, 1).toCharArray();
            }
            String symbol = String.valueOf(chars);
            Spanned spanned = new SpannedString(symbol);
            // Strips the paragraph tags and dir attribute that Html.toHtml wraps around the text,
            // leaving the escaped character, e.g. "&#233;" for U+00E9.
            html = Html.toHtml(spanned).replaceAll(".>|<.", "").replace("dir=\"rtl", "").replace("dir=\"ltr", "").replaceAll(" ", "");
            try {
                // Percent signs become spaces, so each encoded byte shows as a space-led hex pair,
                // e.g. " C3 A9" for U+00E9 in UTF-8; ASCII letters and digits stay unencoded.
                utf8 = URLEncoder.encode(symbol, "utf-8").replace("%", " ");
                utf16 = URLEncoder.encode(symbol, "utf-16").replace("%", " ");
            } catch (UnsupportedEncodingException e) {
                // On failure the byte strings stay empty and the entry is still stored.
                e.printStackTrace();
            }
            // The list keeps seven tab-separated fields. The database row gets the first six as
            // one string and the tab name, prefixed with a tab, as a second value.
            Settings.ArrayOfName.add(symbol + "\t" + codePoint
                    + "\t" + html + "\t" + utf8 + "\t" + utf16 + "\t" + desc + "\t" + tab);
            Settings.db.addContact(new Contact(symbol + "\t" + codePoint
                    + "\t" + html + "\t" + utf8 + "\t" + utf16 + "\t" + desc, "\t" + tab));
            // Closed after every insert, so each key is written before the next is processed.
            Settings.db.close();

        }
    }

    /**
     * Offers a symbol reload; confirming leaves the settings screen instead of reloading anything
     * here.
     */
    public void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.load_quick);
        builder.setMessage(R.string.do_you_want_to_reload);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton(R.string.reset_symbols, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Back on the main screen, which loads the symbols again.
                activity.onBackPressed();
            }
        });

        // set listener for the negative button.
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }

        });
        builder.show();
    }
}
