/*
 * Hands out view ids: the platform generator on API 17 and above, otherwise a process-wide atomic
 * counter starting at 1.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    public ViewIdGenerator() {
    }

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17 ) {
            int result;
            do {
                result = sNextGeneratedId.get();
                int newValue = result + 1;
                // wrap around before reaching the range reserved for aapt-generated ids
                if(newValue > 16777215) {
                    newValue = 1;
                }

                // compareAndSet fails if another thread moved the counter first, and the loop then
                // retries with the fresh value. So each successful step hands out a distinct
                // value.
                if(sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            } while(true);
        } else{
            return View.generateViewId();
        }
    }


}
