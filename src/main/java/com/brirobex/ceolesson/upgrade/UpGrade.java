/*
 * Shows upgrade prompts as custom dialogs, then either downloads the new package in-process or
 * hands the download to a service, and finally opens the system installer on the saved file.
 * alertmust starts the in-process path. Its OK button opens a progress dialog and calls downFile,
 * whose worker thread posts what-codes 0 to 3 to mHandler. The handler updates the bar on the main
 * thread or calls update, showerr or showcancel. update stores the saved directory, file name and
 * full path in preferences, where alertmust_2 and alert3 later read them to install without
 * downloading again. The Context given to the constructor is cast to Activity for the isFinishing
 * checks and finish, so it has to be one.
 */
package com.brirobex.ceolesson.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k.auth.BaseEntity;
import app.util2.PrefsUtil;
import app.util2.StorageUtil;
import app.util2.ToastUtil;

public class UpGrade extends BaseEntity {
	private static String APPNAME;
	private static String URL;
	public static boolean isCheckUpGrade = true;

	private ProgressDialog pBar;
	private TextView currentText;
	private ProgressBar progressBar;
	private String version,saveappdir;
	private AlertDialog.Builder ab;
	private AlertDialog dlg;
	private Context mContext;
	/**
	 * Shared between the UI thread and the download thread: 0 idle, 1 downloading, 2 cancel
	 * requested from the back key. The thread resets it to 0 when it acts on a cancel.
	 */
	private int downstate = 0;


	private OnUpdateClickListener mListener;

	public UpGrade(Context context) {
		mContext = context;
		if (Build.VERSION.SDK_INT >= 18) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
	}
	
	public void setmListener(OnUpdateClickListener mListener) {
		this.mListener = mListener;
	}



