/*
 * Implements a paged symbol keyboard as an Android input method. createKeyboard reads sizing and
 * behaviour settings from application.properties and loads the symbol list into the shared
 * ArrayofName. buildRows then lays out one page of symbol keys, followed by a fixed bottom row of
 * shift, app, space, delete and done keys. Arrow keys and swipes call nextSlide, which reloads the
 * list and builds the next or previous page, handing back to createKeyboard when the list size
 * changed or the first page is wanted. onKey turns presses into committed text, restoring
 * multi-character symbols through generateChar and applying the auto-space and auto-capitalise
 * rules from the properties.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard;

import android.content.Intent;
import android.content.res.AssetManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.R;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GDatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.AppMethods;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.DrawBitmap;

/**
 * Acts as both the input method service and the listener for its own KeyboardView, so every key
 * press and swipe on the view comes back into this object.
 */
public class Gr8lyKeyboard extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener {
    /**
     * Current view; createKeyboard and nextSlide each inflate a fresh one, so a reference to an
     * earlier view no longer matches what is shown.
     */
    private Gr8lyKeyboardView kv;
    private Gr8lyCustomKeyboard keyboard;
    /**
     * One entry per symbol: the symbol's tab-separated data fields, then a tab and its filename.
     * It is static and is rebuilt from empty by createKeyboard and nextSlide; onKey and
     * generateChar search it to recover multi-character symbols.
     */
    public static ArrayList<String> ArrayofName;
    /**
     * One-shot capitalisation flag, mirrored into keyboard.setShifted; it is cleared after the
     * next capitalised letter.
     */
    private boolean caps = false;
    /**
     * Position in ArrayofName just past the last symbol key placed by buildRows, so it marks the
     * end of the page on screen; the paging guards compare it with the list size and with
     * keyboardIncrement.
     */
    private int index = 0;
    /**
     * Index of the first symbol on the page nextSlide built; used to find the previous page when
     * stepping back.
     */
    private int startIndex;
    /**
     * Number of symbols on the first page, copied from activeIndex right after createKeyboard
     * builds it; index equals this value exactly while the first page is showing.
     */
    private int keyboardIncrement = 0;
    private EditorInfo editorInfo;

    private int keyHeight;
    /**
     * Where buildRows starts when not building from scratch; buildRows sets it to index when it
     * finishes, so it holds the start of the following page.
     */
    private int activeIndex;
    private int keyPadding;
    private int keyRows;
    private int numberOfButtonsPerRow;
    private Properties applicationProperties;
    private AssetManager assetManager;
    /**
     * List size at the last full build; nextSlide rebuilds from scratch when the reloaded list has
     * a different size.
     */
    private int firstCount = 0;
    private boolean firstStart = true;
    /**
     * Direction of the pending nextSlide: true steps back one page.
     */
    private boolean reverse = false;
    /**
     * True during createKeyboard so buildRows starts at index 0; nextSlide clears it so buildRows
     * starts at activeIndex.
     */
    private boolean creatingKeyboard;
    private DatabaseHandler db;
    public GDatabaseHandler layoutsTable;
    public GDatabaseHandler symbolsTable;
    public GDatabaseHandler subSymbolsTable;

    /**
     * Usable keyboard width in pixels, set in createKeyboard to the maximum width less 5dp; every
     * key position and width is derived from it.
     */
    public static int keyboardWidth;


    /**
     * A new view is built each time the framework asks whether the input view is shown, so
     * properties and the symbol list are reloaded and paging restarts at the first page.
     */
    @Override
    public boolean onEvaluateInputViewShown() {
        setInputView(onCreateInputView());
        return super.onEvaluateInputViewShown();
    }

    @Override
    public View onCreateInputView() {
        return createKeyboard();
    }

