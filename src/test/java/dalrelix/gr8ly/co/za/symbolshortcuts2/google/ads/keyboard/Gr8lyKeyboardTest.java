package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard;

import static org.junit.Assert.assertArrayEquals;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The keyboard service, driven the way the input method host drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class Gr8lyKeyboardTest {

    @Test
    public void inputViewEndsWithTheBottomRow() {
        Gr8lyKeyboard ime = Robolectric.buildService(Gr8lyKeyboard.class).create().get();
        KeyboardView view = (KeyboardView) ime.onCreateInputView();
        List<Keyboard.Key> keys = view.getKeyboard().getKeys();
        int[] bottom = new int[5];
        for (int i = 0; i < 5; i++)
            bottom[i] = keys.get(keys.size() - 5 + i).codes[0];
        assertArrayEquals(new int[]{Keyboard.KEYCODE_SHIFT, -101, 32, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DONE}, bottom);
    }
}
