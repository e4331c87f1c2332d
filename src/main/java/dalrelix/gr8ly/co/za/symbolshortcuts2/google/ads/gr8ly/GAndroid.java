/*
 * Static helpers that scale an integer dp value to whole pixels by display density, truncating;
 * pxToDp reads the given resources, dpToPx the system's.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.res.Resources;
import android.util.TypedValue;

public class GAndroid {

    public static int pxToDp(Resources resources, int px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, resources.getDisplayMetrics());
    }

    public static int dpToPx(Resources resources, int dp) {
        return  (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
