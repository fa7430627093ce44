/*
 * Detects the MIUI system and reads its version from a system property looked up through
 * reflection.
 */
package app.util2;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class MiuiUtil {
	/**
	 * @return 如果是小米MIUI系统则返回MIUI系统版本号,否则返回空.
	 */
	public static String getMiuiVersion() {
		if (isMiui()) {
			return getSystemProperty("ro.miui.ui.version.name", null);
		} else {
			return "";
		}
	}

	public static String getSystemProperty(String propName, String defaultValue) {
		String value = defaultValue;
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// get is static, so the receiver passed to invoke is ignored; on any failure the
			// default is returned and the stack trace printed.
			value = (String) (get.invoke(c, propName, defaultValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static boolean isMiui() {
		return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", null));
	}
}
