package k.auth;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.LogUtil;

/**
 * Common base of the request, response and entity classes: logging under the class name and
 * lenient JSON getters that never throw.
 */
public class BaseEntity {

    protected String TAG = getClass().getSimpleName();

    public boolean isNull(String s) {
        return s == null || "".equals(s);
    }

    /** The value as text, or null when the key is missing or JSON null. */
    public String get(JSONObject jo, String name) throws JSONException {
        return jo == null || jo.isNull(name) ? null : jo.optString(name);
    }

    /** The value as text, or "" when the key is missing or JSON null. */
    public String getJsonString(JSONObject jo, String name) throws JSONException {
        String s = get(jo, name);
        return s == null ? "" : s;
    }

    /** The value as an int ("12" reads as 12), or 0 when missing, null or not a number. */
    public int getInt(JSONObject jo, String name) throws JSONException {
        return jo == null || jo.isNull(name) ? 0 : jo.optInt(name, 0);
    }

    /** Subclasses that read a whole JSON object override this. */
    public Object parse(JSONObject json) throws app.core.exception.ParseException2 {
        return null;
    }

    public void log_d(String info) {
        LogUtil.debug(TAG, info);
    }

    public void log_i(String info) {
        LogUtil.info(TAG, info);
    }

    public void log_w(String info) {
        LogUtil.warn(TAG, info);
    }

    public void log_e(String info) {
        LogUtil.error(TAG, info);
    }
}
