/*
 * Converts date strings between patterns and formats the current time, using the default locale
 * and time zone.
 */
package app.util2;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	/**
	 * 将日期字符串转换为 dateFormat 格式, 解析失败返回空
	 */
	@SuppressLint("SimpleDateFormat")
	public static String convertDateFormat(String date, String dateFormat) {
		// The input pattern is chosen by length: 16 characters means minutes, 10 means date only,
		// and anything else is parsed with seconds; date must be non-null.
		String format = date.length() == 16 ? "yyyy-MM-dd HH:mm" : (date.length() == 10 ? "yyyy-MM-dd"
				: "yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sf = new SimpleDateFormat(format);
		try {
			Date returnDate = sf.parse(date);
			sf = new SimpleDateFormat(dateFormat);
			return sf.format(returnDate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 获取当前时间Now; 格式怎么写，自己百度;
	 * 
	 * @param formatStr
	 *            yyyy-MM-dd HH:mm or yyyy-MM-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatNow(String formatStr) {
		long time = System.currentTimeMillis();
		Date curDate = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
		return formatter.format(curDate);
	}
}
