/*
 * Turns page paths into absolute URLs on fixed H5 and OSS hosts, leaving URLs that already start
 * with an http scheme untouched.
 */
package com.brirobex.ceolesson.util;

import android.text.TextUtils;

/**
 * 生成H5地址
 */
public class H5UrlFactory {

    /**
     * 传入页面H5地址
     * 如果传入的是完整路径，直接返回路径
     * 如果传入的是一个文件地址，添加一个全路径
     */
    public static String getH5FulHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
            return url;
        } else {
            return "https://h5.example/html/" + url;
        }
    }

    /**
     * 传入页面OSS地址
     */
    public static String getH5FulOSSUrl(String url) {
        // No scheme check here, so the path is always prefixed.
        return "https://oss.example/" + url;
    }

    /**
     * 生成分享H5地址
     */
    public static String getH5SchoolFullHttpUrl(String url) {
        // Only "author/loginconfirm.html" maps to the v1 folder; both share pages and every other
        // path resolve to the same v20 prefix.
        if ("ddshare/ddshare.html?".equals(url)) {
            return "https://h5.example/html/academy/v20/" + url;//2.0版分享链接
        } else if ("ddshare/ddshare1.html?".equals(url)) {
            return "https://h5.example/html/academy/v20/" + url;//2.0版分享链接
        } else if("author/loginconfirm.html".equals(url)){
            return "https://h5.example/html/academy/v1/" + url;
        } else {
            return "https://h5.example/html/academy/v20/" + url;
        }
    }
}
