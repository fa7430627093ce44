/*
 * Parses a JSON response into a list of items built by the subclass's parse, reading two payload
 * keys in turn: "infor" first, then "data". Both keys feed the same list, so items from both can
 * accumulate, and the raw payload text is taken from whichever key was read last. The status
 * fields come from the BaseResult constructor, which is called with the same object. Either key
 * holds an array of objects or an object with "totalCount" and "listItems"; a one-element "infor"
 * array may instead carry "workmate_time" and "workmate_list". JSONException is rethrown as
 * ParseException2.
 */
package com.brirobex.ceolesson;

import java.util.ArrayList;

import app.core.exception.ParseException2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MResult<T> extends BaseResult {
    private String jsonInfoString;
    private ArrayList<T> objects = new ArrayList<T>();
    private String workmate_time;
    private String totalCount;

    public abstract T parse(JSONObject item) throws ParseException2;

    public T parseint(int id) {
        return null;
    };

    public MResult(JSONObject jsonObject) throws ParseException2 {
        super(jsonObject);
        try {
            if (jsonObject != null) {
                if (!jsonObject.isNull("infor") && !isNull(jsonObject.getString("infor"))) {
                    this.jsonInfoString = jsonObject.getString("infor");
                    Object obj = jsonObject.get("infor");
                    if (obj instanceof JSONArray) {

                        JSONArray infoArray = (JSONArray) obj;
                        int len = infoArray.length();

                        // A single-element array is first checked for the workmate shape. If the
                        // element has both workmate_time and workmate_list, their items are the
                        // result and the constructor returns, so "data" is never read. For
                        // example, [{"workmate_time":"t","workmate_list":[a,b]}] gives
                        // workmate_time "t" and the items parse(a) and parse(b).
                        if(len==1){
                            // The one element must be a JSONObject, otherwise getJSONObject throws
                            // and parsing fails.
                            JSONObject infoJson=infoArray.getJSONObject(0);
                            boolean dataIsOk=false,ischildIsOk=false;
                            if (!infoJson.isNull("workmate_time") && !isNull(infoJson.getString("workmate_time"))) {
                                this.workmate_time = get(infoJson, "workmate_time");
                                dataIsOk=true;
                            }
                            if (!infoJson.isNull("workmate_list") && !isNull(infoJson.getString("workmate_list"))) {
                                JSONArray childArray=infoJson.getJSONArray("workmate_list");
                                int childlen = childArray.length();
                                for(int i=0;i<childlen;i++){
                                    JSONObject item = childArray.getJSONObject(i);
                                    this.objects.add(this.parse(item));
                                }
                                ischildIsOk=true;
                            }

                            // With only one of the two keys, parsing falls through. Any
                            // workmate_list items already added stay, and the element itself is
                            // then parsed as another item, so an element with only a list yields
                            // its list items plus itself.
                            if(dataIsOk&&ischildIsOk){
                                return;
                            }
                        }

                        // Elements are parsed only when the first one is a JSONObject; an array of
                        // plain values adds nothing.
                        boolean isObject = len > 0 && (infoArray.get(0) instanceof JSONObject);

                        for (int i = 0; i < len; i++) {
                            if (isObject) {
                                JSONObject item = infoArray.getJSONObject(i);
                                this.objects.add(this.parse(item));
                            }
                        }
                    } else {
                        JSONObject infoJson = jsonObject.getJSONObject("infor");
                        if (!infoJson.isNull("totalCount") && !isNull(infoJson.getString("totalCount"))) {
                            this.totalCount = get(infoJson, "totalCount");
                        }
                        // A totalCount of "0" returns at once, skipping the "data" key as well.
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
                            // Without listItems, the object itself is parsed as the single item.
                            this.objects.add(this.parse(infoJson));
                        }
                    }
                }
                // Runs after "infor" unless that branch returned early. Its items are appended to
                // the same list, and it overwrites jsonInfoString and, when present, totalCount.
                if (!jsonObject.isNull("data") && !isNull(jsonObject.getString("data"))) {
                    this.jsonInfoString = jsonObject.getString("data");
                    Object obj = jsonObject.get("data");
                    if (obj instanceof JSONArray) {

                        JSONArray infoArray = (JSONArray) obj;
                        int len = infoArray.length();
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
                        // Same early stop as for "infor": a totalCount of "0" adds no items from
                        // this key.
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
     * Returns 0 when totalCount is null or not numeric; "5" gives 5.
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
