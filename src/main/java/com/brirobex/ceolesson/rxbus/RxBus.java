package com.brirobex.ceolesson.rxbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import i.subject.AbstractSubject;
import i.subject.PublishSubject;
import i.subject.SerializedSubject;
import rx.Observable;

/**
 * App-wide event bus keyed by event name (see RxEvent): post(name, value) reaches every page that
 * registered for that name through its RxManager.
 */
public class RxBus {

    private static volatile RxBus instance;
    private final Map<String, List<AbstractSubject<Object, Object>>> subjects = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /** A stream of the values posted under tag from now on. */
    public Observable<Object> register(String tag) {
        List<AbstractSubject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        AbstractSubject<Object, Object> subject = new SerializedSubject<Object, Object>(PublishSubject.create());
        list.add(subject);
        return subject;
    }

    public void unregister(String tag, Observable<?> observable) {
        List<AbstractSubject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    public void post(String tag, Object content) {
        List<AbstractSubject<Object, Object>> list = subjects.get(tag);
        if (list != null) {
            for (AbstractSubject<Object, Object> subject : list) {
                subject.onNext(content);
            }
        }
    }

    /** An event without a value: the listeners receive the event name. */
    public void post(String tag) {
        post(tag, tag);
    }
}
