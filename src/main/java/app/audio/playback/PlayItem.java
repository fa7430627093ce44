package app.audio.playback;

import org.json.JSONObject;

/**
 * One entry of the audio play list, kept as the JSON it was built from: "url", "title", optional
 * "path" (a local copy), "weburl", "duration", and "extraInfo" with the course fields (cid, sid,
 * course_title, img, is_read...). The list is saved and restored through toJson().
 */
public class PlayItem {

    private final JSONObject json;

    public PlayItem(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    /** The course fields; the same object for getData, getInfo and getExtraInfo, so changes stick. */
    public JSONObject getExtraInfo() {
        JSONObject extra = json.optJSONObject("extraInfo");
        if (extra == null) {
            extra = new JSONObject();
            try {
                json.put("extraInfo", extra);
            } catch (org.json.JSONException e) {
                // a plain key cannot fail
            }
        }
        return extra;
    }

    public JSONObject getInfo() {
        return getExtraInfo();
    }

    public JSONObject getData() {
        return getExtraInfo();
    }

    public String getUrl() {
        return json.optString("url");
    }

    /** A local copy when there is one, else the URL. */
    public String getPath() {
        return json.optString("path", getUrl());
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getWebUrl() {
        return json.optString("weburl");
    }

    /** Seconds, from the item or else from its course fields. */
    public int getDuration() {
        return json.has("duration") ? json.optInt("duration") : getExtraInfo().optInt("duration");
    }

    public JSONObject toJson() {
        return json;
    }
}
