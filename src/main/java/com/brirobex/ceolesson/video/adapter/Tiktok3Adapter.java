/*
 * Binds each TiktokBean to a page and queues its video for preloading at bind time. Every holder
 * it creates is kept, so setHide can reach pages already on screen. The favourite button flips the
 * bean's is_fav locally before it calls the listener, so the listener gets the new state.
 * TikTokView sits beneath the other children of the page's player container and acts as a control
 * component: it follows the play states it is given and passes taps to the wrapper it was attached
 * to.
 */
package com.brirobex.ceolesson.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.video.bean.TiktokBean;
import com.brirobex.ceolesson.video.cache.PreloadManager;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the short-video feed (ViewPager2): cover, title, linked subject and favourite button.
 * The feed puts its one player into the page's container; each page view carries its ViewHolder
 * in its tag.
 */
public class Tiktok3Adapter extends Tiktok2Adapter<Tiktok3Adapter.ViewHolder> {
    private final List<TiktokBean> mVideoBeans;
    /**
     * Holders are only added, never removed, so the list grows to match every page RecyclerView
     * has created.
     */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    /**
     * Kept so that holders created later start with the current hide state.
     */
    private boolean mHide;

    public Tiktok3Adapter(List<TiktokBean> videoBeans) {
        mVideoBeans = videoBeans;
    }

    /** While hidden (the feed is not in front), pages show no play button. */
    public void setHide(boolean hide) {
        mHide = hide;
        for (ViewHolder holder : mHolders) holder.mTikTokView.hidePlay = hide;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tiktok_page, parent, false));
        // Without this, a page created while the feed is hidden would still show its play button
        // when paused.
        holder.mTikTokView.hidePlay = mHide;
        mHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TiktokBean item = mVideoBeans.get(position);
        Context context = holder.itemView.getContext();
        // Runs on every bind, but PreloadManager ignores URLs it already holds or has cached, so
        // rebinding a page queues no second task.
        PreloadManager.getInstance(context).addPreloadTask(item.getVideoDownloadUrl(), position);
        Glide.with(context).load(item.getCoverImgUrl()).into(holder.mTikTokView.thumb);
        holder.mTitle.setText(item.title);
        holder.mSubject.setText(item.keyname);
        holder.mSubject.setVisibility(TextUtils.isEmpty(item.keyname) ? View.GONE : View.VISIBLE);
        // Only the exact string "1" counts as a favourite; null or any other value shows the
        // button unselected.
        holder.mFavBtn.setSelected(TextUtils.equals("1", item.is_fav));
        holder.mPosition = position;
        // The listener captures this bind's item and is replaced on every rebind, so a recycled
        // page never changes the bean it showed before. Example: is_fav "0" or null becomes "1",
        // and "1" becomes "0".
        holder.mFavBtn.setOnClickListener(v -> {
            item.is_fav = TextUtils.equals("1", item.is_fav) ? "0" : "1";
            v.setSelected(TextUtils.equals("1", item.is_fav));
            if (mOnpagerClickListener != null) mOnpagerClickListener.onFavClick(item);
        });
        holder.mSubject.setOnClickListener(v -> {
            if (mOnpagerClickListener != null) mOnpagerClickListener.onSubjectClick(item);
        });
    }

    @Override
    public int getItemCount() {
        // A null list reads as an empty feed.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The adapter position from the last bind, for code that reaches the holder through the
         * view's tag.
         */
        public int mPosition;
        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;
        public View mFavBtn;
        TextView mTitle, mSubject;

        ViewHolder(View itemView) {
            super(itemView);
            mPlayerContainer = itemView.findViewById(R.id.container);
            mTikTokView = new TikTokView(itemView.getContext());
            // Index 0 puts the view beneath any children the layout already has in the container;
            // -1, -1 means MATCH_PARENT in both directions.
            mPlayerContainer.addView(mTikTokView, 0, new FrameLayout.LayoutParams(-1, -1));
            mFavBtn = itemView.findViewById(R.id.fav_btn);
            mTitle = itemView.findViewById(R.id.tv_title);
            mSubject = itemView.findViewById(R.id.tv_subject);
            itemView.setTag(this);
        }
    }

    /**
     * The page's part of the player's controls: the cover until the video plays, a play button while
     * it is paused; a tap pauses or resumes.
     */
    public static class TikTokView extends FrameLayout implements IControlComponent {
        final ImageView thumb;
        /**
         * Read only when the paused state arrives, so changing it does not hide a play button that
         * is already showing.
         */
        boolean hidePlay;
        private final ImageView playBtn;
        private ControlWrapper mControlWrapper;

        public TikTokView(Context context) {
            super(context);
            thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            playBtn = new ImageView(context);
            playBtn.setImageResource(R.drawable.radio_play_start);
            playBtn.setVisibility(GONE);
            addView(playBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            // Until attach is called the wrapper is null, and a tap does nothing.
            setOnClickListener(v -> {
                if (mControlWrapper != null) mControlWrapper.togglePlay();
            });
        }

        @Override
        public void attach(@NonNull ControlWrapper controlWrapper) {
            mControlWrapper = controlWrapper;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Any other state leaves both the cover and the button as they were.
            switch (playState) {
                case VideoView.STATE_IDLE:
                    thumb.setVisibility(VISIBLE);
                    playBtn.setVisibility(GONE);
                    break;
                case VideoView.STATE_PLAYING:
                    thumb.setVisibility(GONE);
                    playBtn.setVisibility(GONE);
                    break;
                case VideoView.STATE_PAUSED:
                    thumb.setVisibility(GONE);
                    playBtn.setVisibility(hidePlay ? GONE : VISIBLE);
                    break;
            }
        }

        /**
         * The remaining callbacks do nothing; the page reacts only to play states.
         */
        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
