package com.brirobex.ceolesson.entity;

/**
 * One reward of the ambassador (spread) history: title, summary, amount, date (unix seconds as text)
 * and type (1 = C-point reward, otherwise cash).
 */
public class AmbassadorHisEntity {
    private String title;
    private String summery;
    private String money;
    private String date;
    private int type;

    public String getTitle() {
        return title;
    }

    public String getSummery() {
        return summery;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }
}
