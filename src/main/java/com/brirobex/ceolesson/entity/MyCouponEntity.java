/*
 * A total kept as a String and a list of CouponEntity, both read-only here.
 */
package com.brirobex.ceolesson.entity;

import java.util.List;

public class MyCouponEntity {

    private String total;
    private List<CouponEntity> list;

    public List<CouponEntity> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }
}
