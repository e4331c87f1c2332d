/*
 * Runs one test that resolves the launcher activity from the package manager, builds it through
 * setup, and prints its title, its drawer titles and the number of tiles in the keyboard layout
 * grid, noting when the empty-layout info panel is shown. It then creates the keyboard service,
 * builds its input view and prints the label of each visible key.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Menu;
import android.widget.GridView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard.Gr8lyKeyboard;

/**
 * Starts the program the way a user does, under Robolectric (the host here):
 * {@code mvn -B test -Dtest=Launch}. The launcher activity comes from the MAIN/LAUNCHER intent
 * and the keyboard service is created up to its input view; both print what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // AsyncTasks run at once on the calling thread, so all grid loading ends before setup
        // returns and the printed count is final.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launcher intent's component, so the test follows whatever the
        // manifest names as launcher.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        System.out.println("== " + activity.getTitle() + " (" + main.getSimpleName() + ")");
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++)
            System.out.println("drawer: " + drawer.getItem(i).getTitle());
        GridView grid = activity.findViewById(R.id.gridview1);
        System.out.println("keyboard layout grid: " + grid.getAdapter().getCount() + " keys"
                + (activity.findViewById(R.id.favInfoLayout).isShown() ? " (empty: info panel shown)" : ""));

        Gr8lyKeyboard keyboard = Robolectric.buildService(Gr8lyKeyboard.class).create().get();
        KeyboardView view = (KeyboardView) keyboard.onCreateInputView();
        StringBuilder keys = new StringBuilder();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Keys with no height are left out; a key without a label is printed as its first key
            // code.
            if (key.height > 0)
                keys.append(key.label != null ? key.label : String.valueOf(key.codes[0])).append(' ');
        }
        System.out.println("== keyboard input view, keys: " + keys.toString().trim());
    }
}
