/*
 * Binds course-video rows, highlighting the row whose cid equals the selected id and showing a
 * lock or trial badge for each item. setId and setPlayStatus store their value and rebind every
 * row through notifyDataSetChanged. Binding the matching row records its layout position for
 * getPlayPosition and starts or stops its frame animation according to isPlaying.
 */
package com.brirobex.ceolesson.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.CoursePlay;

import app.util2.LogUtil;

public class VideoPlayAdapter extends BaseQuickAdapter<CoursePlay, BaseViewHolder> {

    /**
     * Selected cid; setId must run before any row binds, since convert calls equals on it
     * directly.
     */
    private String id;
    //是否播放
    private boolean isPlaying;

    /**
     * Written only when the matching row is bound, so it keeps the last matched position until
     * another match binds.
     */
    private int playPosition;

    public int getPlayPosition(){
        return playPosition;
    }
    public VideoPlayAdapter() {
        super(R.layout.item_video_play);
    }

    public void setId(String id) {
        this.id = id;
        notifyDataSetChanged();
    }

    public void setPlayStatus(boolean isPlaying) {
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, CoursePlay item) {

        RelativeLayout videoRl = helper.getView(R.id.video_rl);
        ImageView videoIv = helper.getView(R.id.video_iv);
        TextView videoTv = helper.getView(R.id.video_tv);
        TextView videoFreetimeIv = helper.getView(R.id.video_freetime_iv);
        ImageView videoLockIv = helper.getView(R.id.video_lock_iv);
        if (id.equals(item.cid)) {
            playPosition = helper.getLayoutPosition();
            videoRl.setBackgroundResource(R.drawable.shape_video_details_sel);
            // An unpaid item with free time "-1" gets the static icon instead of the playing
            // animation.
            if(TextUtils.equals(item.isPay, "0")&&TextUtils.equals(item.video_freetime, "-1")){
                videoIv.setBackground(null);
                videoIv.setBackgroundResource(R.drawable.ic_video_state_default);
            }else {
                videoIv.setBackgroundResource(R.drawable.anim_video_playing);
                // The cast requires anim_video_playing to be an animation-list drawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) videoIv.getBackground();
                if (isPlaying) {
                    // Starting only when idle keeps a rebind from restarting the animation at its
                    // first frame.
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                    LogUtil.debug("playState","start animation");
                } else {
                    if (animationDrawable.isRunning()) {
                        //如果正在运行，则停止动画效果
                        animationDrawable.stop();//停止动画
                        animationDrawable.selectDrawable(0);//切换到初始状态
                    }
                    // Setting the resource again gives a fresh, stopped drawable on its first
                    // frame.
                    videoIv.setBackground(null);
                    videoIv.setBackgroundResource(R.drawable.anim_video_playing);
                    LogUtil.debug("playState","stop animation");
                }
            }

            videoTv.setTextColor(Color.parseColor("#000000"));
        } else {
            videoRl.setBackgroundResource(R.drawable.shape_video_details_default);
            videoIv.setBackgroundResource(R.drawable.ic_video_state_default);
            videoTv.setTextColor(Color.parseColor("#555555"));
        }
        videoTv.setText(item.title_doc);

        // Paid items or free time "0" show no badge, "-1" shows the lock, and any other value
        // shows the trial label.
        if (item.isPay.equals("1") || item.video_freetime.equals("0")) {

            videoLockIv.setVisibility(View.GONE);
            videoFreetimeIv.setVisibility(View.GONE);


        } else if (item.video_freetime.equals("-1")) {
            videoLockIv.setVisibility(View.VISIBLE);
            videoFreetimeIv.setVisibility(View.GONE);

        } else {
            videoLockIv.setVisibility(View.GONE);
            videoFreetimeIv.setVisibility(View.VISIBLE);
            videoFreetimeIv.setText("试看");
        }
    }
}