	/**
	 * Runs on the thread that created this object, so messages from the download thread can touch
	 * the views here. Nothing happens until the progress dialog pBar exists.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pBar != null) {
				int totalSize = msg.arg1;
				progressBar.setMax(100);
				switch (msg.what) {
				// 检测软件下载中的状态显示进度条
				case 0:
					// Percent is bytes read (arg2) over content length (arg1). For example, 2048
					// of 8192 gives 25. A length of 0 or -1 (unknown) shows 0.
					int per = totalSize > 0 ? (int) ((msg.arg2 * 1.0f / totalSize) * 100) : 0;
					progressBar.setProgress(per);
					currentText.setText("进度" + per + "%");
					break;
				// 检测软件下载以好的情况
				case 1:
					// what 1 is sent only after the whole stream was written, 2 after any
					// exception in the thread, and 3 after a back-key cancel.
					update();
					break;
				case 2:
					showerr();
					break;
				case 3:
					showcancel();
					break;

				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Colours black the first match of a line ending in "版本" plus its newline; for "V2版本\n修复问题"
	 * that is "V2版本\n". Because '.' does not cross newlines, the last line, which has no trailing
	 * newline, is never coloured.
	 */
	private void dealWithUpgradeText(TextView tv) {
		String p = ".*版本\n";
		Pattern pattern = Pattern.compile(p);
		Matcher matcher = pattern.matcher(tv.getText());
		if (matcher.find()) {
			SpannableStringBuilder style = new SpannableStringBuilder(tv.getText());
			ForegroundColorSpan color = new ForegroundColorSpan(0xFF000000);
			style.setSpan(color, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(style);
		}
	}

	/**
	 * Forced-upgrade dialog that neither the back key nor an outside touch closes. The user must
	 * choose upgrade, which downloads in-app, or cancel, which finishes the activity. Any
	 * exception is only printed, for example from an info string shorter than two characters.
	 */
	public void alertmust(String info, String newversion, String apkurl) {

		try {
			int lastposition = apkurl.lastIndexOf("/");
			APPNAME = apkurl.substring(lastposition + 1);
			URL = apkurl.substring(0, lastposition + 1);
			// This return comes after APPNAME and URL are already reassigned, so a second call
			// while the dialog is showing still changes the download target.
			if (dlg != null && dlg.isShowing()) {
				return;
			}
			// Avoids showing a window on an activity that is going away.
			if (((Activity) mContext).isFinishing()) {
				return;
			}
			dlg = new AlertDialog.Builder(mContext, R.style.upgradealert).create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);

			dlg.show();
			Window window = dlg.getWindow();
			window.setWindowAnimations(R.style.dialog_style);
			window.setContentView(R.layout.dialog_upgrade);
			TextView txt_1 = (TextView) window.findViewById(R.id.textview_1);
			TextView txt_2 = (TextView) window.findViewById(R.id.textview_2);
			TextView sizetxt = (TextView) window.findViewById(R.id.sizetxt);

			sizetxt.setText("V" + newversion);

			// info is read as a bracketed list such as ["修复A","优化B"]. The outer characters are
			// dropped, the rest is split on commas, and each item loses its first and last
			// character, giving "修复A\n优化B". Every item but the last is followed by a newline.
			info = info.substring(1, info.length() - 1);
			String[] proinfo = info.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < proinfo.length; i++) {
				info = proinfo[i];
				// Items of fewer than two characters are kept as they are.
				if (info.length() >= 2) {
					info = info.substring(1, info.length() - 1);
				}
				if (i == proinfo.length - 1) {
					sb.append(info);
				} else {
					sb.append(info + "\n");
				}
			}
			txt_1.setText(sb.toString());

			txt_2.setText("必须升级到最新的软件版本，是否立即升级？");

			dealWithUpgradeText(txt_1);
			Button okbtn = (Button) window.findViewById(R.id.okbtn);
			Button cancelbtn = (Button) window.findViewById(R.id.cancelbtn);
			okbtn.setText("升级");
			okbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
					// Because the dialog is made non-cancelable below, the back key does not close
					// it. It only turns an active download (1) into a cancel request (2), which
					// the worker thread picks up.
					pBar = new ProgressDialog(mContext, R.style.upgradealert) {
						@Override
						public void onBackPressed() {
							super.onBackPressed();
							if (downstate == 1) {
								downstate = 2;
							}
						}

					};
					pBar.show();
					Window w = pBar.getWindow();
					w.setWindowAnimations(R.style.dialog_style);
					w.setContentView(R.layout.dialog_upgrade_progress);
					w.setBackgroundDrawable(null);
					progressBar = (ProgressBar) w.findViewById(R.id.progress);
					currentText = (TextView) w.findViewById(R.id.progress_number);
					pBar.setCancelable(false);
					// The views must be looked up before this call, since the worker's first
					// progress message writes to progressBar and currentText.
					downFile(URL + APPNAME);
					if (mListener != null) {
						mListener.onUpdateClick();
					}
				}
			});
			cancelbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
					// Declining a forced upgrade closes the activity.
					finish();

				}
			});
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Forced-install variant for a package already on disk. OK installs from the directory and
	 * file name that update stored, and cancel finishes the activity. It downloads nothing and
	 * leaves APPNAME unchanged.
	 */
	public void alertmust_2(String info, String newversion) {
		try {
			if (dlg != null && dlg.isShowing()) {
				return;
			}
			if (((Activity) mContext).isFinishing()) {
				return;
			}
			dlg = new AlertDialog.Builder(mContext, R.style.upgradealert).create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);

			dlg.show();
			Window window = dlg.getWindow();
			window.setWindowAnimations(R.style.dialog_style);
			window.setContentView(R.layout.dialog_upgrade);
			TextView txt_1 = (TextView) window.findViewById(R.id.textview_1);
			TextView txt_2 = (TextView) window.findViewById(R.id.textview_2);
			TextView sizetxt = (TextView) window.findViewById(R.id.sizetxt);

			sizetxt.setText("V" + newversion);

			info = info.substring(1, info.length() - 1);
			String[] proinfo = info.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < proinfo.length; i++) {
				info = proinfo[i];
				if (info.length() >= 2) {
					info = info.substring(1, info.length() - 1);
				}
				if (i == proinfo.length - 1) {
					sb.append(info);
				} else {
					sb.append(info + "\n");
				}
			}
			txt_1.setText(sb.toString());

			txt_2.setText("已经下载好最新版本，必须安装最新版本才能使用，是否立即安装？");

			dealWithUpgradeText(txt_1);
			Button okbtn = (Button) window.findViewById(R.id.okbtn);
			Button cancelbtn = (Button) window.findViewById(R.id.cancelbtn);
			okbtn.setText("安装");
			okbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
					String filePath = PrefsUtil.getString2(mContext, "saveappdir");
					String fileName = PrefsUtil.getString2(mContext, "saveappname");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(filePath, fileName)),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

				}
			});
			cancelbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
					finish();

				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called on the main thread once the download finished; the version comes from the
	 * application's init info. The download thread sets saveappdir before it sends what 1, so it
	 * is filled in here.
	 */
	public void update() {
		version = ((CEOLessonApplication) mContext.getApplicationContext()).getSysInitInfo().getSys_last_version();
		// alertmust_2 later reads the "saveappdir" and "saveappname" keys, and alert3 reads
		// "loadnewversionpath".
		PrefsUtil.putString2(mContext, "loadversion", version);
		PrefsUtil.putString2(mContext, "saveappdir", saveappdir);
		PrefsUtil.putString2(mContext, "saveappname", APPNAME);
		PrefsUtil.putString2(mContext, "loadnewversionpath", saveappdir + APPNAME);
		// The progress dialog is closed before the installer starts.
		pBar.cancel();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(saveappdir, APPNAME)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void showerr() {
		pBar.cancel();
		ToastUtil.showShortMessage(mContext,"下载出错");
	}

	public void showcancel() {
		// Removes the partly written package left by a cancelled download.
		File apkfile = new File(saveappdir, APPNAME);
		if (apkfile.exists()) {
			apkfile.delete();
		}
		pBar.cancel();
		ToastUtil.showShortMessage(mContext,"更新已取消");
	}

	private void finish() {
		((Activity) mContext).finish();
	}






	/**
	 * 升级下载
	 */
	public void downFile(final String url) {
		((CEOLessonApplication) mContext.getApplicationContext()).stopdownloadapk();
		// Network and file I/O run on a worker thread, and results reach the UI only through
		// mHandler.
		new Thread() {
			public void run() {
				InputStream is = null;
				RandomAccessFile fos = null;
				try {
					// Set before connecting, so a back press during the connect (up to the
					// 8-second timeout) already counts as a cancel and is checked right after
					// connect.
					downstate = 1;
					java.net.URL u = new java.net.URL(url);
					URLConnection conn = u.openConnection();
					conn.setConnectTimeout(8000);
					conn.connect();
					if (downstate == 2) {
						downstate = 0;
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						mHandler.sendMessage(msg);
						return;
					}
					is = conn.getInputStream();
					// This is -1 when the server sends no length, which the handler shows as 0%.
					int totalSize = conn.getContentLength();
					int downLoadFileSize = 0;
					if (is != null) {
						saveappdir = StorageUtil.getAppDataDir(mContext);
						File dir = new File(saveappdir);
						if (!dir.exists()) {
							dir.mkdir();
						}
						// The old file is deleted first because RandomAccessFile does not
						// truncate. Otherwise bytes from a longer earlier package would remain at
						// the end.
						File apkfile = new File(saveappdir, APPNAME);
						if (apkfile.exists()) {
							apkfile.delete();
						}
						// Mode "rwd" makes every write of file content reach the storage device
						// before the call returns.
						fos = new RandomAccessFile(apkfile, "rwd");
						byte[] buf = new byte[4096];
						int ch = -1;
						// Each read of up to 4096 bytes produces one progress message carrying the
						// total and the running byte count.
						while ((ch = is.read(buf)) != -1) {
							fos.write(buf, 0, ch);
							Message msg = mHandler.obtainMessage();
							msg.arg1 = totalSize;
							msg.what = 0;
							downLoadFileSize += ch;
							msg.arg2 = downLoadFileSize;
							mHandler.sendMessage(msg);
							// Cancel is checked after each chunk. The streams are closed here and
							// the method returns, skipping the cleanup below.
							if (downstate == 2) {
								downstate = 0;
								is.close();
								fos.close();
								Message msg1 = mHandler.obtainMessage();
								msg1.what = 3;
								mHandler.sendMessage(msg1);
								return;
							}
						}
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any failure while connecting, reading or writing ends in what 2, which calls
					// showerr.
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}

				// Reached after success or error, and closes whatever was opened.
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null)
						fos.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Optional-upgrade dialog that the user can dismiss. textview_2 is hidden, and OK passes the
	 * full apkurl and version to the download service instead of downloading here.
	 */
	public void alert2(DialogInterface.OnClickListener checkClickLinstener, String info, String newversion,
			String apkurl, final String version) {
		int lastposition = apkurl.lastIndexOf("/");
		APPNAME = apkurl.substring(lastposition + 1);
		URL = apkurl.substring(0, lastposition + 1);
		dlg = new AlertDialog.Builder(mContext).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.dialog_style);
		window.setContentView(R.layout.dialog_upgrade);
		TextView textview_1 = (TextView) window.findViewById(R.id.textview_1);
		TextView textview_2 = (TextView) window.findViewById(R.id.textview_2);
		TextView sizetxt = (TextView) window.findViewById(R.id.sizetxt);

		sizetxt.setText("V" + newversion);

		info = info.substring(1, info.length() - 1);
		String[] proinfo = info.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < proinfo.length; i++) {
			info = proinfo[i];
			if (info.length() >= 2) {
				info = info.substring(1, info.length() - 1);
			}
			if (i == proinfo.length - 1) {
				sb.append(info);
			} else {
				sb.append(info + "\n");
			}
		}
		textview_1.setText(sb.toString());

		textview_2.setVisibility(View.GONE);

		dealWithUpgradeText(textview_1);
		Button okbtn = (Button) window.findViewById(R.id.okbtn);
		Button cancelbtn = (Button) window.findViewById(R.id.cancelbtn);
		okbtn.setText("升级");
		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				startdownloadservice(apkurl, version);

			}
		});
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * The service receives the link under "url" and the version under "loadversion". The toast
	 * only announces that the download runs in the background.
	 */
	private void startdownloadservice(String urlStr, String versionStr) {
		Intent intent = new Intent(mContext, DownloadServices.class);
		intent.putExtra("url", urlStr);
		intent.putExtra("loadversion", versionStr);
		mContext.startService(intent);

		ToastUtil.showShortMessage(mContext,"正在后台下载，可在状态栏查看进度");
	}

	/**
	 * Optional-install dialog for a package already downloaded. OK opens the installer on the full
	 * path that update stored under "loadnewversionpath", and cancel only closes the dialog.
	 */
	public void alert3(DialogInterface.OnClickListener mUpdateLinstener,
			DialogInterface.OnClickListener mCloseLinstener, String info, String newversion, String apkurl) {
		int lastposition = apkurl.lastIndexOf("/");
		APPNAME = apkurl.substring(lastposition + 1);
		URL = apkurl.substring(0, lastposition + 1);
		dlg = new AlertDialog.Builder(mContext).create();


		dlg.show();
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.dialog_style);
		window.setContentView(R.layout.dialog_upgrade);
		TextView txt_2 = (TextView) window.findViewById(R.id.textview_2);
		TextView txt_1 = (TextView) window.findViewById(R.id.textview_1);
		TextView sizetxt = (TextView) window.findViewById(R.id.sizetxt);

		sizetxt.setText("V" + newversion);

		info = info.substring(1, info.length() - 1);
		String[] proinfo = info.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < proinfo.length; i++) {
			info = proinfo[i];
			if (info.length() >= 2) {
				info = info.substring(1, info.length() - 1);
			}
			if (i == proinfo.length - 1) {
				sb.append(info);
			} else {
				sb.append(info + "\n");
			}
		}
		txt_1.setText(sb.toString());

		txt_2.setText("已经下载好新版本，是否立即安装？");

		dealWithUpgradeText(txt_1);
		Button okbtn = (Button) window.findViewById(R.id.okbtn);
		Button cancelbtn = (Button) window.findViewById(R.id.cancelbtn);
		okbtn.setText("安装");
		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				String path = PrefsUtil.getString2(mContext, "loadnewversionpath");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Called when the user taps upgrade in alertmust, right after downFile has started the worker
	 * thread.
	 */
	public interface OnUpdateClickListener {
		void onUpdateClick();
	}
}
