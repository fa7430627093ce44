/*
 * Wraps a list of CourseOrientationEntity items together with a total count; Gson's SerializedName
 * maps each JSON key to the field of the same name.
 */
package com.brirobex.ceolesson.courseorientation.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrientationData {
    @SerializedName("listItems")
    private ArrayList<CourseOrientationEntity> listItems;
    /**
     * Stored as text, not a number, so parse it before doing arithmetic.
     */
    @SerializedName("totalcount")
    private String totalcount;

    public ArrayList<CourseOrientationEntity> getListItems() {
        return listItems;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setListItems(ArrayList<CourseOrientationEntity> listItems) {
        this.listItems = listItems;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }
}
