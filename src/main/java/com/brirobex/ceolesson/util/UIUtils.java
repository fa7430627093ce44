/*
 * Helpers, almost all static, for common Android UI tasks: resource lookups through the
 * application context, density and font-scale unit conversion, text paint flags, soft keyboard
 * control, Base64 conversion of bitmaps and files, a mobile number pattern check and a network
 * check. The context-free methods go through getContext and getResources, while others take an
 * explicit Context or Activity. The methods do not share state and can be called in any order.
 */
package com.brirobex.ceolesson.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brirobex.ceolesson.CEOLessonApplication;

import app.common.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class UIUtils {
	// 返回上下文
	public static Context getContext() {
		return CEOLessonApplication.getmAppContext();
	}

	// 返回resource对象
	public static Resources getResources() {
		return getContext().getResources();
	}

	// 返回包名
	public static String getPackageName() {
		return getContext().getPackageName();

	}
	/**
	 * 视频缩略图获取
	 * @param videoPath
	 * @param width
	 * @param height
	 * @param kind
	 * @return
     */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
										   int kind) {
		Bitmap bitmap = null;
	// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// OPTIONS_RECYCLE_INPUT recycles the full-size frame after scaling, so only the returned
		// bitmap stays usable.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	// 关联r下面的任意资源id，获取string文件
	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	// 返回string文件
	public static String[] getStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	// dip转换成px
	public static int dip2Px(int dip) {
		// 获取手机的像素密度
		float density = getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 2.75 gives
		// 27.5 + 0.5 = 28 px.
		return (int) (dip * density + 0.5f);

	}

	// px转换成dip
	public static int px2Dip(int px) {
		// 获取手机的像素密度
		float density = getResources().getDisplayMetrics().density;

		// Rounds the same way: 100 px at density 2.75 gives 36.36 + 0.5, which truncates to 36
		// dip.
		return (int) (px / density + 0.5f);
	}
	public static String getKm(String longe){
		// Divides by 10 and rounds, then divides by 100, which is a division by 1000 kept to two
		// decimals: "12345" gives 1235, then 12.35, formatted as "12.35". Non-numeric or null
		// input throws.
		long round = Math.round(Double.parseDouble(longe)/10d);
		double v = round / 100.0d;
		DecimalFormat df=new DecimalFormat("0.00");//格式化小数
		String s= df.format(v);//返回的是String类型
		return s;
	}

	/**
	 * px转换为sp
	 *
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, so the user's font size setting affects the result, with the same
		// half-up rounding as px2Dip.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * sp转换为px
	 *
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 获取色值
	 *
	 * @param color
	 * @return
	 */
	public static int getColor(int color) {
		return getResources().getColor(color);
	}

	/**
	 * 设置下划线
	 *
	 * @param tv
	 */
	public static void setUnderLine(TextView tv) {
		// setFlags replaces every paint flag, so anti-aliasing has to be set again afterwards.
		// Calling setDeleteLine later removes the underline.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv.getPaint().setAntiAlias(true);// 抗锯齿
	}
	/**
	 * 设置中划线
	 *
	 * @param tv
	 */
	public static void setDeleteLine(TextView tv) {
		tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv.getPaint().setAntiAlias(true);// 抗锯齿
	}
	public static void hideInputMethod(Activity ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the window of the given view, so that view must be attached
		// to a window.
		if (imm.isActive() ) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}
	public static void hideInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		View focus = activity.getCurrentFocus();
		// Nothing happens when no view has focus, because there is no window token to hide the
		// keyboard from.
		if (isOpen && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void showInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// With no focused view, this toggles the keyboard instead: it shows if hidden and
			// hides if shown.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}



    public  static  boolean isMobile(String mobiles){
		if (TextUtils.isEmpty(mobiles)){
			return false;
		}
		// matches requires the whole string to fit: 11 digits, the first 1 and the second 3–9. A
		// string starting "12" or one with 10 digits fails.
		return mobiles.matches("[1][3-9]\\d{9}");
    }

	public String bitmaptoString(Bitmap bitmap){

		//将Bitmap转换成字符串
		String string=null;
		ByteArrayOutputStream bStream=new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. DEFAULT Base64 adds line
		// breaks, which stringtoBitmap's DEFAULT decode accepts.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes=bStream.toByteArray();
		string= Base64.encodeToString(bytes,Base64.DEFAULT);
		return string;

	}

	public static Bitmap stringtoBitmap(String string){
		//将字符串转换成Bitmap类型
		Bitmap bitmap=null;
		try {
			byte[] bitmapArray;
			bitmapArray= Base64.decode(string, Base64.DEFAULT);
			// Returns null when the decoded bytes are not an image. Malformed Base64 is caught and
			// also ends in null.
			bitmap=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	/**
	 *  获取状态栏高度
	 * */
	public static int getStatusBarHeight(Context context){
		int statusBarHeight = 0;
		//获取status_bar_height资源的ID
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The platform status_bar_height dimension is looked up by name. If it does not exist, the
		// identifier is 0 and the height stays 0.
		if (resourceId > 0) {
			//根据资源ID获取响应的尺寸值
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}


	public static boolean base64ToFile(String base64, String path) {
		boolean flag = false;
		byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] < 0) {
				buffer[i] += 256;
			}
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(buffer);
			out.flush();
			out.close();
			// true only after the write, flush and close all succeed. A missing directory or a
			// write error leaves it false.
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(out);
		}
		return flag;
	}
	public static String imageToBase64(String path){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		FileInputStream fis = null;
		String encodeStr=null;
		byte[] data=null;
		try{
			fis = new FileInputStream(path);
			// The whole file is read into one buffer sized from available(), and the result is
			// null for an empty path or any IOException.
			data = new byte[fis.available()];
			fis.read(data);
			encodeStr= Base64.encodeToString(data, Base64.DEFAULT);
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return encodeStr;
	}

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// 判断NetworkInfo对象是否为空
			if ((activeNetworkInfo != null) && (activeNetworkInfo.isAvailable()))
				return true;
		}
		return false;
	}

	/**
	 * 当前字符串是否为空
	 *
	 * @param str 当前字符串
	 * @return 如果是就返回true 否则返回false
	 */
	public static boolean isEmpty(String str) {
		// Also treats the literal text "null" as empty, for example a null value that was written
		// out as a string.
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

}
