/*
 * Runs a runnable on the view's next animation frame on API 16 and later, otherwise after a 16 ms
 * delay.
 */
package view.util;

import android.os.Build;
import android.view.View;

public class ViewUtils {

    public static void postOnAnimation(View view, Runnable runnable) {
        int version = Build.VERSION.SDK_INT;
        if(version >= 16) {
            view.postOnAnimation(runnable);
        } else {
            view.postDelayed(runnable, 16L);
        }

    }
}
