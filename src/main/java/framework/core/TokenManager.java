package framework.core;

import java.util.ArrayList;

import k.auth.Config;

/**
 * Process-wide state of the user-token refresh: whether requests must wait for a new token,
 * whether the refresh request is under way, when a token-bearing request last succeeded, and the
 * listeners to tell once the new token is in.
 */
public class TokenManager {

    private static TokenManager instance;
    private final ArrayList<TokenListener> listeners = new ArrayList<TokenListener>();
    private boolean waitToken;
    private long waitSince;
    private boolean requesting;
    private long tokenTime;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public synchronized void addListener(TokenListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void removeListener(TokenListener l) {
        listeners.remove(l);
    }

    /** Calls onGetToken on every listener (from a copy, as listeners may go away meanwhile). */
    public void notifyTokenListeners(TokenListener from) {
        ArrayList<TokenListener> copy;
        synchronized (this) {
            copy = new ArrayList<TokenListener>(listeners);
        }
        for (TokenListener l : copy) {
            l.onGetToken();
        }
    }

    public synchronized void setWaitTokenFlag(boolean wait) {
        waitToken = wait;
        waitSince = wait ? System.currentTimeMillis() : 0;
    }

    public synchronized boolean isWaitingToken() {
        return waitToken;
    }

    /** A wait that has lasted longer than one request may take is given up. */
    public synchronized void checkWaitTimeout() {
        if (waitToken && System.currentTimeMillis() - waitSince > Config.timeout) {
            waitToken = false;
            requesting = false;
        }
    }

    public synchronized boolean isRequesting() {
        return requesting;
    }

    public synchronized void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public synchronized void setTokenTime(long time) {
        tokenTime = time;
    }
}
