/*
 * Single-method listener that OAuthManager.notifyListeners calls on each registered instance.
 */
package k.auth;

public interface OAuthTokenListener {
	void onGetOAuthToken();
}
