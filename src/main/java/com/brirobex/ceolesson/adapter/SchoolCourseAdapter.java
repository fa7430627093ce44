/*
 * Drives the course player page list with two row types registered in the constructor. Type 1 is a
 * head showing the title, slogan, playback speed and a horizontal strip of avatars from
 * avatarDataList; type 2 shows one comment per row. The strip and the comments both load avatars
 * through loadAvatar. audioSpeed and avatarDataList are read only when the head binds, so
 * setAvatarDataList refreshes every row, while setAudioSpeed needs a separate refresh before the
 * new speed shows.
 */
package com.brirobex.ceolesson.adapter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.SchoolCourseComment;
import com.brirobex.ceolesson.entity.SchoolCourseInfo;
import com.brirobex.ceolesson.entity.SchoolPlayerItem;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.List;

/**
 * 微课播放页
 */

public class SchoolCourseAdapter extends BaseMultiItemQuickAdapter<SchoolPlayerItem, BaseViewHolder> {
    private final Activity mActivity;
    /**
     * Shown as, for example, "1.5X"; it is 0 until set.
     */
    private float audioSpeed;

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public SchoolCourseAdapter(List<SchoolPlayerItem> data, Activity mActivity) {
        // Each SchoolPlayerItem must report item type 1 or 2 to find one of these layouts.
        super(data);
        this.mActivity = mActivity;
        addItemType(1, R.layout.school_player_head);
        addItemType(2, R.layout.school_player_item);
    }

    @Override
    public void convert(BaseViewHolder holder, SchoolPlayerItem item) {
        // The seek bar and times of the head are set by the activity (handleSeekBar,
        // freshPlayStatus), so a rebind leaves them as they are.
        if (item.getItemType() == 1) {
            SchoolCourseInfo info = item.getHeadInfo();
            // A value of "0" from the data is shown as empty text.
            holder.setText(R.id.course_title, "0".equals(info.getCourse_title()) ? "" : info.getCourse_title())
                    .setText(R.id.course_slogan, "0".equals(info.getCourse_slogan()) ? "" : info.getCourse_slogan())
                    .setText(R.id.player_speed, audioSpeed + "X")
                    .addOnClickListener(R.id.player_play, R.id.timing_close_tv);
            RecyclerView mates = holder.getView(R.id.mates_list);
            // Each head bind builds a fresh layout manager and AvatarAdapter over the current
            // avatarDataList; the adapter's constructor accepts a null list.
            mates.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mates.setAdapter(new AvatarAdapter(R.layout.school_player_avatar, avatarDataList));
        } else {
            SchoolCourseComment comment = item.getCommentInfo();
            holder.setText(R.id.comment_name, comment.getNickname())
                    .setText(R.id.comment_time, comment.getCreate_time())
                    .setText(R.id.comment_content, comment.getContent());
            loadAvatar(comment.getImage_url(), (ImageView) holder.getView(R.id.comment_avatar));
        }
    }

    private static void loadAvatar(String url, ImageView view) {
        // The application context keeps these requests out of any activity's lifecycle. The URL
        // passes through BaseUtil.getOSSImgUrl, and the default avatar shows while loading and on
        // error.
        Glide.with(CEOLessonApplication.getmAppContext())
                .load(BaseUtil.getOSSImgUrl(url))
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .placeholder(R.drawable.mysetting_default_avatar)
                        .error(R.drawable.mysetting_default_avatar))
                .into(view);
    }

    private List<SchoolCourseComment> avatarDataList;

    public void setAvatarDataList(List<SchoolCourseComment> avatarDataList) {
        this.avatarDataList = avatarDataList;
        notifyDataSetChanged();
    }

    public class AvatarAdapter extends BaseQuickAdapter<SchoolCourseComment, BaseViewHolder> {

        public AvatarAdapter(@LayoutRes int layoutResId, @Nullable List<SchoolCourseComment> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, SchoolCourseComment item) {
            // Each comment in the strip binds only its avatar.
            loadAvatar(item.getImage_url(), (ImageView) helper.getView(R.id.mate_avatar));
        }
    }
}
