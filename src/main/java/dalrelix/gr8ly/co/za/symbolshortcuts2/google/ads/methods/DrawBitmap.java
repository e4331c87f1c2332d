/*
 * Builds BitmapDrawables by painting text onto bitmaps, compares bitmaps by their raw pixel bytes,
 * and converts between dp and pixels. Each text method configures a Paint, sizes or reuses a
 * bitmap, draws through a Canvas wrapped around it, then wraps the bitmap for the given Resources.
 * The two conversion helpers are static and read the density from a Context; the other methods
 * need an instance.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DrawBitmap {

    /**
     * Text size is the image height minus 10 and the baseline sits at four fifths of the height.
     * So a 100 px tall image gets 90 px text with its baseline at y 80, centred horizontally.
     */
    public BitmapDrawable writeOnDrawable(Resources res, int drawableIDfrom, String textFrom, String symbolType){


        Bitmap baseBitmap = BitmapFactory.decodeResource(res, drawableIDfrom);
        // Canvas needs a mutable bitmap, so the decoded image is copied into a mutable ARGB_8888
        // one before drawing.
        baseBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(baseBitmap.getHeight()-10);
        paint.setTextAlign(Paint.Align.CENTER);

        Canvas canvas = new Canvas(baseBitmap);
        canvas.drawText(textFrom, baseBitmap.getWidth()/2, baseBitmap.getHeight()*4/5, paint);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, baseBitmap);
        return bitmapDrawable;
    }

    /**
     * Draws straight into the bitmap passed in, so that bitmap must be mutable and is changed in
     * place. The baseline sits at two thirds of its height, e.g. y 40 on a 60 px bitmap.
     */
    public BitmapDrawable writeOnDrawable(Resources res, Bitmap bitmap, String textFrom, String symbolType, int textHeight){

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textHeight);
        paint.setTextAlign(Paint.Align.CENTER);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(textFrom, bitmap.getWidth()/2, bitmap.getHeight()*4/6, paint);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bitmap);
        return bitmapDrawable;
    }


    /**
     * The bitmap is sized to the text: baseline is the ascent depth plus 1, cut to whole pixels;
     * width is the measured text plus 1; height is baseline plus descent plus 1. An empty string
     * still gives a 1 px wide bitmap.
     */
    public BitmapDrawable drawable(Resources res, String text) {
        Paint paint = new Paint();
        paint.setTextSize(20);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = (int) (-paint.ascent() + 1f);
        int width = (int) (paint.measureText(text) + 1f);
        float height = baseline + paint.descent() + 1f;

        int h =(int)height;
        Bitmap image = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        BitmapDrawable drawable = new BitmapDrawable(res, image);
        return drawable;
    }

    public BitmapDrawable drawableSymbol(Resources res, String text, int sp) {
        Paint paint = new Paint();
        // The sp argument goes through the dip unit with system display metrics, so at density 2 a
        // value of 20 gives 40 px text.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, Resources.getSystem().getDisplayMetrics()));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = (int) (-paint.ascent() + 1f);
        int width = (int) (paint.measureText(text) + 1f);
        float height = baseline + paint.descent() + 1f;

        int h =(int)height;
        Bitmap image = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        BitmapDrawable drawable = new BitmapDrawable(res, image);
        return drawable;
    }
    public BitmapDrawable drawableSymbol(Resources res, String text, int sp, int color) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, Resources.getSystem().getDisplayMetrics()));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = (int) (-paint.ascent() + 1f);
        int width = (int) (paint.measureText(text) + 1f);
        float height = baseline + paint.descent() + 1f;

        int h =(int)height;
        Bitmap image = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        BitmapDrawable drawable = new BitmapDrawable(res, image);
        return drawable;
    }

    public BitmapDrawable drawableHighRes(Resources res, String text) {
        Paint paint = new Paint();
        // Paint colour and alignment stay at their defaults, so the text is drawn from x 0 at 90
        // px size.
        paint.setTextSize(90);
        float baseline = (int) (-paint.ascent() + 1f);
        int width = (int) (paint.measureText(text) + 1f);
        float height = baseline + paint.descent() + 1f;

        int h =(int)height;
        Bitmap image = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        BitmapDrawable drawable = new BitmapDrawable(res, image);
        return drawable;
    }

    public Drawable drawableResources(Resources res, int drawableInt){
        Drawable drawable = res.getDrawable(drawableInt);
        return drawable;
    }

    /**
     * Copies each bitmap's pixels into a heap buffer sized by its byte count, then compares the
     * backing arrays. Bitmaps with different byte counts always compare unequal.
     */
    public boolean equals(Bitmap bitmap1, Bitmap bitmap2){
        ByteBuffer buffer1 = ByteBuffer.allocate(bitmap1.getByteCount());
        bitmap1.copyPixelsToBuffer(buffer1);

        ByteBuffer buffer2 = ByteBuffer.allocate(bitmap2.getByteCount());
        bitmap2.copyPixelsToBuffer(buffer2);

        if (Arrays.equals(buffer1.array(), buffer2.array())){
            return true;
        } else{
            return  false;
        }
    }

    public boolean equals(ByteBuffer bitmap1, ByteBuffer bitmap2){
        // array() exposes the whole backing array, so position and limit are ignored; a buffer
        // without an accessible array makes the call throw.
        if (Arrays.equals(bitmap1.array(), bitmap2.array())){
            return true;
        } else{
            return  false;
        }
    }

    public boolean equals(byte[] bitmap1, byte[] bitmap2){
        // Arrays.equals also treats two null arrays as equal.
        if (Arrays.equals(bitmap1, bitmap2)){
            return true;
        } else{
            return  false;
        }
    }

    public static float convertDpToPx(Context context, float sp) {
        // Divides the given value by display density: 60 at density 2.0 gives 30.
        float scaledDensity = sp / context.getResources().getDisplayMetrics().density;
        return scaledDensity;
    }

    public static float convertPxFromDp(Context context, float dp) {
        // Multiplies by display density: 5 at density 3.0 gives 15 px, the keyboard view's default
        // marker padding on such a screen.
        float scaledDensity = context.getResources().getDisplayMetrics().density * dp;
        return scaledDensity;
    }
}
