/*
 * Extends the platform keyboard so the height it reports is the current key height times one more
 * than the row count. Callers can also raise the key height by a padding amount.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class Gr8lyCustomKeyboard extends Keyboard {
    private int height;
    private final int rows;

    public Gr8lyCustomKeyboard(Context context, int xmlLayoutResId,
                               int height, int rows) {
        super(context, xmlLayoutResId);
        this.height = height;
        this.rows = rows;
        this.height = height * (rows+1);
    }

    @Override
    public int getHeight() {
        // Example: key height 40 with rows 3 gives 40 * 4 = 160.
        return getKeyHeight() * (rows +1);
    }

    public void changeKeyHeight (int height, int pad){
        height = height + pad;
        setKeyHeight(height);
        getNearestKeys(0 ,0);
    }
}
