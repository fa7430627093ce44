/*
 * Holds a recommended subject: its id and texts, learning progress counts, a list of ListItemsBean
 * entries and a list of CourseOrientationEntity directions, mapped from JSON through Gson's
 * SerializedName keys. The list getters and the text-total getter replace null with empty values,
 * and getTotalcountInt derives a number from the text total on each call. The nested ListItemsBean
 * is Parcelable, so single entries can be passed between Android components; the outer class is
 * not.
 */
package com.brirobex.ceolesson.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectRecommandData {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("titledesc")
    private String titledesc;
    @SerializedName("totalcount")
    private String totalcount;
    /**
     * Has no SerializedName and serves as a cache of the parsed totalcount. getTotalcountInt
     * overwrites it on every call, so a value given to setTotalcountInt lasts only until the next
     * read.
     */
    private int totalcountInt;
    @SerializedName("all_num")
    private int all_num;
    @SerializedName("learn_num")
    private int learn_num;
    /**
     * Starts as an empty list, but setListItems(null) can still leave it null, which is why
     * getListItems checks.
     */
    @SerializedName("listItems")
    private ArrayList<ListItemsBean> listItems = new ArrayList<>();
    @SerializedName("direction_list")
    private ArrayList<CourseOrientationEntity> direction_list = new ArrayList<>();

    public int getAll_num() {
        return all_num;
    }

    public ArrayList<CourseOrientationEntity> getDirection_list() {
        // When the field is null, a new empty list is returned but not stored, so items added to
        // that list are lost; use setDirection_list to store a list.
        return direction_list == null ? new ArrayList<CourseOrientationEntity>() : direction_list;
    }

    public String getId() {
        return id;
    }

    public int getLearn_num() {
        return learn_num;
    }

    public ArrayList<ListItemsBean> getListItems() {
        // Same null handling as getDirection_list: the empty list returned here is not kept, so
        // adding to it does not change this object.
        if (listItems == null) {
            return new ArrayList<>();
        }
        return listItems;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getTotalcount() {
        // Returns "" for null so the result can be shown or compared without a null check; use
        // getTotalcountInt to get a number.
        return totalcount == null ? "" : totalcount;
    }

    public int getTotalcountInt() {
        // Parses the text on every call rather than using the cached value. For "12" the result is
        // 12. For null, "", "abc" or a number too large for an int, Integer.parseInt throws and
        // the result falls back to 0, so a total of 0 and an unreadable total look the same.
        try {
            this.totalcountInt = Integer.parseInt(totalcount);
        } catch (Exception e) {
            totalcountInt = 0;
        }
        return totalcountInt;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public void setDirection_list(ArrayList<CourseOrientationEntity> direction_list) {
        this.direction_list = direction_list;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Learned count is capped at the total count.
    public void setLearn_num(int learn_num) {
        // Depends on call order, because all_num must already be set. With all_num 10,
        // setLearn_num(15) stores 10 and setLearn_num(7) stores 7; while all_num is still 0,
        // setLearn_num(7) stores 0. Negative values pass through unchanged, and Gson writes fields
        // directly, so values read from JSON skip this cap.
        this.learn_num = learn_num > all_num ? all_num : learn_num;
    }

    public void setListItems(ArrayList<ListItemsBean> listItems) {
        this.listItems = listItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setTotalcountInt(int totalcountInt) {
        this.totalcountInt = totalcountInt;
    }

    /**
     * Parcelable, so one entry can be placed in an Intent or a Bundle and rebuilt on the other
     * side.
     */
    public static class ListItemsBean implements Parcelable {

        private String id;
        private String title;
        private String titledesc;
        private String status;
        private String sort;
        private String img;
        private String img_type;
        private String keytype;
        private String keyid;
        private String color_type;
        private String regdate;
        private String lasttime;
        private String preview_uids;
        private String preview_time;
        private String preview_mobiles;
        private String isvideo;
        private String isaudio;
        private String video_url;
        private String video_header;
        /**
         * The only int field. It defaults to 0 and, unlike the outer learn_num, no setter caps it.
         */
        private int learn_num;

        /**
         * No-argument constructor for building an entry by hand or by reflection; all fields start
         * as null or 0.
         */
        public ListItemsBean() {
        }

        /**
         * Reads values in exactly the order writeToParcel writes them: nineteen strings, then one
         * int. Adding, removing or reordering a field in one method but not the other shifts every
         * later value into the wrong field.
         */
        public ListItemsBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            titledesc = in.readString();
            status = in.readString();
            sort = in.readString();
            img = in.readString();
            img_type = in.readString();
            keytype = in.readString();
            keyid = in.readString();
            color_type = in.readString();
            regdate = in.readString();
            lasttime = in.readString();
            preview_uids = in.readString();
            preview_time = in.readString();
            preview_mobiles = in.readString();
            isvideo = in.readString();
            isaudio = in.readString();
            video_url = in.readString();
            video_header = in.readString();
            learn_num = in.readInt();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild entries from a Parcel;
         * without it, unparcelling fails.
         */
        public static final Creator<ListItemsBean> CREATOR = new Creator<ListItemsBean>() {
            @Override
            public ListItemsBean createFromParcel(Parcel in) {
                return new ListItemsBean(in);
            }

            @Override
            public ListItemsBean[] newArray(int size) {
                // Returns an array of nulls of the requested size for the framework to fill.
                return new ListItemsBean[size];
            }
        };

        public String getColor_type() {
            return color_type;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getImg_type() {
            return img_type;
        }

        public String getIsaudio() {
            return isaudio;
        }

        public String getIsvideo() {
            return isvideo;
        }

        public String getKeyid() {
            return keyid;
        }

        public String getKeytype() {
            return keytype;
        }

        public String getLasttime() {
            return lasttime;
        }

        public int getLearn_num() {
            return learn_num;
        }

        public String getPreview_mobiles() {
            return preview_mobiles;
        }

        public String getPreview_time() {
            return preview_time;
        }

        public String getPreview_uids() {
            return preview_uids;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getSort() {
            return sort;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTitledesc() {
            return titledesc;
        }

        public String getVideo_header() {
            return video_header;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setColor_type(String color_type) {
            this.color_type = color_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setImg_type(String img_type) {
            this.img_type = img_type;
        }

        public void setIsaudio(String isaudio) {
            this.isaudio = isaudio;
        }

        public void setIsvideo(String isvideo) {
            this.isvideo = isvideo;
        }

        public void setKeyid(String keyid) {
            this.keyid = keyid;
        }

        public void setKeytype(String keytype) {
            this.keytype = keytype;
        }

        public void setLasttime(String lasttime) {
            this.lasttime = lasttime;
        }

        public void setLearn_num(int learn_num) {
            this.learn_num = learn_num;
        }

        public void setPreview_mobiles(String preview_mobiles) {
            this.preview_mobiles = preview_mobiles;
        }

        public void setPreview_time(String preview_time) {
            this.preview_time = preview_time;
        }

        public void setPreview_uids(String preview_uids) {
            this.preview_uids = preview_uids;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitledesc(String titledesc) {
            this.titledesc = titledesc;
        }

        public void setVideo_header(String video_header) {
            this.video_header = video_header;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors or other special objects.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the read order of the Parcel constructor, so keep the two in
            // step.
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(titledesc);
            dest.writeString(status);
            dest.writeString(sort);
            dest.writeString(img);
            dest.writeString(img_type);
            dest.writeString(keytype);
            dest.writeString(keyid);
            dest.writeString(color_type);
            dest.writeString(regdate);
            dest.writeString(lasttime);
            dest.writeString(preview_uids);
            dest.writeString(preview_time);
            dest.writeString(preview_mobiles);
            dest.writeString(isvideo);
            dest.writeString(isaudio);
            dest.writeString(video_url);
            dest.writeString(video_header);
            // learn_num goes last as an int and must be read with readInt at the same position.
            dest.writeInt(learn_num);
        }
    }
}