    /**
     * Full rebuild: recomputes width and sizes, reloads properties and the symbol list, and builds
     * the first page. nextSlide reuses the sizes and properties loaded here, so this must have run
     * before any paging.
     */
    private Gr8lyKeyboardView createKeyboard() {

        keyboardWidth = getMaxWidth();
        keyboardWidth = (int) (keyboardWidth - DrawBitmap.convertPxFromDp(this, 5));

        creatingKeyboard = true;
        kv = (Gr8lyKeyboardView) getLayoutInflater().inflate(R.layout.keyboard,
                null);

        applicationProperties = new Properties();

        assetManager = getAssets();

        try {

            // A properties file in the app's files directory takes precedence over the bundled
            // asset. On IOException the stack trace is printed and setup continues with whatever
            // properties were read.
            File file = new File(getFilesDir() + "/application.properties");
            if (file.isFile()) {
                FileInputStream in = new FileInputStream(getFilesDir()
                        + "/application.properties");
                applicationProperties.load(in);
                in.close();

            } else {
                InputStream inp = assetManager.open("application.properties");
                applicationProperties.load(inp);
                inp.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }



        if (applicationProperties.containsKey("keyboard.button.perRow")) {
            numberOfButtonsPerRow = Integer.valueOf(applicationProperties
                    .getProperty("keyboard.button.perRow"));
        } else {

            numberOfButtonsPerRow = 10;
        }

        // keyboard.button.height and keyboard.rows have no default and are parsed with
        // Integer.valueOf, so both must be present; only the column count (10) and the padding
        // (5dp) fall back to defaults.
        keyHeight = (int) DrawBitmap.convertPxFromDp(
                this,
                Integer.valueOf(applicationProperties
                        .getProperty("keyboard.button.height")));

        keyRows = Integer
                .valueOf(applicationProperties.getProperty("keyboard.rows"));

        if (applicationProperties
                .containsKey("keyboard.button.padding")) {
            keyPadding = (int) DrawBitmap.convertPxFromDp(
                    this,
                    Integer.valueOf(applicationProperties
                            .getProperty("keyboard.button.padding")));
        } else {
            keyPadding = (int) DrawBitmap.convertPxFromDp(this, 5);
        }


        // The row height passed here includes padding; buildRows later calls changeKeyHeight with
        // the height and the padding separately.
        keyboard = new Gr8lyCustomKeyboard(this,
                R.xml.qwerty, keyHeight + keyPadding,keyRows);
        ArrayofName = new ArrayList<>();

        // Runs before any of the database tables below are read.
        AppMethods.createLocalDataBases(this,"KeyboardActivity");

        // A named, non-Default layout takes its symbols from the layout tables. The layout row's
        // ID selects symbol rows ordered by Sequence, and each is stored as its Symbol_Data and
        // Filename joined by a tab, the format buildRows parses.
        if (applicationProperties.containsKey("keyboard.layout.name") && !applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
            try {
                JSONObject layout = layoutsTable.getData("Name", applicationProperties.getProperty("keyboard.layout.name"));
                String layout_id = layout.getString("ID");
                JSONArray symbols = symbolsTable.getData("Layout_ID",layout_id,"Sequence");
                for (int i = 0; i < symbols.length(); i++) {
                    ArrayofName.add( symbols.getJSONObject(i).getString("Symbol_Data") + "\t"+ symbols.getJSONObject(i).getString("Filename"));
                }
                symbolsTable.close();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            // Otherwise the contactsManager database is opened, queried with getAllContacts(null)
            // and closed; nothing in this method adds to ArrayofName on this branch.
            db = new DatabaseHandler(this, "contactsManager");

            db.getAllContacts(null);

            db.close();
        }

        // buildRows starts at index 0 here because creatingKeyboard is true, and it leaves
        // activeIndex at the end of the first page.
        buildRows();

        // Recorded after the build so nextSlide can detect a changed list. keyboardIncrement
        // becomes the first page's symbol count, e.g. 29 for 3 rows of 10 with paging active (see
        // the trace in buildRows).
        firstCount = ArrayofName.size();
        keyboardIncrement = activeIndex;
        kv.setKeyboard(keyboard);
        kv.setOnKeyboardActionListener(this);
        // Caps is checked against the text before the cursor first, then passed to the view.
        doCapsCheck();
        kv.changeCaps(caps);

        return kv;
    }

    /**
     * Builds the next or previous page into a new view. It reloads the symbol list the same way
     * createKeyboard does, then works out the page start from activeIndex, which still holds the
     * end of the current page.
     */
    private Gr8lyKeyboardView nextSlide() {
        creatingKeyboard = false;
        kv = (Gr8lyKeyboardView) getLayoutInflater().inflate(R.layout.keyboard,
                null);

        keyboard = new Gr8lyCustomKeyboard(this,
                R.xml.qwerty, keyHeight, keyRows);
        ArrayofName = new ArrayList<>();

        AppMethods.createLocalDataBases(this,"KeyboardActivity");

        if (applicationProperties.containsKey("keyboard.layout.name") && !applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
            try {
                JSONObject layout = layoutsTable.getData("Name", applicationProperties.getProperty("keyboard.layout.name"));
                String layout_id = layout.getString("ID");
                JSONArray symbols = symbolsTable.getData("Layout_ID",layout_id,"Sequence");
                for (int i = 0; i < symbols.length(); i++) {
                    ArrayofName.add( symbols.getJSONObject(i).getString("Symbol_Data") + "\t"+ symbols.getJSONObject(i).getString("Filename"));
                }
                symbolsTable.close();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            db = new DatabaseHandler(this, "contactsManager");

            db.getAllContacts(null);

            db.close();
        }

        // A change in list size means the page boundaries no longer hold, so the whole keyboard is
        // rebuilt from the first page.
        if (firstCount != ArrayofName.size()) {
            return createKeyboard();
        }

        // Stepping back from the second page (its start equals keyboardIncrement) goes to 0. From
        // later pages the start moves back by keyboardIncrement - 1, the symbol count of any page
        // after the first, because the left arrow takes a slot. Example with keyboardIncrement 29:
        // a page starting at 57 gives 57 - 29 + 1 = 29, the start of the previous page.
        if (reverse) {
            if (startIndex == keyboardIncrement) {
                activeIndex = 0;
                startIndex = 0;
            } else {
                activeIndex = activeIndex != 0 ? (startIndex - keyboardIncrement) + 1 : 0;
                startIndex = activeIndex;
            }
        } else {
            // Going forward, the new page starts where the current one ended.
            startIndex = activeIndex;
        }

        // A start of 0 is handed to createKeyboard, so page 0 always gets the first-page layout
        // without a left arrow.
        if (startIndex == 0 && keyboardIncrement != activeIndex) {
            return createKeyboard();
        }

        buildRows();

        if (firstStart) {
            firstCount = ArrayofName.size();
            firstStart = false;
        }

        kv.setKeyboard(keyboard);
        kv.setOnKeyboardActionListener(this);
        doCapsCheck();

        return kv;
    }

    /**
     * Turns caps on when nothing precedes the cursor, or when the cursor follows ". ", "? " or "!
     * ". It never turns caps off, so any earlier caps state is kept in other cases.
     */
    private void doCapsCheck() {
        if (getCurrentInputConnection() != null && getCurrentInputConnection().getTextBeforeCursor(1, 0) != null && getCurrentInputConnection().getTextBeforeCursor(1, 0).toString() != null) {
            if (getCurrentInputConnection().getTextBeforeCursor(1, 0).toString().equals("")) {
                caps = true;
                keyboard.setShifted(true);
            } else if (getCurrentInputConnection().getTextBeforeCursor(2, 0) != null) {
                if (getCurrentInputConnection().getTextBeforeCursor(2, 0).toString().equals(". ")) {
                    caps = true;
                    keyboard.setShifted(true);
                } else if (getCurrentInputConnection().getTextBeforeCursor(2, 0).toString().equals("? ")) {
                    caps = true;
                    keyboard.setShifted(true);
                } else if (getCurrentInputConnection().getTextBeforeCursor(2, 0).toString().equals("! ")) {
                    caps = true;
                    keyboard.setShifted(true);
                }
            }
        }

        kv.invalidateAllKeys();
    }

    /**
     * Lays out one page starting at index. Symbol keys fill rows left to right, navigation arrows
     * go on the last symbol row when paging is needed, and a fixed bottom row follows. The start
     * of the next page is left in activeIndex.
     */
    private void buildRows() {


        if (activeIndex < 0) {
            activeIndex = 0;
        }

        int columnCount = 1;
        // The first page needs no left arrow, so it counts as already added; any later page (index
        // > 0) keeps the first slot of its last symbol row for one.
        boolean leftArrowAdded = true;
        int xPos = 0;
        int yPos = keyPadding;
        int rowNumber = 1;

        if (creatingKeyboard) {
            index = 0;
        } else {
            index = activeIndex;

        }
        Keyboard.Row row;

        if (index > 0) {
            leftArrowAdded = false;
        }

        int numcols = numberOfButtonsPerRow;
        // By default there are numberOfButtonsPerRow equal slots, each narrowed by the padding;
        // e.g. width 1080, 10 columns and padding 10 give 98px keys.
        int gWidth = keyboardWidth / numcols - keyPadding;
        int leftPadding = 0;

        // With setPerWidth the key width is fixed in dp and the column count follows from it, with
        // the leftover width split evenly as left padding; e.g. 100px keys and 10px padding in
        // 1080px give 9 columns and 45px of left padding.
        if (applicationProperties.containsKey("keyboard.button.setPerWidth") && applicationProperties.get("keyboard.button.setPerWidth").equals("true")) {
            gWidth = (int) DrawBitmap.convertPxFromDp(this, Integer.valueOf(applicationProperties.getProperty("keyboard.button.width")));
            numcols = keyboardWidth / (gWidth + keyPadding);
            leftPadding = (keyboardWidth - ((gWidth + keyPadding) * numcols)) / 2;
        }

        row = new Keyboard.Row(keyboard);
        row.defaultHeight = keyHeight + keyPadding;
        row.defaultHorizontalGap = 0;
        row.verticalGap = 0;

        // columnCount is the 1-based slot of the key about to be placed; on a row change it is
        // reset to 0 and then incremented at the end of the pass. Trace with 3 rows, 10 columns
        // and more than 30 symbols: the first page gets 20 symbols in rows 1-2 and 9 in row 3,
        // where the right arrow takes the tenth slot. Later pages also put a left arrow in row 3,
        // leaving 8 symbols there.
        while (ArrayofName.size() > index) {

            int[] codes;

            StringTokenizer tokenizer = new StringTokenizer(ArrayofName.get(index), "\t");

            String key = "";
            String keyName = "";
            String filename = "";

            // Entries ending in "basic_symbols" carry four tab-separated fields (key, Alt code,
            // name, filename). All others carry seven, with the filename last. A missing field
            // makes nextElement throw NoSuchElementException.
            if (ArrayofName.get(index).endsWith("basic_symbols")) {

                key = tokenizer.nextElement().toString();
                String code = tokenizer.nextElement().toString();
                String name = tokenizer.nextElement().toString();
                filename = tokenizer.nextElement().toString();

                keyName = key + "\t" + code + "\t" + name;

            } else {

                key = tokenizer.nextElement().toString();
                String code = tokenizer.nextElement().toString();
                String html = tokenizer.nextElement().toString();
                String utf8 = tokenizer.nextElement().toString();
                String utf16 = tokenizer.nextElement().toString();
                String name = tokenizer.nextElement().toString();
                filename = tokenizer.nextElement().toString();

                keyName = key + "\t" + code + "\t" + html + "\t" + utf8 + "\t" + utf16 + "\t" + name;

            }

            final Keyboard.Key symbolKey = new Keyboard.Key(row);


            // xPos holds the right edge of the previous key in the row, and 0 marks a new row. A
            // row's first key starts at half the padding plus leftPadding; each later key starts
            // one full padding further right.
            if (xPos != 0) {
                symbolKey.x = xPos + keyPadding;
                xPos += gWidth + keyPadding;
            } else {
                xPos = keyPadding / 2 + leftPadding;
                symbolKey.x = xPos;
                xPos += gWidth;
            }

            symbolKey.y = yPos;
            symbolKey.width = gWidth;
            symbolKey.height = keyHeight;

            // A multi-character symbol gets one code per character; generateChar matches this
            // array to restore the full string when the key is pressed.
            if (key.length() == 1) {
                codes = new int[]{key.codePointAt(0)};
            } else {
                codes = new int[key.length()];
                for (int d = 0; d < key.length(); d++) {
                    codes[d] = key.codePointAt(d);
                }
            }

            symbolKey.codes = codes;
            symbolKey.label = key;

            JSONArray subSymbols = new JSONArray();
            String popup = "";

            // For a named layout, the parent symbol's row ID is found by matching both Symbol_Data
            // and Filename, and the last match wins. Its sub-symbols are the rows of that layout
            // whose Parent_ID equals that ID. The tables are queried, and closed again, once for
            // every key.
            if (applicationProperties.containsKey("keyboard.layout.name") && !applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
                try {
                    JSONObject layout = layoutsTable.getData("Name", applicationProperties.getProperty("keyboard.layout.name"));
                    String layout_id = layout.getString("ID");
                    JSONArray symbols = symbolsTable.getData("Layout_ID",layout_id,"Sequence");
                    String realParent = "";
                    for (int n = 0; n < symbols.length(); n++) {
                        if (symbols.getJSONObject(n).getString("Symbol_Data").equals(keyName) && symbols.getJSONObject(n).getString("Filename").equals(filename)) {
                            realParent = symbols.getJSONObject(n).getString("ID");
                        }
                    }
                    JSONArray subSymbolsGot = subSymbolsTable.getData("Table_Name",layout_id,"Sequence");
                    for (int j = 0; j < subSymbolsGot.length(); j++) {
                        if(subSymbolsGot.getJSONObject(j).getString("Parent_ID").equals(realParent)) {
                            subSymbols.put(subSymbolsGot.getJSONObject(j));
                        }
                    }
                    // Only the first tab-separated field of each sub-symbol goes into the popup,
                    // concatenated in Sequence order.
                    for (int m = 0; m < subSymbols.length(); m++) {
                        tokenizer = new StringTokenizer(subSymbols.getJSONObject(m).getString("Symbol_Data"), "\t");
                        popup += tokenizer.nextElement().toString();
                    }

                    layoutsTable.close();
                    symbolsTable.close();
                    subSymbolsTable.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a named layout, a sub-symbol refers to its parent by the parent's symbol
                // data and filename joined with tabs.
                try {
                    String parentReference = keyName + "\t"+filename;
                    subSymbols = subSymbolsTable.getData("Parent_ID",parentReference,"Sequence");
                    for (int m = 0; m < subSymbols.length(); m++) {
                        tokenizer = new StringTokenizer(subSymbols.getJSONObject(m).getString("Symbol_Data"), "\t");
                        popup += tokenizer.nextElement().toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Keys with no sub-symbols get no popup.
            if(!popup.equals("")) {
                symbolKey.popupCharacters = popup;
                symbolKey.popupResId = R.layout.keyboard_popup;
            }
            keyboard.getKeys().add(symbolKey);
            index++;

            // After the last column the layout moves down one row; columnCount becomes 0, and the
            // increment below makes it 1 for the next key.
            if (numcols <= columnCount) {
                yPos += keyHeight + keyPadding;
                columnCount = 0;
                rowNumber++;
                xPos = 0;
            }

            // Navigation arrows are only needed when the symbols don't fit on one page
            if ((keyRows * numcols) < ArrayofName.size()) {
                // The left arrow goes in the first slot of the last row, only on pages after the
                // first. It advances xPos and columnCount so the next symbol shifts one slot
                // right.
                if ((rowNumber == keyRows && columnCount == 0) && !leftArrowAdded) {
                    final Keyboard.Key leftKey = new Keyboard.Key(row);
                    leftKey.y = yPos;
                    xPos = keyPadding / 2 + leftPadding;
                    leftKey.x = xPos;
                    xPos += gWidth;
                    leftKey.width = gWidth;
                    leftKey.height = keyHeight;
                    leftKey.codes = new int[]{KeyEvent.KEYCODE_DPAD_LEFT};
                    leftKey.icon = AppMethods.drawableFromResource(getResources(),
                            R.drawable.ic_action_left_arrow);
                    keyboard.getKeys().add(leftKey);
                    columnCount++;
                } else if (rowNumber == keyRows &&
                        numcols == (columnCount + 1)) {
                    // The right arrow takes the last slot of the last row and ends the page,
                    // leaving index on the first symbol not shown.
                    final Keyboard.Key rightKey = new Keyboard.Key(row);
                    rightKey.y = yPos;
                    xPos += keyPadding;
                    rightKey.x = xPos;
                    rightKey.width = gWidth;
                    rightKey.height = keyHeight;
                    rightKey.codes = new int[]{KeyEvent.KEYCODE_DPAD_RIGHT};
                    rightKey.icon = AppMethods.drawableFromResource(getResources(),
                            R.drawable.ic_action_right_arrow);
                    keyboard.getKeys().add(rightKey);
                    break;
                }
            }

            columnCount++;

            // Without paging, filling the last row pushes rowNumber past keyRows; yPos is moved
            // back up so the bottom row sits directly under the last symbol row.
            if (rowNumber == keyRows + 1) {
                yPos -= keyHeight + keyPadding;
                break;
            }

        }
        // When the list runs out before the last row, yPos is advanced through the empty rows so
        // the bottom row stays at the same height on every page; with paging active, a left arrow
        // is placed on the last row.
        while (rowNumber < keyRows) {
            rowNumber++;
            yPos += keyHeight + keyPadding;

            if ((keyRows * numcols) < ArrayofName.size()) {
                if ((rowNumber == keyRows)) {
                    final Keyboard.Key leftKey = new Keyboard.Key(row);
                    leftKey.y = yPos;
                    leftKey.x = keyPadding / 2 + leftPadding;
                    leftKey.width = gWidth;
                    leftKey.height = keyHeight;
                    leftKey.codes = new int[]{KeyEvent.KEYCODE_DPAD_LEFT};
                    leftKey.icon = AppMethods.drawableFromResource(getResources(),
                            R.drawable.ic_action_left_arrow);
                    keyboard.getKeys().add(leftKey);
                }
            }

        }

        // The bottom row splits the width into sixths: space takes two, and shift, app, delete and
        // done take one each. E.g. width 1080 and padding 10 give 180px slots: shift at x=5 with
        // width 170, app at 185, space at 365 with width 350, delete at 725 and done at 905.
        final Keyboard.Key shiftKey = new Keyboard.Key(row);
        shiftKey.y = yPos + (keyHeight + keyPadding);
        shiftKey.x = keyPadding / 2;
        shiftKey.width = keyboardWidth / 6 - keyPadding;
        shiftKey.height = keyHeight;
        shiftKey.codes = new int[]{Keyboard.KEYCODE_SHIFT};
        shiftKey.icon = AppMethods.drawableFromResource(getResources(),
                R.drawable.ic_shift);
        keyboard.getKeys().add(shiftKey);

        final Keyboard.Key appKey = new Keyboard.Key(row);
        appKey.y = yPos + (keyHeight + keyPadding);
        appKey.x = keyboardWidth / 6 + keyPadding / 2;
        appKey.width = keyboardWidth / 6 - keyPadding;
        appKey.height = keyHeight;
        // -101 is the custom code that onKey handles by opening the SymbolShortcuts2 activity.
        appKey.codes = new int[]{-101};
        appKey.icon = AppMethods.drawableFromResource(getResources(),
                R.drawable.ic_gr8ly_keyboard_logo);
        keyboard.getKeys().add(appKey);

        final Keyboard.Key spaceKey = new Keyboard.Key(row);
        spaceKey.y = yPos + (keyHeight + keyPadding);
        spaceKey.x = (keyboardWidth / 6 * 2) + keyPadding / 2;
        spaceKey.width = keyboardWidth / 6 * 2 - keyPadding;
        spaceKey.height = keyHeight;
        spaceKey.codes = new int[]{32};
        spaceKey.icon = AppMethods.drawableFromResource(getResources(), R.drawable.action_space_bar);
        keyboard.getKeys().add(spaceKey);

        final Keyboard.Key deleteKey = new Keyboard.Key(row);
        deleteKey.y = yPos + (keyHeight + keyPadding);
        deleteKey.x = (keyboardWidth / 6 * 4) + keyPadding / 2;
        deleteKey.width = keyboardWidth / 6 - keyPadding;
        deleteKey.height = keyHeight;
        deleteKey.codes = new int[]{Keyboard.KEYCODE_DELETE};
        deleteKey.icon = AppMethods.drawableFromResource(getResources(), R.drawable.ic_input_delete);
        // Delete repeats while held.
        deleteKey.repeatable = true;
        keyboard.getKeys().add(deleteKey);

        final Keyboard.Key doneKey = new Keyboard.Key(row);
        doneKey.y = yPos + keyHeight + keyPadding;
        doneKey.x = keyboardWidth / 6 * 5 + keyPadding / 2;
        doneKey.width = keyboardWidth / 6 - keyPadding;
        doneKey.height = keyHeight;
        doneKey.codes = new int[]{Keyboard.KEYCODE_DONE};
        doneKey.icon = AppMethods.drawableFromResource(getResources(), R.drawable.ic_enter);
        keyboard.getKeys().add(doneKey);

        // The next forward page starts here.
        activeIndex = index;

        keyboard.changeKeyHeight(keyHeight, keyPadding);
    }

    /**
     * Picks the system key-click sound by code: one sound for delete, one for done or newline
     * (10), one for space (32), and the standard sound for anything else.
     */
    private void playClick(int keyCode) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                break;
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * Keeps the editor's options, which KEYCODE_DONE reads to choose an editor action.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        editorInfo = info;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        playClick(primaryCode);


        ic.getTextBeforeCursor(1, 0);


        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // Multi-character symbols are deleted as a whole
                int count = 1;
                String toCompare = "";
                // The first multi-character symbol, in list order, that matches the text before
                // the cursor sets the count; e.g. with "->" in the list and text ending in "->",
                // two characters are removed. Otherwise one character is deleted.
                for (String keySymbol : ArrayofName) {
                    StringTokenizer tokenizer = new StringTokenizer(keySymbol, "\t");

                    toCompare = tokenizer.nextElement().toString();

                    if (toCompare.length() > 1) {
                        if (toCompare.equals(String.valueOf(ic.getTextBeforeCursor(toCompare.length(), 0)))) {
                            count = toCompare.length();
                            break;
                        }
                    }
                }
                ic.deleteSurroundingText(count, 0);

                // Deleting back to an empty field turns caps on for the next letter.
                if (ic.getTextBeforeCursor(1, 0) != null && ic.getTextBeforeCursor(1, 0).equals("")) {
                    caps = true;
                    keyboard.setShifted(true);
                    kv.invalidateAllKeys();
                }
                break;
            // Shift toggles caps.
            case Keyboard.KEYCODE_SHIFT:
                caps = !caps;
                keyboard.setShifted(caps);
                kv.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                // Because the mask includes IME_FLAG_NO_ENTER_ACTION, a field that sets that flag
                // matches no action case and falls through to the Enter key event.
                switch (editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                    case EditorInfo.IME_ACTION_GO:
                        ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        break;
                    case EditorInfo.IME_ACTION_NONE:
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    default:
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_ENTER));
                }
                break;
            // A space after anything but . ! ? is committed plainly. After one of those marks,
            // caps turns on unless that mark's input.auto.caps property is "false". Each isenabled
            // value is 0 only when its property is false and the previous character is its mark,
            // and a 0 carries down the chain. E.g. caps.dot false with a previous "." gives 0, so
            // no caps; a previous "?" with only caps.dot false leaves all values at 1.
            case 32:
                if (!ic.getTextBeforeCursor(1, 0).toString().equals(".") && !ic.getTextBeforeCursor(1, 0).toString().equals("!") && !ic.getTextBeforeCursor(1, 0).toString().equals("?")) {
                    getCurrentInputConnection().commitText(" ", 1);
                } else {

                    int isenabledDot = !applicationProperties.containsKey("input.auto.caps.dot") || !applicationProperties.get("input.auto.caps.dot").equals("false") || !ic.getTextBeforeCursor(1, 0).toString().equals(".")
                            ? 1 : 0;
                    int isenabledQuestion = (!applicationProperties.containsKey("input.auto.caps.question") || !applicationProperties.get("input.auto.caps.question").equals("false") || !ic.getTextBeforeCursor(1, 0).toString().equals("?"))
                            ? isenabledDot : 0;
                    int isenabledExclamation = (!applicationProperties.containsKey("input.auto.caps.exclamation") || !applicationProperties.get("input.auto.caps.exclamation").equals("false") || !ic.getTextBeforeCursor(1, 0).toString().equals("!"))
                            ? isenabledQuestion : 0;

                    getCurrentInputConnection().commitText(" ", 1);

                    if (isenabledExclamation != 0) {
                        caps = true;
                        keyboard.setShifted(true);
                        kv.invalidateAllKeys();
                    }
                }
                break;
            // index exceeds keyboardIncrement only when a page beyond the first is showing, so
            // this guard stops paging back from page one.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (keyboardIncrement < index) {
                    reverse = true;
                    setInputView(nextSlide());
                }
                break;
            // Pages forward only while symbols remain after the current page's end.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (index < ArrayofName.size()) {
                    reverse = false;
                    setInputView(nextSlide());
                }

                break;
            // Starting an activity from the input method service requires FLAG_ACTIVITY_NEW_TASK;
            // CLEAR_TOP brings an existing instance up by closing the activities above it.
            case -101:
                Intent intent = new Intent(Gr8lyKeyboard.this, SymbolShortcuts2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:

                // generateChar returns the full multi-character symbol when keyCodes match one,
                // and otherwise the single character for primaryCode.
                final String key = generateChar(primaryCode, keyCodes);
                final char code = (char) primaryCode;

                // Caps applies only to single-letter keys and is one-shot: the letter is committed
                // in upper case and caps switches off.
                if (Character.isLetter(code) && caps && key.length() == 1) {

                    ic.commitText(String.valueOf(
                            Character.toUpperCase(code)), 1);

                    caps = !caps;
                    keyboard.setShifted(caps);
                    kv.invalidateAllKeys();
                } else if (ic != null && ic.getTextBeforeCursor(1, 0) != null && ic.getTextBeforeCursor(1, 0).toString() != null && !ic.getTextBeforeCursor(1, 0).toString().equals(".") && !ic.getTextBeforeCursor(1, 0).toString().equals(" ") && key != null && key.equals(".")) {
                    getCurrentInputConnection().commitText(key, 1);

                    if (applicationProperties.containsKey("input.auto.space.dot") && applicationProperties.get("input.auto.space.dot").equals("true")) {
                        getCurrentInputConnection().commitText(" ", 1);
                        if (!applicationProperties.containsKey("input.auto.caps.dot") || !applicationProperties.get("input.auto.caps.dot").equals("false")) {
                            caps = true;
                            keyboard.setShifted(true);
                            kv.invalidateAllKeys();
                        }
                    }
                } else if (ic.getTextBeforeCursor(2, 0).toString().equals(". ") && key.equals(".")) {
                    ic.deleteSurroundingText(1, 0);
                    getCurrentInputConnection().commitText(key, 1);
                } else if (key.equals(",")) {
                    getCurrentInputConnection().commitText(key, 1);

                    if (!applicationProperties.containsKey("input.auto.space.coma") || !applicationProperties.get("input.auto.space.coma").equals("false")) {
                        getCurrentInputConnection().commitText(" ", 1);
                    }
                } else if (key.equals("?")) {
                    getCurrentInputConnection().commitText(key, 1);

                    if (!applicationProperties.containsKey("input.auto.space.question") || !applicationProperties.get("input.auto.space.question").equals("false")) {
                        getCurrentInputConnection().commitText(" ", 1);
                        if (!applicationProperties.containsKey("input.auto.caps.question") || !applicationProperties.get("input.auto.caps.question").equals("false")) {
                            caps = true;
                            keyboard.setShifted(true);
                            kv.invalidateAllKeys();
                        }
                    }
                } else if (key.equals("!")) {
                    getCurrentInputConnection().commitText(key, 1);

                    if (!applicationProperties.containsKey("input.auto.space.exclamation") || !applicationProperties.get("input.auto.space.exclamation").equals("false")) {
                        getCurrentInputConnection().commitText(" ", 1);
                        if (!applicationProperties.containsKey("input.auto.caps.exclamation") || !applicationProperties.get("input.auto.caps.exclamation").equals("false")) {
                            caps = true;
                            keyboard.setShifted(true);
                            kv.invalidateAllKeys();
                        }
                    }
                } else {
                    getCurrentInputConnection().commitText(key, 1);
                }
        }
    }

    /**
     * Recovers the string for a press. keys is stripped of -1 entries and compared with the code
     * array of each multi-character symbol in ArrayofName, and the first equal one is returned.
     * E.g. "ab" has codes [97, 98], and keys [97, 98, -1] filter to the same array.
     * Single-character entries are skipped, so a single key returns the character for code.
     */
    private String generateChar(int code, int[] keys) {

        String key = String.valueOf(Character.toChars(code));

        for (int i = 0; ArrayofName.size() > i; i++) {

            StringTokenizer tokenizer = new StringTokenizer(ArrayofName.get(i), "\t");

            String toCompare = tokenizer.nextElement().toString();

            if (toCompare.length() != 1) {
                int[] codeToCompare = new int[toCompare.length()];
                for (int d = 0; d < toCompare.length(); d++) {
                    codeToCompare[d] = toCompare.codePointAt(d);
                }

                List<Integer> intList = new ArrayList<>();
                for (int c : keys) {
                    if (c != -1)
                        intList.add(c);
                }
                int[] keysToCompare = new int[intList.size()];

                int k = 0;

                for (int c : intList) {
                    keysToCompare[k] = c;
                    k++;
                }

                if (Arrays.equals(codeToCompare, keysToCompare)) {
                    key = toCompare;
                    break;
                }
            }

        }

        return key;
    }

    @Override
    public void onText(CharSequence text) {
    }

    /**
     * Swipes down and right page back, and swipes left and up page forward, using the same guards
     * as the arrow keys.
     */
    @Override
    public void swipeDown() {
        if (keyboardIncrement < index) {
            reverse = true;
            setInputView(nextSlide());
        }

    }

    @Override
    public void swipeLeft() {
        if (index < ArrayofName.size()) {
            reverse = false;
            setInputView(nextSlide());
        }

    }

    @Override
    public void swipeRight() {
        if (keyboardIncrement < index) {
            reverse = true;
            setInputView(nextSlide());
        }
    }

    @Override
    public void swipeUp() {
        if (index < ArrayofName.size()) {
            reverse = false;
            setInputView(nextSlide());
        }
    }
}
