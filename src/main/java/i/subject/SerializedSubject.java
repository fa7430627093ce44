package i.subject;

import reactive.Subscriber;
import reactive.observers.Serializer;

/**
 * Subscribers attach directly to the wrapped subject; only incoming signals pass through the
 * serializer that wraps it.
 */
public class SerializedSubject<T, R> extends AbstractSubject<T, R>{

	public final Serializer<T> serializer;

	public SerializedSubject(final AbstractSubject<T, R> subject) {
		super(new OnSubscribe<R>() {

			@Override
			public void call(Subscriber<? super R> t) {
				subject.subscribe(t);

			}
		});

		serializer = new Serializer<T>(subject);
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
