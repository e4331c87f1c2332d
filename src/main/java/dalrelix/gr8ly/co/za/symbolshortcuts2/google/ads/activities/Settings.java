/*
 * Shows and saves the app's keyboard and auto-input preferences. onCreate reads a Properties set,
 * preferring a copy in the app's private files directory over the one bundled in assets. It copies
 * each value into an EditText or Switch, and puts in defaults for keys that are missing. Choosing
 * the maintain menu item writes the switch states and any in-range numeric fields back into that
 * same Properties object. It then stores the whole set to the private file, so later loads read it
 * instead of the asset. The width switch toggles which of two rows is visible, and the clear and
 * reset click handlers hand off to AppActivitiesMethods dialogs.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.R;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;

public class Settings extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public and static, so any class can reach these lists; each onCreate replaces them with new
     * empty lists before the database reads run, dropping whatever an earlier instance left in
     * them.
     */
    public static ArrayList<String> ArrayOfName;
    public static ArrayList<String> ArrayOfHistoryName;
    /**
     * Static database handlers; onCreate creates each one, calls getAllContacts on a single table
     * and then calls close.
     */
    public static DatabaseHandler db;
    public static DatabaseHandler dbHistory;
    /**
     * Created in onCreate with this activity as its context; the four click handlers at the end of
     * the class delegate their dialogs to it.
     */
    public AppActivitiesMethods appActivitiesMethods;
    /**
     * The application.properties values.
     */
    private Properties applicationProperties;

    /**
     * Set in onCreate and, within this class, used only there to open the default properties
     * bundled in assets.
     */
    private AssetManager assetManager;

    /**
     * The EditTexts.
     */
    private EditText keyboardButtonWidth;
    /**
     * Numeric settings; onCreate fills them from the properties, and the maintain action reads
     * them back, checking each against its own range.
     */
    private EditText numberOfButtonsPerRow;
    private EditText keyboardButtonHeight;
    private EditText keyboardButtonPadding;
    private EditText keyboardRows;

    /**
     * The Switch.
     */
    private Switch switchSetWidth;

    /**
     * Each of these switches maps to one true/false property under input.auto.space or
     * input.auto.caps; it is read in onCreate and written on every save.
     */
    private Switch switchAutoSpaceDot;
    private Switch switchAutoSpaceComa;
    private Switch switchAutoSpaceQuestion;
    private Switch switchAutoSpaceExclamation;

    private Switch switchAutoCapsDot;
    private Switch switchAutoCapsQuestion;
    private Switch switchAutoCapsExclamation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        setTitle(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.action_settings));

        /**
         * AppActivitiesMethods.
         */
        appActivitiesMethods = new AppActivitiesMethods(this);

        ArrayOfName = new ArrayList<String>();
        ArrayOfHistoryName = new ArrayList<String>();

        // Each database is opened by name, one table is read and the handler is closed straight
        // away; the table names match those later passed to showSettingsClearDialog.
        db = new DatabaseHandler(this, "contactsManager");
        db.getAllContacts("keyboard_layout");
        db.close();

        dbHistory = new DatabaseHandler(this, "history");
        dbHistory.getAllContacts("history");
        dbHistory.close();

        applicationProperties = new Properties();

        try {
            assetManager = this.getAssets();

            applicationProperties = new Properties();

            // The private copy is the file that the save action writes, so once the user has
            // saved, it takes precedence over the asset shipped with the app.
            File file = new File(this.getFilesDir() + "/application.properties");

            if (file.isFile()){

                InputStream inputStream = new FileInputStream(this.getFilesDir() + "/application.properties");

                applicationProperties.load(inputStream);

                inputStream.close();

            } else {

                // No save has happened yet, so the read-only defaults shipped in assets are used.
                InputStream inputStream = assetManager.open("application.properties");

                applicationProperties.load(inputStream);

                inputStream.close();
            }

        } catch (IOException ex) {
            // On failure the error is only printed; keys that were not loaded then fall through to
            // the defaults below, or to empty text for fields that have no default.
            ex.printStackTrace();
        }

        keyboardButtonWidth = (EditText)findViewById(R.id.KeyboardButtonWidth);
        // getProperty returns null for a missing key, and TextView.setText(null) shows empty text;
        // width, height and rows get no fallback value here.
        keyboardButtonWidth.setText(applicationProperties.getProperty("keyboard.button.width"));

        numberOfButtonsPerRow = (EditText)findViewById(R.id.KeyboardButtonsPerRow);

        // Per-row and padding fall back to 10 and 5 when the key is absent; these values are only
        // displayed and reach the file only when the user saves.
        if (applicationProperties.containsKey("keyboard.button.perRow")) {

            numberOfButtonsPerRow.setText(applicationProperties.getProperty("keyboard.button.perRow"));
        } else {
            numberOfButtonsPerRow.setText("10");
        }

        keyboardButtonHeight = (EditText)findViewById(R.id.KeyboardButtonHeight);
        keyboardButtonHeight.setText(applicationProperties.getProperty("keyboard.button.height"));

        keyboardRows = (EditText)findViewById(R.id.KeyboardRows);
        keyboardRows.setText(applicationProperties.getProperty("keyboard.rows"));

        keyboardButtonPadding = (EditText)findViewById(R.id.keyboardButtonPadding);

        if (applicationProperties.containsKey("keyboard.button.padding")) {

            keyboardButtonPadding.setText(applicationProperties.getProperty("keyboard.button.padding"));
        } else {
            keyboardButtonPadding.setText("5");
        }

        switchSetWidth = (Switch)findViewById(R.id.switchSetWidth);

        if(applicationProperties.containsKey("keyboard.button.setPerWidth")) {

            // get returns an Object, which is compared by equals with the exact string "true"; any
            // other text, such as "TRUE", leaves the switch unchecked.
            switchSetWidth.setChecked(applicationProperties.get("keyboard.button.setPerWidth").equals("true"));

            // The initial state is set before the listener below is attached, so the row
            // visibility has to be set here by hand: with the switch on, the width row shows and
            // the per-row row is hidden, and the reverse when it is off. When the key is missing,
            // only the switch is set and both rows keep the visibility the layout declares.
            if(applicationProperties.get("keyboard.button.setPerWidth").equals("true")){
                findViewById(R.id.linearKeyboardButtonWidth).setVisibility(View.VISIBLE);
                findViewById(R.id.linearKeyboardButtonsPerRow).setVisibility(View.GONE);
            } else {
                findViewById(R.id.linearKeyboardButtonWidth).setVisibility(View.GONE);
                findViewById(R.id.linearKeyboardButtonsPerRow).setVisibility(View.VISIBLE);
            }

        } else {
            switchSetWidth.setChecked(false);
        }

        // Keeps the two rows in step with later toggles, so only the field that applies to the
        // chosen mode is shown.
        switchSetWidth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    findViewById(R.id.linearKeyboardButtonWidth).setVisibility(View.VISIBLE);
                    findViewById(R.id.linearKeyboardButtonsPerRow).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.linearKeyboardButtonWidth).setVisibility(View.GONE);
                    findViewById(R.id.linearKeyboardButtonsPerRow).setVisibility(View.VISIBLE);
                }
            }
        });

        switchAutoSpaceDot = (Switch)findViewById(R.id.switchAutoSpaceDot);

        // Defaults differ: auto-space after a dot starts off when its key is absent, while the
        // other auto-space and all auto-caps switches start on.
        if(applicationProperties.containsKey("input.auto.space.dot")) {

            switchAutoSpaceDot.setChecked(applicationProperties.get("input.auto.space.dot").equals("true"));
        } else {
            switchAutoSpaceDot.setChecked(false);
        }

        switchAutoSpaceComa = (Switch)findViewById(R.id.switchAutoSpaceComa);

        if(applicationProperties.containsKey("input.auto.space.coma")) {

            switchAutoSpaceComa.setChecked(applicationProperties.get("input.auto.space.coma").equals("true"));
        } else {
            switchAutoSpaceComa.setChecked(true);
        }

        switchAutoSpaceQuestion = (Switch)findViewById(R.id.switchAutoSpaceQuestion);

        if(applicationProperties.containsKey("input.auto.space.question")) {

            switchAutoSpaceQuestion.setChecked(applicationProperties.get("input.auto.space.question").equals("true"));
        } else {
            switchAutoSpaceQuestion.setChecked(true);
        }

        switchAutoSpaceExclamation = (Switch)findViewById(R.id.switchAutoSpaceExclamation);

        if(applicationProperties.containsKey("input.auto.space.exclamation")) {

            switchAutoSpaceExclamation.setChecked(applicationProperties.get("input.auto.space.exclamation").equals("true"));
        } else {
            switchAutoSpaceExclamation.setChecked(true);
        }

        switchAutoCapsDot = (Switch)findViewById(R.id.switchAutoCapsDot);

        if(applicationProperties.containsKey("input.auto.caps.dot")) {

            switchAutoCapsDot.setChecked(applicationProperties.get("input.auto.caps.dot").equals("true"));
        } else {
            switchAutoCapsDot.setChecked(true);
        }

        switchAutoCapsQuestion = (Switch)findViewById(R.id.switchAutoCapsQuestion);

        if(applicationProperties.containsKey("input.auto.caps.question")) {

            switchAutoCapsQuestion.setChecked(applicationProperties.get("input.auto.caps.question").equals("true"));
        } else {
            switchAutoCapsQuestion.setChecked(true);
        }

        switchAutoCapsExclamation = (Switch)findViewById(R.id.switchAutoCapsExclamation);

        if(applicationProperties.containsKey("input.auto.caps.exclamation")) {

            switchAutoCapsExclamation.setChecked(applicationProperties.get("input.auto.caps.exclamation").equals("true"));
        } else {
            switchAutoCapsExclamation.setChecked(true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Returning false tells the navigation view not to show the item as selected; no item
        // triggers any action here.
        return false;
    }

    @Override
    public void onBackPressed() {

        // After the default back handling, SymbolShortcuts2 is started with CLEAR_TOP, which
        // removes activities above an existing instance in its task, and finish is also called for
        // this activity.
        super.onBackPressed();

        Intent symbolShortcutsIntent = new Intent(this, SymbolShortcuts2.class);

        symbolShortcutsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        symbolShortcutsIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        symbolShortcutsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        symbolShortcutsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(symbolShortcutsIntent);

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the maintain item saves; every other item goes to the superclass.
        if (id == R.id.action_maintain) {

            try {
                //creates an object of FileOutputStream to our file
                File file = new File(this.getFilesDir() + "/application.properties");
                // Opened with append set to false, so the file is emptied here, before any value
                // is checked. The whole Properties set is then written back in full, including
                // keys loaded from the asset that were never edited.
                FileOutputStream fileOutputStream = new FileOutputStream(file, false);

                this.applicationProperties.setProperty("keyboard.button.setPerWidth", switchSetWidth.isChecked()?"true":"false");

                if (keyboardButtonWidth.getText() != null && !keyboardButtonWidth.getText().toString().equals("")) {

                    // isDigitsOnly rules out text such as "-5" or "2.5", and fewer than ten digits
                    // keep the number inside int, before Integer.valueOf parses it.
                    if (TextUtils.isDigitsOnly(keyboardButtonWidth.getText().toString()) && keyboardButtonWidth.getText().length() < 10) {

                        // Text that is out of range or not a number is skipped without notice, and
                        // the value loaded earlier stays in the properties and is saved again.
                        // Example: a width of 400 fails the 15 to 300 check, so the old width is
                        // kept, while 120 passes and is stored.
                        if (Integer.valueOf(keyboardButtonWidth.getText().toString()) >= 15 && Integer.valueOf(keyboardButtonWidth.getText().toString()) <= 300) {

                            this.applicationProperties.setProperty("keyboard.button.width", keyboardButtonWidth.getText().toString().trim());
                        }
                    }
                }

                // The remaining fields go through the same empty, digits-only, length and range
                // checks as width, with these ranges: per-row 1 to 100, height 20 to 60, rows 1 to
                // 20 and padding 1 to 20.
                if (numberOfButtonsPerRow.getText() != null && !numberOfButtonsPerRow.getText().toString().equals("")) {

                    if (TextUtils.isDigitsOnly(numberOfButtonsPerRow.getText().toString()) && numberOfButtonsPerRow.getText().length() < 10) {

                        if (Integer.valueOf(numberOfButtonsPerRow.getText().toString()) >= 1 && Integer.valueOf(numberOfButtonsPerRow.getText().toString()) <= 100) {

                            this.applicationProperties.setProperty("keyboard.button.perRow", numberOfButtonsPerRow.getText().toString().trim());
                        }
                    }
                }

                if (keyboardButtonHeight.getText() != null && !keyboardButtonHeight.getText().toString().equals("")) {

                    if (TextUtils.isDigitsOnly(keyboardButtonHeight.getText().toString()) && keyboardButtonHeight.getText().length() < 10) {

                        if (Integer.valueOf(keyboardButtonHeight.getText().toString()) >= 20 && Integer.valueOf(keyboardButtonHeight.getText().toString()) <= 60) {

                            this.applicationProperties.setProperty("keyboard.button.height", keyboardButtonHeight.getText().toString().trim());
                        }
                    }
                }

                if (keyboardRows.getText() != null && !keyboardRows.getText().toString().equals("")) {

                    if (TextUtils.isDigitsOnly(keyboardRows.getText().toString()) && keyboardRows.getText().length() < 10) {

                        if (Integer.valueOf(keyboardRows.getText().toString()) >= 1 && Integer.valueOf(keyboardRows.getText().toString()) <= 20) {

                            this.applicationProperties.setProperty("keyboard.rows", keyboardRows.getText().toString().trim());
                        }
                    }
                }

                if (keyboardButtonPadding.getText() != null && !keyboardButtonPadding.getText().toString().equals("")) {

                    if (TextUtils.isDigitsOnly(keyboardButtonPadding.getText().toString()) && keyboardButtonPadding.getText().length() < 10) {

                        if (Integer.valueOf(keyboardButtonPadding.getText().toString()) >= 1 && Integer.valueOf(keyboardButtonPadding.getText().toString()) <= 20) {

                            this.applicationProperties.setProperty("keyboard.button.padding", keyboardButtonPadding.getText().toString().trim());
                        }
                    }
                }

                // Switch states need no checking and are always written, so after a save every
                // input.auto key exists in the file and the defaults in onCreate no longer apply.
                this.applicationProperties.setProperty("input.auto.space.dot",
                        switchAutoSpaceDot.isChecked()?"true":"false");

                this.applicationProperties.setProperty("input.auto.space.coma",
                        switchAutoSpaceComa.isChecked()?"true":"false");

                this.applicationProperties.setProperty("input.auto.space.question",
                        switchAutoSpaceQuestion.isChecked()?"true":"false");

                this.applicationProperties.setProperty("input.auto.space.exclamation",
                        switchAutoSpaceExclamation.isChecked()?"true":"false");

                this.applicationProperties.setProperty("input.auto.caps.dot",
                        switchAutoCapsDot.isChecked()?"true":"false");

                this.applicationProperties.setProperty("input.auto.caps.question",
                        switchAutoCapsQuestion.isChecked()?"true":"false");

                this.applicationProperties.setProperty("input.auto.caps.exclamation",
                        switchAutoCapsExclamation.isChecked()?"true":"false");

                // Writes the entries in the key=value form that Properties.load reads back in
                // onCreate; null means no comment text is added to the file.
                this.applicationProperties.store(fileOutputStream, null);
                fileOutputStream.close();

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Runs after the save whether or not the save succeeded; getCurrentFocus can return
            // null when no view has focus, and the resulting exception is caught and printed
            // inside hideSoftKeyboard.
            hideSoftKeyboard();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showSoftKeyboard() {

        // Toggling with SHOW_FORCED flips the keyboard's visibility for the focused view's window;
        // if no view has focus, the exception is caught and printed below.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftKeyboard() {

        // Hides the keyboard for the window of the currently focused view; like showSoftKeyboard,
        // it needs some view to have focus.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The View parameter matches the signature Android requires for click handlers named in a
     * layout; "history" is the table read from the history database in onCreate.
     */
    public void onClearHistory(View view){

        appActivitiesMethods.showSettingsClearDialog("history", R.string.action_clear_his, R.string.his_clear);
    }

    /**
     * keyboard_layout is the table read from the contactsManager database in onCreate; the two
     * string resources are passed on to the dialog.
     */
    public void onClearKeyboardLayout(View view){

        appActivitiesMethods.showSettingsClearDialog("keyboard_layout", R.string.action_clear_fav, R.string.fav_clear);
    }

    /**
     * Same click-handler signature; the view is unused, and the whole action is the dialog that
     * AppActivitiesMethods shows.
     */
    public void onRestQWERTYKeyboard(View view){

        appActivitiesMethods.showResetQWERTYKeyboardDialog();
    }

    /**
     * Depends on appActivitiesMethods, which is only set in onCreate, so the handler needs
     * onCreate to have run first.
     */
    public void onResetSymbols(View view){

        appActivitiesMethods.showResetDialog();

    }
}
