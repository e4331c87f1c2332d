/*
 * Helper logic for the symbol activity that sets up storage, builds the navigation drawer, renders
 * symbols to test font coverage, fills the symbol grid and keeps stored order consistent. Nearly
 * every instance method works through fields of the host activity, such as its tables, lists, grid
 * view and application properties, so those fields are state shared between this class and the
 * activity. createLocalDataBases assigns the three tables that addMenus, createGrid and orderIndex
 * later read. createGrid is the central step: it resets the panels and lists, picks a data source
 * from activity.event and wires click and long-click listeners. generateKeyboardLayout seeds the
 * legacy layout store from a position map and then calls createGrid.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.MainMethods;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.R;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.adapters.ImageAdapterAllSym;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.adapters.ImageAdapterFav;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.adapters.ImageAdapterSym;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.Contact;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GDatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard.Gr8lyKeyboard;

/**
 * Stateless apart from the host it wraps; every call reads or mutates the activity's own fields
 * rather than keeping copies here.
 */
public class AppMethods {

    /**
     * Same object as activity, kept with its Context type for framework calls such as building
     * adapters and dialogs.
     */
    private final Context context;
    /**
     * Cast once in the constructor, so constructing this class with any context that is not a
     * SymbolShortcuts2 throws ClassCastException immediately.
     */
    private final SymbolShortcuts2 activity;

    public AppMethods(Context c) {
        context = c;
        activity = (SymbolShortcuts2) context;
    }

