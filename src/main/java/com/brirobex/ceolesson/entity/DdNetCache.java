/*
 * LitePal-stored row pairing a web path with a stored result string; plain accessors only, with no
 * lookup or expiry logic.
 */
package com.brirobex.ceolesson.entity;

import org.litepal.crud.LitePalSupport;

public class DdNetCache extends LitePalSupport {
    private String web_path;
    private String result;

    public String getWeb_path() {
        return web_path;
    }

    public void setWeb_path(String web_path) {
        this.web_path = web_path;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
