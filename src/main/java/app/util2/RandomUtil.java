/*
 * Builds a string of the given length from the 62 digits and ASCII letters, each character picked
 * independently with java.util.Random; zero or negative length gives an empty string.
 */
package app.util2;

import java.util.Random;

public class RandomUtil {
	/**
	 * 获取字符随机字符
	 * 
	 * @param length
	 *            长度
	 */
	public static String randomString(int length) {
		String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuffer sb = new StringBuffer(base);
		StringBuffer rb = new StringBuffer();
		Random rand = new Random();
		int range = sb.length();
		for (int i = 0; i < length; i++) {
			rb.append(sb.charAt(rand.nextInt(range)));
		}
		return rb.toString();
	}

}
