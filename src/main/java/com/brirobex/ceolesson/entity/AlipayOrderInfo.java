/*
 * Pulls order_string out of a JSON object through BaseEntity.get. A null object leaves the value
 * null, and a JSONException leaves it null and is also logged.
 */
package com.brirobex.ceolesson.entity;

import k.auth.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrderInfo extends BaseEntity{

    private String order_string; // 订单信息字符串

    public AlipayOrderInfo(JSONObject json) {
        if (json != null) {
            try {
                setResult(get(json, "order_string"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.log_e("parse AlipayOrderInfo json error");
            }
        }
    }

    public String getResult() {
        return order_string;
    }

    public void setResult(String result) {
        this.order_string = result;
    }

}
