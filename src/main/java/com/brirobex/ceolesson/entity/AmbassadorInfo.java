/*
 * Plain holder for banner, spread banner and URL strings, plus a float cash amount and an int
 * point count, with getters and setters only. Unset fields keep Java defaults: null for the
 * strings and 0 for cash and c_points.
 */
package com.brirobex.ceolesson.entity;

public class AmbassadorInfo {
    private String banner;
    private float cash;
    private int c_points;
    private String spread_banner;
    private String spread_url;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public int getC_points() {
        return c_points;
    }

    public void setC_points(int c_points) {
        this.c_points = c_points;
    }

    public String getSpread_banner() {
        return spread_banner;
    }

    public void setSpread_banner(String spread_banner) {
        this.spread_banner = spread_banner;
    }

    public String getSpread_url() {
        return spread_url;
    }

    public void setSpread_url(String spread_url) {
        this.spread_url = spread_url;
    }
}
