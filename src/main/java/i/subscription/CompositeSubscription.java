package i.subscription;

import rx.Subscription;
import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CompositeSubscription implements Subscription {
    /**
     * Guarded by this; created on the first add and set to null on unsubscribe.
     */
    public Set<Subscription> subscriptions;
    /**
     * volatile so the checks outside the lock see the latest value; each is checked again under
     * the lock.
     */
    public volatile boolean unsubscribed;


    /**
     * Unsubscribe from all {@link Subscription}s in the given {@link Collection}.
     *
     * @param subscriptions {@link Collection} of {@link Subscription}s to unsubscribe
     */
    public static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) return;
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable t) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(t);
            }
        }
        Exceptions.throwIfAny(es);
    }
    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> unsubscribe = null;
            // Only the thread that sets the flag takes the set; the children are unsubscribed
            // after the lock is released.
            synchronized (this) {
                if (unsubscribed) return;
                unsubscribed = true;
                unsubscribe = subscriptions;
                subscriptions = null;
            }
            unsubscribeAll(unsubscribe);
        }
    }

    /**
     * Adds a new {@link Subscription} to this {@link CompositeSubscription} if the
     * {@link CompositeSubscription} is not yet unsubscribed.  If the {@link CompositeSubscription} <em>is</em>
     * unsubscribed, {@code add} will indicate this by explicitly calling the {@code unsubscribe} on the {@code Subscription}
     * that is being added.
     *
     * @param s
     *            the {@link Subscription} to add
     */
    public void add(final Subscription s) {
    	// Children that are already unsubscribed are dropped, not stored.
    	if (s.isUnsubscribed()) {
    		return;
    	}
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                	if (subscriptions == null) {
                		subscriptions = new HashSet<Subscription>(4);
                	}
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Removing a child that is present also unsubscribes it; an absent child, or any child once
     * the composite is unsubscribed, is left untouched.
     */
    public void remove(Subscription subscription) {
        if (!unsubscribed) {
            boolean unsubscribe = false;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                unsubscribe = subscriptions.remove(subscription);
            }
            if (unsubscribe) {
            	// if we removed successfully we then need to call unsubscribe on it
            	subscription.unsubscribe();
            }
        }
    }
}
