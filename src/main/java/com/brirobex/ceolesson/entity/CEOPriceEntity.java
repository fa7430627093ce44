package com.brirobex.ceolesson.entity;

/**
 * One price tier of the CEO membership (Gson bean from the subject detail's "specs"); is_default
 * "1" marks the tier selected first.
 */
public class CEOPriceEntity {

    private String title;
    private String price;
    private String valid_days;
    private String days_text;
    private String discount_text;
    private String next_expire_time;
    private String is_default;
    private CouponEntity vouchers;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getValid_days() {
        return valid_days;
    }

    public String getDays_text() {
        return days_text;
    }

    public String getDiscount_text() {
        return discount_text;
    }

    public String getNext_expire_time() {
        return next_expire_time;
    }

    public String getIs_default() {
        return is_default;
    }

    /** The best coupon for this tier, or null. */
    public CouponEntity getVouchers() {
        return vouchers;
    }
}
