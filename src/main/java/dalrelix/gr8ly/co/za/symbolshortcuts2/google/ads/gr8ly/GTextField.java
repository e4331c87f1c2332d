package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatEditText;

public class GTextField extends AppCompatEditText {

    /**
     * A text box filled with color, its corners rounded by cornerRadius and outlined in black like
     * the boxes of GComponentGenerator; the padding is given in dp.
     */
    public GTextField(Context context, int color, int cornerRadius, boolean singleLine, int left, int top, int right, int bottom) {
        super(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(1, Color.BLACK);
        setBackground(shape);
        setSingleLine(singleLine);
        setPadding(GAndroid.pxToDp(context.getResources(), left),
                GAndroid.pxToDp(context.getResources(), top),
                GAndroid.pxToDp(context.getResources(), right),
                GAndroid.pxToDp(context.getResources(), bottom));
    }
}
