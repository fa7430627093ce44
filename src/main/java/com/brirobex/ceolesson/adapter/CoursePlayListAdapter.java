/*
 * Renders the rows of a course's play list and reports taps on them. The caller sets audio_id,
 * isPay and showBottom. convert then marks the row whose cid equals audio_id with an indicator
 * animation that runs only while SchoolPlayUtil reports playback, picks a lock or trial badge from
 * the row's free-time field unless the course is paid, and pads the last row. Binding that row
 * also records its position in playPisition and sets isPlaying, which getPlayPisition and
 * isPlaying hand back to callers. Taps are forwarded with flags that tell audio rows from video
 * rows.
 */
package com.brirobex.ceolesson.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;

/**
 * 微课详情内部播放列表adapter
 */

public class CoursePlayListAdapter extends BaseQuickAdapter<SubjectDetailsData.CourseListBean, BaseViewHolder> {
    /**
     * While playPisition is still 0, the list is scanned for the cid equal to audio_id and the
     * first hit is cached; with no match, 0 is returned.
     */
    public int getPlayPisition() {
        if (playPisition==0){
            for (int i = 0; i < getItemCount(); i++) {
                if (TextUtils.equals(getItem(i).getCid(),audio_id)){
                    playPisition=i;
                    break;
                }
            }
        }
        return playPisition;
    }

    private int playPisition=0;
    private OnItemClickListener onItemClickListener;
    /**
     * Becomes true once a row matching audio_id is bound; nothing in this class sets it back to
     * false.
     */
    private boolean isPlaying = false;
    private Context mContext;

    public CoursePlayListAdapter(Context mContext) {
        super(R.layout.item_course_play_list);
        this.mContext = mContext;
    }

    //是否在播放
    public boolean isPlaying() {
        return isPlaying;
    }

    //跳转播放页
    private void dispatchItemClick(SubjectDetailsData.CourseListBean item, BaseViewHolder helper, boolean isVideo, boolean isAudio, View v) {
        // setOnItemClickListener must be called before the first tap. The position passed on is
        // the holder's layout position at the moment of the click.
        onItemClickListener.onItemClick(item, helper.getLayoutPosition(), isVideo, isAudio);
    }

    //微课学习人数处理
    private String getYouxiaoText(int num) {
        String bef = String.valueOf(num);
        // Counts above 10000 become tens of thousands with one truncated decimal: 23456 gives 2
        // and 3456 / 1000 = 3, so "2.3万". 10000 itself stays "10000".
        if (num > 10000) {
            bef = num / 10000 + "." + (num % 10000) / 1000 + "万";
        }

        return bef;
    }

    private String audio_id;

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    private boolean isPay;
    public void setPay(boolean isPay){
        this.isPay = isPay;
    }

    private boolean showBottom=false;
    public void setShowbottom(boolean showbottom){
        this.showBottom = showbottom;
    }
    @Override
    public void convert(BaseViewHolder helper, SubjectDetailsData.CourseListBean item) {
        RelativeLayout rootLayout = helper.getView(R.id.root_rl);

        ImageView playing_iv = helper.getView(R.id.playing_iv);
        TextView tv_title = helper.getView(R.id.title_tv);
        TextView tv_watch = helper.getView(R.id.watch_tv);
        TextView tv_time = helper.getView(R.id.time_tv);
        ImageView tabIv = helper.getView(R.id.audition_iv);
        // The null check keeps a row whose cid is null from matching when no track is set, since
        // TextUtils.equals treats two nulls as equal.
        if (audio_id != null && TextUtils.equals(audio_id, item.getCid())) {
            playPisition = helper.getLayoutPosition();
            isPlaying = true;
            playing_iv.setVisibility(View.VISIBLE);
            // The background of playing_iv must be an AnimationDrawable, or this cast fails.
            AnimationDrawable animation = (AnimationDrawable) playing_iv.getBackground();
            if (SchoolPlayUtil.getInstance(mContext).isPlaying()) {
                animation.start();
            } else {
                animation.stop();
            }
        } else {
            playing_iv.setVisibility(View.GONE);
        }
        tv_title.setText(item.getCourse_slogan());
        tv_watch.setText(getYouxiaoText(item.getPlay_num()));
        // duration must be an integer string; any other text throws NumberFormatException during
        // binding.
        tv_time.setText(String.valueOf(BaseUtil.getAudioTimeString(Integer.parseInt(item.getDuration()))));

        //音频、视频判断
        boolean isVideo = false;
        boolean isAudio = false;
        // isaudio "1" means audio and any other value means video.
        if (item.getIsaudio().equals("1")) {
            isAudio = true;
            isVideo = false;
            tv_watch.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_watch_audio), null, null, null); //左，上，右，下
            // A free time of "0", or a paid course, shows no badge; "-1" shows a lock, and any
            // other value shows a trial badge.
            if (!item.getAudio_freetime().equals("0") && !isPay) {
                if (item.getAudio_freetime().equals("-1")) {
                    tabIv.setVisibility(View.VISIBLE);
                    tabIv.setImageResource(R.drawable.ic_media_lock);
                } else {
                    tabIv.setVisibility(View.VISIBLE);
                    tabIv.setImageResource(R.drawable.ic_media_audition);
                }
            }else{
                tabIv.setVisibility(View.GONE);
            }
        } else {
            isAudio = false;
            isVideo = true;
            tv_watch.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_watch_video), null, null, null); //左，上，右，下
            if (!item.getVideo_freetime().equals("0") && !isPay) {
                if (item.getVideo_freetime().equals("-1")) {
                    tabIv.setVisibility(View.VISIBLE);
                    tabIv.setImageResource(R.drawable.ic_media_lock);
                } else {
                    tabIv.setVisibility(View.VISIBLE);
                    tabIv.setImageResource(R.drawable.ic_media_audition_video);
                }
            }else{
                tabIv.setVisibility(View.GONE);
            }
        }
        // The flags are copied into finals because the click lambda can only capture effectively
        // final locals.
        final boolean finalIsAudio = isAudio;
        final boolean finalIsVideo = isVideo;

        rootLayout.setOnClickListener(v -> dispatchItemClick(item, helper, finalIsVideo, finalIsAudio, v));

        //查看索引是否是最后一层了，决定是否显示底部view
        int index = helper.getAdapterPosition();
        // Only the last row gets the extra 50dp bottom padding, and only when showBottom is set;
        // every row keeps 20dp left and 16dp top padding.
        if (index == getItemCount() - 1) {
            if (showBottom){
                rootLayout.setPadding(BaseUtil.dip2px(mContext, 20f), BaseUtil.dip2px(mContext, 16f), 0, BaseUtil.dip2px(mContext, 50f));
            }else {
                rootLayout.setPadding(BaseUtil.dip2px(mContext, 20f), BaseUtil.dip2px(mContext, 16f), 0, BaseUtil.dip2px(mContext, 0f));
            }
        } else {
            rootLayout.setPadding(BaseUtil.dip2px(mContext, 20f), BaseUtil.dip2px(mContext, 16f), 0, BaseUtil.dip2px(mContext, 0f));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //详情adapter 点击结果
    public interface OnItemClickListener {
        void onItemClick(SubjectDetailsData.CourseListBean item, int position, boolean isVideo, boolean isAudio);
    }
}
