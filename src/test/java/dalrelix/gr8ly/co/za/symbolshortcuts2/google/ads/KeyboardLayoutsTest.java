/*
 * Drives the activity as a user would and checks one change from three sides: the grid's symbols,
 * the default layout store in the contactsManager database, and the named layout tables with the
 * saved application.properties. Symbols are added by opening a category in the drawer, tapping a
 * line and pressing the negative button of its dialog. Adding a named layout finishes the
 * activity, so each test follows it with restart before using the new layout. Removal is checked
 * both for one key (neutral button) and for the tapped key's whole category (positive button).
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.Contact;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;

/**
 * The keyboard layout jobs: the key grid, its key dialog, removing and reordering keys, named
 * layouts and sub keys.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutsTest extends ScreenDriver {

    /**
     * Lines are matched by their start, such as the code point "20AC", so add("currency_symbols",
     * "20AC") adds € to the active layout.
     */
    private void add(String category, String... lineStarts) {
        drawer(category);
        for (String lineStart : lineStarts)
            click(tap(lineStart), DialogInterface.BUTTON_NEGATIVE);
    }

    /** The symbol of each tile of the grid, in order. */
    private List<String> grid() {
        // The count comes from the adapter but the text from ArrayOfName, so this relies on both
        // holding the same rows in the same order.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < activity.gridview.getAdapter().getCount(); i++)
            shown.add(SymbolShortcuts2.ArrayOfName.get(i).split("\t")[0]);
        return shown;
    }

    private List<String> defaultStore() {
        // A fresh handler reads the database itself, and each entry is id plus symbol, such as
        // "1€", so both order and renumbering show.
        List<String> stored = new ArrayList<>();
        for (Contact contact : new DatabaseHandler(activity, "contactsManager").getAllContacts("none"))
            stored.add(contact.getID() + contact.getName().split("\t")[0]);
        return stored;
    }

    private AlertDialog addLayout(String name) {
        activity.findViewById(R.id.addLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Child 1 of the add-layout dialog is the name field.
        ViewGroup row = (ViewGroup) shadowOf(dialog).getView();
        ((TextView) row.getChildAt(1)).setText(name);
        // The dialog is returned so a test can check it stays open after a rejected name.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    /** The sub key count and Add more of the key dialog shown last. */
    private ViewGroup keyDialogRow() {
        return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** Follows the restart that a new layout asks for. */
    private void restart() {
        // addLayout finishes the activity, so the intent it started is launched as the new
        // activity.
        start(shadowOf(activity).getNextStartedActivity());
    }

    private String storedProperty(String key) throws Exception {
        Properties properties = new Properties();
        // Reads the file, not the activity's properties, so it proves the value was written out.
        properties.load(new FileInputStream(activity.getFilesDir() + "/application.properties"));
        return properties.getProperty(key);
    }

    private void pickLayout(String name) {
        // Titles must match exactly; selecting the item goes through onNavigationItemSelected as a
        // tap would.
        for (int i = 0; i < activity.menu.size(); i++) {
            if (activity.menu.getItem(i).getTitle().toString().equals(name))
                activity.menu.performIdentifierAction(activity.menu.getItem(i).getItemId(), 0);
        }
    }

    @Test
    public void keyDialogShowsTheKeyWithItsSubKeyCount() {
        // No sub keys have been added, so the count reads 0.
        add("currency_symbols", "20AC");
        drawer("keyboard_layout");
        assertEquals(Arrays.asList("€"), grid());
        AlertDialog dialog = tap("€");
        assertEquals("EURO SIGN", shadowOf(dialog).getTitle().toString());
        assertEquals("Remove", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Copy", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Sub keys: 0", ((TextView) keyDialogRow().getChildAt(0)).getText().toString());
        assertEquals("Add more", ((Button) keyDialogRow().getChildAt(1)).getText().toString());
    }

    @Test
    public void aKeyThatCannotBeDrawnGetsABlankTileOfItsOwn() {
        add("currency_symbols", "20AC");
        drawer("keyboard_layout");
        // An entry naming a file that does not exist must still get its own tile with no
        // background, not a reused view.
        SymbolShortcuts2.ArrayOfName.add("x\tno_such_file");
        ListAdapter tiles = activity.gridview.getAdapter();
        View euro = tiles.getView(0, null, activity.gridview);
        View blank = tiles.getView(1, null, activity.gridview);
        assertNotSame(euro, blank);
        assertNull(blank.getBackground());
    }

    @Test
    public void removeThisAndRemoveGroupRenumberTheStore() {
        // The store starts as 1€, 2₤, 3₩, 4©.
        add("currency_symbols", "20AC", "20A4", "20A9");
        add("basic_symbols", "©");
        drawer("keyboard_layout");

        // Neutral removes one key and the rest are renumbered from 1 with no gap.
        remove("₤", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("1€", "2₩", "3©"), defaultStore());
        assertEquals(Arrays.asList("€", "₩", "©"), grid());

        // Positive removes the tapped key's category: € and ₩ are both currency_symbols, so only ©
        // is left, renumbered to 1.
        remove("€", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1©"), defaultStore());
        assertEquals(Arrays.asList("©"), grid());
    }

    @Test
    public void removeInANamedLayoutWorksOnTheActiveStore() throws Exception {
        add("currency_symbols", "20AC");
        drawer("keyboard_layout");
        // € goes into the default store before Work exists, so it must survive removals made in
        // Work.
        addLayout("Work");
        restart();
        add("currency_symbols", "20A4", "20A9", "20AA");
        add("basic_symbols", "©");
        pickLayout("Work");

        // In Work the Sequence values are rewritten 1..n after a single removal.
        remove("₩", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("₤", "₪", "©"), grid());
        JSONArray rows = activity.symbolsTable.getAllItem("Sequence");
        for (int i = 0; i < rows.length(); i++)
            assertEquals(String.valueOf(i + 1), rows.getJSONObject(i).getString("Sequence"));

        // Removing the currency group in Work takes ₤ and ₪ but leaves the default store's €
        // alone.
        remove("₤", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("©"), grid());
        assertEquals(Arrays.asList("1€"), defaultStore());

        // History held the five viewed symbols; removing © with its group there leaves 4 and does
        // not touch Work's ©.
        drawer("history");
        remove("©", DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, new DatabaseHandler(activity, "history").getContactsCount());
        pickLayout("Work");
        assertEquals(Arrays.asList("©"), grid());
    }

    @Test
    public void dropOnAnotherTileReordersTheStore() {
        add("currency_symbols", "20AC", "20A4", "20A9", "20AA");
        drawer("keyboard_layout");
        // drag(3, 1) moves ₪ from index 3 to index 1 and shifts ₤ and ₩ right; drag(0, 2) then
        // moves € to index 2, giving ₪, ₤, €, ₩.
        drag(3, 1);
        assertEquals(Arrays.asList("1€", "2₪", "3₤", "4₩"), defaultStore());
        assertEquals(Arrays.asList("€", "₪", "₤", "₩"), grid());
        drag(0, 2);
        assertEquals(Arrays.asList("1₪", "2₤", "3€", "4₩"), defaultStore());
        assertEquals(Arrays.asList("₪", "₤", "€", "₩"), grid());
    }

    @Test
    public void dropReordersANamedLayout() {
        addLayout("Work");
        restart();
        add("currency_symbols", "20AC", "20A4", "20A9", "20AA");
        pickLayout("Work");
        drag(3, 1);
        assertEquals(Arrays.asList("€", "₪", "₤", "₩"), grid());
        drag(0, 2);
        assertEquals(Arrays.asList("₪", "₤", "€", "₩"), grid());
    }

    @Test
    public void namedLayoutIsCheckedStoredSelectedAndSwitched() throws Exception {
        // An empty name is refused with a toast and the dialog stays open; "Keyboard layout" is
        // taken by the built-in layout.
        AlertDialog dialog = addLayout("");
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        addLayout("Keyboard layout");
        assertEquals("That name is taken", ShadowToast.getTextOfLatestToast());

        add("currency_symbols", "20AC");
        drawer("keyboard_layout");
        addLayout("Work");
        // The name is saved before the activity finishes, so the restart opens Work.
        assertTrue(activity.isFinishing());
        assertEquals("Work", storedProperty("keyboard.layout.name"));
        restart();
        // Work is listed second in the drawer, and a new layout starts with no keys.
        assertEquals("Work", activity.menu.getItem(1).getTitle().toString());
        assertEquals(0, activity.gridview.getAdapter().getCount());

        // ₤ is added twice but stored once, so Work has two rows while the default store keeps
        // only its €.
        add("currency_symbols", "20A4", "20A9", "20A4");
        JSONArray rows = activity.symbolsTable.getAllItem("Sequence");
        assertEquals(2, rows.length());
        assertTrue(rows.getJSONObject(0).getString("Symbol_Data").startsWith("₤\t"));
        assertEquals("2", rows.getJSONObject(1).getString("Sequence"));
        assertEquals(Arrays.asList("1€"), defaultStore());

        addLayout("Work");
        assertEquals("That name is taken", ShadowToast.getTextOfLatestToast());

        // Picking the built-in layout saves "Default"; picking Work switches the grid and the
        // saved name back.
        drawer("keyboard_layout");
        assertEquals("Default", storedProperty("keyboard.layout.name"));
        assertEquals(Arrays.asList("€"), grid());
        pickLayout("Work");
        assertEquals("Work", storedProperty("keyboard.layout.name"));
        assertEquals(Arrays.asList("₤", "₩"), grid());
    }

    @Test
    public void layoutInformationShowsItsDialog() {
        activity.findViewById(R.id.layoutInformation).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Layout information", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void subKeysAreAddedRemovedAndRestored() throws Exception {
        add("currency_symbols", "20AC");
        drawer("keyboard_layout");
        tap("€");
        // Child 1 is the "Add more" button, which opens the sub key grid of €.
        keyDialogRow().getChildAt(1).performClick();
        assertEquals("sub_keyboard_layout", activity.event);
        assertEquals(View.VISIBLE, activity.linearLayoutSubLayouts.getVisibility());

        // Sub keys go to subSymbolsTable under the parent; the default store is unchanged.
        add("currency_symbols", "20A4", "20A9");
        assertEquals(Arrays.asList("1€"), defaultStore());
        String parent = storedProperty("keyboard.layout.sub.parentID");
        // In the default layout the parent id is the parent's tab-separated data line: its symbol
        // and code point first and its category last.
        assertTrue(parent.startsWith("€\tU+20AC\t") && parent.endsWith("\tcurrency_symbols"));
        assertEquals(2, activity.subSymbolsTable.getData("Parent_ID", parent, "Sequence").length());

        // Relaunching reopens the sub key grid because the parent id is still saved.
        start(activity.getIntent());
        assertEquals("sub_keyboard_layout", activity.event);
        assertEquals(Arrays.asList("₤", "₩"), grid());
        click(tap("₤"), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog remove = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Group removal is hidden for a sub key, so only the neutral button removes it.
        assertEquals(View.GONE, remove.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        click(remove, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, activity.subSymbolsTable.getData("Parent_ID", parent, "Sequence").length());
        assertEquals(Arrays.asList("₩"), grid());

        drawer("keyboard_layout");
        // Going back to the keyboard layout saves an empty parent id.
        assertEquals("", storedProperty("keyboard.layout.sub.parentID"));
        assertEquals(Arrays.asList("€"), grid());
        tap("€");
        assertEquals("Sub keys: 1", ((TextView) keyDialogRow().getChildAt(0)).getText().toString());
        // Removing the parent removes its sub keys with it.
        remove("€", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, activity.subSymbolsTable.getAllItem(null).length());

        // History still knows € after the sub key went, so viewing € again stores nothing.
        int history = stored("history");
        drawer("currency_symbols");
        tap("20AC");
        assertEquals(history, stored("history"));
    }

    @Test
    public void removeGroupInANamedLayoutLeavesOtherLayouts() {
        // Both layouts hold €; a group removal in Home must leave Work's copy.
        addLayout("Work");
        restart();
        add("currency_symbols", "20AC");
        addLayout("Home");
        restart();
        add("currency_symbols", "20AC");
        pickLayout("Home");
        remove("€", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), grid());
        pickLayout("Work");
        assertEquals(Arrays.asList("€"), grid());
    }

    @Test
    public void subKeysOfANamedLayoutPointAtTheirParentRow() throws Exception {
        addLayout("Work");
        restart();
        add("currency_symbols", "20AC", "20A4");
        pickLayout("Work");
        tap("₤");
        keyDialogRow().getChildAt(1).performClick();
        add("currency_symbols", "20A9");

        // In a named layout Parent_ID holds the parent's symbolsTable row ID and Table_Name the
        // layout's ID, not the data line used by the default layout.
        String layout = activity.layoutsTable.getData("Name", "Work").getString("ID");
        String parentRow = activity.symbolsTable.getAllItem("Sequence").getJSONObject(1).getString("ID");
        JSONArray subKeys = activity.subSymbolsTable.getAllItem(null);
        assertEquals(1, subKeys.length());
        assertEquals(parentRow, subKeys.getJSONObject(0).getString("Parent_ID"));
        assertEquals(layout, subKeys.getJSONObject(0).getString("Table_Name"));
        // A sub key adds no row to symbolsTable, which still holds only € and ₤.
        assertEquals(2, activity.symbolsTable.getAllItem(null).length());

        // Relaunching reopens ₤'s sub key grid, which shows ₩.
        start(activity.getIntent());
        assertEquals(Arrays.asList("₩"), grid());
    }
}
