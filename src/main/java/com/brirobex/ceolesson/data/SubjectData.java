/*
 * Holds one subject listing and its ListItemsBean entries, with each @SerializedName giving the
 * Gson JSON key of its field. Most list and string getters turn a missing value into an empty list
 * or "" so callers can iterate or display without null checks. Two methods do more than pass a
 * field through. getTotalcountInt reparses the string count on each call, and setLearn_num caps
 * progress at all_num, so all_num must be set first.
 */
package com.brirobex.ceolesson.data;

import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectData {
    @SerializedName("all_num")
    private int all_num;
    @SerializedName("direction_list")
    private ArrayList<CourseOrientationEntity> direction_list;
    @SerializedName("id")
    private String id;
    @SerializedName("learn_num")
    private int learn_num;
    @SerializedName("listItems")
    private ArrayList<ListItemsBean> listItems;
    @SerializedName("title")
    private String title;
    @SerializedName("titledesc")
    private String titledesc;
    @SerializedName("totalcount")
    private String totalcount;

    /**
     * Holds the last parsed totalcount. getTotalcountInt overwrites it on every call, so a value
     * given to setTotalcountInt lasts only until the next read.
     */
    private int totalcountInt;

    /**
     * Starts both lists empty, so an object built here or by Gson through this no-arg constructor
     * has lists even when the JSON omits those keys.
     */
    public SubjectData() {
        this.listItems = new ArrayList();
        this.direction_list = new ArrayList();
    }

    public int getAll_num() {
        return this.all_num;
    }

    /**
     * A null list, as setDirection_list(null) leaves, yields a new empty list on each call, and
     * items added to that returned list are not stored.
     */
    public ArrayList<CourseOrientationEntity> getDirection_list() {
        if (this.direction_list == null) {
            return new ArrayList();
        }
        return this.direction_list;
    }

    public String getId() {
        return this.id;
    }

    public int getLearn_num() {
        return this.learn_num;
    }

    /**
     * Follows the same null rule as getDirection_list, so additions to a returned empty list are
     * lost.
     */
    public ArrayList<ListItemsBean> getListItems() {
        if (this.listItems == null) {
            return new ArrayList();
        }
        return this.listItems;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitledesc() {
        return this.titledesc;
    }

    /**
     * Null reads as "" here, unlike getTitle and getTitledesc, which can return null.
     */
    public String getTotalcount() {
        if (this.totalcount == null) {
            return "";
        }
        return this.totalcount;
    }

    /**
     * Ignores the cached field and parses totalcount again each time, and any failure gives 0. For
     * example, "42" gives 42, while null, "", "abc", " 42" and "3000000000" all throw and give 0,
     * the last because it overflows int.
     */
    public int getTotalcountInt() {
        try {
            this.totalcountInt = Integer.parseInt(this.totalcount);
        } catch (Exception e) {
            this.totalcountInt = 0;
        }
        return this.totalcountInt;
    }

    public void setAll_num(int i) {
        this.all_num = i;
    }

    public void setDirection_list(ArrayList<CourseOrientationEntity> arrayList) {
        this.direction_list = arrayList;
    }

    public void setId(String str) {
        this.id = str;
    }

    /**
     * Caps the value at the current all_num. With all_num 10, passing 15 stores 10 and passing 7
     * stores 7, and negatives pass unchanged. While all_num is still its default 0, any positive
     * value stores 0. Gson fills fields directly rather than through setters, so values read from
     * JSON are not capped.
     */
    public void setLearn_num(int i) {
        if (i > this.all_num) {
            this.learn_num = this.all_num;
        } else {
            this.learn_num = i;
        }
    }

    public void setListItems(ArrayList<ListItemsBean> arrayList) {
        this.listItems = arrayList;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setTitledesc(String str) {
        this.titledesc = str;
    }

    public void setTotalcount(String str) {
        this.totalcount = str;
    }

    public void setTotalcountInt(int i) {
        this.totalcountInt = i;
    }

    public static class ListItemsBean {
        @SerializedName("ceo_inimg")
        private String ceo_inimg;
        @SerializedName("ceo_original_price")
        private String ceo_original_price;
        @SerializedName("ceoimg")
        private String ceoimg;
        @SerializedName("id")
        private String id;
        @SerializedName("is_bought")
        private String is_bought;
        @SerializedName("is_learn")
        private String is_learn;
        private int is_new;
        private String isaudio;
        private String isvideo;
        @SerializedName("keytype")
        private String keytype;
        /**
         * Comes from the key original_price and is separate from ceo_original_price above, whose
         * getter has no null guard.
         */
        @SerializedName("original_price")
        private String originalPrice;
        @SerializedName("price")
        private String price;
        @SerializedName("sname")
        private String sname;
        @SerializedName("title")
        private String title;

        public String getCeo_inimg() {
            return this.ceo_inimg;
        }

        public String getCeo_original_price() {
            return this.ceo_original_price;
        }

        public String getCeoimg() {
            if (this.ceoimg == null) {
                return "";
            }
            return this.ceoimg;
        }

        public String getId() {
            if (this.id == null) {
                return "";
            }
            return this.id;
        }

        public String getIs_bought() {
            return this.is_bought;
        }

        public String getIs_learn() {
            return this.is_learn;
        }

        public int getIs_new() {
            return this.is_new;
        }

        public String getIsaudio() {
            return this.isaudio;
        }

        public String getIsvideo() {
            return this.isvideo;
        }

        public String getKeytype() {
            if (this.keytype == null) {
                return "";
            }
            return this.keytype;
        }

        public String getOriginalPrice() {
            if (this.originalPrice == null) {
                return "";
            }
            return this.originalPrice;
        }

        public String getPrice() {
            if (this.price == null) {
                return "";
            }
            return this.price;
        }

        public String getSname() {
            if (this.sname == null) {
                return "";
            }
            return this.sname;
        }

        public String getTitle() {
            if (this.title == null) {
                return "";
            }
            return this.title;
        }

        public void setCeo_inimg(String str) {
            this.ceo_inimg = str;
        }

        public void setCeo_original_price(String str) {
            this.ceo_original_price = str;
        }

        public void setCeoimg(String str) {
            this.ceoimg = str;
        }

        public void setId(String str) {
            this.id = str;
        }

        public void setIs_bought(String str) {
            this.is_bought = str;
        }

        public void setIs_learn(String str) {
            this.is_learn = str;
        }

        public void setIs_new(int i) {
            this.is_new = i;
        }

        public void setKeytype(String str) {
            this.keytype = str;
        }

        public void setOriginalPrice(String str) {
            this.originalPrice = str;
        }

        public void setPrice(String str) {
            this.price = str;
        }

        public void setSname(String str) {
            this.sname = str;
        }

        public void setTitle(String str) {
            this.title = str;
        }
    }
}
