/*
 * Keeps one bus stream per event name, shared by every action registered under that name, and
 * collects all subscriptions in one CompositeSubscription. clear() first unsubscribes them all and
 * then unregisters each stream from RxBus.
 */
package com.brirobex.ceolesson.rxbus;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A page's RxBus listeners: on() registers one, delivered on the main thread; clear() (from the
 * page's onDestroy) drops them all.
 */
public class RxManager {

    private final Map<String, Observable<?>> observables = new HashMap<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void on(String eventName, Action1<Object> action) {
        @SuppressWarnings("unchecked")
        Observable<Object> observable = (Observable<Object>) observables.get(eventName);
        if (observable == null) {
            observable = RxBus.getInstance().register(eventName);
            observables.put(eventName, observable);
        }
        // Actions run on the main thread, so they may touch views. Errors are only printed, so a
        // failing action does not raise OnErrorNotImplementedException.
        subscriptions.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    public void clear() {
        // After this the composite unsubscribes anything added later, so the manager cannot be
        // reused once it is cleared.
        subscriptions.unsubscribe();
        for (Map.Entry<String, Observable<?>> entry : observables.entrySet()) {
            RxBus.getInstance().unregister(entry.getKey(), entry.getValue());
        }
        observables.clear();
    }
}
