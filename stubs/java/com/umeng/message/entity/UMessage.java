// Stand-in for Umeng push's UMessage (com.umeng.message.entity): a pushed message. The stand-in
// push service delivers none.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    public int builder_id;
    public Map<String, String> extra = new HashMap<>();
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
