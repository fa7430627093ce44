/*
 * Supplies RxJava schedulers: one lazily built pool-backed scheduler for background work, and a
 * transformer that subscribes on it while delivering results on the Android main thread.
 */
package com.brirobex.ceolesson.rxbus;

import android.os.HandlerThread;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {


	private static volatile Scheduler ioScheduler;


	private static Scheduler createScheduler(String name) {
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		Scheduler scheduler = AndroidSchedulers.from(thread.getLooper());
		return scheduler;
	}

	public static Scheduler io() {
		// Double-checked locking: volatile makes the built scheduler visible to other threads, and
		// the inner check stops two threads from each creating a pool.
		if (ioScheduler == null) {
			synchronized (RxSchedulers.class) {
				if (ioScheduler == null) {
					ioScheduler = Schedulers.from(CachedQueueExecutor
							.newCachedQueueThreadPool(50));

				}
			}
		}
		return ioScheduler;
	}

	public static <T> Observable.Transformer<T, T> io_main() {
		return new Observable.Transformer<T, T>() {
			@Override
			public Observable<T> call(Observable<T> tObservable) {
				return tObservable.subscribeOn(RxSchedulers.io()).unsubscribeOn(RxSchedulers.io()).observeOn(AndroidSchedulers.mainThread());
			}
		};

	}
}
