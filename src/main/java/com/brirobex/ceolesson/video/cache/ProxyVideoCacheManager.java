package com.brirobex.ceolesson.video.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * The video cache proxy of the short-video feed, and clearing its cache folder
 * (&lt;external cache dir, else cache dir&gt;/video-cache).
 */
public class ProxyVideoCacheManager {
    private static HttpProxyCacheServer sharedProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sharedProxy == null) sharedProxy = new HttpProxyCacheServer(context.getApplicationContext());
        return sharedProxy;
    }

    /** Deletes every cached video; true when nothing is left. */
    public static boolean clearAllCache(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return delete(new File(base, "video-cache"));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        return !file.exists() || file.delete();
    }
}
