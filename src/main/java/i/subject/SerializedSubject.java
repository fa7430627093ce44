/*
 * Wraps another subject so concurrent onNext, onError and onCompleted calls reach it one at a time
 * through SerializedObserver, while subscriptions go straight to the wrapped subject.
 */
package i.subject;

import rx.Subscriber;
import rx.observers.SerializedObserver;

public class SerializedSubject<T, R> extends AbstractSubject<T, R>{

	public final SerializedObserver<T> serializer;

	public SerializedSubject(final AbstractSubject<T, R> subject) {
		super(new OnSubscribe<R>() {

			@Override
			public void call(Subscriber<? super R> t) {
				subject.subscribe(t);

			}
		});

		serializer = new SerializedObserver<T>(subject);
	}

	@Override
	public void onCompleted() {
		serializer.onCompleted();

	}

	@Override
	public void onError(Throwable e) {
		serializer.onError(e);

	}

	@Override
	public void onNext(T t) {
		serializer.onNext(t);

	}
}
