package i.subscription;

import rx.Subscription;
import rx.functions.Action0;

import java.util.concurrent.atomic.AtomicReference;

public final class ActionSubscription implements Subscription {

	/**
	 * Sentinel for the unsubscribed state, compared by identity.
	 */
	public final static Action0 EMPTY_ACTION = new Action0() {
		@Override
		public void call() {
		}
	};

	public final AtomicReference<Action0> action;
	/**
	 * Constructs a Subscription by wrapping the given action.
	 * @param action the action to call when unsubscribe() is invoked
	 */
	public ActionSubscription(Action0 action) {
		this.action = new AtomicReference<Action0>(action);
	}

	/**
	 * Creates a subscription from the given action.
	 * @param action the action to call when unsubscribe() is invoked
	 * @return the Subscription wrapping the action
	 */
	public static ActionSubscription create(Action0 action) {
		return new ActionSubscription(action);
	}
	@Override
	public boolean isUnsubscribed() {
		return action.get() == EMPTY_ACTION;
	}

	@Override
	public void unsubscribe() {

		// getAndSet lets only one caller obtain the action, so it runs at most once; the get
		// beforehand skips the write when already unsubscribed.
		if (action.get() != EMPTY_ACTION) {
			Action0 a = action.getAndSet(EMPTY_ACTION);
			// A null action is swapped out but never called.
			if (a != null && a != EMPTY_ACTION) {
				a.call();
			}
		}
	}

}
