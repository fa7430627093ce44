/*
 * Callback for a login flow: completion, an error message, and other message text.
 */
package j.callback;

public interface LoginCallback {
	void complete();

	void onError(String msg);

	void onMessage(String msg);
}