    /**
     * Builds a column description for each of three tables and hands it to a GDatabaseHandler,
     * storing the handler on the activity when event is "MainActivity" and on the keyboard service
     * otherwise; the context must be of the matching type or the cast fails. Each description maps
     * "ID" to "ID" and "Item1", "Item2" and so on to column names in array order, so the layouts
     * table gets Item1=Name, Item2=Sequence, Item3=Additional.
     */
    public static void createLocalDataBases(Context context, String event) {
        JSONObject structureJSON = new JSONObject();
        JSONArray itemsArray;

        try {
            structureJSON.put("ID", "ID");

            // The org.json tokenizer accepts single-quoted strings, so this literal parses into a
            // three-element array of column names.
            itemsArray = new JSONArray("['Name','Sequence','Additional']");

            for (int index = 0; index < itemsArray.length(); index++)
                structureJSON.put("Item" + (index + 1), itemsArray.getString(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (event.equals("MainActivity"))
            ((SymbolShortcuts2) context).layoutsTable = new GDatabaseHandler(context, "g_layouts", "layouts", structureJSON);
        else
            ((Gr8lyKeyboard) context).layoutsTable = new GDatabaseHandler(context, "g_layouts", "layouts", structureJSON);

        // A fresh object is needed for each table; reusing the previous one would leave its Item
        // keys behind, so a shorter column list would inherit extra columns.
        structureJSON = new JSONObject();

        try {
            structureJSON.put("ID", "ID");

            itemsArray = new JSONArray("['Layout_ID','Sequence','Symbol_Data','Filename','Additional']");

            for (int index = 0; index < itemsArray.length(); index++)
                structureJSON.put("Item" + (index + 1), itemsArray.getString(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (event.equals("MainActivity"))
            ((SymbolShortcuts2) context).symbolsTable = new GDatabaseHandler(context, "g_symbols", "symbols", structureJSON);
        else
            ((Gr8lyKeyboard) context).symbolsTable = new GDatabaseHandler(context, "g_symbols", "symbols", structureJSON);

        // Same pattern for the sub-symbol table, whose first column links each row to a parent.
        structureJSON = new JSONObject();

        try {
            structureJSON.put("ID", "ID");

            itemsArray = new JSONArray("['Parent_ID','Sequence','Table_Name','Symbol_Data','Additional']");

            for (int index = 0; index < itemsArray.length(); index++)
                structureJSON.put("Item" + (index + 1), itemsArray.getString(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (event.equals("MainActivity"))
            ((SymbolShortcuts2) context).subSymbolsTable = new GDatabaseHandler(context, "g_sub_symbols", "sub_symbols", structureJSON);
        else
            ((Gr8lyKeyboard) context).subSymbolsTable = new GDatabaseHandler(context, "g_sub_symbols", "sub_symbols", structureJSON);
    }

    /**
     * Load all the raw font file with their colour codes.
     */
    public void getRawFiles() {
        // The fixed seed makes java.util.Random yield the same sequence on every run, so each raw
        // file receives the same colour each launch as long as rawFileNames keeps its order.
        Random random = new Random(255);
        // Replaced wholesale, so colours from any earlier call are discarded rather than merged.
        SymbolShortcuts2.colorMap = new HashMap<>();
        int cr, cg, cb;
        for (int index = 0; index < activity.rawFileNames.length; index++) {
            cr = random.nextInt();
            // Only values above 50 are divided by eight; anything at or below 50 passes through
            // unchanged.
            if (cr > 50) cr = cr / 8;
            cg = random.nextInt();
            if (cg > 50) cg = cg / 8;
            cb = random.nextInt();
            if (cb > 50) cb = cb / 8;

            int color = Color.rgb(cr, cg, cb);
            // Keyed by the file's name, so two raw files with the same name would end up sharing
            // the colour of the later one.
            SymbolShortcuts2.colorMap.put(activity.rawFileNames[index].getName(), color);
        }
    }

    /**
     * add menus to the drawer for the Symbol categories and layouts.
     */
    public void addMenus() {
        // The keyboard layout entry is added first and drawn with the label "1.", which is why the
        // stored layouts below start their labels at 2.
        activity.layoutID.put("keyboard_layout", ViewIdGenerator.generateViewId());
        activity.menu.add(R.id.main_layout_group, activity.layoutID.get("keyboard_layout"), 0, R.string.keyboard_layout).setIcon(new DrawBitmap().drawableHighRes(context.getResources(), "1."));

        try {
            // Each stored layout gets a generated view id kept in layoutID so the menu item can be
            // matched back to its key; the third stored layout (index 2) is labelled "4.".
            for (int index = 0; index < activity.layoutsTable.getAllItem("Name").length(); index++) {
                activity.layoutID.put(activity.layoutsTable.getAllItem("Name").getString(index), ViewIdGenerator.generateViewId());
                // The menu title comes from the row's Name field, while the layoutID key above
                // uses getString on the same array element.
                activity.menu.add(R.id.main_layout_group, activity.layoutID.get(activity.layoutsTable.getAllItem("Name").getString(index)), 0, activity.layoutsTable.getAllItem("Name").getJSONObject(index).getString("Name")).setIcon(new DrawBitmap().drawableHighRes(context.getResources(), (index + 2) + "."));
            }
        } catch (JSONException e) {
            // A JSON failure stops adding layouts at that point, but the symbol group entries
            // below are still added.
            e.printStackTrace();
        }

        // The remaining three entries go into the symbol group rather than the layout group, each
        // with a short text icon.
        activity.layoutID.put("messenger_emoji", ViewIdGenerator.generateViewId());
        activity.menu.add(R.id.main_symbol_group, activity.layoutID.get("messenger_emoji"), 0, R.string.messenger_emoji).setIcon(new DrawBitmap().drawableHighRes(context.getResources(), "ME"));

        activity.layoutID.put("all_symbols", ViewIdGenerator.generateViewId());
        activity.menu.add(R.id.main_symbol_group, activity.layoutID.get("all_symbols"), 0, R.string.all_symbols).setIcon(new DrawBitmap().drawableHighRes(context.getResources(), "A"));

        activity.layoutID.put("history", ViewIdGenerator.generateViewId());
        activity.menu.add(R.id.main_symbol_group, activity.layoutID.get("history"), 0, R.string.history).setIcon(new DrawBitmap().drawableHighRes(context.getResources(), "H"));
    }

    /**
     * @param sym bitmap symbol to draw.
     * @return return a bitmap symbol.
     */
    public Bitmap drawBitmap(String sym) {
        // ALPHA_8 stores only coverage, which is all the comparison in isCharacterMissingInFont
        // needs; the text baseline sits halfway down the 100 by 100 square.
        Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bm);
        // Uses the activity's shared Paint, so typeface and text size set there decide what is
        // rendered and therefore what counts as missing.
        canvas.drawText(sym, 0, 50, activity.paint);
        return bm;
    }

    /**
     * @param bitmap get a bitmap.
     * @return return the pixels of the bitmap.
     */
    public byte[] getPixels(Bitmap bitmap) {
        // The buffer is sized from getByteCount so copyPixelsToBuffer has room for every pixel of
        // the bitmap.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * @param sym symbol to test.
     * @return true if the character bitmap pixels equal the replacement char bitmap character pixels
     */
    public boolean isCharacterMissingInFont(String sym) {
        // Both symbols are drawn with the same paint and size, so a byte-for-byte match means the
        // font produced identical output for the symbol and for the fixed reference character.
        byte[] pix0 = getPixels(drawBitmap(sym));
        byte[] pix1 = getPixels(drawBitmap("\uFB09"));
        return Arrays.equals(pix0, pix1);
    }

    /**
     * Create the symbol display grid and it's associated listeners.
     *
     * @param searchString search text for the all symbols grid, or null.
     */
    public void createGrid(String searchString) {

        // Clearing running before cancelling lets a task already in progress see that it should
        // stop, since cancel(true) alone only interrupts it.
        if (activity.task != null) {
            activity.running = false;
            activity.task.cancel(true);
        }

        activity.favInfoLayout.setVisibility(View.GONE);
        activity.linearLayoutAddSymbols.setVisibility(View.GONE);
        activity.linearLayoutLayouts.setVisibility(View.GONE);
        activity.linearLayoutSubLayouts.setVisibility(View.GONE);
        // The adapters built below wrap these same list objects, so clearing them here empties the
        // grid before new content arrives.
        activity.symbols.clear();
        activity.symbolsList.clear();
        activity.running = true;

        // The grid view is looked up only once and then reused; its click listeners are replaced
        // on every call and the long-click listener is removed so drag only works in branches that
        // set it again.
        if (activity.gridview == null)
            activity.gridview = (GridView) activity.rootViewSym.findViewById(R.id.gridview1);
        activity.gridview.setOnItemLongClickListener(null);

        // A non-null search string forces the all-symbols path whatever the current event is.
        if (activity.event.equals("all_symbols") || searchString != null) {
            if (activity.task != null) {
                activity.task.cancel(true);
            }

            // ArrayAdapter keeps a reference to the list it is given, so entries the progress task
            // adds to symbolsList and symbols show up in this grid.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, activity.symbolsList);
            ArrayAdapter<String> adapters = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, activity.symbols);
            activity.allImageAdapter = new ImageAdapterAllSym(context, adapter, adapters);
            activity.gridview.setAdapter(activity.allImageAdapter);

            activity.task = activity.createAllSymbolProgressTask(searchString);
            activity.task.execute();
        } else if (activity.event.equals("keyboard_layout")) {
            try {
                // Opening the stream with append false rewrites the whole properties file, so
                // every property held in memory is saved again with the two sub-layout keys
                // blanked.
                File propsFile = new File(activity.getFilesDir() + "/application.properties");
                FileOutputStream propsStream = new FileOutputStream(propsFile, false);
                activity.applicationProperties.setProperty("keyboard.layout.sub.parentID", "");
                activity.applicationProperties.setProperty("keyboard.layout.sub.layoutID", "");
                activity.applicationProperties.store(propsStream, null);
                propsStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            activity.linearLayoutLayouts.setVisibility(View.VISIBLE);

            activity.ArrayOfName.clear();

            // A missing layout name or "Default" falls back to the legacy contact store; any other
            // name is looked up in the layouts table to find its ID.
            if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
                try {
                    JSONObject jsonObject = activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name"));

                    // Rows are fetched by Layout_ID with "Sequence" passed as the third argument;
                    // each becomes "symbol<TAB>filename", the format the click listener later
                    // splits on tabs.
                    JSONArray jsonArray = activity.symbolsTable.getData("Layout_ID", jsonObject.getString("ID"), "Sequence");
                    System.out.println(jsonArray);

                    for (int index = 0; index < jsonArray.length(); index++) {
                        activity.ArrayOfName.add(jsonArray.getJSONObject(index).getString("Symbol_Data") + "\t" + jsonArray.getJSONObject(index).getString("Filename"));
                    }
                    // The symbols table is closed after reading, so later callers depend on the
                    // handler reopening it.
                    activity.symbolsTable.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A new handler is created on each call and closed right after reading the legacy
                // keyboard layout contacts.
                activity.db = new DatabaseHandler(context, "contactsManager");
                activity.db.getAllContacts("keyboard_layout");
                activity.db.close();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, activity.ArrayOfName);

            activity.gridview.setAdapter(new ImageAdapterFav(context, adapter, "keyboard_layout"));

            activity.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dragged view itself is passed as local state, and the position is stored
                    // statically so drop handling elsewhere can see where the drag began.
                    view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
                    setDragPosition(position);
                    return true;
                }
            });

            // With no symbols in the layout, the information panel is shown in place of an empty
            // grid.
            if (adapter.isEmpty())
                activity.favInfoLayout.setVisibility(View.VISIBLE);
        } else if (activity.event.equals("history")) {
            // History uses its own list and its own "history" database, so it never mixes with the
            // keyboard layout entries.
            activity.ArrayOfHistoryName.clear();

            activity.dbHistory = new DatabaseHandler(context, "history");
            activity.dbHistory.getAllContacts("history");
            activity.dbHistory.close();

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, activity.ArrayOfHistoryName);

            activity.gridview.setAdapter(new ImageAdapterFav(context, adapter, "history"));

            activity.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
                    setDragPosition(position);
                    return true;
                }
            });
        } else if (activity.event.equals("messenger_emoji")) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, activity.symbolsList);
            // Messenger emoji uses the symbol adapter with the activity's current file name and
            // event, and a progress task to fill symbolsList.
            activity.gridview.setAdapter(new ImageAdapterSym(context, adapter, activity.fileName, activity.event));

            activity.createSymbolsProgressTask();
        } else {
            // Plain symbol categories also show the add-symbols panel, which the other branches
            // keep hidden.
            activity.linearLayoutAddSymbols.setVisibility(View.VISIBLE);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, activity.symbolsList);
            String fileName = activity.fileName;
            String event = activity.event;
            // For a sub-layout, the name stored under keyboard.layout.add.name stands in for both
            // the event and the file name handed to the adapter.
            if (event.equals("sub_keyboard_layout")) {
                event = activity.applicationProperties.getProperty("keyboard.layout.add.name");
                fileName = event;
            }
            System.out.println(event + "-------------------" + fileName);
            activity.gridview.setAdapter(new ImageAdapterSym(context, adapter, fileName, event));

            activity.createSymbolsProgressTask();
        }

