/*
 * Keeps one task per raw URL and runs the tasks one at a time on a single background thread. Each
 * task reads up to 512 KB through the proxy, so that part goes through the proxy's cache.
 * mIsStartPreload decides whether a newly added task starts at once. pausePreload and
 * resumePreload cancel and resubmit tasks by their position. getPlayUrl cancels the preload of the
 * video about to play before it returns the proxy URL. Every public method locks on the manager.
 */
package com.brirobex.ceolesson.video.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preloads the start of the feed's videos through the cache proxy: the pages of the pager add their
 * video; while the user scrolls, the tasks ahead in the scroll direction pause, and once the pager
 * settles those after the current page (or before it, when scrolling back) go on.
 */
public class PreloadManager {
    private static final int PRELOAD_LENGTH = 512 * 1024;
    private static PreloadManager sPreloadManager;
    /**
     * A single thread, so submitted tasks run one after another in the order they were submitted.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private final LinkedHashMap<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();
    private final HttpProxyCacheServer mHttpProxyCacheServer;
    private boolean mIsStartPreload = true;

    private PreloadManager(Context context) {
        mHttpProxyCacheServer = ProxyVideoCacheManager.getProxy(context);
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) sPreloadManager = new PreloadManager(context);
        return sPreloadManager;
    }

    public synchronized void addPreloadTask(String rawUrl, int position) {
        // A URL that is already in the map or already cached is ignored, so rebinding a page adds
        // nothing. Tasks leave the map only through removeAllPreloadTask.
        if (rawUrl == null || mPreloadTasks.containsKey(rawUrl) || mHttpProxyCacheServer.isCached(rawUrl)) return;
        PreloadTask task = new PreloadTask(rawUrl, position);
        mPreloadTasks.put(rawUrl, task);
        if (mIsStartPreload) task.execute();
    }

    public synchronized void removeAllPreloadTask() {
        for (PreloadTask task : mPreloadTasks.values()) task.cancel();
        mPreloadTasks.clear();
    }

    public synchronized void pausePreload(int position, boolean isReverseScroll) {
        mIsStartPreload = false;
        for (PreloadTask task : mPreloadTasks.values()) {
            // Example: at position 5 without reverse, tasks 0 to 5 are cancelled and those from 6
            // on continue; with reverse, tasks at 5 and above are cancelled.
            if (isReverseScroll ? task.position >= position : task.position <= position) task.cancel();
        }
    }

    public synchronized void resumePreload(int position, boolean isReverseScroll) {
        mIsStartPreload = true;
        for (PreloadTask task : mPreloadTasks.values()) {
            // Example: at position 5 without reverse, tasks from 6 on are submitted again, while
            // the task at 5 and those before it are not; with reverse, only tasks below 5 are.
            if (isReverseScroll ? task.position < position : task.position > position) task.execute();
        }
    }

    /** The URL to play: the cached copy when the proxy has it, else the original. */
    public synchronized String getPlayUrl(String rawUrl) {
        PreloadTask task = mPreloadTasks.get(rawUrl);
        if (task != null) task.cancel();
        return mHttpProxyCacheServer.getProxyUrl(rawUrl);
    }

    private class PreloadTask implements Runnable {
        final String rawUrl;
        final int position;
        private Future<?> future;
        private volatile boolean canceled;

        PreloadTask(String rawUrl, int position) {
            this.rawUrl = rawUrl;
            this.position = position;
        }

        void execute() {
            // A task still queued or running is left alone. A cancelled future counts as done, so
            // a cancelled task can be submitted again.
            if (future != null && !future.isDone()) return;
            canceled = false;
            future = mExecutorService.submit(this);
        }

        void cancel() {
            // The flag stops the read loop at its next check. cancel(true) also interrupts a
            // running thread and drops a task that has not started.
            canceled = true;
            if (future != null) future.cancel(true);
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(mHttpProxyCacheServer.getProxyUrl(rawUrl)).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int read, total = 0;
                while (!canceled && total < PRELOAD_LENGTH && (read = in.read(buffer)) != -1) total += read;
                in.close();
            } catch (Exception ignored) {
                // a video that cannot be fetched now is fetched when it plays
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
