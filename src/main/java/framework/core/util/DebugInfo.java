/*
 * Builds two plain-text reports from a Context: getSummary gives the package, its version and the
 * device on one line, and getDetails gives display, system memory and heap figures on separate
 * lines. Both read platform values on each call and keep no state.
 */
package framework.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/** Texts about the app and the device for the debug log. */
public class DebugInfo {

    /** Package, version, device and Android release, on one line. */
    public static String getSummary(Context context) {
        String version = "?";
        try {
            // getPackageInfo throws when the package name is not known to the package manager. The
            // catch covers that case, so the summary still comes out with "?" as the version.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            // not installed as a package: version stays unknown
        }
        return context.getPackageName() + " " + version + " on " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** Display, memory and heap figures, one per line. */
    public static String getDetails(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        StringBuilder out = new StringBuilder();
        out.append("display: ").append(dm.widthPixels).append('x').append(dm.heightPixels)
                .append(" @").append(dm.densityDpi).append("dpi\n");
        // getSystemService may return null, so the memory line is skipped rather than failing the
        // whole report.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mem);
            // Shifting right by 20 divides by 1,048,576, turning bytes into whole MB rounded down;
            // for example, 3,221,225,472 bytes prints as 3072.
            out.append("memory: ").append(mem.availMem >> 20).append(" MB free of ").append(mem.totalMem >> 20)
                    .append(" MB, low: ").append(mem.lowMemory).append('\n');
        }
        Runtime rt = Runtime.getRuntime();
        // Used heap is the memory the VM has claimed minus the free part of it. maxMemory is the
        // ceiling the heap may grow to.
        out.append("heap: ").append((rt.totalMemory() - rt.freeMemory()) >> 20).append(" MB used of ")
                .append(rt.maxMemory() >> 20).append(" MB");
        return out.toString();
    }
}
