/*
 * Callback receiving a single string value.
 */
package j.callback;

public interface ValueCallback {
	void onValue(String value);
}
