/*
 * Appends text to log files in the app's files directory and can delete the main one. The static
 * block starts one background thread with a handler on its looper. writeLog and clearLog post
 * messages 1 and 2, and the handler turns them into write_file and clear_file calls in posting
 * order. init must store a context first, because until then every file method returns without
 * touching disk. write_file_camera and write_file_pb write to their own files on the caller's
 * thread.
 */
package com.brirobex.ceolesson;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.RandomAccessFile;

import app.util2.StorageUtil;

/**
 * 此类用于写日志，跟是不是弹框没关系
 * 
 */
public class DingHandlerThread {
	/**
	 * Set by init and read by every file method.
	 */
	private static Context globalContext = null;
	private static Handler handler;
	/**
	 * Base name of the main log, stored as fail_log.txt in StorageUtil.getMyFilesDir.
	 */
	public static final String FILENAME = "fail_log";

	public static void clearLog(Context context) {
		Message message = handler.obtainMessage();
		message.what = 2;
		handler.sendMessage(message);
	}

	/**
	 * 清空日志文件，在HandlerThread中执行
	 */
	@SuppressWarnings("unused")
	public static void clear_file() {
		Context context = globalContext;
		if (context == null) {
			return;
		}
		String destDir = StorageUtil.getMyFilesDir(context);
		try {
			File file = new File(destDir, FILENAME + ".txt");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init(Context context) {
		globalContext = context;
	}

	/**
	 * Hands content to the background thread for write_file and returns at once.
	 */
	public static void writeLog(Context context, String content) {
		Message message = handler.obtainMessage();
		message.what = 1;
		message.obj = content;
		handler.sendMessage(message);
	}

	/**
	 * 写日志的函数，在HandlerThread中执行
	 * 
	 * @param content
	 */
	@SuppressWarnings("unused")
	public static void write_file(String content) {
		Context context = globalContext;
		if (context == null) {
			return;
		}
		String destDir = StorageUtil.getMyFilesDir(context);
		try {
			File file = new File(destDir, FILENAME + ".txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			// The "rwd" mode writes each update to the device before write returns. Seeking to the
			// current length makes the write append instead of overwrite, and getBytes uses the
			// platform default charset.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
			raf.seek(file.length());
			raf.write(content.getBytes());
			} finally {
			raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same append as write_file but to camera_fail_log.txt, running on the caller's thread.
	 */
	public static void write_file_camera(String content) {
		Context context = globalContext;
		if (context == null) {
			return;
		}
		String destDir = StorageUtil.getMyFilesDir(context);
		try {
			File file = new File(destDir, "camera_fail_log.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
			raf.seek(file.length());
			raf.write(content.getBytes());
			} finally {
			raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void write_file_pb(String content) {
		Context context = globalContext;
		if (context == null) {
			return;
		}
		String destDir = StorageUtil.getMyFilesDir(context);
		try {
			File file = new File(destDir, "pb_fail_log.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
			raf.seek(file.length());
			raf.write(content.getBytes());
			} finally {
			raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		// A single thread runs queued writes and clears one at a time, so a clear posted after a
		// write runs after it.
		HandlerThread localHandlerThread = new HandlerThread("FileAgent");
		localHandlerThread.start();
		handler = new Handler(localHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 写文件日志
					write_file((String) msg.obj);
					break;
				case 2:
					// 清除日志
					clear_file();
					break;
				default:
					break;

				}
			}
		};
	}
}
