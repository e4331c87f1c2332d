/*
 * Shows stored symbol entries as square tiles and lets the user reorder them by dropping one tile
 * onto another. getView splits each tab-separated entry into the symbol and its file name, draws
 * it like the other tile adapters, and attaches a drop listener bound to that tile's position. On
 * a drop, the listener rewrites the stored order in a store chosen by dbName and the active
 * keyboard layout. It then replaces symbolsList with a new adapter over the refreshed static name
 * list and calls notifyDataSetChanged so the grid redraws. The source position comes from
 * SymbolShortcuts2.dragPosition, which must be set before the drop arrives.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.Contact;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.AppMethods;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.DrawBitmap;

public class ImageAdapterFav extends BaseAdapter {
    /**
     * Selects what a drop reorders: "keyboard_layout" and "sub_keyboard_layout" are handled by
     * name, and any other value goes to dbHistory.
     */
    private final String dbName;
    private Context mContext;
    /**
     * Replaced by a new adapter after each drop, and getItems returns whichever adapter is
     * current.
     */
    private ArrayAdapter<String> symbolsList;
    private int buttonDimensions = 60;
    /**
     * textSize and imageView are rewritten by every getView call, so they only hold the last
     * tile's values.
     */
    private int textSize = 40;
    private ImageView imageView;

    public ImageAdapterFav(Context c, ArrayAdapter<String> symbolsList, String dbName) {
        mContext = c;
        this.symbolsList = symbolsList;
        this.dbName = dbName;
    }

    public int getCount() {
        return symbolsList.getCount();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Entries ending in "basic_symbols" keep this default, and every other entry must carry
        // its file name as the seventh tab-separated field.
        String fileName = "basic_symbols";
        StringTokenizer tokenizer = new StringTokenizer(symbolsList.getItem(position), "\t");
        // The first field is the symbol text, and an entry with no fields throws here, before the
        // try, so that exception leaves getView.
        final String symbolSelect = tokenizer.nextElement().toString();
        try {
            if(!symbolsList.getItem(position).endsWith("basic_symbols")){
                // Skips fields two to six. An entry with fewer than seven fields throws, and the
                // catch below prints it and leaves the tile blank.
                for (int i = 0; i < 5; i++) {
                    tokenizer.nextElement();
                }
                fileName = tokenizer.nextElement().toString();
            }

            if (convertView == null) {

                Resources r = Resources.getSystem();
                // 60dp in pixels, for example 180px at density 3.0.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonDimensions, r.getDisplayMetrics());

                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)px, (int)px));
            } else {
                imageView = (ImageView) convertView;
            }

            Paint textPaint = new Paint();
            Rect bounds = new Rect();
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(40f);
            textPaint.getTextBounds(symbolSelect, 0, symbolSelect.length(), bounds);
            int width = bounds.width();
            // The width is measured at 40px: 70px selects 20, 120px selects 10, and 50px or less
            // keeps 40.
            if (width > 50 && width < 100) {
                textSize = 20;
            } else if (width >= 100) {
                textSize = 10;
            } else {
                textSize = 40;
            }
            // The same colour three times turns the gradient into one flat colour.
            int[] colors = {SymbolShortcuts2.colorMap.get(fileName), SymbolShortcuts2.colorMap.get(fileName), SymbolShortcuts2.colorMap.get(fileName)};
            GradientDrawable img = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);

            // setBackground exists from API 16, and older devices get the same drawable through
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                imageView.setBackground(new DrawBitmap().writeOnDrawable(Resources.getSystem(), AppMethods.drawableToBitmap(img), symbolSelect, fileName, textSize));
            }else{
                imageView.setBackgroundDrawable(new DrawBitmap().writeOnDrawable(Resources.getSystem(), AppMethods.drawableToBitmap(img), symbolSelect,  fileName, textSize));
            }


        }catch(Exception e){
            System.out.println(symbolsList.getItem(position) + ", Symbol Index:" + position);
            e.printStackTrace();
            // A blank tile of this position's own, not the view of the call before.
            imageView = convertView != null ? (ImageView) convertView : new ImageView(mContext);
            imageView.setBackground(null);
        }
        // Set on every call, replacing any listener a recycled view had, so the captured position
        // always matches the tile now shown. Blank tiles from the catch get it too.
        imageView.setOnDragListener(new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
            // receiving the later events of the drag, the drop among them.
            switch(event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // do nothing
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // The drop target is the position this tile was bound to when getView ran.
                    int draggedToPosition = position;


                    int draggedFromPosition = SymbolShortcuts2.dragPosition;
                    // A custom layout is any keyboard.layout.name other than "Default", and only
                    // then, and only for keyboard_layout, is the order kept in symbolsTable rows.
                    // mContext must be a SymbolShortcuts2 for these casts to succeed.
                    if(((SymbolShortcuts2)mContext).applicationProperties.containsKey("keyboard.layout.name") && !((SymbolShortcuts2)mContext).applicationProperties.getProperty("keyboard.layout.name").equals("Default") && dbName.equals("keyboard_layout")) {

                        // The shared list is emptied here and refilled after the update. On a
                        // JSONException it may stay empty or partly filled, and the adapter below
                        // is still rebuilt from it.
                        SymbolShortcuts2.ArrayOfName.clear();
                        try {
                            String layoutID = ((SymbolShortcuts2)mContext).layoutsTable.getData("Name", ((SymbolShortcuts2)mContext).applicationProperties.getProperty("keyboard.layout.name")).getString("ID");
                            // Rows are addressed by their index in this array, which the code
                            // takes as the tile position.
                            JSONArray allSymbols = ((SymbolShortcuts2)mContext).symbolsTable.getData("Layout_ID", layoutID, "Sequence");

                            JSONObject from = allSymbols.getJSONObject(draggedFromPosition);
                            JSONObject to = allSymbols.getJSONObject(draggedToPosition);

                            int fromSequence = Integer.valueOf(from.getString("Sequence"));
                            // The branch is chosen by the stored Sequence values, not by the
                            // positions, and equal values take the downward branch.
                            int toSequence = Integer.valueOf(to.getString("Sequence"));
                            // Moving up, the dragged row goes just before the target; moving down,
                            // just after it. Every other row keeps its index in the pre-move list,
                            // or that index plus one from the dragged row's new place on.
                            if (fromSequence > toSequence) {
                                ((SymbolShortcuts2)mContext).symbolsTable.updateData("Sequence", String.valueOf(draggedToPosition), from.getString("ID"));
                                System.out.println("bigger");
                                // For example, dragging from 5 to 2: the dragged row gets 2, rows
                                // 2, 3 and 4 get 3, 4 and 5, rows 0 and 1 keep theirs, and row 6
                                // gets 7, leaving 6 unused but the order intact.
                                for (int i = 0; i < allSymbols.length(); i++) {
                                    if (!from.getString("ID").equals(allSymbols.getJSONObject(i).getString("ID"))) {
                                        ((SymbolShortcuts2)mContext).symbolsTable.updateData("Sequence", String.valueOf(i < draggedToPosition ? i : i + 1), allSymbols.getJSONObject(i).getString("ID"));
                                    }
                                }
                            } else {
                                ((SymbolShortcuts2)mContext).symbolsTable.updateData("Sequence", String.valueOf(draggedToPosition + 1), from.getString("ID"));
                                System.out.println("smaller");
                                // For example, dragging from 1 to 4: the dragged row gets 5, rows
                                // 0, 2, 3 and 4 keep theirs, and row 5 gets 6.
                                for (int i = 0; i < allSymbols.length(); i++) {
                                    if (!from.getString("ID").equals(allSymbols.getJSONObject(i).getString("ID"))) {
                                        ((SymbolShortcuts2)mContext).symbolsTable.updateData("Sequence", String.valueOf(i <= draggedToPosition ? i : i + 1), allSymbols.getJSONObject(i).getString("ID"));
                                    }
                                }
                            }

                            // Re-read after the updates so the rebuilt names reflect the new
                            // Sequence values.
                            allSymbols = ((SymbolShortcuts2) mContext).symbolsTable.getData("Layout_ID", layoutID, "Sequence");

                            for (int i = 0; i < allSymbols.length(); i++) {
                                // Each rebuilt name is the symbol, a tab, then the file name.
                                SymbolShortcuts2.ArrayOfName.add(allSymbols.getJSONObject(i).getString("Symbol_Data") + "\t" + allSymbols.getJSONObject(i).getString("Filename"));
                            }


                            ((SymbolShortcuts2)mContext).symbolsTable.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        symbolsList = new ArrayAdapter<>
                                (mContext, android.R.layout.simple_list_item_1, SymbolShortcuts2.ArrayOfName);
                    }else{
                        // For sub_keyboard_layout no stored order changes here, and the adapter is
                        // only rebuilt over ArrayOfName as it stands.
                        if(dbName.equals("sub_keyboard_layout")){
                            symbolsList = new ArrayAdapter<>
                                    (mContext, android.R.layout.simple_list_item_1, SymbolShortcuts2.ArrayOfName);
                        }else {
                            // Contact IDs are one above the tile position, as the final setID
                            // shows, so dragging from position 5 starts the search at ID 6.
                            int current = draggedFromPosition + 1;

                            // search upwards for the first stored contact after the dragged position
                            while (true) {
                                Contact c;
                                // Each lookup is made twice, once to test for null and once to
                                // keep the contact, and a missing ID moves the search one ID
                                // higher.
                                if (dbName.equals("keyboard_layout")) {
                                    if (SymbolShortcuts2.db.getContact(current) == null) {
                                        current++;
                                        continue;
                                    }
                                    c = SymbolShortcuts2.db.getContact(current);
                                } else {
                                    if (SymbolShortcuts2.dbHistory.getContact(current) == null) {
                                        current++;
                                        continue;
                                    }
                                    c = SymbolShortcuts2.dbHistory.getContact(current);
                                }

                                // Moving up: contacts from just below the dragged one down to just
                                // above the target each move one ID higher, opening ID target+1
                                // for the dragged contact. For example, from 5 to 2, contacts 5, 4
                                // and 3 get IDs 6, 5 and 4, and the loop stops at 2.
                                if (current - 1 > draggedToPosition) {
                                    for (int i = current - 1; i > 0; i--) {
                                        if (i != draggedToPosition) {
                                            if (dbName.equals("keyboard_layout")) {
                                                Contact con = SymbolShortcuts2.db.getContact(i);
                                                con.setID(i + 1);
                                                SymbolShortcuts2.db.updateContact(con);
                                            } else {
                                                Contact con = SymbolShortcuts2.dbHistory.getContact(i);
                                                con.setID(i + 1);
                                                SymbolShortcuts2.dbHistory.updateContact(con);
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                } else {
                                    // Moving down or in place: contacts after the dragged one, up
                                    // to ID target+1, each move one ID lower. For example, from 1
                                    // to 4, contacts 3, 4 and 5 get IDs 2, 3 and 4, then the
                                    // dragged one takes 5.
                                    for (int i = current + 1; i < draggedToPosition + 2; i++) {
                                        if (dbName.equals("keyboard_layout")) {
                                            Contact con = SymbolShortcuts2.db.getContact(i);
                                            con.setID(i - 1);
                                            SymbolShortcuts2.db.updateContact(con);
                                        } else {
                                            Contact con = SymbolShortcuts2.dbHistory.getContact(i);
                                            con.setID(i - 1);
                                            SymbolShortcuts2.dbHistory.updateContact(con);
                                        }
                                    }
                                }
                                // The dragged contact takes the ID that matches the drop position.
                                c.setID(draggedToPosition + 1);

                                if (dbName.equals("keyboard_layout")) {
                                    SymbolShortcuts2.db.updateContact(c);
                                    // The matching name list is cleared before getAllContacts, and
                                    // the new adapter wraps that same list object afterwards.
                                    SymbolShortcuts2.ArrayOfName.clear();
                                    SymbolShortcuts2.db.getAllContacts(dbName);
                                    SymbolShortcuts2.db.close();
                                    symbolsList = new ArrayAdapter<>
                                            (mContext, android.R.layout.simple_list_item_1, SymbolShortcuts2.ArrayOfName);
                                } else {
                                    SymbolShortcuts2.dbHistory.updateContact(c);
                                    SymbolShortcuts2.ArrayOfHistoryName.clear();
                                    SymbolShortcuts2.dbHistory.getAllContacts(dbName);
                                    SymbolShortcuts2.dbHistory.close();
                                    symbolsList = new ArrayAdapter<>
                                            (mContext, android.R.layout.simple_list_item_1, SymbolShortcuts2.ArrayOfHistoryName);
                                }
                                // Ends the search, and the loop only repeats through the continue
                                // statements while no contact is found.
                                break;
                            }
                        }
                    }
                    // getCount now reads the replaced symbolsList, so the grid redraws with the
                    // new order.
                    notifyDataSetChanged();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            return true;
            }
        });
        return imageView;
    }


    /**
     * Callers should fetch this again after a drop, because the drop handler assigns a new adapter
     * rather than changing the old one.
     */
    public ArrayAdapter<String> getItems(){
        return symbolsList;
    }

}
