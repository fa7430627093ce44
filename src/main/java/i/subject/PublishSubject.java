/*
 * Multicasts each item to the subscribers present when it arrives, with no replay for later ones.
 * SubjectState keeps a copy-on-write array of SubjectSubscriber wrappers in an AtomicReference,
 * and a terminal event swaps in the TERMINATED marker so late subscribers get the terminal signal
 * at once. Each wrapper's AtomicLong holds its requested amount, with Long.MIN_VALUE meaning
 * unsubscribed. The outer PublishSubject only forwards observer calls to its state.
 */
package i.subject;

import rx.Observer;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.exceptions.MissingBackpressureException;
import rx.internal.operators.BackpressureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class PublishSubject<T> extends AbstractSubject<T, T> {

	public final static class SubjectState<T> extends AtomicReference<SubjectSubscriber<T>[]>
	implements OnSubscribe<T>, Observer<T> {
		private static final long serialVersionUID = -7568940796666027140L;
		/**
		 * EMPTY and TERMINATED are both zero-length arrays; they are told apart only by reference
		 * identity, never by contents.
		 */
		@SuppressWarnings("rawtypes")
		public static final SubjectSubscriber[] EMPTY = new SubjectSubscriber[0];
		@SuppressWarnings("rawtypes")
		public static final SubjectSubscriber[] TERMINATED = new SubjectSubscriber[0];

		public SubjectState() {
			lazySet(EMPTY);
		}

		public boolean add(final SubjectSubscriber<T> ps) {
			for (;;) {
				SubjectSubscriber<T>[] a = get();
				if (a == TERMINATED) {
					return false;
				}
				int n = a.length;

				@SuppressWarnings("unchecked")
				SubjectSubscriber<T>[] b = new SubjectSubscriber[n + 1];
				System.arraycopy(a, 0, b, 0, n);
				b[n] = ps;

				// A failed CAS retries from a fresh snapshot; published arrays are never mutated,
				// only replaced.
				if (compareAndSet(a, b)) {
					return true;
				}
			}
		}

		@Override
		public void call(Subscriber<? super T> t) {
			SubjectSubscriber<T> ps = new SubjectSubscriber<T>(this, t);
			// The wrapper is attached and set as producer before it is published, so an
			// unsubscribe that runs before add lands finds nothing to remove, and the
			// isUnsubscribed check below removes it instead.
			t.add(ps);
			t.setProducer(ps);
			if (add(ps)) {
				if (ps.isUnsubscribed()) {
					remove(ps);
				}
			} else {
				// Reached only after TERMINATED was seen, so error, written before the swap, is
				// already set for an error termination.
				Throwable ex = error;
				if (ex != null) {
					t.onError(ex);
				} else {
					t.onCompleted();
				}
			}

		}

		public void remove(SubjectSubscriber<T> p) {
			for (;;) {
				SubjectSubscriber<T>[] a = get();
				if (a == TERMINATED || a == EMPTY) {
					return;
				}
				int n = a.length;
				int j = -1;
				for (int i = 0; i < n; i++) {
					if (a[i] == p) {
						j = i;
						break;
					}
				}
				if (j < 0) {
					return;
				}

				SubjectSubscriber<T>[] b;
				// Removing the last subscriber restores the shared EMPTY array; otherwise the two
				// copies skip index j, e.g. removing index 1 of [a,b,c] copies a, then c.
				if (n == 1) {
					b = EMPTY;
				} else {
					b = new SubjectSubscriber[n - 1];
					System.arraycopy(a, 0, b, 0, j);
					System.arraycopy(a, j + 1, b, j, n - j - 1);
				}
				if (compareAndSet(a, b)) {
					return;
				}
			}
		}

		@Override
		public void onNext(T t) {
			for (SubjectSubscriber<T> ps : get()) {
				ps.onNext(t);
			}
		}

		@Override
		public void onCompleted() {
			// getAndSet both terminates and returns the subscribers to notify, so each subscriber
			// present at the swap is completed exactly once.
			for (SubjectSubscriber<T> ps : getAndSet(TERMINATED)) {
				ps.onCompleted();
			}
		}

		/** The error, write before terminating and read after testing for terminated. */
		public Throwable error;
		@SuppressWarnings("unchecked")
		@Override
		public void onError(Throwable e) {
			// Set before the swap so a concurrent call() that sees TERMINATED reads this error.
			error = e;
			List<Throwable> errors = null;
			for (SubjectSubscriber<T> ps : getAndSet(TERMINATED)) {
				try {
					ps.onError(e);
				} catch (Throwable t) {
					if (errors == null) {
						errors = new ArrayList<Throwable>(1);
					}
					errors.add(t);
				}
			}
			// Every subscriber is notified first; failures thrown by them are collected and
			// rethrown together afterwards.
			Exceptions.throwIfAny(errors);
		}
	}

	public final static class SubjectSubscriber<T> extends AtomicLong
	implements Producer, Subscription, Observer<T>{
		private static final long serialVersionUID = 6451806817170721536L;


		public final Subscriber<? super T> subscriber;
		public final SubjectState<T> subject;

		public long emitted;

		public SubjectSubscriber(SubjectState<T> subject, Subscriber<? super T> s) {
			this.subject = subject;
			this.subscriber = s;
		}

		@Override
		public boolean isUnsubscribed() {
			return get() == Long.MIN_VALUE;
		}

		@Override
		public void unsubscribe() {
			// getAndSet lets only the first unsubscribe remove this wrapper from the subject.
			if (getAndSet(Long.MIN_VALUE) != Long.MIN_VALUE) {
				subject.remove(this);
			}
		}

		@Override
		public void request(long n) {
			if (BackpressureUtils.validate(n)) {
				for (;;) {
					long requested = get();
					if (requested == Long.MIN_VALUE) {
						return;
					}
					// addCap saturates at Long.MAX_VALUE instead of overflowing; the loop stops if
					// unsubscribe wins the race.
					long calculated = BackpressureUtils.addCap(requested, n);
					if (compareAndSet(requested, calculated)) {
						return;
					}
				}
			}
		}

		@Override
		public void onNext(T t) {
			long r = get();
			if (r != Long.MIN_VALUE) {
				// Demand remains while emitted is below requested; e.g. after request(2), the
				// first two items pass and the third unsubscribes and signals
				// MissingBackpressureException.
				if (r != emitted) {
					emitted++;
					subscriber.onNext(t);
				} else {
					unsubscribe();
					subscriber.onError(new MissingBackpressureException("PublishSubject: could not emit value due to lack of requests"));
				}
			}
		}

		@Override
		public void onCompleted() {
			if (get() != Long.MIN_VALUE) {
				subscriber.onCompleted();
			}
		}

		@Override
		public void onError(Throwable e) {
			if (get() != Long.MIN_VALUE) {
				subscriber.onError(e);
			}
		}
	}

	/**
	 * Creates a new PublishSubject.
	 * @param call the OnSubscribe to use
	 */
	public PublishSubject(SubjectState<T> call) {
		super(call);
		this.state = call;
	}

	public final SubjectState<T> state;

	/**
	 * Creates a new PublishSubject.
	 * @param <T> the type of values
	 * @return the new PublishSubject
	 */
	public static <T> PublishSubject<T> create() {
		SubjectState<T> call = new SubjectState<T>();
		PublishSubject<T> r = new PublishSubject<T>(call);

		return r;
	}


	@Override
	public void onNext(T value) {
		state.onNext(value);
	}


	@Override
	public void onCompleted() {
		state.onCompleted();
	}


	@Override
	public void onError(Throwable e) {
		state.onError(e);
	}

}
