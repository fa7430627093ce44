/*
 * Base for subjects: an Observable emitting R that is also an Observer accepting T.
 */
package i.subject;

import rx.Observable;
import rx.Observer;

public abstract class AbstractSubject<T, R> extends Observable<R> implements Observer<T> {

    public AbstractSubject(OnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }


    }
