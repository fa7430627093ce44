/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, or an empty
 * string if the algorithm or charset is unavailable.
 */
package com.brirobex.ceolesson.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 对字符串进行MD5加密
 */

public class MD5 {
    /**
     * An instance method, so callers create an MD5 object first.
     */
    public String getMD5Str(String in){
        String reMd5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(in.getBytes("UTF-8"));
            byte[] md5Bytes = md.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // The mask turns signed bytes into 0–255; byte -1 becomes 255, printed as "ff".
                int val = ((int) md5Bytes[i]) & 0xff;
                // Pads single-digit values, so 10 becomes "0a" and the 16-byte digest always gives
                // 32 characters.
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            reMd5 = hexValue.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            reMd5 = "";
        }
        return reMd5;
    }
}
