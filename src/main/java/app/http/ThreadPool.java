/*
 * Provides one lazily created, process-wide ThreadPoolExecutor to which RequestManager submits
 * requests. A class lock guards creation, so concurrent first calls build a single pool.
 */
package app.http;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 *
 */

public class ThreadPool {
    public static ThreadPoolExecutor executor = null;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    // A SynchronousQueue holds nothing: each submission takes an idle thread or a
                    // new one, up to 80. Threads beyond the 4 core ones end as soon as they are
                    // idle, and an 81st concurrent submission is rejected, only logged, and never
                    // runs.
                    executor = new ThreadPoolExecutor(4, 80, 0L,
                            TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(),
                            new RejectedExecutionHandler() {
                                @Override
                                public void rejectedExecution(Runnable r,
                                                              ThreadPoolExecutor e) {
                                    Log.e("XtomThreadPool", "rejectedExecution");
                                }
                            });
                }
            }
        }

        return executor;
    }
}
