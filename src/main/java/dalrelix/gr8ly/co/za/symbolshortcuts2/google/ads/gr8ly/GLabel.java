/*
 * A text view whose constructor sets the text and then its padding, passing each of the four
 * padding values through GAndroid.pxToDp with the context's Resources first.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class GLabel extends AppCompatTextView {

    public GLabel(Context context, String strText, int left, int top, int right, int bottom) {
        super(context);
        setText(strText);
        setPadding(GAndroid.pxToDp(context.getResources(),left),
                GAndroid.pxToDp(context.getResources(), top),
                GAndroid.pxToDp(context.getResources(), right),
                GAndroid.pxToDp(context.getResources(), bottom));
    }
}
