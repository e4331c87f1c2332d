/*
 * Tests the Gr8lyKeyboard input method service by playing the host's part. show builds an activity
 * with an editor above an empty frame and starts input on a wrapper around the editor's
 * InputConnection. It then moves the service's KeyboardView into that frame so it can be measured,
 * drawn and touched. Keys come from the contactsManager store filled by store, and sizes and
 * typing rules come from application.properties, which saveProperties rewrites before show runs.
 * Tests touch keys by code or label, then check the editor text, the KeyEvents the wrapper caught,
 * or the labels on the current page.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.Contact;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;

/**
 * The keyboard service, driven the way the input method host drives it: created, input started on
 * an editor's InputConnection, input view made and shown, keys touched.
 */
@RunWith(RobolectricTestRunner.class)
public class Gr8lyKeyboardTest {

    /**
     * A two-code-point emoji, four UTF-16 chars in all. It checks that keys commit and delete a
     * whole symbol, not single chars.
     */
    private static final String THUMBS_UP = "\uD83D\uDC4D\uD83C\uDFFD";

    /**
     * show replaces ime, editor, view and frame on every call, so the helpers always work on the
     * newest keyboard.
     */
    private Gr8lyKeyboard ime;
    private EditText editor;
    private KeyboardView view;
    private FrameLayout frame;
    /**
     * Every key event sent through the wrapped connection, kept across show calls within one test.
     */
    private final List<KeyEvent> keyEvents = new ArrayList<>();

    /** Stores keys in the default layout in the app's own form: symbol fields, then the file. */
    private void store(String... symbols) {
        // Writes directly to the store the service reads its default layout from. Only the first
        // field becomes the key label; the other fields are filler in the stored line's shape.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication(), "contactsManager");
        for (String symbol : symbols)
            db.addContact(new Contact(symbol + "\tU+\t&#;\t \t \tNAME", "\tbasic_latin"));
    }

    /** Saves application.properties with these keys changed, as Settings does. */
    private void saveProperties(String... keysAndValues) throws Exception {
        Properties properties = new Properties();
        // Starts from the defaults in assets, so keys that are not passed keep their bundled
        // values. Arguments come in key, value pairs.
        properties.load(RuntimeEnvironment.getApplication().getAssets().open("application.properties"));
        for (int i = 0; i < keysAndValues.length; i += 2)
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        // The whole file in the files directory is replaced, and the next service to start reads
        // it.
        properties.store(new FileOutputStream(RuntimeEnvironment.getApplication().getFilesDir() + "/application.properties"), null);
    }

