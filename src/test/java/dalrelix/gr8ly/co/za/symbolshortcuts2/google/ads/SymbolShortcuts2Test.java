/*
 * Tests the main symbol browser by reaching each feature through ScreenDriver's drawer, grid taps,
 * dialog buttons and options menu, then checking the activity's fields and the grid adapter. Two
 * stores are counted with stored: history holds tapped symbols and contactsManager holds the
 * keyboard layout's keys. When the layout or history is shown, tap looks tiles up in the static
 * lists ArrayOfName and ArrayOfHistoryName rather than symbolsList. So those lists, the stores and
 * the adapter count are checked together.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The symbol browser's jobs, each started the way the user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolShortcuts2Test extends ScreenDriver {

    /**
     * The drawer lists nine titles in this fixed order. The app opens on the keyboard layout,
     * which has no keys yet here, with both its info panel and its layout bar visible.
     */
    @Test
    public void openTheAppShowsTheDrawerAndTheEmptyKeyboardLayout() {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            titles.add(menu.getItem(i).getTitle().toString());
        assertEquals(Arrays.asList("Keyboard layout", "Messenger emoji", "All symbols", "History",
                "Basic latin", "Basic symbols", "Currency symbols", "Latin 1 supplement", "Miscellaneous symbols"),
                titles);
        assertEquals("keyboard_layout", activity.event);
        assertEquals(0, activity.gridview.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.favInfoLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.linearLayoutLayouts.getVisibility());
    }

    /**
     * symbolsList holds one raw data line per tile (hex code, tab, name), and symbols records each
     * line's data file. With one category open, every entry in symbols is currency_symbols.
     */
    @Test
    public void categoryShowsTheSymbolsOfItsDataFileThatTheFontDraws() {
        drawer("currency_symbols");
        assertEquals(activity.symbolsList.size(), activity.gridview.getAdapter().getCount());
        assertEquals("20A0\tEURO-CURRENCY SIGN", activity.symbolsList.get(0));
        assertEquals(new HashSet<>(Arrays.asList("currency_symbols")), new HashSet<>(activity.symbols));
        assertEquals(View.VISIBLE, activity.linearLayoutAddSymbols.getVisibility());
        // The data file ends with U+20C0, which the font lacks: its tile is left out.
        assertEquals("20BF\tBITCOIN SIGN", activity.symbolsList.get(activity.symbolsList.size() - 1));
        assertTrue(activity.appMethods.isCharacterMissingInFont("\u20C0"));
        assertFalse(activity.appMethods.isCharacterMissingInFont("\u20BF"));
    }

    /**
     * The title is the name from the data line, and the message lists the code forms. For U+20AC
     * the UTF-8 bytes are E2 82 AC, the UTF-16 form with its byte order mark is FE FF 20 AC, and
     * 8364 is 0x20AC written in decimal.
     */
    @Test
    public void tapShowsTheCodesAndJoinsHistoryOnce() {
        drawer("currency_symbols");
        AlertDialog dialog = tap("20AC");
        assertEquals("EURO SIGN", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("Unicode: U+20AC\nUTF-8:  E2 82 AC\nUTF-16:  FE FF 20 AC"));
        assertTrue(message, message.contains("HTML Use: &#8364;"));
        tap("20AC");

        drawer("basic_symbols");
        // Lines in basic_symbols start with the character itself, not a hex code, and their dialog
        // message is only the Alt code.
        dialog = tap("©");
        assertEquals("COPYRIGHT SIGN", shadowOf(dialog).getTitle().toString());
        assertEquals("MS Software code: Alt 0169", shadowOf(dialog).getMessage().toString());

        assertEquals(2, stored("history"));
    }

    /**
     * In a category dialog the neutral button copies the character itself, not its code, to the
     * clipboard and confirms with a toast.
     */
    @Test
    public void copyPutsTheSymbolOnTheClipboard() {
        drawer("miscellaneous_symbols");
        click(tap("2664"), DialogInterface.BUTTON_NEUTRAL);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("\u2664", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The negative button adds the symbol to the layout, and the first add shows a toast. Adding
     * the same symbol again still leaves a single stored row.
     */
    @Test
    public void addToKeyboardStoresTheSymbolOnceAndShowsTheAd() {
        drawer("latin_1_supplement");
        click(tap("00E9"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
        click(tap("00E9"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stored("contactsManager"));

        drawer("keyboard_layout");
        assertEquals(1, activity.gridview.getAdapter().getCount());
        // Stored layout lines put the character first and then U+ with its code, unlike category
        // lines, which begin with the hex code.
        assertTrue(SymbolShortcuts2.ArrayOfName.get(0).startsWith("\u00e9\tU+00E9\t"));
    }

    /**
     * Opening a category first checks that All symbols replaces the single-file list with lines
     * from all six data files.
     */
    @Test
    public void allSymbolsListsEveryDataFileAndSearchKeepsMatchingLines() {
        drawer("currency_symbols");
        drawer("all_symbols");
        assertEquals(new HashSet<>(Arrays.asList("basic_latin", "basic_symbols", "currency_symbols",
                "latin_1_supplement", "messenger_emoji", "miscellaneous_symbols")), new HashSet<>(activity.symbols));
        assertEquals(activity.symbolsList.size(), activity.gridview.getAdapter().getCount());

        // The search view sits in the options menu. Submitting "euro" keeps only the lines
        // containing it in any case, and symbols stays index-aligned with symbolsList, giving each
        // kept line's file.
        SearchView search = (SearchView) optionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("euro", true);
        assertEquals(Arrays.asList("€\t0128\tEURO SIGN", "20A0\tEURO-CURRENCY SIGN", "20AC\tEURO SIGN"), activity.symbolsList);
        assertEquals(Arrays.asList("basic_symbols", "currency_symbols", "currency_symbols"), activity.symbols);
        assertEquals(3, activity.gridview.getAdapter().getCount());
    }

    /**
     * Messenger emoji codes join code points with slashes. getSymbol turns each code point into
     * UTF-16 and concatenates them, so a skin-tone pair or a sequence joined by 200D becomes a
     * single tile's symbol.
     */
    @Test
    public void messengerEmojiSequenceIsOneSymbol() {
        drawer("messenger_emoji");
        AlertDialog dialog = tap("1F44D/1F3FD");
        assertEquals("\uD83D\uDC4D\uD83C\uDFFD", activity.sym);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Unicode: U+1F44D U+1F3FD"));
        assertEquals("\uD83D\uDC4D\uD83C\uDFFD", MainMethods.getSymbol("1F44D/1F3FD\tTHUMBS UP SIGN", "messenger_emoji"));
        assertEquals("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67",
                MainMethods.getSymbol("1F468/200D/1F469/200D/1F467\tMAN, WOMAN, GIRL", "messenger_emoji"));
    }

    /**
     * With the editor shown, a tap inserts its symbol at the caret (between a and b), then
     * replaces the selected a. Both taps still count toward history.
     */
    @Test
    public void textEditorInsertsAtTheCursorOrOverTheSelection() {
        options(R.id.action_text_editor);
        EditText editor = activity.findViewById(R.id.textEditor);
        assertEquals(View.VISIBLE, editor.getVisibility());
        drawer("currency_symbols");
        editor.setText("ab");
        editor.setSelection(1);
        tap("20AC");
        assertEquals("a€b", editor.getText().toString());
        editor.setSelection(0, 1);
        tap("20A4");
        assertEquals("₤€b", editor.getText().toString());
        assertEquals(2, stored("history"));
    }

    /**
     * The three taps give history the order €, ₤, ₩. Dropping tile 2 on tile 0 moves ₩ to the
     * front, and dropping tile 0 on tile 2 moves it back. ArrayOfHistoryName follows the grid
     * order.
     */
    @Test
    public void historyListsViewedSymbolsAndAddsOrRemovesThem() {
        drawer("currency_symbols");
        tap("20AC");
        tap("20A4");
        tap("20A9");
        drawer("history");
        assertEquals(3, activity.gridview.getAdapter().getCount());
        drag(2, 0);
        assertTrue(SymbolShortcuts2.ArrayOfHistoryName.get(0).startsWith("₩"));
        drag(0, 2);
        assertTrue(SymbolShortcuts2.ArrayOfHistoryName.get(2).startsWith("₩"));

        // In a history dialog the neutral button adds the symbol to the keyboard layout, unlike a
        // category dialog, where it copies.
        click(tap("€"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, stored("contactsManager"));

        // Remove this drops only €, so the store and the grid both fall to 2 and ₤ moves up to the
        // front.
        remove("€", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, stored("history"));
        assertEquals(2, activity.gridview.getAdapter().getCount());
        assertTrue(SymbolShortcuts2.ArrayOfHistoryName.get(0).startsWith("₤"));
    }

    /**
     * Both clear actions ask for confirmation first. Confirming empties the store, and since the
     * layout is on screen, its grid empties too.
     */
    @Test
    public void clearKeyboardLayoutAndHistoryEmptyTheirStores() {
        drawer("currency_symbols");
        click(tap("20AC"), DialogInterface.BUTTON_NEGATIVE);
        drawer("keyboard_layout");
        options(R.id.action_clear_keyboard_layout);
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored("contactsManager"));
        assertEquals(0, activity.gridview.getAdapter().getCount());
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());

        options(R.id.action_clear_history);
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored("history"));
    }

    /**
     * The reset fills the empty layout with 85 default keys, shown at once in the grid, with the
     * digit 1 first.
     */
    @Test
    public void resetQwertyRefillsTheDefaultStore() {
        options(R.id.action_reset_qwerty);
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(85, stored("contactsManager"));
        assertEquals(85, activity.gridview.getAdapter().getCount());
        assertTrue(SymbolShortcuts2.ArrayOfName.get(0).startsWith("1\tU+0031\t"));
    }

    /**
     * The neutral button of the enable-keyboard dialog starts the platform's input method settings
     * screen.
     */
    @Test
    public void enableKeyboardOpensTheInputMethodSettings() {
        options(R.id.action_enable_keyboard);
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
