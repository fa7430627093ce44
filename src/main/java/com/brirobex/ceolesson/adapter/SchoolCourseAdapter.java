package com.brirobex.ceolesson.adapter;

import android.app.Activity;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.SchoolCourseComment;
import com.brirobex.ceolesson.entity.SchoolPlayerItem;

import java.util.List;

/**
 * 微课播放页
 */

public class SchoolCourseAdapter extends BaseMultiItemQuickAdapter<SchoolPlayerItem, BaseViewHolder> {
    private final Activity mActivity;
    private float audioSpeed;

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    /**
     * SchoolPlayerItem's item type must be 1 for the head layout or 2 for an entry row.
     */
    public SchoolCourseAdapter(List<SchoolPlayerItem> data, Activity mActivity) {
        super(data);
        this.mActivity = mActivity;
        addItemType(1, R.layout.school_player_head);
        addItemType(2, R.layout.school_player_item);
    }

    @Override
    public void convert(BaseViewHolder holder, SchoolPlayerItem item) {
    }

    private List<SchoolCourseComment> avatarDataList;

    /**
     * Redraws every row after the avatar list is replaced.
     */
    public void setAvatarDataList(List<SchoolCourseComment> avatarDataList) {
        this.avatarDataList = avatarDataList;
        notifyDataSetChanged();
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to the enclosing
     * adapter.
     */
    public class AvatarAdapter extends BaseQuickAdapter<SchoolCourseComment, BaseViewHolder> {

        public AvatarAdapter(@LayoutRes int layoutResId, @Nullable List<SchoolCourseComment> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, SchoolCourseComment item) {
        }
    }
}
