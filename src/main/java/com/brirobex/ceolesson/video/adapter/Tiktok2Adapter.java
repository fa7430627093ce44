package com.brirobex.ceolesson.video.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brirobex.ceolesson.video.bean.TiktokBean;

/**
 * Base of the short-video pager adapters: holds the listener that hears a page's favourite and
 * subject buttons.
 */
public abstract class Tiktok2Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected OnpagerClickListener mOnpagerClickListener;

    public void setOnpagerClickListener(OnpagerClickListener onpagerClickListener) {
        mOnpagerClickListener = onpagerClickListener;
    }

    public interface OnpagerClickListener {
        /** The bean's is_fav already holds the wanted state. */
        void onFavClick(TiktokBean bean);

        void onSubjectClick(TiktokBean bean);
    }
}
