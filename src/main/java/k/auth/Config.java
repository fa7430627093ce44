/*
 * Static, mutable settings for debug and logging, an error code, charset, and a 60000 ms timeout.
 */
package k.auth;

public class Config {

	public static boolean isDebug = true;
	public static boolean isLogEnabled = true;
	public static int errorCode = 0;
	public static String charset = "UTF-8";
	public static int timeout = 1 * 60 * 1000;

}
