/*
 * Binds each MateInfo to a classmates row. An item with a non-empty ddid shows its nickname,
 * status text and a circular avatar. A null item or an empty ddid shows the loading layout
 * instead, which is how the activity's blank placeholder entries are drawn.
 */
package com.brirobex.ceolesson.ceomates.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.ceomates.entity.MateInfo;
import com.brirobex.ceolesson.util.BaseUtil;

public class CEOMateAdapter extends BaseQuickAdapter<MateInfo, BaseViewHolder> {

    public CEOMateAdapter() {
        super(R.layout.item_ceomate_list);
    }

    @Override
    public void convert(BaseViewHolder helper, MateInfo item) {
        // Hides the loading layout explicitly because recycled rows may have shown it for a
        // placeholder.
        if (item != null && !TextUtils.isEmpty(item.getDdid())) {
            helper.setGone(R.id.loading_layout, false);
            helper.setText(R.id.mate_name, item.getNickname())
                    .setText(R.id.mate_status, item.getView_text());
            ImageView avatar = helper.getView(R.id.mate_avatar);
            // Loads through the application context, so the request is not tied to the row's
            // activity lifecycle. The default avatar shows while loading and on error.
            Glide.with(CEOLessonApplication.getmAppContext())
                    .load(BaseUtil.getOSSImgUrl(item.getAvatar()))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .placeholder(R.drawable.mysetting_default_avatar)
                            .error(R.drawable.mysetting_default_avatar))
                    .into(avatar);
        }else{
            // Null items and empty-ddid items keep the loading layout visible.
            helper.setGone(R.id.loading_layout, true);
        }
    }
}
