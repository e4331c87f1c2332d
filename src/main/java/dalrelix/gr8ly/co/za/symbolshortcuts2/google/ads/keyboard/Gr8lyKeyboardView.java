/*
 * Draws a keyboard with key previews turned off. After the normal key drawing, it paints a small
 * green marker near the top-right corner of every key that has popup characters. Sizes are given
 * in dp and turned into pixels by DrawBitmap.convertPxFromDp using the current display density.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import java.util.Properties;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.DrawBitmap;

public class Gr8lyKeyboardView extends KeyboardView {

    private boolean caps = false;
    private PopupWindow popup;
    private final Context context;

    public Gr8lyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPreviewEnabled(false);
        this.context = context;

    }

    public void changeCaps(boolean isCaps){
        caps = isCaps;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base drawing runs first so the markers land on top of the keys.
        super.onDraw(canvas);
        int padding = (int) DrawBitmap.convertPxFromDp(context, 5);
        Properties props = new Properties();
        if (props.containsKey("keyboard.button.padding")){
            padding  = (int) DrawBitmap.convertPxFromDp(context, Integer.valueOf(props.getProperty("keyboard.button.padding")));
        }
        int shiftY = (int) DrawBitmap.convertPxFromDp(context, 8);
        int size = (int) DrawBitmap.convertPxFromDp(context, 30);
        final Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setColor(Color.GREEN);
        String text = "..";

            // mark keys that have popup characters
            for (Keyboard.Key key : getKeyboard().getKeys()) {
                // The null check guards the length() call below; only a non-empty popup string
                // earns a marker.
                if (key.popupCharacters != null) {
                    if (key.popupCharacters.length() > 0) {
                            // The text is centred, so at density 2 a key at x 0 and width 100 gets
                            // padding 10 and shiftY 16. The marker is then centred at x 90 with
                            // its baseline 26 px below the key top.
                            canvas.drawText(text, key.x + (key.width - padding), key.y + padding + shiftY, paint);
                    }
                }
            }

        }
    }