    /**
     * The host's part: an editor in a window, input started on its InputConnection, the input view
     * asked for and shown. The input method's own window can't be shown here, so the frame under
     * the editor hosts its input view.
     */
    private void show(int imeOptions) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        editor.setSingleLine();
        editor.setImeOptions(imeOptions);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(editor);
        frame = new FrameLayout(activity);
        screen.addView(frame);
        activity.setContentView(screen);
        editor.requestFocus();
        // onCreateInputConnection fills this same EditorInfo with the editor's ime options.
        // startInput and onStartInputView then receive it, so the service sees IME_ACTION_SEARCH
        // or no action.
        EditorInfo info = new EditorInfo();
        ime = Robolectric.buildService(Gr8lyKeyboard.class).create().get();
        // Key events reach no view through Robolectric's input pipeline, so the connection keeps them.
        InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                keyEvents.add(event);
                return super.sendKeyEvent(event);
            }
        };
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, info);
        // Called in the order a host calls them: ask whether to show the input view, then start
        // input on it.
        ime.onEvaluateInputViewShown();
        ime.onStartInputView(info, false);
        view = shown();
    }

    /** The input view that the service set last, moved into the host's frame. */
    private KeyboardView shown() {
        // Breadth-first search of the service's window for the first KeyboardView. The view is
        // removed from its parent before the frame adopts it, because a view can have only one
        // parent. If no KeyboardView is found, the previous view stays in use.
        List<View> views = new ArrayList<>();
        views.add(ime.getWindow().getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof KeyboardView) {
                KeyboardView inputView = (KeyboardView) views.get(i);
                ((ViewGroup) inputView.getParent()).removeView(inputView);
                // Clears out the keyboard that an earlier call moved into the frame.
                frame.removeAllViews();
                frame.addView(inputView);
                return inputView;
            }
            if (views.get(i) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++)
                    views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        return view;
    }

    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Keys with zero height are skipped, so a visible key with the code is returned.
            if (key.codes[0] == code && key.height > 0)
                return key;
        }
        throw new AssertionError("no key " + code);
    }

    private Keyboard.Key key(String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Calling equals on the given String avoids the null label of icon keys. It matches
            // only a key whose label is a String with the same text.
            if (label.equals(key.label))
                return key;
        }
        throw new AssertionError("no key " + label);
    }

    /** A finger down and up on the middle of the key. */
    private void touch(Keyboard.Key key) {
        // The middle of the key stays clear of edges and padding. The finger lifts 50 ms later, a
        // tap rather than a long press, and idling runs whatever the view posted, so the text is
        // in place when this returns.
        long now = SystemClock.uptimeMillis();
        int x = key.x + key.width / 2;
        int y = key.y + key.height / 2;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String... labels) {
        for (String label : labels)
            touch(key(label));
    }

    private String text() {
        return editor.getText().toString();
    }

    /** The labels of the symbol keys that the keyboard view shows now. */
    private List<String> labels() {
        // Fetches the view again first, since a page turn may set a new input view.
        view = shown();
        List<String> labels = new ArrayList<>();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Control keys such as shift, arrows, space and done have no labels. So the list holds
            // only symbol keys, which the paging test relies on when it compares against the
            // stored symbols.
            if (key.label != null)
                labels.add(key.label.toString());
        }
        return labels;
    }

    /** The framework draws a key's icon at its own size, so each must fit inside its key. */
    private void assertIconsFit() {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.icon != null)
                assertTrue(key.icon.getIntrinsicWidth() <= key.width && key.icon.getIntrinsicHeight() <= key.height);
        }
    }

    /** Draws the keyboard view and counts the pixels in the green of its sub key marker. */
    private int greenPixels() {
        // Measured at the keyboard's minimum width with free height and then laid out, so the
        // bitmap covers the whole keyboard. Every pixel exactly equal to Color.GREEN is counted as
        // marker.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getKeyboard().getMinWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int green = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.GREEN)
                    green++;
            }
        }
        return green;
    }

    /**
     * Only three keys are stored, yet the page keeps its full grid. The last five keys form the
     * control row: shift, the app key -101, space (32), delete and done.
     */
    @Test
    public void inputViewShowsTheLayoutSizedFromTheProperties() {
        store("a", "b", THUMBS_UP);
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        List<Keyboard.Key> keys = view.getKeyboard().getKeys();
        int[] bottom = new int[5];
        for (int i = 0; i < 5; i++)
            bottom[i] = keys.get(keys.size() - 5 + i).codes[0];
        assertArrayEquals(new int[]{Keyboard.KEYCODE_SHIFT, -101, 32, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DONE}, bottom);
        // application.properties: button height 40, padding 5, 10 buttons per row, 4 rows.
        Keyboard.Key a = key("a");
        // Each row is height plus padding, 40 + 5 = 45, and the first row starts at y = 5. Four
        // symbol rows plus the control row give 5 × 45 = 225, and shift starts below the four
        // symbol rows at 5 + 180 = 185. Across a row, ten keys of width plus padding fill the
        // minimum width less one padding, allowing 10 pixels for rounding.
        assertEquals(40, a.height);
        assertEquals(5, a.y);
        assertEquals(view.getKeyboard().getMinWidth() - 5, 10 * (a.width + 5), 10);
        assertEquals(5 * 45, view.getKeyboard().getHeight());
        assertEquals(5 + 4 * 45, key(Keyboard.KEYCODE_SHIFT).y);
    }

    /**
     * Auto-caps would make the first letter capital, and pressing shift at the start turns that
     * off, so the text stays lowercase. The emoji key commits all four chars with one touch.
     */
    @Test
    public void touchingASymbolKeyCommitsTheWholeSymbol() {
        store("a", THUMBS_UP);
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        touch(key(Keyboard.KEYCODE_SHIFT));
        type("a", THUMBS_UP, "a");
        assertEquals("a" + THUMBS_UP + "a", text());
    }

    /**
     * The first letter is capital on its own (Hih), and shift capitalises just one letter (Ii). No
     * space follows the dot, so space is pressed by hand, and the next letter is capital. ? and !
     * add their own space and also capitalise the next letter, giving H1? H! Ii.
     */
    @Test
    public void shiftAndAutoCapsGiveOneCapital() {
        store("h", "i", ".", "?", "!", "1");
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        type("h", "i", "h");
        assertEquals("Hih", text());
        touch(key(Keyboard.KEYCODE_SHIFT));
        type("i", "i", ".");
        touch(key(32));
        type("h", "1", "?", "h", "!", "i", "i");
        assertEquals("HihIi. H1? H! Ii", text());
    }

    /**
     * Both rounds turn off the space after ?, so space is typed by hand after both marks. With
     * caps after dot and question off, only the first letter is capital; with them on, every
     * sentence starts with a capital.
     */
    @Test
    public void spaceAfterAMarkCapitalisesAsSettingsSay() throws Exception {
        store("a", "b", "c", ".", "?");
        for (String[] capsAndText : new String[][]{{"false", "A. b? c"}, {"true", "A. B? C"}}) {
            saveProperties("input.auto.caps.dot", capsAndText[0], "input.auto.caps.question", capsAndText[0],
                    "input.auto.space.question", "false");
            show(EditorInfo.IME_ACTION_UNSPECIFIED);
            type("a", ".");
            touch(key(32));
            type("b", "?");
            touch(key(32));
            type("c");
            assertEquals(capsAndText[1], text());
        }
    }

    /**
     * The first delete removes only the last a, which auto-caps left lowercase. The second removes
     * the whole emoji, four chars, in one press.
     */
    @Test
    public void deleteRemovesACharacterOrAWholeSymbol() {
        store("a", THUMBS_UP);
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        type("a", THUMBS_UP, "a");
        touch(key(Keyboard.KEYCODE_DELETE));
        assertEquals("A" + THUMBS_UP, text());
        touch(key(Keyboard.KEYCODE_DELETE));
        assertEquals("A", text());
    }

    /**
     * The dot now adds a space and a capital after it. The comma adds neither, and the question
     * mark keeps its default space and capital, so the text reads "A. A,a? A".
     */
    @Test
    public void punctuationSpacingFollowsTheProperties() throws Exception {
        saveProperties("input.auto.space.dot", "true", "input.auto.space.coma", "false");
        store("a", ".", ",", "?");
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        type("a", ".", "a", ",", "a", "?", "a");
        assertEquals("A. A,a? A", text());
    }

    /**
     * With an action such as search, done runs the editor's action listener with that action.
     * Without one, done sends a single Enter key event. keyEvents also holds the search round's
     * events, so a count of 1 shows that the search round sent no key.
     */
    @Test
    public void doneRunsTheEditorActionOrSendsEnter() {
        store("a");
        show(EditorInfo.IME_ACTION_SEARCH);
        int[] action = {-1};
        editor.setOnEditorActionListener((v, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        touch(key(Keyboard.KEYCODE_DONE));
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);

        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        touch(key(Keyboard.KEYCODE_DONE));
        assertEquals(1, keyEvents.size());
        assertEquals(KeyEvent.KEYCODE_ENTER, keyEvents.get(0).getKeyCode());
    }

    @Test
    public void arrowsAndSwipesPageThroughTheLayout() {
        // One hundred single chars in a row starting at U+0410, so each key label equals its
        // symbol.
        List<String> symbols = new ArrayList<>();
        for (char c = '\u0410'; c < '\u0410' + 100; c++)
            symbols.add(String.valueOf(c));
        store(symbols.toArray(new String[0]));
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        // 4 rows of 10: the first page ends with the right arrow, later pages start their last row
        // with the left arrow, so they hold one symbol fewer.
        assertEquals(symbols.subList(0, 39), labels());
        assertIconsFit();
        touch(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        // The pages hold 39 symbols, then 38 (indexes 39 to 76), then the remaining 23 of the 100.
        assertEquals(symbols.subList(39, 77), labels());
        assertIconsFit();
        touch(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(symbols.subList(77, 100), labels());
        touch(key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(symbols.subList(39, 77), labels());
        touch(key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(symbols.subList(0, 39), labels());
        // From the first page, a left swipe and then an up swipe end on the last page; a right
        // swipe and then a down swipe return to the first page.
        ime.swipeLeft();
        ime.swipeUp();
        assertEquals(symbols.subList(77, 100), labels());
        ime.swipeRight();
        ime.swipeDown();
        assertEquals(symbols.subList(0, 39), labels());
    }

    /**
     * With no sub keys, nothing is drawn in the marker's green. The added row's Parent_ID is a's
     * stored line joined with its file field. After show rebuilds the keyboard, a gets ä as popup
     * characters, a popup keyboard resource and the green marker, while b gets none.
     */
    @Test
    public void keyWithSubKeysGetsThemAsPopupAndShowsTheMarker() throws Exception {
        store("a", "b");
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        assertEquals(0, greenPixels());

        String parent = "a\tU+\t&#;\t \t \tNAME\tbasic_latin";
        ime.subSymbolsTable.addData(new JSONObject().put("ID", 1).put("Parent_ID", parent)
                .put("Sequence", 1).put("Symbol_Data", "ä\tU+00E4\t\t\t\tA WITH DIAERESIS\tlatin_1_supplement").put("Table_Name", ""));
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        assertEquals("ä", key("a").popupCharacters.toString());
        assertTrue(key("a").popupResId != 0);
        assertNull(key("b").popupCharacters);
        assertTrue(greenPixels() > 0);
    }

    @Test
    public void namedLayoutGivesItsKeysAndTheirSubKeys() throws Exception {
        // The first show only creates a service whose tables get the rows. The second show starts
        // a new service that still finds them, with keyboard.layout.name set to Work.
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        ime.layoutsTable.addData(new JSONObject().put("ID", 1).put("Name", "Work").put("Sequence", 2));
        // The two keys are added in reverse Sequence order, so the labels come out a then b.
        // Parent_ID 1 points at this row, b. Key c in the default store is not shown once a named
        // layout is chosen.
        ime.symbolsTable.addData(new JSONObject().put("ID", 1).put("Layout_ID", 1).put("Sequence", 2)
                .put("Symbol_Data", "b\tU+\t&#;\t \t \tNAME").put("Filename", "basic_latin"));
        ime.symbolsTable.addData(new JSONObject().put("ID", 2).put("Layout_ID", 1).put("Sequence", 1)
                .put("Symbol_Data", "a\tU+\t&#;\t \t \tNAME").put("Filename", "basic_latin"));
        ime.subSymbolsTable.addData(new JSONObject().put("ID", 1).put("Parent_ID", 1).put("Table_Name", 1)
                .put("Sequence", 1).put("Symbol_Data", "ß\tU+00DF\t\t\t\tSHARP S\tlatin_1_supplement"));
        store("c");
        saveProperties("keyboard.layout.name", "Work");
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        assertEquals(Arrays.asList("a", "b"), labels());
        assertEquals("ß", key("b").popupCharacters.toString());
        assertNull(key("a").popupCharacters);
    }

    /**
     * The key with code -101 starts the main app's activity, recorded as the next activity the
     * application started.
     */
    @Test
    public void appKeyStartsTheApp() {
        show(EditorInfo.IME_ACTION_UNSPECIFIED);
        touch(key(-101));
        assertEquals(SymbolShortcuts2.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
