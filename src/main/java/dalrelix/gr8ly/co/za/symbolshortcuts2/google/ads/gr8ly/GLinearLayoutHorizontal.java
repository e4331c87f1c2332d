/*
 * A LinearLayout fixed to horizontal orientation at construction. Its left, top, right and bottom
 * padding are each passed through GAndroid.pxToDp with the context's Resources before setPadding.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;
import android.widget.LinearLayout;

public class GLinearLayoutHorizontal extends LinearLayout {
    public GLinearLayoutHorizontal(Context context, int left, int top, int right, int bottom) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        setPadding(GAndroid.pxToDp(context.getResources(),left),
                GAndroid.pxToDp(context.getResources(), top),
                GAndroid.pxToDp(context.getResources(), right),
                GAndroid.pxToDp(context.getResources(), bottom));
    }
}
