package i.subscription;

import rx.Subscription;
import rx.functions.Action0;

public final class Subscriptions {
	/**
	 * Returns an empty subscription that does nothing.
	 * @return the empty subscription
	 */
	public static Subscription empty() {
		return EMPTY;
	}
	/**
	 * A subscription that does nothing.
	 */
	public static final EmptySubscription EMPTY = new EmptySubscription();
	/**
	 * Creates an unsubscription from the given action.
	 * <p>The returned subscription ensures the action called only once.
	 * @param action the action to invoke when {@link Subscription#unsubscribe} is called.
	 * @return the new Subscription instance wrapping the action
	 */
	public static Subscription create(Action0 action) {
		return ActionSubscription.create(action);
	}

	/**
	 * Unsubscribe does nothing, and isUnsubscribed is always true.
	 */
	public static final class EmptySubscription implements Subscription {
		@Override
		public boolean isUnsubscribed() {
			return true;
		}
		@Override
		public void unsubscribe() {

		}
	}
}
