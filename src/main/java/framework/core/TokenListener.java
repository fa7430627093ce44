package framework.core;

/**
 * Told by TokenManager when a fresh user token has arrived, so requests held back while it was
 * being refreshed can be sent again.
 */
public interface TokenListener {
    void onGetToken();
}
