package app.util2;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id the server knows this device by: the system's ANDROID_ID, or else a random id made once
 * and kept in the preferences.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PrefsUtil.getString2(context, "device_uuid");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsUtil.putString2(context, "device_uuid", id);
            }
        }
        return id;
    }

    /** Sent as device_sn and compared with the one the server stored at login. */
    public static String getDeviceSn(Context context) {
        return getDeviceId(context);
    }
}
