package com.brirobex.ceolesson.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Conversions between JSON text, org.json objects and the app's beans, through one Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T toBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T toBean(JSONObject json, Class<T> cls) {
        return GSON.fromJson(json.toString(), cls);
    }

    public static <T> List<T> toList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<T> toList(JSONArray array, Class<T> cls) {
        return toList(array.toString(), cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The text as a JSONObject; text that is no JSON object gives an empty one. */
    public static JSONObject toJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
