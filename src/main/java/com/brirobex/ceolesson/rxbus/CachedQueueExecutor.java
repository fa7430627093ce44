package com.brirobex.ceolesson.rxbus;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools for RxSchedulers.io().
 */
public class CachedQueueExecutor {

    /** Up to max threads, idle ones ending after 60 s; tasks beyond that wait in a queue. */
    public static Executor newCachedQueueThreadPool(int max) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(max, max, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
