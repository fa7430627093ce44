/*
 * Binds each video item to a list row with its title and a cover thumbnail, and one adapter-wide
 * flag decides whether titles show.
 */
package com.brirobex.ceolesson.video.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.video.bean.TiktokBean;

public class TikTokListAdapterNew extends BaseQuickAdapter<TiktokBean, BaseViewHolder> {

    public boolean showTitle = true;

    public TikTokListAdapterNew() {
        super(R.layout.item_tiktok_list);
    }

    /**
     * Applies only to rows bound after the call; rows already on screen keep their state until
     * rebound.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public void convert(BaseViewHolder helper, TiktokBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setVisible(R.id.tv_title, showTitle);
        ImageView imageView = helper.getView(R.id.iv_thumb);
        // Loading through the application context ties the image request to the application rather
        // than to an activity.
        Glide.with(CEOLessonApplication.getmAppContext()).load(item.getCoverImgUrl()).into(imageView);
    }

}
