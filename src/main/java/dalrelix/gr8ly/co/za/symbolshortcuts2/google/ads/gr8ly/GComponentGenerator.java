/*
 * Builds an accordion-like screen from plain layouts: each titled button is followed by a
 * horizontal container, and a JSONObject maps each button's text to its container. A click shows
 * and refills that button's container while hiding and emptying every other container in the map.
 * Containers are filled either with a "There is no Data" placeholder or, through addContainerRows,
 * with a table drawn as side-by-side columns of bordered cells built from an array of row objects.
 * The addTextView helpers add label and value text to two parallel vertical layouts.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GComponentGenerator {

    /**
     * The map is shared by every button built with it; reusing a button text replaces the earlier
     * container in the map, so that container is no longer hidden when other buttons are clicked.
     * If put throws, the error is printed and the button stays on screen with no click handler.
     */
    public static void generateButtonWithContainer(final Context context, final GLinearLayoutVertical gLinearLayoutVertical, final JSONObject buttonContainerMap, String buttonText, final JSONObject data){
        try {
            GButton button = new GButton(context, buttonText, true);
            gLinearLayoutVertical.addView(button);
            final GLinearLayoutHorizontal gLinearLayoutHorizontal = new GLinearLayoutHorizontal(context, 0, 0, 0, 0);
            // -1 is MATCH_PARENT for both width and height, so an open container spans the
            // vertical layout.
            gLinearLayoutHorizontal.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            gLinearLayoutVertical.addView(gLinearLayoutHorizontal);
            buttonContainerMap.put(buttonText, gLinearLayoutHorizontal);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    generateContainerData(context, gLinearLayoutHorizontal, buttonContainerMap, data);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void generateContainerData(Context context, GLinearLayoutHorizontal gLinearLayoutHorizontal, JSONObject buttonContainerMap, JSONObject data){
        Iterator<String> iterator = buttonContainerMap.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // equals compares the stored view with the clicked button's container, and the
                // matching entry's key is what chooses the fill.
                if (buttonContainerMap.get(key).equals(gLinearLayoutHorizontal)) {
                    gLinearLayoutHorizontal.setVisibility(View.VISIBLE);
                    gLinearLayoutHorizontal.removeAllViews();
                    fillContainerData(context, gLinearLayoutHorizontal, data, key);
                } else{
                    ((GLinearLayoutHorizontal)buttonContainerMap.get(key)).setVisibility(View.GONE);
                    ((GLinearLayoutHorizontal)buttonContainerMap.get(key)).removeAllViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void fillContainerData(Context context, GLinearLayoutHorizontal gLinearLayoutHorizontal, JSONObject data, String key){

        // Both columns are built on every call; the second takes weight 1 so it fills the width
        // the first leaves, and they are attached only when the placeholder is shown.
        LinearLayout.LayoutParams viewParamFlex = new LinearLayout.LayoutParams(-2, -2);
        viewParamFlex.weight = 1.0f;
        GLinearLayoutVertical gLinearLayoutVertical = new GLinearLayoutVertical(context, 10, 0, 10, 0);
        GLinearLayoutVertical gLinearLayoutVertical2 = new GLinearLayoutVertical(context, 10, 0, 10, 0);
        gLinearLayoutVertical2.setLayoutParams(viewParamFlex);

        // Known sections show nothing here; any other section gets a placeholder
        if(!((key.equals("User Detail") && null != data) || (key.equals("My Contacts")) || (key.equals("My Companies")) || (key.equals("My Shares")) || (key.equals("My Documents")) || (key.equals("My Skills")) || (key.equals("Organization Details")) || (key.equals("Contact Details")) || (key.equals("Location Details")) || (key.equals("SARS Details")) || (key.equals("Comodity Details")) || (key.equals("Profile Details")) || (key.equals("My Details")))){
            // This branch runs for keys not in the list and for "User Detail" when data is null;
            // the blank second line pads both columns by one row.
            addTextView(context, gLinearLayoutVertical, gLinearLayoutVertical2, "", "There is no Data");
            addTextView(context, gLinearLayoutVertical, gLinearLayoutVertical2, "", "");
            linkLayouts(gLinearLayoutHorizontal, gLinearLayoutVertical, gLinearLayoutVertical2);
        }
    }

    /**
     * data must hold JSONObject rows, and the first row alone decides the columns, with its "ID"
     * field left out. For example [{"ID":"1","first_name":"A"},{"ID":"2","first_name":"B"}] gives
     * one column headed "first name" with cells A and B below.
     */
    public static void addContainerRows(Context context, GLinearLayoutHorizontal gLinearLayoutHorizontal, JSONArray data, String key){
        try {
            if(null != data && data.length() != 0) {
                JSONObject columnMap = new JSONObject();
                JSONObject firstRow = (JSONObject) data.get(0);
                Iterator<String> iterator = firstRow.keys();

                while (iterator.hasNext()) {
                    String column = iterator.next();
                    if(!column.equals("ID")) {
                        LinearLayout.LayoutParams viewParamFlex = new LinearLayout.LayoutParams(-2, -2);
                        viewParamFlex.weight = 1.0f;
                        GLinearLayoutVertical gLinearLayoutVertical = new GLinearLayoutVertical(context, 0, 0, 0, 0);
                        gLinearLayoutVertical.setLayoutParams(viewParamFlex);
                        columnMap.put(column, gLinearLayoutVertical);
                        GLinearLayoutHorizontal cell = new GLinearLayoutHorizontal(context, 0, 0, 0, 0);

                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(Color.WHITE);
                        shape.setStroke(1, Color.BLACK);

                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setter.
                        if (Build.VERSION.SDK_INT < 16) {
                            cell.setBackgroundDrawable(shape);
                        } else {
                            cell.setBackground(shape);
                        }
                        TextView textView = new TextView(context);
                        textView.setText(column.replace("_"," "));
                        textView.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        textView.setPadding(20, 0,20,0);
                        cell.addView(textView);
                        ((GLinearLayoutVertical)columnMap.get(column)).addView(cell);
                    }
                }

                // Each row adds one cell to each column whose name it has; keys missing from the
                // first row are dropped, and a row without a column adds no cell to it, so cells
                // line up across columns only while rows share the first row's keys.
                for (int y = 0; data.length() > y; y++) {
                    JSONObject row = (JSONObject) data.get(y);
                    Iterator<String> iterator1 = row.keys();
                    while (iterator1.hasNext()) {
                        final String column = iterator1.next();
                        if(columnMap.has(column)){
                            GLinearLayoutHorizontal cell = new GLinearLayoutHorizontal(context, 0, 0, 0, 0);

                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(Color.WHITE);
                            shape.setStroke(1, Color.BLACK);

                            if (Build.VERSION.SDK_INT < 16) {
                                cell.setBackgroundDrawable(shape);
                            } else {
                                cell.setBackground(shape);
                            }
                            TextView textView = new TextView(context);
                            // toString turns numbers and JSON null into text, so every cell shows
                            // a string.
                            textView.setText(row.get(column).toString());
                            textView.setPadding(20, 0,20,0);
                            cell.addView(textView);
                            ((GLinearLayoutVertical)columnMap.get(column)).addView(cell);
                        }
                    }
                }

                // Columns are attached only after all rows are built, in columnMap's key order,
                // each as one child of the container.
                Iterator<String> iterator2 = columnMap.keys();
                while (iterator2.hasNext()) {
                   String column = iterator2.next();
                   gLinearLayoutHorizontal.addView((GLinearLayoutVertical)columnMap.get(column));
                }
            }else{
                // A null or empty array gets the same two-line placeholder as fillContainerData,
                // but with no side padding.
                GLinearLayoutVertical gLinearLayoutVertical = new GLinearLayoutVertical(context, 0, 0, 0, 0);
                GLinearLayoutVertical gLinearLayoutVertical2 = new GLinearLayoutVertical(context, 0, 0, 0, 0);
                addTextView(context, gLinearLayoutVertical, gLinearLayoutVertical2, "", "There is no Data");
                addTextView(context, gLinearLayoutVertical, gLinearLayoutVertical2, "", "");
                linkLayouts(gLinearLayoutHorizontal, gLinearLayoutVertical, gLinearLayoutVertical2);
            }
        } catch (JSONException e) {
            // Because columns are attached only at the end, a JSONException while building leaves
            // the container without any of them.
            e.printStackTrace();
        }
    }

    public static void linkLayouts(GLinearLayoutHorizontal gLinearLayoutHorizontal, GLinearLayoutVertical gLinearLayoutVertical, GLinearLayoutVertical gLinearLayoutVertical2){
        gLinearLayoutHorizontal.addView(gLinearLayoutVertical);
        gLinearLayoutHorizontal.addView(gLinearLayoutVertical2);
    }

    /**
     * Each call adds one view to each column, so a right-aligned header stays on the same row
     * index as its value in the second column; a null value shows as empty text.
     */
    public static void addTextView(Context context, GLinearLayoutVertical gLinearLayoutVertical, GLinearLayoutVertical gLinearLayoutVertical2, String header, Object value){
        TextView textView = new TextView(context);
        textView.setText(header);
        textView.setGravity(Gravity.RIGHT);
        gLinearLayoutVertical.addView(textView);
        addTextView(context, gLinearLayoutVertical2, null != value ? value.toString() : "", false);
    }

    public static void addTextView(Context context, GLinearLayoutVertical gLinearLayoutVertical, String text, boolean bold){
        TextView textView = new TextView(context);
        textView.setText(text);
        if(bold)
            textView.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        gLinearLayoutVertical.addView(textView);
    }
}
