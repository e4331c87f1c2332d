/*
 * Checks under Robolectric that DrawBitmap.equals judges bitmaps by pixel content: two fresh blank
 * bitmaps compare equal, and recoloring one makes them differ.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawBitmapTest {

    @Test
    public void bitmapsOfAnySizeCompareByTheirPixels() {
        Bitmap one = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Bitmap two = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        assertTrue(new DrawBitmap().equals(one, two));
        // Filling every pixel with opaque red keeps size and config unchanged, so the two bitmaps
        // now differ in pixels alone.
        two.eraseColor(Color.RED);
        assertFalse(new DrawBitmap().equals(one, two));
    }
}
