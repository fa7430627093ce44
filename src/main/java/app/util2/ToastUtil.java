/*
 * Shows short or long messages, only on the main thread, choosing once per process between the
 * system Toast and CustomToast. The first toast checks whether the app may post notifications and
 * caches the choice in displayMode for every later toast; the text comes from the message argument
 * or, when that is null, from a string resource.
 */
package app.util2;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import k.auth.ActivityStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastUtil {
	/**
	 * -1 until the first toast, then 0 for the system Toast or 1 for CustomToast.
	 */
	public static int displayMode = -1;

	/**
	 * 判断用户Application是否开启"通知管理"
	 * 
	 * @return false 未开启 true 开启
	 */
	public static boolean areNotificationsEnabled(Context context) {
		// 4.4之前默认开启
		if (Build.VERSION.SDK_INT < 19)
			return true;
		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		// 开启为MODE为0
		try {
			Class<?> appOpsCls = Class.forName(AppOpsManager.class.getName());
			Class<?>[] param = new Class<?>[3];
			param[0] = int.class;
			param[1] = int.class;
			param[2] = String.class;
			Method checkOpMethod = appOpsCls.getMethod("checkOpNoThrow", param);
			// The operation code is read through reflection; the field is static, so the object
			// passed to getInt is ignored. Any reflection failure falls through to returning true.
			Field opField = appOpsCls.getDeclaredField("OP_POST_NOTIFICATION");
			int OP_POST_NOTIFICATION = opField.getInt(Integer.class);
			int mode = (Integer) checkOpMethod.invoke(mAppOps, OP_POST_NOTIFICATION, uid, pkg);
			return (mode == AppOpsManager.MODE_ALLOWED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Only clears CustomToast's static references, so the next custom toast builds a fresh
	 * instance.
	 */
	public static void dismiss() {
		CustomToast.release();
	}

	public synchronized static void showLongToast(Context context, int resId, String msg) {
		// Calls from other threads are dropped without showing anything.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}

		if (msg == null) {
			try {
				// When the lookup fails, for example resId 0 from showLongMessage with null text,
				// nothing is shown.
				msg = context.getResources().getString(resId);
			} catch (Exception e) {
				return;
			}
		}
		if (displayMode == -1) {
			displayMode = areNotificationsEnabled(context) ? 0 : 1;
		}
		if (displayMode == 1) { // 未开启通知时使用自定义Toast
			// CustomToast needs an Activity, so a non-Activity context is replaced by whatever
			// ActivityStack.peek() returns.
			context = context instanceof Activity ? context : ActivityStack.peek();
			CustomToast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public static void showLongMessage(Context context, String msg) {
		showLongToast(context, 0, msg);
	}

	public synchronized static void showShortToast(Context context, int resId, String msg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		if (msg == null) {
			try {
				msg = context.getResources().getString(resId);
			} catch (Exception e) {
				return;
			}
		}
		if (displayMode == -1) {
			displayMode = areNotificationsEnabled(context) ? 0 : 1;
		}
		if (displayMode == 1) { // 未开启通知时使用自定义Toast
			context = context instanceof Activity ? context : ActivityStack.peek();
			CustomToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			// Unlike the long variant, this system toast is built on the application context.
			Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public static void showShortResource(Context context, int resId) {
		showShortToast(context, resId, null);
	}

	public static void showShortMessage(Context context, String msg) {
		showShortToast(context, 0, msg);
	}

}
