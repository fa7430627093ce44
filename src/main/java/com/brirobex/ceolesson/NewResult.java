/*
 * Maps a successful response's payload onto beans of the given class through GsonUtil; when status
 * is not 1, every payload field stays null and totalCount stays 0. "data" is read first, and
 * "infor" only when "data" is missing or empty. An array fills getDatas and an object fills
 * getData. JSONException is rethrown as ParseException2.
 */
package com.brirobex.ceolesson;

import com.brirobex.ceolesson.util.GsonUtil;

import java.util.List;

import app.core.exception.ParseException2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewResult<T> extends NewBaseResult {
    private T data;
    private List<T> datas;
    private List<T> dataItems;
    private int totalCount;

    public NewResult(JSONObject jsonObject, Class<T> Tclass) throws ParseException2 {
        super(jsonObject);
        if (this.status == 1) {
            if (jsonObject != null) {
                try {
                    if (!jsonObject.isNull("data") && !isNull(jsonObject.getString("data"))) {
                        String jsonInfoString = jsonObject.getString("data");
                        Object obj = jsonObject.get("data");
                        if (obj instanceof JSONArray) {
                            this.datas = GsonUtil.toList((JSONArray) obj, Tclass);
                        } else {
                            // The whole object maps to one bean of Tclass, and any listItems
                            // entries are mapped with the same class into dataItems, so Tclass has
                            // to fit both shapes.
                            this.data = GsonUtil.toBean(jsonInfoString, Tclass);
                            JSONObject infoJson = jsonObject.getJSONObject("data");
                            if (!infoJson.isNull("totalCount") && !isNull(infoJson.getString("totalCount"))) {
                                this.totalCount = getInt(infoJson, "totalCount");
                            }
                            // Read after "totalCount", so the lower-case key wins when both are
                            // present.
                            if (!infoJson.isNull("totalcount") && !isNull(infoJson.getString("totalcount"))) {
                                this.totalCount = getInt(infoJson, "totalcount");
                            }
                            if (!infoJson.isNull("listItems") && !isNull(infoJson.getString("listItems"))) {
                                JSONArray infoArray = infoJson.getJSONArray("listItems");
                                this.dataItems = GsonUtil.toList(infoArray, Tclass);
                            }
                        }
                    } else if (!jsonObject.isNull("infor") && !isNull(jsonObject.getString("infor"))) {
                        String jsonInfoString = jsonObject.getString("infor");
                        Object obj = jsonObject.get("infor");
                        if (obj instanceof JSONArray) {
                            this.datas = GsonUtil.toList((JSONArray) obj, Tclass);
                        } else {
                            // From "infor", only data or datas are filled; totalCount and
                            // dataItems keep their defaults.
                            this.data = GsonUtil.toBean(jsonInfoString, Tclass);
                        }
                    }
                } catch (JSONException e) {
                    throw new ParseException2(e);
                }
            }
        }
    }

    public T getData() {
        return data;
    }

    public List<T> getDatas() {
        return datas;
    }

    public List<T> getDataItems() {
        return dataItems;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
