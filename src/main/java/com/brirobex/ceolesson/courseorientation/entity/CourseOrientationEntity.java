/*
 * Carries one course-orientation item, with a title, a description, a learned count and a total
 * count, and lets it cross Android component boundaries as a Parcelable. Setters return the same
 * instance so calls can be chained. writeToParcel and the Parcel constructor must write and read
 * title, titledesc, all_num, learn_num and id in the same order, and CREATOR hands each incoming
 * Parcel to that constructor. needData is not written to the parcel, so a copy rebuilt from a
 * Parcel has it false.
 */
package com.brirobex.ceolesson.courseorientation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseOrientationEntity implements Parcelable {

    private String title;
    private String titledesc;
    private int all_num;
    private int learn_num;
    private String id;
    private String sort;
    private String lasttime;

    public int getAll_num() {
        return all_num;
    }

    public String getId() {
        return id;
    }

    public int getLearn_num() {
        return learn_num;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public CourseOrientationEntity setAll_num(int all_num) {
        this.all_num = all_num;
        return this;
    }

    public CourseOrientationEntity setId(String id) {
        this.id = id;
        return this;
    }

    public CourseOrientationEntity setLearn_num(int learn_num) {
        this.learn_num = learn_num;
        return this;
    }

    public CourseOrientationEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public CourseOrientationEntity setTitledesc(String titledesc) {
        this.titledesc = titledesc;
        return this;
    }

    public CourseOrientationEntity() {
    }

    /**
     * Note the argument order: learn_num comes before all_num, the reverse of how they are stored
     * and parceled, and id stays null.
     */
    public CourseOrientationEntity(String title, String titledesc, int learn_num, int all_num) {
        this.title = title;
        this.titledesc = titledesc;
        this.all_num = all_num;
        this.learn_num = learn_num;
    }


    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.titledesc);
        dest.writeInt(this.all_num);
        dest.writeInt(this.learn_num);
        dest.writeString(this.id);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; swapping the two int reads
     * would silently exchange the counts.
     */
    public CourseOrientationEntity(Parcel in) {
        this.title = in.readString();
        this.titledesc = in.readString();
        this.all_num = in.readInt();
        this.learn_num = in.readInt();
        this.id = in.readString();
    }

    public static final Creator<CourseOrientationEntity> CREATOR = new Creator<CourseOrientationEntity>() {
        @Override
        public CourseOrientationEntity createFromParcel(Parcel source) {
            return new CourseOrientationEntity(source);
        }

        @Override
        public CourseOrientationEntity[] newArray(int size) {
            return new CourseOrientationEntity[size];
        }
    };

    public boolean isNeedData() {
        return needData;
    }

    public CourseOrientationEntity setNeedData(boolean needData) {
        this.needData = needData;
        return this;
    }

    /**
     * Kept only in memory: it defaults to false and is lost when the object is parceled.
     */
    private boolean needData;


}
