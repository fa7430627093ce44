package com.brirobex.ceolesson.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the cash-withdrawal history and the total count of applications.
 */
public class AmbassadorCashapplyHisInfo {
    private int totalcount;
    private List<AmbassadorCashapplyHisEntity> listItems = new ArrayList<>();

    public int getTotalcount() {
        return totalcount;
    }

    public List<AmbassadorCashapplyHisEntity> getListItems() {
        return listItems == null ? new ArrayList<>() : listItems;
    }
}
