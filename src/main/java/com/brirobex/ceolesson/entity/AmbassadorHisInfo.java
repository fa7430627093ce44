package com.brirobex.ceolesson.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the ambassador reward history and the total count of entries.
 */
public class AmbassadorHisInfo {
    private int totalcount;
    private List<AmbassadorHisEntity> listItems = new ArrayList<>();

    public int getTotalcount() {
        return totalcount;
    }

    public List<AmbassadorHisEntity> getListItems() {
        return listItems == null ? new ArrayList<>() : listItems;
    }
}
