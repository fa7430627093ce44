package com.brirobex.ceolesson.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An order the server made for payment: the WeChat pay request fields, the order number, the
 * Alipay order string and the coupons that fit the order. Read by Gson from a response, or from
 * the JSON a web page passes.
 */
public class WxPayOrderInfo {

    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName(value = "package", alternate = {"packageName"})
    private String packageName;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String order_number;
    private String order_string;
    private String subject_name;
    private List<VoucherBuy> allVouchers;

    public WxPayOrderInfo() {
    }

    /** The WeChat fields of a page's pay request; missing ones stay null. */
    public WxPayOrderInfo(JSONObject json) {
        appid = json.optString("appid", null);
        partnerid = json.optString("partnerid", null);
        prepayid = json.optString("prepayid", null);
        packageName = json.optString("package", json.optString("packageName", null));
        noncestr = json.optString("noncestr", null);
        timestamp = json.optString("timestamp", null);
        sign = json.optString("sign", null);
        order_number = json.optString("order_number", null);
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_string() {
        return order_string;
    }

    public String getSubject_name() {
        return subject_name;
    }

    /** Never null. */
    public List<VoucherBuy> getAllVouchers() {
        return allVouchers != null ? allVouchers : new ArrayList<VoucherBuy>();
    }
}
