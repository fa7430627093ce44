// Stand-in for AndroidVideoCache HttpProxyCacheServer without the local proxy: nothing is downloaded, so
// getProxyUrl hands back the original URL (or the cached file's URI when a complete cache file for it exists in
// <cache dir>/video-cache) and isCached is true only for such a file. Listeners are kept per URL.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheRoot = new File(base, "video-cache");
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public synchronized void registerCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) listeners.put(url, list = new ArrayList<>());
        if (!list.contains(cacheListener)) list.add(cacheListener);
    }

    public synchronized void unregisterCacheListener(CacheListener cacheListener) {
        for (List<CacheListener> list : listeners.values()) list.remove(cacheListener);
    }

    public void shutdown() {
        synchronized (this) {
            listeners.clear();
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return new File(cacheRoot, dot > 0 && path.length() - dot <= 5 ? name + path.substring(dot) : name);
    }
}
