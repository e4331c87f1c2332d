/*
 * Draws a grid of square symbol tiles for a single file, one tile for each entry of symbolsList.
 * One fixed file name drives every tile: it is passed to MainMethods.getSymbol to resolve each
 * position's text and picks the shared background colour from SymbolShortcuts2.colorMap. Each
 * tile's text size is chosen from its measured width before DrawBitmap paints it onto the flat
 * background. Recycled views are reused as they are, and new ones are sized to 60dp.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.MainMethods;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.AppMethods;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.DrawBitmap;

public class ImageAdapterSym extends BaseAdapter {
    /**
     * The same file name serves every position, so all tiles of one adapter share a background
     * colour.
     */
    private final String fileName;
    private Context mContext;
    /**
     * Sets the tile count and is read again for each position's symbol.
     */
    private ArrayAdapter<String> symbolsList;
    private String symbols;
    /**
     * Overwritten by each getView call, so it only holds the tile drawn most recently.
     */
    private ImageView imageView;


    public ImageAdapterSym(Context c, ArrayAdapter<String> symbolsList, String symbols, String fileName) {
        mContext = c;
        this.symbolsList = symbolsList;
        this.symbols = symbols;
        this.fileName = fileName;
    }

    public int getCount() {
        return symbolsList.getCount();
    }

    /**
     * Every position reports null here and id 0 below, so a tile's content comes only from
     * getView.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        String symbolsListSelect = MainMethods.getSymbol(this.symbolsList, position, fileName);

        if (convertView == null) {
            // 60dp is converted to pixels with the system display metrics, for example 120px at
            // density 2.0, and the cast drops any fraction.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, Resources.getSystem().getDisplayMetrics());
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams((int)px, (int)px));

        } else {
            // A recycled view keeps the size it was given when created, and only its background is
            // replaced below.
            imageView = (ImageView) convertView;
        }


        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(40f);
        // getTextBounds fills bounds with the box the text covers at 40px, and only its width
        // decides the drawing size.
        textPaint.getTextBounds(symbolsListSelect, 0, symbolsListSelect.length(), bounds);
        int width = bounds.width();
        int textSize = 40;
        // The symbol is measured at 40px. Widths 51–99 draw at 20 and widths from 100 at 10.
        // Everything else, including exactly 50, keeps 40.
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
        // setBackground exists from API 16, and older devices get the same drawable through the
        // deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            imageView.setBackground(new DrawBitmap().writeOnDrawable(Resources.getSystem(), AppMethods.drawableToBitmap(img), symbolsListSelect,  fileName, textSize));
        }else{
            imageView.setBackgroundDrawable(new DrawBitmap().writeOnDrawable(Resources.getSystem(), AppMethods.drawableToBitmap(img), symbolsListSelect,  fileName, textSize));
        }

        return imageView;
    }

}
