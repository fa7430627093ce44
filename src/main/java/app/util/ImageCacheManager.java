/*
 * Lazily created, process-wide holder for a bitmap LRU memory cache, a small thread pool and a
 * list of URL strings. init stores the application context on the singleton, and destroy or
 * release tears it down so the next getInstance builds a fresh one.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageCacheManager {

    public static volatile ImageCacheManager instance;
    public Context context;
    public androidx.collection.LruCache<String, Bitmap> memoryCache;
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    public ArrayList<String> urls;

    public ImageCacheManager() {
        // The limit and sizeOf both count kilobytes, so the cache may hold a quarter of the heap;
        // for a 256 MB heap that is 262144 / 4 = 65536 KB.
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
        int cacheSize = (int) (maxMemory / 4);
        memoryCache = new androidx.collection.LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        urls = new ArrayList<>();
    }

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context){
        ImageCacheManager.getInstance().context = context.getApplicationContext();
    }

    public void addUrl(String url) {
        urls.add(url);
    }

    /**
     * Nulls the cache and executor, so this object is unusable afterwards; clearing the static
     * instance lets getInstance create a new manager.
     */
    public final void release() {
        memoryCache.evictAll();
        memoryCache = null;
        executor = null;
        instance = null;
    }

    public void destroy(){
        // The pool must be shut down before release, because release sets the executor field to
        // null.
        executor.shutdownNow();
        release();
    }
}
