/*
 * Reads Android system properties through reflection on the hidden SystemProperties class. isMiui
 * and getMiuiVersion use one version-name property: isMiui reports whether it is non-empty, and
 * getMiuiVersion returns its value or an empty string.
 */
package app.filemanager;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class MiuiUtils {

    public static boolean isMiui() {
        String miui_version = getSystemProperty("ro.miui.ui.version.name", null);
        return !TextUtils.isEmpty(miui_version);
    }

    public static String getMiuiVersion() {
        if (isMiui()) {
            String miui_version = getSystemProperty("ro.miui.ui.version.name", null);
            return miui_version;
        } else {
            return "";
        }
    }

    public static String getSystemProperty(String propName, String defaultValue) {

        String value = defaultValue;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The Class object is passed as the receiver, which invoke ignores for a static
            // method. Any reflection failure is printed, and the default value is returned.
            value = (String) (get.invoke(c, propName, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;

    }

}
