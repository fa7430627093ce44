/*
 * Writes messages to the Android log at a chosen level, only when Config.isLogEnabled is set. Each
 * level method delegates to logMessage, which splits the text into pieces of at most 4000
 * characters and logs every piece under the same tag and level.
 */
package app.util2;

import android.util.Log;

import k.auth.Config;

import java.util.ArrayList;

public class LogUtil {
	/**
	 * 日志级别
	 *
	 */
	public enum LogLevel {
		V, D, I, W, E
	}

	public static void debug(String tag, String msg) {
		logMessage(tag, msg, LogLevel.D);
	}

	public static void error(String tag, String msg) {
		logMessage(tag, msg, LogLevel.E);
	}

	public static void info(String tag, String msg) {
		logMessage(tag, msg, LogLevel.I);
	}

	public static void logMessage(String tag, String msg, LogLevel loglevel) {
		if (Config.isLogEnabled) {

			// A null message yields null here, and each level then logs a fixed placeholder line
			// instead.
			ArrayList<String> arr = splitLongMessage(msg);

			switch (loglevel) {
			case V:
				if (null == arr) {
					Log.v(tag, "The log message is null.");
				} else {
					for (String message : arr) {
						Log.v(tag, message);
					}
				}
				break;
			case W:
				if (null == arr) {
					Log.w(tag, "The log message is null.");
				} else {
					for (String message : arr) {
						Log.w(tag, message);
					}
				}

				break;
			case D:
				if (null == arr) {
					Log.d(tag, "The log message is null.");
				} else {
					for (String message : arr) {
						Log.d(tag, message);
					}
				}

				break;
			case I:
				if (null == arr) {
					Log.i(tag, "The log message is null.");
				} else {
					for (String message : arr) {
						Log.i(tag, message);
					}
				}

				break;
			case E:
				if (null == arr) {
					Log.e(tag, "The log message is null.");
				} else {
					for (String message : arr) {
						Log.e(tag, message);
					}
				}
				break;
			}
		}
	}

	/**
	 * 打印console信息(System.out.println)
	 */
	public static void printToConsole(Object message) {
		// Goes to standard output rather than the Android log, under the same switch.
		if (Config.isLogEnabled) {
			System.out.println(message);
		}
	}

	/**
	 * 拆分长Log
	 */
	public static ArrayList<String> splitLongMessage(String msg) {
		ArrayList<String> list = null;
		String append = null;
		if (null != msg) {
			int msgLenght = msg.length();
			// Example: 9500 characters give 2 full segments and a remainder of 1500, so three
			// pieces: 0 to 4000, 4000 to 8000, 8000 to 9500. Exactly 8000 gives two pieces and no
			// remainder; an empty string gives one empty piece.
			int logSegmentCount = msgLenght / 4000;
			int remainCount = msgLenght % 4000;
			list = new ArrayList<String>();
			if (logSegmentCount == 0) {
				list.add(msg);
			} else {
				for (int i = 0; i < logSegmentCount; i++) {
					append = msg.substring(i * 4000, (i + 1) * 4000);
					list.add(append);
				}
				if (remainCount != 0) {
					append = msg.substring(logSegmentCount * 4000, msgLenght);
					list.add(append);
				}
			}
		}
		// Null only when msg is null.
		return list;
	}

	/**
	 * 打印低级别信息
	 */
	public static void verbose(String tag, String msg) {
		logMessage(tag, msg, LogLevel.V);
	}

	/**
	 * 警告级别
	 */
	public static void warn(String tag, String msg) {
		logMessage(tag, msg, LogLevel.W);
	}

}
