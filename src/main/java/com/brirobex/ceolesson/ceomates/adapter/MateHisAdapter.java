/*
 * Binds learning-history course entries to rows. An entry with a non-empty cid shows its subject,
 * title, a formatted registration date and a cover image with 5 dp rounded corners. A null entry
 * or an empty cid shows the course loading layout instead.
 */
package com.brirobex.ceolesson.ceomates.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.ceomates.entity.CourseBean;
import com.brirobex.ceolesson.util.BaseUtil;

public class MateHisAdapter extends BaseQuickAdapter<CourseBean.CourseListBean, BaseViewHolder> {

    public MateHisAdapter() {
        super(R.layout.item_ceomate_learn_history);
    }

    /**
     * Rebuilt on every bind in convert, so the field only keeps the most recent instance.
     */
    private RoundedCorners roundedCorners;

    @Override
    public void convert(BaseViewHolder helper, CourseBean.CourseListBean item) {
        if (item != null && !TextUtils.isEmpty(item.getCid())) {
            // Hides the loading layout explicitly because recycled rows may have shown it for an
            // empty entry.
            helper.setGone(R.id.course_loading, false);
            helper.setText(R.id.course_subject, item.getSname())
                    .setText(R.id.course_name, item.getTitle());
            try{
                // regdate is read as seconds and multiplied by 1000 for milliseconds; e.g. "86400"
                // becomes 86400000 before formatting as yyyy-MM-dd. A null or non-numeric regdate
                // throws here and falls to the catch.
                helper.setText(R.id.course_time, BaseUtil.getTimeStrFormat(Long.parseLong(item.getRegdate()) * 1000, "yyyy-MM-dd"));
            }catch (Exception e){
                // an unparsable date clears the time
                helper.setText(R.id.course_time, "");
            }
            // 5 dp converted to pixels for the current display density.
            roundedCorners = new RoundedCorners(BaseUtil.dip2px(CEOLessonApplication.getmAppContext(), 5));
            ImageView img = helper.getView(R.id.course_cover_img);
            // The cover has no placeholder; the small label shape is shown only when loading
            // fails.
            Glide.with(CEOLessonApplication.getmAppContext())
                    .load(item.getImg())
                    .apply(RequestOptions.bitmapTransform(roundedCorners)
                            .error(R.drawable.shape_label_small))
                    .into(img);
        } else {
            // A null entry or an empty cid leaves the row showing only the loading layout.
            helper.setGone(R.id.course_loading, true);
        }
    }
}
