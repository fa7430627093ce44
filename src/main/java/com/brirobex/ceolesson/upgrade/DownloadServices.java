/*
 * Downloads an update APK on a background thread and shows its progress in a notification.
 * onStartCommand builds the notification, starts a DownFileThread and registers a receiver for the
 * cancel action, all only when no thread exists yet. The thread reports back through updateHandler
 * by msg.what: DOWNLOAD_COMPLETE, DOWNLOAD_FAIL or any other value as progress. On completion the
 * service saves the file path and version to prefs, broadcasts success and launches the installer.
 * onDestroy interrupts the thread and unregisters the receiver.
 */
package com.brirobex.ceolesson.upgrade;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.brirobex.ceolesson.R;

import app.util2.PrefsUtil;
import app.util2.StorageUtil;

public class DownloadServices extends Service {

    public MyNotification myNotification;
    /**
     * 下载成功
     */
    private static final int DOWNLOAD_COMPLETE = -2;
    /**
     * 下载失败
     */
    private static final int DOWNLOAD_FAIL = -1;
    public BroadcastReceiver mReceiver;

    public DownFileThread downFileThread;
    public String filePathString;
    public String loadversion;

    // 通知
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    public DownloadServices() {
        Log.i("service", "DownloadServices1");
    }

    /**
     * Only the cancel action does anything here. It removes the notification and stops the
     * service, and onDestroy then interrupts the thread and unregisters the receiver.
     */
    private void handleEvent(Intent intent) {
        String action = intent.getAction();
        if ("com.brirobex.ceolesson.upgrade.cancel".equals(action)) {
            myNotification.removeNotification();
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("service", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void onDestroy() {
        Log.i("service", "onDestroy");
        // The receiver is unregistered only if onStartCommand registered one.
        if (downFileThread != null) {
            downFileThread.interuptThread();
            downFileThread = null;
        }
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
        stopSelf();
        super.onDestroy();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        Log.i("service", "onStart");
        super.onStart(intent, startId);
    }

    /**
     * A Handler built without a Looper binds to the thread creating the service, which is the main
     * thread. Messages from the download thread are therefore handled there, where the
     * notification can be updated.
     */
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(downFileThread.getApkFile()), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置启动模式

                    // Tapping the notification opens the same install intent.
                    updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, intent, 0);// 点击notification后就打开安装软件
                    myNotification.changeContentIntent(updatePendingIntent);
                    myNotification.notification.defaults = Notification.DEFAULT_SOUND;
                    myNotification.finishNotificationText("下载完成，请点击安装！");

                    // The full path and version are saved first. The directory and file name are
                    // then saved separately.
                    PrefsUtil.putString2(DownloadServices.this, "loadnewversionpath", filePathString);
                    PrefsUtil.putString2(DownloadServices.this, "loadversion", loadversion);
                    // Example: for "/a/b/update.apk" the name is "update.apk" and the directory is
                    // "/a/b/", keeping the trailing slash.
                    String filename = filePathString.substring(filePathString.lastIndexOf("/") + 1);
                    String savedir = filePathString.substring(0, filePathString.lastIndexOf("/") + 1);

                    PrefsUtil.putString2(DownloadServices.this, "saveappdir", savedir);
                    PrefsUtil.putString2(DownloadServices.this, "saveappname", filename);
                    // The success broadcast is sent after the prefs are written, so a receiver can
                    // read these keys at once.
                    Intent intent2 = new Intent("com.brirobex.ceolesson.upgrade.success");
                    sendBroadcast(intent2);

                    // 安装apk
                    startActivity(intent);
                    // Once the installer is started, the notification is removed and the service
                    // stops itself.
                    myNotification.removeNotification();
                    DownloadServices.this.stopSelf();

                    break;
                case DOWNLOAD_FAIL:
                    // On failure, -1 is passed to changeProgressStatus and the service stops.
                    myNotification.changeProgressStatus(-1);
                    DownloadServices.this.stopSelf();

                    break;

                default:
                    Log.i("service", "default"+ msg.what);
                    // Any other value is handed to the notification unchanged as progress.
                    int fileLength = msg.what;
                    myNotification.changeProgressStatus(fileLength);

            }

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("service", "onStartCommand");
        // A second start while a download runs, or a null intent, skips all setup. Only the first
        // start builds the notification, the thread and the receiver.
        if (downFileThread == null && intent != null) {

            myNotification = new MyNotification(this, null, 1);
            myNotification.showCustomizeNotification(R.drawable.ic_launcher, "新版本", R.layout.notification_down);
            loadversion = intent.getStringExtra("loadversion");

            String url = intent.getStringExtra("url");
            int lastIndex = url.lastIndexOf("/");

            // The file name is the URL's last path segment. For example, a URL ending in
            // "/x/app.apk" saves to the app data directory plus "app.apk".
            String fileName = url.substring(lastIndex + 1);
            filePathString = StorageUtil.getAppDataDir(DownloadServices.this) + fileName;

            downFileThread = new DownFileThread(updateHandler, url, filePathString);
            new Thread(downFileThread).start();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brirobex.ceolesson.upgrade.cancel");
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    handleEvent(intent);
                }
            };
            // The receiver is registered only after the thread has started, so onDestroy checks
            // mReceiver for null before unregistering.
            registerReceiver(mReceiver, filter);
        }
        // Returns the base Service result for this start.
        return super.onStartCommand(intent, flags, startId);
    }

}
