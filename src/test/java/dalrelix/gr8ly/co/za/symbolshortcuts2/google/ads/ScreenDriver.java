package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.Menu;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;

/**
 * Drives the main screen the way the user does: launcher intent, drawer, grid taps, dialog buttons
 * and the options menu. AsyncTasks run at once, so a grid is full when its call returns.
 */
public abstract class ScreenDriver {

    protected SymbolShortcuts2 activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the main screen from an intent, as the launcher or a restart does. */
    protected void start(Intent intent) {
        activity = (SymbolShortcuts2) Robolectric.buildActivity(SymbolShortcuts2.class, intent).setup().get();
    }

    protected void drawer(String item) {
        activity.menu.performIdentifierAction(activity.layoutID.get(item), 0);
    }

    protected Menu optionsMenu() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    protected void options(int item) {
        optionsMenu().performIdentifierAction(item, 0);
    }

    /** Taps the tile whose data line starts with the given text; returns the dialog it opens. */
    protected AlertDialog tap(String lineStart) {
        List<String> lines = activity.event.endsWith("keyboard_layout") ? SymbolShortcuts2.ArrayOfName
                : activity.event.equals("history") ? SymbolShortcuts2.ArrayOfHistoryName : activity.symbolsList;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith(lineStart)) {
                activity.gridview.performItemClick(null, i, 0);
                return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            }
        }
        throw new AssertionError("no tile " + lineStart + " in " + lines);
    }

    protected void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the key, then Remove, then Remove this (BUTTON_NEUTRAL) or Remove group (BUTTON_POSITIVE). */
    protected void remove(String lineStart, int which) {
        click(tap(lineStart), DialogInterface.BUTTON_NEGATIVE);
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), which);
    }

    protected int stored(String database) {
        return new DatabaseHandler(activity, database).getContactsCount();
    }

    /** Long-presses the tile at from and drops it on the tile at to. */
    protected void drag(int from, int to) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.gridview;
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(from), from, 0);
        grid.getChildAt(to).dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, null, null, null, null, true));
    }
}
