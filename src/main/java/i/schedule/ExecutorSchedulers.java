/*
 * Adapts a plain java.util.concurrent Executor into an RxJava Scheduler, so work scheduled through
 * Rx runs on that executor.
 */
package i.schedule;

import rx.Scheduler;
import rx.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class ExecutorSchedulers {

	static {
		new AtomicReference<>();
	}

    public static Scheduler from(final Executor executor) {
        return new ExecutorScheduler(executor);
    }
}
