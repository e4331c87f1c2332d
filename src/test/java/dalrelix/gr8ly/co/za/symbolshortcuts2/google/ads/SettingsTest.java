/*
 * Runs against the Settings and Help activities, each built from the intent that the main screen's
 * options menu started. ScreenDriver has already launched the main screen before each test. The
 * Settings helpers work on the screen that openSettings built last: they read its fields and
 * switches, fire its toolbar save item, and load application.properties back from the files
 * directory. Tests that clear or reset a store first add a key from the main screen, so the store
 * counts taken afterwards show what the Settings button changed.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.activities.Help;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.activities.Settings;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard.Gr8lyKeyboard;

/**
 * The Settings and Help screens, opened from the main screen's options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScreenDriver {

    /**
     * The Settings activity built by the latest openSettings. Each reopen replaces it, so field,
     * toggle, save, saved and button always act on the newest screen.
     */
    private Settings settings;

    /**
     * Presses the options item on the main screen and checks that the started intent names the
     * expected class. It then builds and sets up that activity from the same intent, so the test
     * holds a live screen rather than just the intent.
     */
    private <T extends AppCompatActivity> T open(int item, Class<T> screen) {
        options(item);
        // Robolectric records started activities instead of launching them. This reads the oldest
        // recorded intent and takes it off the list.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void openSettings() {
        settings = open(R.id.action_settings, Settings.class);
    }

    private EditText field(int id) {
        return settings.findViewById(id);
    }

    private Switch toggle(int id) {
        return settings.findViewById(id);
    }

    /**
     * Idling first lets pending main-thread work, such as the toolbar menu being built, run before
     * its save item is fired.
     */
    private void save() {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = settings.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(R.id.action_maintain, 0);
    }

    /**
     * Loads a fresh Properties from the file on every call, so each assertion sees the file as the
     * last save left it.
     */
    private Properties saved() throws Exception {
        Properties properties = new Properties();
        properties.load(new FileInputStream(settings.getFilesDir() + "/application.properties"));
        return properties;
    }

    /** Clicks the Settings button with this text and confirms its dialog. */
    private void button(String text) {
        // Breadth-first walk from the content root: children are appended to views while it is
        // being read, so the loop stops only after every view has been checked. Every Button with
        // matching text is clicked, not just the first one.
        List<View> views = new ArrayList<>();
        views.add(settings.findViewById(android.R.id.content));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof Button && ((Button) views.get(i)).getText().toString().equals(text))
                views.get(i).performClick();
            else if (views.get(i) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++)
                    views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        // The Settings button only opens a confirmation dialog, and pressing its positive button
        // carries out the action.
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Nothing has been saved in this test, so the screen shows the default values. Height 40, 4
     * rows, 10 per row, padding 5, the dot and set-width switches off, and the comma and
     * exclamation switches on.
     */
    @Test
    public void settingsShowStoredValuesOrDefaults() {
        openSettings();
        assertEquals("40", field(R.id.KeyboardButtonHeight).getText().toString());
        assertEquals("4", field(R.id.KeyboardRows).getText().toString());
        assertEquals("10", field(R.id.KeyboardButtonsPerRow).getText().toString());
        assertEquals("5", field(R.id.keyboardButtonPadding).getText().toString());
        assertFalse(toggle(R.id.switchSetWidth).isChecked());
        assertFalse(toggle(R.id.switchAutoSpaceDot).isChecked());
        assertTrue(toggle(R.id.switchAutoSpaceComa).isChecked());
        assertTrue(toggle(R.id.switchAutoCapsExclamation).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linearKeyboardButtonsPerRow).getVisibility());
        // Checking the switch is enough to swap the visible fields without any save, so the
        // switch's own listener must do the swap: width is shown and buttons per row is hidden.
        toggle(R.id.switchSetWidth).setChecked(true);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linearKeyboardButtonWidth).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.linearKeyboardButtonsPerRow).getVisibility());
    }

    /**
     * The same file has to feed three readers: the properties file itself, a reopened Settings
     * screen, and the keyboard service built afterwards.
     */
    @Test
    public void saveWritesTheValuesThatTheKeyboardReads() throws Exception {
        openSettings();
        field(R.id.KeyboardButtonHeight).setText("60");
        field(R.id.KeyboardRows).setText("2");
        toggle(R.id.switchAutoSpaceDot).setChecked(true);
        save();
        assertEquals("60", saved().getProperty("keyboard.button.height"));
        assertEquals("true", saved().getProperty("input.auto.space.dot"));

        openSettings();
        assertEquals("60", field(R.id.KeyboardButtonHeight).getText().toString());
        assertTrue(toggle(R.id.switchAutoSpaceDot).isChecked());

        Gr8lyKeyboard keyboard = Robolectric.buildService(Gr8lyKeyboard.class).create().get();
        Keyboard keys = ((KeyboardView) keyboard.onCreateInputView()).getKeyboard();
        // Rows 2 gives two symbol rows plus the control row, each 60 high plus padding 5, so the
        // keyboard is 3 × 65 = 195 high.
        assertEquals(3 * (60 + 5), keys.getHeight());
    }

    /**
     * Each of the four rounds fills all five fields with text the save must refuse, then checks
     * that every property still holds its default. After that, both ends of each range are saved
     * and must be kept exactly as typed.
     */
    @Test
    public void saveKeepsTheOldValueForTextOutOfRangeOrNotDigits() throws Exception {
        openSettings();
        // Row f lists field f's bad values and each round takes one column. The columns are below
        // range, above range, not plain digits, and an 11-digit number too large for an int. Round
        // 0 therefore sets width 14, per row 0, height 19, rows 0 and padding 0.
        String[][] rejected = {{"14", "301", "-5", "12345678901"}, {"0", "101", "2.5", "12345678901"},
                {"19", "61", "4O", "12345678901"}, {"0", "21", " 3", "12345678901"}, {"0", "21", "x", "12345678901"}};
        int[] fields = {R.id.KeyboardButtonWidth, R.id.KeyboardButtonsPerRow, R.id.KeyboardButtonHeight,
                R.id.KeyboardRows, R.id.keyboardButtonPadding};
        for (int tried = 0; tried < 4; tried++) {
            for (int f = 0; f < fields.length; f++)
                field(fields[f]).setText(rejected[f][tried]);
            save();
            assertEquals("40", saved().getProperty("keyboard.button.width"));
            assertEquals("10", saved().getProperty("keyboard.button.perRow"));
            assertEquals("40", saved().getProperty("keyboard.button.height"));
            assertEquals("4", saved().getProperty("keyboard.rows"));
            assertEquals("5", saved().getProperty("keyboard.button.padding"));
        }

        // Lowest and highest accepted value for each field, in the same order as fields: width
        // 15–300, per row 1–100, height 20–60, rows 1–20, padding 1–20.
        String[][] ends = {{"15", "300"}, {"1", "100"}, {"20", "60"}, {"1", "20"}, {"1", "20"}};
        String[] keys = {"keyboard.button.width", "keyboard.button.perRow", "keyboard.button.height",
                "keyboard.rows", "keyboard.button.padding"};
        for (int end = 0; end < 2; end++) {
            for (int f = 0; f < fields.length; f++)
                field(fields[f]).setText(ends[f][end]);
            save();
            for (int f = 0; f < fields.length; f++)
                assertEquals(ends[f][end], saved().getProperty(keys[f]));
        }
    }

    /**
     * Adding the euro sign puts one row in the layout store, and tapping it also records it in
     * history. Clear history must therefore leave the layout's row in place, and Clear keyboard
     * layout then empties the layout store.
     */
    @Test
    public void clearButtonsEmptyTheirStores() {
        drawer("currency_symbols");
        click(tap("20AC"), DialogInterface.BUTTON_NEGATIVE);
        openSettings();
        button("Clear history");
        assertEquals(0, stored("history"));
        assertEquals(1, stored("contactsManager"));
        button("Clear keyboard layout");
        assertEquals(0, stored("contactsManager"));
    }

    /**
     * After one key has been added, the reset must leave the store with exactly the 85 default
     * keys. Settings' own static list must be refilled to the same size.
     */
    @Test
    public void resetQwertyButtonRefillsTheDefaultStore() {
        drawer("currency_symbols");
        click(tap("20AC"), DialogInterface.BUTTON_NEGATIVE);
        openSettings();
        button("Reset QWERTY keyboard");
        assertEquals(85, stored("contactsManager"));
        assertEquals(85, Settings.ArrayOfName.size());
    }

    /**
     * Reset symbols and the back button each finish Settings and start the main screen. Launching
     * the reset's intent gives a main screen that lists the six data files again.
     */
    @Test
    public void resetSymbolsAndBackReturnToTheMainScreen() {
        openSettings();
        button("Reset symbols");
        assertTrue(settings.isFinishing());
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(SymbolShortcuts2.class.getName(), main.getComponent().getClassName());
        // start replaces ScreenDriver's activity, so the following openSettings goes through the
        // restarted main screen's menu.
        start(main);
        assertEquals(6, activity.rawFileNames.length);

        openSettings();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(SymbolShortcuts2.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpShowsTheHelpText() {
        Help help = open(R.id.action_help, Help.class);
        assertEquals("Custom Keyboard - Help", help.getTitle().toString());
        // Help's content root holds a scroll container whose first child is the text view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) scroll.getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Browse symbols by category"));
    }
}
