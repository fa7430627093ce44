/*
 * Parses a JSON response into an errcode-based status plus a list of items, each built by the
 * subclass's parse. The payload under "data" may be an array of objects, an object with
 * "totalCount" and "listItems", or a single object parsed as one item, and the raw payload text is
 * kept as well. Any JSONException is rethrown as ParseException2.
 */
package com.brirobex.ceolesson;

import java.util.ArrayList;

import app.core.exception.ParseException2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GResult<T> extends BaseResult {
    private String jsonInfoString;
    private ArrayList<T> objects = new ArrayList<T>();
    private String workmate_time;
    private String totalCount;

    public abstract T parse(JSONObject item) throws ParseException2;

    public T parseint(int id) {
        return null;
    };

    public GResult(JSONObject jsonObject) throws ParseException2 {
        try {
            if (jsonObject != null) {

                // errcode 200 maps to status 1 with error code 0, and 401 maps to error code 1401.
                // Any other value is copied as the error code with status 0. Without errcode, both
                // fields are left untouched.
                if (!jsonObject.isNull("errcode")) {
                    int errcode=jsonObject.getInt("errcode");
                    if(errcode==200 ){
                        this.status=1;
                        this.error_code=0;
                    }else if(errcode==401){
                        this.status=0;
                        this.error_code=1401;
                    }else {
                        this.status=0;
                        this.error_code = errcode;
                    }
                }
                this.msg = get(jsonObject, "msg");
                this.current_time = get(jsonObject, "current_time");
                this.workmate_time = get(jsonObject, "workmate_time");
                // For example, {"errcode":200,"data":{"totalCount":"2","listItems":[a,b]}} gives
                // status 1, totalCount "2" and the items parse(a) and parse(b).
                if (!jsonObject.isNull("data") && !isNull(jsonObject.getString("data"))) {
                    this.jsonInfoString = jsonObject.getString("data");
                    Object obj = jsonObject.get("data");
                    if (obj instanceof JSONArray) {

                        JSONArray infoArray = (JSONArray) obj;
                        int len = infoArray.length();
                        // Elements are parsed only when the first one is a JSONObject, so an array
                        // of plain values leaves the list empty; a later element that is not an
                        // object makes getJSONObject throw.
                        boolean isObject = len > 0 && (infoArray.get(0) instanceof JSONObject);

                        for (int i = 0; i < len; i++) {
                            if (isObject) {
                                JSONObject item = infoArray.getJSONObject(i);
                                this.objects.add(this.parse(item));
                            }
                        }
                    } else {
                        JSONObject infoJson = jsonObject.getJSONObject("data");
                        if (!infoJson.isNull("totalCount") && !isNull(infoJson.getString("totalCount"))) {
                            this.totalCount = get(infoJson, "totalCount");
                        }
                        // A totalCount of "0" ends parsing with an empty list, even if listItems
                        // is present.
                        if ("0".equals(this.totalCount)) {
                            return;
                        }
                        if (!infoJson.isNull("listItems") && !isNull(infoJson.getString("listItems"))) {
                            JSONArray infoArray = infoJson.getJSONArray("listItems");
                            int len = infoArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = infoArray.getJSONObject(i);
                                this.objects.add(this.parse(item));
                            }
                        } else {
                            // With no listItems, the data object itself becomes the single item.
                            this.objects.add(this.parse(infoJson));
                        }
                    }

                }
            }
        } catch (JSONException e) {
            throw new ParseException2(e);
        }
    }

    public ArrayList<T> getObjects() {
        return objects;
    }

    public String getJsonInfoString() {
        return jsonInfoString;
    }

    public String getWorkmate_time() {
        return workmate_time;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Returns 0 when totalCount is null or not a number, such as "abc"; "12" gives 12.
     */
    public int getTotalCount_int() {
        int ret = 0;
        try {
            ret = Integer.parseInt(totalCount);
        } catch (NumberFormatException e) {

        }
        return ret;
    }
}
