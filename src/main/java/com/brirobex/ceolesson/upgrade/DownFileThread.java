/*
 * Downloads a URL into the file at filePath in 8 KB blocks and reports progress to the handler
 * through the message's what code. It sends a percentage each time its whole-number value changes,
 * then -2 after a full download, or -1 when interuptThread stopped it or any exception was thrown.
 * The stop flag is volatile so that a call from another thread is seen by the read loop. A stopped
 * download leaves the partial file in place, and getApkFile hands that file to the caller.
 */
package com.brirobex.ceolesson.upgrade;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK to a file. It tells the handler the percentage done (what 0..100) as it
 * grows, then -2 when the file is complete or -1 when the download failed or was stopped.
 */
public class DownFileThread implements Runnable {

    private final Handler handler;
    private final String url;
    private final File apkFile;
    private volatile boolean interrupted;

    public DownFileThread(Handler handler, String url, String filePath) {
        this.handler = handler;
        this.url = url;
        this.apkFile = new File(filePath);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            long total = conn.getContentLength();
            apkFile.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n, lastPercent = -1;
            try {
                while (!interrupted && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // getContentLength gives -1 when the server sends no length, so the percentage
                    // then stays 0. The long arithmetic keeps done * 100 from overflowing on large
                    // files. Example: 20480 of 1,000,000 bytes gives 2048000 / 1000000 = 2.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only changes are sent, so a 1,000,000-byte file posts about 101 messages
                    // instead of one per block.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.sendEmptyMessage(percent);
                    }
                }
            } finally {
                // Both streams are closed before the final code is sent, so the file is fully
                // written when -2 is handled.
                out.close();
                in.close();
            }
            handler.sendEmptyMessage(interrupted ? -1 : -2);
        } catch (Exception e) {
            // Connection errors, HTTP error responses raised by getInputStream and write failures
            // all end here as -1.
            handler.sendEmptyMessage(-1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public File getApkFile() {
        return apkFile;
    }

    /** Stops the download at the next block read. */
    public void interuptThread() {
        interrupted = true;
    }
}
