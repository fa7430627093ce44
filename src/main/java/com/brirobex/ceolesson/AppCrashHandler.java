/*
 * Process-wide crash handler that, once init is called, receives every uncaught exception. On a
 * crash it gathers app version, device fields and the stored user id into a shared map, appends
 * them with a timestamp and full stack traces to a log file in internal storage, uploads that text
 * through the application object when Config.isLogEnabled is false, and reports the throwable to
 * Umeng. It then shows a toast from a helper thread, waits five seconds and kills the process. The
 * single instance comes from a static field initialised when the class loads.
 */
package com.brirobex.ceolesson;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import k.auth.Config;
import app.util2.AppInfo;
import app.util2.PrefsUtil;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告. 需要在Application中注册，为了要在程序启动器就监控整个程序。
 *
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
	
	
	public static String TAG = "AppCrashHandler";
	// 程序的Context对象
	private Context mContext;
	// 用来存储设备信息和异常信息
	private Map<String, String> infos = new HashMap<String, String>();
	
	/** 保证只有一个CrashHandler实例 */
	private AppCrashHandler() {
		
	}
	
	private String logPath;//log日志存放路径
	
	/**
	 * Returns the path with a trailing slash, creating the directory first if needed, so callers
	 * can append a file name directly.
	 */
	public static final String getCrashFileDir(Context context) {
		String mPatch = context.getFilesDir().getPath() + "/Crash/";
		File lectureFile = new File(mPatch);
		if (!lectureFile.exists()) {
			lectureFile.mkdirs();
		}
		
		return mPatch;
	}
	
	/** 获取CrashHandler实例 ,单例模式 */
	public static AppCrashHandler getInstance() {
		return mInstance;
	}
	
	/**
	 * 初始化
	 *
	 * @param context
	 */
	public void init(Context context) {
		// Stores the application context; uploadExceptionToServer later casts it to
		// CEOLessonApplication.
		mContext = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		//收集错误的信息
		collectDeviceInfo(mContext);
		// 保存日志文件;返回错误信息
		String error = saveCrashInfoFile(throwable);
		// 上传到服务器
		uploadExceptionToServer(error);
		//上传到Umeng
		MobclickAgent.reportError(mContext, throwable);
		// 输出错误栈信息
		String msg = throwable.getMessage();
		Log.e("AppCrashHandler: ",msg + "\n" + throwable);
		//提示信息
		new Thread() {
			public void run() {
				// The toast needs a looper on its thread, so this helper thread prepares and runs
				// its own.
				Looper.prepare();
				Toast.makeText(mContext, "很抱歉，应用程序出错啦，即将关闭！", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		
		//延迟关闭，给用户提示信息
		try {
			// The five-second pause gives the toast time to show before the process is killed.
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	/**
	 * 收集设备参数信息
	 *
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		// Fallback used when the version lookup throws NameNotFoundException.
		String versionName = "1.0.0";
		try {
			versionName = AppInfo.getVersionName(mContext);
			
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		infos.put("versionName", versionName);
		infos.put("MANUFACTURER", Build.MANUFACTURER);
		infos.put("MODEL", Build.MODEL);
		infos.put("Android_Version", String.valueOf(Build.VERSION.SDK_INT));
	}
	
	/**
	 * 保存错误信息到文件中
	 *
	 * @param throwable
	 * @return 返回错误信息
	 */
	private String saveCrashInfoFile(Throwable throwable) {
		StringBuffer sb = new StringBuffer();
		try {
			
			String uid = PrefsUtil.getString2(mContext, "userId");
			if (!TextUtils.isEmpty(uid)) {
				// Only a non-empty user id is recorded; otherwise any uid from an earlier crash
				// stays in the map.
				infos.put("uid", uid);
			}
			String time = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat formatter = new SimpleDateFormat(time);
			sb.append(formatter.format(new Date()) + "\n");
			
			for (Map.Entry<String, String> entry : infos.entrySet()) {
				sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
				
			}
			
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			throwable.printStackTrace(printWriter);
			Throwable cause = throwable.getCause();
			// Each cause in the chain also gets its own full trace printed after the main one.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.flush();
			printWriter.close();
			
			sb.append(writer.toString());
			
			String logString = sb.toString();
			
			writeFile(logString);
			
			return logString;
			
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
			sb.append("an error occured while writing file...\r\n");
			
		}
		// Null is returned when building or writing the log fails, and uploadExceptionToServer
		// then skips the upload.
		return null;
	}
	
	/**
	 * 将异常发送出错误报告
	 * @param errorInfo
	 */
	private void uploadExceptionToServer(String errorInfo) {
		Log.e("AppCrashHandler","uploadExceptionToServer error = " + errorInfo);
		if (errorInfo == null) {
			return;
		}
		if (errorInfo.length() == 0) {
			return;
		}
		
		// Upload happens only when log output is disabled in Config.
		if(!Config.isLogEnabled){
			((CEOLessonApplication)mContext).upload_logErr(errorInfo);
		}
	}
	
	private void writeFile(String log) throws Exception {
		String crashDir = getCrashFileDir(mContext);
		File lectureFile = new File(crashDir, "crash_log.txt");
		if (!lectureFile.exists()) {
			lectureFile.createNewFile();
		}
		
		// Opened in append mode, so each crash adds to crash_log.txt instead of replacing it.
		FileOutputStream fos = new FileOutputStream(crashDir + "crash_log.txt", true);
		fos.write(log.getBytes());
		fos.flush();
		fos.close();
	}
	
	/** 保证只有一个CrashHandler实例 */
	private static AppCrashHandler mInstance = new AppCrashHandler();
}
