package com.brirobex.ceolesson.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.CourseVideoDetailsActivity;
import com.brirobex.ceolesson.activity.MyCouponActivity;
import com.brirobex.ceolesson.activity.SubjectDetailActivity;
import com.brirobex.ceolesson.entity.ADEntity;

/**
 * Opens what a clicked launch ad points at. The tab key types 5 to 8 are handled by the splash; the
 * others follow the home popup's types: "1" a course (video or audio by isvideo), "2" the subject
 * intro, "3" the coupons, "4" the subject landing page. Other types open nothing.
 */
public class ADSkipUtil {

    public static void fromPushToDetails(Activity activity, ADEntity entity) {
        String keytype = entity.getKeytype() == null ? "" : entity.getKeytype();
        switch (keytype) {
            case "1":
                Intent course;
                if (TextUtils.equals("1", entity.getIsvideo())) {
                    course = new Intent(activity, CourseVideoDetailsActivity.class);
                } else {
                    CoursePlayListController.setFrom(0);
                    course = new Intent(activity, CourseAudioDetailsActivity.class);
                    course.putExtra("start_from", 0);
                }
                course.putExtra("id", entity.getKeyid());
                course.putExtra("title", entity.getTitle());
                activity.startActivity(course);
                break;
            case "2":
                CommonWebActivity.openSubjectDetails(activity, entity.getKeyid(), entity.getTitle());
                break;
            case "3":
                activity.startActivity(new Intent(activity, MyCouponActivity.class));
                break;
            case "4":
                Intent landing = new Intent(activity, SubjectDetailActivity.class);
                landing.putExtra("keyid", entity.getKeyid());
                landing.putExtra("frompush", true);
                activity.startActivity(landing);
                break;
        }
    }
}
