package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.brirobex.ddjni.JniUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * App facts (version name) and small helpers: the encryption of request parameters, a time label
 * and unique file names.
 */
public class AppInfo {

    /**
     * The params as one JSON object, encrypted with AES/CBC/PKCS5Padding under the native key and
     * IV, as standard Base64 without line breaks (the "data" field of an encrypted request).
     */
    public static String encryptParams(HashMap<String, String> params) {
        try {
            byte[] plain = new JSONObject(params).toString().getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(JniUtils.getJniAesKey("dx_encrypt_login").getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(JniUtils.getJniAesIV("dx_encrypt_login").getBytes("UTF-8")));
            return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt the request parameters", e);
        }
    }

    /** The manifest's versionName. */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** "IMG_" and the current time to the second, e.g. IMG_20240131_142501. */
    public static String getPrefix() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** The current time to the millisecond plus four random digits. */
    public static String getUniqueName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    public static String newFileName() {
        return getUniqueName();
    }
}
