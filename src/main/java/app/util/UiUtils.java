/*
 * Display helpers: dp-to-pixel conversion, human-readable file sizes built on formatDecimal, and
 * status bar styling. On API 23 and later, a light status bar gets the platform light flag and,
 * when the MIUI version is 6 or higher, the MIUI dark-mode extra flag set by reflection.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import app.util2.MiuiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class UiUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 格式化精度
     */
    public static String formatDecimal(double num) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);// 设置保留多少位小数
        nf.setRoundingMode(RoundingMode.UP);// 舍入模式：向上
        nf.setGroupingUsed(false);// 不使用分组分隔符
        return nf.format(num);
    }

    /**
     * 根据文件大小  返回 单位(BKM)的字符串
     * @param fileS  文件大小
     * @return String  例：100K 100M 100.1M
     */
    public static String formatSize(long fileS) {

        // The thresholds are 1024 and 1048576 bytes; the kilobyte branch truncates, so 2047 bytes
        // prints "1K".
        if (fileS < (1 << 10))
            return String.valueOf(fileS) + "B";
        else if (fileS < (1 << 20))
            return String.valueOf((fileS >> 10)) + "K";
        else {
            // Megabytes come from truncated kilobytes: 1100000 bytes gives 1074 KB, and 1074 /
            // 1024 = 1.0488 rounds up to "1.1M".
            String res = formatDecimal((fileS >> 10) / 1024d);
            if(res.endsWith(".0")) res = res.substring(0, res.length()-2);
            return res + "M";
        }
    }

    public static boolean setStatusBarDarkMode(Activity activity, boolean darkmode){
        Window window = activity.getWindow();
        if (window != null) {
            // Any reflection failure, such as a window without these MIUI members, is caught, and
            // the method then returns false.
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if(darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static int getStatusBarFlags(Activity activity, int originalFlags, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLight) {
            String version = MiuiUtil.getMiuiVersion();
            // The first character of the version is skipped and the rest is parsed as an integer,
            // so a value such as "V9" qualifies.
            if(!version.isEmpty() && Integer.valueOf(version.substring(1)) >= 6) {
                setStatusBarDarkMode(activity, isLight);
            }
            return originalFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            return originalFlags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
    }
}
