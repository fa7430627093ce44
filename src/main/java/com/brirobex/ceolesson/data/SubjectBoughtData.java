/*
 * Models a total count plus a list of items as read by Gson, with @SerializedName binding the JSON
 * keys totalcount and listItems, and each ListItemsBean field, to their keys. The total arrives as
 * text; getTotalcountInt parses it on every call and caches the result in totalcountInt.
 * getListItems and the item getters replace null with an empty list or empty text, so callers can
 * iterate and display without null checks.
 */
package com.brirobex.ceolesson.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubjectBoughtData {

    private int totalcountInt;

    @SerializedName("totalcount")
    private String totalcount;
    @SerializedName("listItems")
    private List<ListItemsBean> listItems;

    /**
     * Returns a new empty ArrayList when the list is null but does not store it, so items added to
     * that returned list are not kept by this object.
     */
    public List<ListItemsBean> getListItems() {
        return listItems==null?new ArrayList<>():listItems;
    }

    public String getTotalcount() {
        return totalcount==null?"":totalcount;
    }

    public int getTotalcountInt() {
        // Parses totalcount on each call. "12" gives 12. null, "" or "abc" throw and give 0.
        // "3000000000" is beyond int range, so it throws NumberFormatException and also gives 0.
        try {
            totalcountInt = Integer.parseInt(totalcount);
        } catch (Exception e) {
            totalcountInt = 0;
        }
        return totalcountInt;
    }

    public void setListItems(List<ListItemsBean> listItems) {
        this.listItems = listItems;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * A value set here lasts only until the next getTotalcountInt call, which recomputes it from
     * totalcount.
     */
    public void setTotalcountInt(int totalcountInt) {
        this.totalcountInt = totalcountInt;
    }

    /**
     * One entry of the list; every getter except getCeo_original_price turns null into empty text.
     */
    public static class ListItemsBean {

        @SerializedName("ceoimg")
        private String ceoimg;
        /**
         * The JSON key lasttime_text maps to the camel-case field lasttimeText, and original_price
         * maps to originalPrice, so renaming these fields does not change the keys that are read.
         */
        @SerializedName("lasttime_text")
        private String lasttimeText;
        @SerializedName("is_learn")
        private String is_learn;
        @SerializedName("price")
        private String price;
        @SerializedName("is_bought")
        private String is_bought;
        @SerializedName("title")
        private String title;
        @SerializedName("original_price")
        private String originalPrice;
        @SerializedName("id")
        private String id;
        @SerializedName("sname")
        private String sname;
        @SerializedName("sid")
        private String sid;
        @SerializedName("ceo_original_price")
        private String ceo_original_price;

        /**
         * Returns null when unset, unlike the other getters in this class.
         */
        public String getCeo_original_price() {
            return ceo_original_price;
        }

        public String getCeoimg() {
            return ceoimg==null?"":ceoimg;
        }

        public String getId() {
            return id==null?"":id;
        }

        public String getIs_bought() {
            return is_bought==null?"":is_bought;
        }

        public String getIs_learn() {
            return is_learn==null?"":is_learn;
        }

        public String getLasttimeText() {
            return lasttimeText==null?"":lasttimeText;
        }

        public String getOriginalPrice() {
            return originalPrice==null?"":originalPrice;
        }

        public String getPrice() {
            return price==null?"":price;
        }

        public String getSid() {
            return sid==null?"":sid;
        }

        public String getSname() {
            return sname==null?"":sname;
        }

        public String getTitle() {
            return title==null?"":title;
        }

        public void setCeo_original_price(String ceo_original_price) {
            this.ceo_original_price = ceo_original_price;
        }

        public void setCeoimg(String ceoimg) {
            this.ceoimg = ceoimg;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_bought(String is_bought) {
            this.is_bought = is_bought;
        }

        public void setIs_learn(String is_learn) {
            this.is_learn = is_learn;
        }

        public void setLasttimeText(String lasttimeText) {
            this.lasttimeText = lasttimeText;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