        // Captured by both click listeners below, so it must be found before they are created.
        EditText textEditorBox = (EditText) activity.findViewById(R.id.textEditor);

        // Stored-list grids read their entries from ArrayOfName or ArrayOfHistoryName, while every
        // other grid reads from symbolsList and symbols.
        if (activity.event.equals("keyboard_layout") || activity.event.equals("history")) {
            activity.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    StringTokenizer st;
                    // activity.event is checked again at click time, so the list used is the one
                    // for the event current when the user taps.
                    if (activity.event.equals("keyboard_layout")) {
                        st = new StringTokenizer(SymbolShortcuts2.ArrayOfName.get(position), "\t");
                    } else {
                        st = new StringTokenizer(SymbolShortcuts2.ArrayOfHistoryName.get(position), "\t");
                    }
                    if (activity.textEditor) {
                        // Only the first tab-separated field, the symbol itself, is inserted.
                        activity.sym = st.nextElement().toString();
                        // getSelectionStart and getSelectionEnd return -1 when there is no
                        // selection, so both are raised to 0; min and max then order them, so
                        // start 5 and end 2 replace the range 2 to 5.
                        int start = Math.max(textEditorBox.getSelectionStart(), 0);
                        int end = Math.max(textEditorBox.getSelectionEnd(), 0);
                        textEditorBox.getText().replace(Math.min(start, end), Math.max(start, end),
                                activity.sym, 0, activity.sym.length());
                    } else {
                        activity.appDialogs.showKeyboardLayoutDialog(parent, position, st, activity.event);
                    }
                }
            });
        } else {
            activity.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Tokenized here only for the dialog path; insertion takes its text from
                    // MainMethods.getSymbol with the entries from both lists at the same position.
                    StringTokenizer st = new StringTokenizer(activity.symbolsList.get(position), "\t");
                    if (activity.textEditor) {
                        activity.sym = MainMethods.getSymbol(activity.symbolsList.get(position), activity.symbols.get
                                (position));
                        int start = Math.max(textEditorBox.getSelectionStart(), 0);
                        int end = Math.max(textEditorBox.getSelectionEnd(), 0);
                        textEditorBox.getText().replace(Math.min(start, end), Math.max(start, end),
                                activity.sym, 0, activity.sym.length());
                        // Every symbol typed into the editor this way is also passed to
                        // addFavorite, unlike inserts from the keyboard layout or history grids.
                        activity.appDialogs.addFavorite();
                    } else {
                        // Outside editor mode a tap opens the add dialog with the tokenized entry
                        // instead of inserting text.
                        activity.appDialogs.showAddDialog(parent, position, st);
                    }
                }
            });
        }
    }

    /**
     * Convert a drawable to  bitmap.
     *
     * @param drawable drawable to convert.
     * @return a bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable already holds a bitmap, so that bitmap is returned directly without
        // redrawing.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // Any other drawable is drawn into a new 80 by 80 ARGB bitmap; setting bounds to the full
        // canvas stretches it to fill those 80 by 80 pixels whatever its own size.
        bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * read the resources.
     *
     * @param res resources to read from.
     * @param id resource id.
     * @return drawables
     */
    public static Drawable drawableFromResource(Resources res, int id) {
        DrawBitmap drawBitmap = new DrawBitmap();
        // A new DrawBitmap is created per call; the resource loading itself happens in
        // drawableResources.
        return drawBitmap.drawableResources(res, id);
    }

    /**
     * Kept in a static field so the value outlives the listener and is readable from other classes
     * handling the drop.
     */
    private void setDragPosition(int position) {
        SymbolShortcuts2.dragPosition = position;
    }

    /**
     * Renumbers stored order after a drag so positions run 1..n. For example, sequences 1, 3, 4
     * become 1, 2, 3. Only "keyboard_layout" and "history" are renumbered. This always
     * returns true.
     */
    public boolean orderIndex(String dbName) {
        // Any name other than "keyboard_layout" or "history" falls through unchanged.
        if (dbName.equals("keyboard_layout")) {
            // The same test as in createGrid chooses between the named layout's symbol table and
            // the legacy contact store, so both methods agree on where the order lives.
            if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
                try {
                    JSONObject jsonObject = activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name"));

                    JSONArray jsonArray = activity.symbolsTable.getData("Layout_ID", jsonObject.getString("ID"), "Sequence");

                    for (int index = 0; index < jsonArray.length(); index++) {
                        // Each row's Sequence is rewritten to its one-based place in the fetched
                        // list, even if it already holds that value.
                        activity.symbolsTable.updateData("Sequence", String.valueOf(index + 1), jsonArray.getJSONObject(index).getString
                                ("ID"));
                    }
                    activity.symbolsTable.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The legacy store keeps order in the contact ID, and only contacts whose ID
                // differs are written, so IDs 2 and 5 become 1 and 2 with two updates while an
                // already ordered list needs none.
                int index = 1;
                for (Contact cn : activity.db.getAllContacts("keyboard_layout")) {
                    if (cn.getID() != index) {
                        cn.setID(index);
                        activity.db.updateContactID(cn);
                    }
                    index++;
                }
            }
            // The cached list is emptied so no entry in the old order remains after the
            // renumbering.
            SymbolShortcuts2.ArrayOfName.clear();
        } else if (dbName.equals("history")) {
            // History is renumbered the same way, again writing only IDs that change.
            int i = 1;
            for (Contact cn : activity.dbHistory.getAllContacts("history")) {
                if (cn.getID() != i) {
                    cn.setID(i);
                    activity.dbHistory.updateContactID(cn);
                }
                i++;
            }
            SymbolShortcuts2.ArrayOfHistoryName.clear();
        }
        return true;
    }

    /**
     * Open the language settings dialog
     */

    public void openLanguageSettings() {
        // Only the OK button acts; it opens the system input method settings so the user can
        // enable the keyboard there.
        new AlertDialog.Builder(context)
                .setTitle(R.string.add_keyboard_header)
                .setMessage(R.string.add_keyboard_message1)
                .setIcon(R.mipmap.ic_launcher)
                .setNeutralButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                Intent myIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                                activity.startActivity(myIntent);
                            }
                        })
                .setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {

                            // Empty handler, so cancel just dismisses the dialog.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();
    }

    /**
     *
     * @return the default QWERTY layout, keyed by position, as code point, Unicode name and Unicode block
     */
    public static HashMap<Integer, String[]> generateKeyboardQwertyLayout() {

        // Keys run without gaps from 0 to 84, which generateKeyboardLayout relies on as it loops
        // from 0 to size minus 1. Each value holds a "U+" code point with four hex digits, a
        // Unicode name and a block name; digits come first, then the three letter rows with
        // punctuation mixed in, then symbols from index 39 onward.
        HashMap<Integer, String[]> layout = new HashMap<>();
        layout.put(0,new String[]{"U+0031", "DIGIT ONE", "basic_latin"});
        layout.put(1,new String[]{"U+0032", "DIGIT TWO", "basic_latin"});
        layout.put(2,new String[]{"U+0033", "DIGIT THREE", "basic_latin"});
        layout.put(3,new String[]{"U+0034", "DIGIT FOUR", "basic_latin"});
        layout.put(4,new String[]{"U+0035", "DIGIT FIVE", "basic_latin"});
        layout.put(5,new String[]{"U+0036", "DIGIT SIX", "basic_latin"});
        layout.put(6,new String[]{"U+0037", "DIGIT SEVEN", "basic_latin"});
        layout.put(7,new String[]{"U+0038", "DIGIT EIGHT", "basic_latin"});
        layout.put(8,new String[]{"U+0039", "DIGIT NINE", "basic_latin"});
        layout.put(9,new String[]{"U+0030", "DIGIT ZERO", "basic_latin"});
        layout.put(10,new String[]{"U+0071", "LATIN SMALL LETTER Q", "basic_latin"});
        layout.put(11,new String[]{"U+0077", "LATIN SMALL LETTER W", "basic_latin"});
        layout.put(12,new String[]{"U+0065", "LATIN SMALL LETTER E", "basic_latin"});
        layout.put(13,new String[]{"U+0072", "LATIN SMALL LETTER R", "basic_latin"});
        layout.put(14,new String[]{"U+0074", "LATIN SMALL LETTER T", "basic_latin"});
        layout.put(15,new String[]{"U+0079", "LATIN SMALL LETTER Y", "basic_latin"});
        layout.put(16,new String[]{"U+0075", "LATIN SMALL LETTER U", "basic_latin"});
        layout.put(17,new String[]{"U+0069", "LATIN SMALL LETTER I", "basic_latin"});
        layout.put(18,new String[]{"U+006F", "LATIN SMALL LETTER O", "basic_latin"});
        layout.put(19,new String[]{"U+0070", "LATIN SMALL LETTER P", "basic_latin"});
        layout.put(20,new String[]{"U+0061", "LATIN SMALL LETTER A", "basic_latin"});
        layout.put(21,new String[]{"U+0073", "LATIN SMALL LETTER S", "basic_latin"});
        layout.put(22,new String[]{"U+0064", "LATIN SMALL LETTER D", "basic_latin"});
        layout.put(23,new String[]{"U+0066", "LATIN SMALL LETTER F", "basic_latin"});
        layout.put(24,new String[]{"U+0067", "LATIN SMALL LETTER G", "basic_latin"});
        layout.put(25,new String[]{"U+0068", "LATIN SMALL LETTER H", "basic_latin"});
        layout.put(26,new String[]{"U+006A", "LATIN SMALL LETTER J", "basic_latin"});
        layout.put(27,new String[]{"U+006B", "LATIN SMALL LETTER K", "basic_latin"});
        layout.put(28,new String[]{"U+006C", "LATIN SMALL LETTER L", "basic_latin"});
        layout.put(29,new String[]{"U+003F", "QUESTION MARK", "basic_latin"});
        layout.put(30,new String[]{"U+002C", "COMMA", "basic_latin"});
        layout.put(31,new String[]{"U+007A", "LATIN SMALL LETTER Z", "basic_latin"});
        layout.put(32,new String[]{"U+0078", "LATIN SMALL LETTER X", "basic_latin"});
        layout.put(33,new String[]{"U+0063", "LATIN SMALL LETTER C", "basic_latin"});
        layout.put(34,new String[]{"U+0076", "LATIN SMALL LETTER V", "basic_latin"});
        layout.put(35,new String[]{"U+0062", "LATIN SMALL LETTER B", "basic_latin"});
        layout.put(36,new String[]{"U+006E", "LATIN SMALL LETTER N", "basic_latin"});
        layout.put(37,new String[]{"U+006D", "LATIN SMALL LETTER M", "basic_latin"});
        layout.put(38,new String[]{"U+002E", "FULL STOP", "basic_latin"});
        layout.put(39,new String[]{"U+0040", "COMMERCIAL AT", "basic_latin"});
        layout.put(40,new String[]{"U+002B", "PLUS SIGN", "basic_latin"});
        layout.put(41,new String[]{"U+00D7", "MULTIPLICATION SIGN", "latin_1_supplement"});
        layout.put(42,new String[]{"U+00F7", "DIVISION SIGN", "latin_1_supplement"});
        layout.put(43,new String[]{"U+003D", "EQUALS SIGN", "basic_latin"});
        layout.put(44,new String[]{"U+0025", "PERCENT SIGN", "basic_latin"});
        layout.put(45,new String[]{"U+00B1", "PLUS-MINUS SIGN", "latin_1_supplement"});
        layout.put(46,new String[]{"U+005F", "LOW LINE", "basic_latin"});
        layout.put(47,new String[]{"U+20AC", "EURO SIGN", "currency_symbols"});
        layout.put(48,new String[]{"U+00A3", "POUND SIGN", "latin_1_supplement"});
        layout.put(49,new String[]{"U+00A5", "YEN SIGN", "latin_1_supplement"});
        layout.put(50,new String[]{"U+20A9", "WON SIGN", "currency_symbols"});
        layout.put(51,new String[]{"U+0021", "EXCLAMATION MARK", "basic_latin"});
        layout.put(52,new String[]{"U+0023", "NUMBER SIGN", "basic_latin"});
        layout.put(53,new String[]{"U+0024", "DOLLAR SIGN", "basic_latin"});
        layout.put(54,new String[]{"U+002F", "SOLIDUS", "basic_latin"});
        layout.put(55,new String[]{"U+005E", "CIRCUMFLEX ACCENT", "basic_latin"});
        layout.put(56,new String[]{"U+0026", "AMPERSAND", "basic_latin"});
        layout.put(57,new String[]{"U+002A", "ASTERISK", "basic_latin"});
        layout.put(58,new String[]{"U+0028", "LEFT PARENTHESIS", "basic_latin"});
        layout.put(59,new String[]{"U+0029", "RIGHT PARENTHESIS", "basic_latin"});
        layout.put(60,new String[]{"U+002D", "HYPHEN-MINUS", "basic_latin"});
        layout.put(61,new String[]{"U+0027", "APOSTROPHE", "basic_latin"});
        layout.put(62,new String[]{"U+0022", "QUOTATION MARK", "basic_latin"});
        layout.put(63,new String[]{"U+003A", "COLON", "basic_latin"});
        layout.put(64,new String[]{"U+003B", "SEMICOLON", "basic_latin"});
        layout.put(65,new String[]{"U+0060", "GRAVE ACCENT", "basic_latin"});
        layout.put(66,new String[]{"U+007E", "TILDE", "basic_latin"});
        layout.put(67,new String[]{"U+005C", "REVERSE SOLIDUS", "basic_latin"});
        layout.put(68,new String[]{"U+007C", "VERTICAL LINE", "basic_latin"});
        layout.put(69,new String[]{"U+003C", "LESS-THAN SIGN", "basic_latin"});
        layout.put(70,new String[]{"U+003E", "GREATER-THAN SIGN", "basic_latin"});
        layout.put(71,new String[]{"U+007B", "LEFT CURLY BRACKET", "basic_latin"});
        layout.put(72,new String[]{"U+007D", "RIGHT CURLY BRACKET", "basic_latin"});
        layout.put(73,new String[]{"U+005B", "LEFT SQUARE BRACKET", "basic_latin"});
        layout.put(74,new String[]{"U+005D", "RIGHT SQUARE BRACKET", "basic_latin"});
        layout.put(75,new String[]{"U+00B0", "DEGREE SIGN", "latin_1_supplement"});
        layout.put(76,new String[]{"U+2664", "WHITE SPADE SUIT", "miscellaneous_symbols"});
        layout.put(77,new String[]{"U+2661", "WHITE HEART SUIT", "miscellaneous_symbols"});
        layout.put(78,new String[]{"U+2662", "WHITE DIAMOND SUIT", "miscellaneous_symbols"});
        layout.put(79,new String[]{"U+2667", "WHITE CLUB SUIT", "miscellaneous_symbols"});
        layout.put(80,new String[]{"U+00A4", "CURRENCY SIGN", "latin_1_supplement"});
        layout.put(81,new String[]{"U+00AB", "LEFT-POINTING DOUBLE ANGLE QUOTATION MARK", "latin_1_supplement"});
        layout.put(82,new String[]{"U+00BB", "RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK", "latin_1_supplement"});
        layout.put(83,new String[]{"U+00BF", "INVERTED QUESTION MARK", "latin_1_supplement"});
        layout.put(84,new String[]{"U+00A1", "INVERTED EXCLAMATION MARK", "latin_1_supplement"});
        return layout;
    }

    /**
     * For each position from 0 to size minus 1, in order, the symbol is built from its code point,
     * described in several encodings, added to ArrayOfName and stored as a contact in the legacy
     * database; the grid is then rebuilt. Keys must be contiguous from 0, since each is fetched
     * with get(i).
     */
    public void generateKeyboardLayout(HashMap<Integer, String[]> hashmap) {
        Contact contact;
        for (int i = 0; i < hashmap.size(); i++) {
            System.out.println(i + " index");
            String code_point = hashmap.get(i)[0];
            String unicode_name = hashmap.get(i)[1];
            String unicode_block = hashmap.get(i)[2];

            char[] chars;

            // A six-character code point such as "U+20AC" has exactly four hex digits and fits in
            // one char, 0x20AC; longer ones go through the int code point constructor so values
            // above the 16-bit range produce the proper surrogate pair.
            if (code_point.length()==6){
                chars = new char[]{(char) Integer.parseInt(code_point.replace("U+",""),16)};
            }
            else{
                chars = new String(new int[] {Integer.parseInt(code_point.replace("U+",""),16)}, 0, 1).toCharArray();
            }

            String symbol = String.valueOf(chars);

            // Html.toHtml wraps the symbol in markup; removing matches of the regex, the two dir
            // attribute fragments and all spaces trims that markup away from the symbol's HTML
            // text.
            String htmlEntity = Html.toHtml(new SpannedString(symbol)).replaceAll(".>|<.", "").replace("dir=\"rtl","").replace("dir=\"ltr","").replaceAll(" ", "");
            String utf8 = "";
            String utf16 = "";

            try {
                // URLEncoder percent-encodes each byte, and replacing "%" with spaces leaves
                // space-separated hex bytes, so "€" gives " E2 82 AC" in UTF-8. Java's UTF-16
                // encoder writes a byte-order mark first, giving " FE FF 20 AC" for the same
                // symbol, while plain letters and digits come through unencoded.
                utf8 = URLEncoder.encode(symbol, "utf-8").replace("%", " ");
                utf16 = URLEncoder.encode(symbol, "utf-16").replace("%", " ");
            } catch (UnsupportedEncodingException e) {
                // If an encoding were unavailable, both fields would stay empty strings and the
                // entry would still be stored.
                e.printStackTrace();
            }

            // Seven tab-separated fields: symbol, code point, HTML text, UTF-8, UTF-16, name and
            // block, with the symbol first because the click listener inserts only the first
            // field.
            SymbolShortcuts2.ArrayOfName.add(symbol + "\t"
                    + code_point + "\t"
                    + htmlEntity + "\t"
                    + utf8 + "\t"
                    + utf16 + "\t"
                    + unicode_name + "\t"
                    + unicode_block);

            // The first argument joins the first six fields and the second starts with a tab
            // before the block, so joining the two parts rebuilds the same line as the list entry.
            contact = new Contact(symbol + "\t"
                    + code_point + "\t"
                    + htmlEntity + "\t"
                    + utf8 + "\t"
                    + utf16 + "\t"
                    + unicode_name,
                    "\t"
                            + unicode_block);

            // The database is closed after each addition, so the handler is reopened on every pass
            // of the loop.
            activity.db.addContact(contact);
            activity.db.close();
        }
        // Rebuilding the grid after all positions are stored shows the new layout at once.
        createGrid(null);
    }
}
