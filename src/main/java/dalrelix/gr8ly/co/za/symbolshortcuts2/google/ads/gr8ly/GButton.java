/*
 * Creates a button with the given text and LinearLayout parameters: full width with only a bottom
 * margin, or wrapped with a margin on all four sides.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

public class GButton extends AppCompatButton {
    public GButton(Context context, String text, boolean fillParent) {
        super(context);
        this.setText(text);
        LinearLayout.LayoutParams viewParam;
        if(fillParent){
            viewParam = new LinearLayout.LayoutParams(-1, -2);
            // -1 is MATCH_PARENT and -2 WRAP_CONTENT; the margin 2 goes through GAndroid.pxToDp,
            // which scales it as dp, e.g. 4 px at density 2.
            viewParam.setMargins(0, 0, 0, GAndroid.pxToDp(context.getResources(), 2));
        }else {
            viewParam = new LinearLayout.LayoutParams(-2, -2);
            viewParam.setMargins(GAndroid.pxToDp(context.getResources(), 2), GAndroid.pxToDp(context.getResources(), 2), GAndroid.pxToDp(context.getResources(), 2), GAndroid.pxToDp(context.getResources(), 2));
        }
        this.setLayoutParams(viewParam);
    }
}
