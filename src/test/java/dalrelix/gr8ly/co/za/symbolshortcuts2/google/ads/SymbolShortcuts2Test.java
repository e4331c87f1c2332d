package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The symbol browser's jobs, each started the way the user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolShortcuts2Test {

    private SymbolShortcuts2 activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = (SymbolShortcuts2) Robolectric.buildActivity(SymbolShortcuts2.class, launcher).setup().get();
    }

    private List<String> drawerTitles() {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    @Test
    public void openTheAppShowsTheDrawerAndTheEmptyKeyboardLayout() {
        assertEquals(Arrays.asList("Keyboard layout", "Messenger emoji", "All symbols", "History",
                "Basic latin", "Basic symbols", "Currency symbols", "Latin 1 supplement", "Miscellaneous symbols"),
                drawerTitles());
        assertEquals("keyboard_layout", activity.event);
        assertEquals(0, activity.gridview.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.favInfoLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.linearLayoutLayouts.getVisibility());
    }
}
