/*
 * Shows one course video with its episode strip, intro, recommendations and comments, and enforces
 * the free-preview limit for unpaid users. onCreate builds the player and views, then initData
 * reads the intent and calls getCourseDetailsData and getAppraiseHisList; a successful detail
 * response replaces mData and setData fills the header, starts playback and, when the subject
 * changed, fetches the episode list. While the video plays, the controller's setProgress feeds
 * handleVideoPlayProgress, which saves the position, shows or hides the purchase tips, and at the
 * end calls playNextVideo. The fields id, mData, mVideos and mPosition are shared by all these
 * paths, and the flags isRenewalsSuccess, getNextVideo and isEnd decide how each response or
 * progress tick is applied.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.SubjectAdapter;
import com.brirobex.ceolesson.adapter.VideoPlayAdapter;
import com.brirobex.ceolesson.adapter.ViewPagerAdapter;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.AppraiseHisEntity;
import com.brirobex.ceolesson.entity.CoursePlay;
import com.brirobex.ceolesson.fragment.ShareDialogFragment;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rongIM.activity.ChatActivity;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.DrawableHintUtils;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.SchoolCourseIntroHtmlTag;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.VideoProgressManagerImpl;
import com.brirobex.ceolesson.view.CourseDetailBottomLayout;
import com.brirobex.ceolesson.view.MyVideoController;
import com.brirobex.ceolesson.view.SchoolCourseIntroImageGetter;
import com.brirobex.ceolesson.view.ScrollPagerTopView;
import com.brirobex.ceolesson.view.ScrollWebView;
import com.brirobex.ceolesson.view.ShadowView;
import com.brirobex.ceolesson.view.StartSnapHelper;
import com.brirobex.ceolesson.view.TopSmoothScroller;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.LiveControlView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.PlaceholderParameter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import rx.functions.Action1;

/**
 * One onClick implementation serves most clickable views and dispatches on the view id; lambdas
 * handle the rest.
 */
public class CourseVideoDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Subject id of the episode list now loaded; setData compares it with mData's sid to decide
     * whether the list must be fetched again.
     */
    private String sid;
    /**
     * Course id now shown; it is sent as cid by the detail, comment and favourite requests and is
     * replaced by a new intent, an episode click or playNextVideo.
     */
    private String id;
    /**
     * Latest course details from the server; null until the first detail request succeeds, which
     * is why many handlers check it first.
     */
    private CurriculumDetailsData mData;
    private TextView mTitleTv;
    private View mThumb;
    private ImageView mBackIv;
    /**
     * Episode list for the strip, taken from the CoursePlayListController cache or from the
     * subject request, possibly reversed by the subject's order.
     */
    private List<CoursePlay> mVideos;
    private VideoPlayAdapter mAdapter;
    private RecyclerView mVideoRv;
    /**
     * Index of the playing episode in mVideos; handleVideoPlayProgress uses it to decide whether a
     * next episode exists.
     */
    private int mPosition;
    private LinearLayout mAuditionLl;
    private TextView mAuditionTv;
    private TextView mAuditionSubscibeLl;
    private ImageView mAlbumIv;
    private TextView mAlbumTv;
    private TextView mAlbumSubscibePriceTv;
    private TextView mAlbumSubscibeTv;
    private ImageView writeFaceImg;
    private TextView writerName;
    private RelativeLayout mSubjectIntroRl;
    private TextView writerBrief;
    private ScrollWebView mIntroWeb;
    private TextView mIntroTv;
    private View mInfoFollow;
    private TextView mOnlineCustomerServiceTv;
    private SubjectDetailsData subjectData;
    private RxManager mRxManager = null;
    /**
     * When true, the next detail response only copies the expiry time into the existing mData
     * instead of replacing it and restarting playback.
     */
    private boolean isRenewalsSuccess = false;
    private View webContainer;
    private MyVideoController mVideoController;
    private VodControlView controlView;
    /**
     * Collapsed height in dp of the intro text or web view, applied by the collapse button.
     */
    private final int MAXHEIGHT = 130;
    private View noDataView;
    private VideoProgressManagerImpl mVideoProgressManager;
    private SchoolPlayUtil playUtil;
    private Broccoli mBroccoli = new Broccoli();
    /**
     * Launch source from the intent; the value 2 makes initData store a history position instead
     * of loading the cached episode list.
     */
    private int mStartFrom;
    /**
     * Set by the pay-refresh event for the current subject and consumed in onResume, so the
     * purchase state is reloaded once the user returns.
     */
    private boolean needFreshBuyData = false;
    private CourseDetailBottomLayout courseButtonLayout;
    /**
     * Guards the end-of-video step so it runs once, because progress keeps being reported while
     * the last second plays.
     */
    private boolean isEnd = false;
    /**
     * Set by playNextVideo; while in full screen the list and intro are not refreshed, so leaving
     * full screen applies the refresh when this is true.
     */
    private boolean getNextVideo = false;
    /**
     * Play state captured in onPause so onResume only resumes a video that was playing.
     */
    private boolean isShouldPlaying;
    private LinearLayout mAuditionLlVideo;

    private TextView mAuditionSubscibeLlVideo;
    private VideoView mVideoView;

    private TextView mAuditionTvVideo;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView noNetMessage;

    private TextView noNetButton;
    /**
     * Result of the notch query; setStatusBar chooses between a transparent overlapping status bar
     * and a black one from it.
     */
    private boolean isLiuhaiScreen = false;
    private ImageView backVideo;
    private ImageView shareVideo;

    private View oldCourseIntroView;
    private TitleView titleView;
    private ImageView fullScreen;
    private boolean frompush;
    private ScrollPagerTopView myScrollRichContent;
    private ViewPager contentViewPager;
    private SubjectAdapter mListAdapter;
    private CourseInfoAdapter infoAdapter;
    private AppBarLayout appbarLayout;
    private View recommedCourseListView;
    private TextView ceoDetail;
    private View subjectInfo;
    private View writerIntro;

    private List<CurriculumDetailsData> infoData = new ArrayList<>();

    private View pullAllLayout;
    private View hideAllLayout;

    private View appraiseListView;
    private AppraiseItemAdapter mAppraiseAdapter;
    private List<AppraiseHisEntity> appraiseHisList = new ArrayList<>();
    /**
     * Page size of the comment request and threshold for the comment footer and the item divider
     * rule.
     */
    private final int MAXCOMMENDCOUNT = 5;
    private View hintLayout;
    private TextView tipsNoData;
    private View tipsIntro;
    private View moreLayout;
    private ImageView freshView;
    private View playView;
    private ArrayList<SubjectData.ListItemsBean> allRecommendDatas;
    private View favBtn;
    private View topview;

    /**
     * Pages of the content pager; filled only once, by the first setData call that finds it empty.
     */
    private ArrayList<android.view.View> viewArrayList;
    /**
     * Hides the full-screen title overlay; posted with a two-second delay after the overlay is
     * shown.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            titleView.setVisibility(View.GONE);
        }
    };

    private Runnable hidePlayRunnable = new Runnable() {
        @Override
        public void run() {
            playView.setVisibility(View.GONE);
        }

    };

    /**
     * Static, so the double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;

    private void scrollToIndex(int position) {
        scrollToEnd(position);
    }

    /**
     * Returns true when less than 1000 ms passed since the last accepted click; rejected clicks do
     * not move the timestamp. Example: clicks at 0, 400 and 1100 ms give false, true, false, since
     * 1100 is measured from 0. A zero or negative gap counts as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before the listeners in initListener register on it; onDestroy clears it and
        // sets it to null.
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);
        ActivityStack.finishExceptLast(CourseVideoDetailsActivity.class);
        setContentView(R.layout.activity_course_video_new);
        // Order matters: initView posts on mVideoView, initData saves into the progress manager,
        // and setData sets the title on the title overlay, all of which initVideoPlayer creates.
        initVideoPlayer();
        initView();
        initViewPager();
        initListener();
        initData();
        // Gray placeholders cover the header while the requests from initData are pending; setData
        // removes them.
        initPlaceholders();
        BaseUtil.onEvent(mContext, "course_detail_show");
    }

    @Override
    public void onDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        super.onDestroy();
        mVideoView.release();
    }

    private void initView() {
        mThumb = findViewById(R.id.thumb);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mVideoRv = (RecyclerView) findViewById(R.id.video_rv);
        // Horizontal episode strip; the snap helper aligns the nearest item after a fling.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mVideoRv.setLayoutManager(mLinearLayoutManager);
        mAdapter = new VideoPlayAdapter();
        mVideoRv.setAdapter(mAdapter);
        StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(mVideoRv);
        mAuditionLl = (LinearLayout) findViewById(R.id.audition_ll);
        topview = (View) findViewById(R.id.top_container);
        mAuditionTv = (TextView) findViewById(R.id.audition_tv);
        mAuditionSubscibeLl = findViewById(R.id.audition_subscibe_tv);
        mAlbumIv = (ImageView) findViewById(R.id.album_iv);
        mAlbumTv = (TextView) findViewById(R.id.album_tv);
        mAlbumSubscibePriceTv = (TextView) findViewById(R.id.album_subscibe_price_tv);
        mSubjectIntroRl = (RelativeLayout) findViewById(R.id.subject_intro_rl);
        mAlbumSubscibeTv = (TextView) findViewById(R.id.album_subscibe_tv);
        mOnlineCustomerServiceTv = (TextView) findViewById(R.id.online_customer_service_tv);
        noDataView = findViewById(R.id.no_data_view);
        courseButtonLayout = (CourseDetailBottomLayout) findViewById(R.id.bottomLayout);

        mAuditionLlVideo = (LinearLayout) findViewById(R.id.audition_ll_video);
        mAuditionTvVideo = (TextView) findViewById(R.id.audition_tv_video);
        mAuditionSubscibeLlVideo = findViewById(R.id.audition_subscibe_tv_video);
        // Two seconds after layout the controller is put into the buffered state.
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlayStateReady();
            }
        }, 2000);

        noNetMessage = findViewById(R.id.message_ceo);
        noNetButton = findViewById(R.id.status_btn_ceo);

        backVideo = findViewById(R.id.back_video);
        shareVideo = findViewById(R.id.share_video);
        favBtn = findViewById(R.id.fav_button);
        // The preview-ended overlay takes taps so taps on it in full screen can toggle the title
        // bar.
        mAuditionLl.setOnClickListener(v -> onAuditionLayoutClick(v));
    }

    /**
     * Only in full screen with this overlay hidden: hides the title bar if shown, otherwise shows
     * it and restarts the two-second auto-hide by removing any pending hide first.
     */
    private void onAuditionLayoutClick(View v) {
        //试看结束
        hideShareTips();
        if (mVideoView.isFullScreen() && mAuditionLl.getVisibility() == View.GONE) {
            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);

                mAuditionLl.removeCallbacks(hideRunnable);
            } else {
                titleView.setVisibility(View.VISIBLE);
                mAuditionLl.removeCallbacks(hideRunnable);
                mAuditionLl.postDelayed(hideRunnable, 2000);
            }
        }
    }

    /**
     * Reads title, id, push flag and launch source from the intent, then requests details and
     * comments for id. This method is also rerun by onNewIntent.
     */
    private void initData() {
        String title = getIntent().getStringExtra("title");
        mTitleTv.setText(title);
        id = getIntent().getStringExtra("id");

        frompush = getIntent().getBooleanExtra("frompush", false);

        mStartFrom = getIntent().getIntExtra("start_from", 0);
        // From history the saved position is stored in seconds and converted to ms for the player,
        // e.g. 75 becomes 75000; mVideos stays unset here, so setData fetches the list.
        if (mStartFrom == 2) {
            //从历史记录进入，保存视频进度
            String historyUrl = getIntent().getStringExtra("history_url");
            int currentTime = getIntent().getIntExtra("history_current_time", 0);
            if (historyUrl != null && !TextUtils.isEmpty(historyUrl) && currentTime > 0) {
                mVideoProgressManager.saveProgress(historyUrl, currentTime * 1000);
            }
        } else {
            // The cached list is shown at once; scrolling to the current item waits one second so
            // the strip has been laid out.
            mVideos = CoursePlayListController.getSubjectList(getIntent().getStringExtra("sid"));
            if (mVideos != null && !mVideos.isEmpty()) {
                mAdapter.setNewData(mVideos);
                mAdapter.setId(id);
                //需要延迟一些，等布局加载好
                mVideoRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCurrentPosition();
                    }
                }, 1000);
            }
        }
        // A fresh open replaces mData and restarts playback instead of only updating the expiry
        // time.
        isRenewalsSuccess = false;
        getCourseDetailsData();
        getAppraiseHisList();
    }

    private void initListener() {
        // The toolbar stays pinned until setData enables collapsing with loaded content.
        setDefaulToolbarScroll(false);

        mThumb.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mSubjectIntroRl.setOnClickListener(this);
        mOnlineCustomerServiceTv.setOnClickListener(this);
        mAuditionSubscibeLl.setOnClickListener(this);
        mAuditionSubscibeLlVideo.setOnClickListener(this);
        mAuditionLlVideo.setOnClickListener(this);
        mAlbumSubscibeTv.setOnClickListener(this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> onVideoItemClick(adapter, view, position));

        mRxManager.on("event_network_reconnect", o -> onNetworkReconnect(o));

        // Only a pay refresh for the subject now shown marks the purchase state for reloading in
        // onResume.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    if (mData.getSid().equals(o)) {
                        needFreshBuyData = true;
                    }
                }
            }
        });
        mRxManager.on("event_course_comment_add", o -> onCommentAdded(o));
        backVideo.setOnClickListener(v -> onBackClick(v));
        shareVideo.setOnClickListener(this);
        favBtn.setOnClickListener(this);

        // The notch result arrives through a callback, so the status bar is set there once the
        // notch state is known.
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo result) {
                isLiuhaiScreen = result.hasNotch;
                setStatusBar();
                LogUtil.debug(TAG, "Is this screen notch? " + result.hasNotch);
                if (result.hasNotch) {
                    for (Rect rect : result.notchRects) {
                        LogUtil.debug(TAG, "notch screen Rect =  " + rect.toShortString());
                    }
                }
            }
        });
    }

    /**
     * If the activity is in the foreground the retry button is clicked to rerun its handler; with
     * no details loaded yet both requests are sent again.
     */
    private void onNetworkReconnect(Object o) {
        if (getisonforground()) {
            noNetButton.performClick();
        }
        if (mData == null) {
            getCourseDetailsData();
            getAppraiseHisList();
        }
    }

    /**
     * After a comment is posted, the comment status is set to 2 so the bottom layout shows the
     * commented state, and the comment list is reloaded.
     */
    private void onCommentAdded(Object o) {
        try {
            if (mData != null) {
                mData.setComment_status("2");         //评论成功之后，设置状态为2
                courseButtonLayout.setmData(mData);
                getAppraiseHisList();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Builds the player: a controller subclass defines the overlay components and hooks
     * play-state, screen-mode, visibility and progress changes into this activity, then the
     * progress manager, the ijk player factory and 16:9 scaling are set.
     */
    private void initVideoPlayer() {
        playUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
        mVideoView = (VideoView) findViewById(R.id.video_play);

        mVideoController = new MyVideoController(this) {
            @Override
            public void addDefaultControlComponent(String title, boolean isLive) {
                CompleteView completeView = new CompleteView(getContext());
                // Restyles the error view's message and button colors and button text each time
                // its view is fetched.
                ErrorView errorView = new ErrorView(getContext()) {
                    @Override
                    public View getView() {
                        View view = super.getView();
                        TextView tvMessage = ((TextView) view.findViewById(R.id.message));
                        tvMessage.setTextColor(Color.parseColor("#fff1f6fe"));
                        TextView tvBtn = (TextView) view.findViewById(R.id.status_btn);
                        tvBtn.setTextColor(Color.parseColor("#ffffffff"));
                        tvBtn.setText("刷新");
                        return view;
                    }
                };
                PrepareView prepareView = new PrepareView(getContext());
                prepareView.setClickStart();
                // The instance initializer wires the share and favourite icons inside the
                // full-screen title bar to the same actions as the top buttons.
                CourseVideoDetailsActivity.this.titleView = new TitleView(getContext()) {
                    {
                        findViewById(R.id.iv_share).setOnClickListener(v -> onShareClick(v));
                        findViewById(R.id.iv_fav).setOnClickListener(v -> onFavClick(v));
                    }

                    private void onShareClick(View v) {
                        mVideoController.hide();
                        shareBtnClick(false);
                    }

                    private void onFavClick(View v) {
                        setCourseFav();
                    }

                    @Override
                    public void onVisibilityChanged(boolean isVisible, Animation anim) {
                        // Replaces the given animation with the slide-in or slide-out title
                        // animation.
                        super.onVisibilityChanged(isVisible, AnimationUtils.loadAnimation(mActivity, isVisible ? R.anim.top_in_titleview : R.anim.top_out2));
                    }
                };
                if (mData != null) {
                    CourseVideoDetailsActivity.this.titleView.setTitle(mData.getCourse_slogan());
                }

                addControlComponent(completeView, errorView, CourseVideoDetailsActivity.this.titleView);
                if (isLive) {
                    addControlComponent(new LiveControlView(getContext()));
                } else {
                    // The on-demand bar keeps references to the full-screen, play and refresh
                    // buttons so other code can toggle them.
                    CourseVideoDetailsActivity.this.controlView = new VodControlView(getContext()) {
                        @Override
                        public View getView() {
                            View view = super.getView();

                            fullScreen = view.findViewById(R.id.fullscreen);
                            View iv_play = view.findViewById(R.id.iv_play);
                            playView = iv_play;
                            playView.setOnClickListener(v -> onPlayClick(v));

                            freshView = view.findViewById(R.id.iv_refresh);
                            freshView.setSelected(false);
                            // The refresh icon acts as a play/pause toggle; onPlayStateChanged
                            // later sets its selected state to match the real play state.
                            freshView.setOnClickListener(v -> onFavClick(v));

                            return view;
                        }

                        private void onPlayClick(View v) {
                            mControlWrapper.togglePlay();
                        }

                        private void onFavClick(View v) {
                            v.setSelected(!v.isSelected());
                            //播放暂停
                            mControlWrapper.togglePlay();
                        }

                        // While the preview-ended overlay is visible, progress updates are dropped
                        // so the seek bar stays where playback stopped.
                        @Override
                        public void setProgress(int duration, int position) {
                            if (mAuditionLl.getVisibility() == View.VISIBLE) {
                                //试看结束
                            } else {
                                super.setProgress(duration, position);
                            }
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.dkplayer_layout_standard_controller;
                        }

                        // The full-screen button is hidden in full screen and shown in normal
                        // mode.
                        @Override
                        public void onPlayerStateChanged(int playerState) {
                            super.onPlayerStateChanged(playerState);
                            switch (playerState) {
                                case VideoView.PLAYER_NORMAL:// 普通屏幕
                                    fullScreen.setVisibility(View.VISIBLE);

                                    break;
                                case VideoView.PLAYER_FULL_SCREEN:// 全屏屏幕
                                    fullScreen.setVisibility(View.GONE);
                                    break;
                            }
                        }

                        // After a seek, a paused video is resumed so dragging the bar also
                        // restarts playback.
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            super.onStopTrackingTouch(seekBar);
                            if ((null != mVideoView) && !mVideoView.isPlaying()) {
                                mVideoView.resume();
                            }
                        }

                        // While the preview-ended overlay is visible, the bottom bar, lock and
                        // play button are hidden instead of animated in.
                        @Override
                        public void onVisibilityChanged(boolean isVisible, Animation anim) {
                            if (mAuditionLl.getVisibility() == View.VISIBLE) {
                                //试看结束
                                findViewById(R.id.bottom_container).setVisibility(View.GONE);
                                findViewById(R.id.lock).setVisibility(View.GONE);
                                findViewById(R.id.iv_play).setVisibility(View.GONE);
                            } else {
                                super.onVisibilityChanged(isVisible, AnimationUtils.loadAnimation(mActivity,
                                        isVisible ? R.anim.bottom_in_700 : R.anim.bottom_out_500));
                                if (playView != null) {
                                    playView.setVisibility(View.GONE);
                                }
                            }
                        }

                    };
                    addControlComponent(CourseVideoDetailsActivity.this.controlView);
                }
                addControlComponent(new GestureView(getContext()));
                addControlComponent(new ShadowView(getContext()));
                setCanChangePosition(!isLive);
            }

            // Reads the adapter's list back and finds the index of id, so the strip scrolls to the
            // episode now playing.
            private void updateVideoListPosition() {
                mVideos = mAdapter.getData();
                mPosition = getPlayPosition();
                scrollToEnd(mPosition);
            }

            // Posting reads isPlaying after the state change settles; the result drives the
            // refresh icon and the strip's playing indicator.
            @Override
            public void onPlayStateChanged(int playState) {
                super.onPlayStateChanged(playState);
                LogUtil.debug("playState", mVideoView.isPlaying() + "==status==>" + playState);
                mVideoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (freshView != null) {
                            freshView.setSelected(mVideoView.isPlaying());
                        }
                        //播放状态中
                        mAdapter.setPlayStatus(mVideoView.isPlaying());
                    }
                });

                switch (playState) {
                    case VideoView.STATE_PLAYING:
                        mLoadingProgress.setVisibility(View.GONE);
                        break;
                    case VideoView.STATE_BUFFERED:
                        mLoadingProgress.setVisibility(View.GONE);
                        break;
                }
            }

            // Full screen hides the strip and copies the inline tips visibility to the full-screen
            // overlay; back in normal mode a pending next-episode refresh is applied.
            @Override
            public void onPlayerStateChanged(int playerState) {
                super.onPlayerStateChanged(playerState);
                switch (playerState) {
                    case VideoView.PLAYER_FULL_SCREEN:// 全屏屏幕
                        mVideoRv.setVisibility(View.GONE);
                        mAuditionLl.setVisibility(mAuditionLlVideo.getVisibility());
                        break;
                    case VideoView.PLAYER_NORMAL:// 普通屏幕
                        mVideoRv.setVisibility(View.VISIBLE);
                        if (getNextVideo) {
                            getNextVideo = false;
                            if (mAdapter != null) {
                                mAdapter.setNewData(mVideos);
                                mAdapter.setId(id);
                                mVideoRv.postDelayed(() -> updateVideoListPosition(), 500);
                            }

                            infoData.clear();
                            infoData.add(mData);
                            infoAdapter.setNewData(infoData);
                            infoAdapter.setShowBottomMargin(!TextUtils.equals(mData.getIs_pay(), "1"));

                        }
                        mAuditionLl.setVisibility(View.GONE);
                        break;
                }
            }

            // While the tips overlay is visible only the lock is hidden; the top share and
            // favourite buttons animate in or out with the controller in every case.
            @Override
            public void onVisibilityChanged(boolean isVisible, Animation anim) {
                LogUtil.debug("onVisibilityChanged", "isVisible==>" + isVisible);
                if (mAuditionLl.getVisibility() == View.VISIBLE) {
                    //试看结束
                    findViewById(R.id.lock).setVisibility(View.GONE);
                } else {
                    super.onVisibilityChanged(isVisible, anim);
                }
                if (isVisible) {
                    shareVideo.setVisibility(View.VISIBLE);

                    shareVideo.startAnimation(AnimationUtils.loadAnimation(CourseVideoDetailsActivity.this.mContext, R.anim.top_in_titleview));
                    favBtn.setVisibility(View.VISIBLE);

                    favBtn.startAnimation(AnimationUtils.loadAnimation(CourseVideoDetailsActivity.this.mContext, R.anim.top_in_titleview));
                } else {
                    shareVideo.setVisibility(View.INVISIBLE);

                    shareVideo.startAnimation(AnimationUtils.loadAnimation(CourseVideoDetailsActivity.this.mContext, R.anim.top_out2));
                    favBtn.setVisibility(View.INVISIBLE);
                    favBtn.startAnimation(AnimationUtils.loadAnimation(CourseVideoDetailsActivity.this.mContext, R.anim.top_out2));
                }
            }

            // Every progress tick is passed to handleVideoPlayProgress for saving and preview
            // enforcement.
            @Override
            public void setProgress(int duration, int position) {
                super.setProgress(duration, position);
                handleVideoPlayProgress(duration, position);
            }
        };
        mVideoController.setEnableOrientation(true);
        // An on-demand layout is built; the first argument is the title text.
        mVideoController.addDefaultControlComponent("'", false);
        mVideoView.setVideoController(mVideoController);
        // The progress manager lets the player resume a URL at a saved position; initData saves
        // history positions into it.
        mVideoProgressManager = new VideoProgressManagerImpl();
        mVideoView.setProgressManager(mVideoProgressManager);
        mVideoView.setPlayerFactory(IjkPlayerFactory.create());
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_16_9);
    }

    /**
     * Works in whole seconds: duration 300400 ms and position 299500 ms give all 300 and sec 299.
     * A zero duration means nothing is known yet and is skipped.
     */
    private void handleVideoPlayProgress(int duration, int position) {
        LogUtil.debug("setOnTimeUpdateListener", duration + "setOnTimeUpdateListener" + position);
        if (duration == 0) {
            return;
        }
        CoursePlayDetailUtils.getInstance().updatePlayTime(mData);
        int sec = position / 1000;
        int all = duration / 1000;
        if (mData != null) {
            // The play position is stored on every tick together with the course id and URL.
            playUtil.saveCoursePlayVideoInfo(mData.getCid(), mData.getVideo_url(), sec, all);
        }
        // Within one second of the end counts as finished; with 300 and 299 the difference 1
        // triggers the end step.
        if (sec == all || (all - sec) <= 1) {      // 播放结束
            if (isEnd) {
                return;
            }
            isEnd = true;
            // 进行下一个视频的播放
            mVideoView.pause();
            // The player is released before the next episode loads so its URL can be replaced.
            mVideoView.release();
            // A next episode exists only when mPosition is below the last index, e.g. with 5
            // episodes index 3 continues and index 4 stops.
            if (mVideos != null && !mVideos.isEmpty() && mVideos.size() - 1 > mPosition) {
                mVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNextVideo();
                    }
                }, 1000);
            }
        } else {
            // Reset so a later end is detected again, e.g. after seeking back.
            isEnd = false;
            /** 在播放时重新计算试看时间
             是否购买 0 未购买 根据时间差重新计算试看时间
             1 已购买，直接播放*/
            if (mData.getIs_pay().equals("0")) {
                int video_freetime = Integer.parseInt(mData.getVideo_freetime());
                //获取延长播放时长
                if(video_freetime != 0) {
                    video_freetime = video_freetime + CoursePlayDetailUtils.getInstance().getExtendSeconds(mData.getCid());
                }
                if (video_freetime == -1) {
                    //video_freetime = -1 不可以免费播放,暂停并显示试看提示控件
                    mVideoView.pause();
                    showAuditionTipsView();
                } else if (video_freetime > 0 && sec >= video_freetime) {
                    //超过免费时间
                    mVideoView.pause();
                    showAuditionTipsView();
                } else {
                    hideAuditionTipsView();
                }
            } else {
                //已经购买 继续播放
                hideAuditionTipsView();
            }
        }
    }

    /**
     * Undoes showAuditionTipsView: unmutes, hides both tips layouts and the top back bar, shows
     * the bottom shadow and clears the buy state on the controller.
     */
    private void hideAuditionTipsView() {
        if (mData == null) {
            return;
        }
        if (mVideoView.isMute()) {
            mVideoView.setMute(false);
        }
        mVideoView.setVisibility(View.VISIBLE);
        mAuditionLl.setVisibility(View.GONE);
        mAuditionLlVideo.setVisibility(View.GONE);
        if (mVideoController != null) {
            mVideoController.setShowbuy(false);
        }
        findViewById(R.id.bottom_shadow).setVisibility(View.VISIBLE);
        if (topview != null) {
            topview.setVisibility(View.GONE);
        }
        mVideoController.setShowbuy(false);
    }

    /**
     * The lock view belongs to the on-demand bar, so controlView must already exist.
     */
    private void hideLockButton() {
        View view = controlView.findViewById(R.id.lock);
        view.setVisibility(View.GONE);
    }

    /**
     * Adds a 90 dp blank footer only when the adapter has none, so repeated setData calls do not
     * stack footers.
     */
    private void addFootView(BaseQuickAdapter adapter) {
        if (adapter.getFooterLayoutCount() == 0) {
            TextView footView = new TextView(this);
            footView.setText("");
            footView.setHeight(BaseUtil.dip2px(this, 90f));
            footView.setTextSize(11f);
            footView.setBackgroundColor(getResources().getColor(R.color.white));
            footView.setTextColor(Color.parseColor("#ff919191"));
            footView.setGravity(Gravity.CENTER);
            adapter.addFooterView(footView);
        }
    }

    /**
     * Creates the three pages (recommendations, intro, comments), each inflated from the same
     * layout with its own list, and ties the tab strip to the pager.
     */
    private void initViewPager() {
        ceoDetail = findViewById(R.id.ceo_detail);
        subjectInfo = findViewById(R.id.subject_info);
        writerIntro = findViewById(R.id.writer_intro);
        writeFaceImg = findViewById(R.id.writer_face);
        writerName = findViewById(R.id.writer_name);
        writerBrief = findViewById(R.id.writer_brief);
        myScrollRichContent = findViewById(R.id.myScrollRichContent);
        contentViewPager = findViewById(R.id.contentViewPager);
        appbarLayout = (AppBarLayout) findViewById(R.id.appbar);


        subjectInfo.setOnClickListener(this);
        writerIntro.setOnClickListener(this);

        viewArrayList = new ArrayList<>();

        //推荐课程
        recommedCourseListView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        RecyclerView recyclerView = recommedCourseListView.findViewById(R.id.hot_rv_middle);
        allRecommendDatas = new ArrayList<>();
        mListAdapter = new SubjectAdapter(CourseVideoDetailsActivity.this, allRecommendDatas);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(CourseVideoDetailsActivity.this));
        mListAdapter.bindToRecyclerView(recyclerView);
        mListAdapter.setOnItemClickListener(new SubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, SubjectData.ListItemsBean data) {
                // An item with id "-1" opens the dialog activity from the bottom instead of
                // subject details.
                if (TextUtils.equals("-1", data.getId())) {
                    Intent intent = new Intent(mContext, RadioDialogActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_in, R.anim.none);
                } else {
                    CommonWebActivity.openSubjectDetails(mContext, data.getId(), data.getSname());
                }
            }
        });

        oldCourseIntroView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        RecyclerView introRecyclerView = oldCourseIntroView.findViewById(R.id.hot_rv_middle);
        infoAdapter = new CourseInfoAdapter(infoData);

        introRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(CourseVideoDetailsActivity.this));
        infoAdapter.bindToRecyclerView(introRecyclerView);


        //评价
        appraiseListView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        RecyclerView appraiseRecyclerView = appraiseListView.findViewById(R.id.hot_rv_middle);
        mAppraiseAdapter = new AppraiseItemAdapter(appraiseHisList);
        appraiseRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(CourseVideoDetailsActivity.this));
        mAppraiseAdapter.bindToRecyclerView(appraiseRecyclerView);
        mAppraiseAdapter.setEmptyView(R.layout.item_appraise_history_empty, appraiseRecyclerView);

        myScrollRichContent.setSelectionClick(new ScrollPagerTopView.OnSelectionClick() {
            @Override
            public void onClick(int position) {
                contentViewPager.setCurrentItem(position);
            }
        });

        // Moves the tab underline while swiping. Example with current tab 0 to 100 px, next 100 to
        // 200 px and 30 dp equal to 90 px: padding is 5; at offset 0.25 the width is 90 + 95 * 0.5
        // = 137 with left margin 5; at 0.75 the width is 140 and the left margin 55.
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offsetPercent, int offsetPixel) {
                View lineView = myScrollRichContent.getLineView();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                if (offsetPixel > 0) {
                    View currentV = myScrollRichContent.getTabItemView(position);
                    int currentVPadding = (currentV.getWidth() - BaseUtil.dip2px(mContext, 30)) / 2;
                    View nextV = myScrollRichContent.getTabItemView(position + 1);
                    // First half of the swipe stretches the line towards the next tab with its
                    // left edge fixed; the second half shrinks it while moving the left edge over.
                    if (offsetPercent < 0.5) {
                        float percent = offsetPercent / 0.5f;
                        params.width = (int) ((BaseUtil.dip2px(mContext, 30)) + (nextV.getRight() - currentVPadding - currentV.getRight()) * (1.0f * percent));
                        params.setMargins(currentV.getLeft() + currentVPadding, 0, 0, 0);
                    } else {
                        float percent = (offsetPercent - 0.5f) / 0.5f;
                        float value = (BaseUtil.dip2px(mContext, 30)) + (nextV.getLeft() - currentV.getLeft()) * (1.0f - percent);
                        params.width = (int) (value);
                        params.setMargins(currentV.getLeft() + currentVPadding + (int) ((nextV.getLeft() - currentV.getLeft()) * (1.0f * percent)), 0, 0, 0);
                    }
                }
                lineView.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                View lineView = myScrollRichContent.getLineView();
                myScrollRichContent.setSelPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Runs on each bind of the intro row and points the intro fields at that row's views; HTML
     * with images goes to the web view, other HTML to the text view.
     */
    private void initOriginalIntroView(BaseViewHolder helper, CurriculumDetailsData item) {
        webContainer = helper.getView(R.id.webview_layout);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) webContainer.getLayoutParams();

        // The web container width is set from the page's list width.
        p.width = oldCourseIntroView.findViewById(R.id.hot_rv_middle).getWidth();
        webContainer.setLayoutParams(p);

        mIntroWeb = (ScrollWebView) helper.getView(R.id.intro_web);
        mIntroTv = (TextView) helper.getView(R.id.intro_tv);
        mInfoFollow = helper.getView(R.id.info_follow);
        tipsIntro = helper.getView(R.id.tips_intro);
        tipsNoData = helper.getView(R.id.tips_nodata);
        hintLayout = helper.getView(R.id.hint_layout);
        moreLayout = helper.getView(R.id.more_layout);
        pullAllLayout = helper.getView(R.id.pull_all);
        hideAllLayout = helper.getView(R.id.hide_all);
        // Exposes MyJavaScript to the page as APP so the page can report its content height.
        mIntroWeb.addJavascriptInterface(new MyJavaScript(), "APP");
        mIntroWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                //页面初始的高度
                params.height = 200;
                view.setLayoutParams(params);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mIntroWeb.requestLayout();
                mIntroWeb.invalidate();
                // Calls the bridge with the body height once loaded; the bottom layout is
                // refreshed half a second later.
                mIntroWeb.loadUrl("javascript:window.APP." + "resize(document.body.getBoundingClientRect().height)");
                mIntroWeb.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshInfoAfterLoad();
                    }
                }, 500);
            }

            private void refreshInfoAfterLoad() {
                handleInforText();
            }
        });
        // Long presses are consumed so the web view shows no selection menu.
        mIntroWeb.setOnLongClickListener(v -> true);

        WebSettings webSettings = mIntroWeb.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // Colors the last two characters of the no-data hint; the hint text needs at least two
        // characters.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipsNoData.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFBB8740"));
        spannableStringBuilder.setSpan(colorSpan, tipsNoData.getText().length() - 2,
                tipsNoData.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsNoData.setText(spannableStringBuilder);
        tipsNoData.setOnClickListener(v -> onRetryClick(v));
        // Expand: the text view gets unlimited height, or the web view and its container match the
        // parent, then the toggle swaps to collapse.
        pullAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIntroTv.getVisibility() == View.VISIBLE) {
                    mIntroTv.setMaxHeight(Integer.MAX_VALUE);
                } else {
                    RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) mIntroWeb.getLayoutParams();
                    p1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mIntroWeb.setLayoutParams(p1);

                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
                    p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webContainer.setLayoutParams(p);
                }
                v.setVisibility(View.GONE);
                hideAllLayout.setVisibility(View.VISIBLE);

                mInfoFollow.setVisibility(View.GONE);
            }
        });


        // Collapse: back to MAXHEIGHT dp for the text view, or for both the web view and its
        // container.
        hideAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIntroTv.getVisibility() == View.VISIBLE) {
                    mIntroTv.setMaxHeight(BaseUtil.dip2px(mContext, MAXHEIGHT));
                } else {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mIntroWeb.getLayoutParams();
                    p.height = BaseUtil.dip2px(mContext, MAXHEIGHT);
                    mIntroWeb.setLayoutParams(p);

                    LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
                    p1.height = BaseUtil.dip2px(mContext, MAXHEIGHT);
                    webContainer.setLayoutParams(p1);
                }
                v.setVisibility(View.GONE);
                pullAllLayout.setVisibility(View.VISIBLE);

                mInfoFollow.setVisibility(View.VISIBLE);
            }
        });

        if (item.getCourse_intro().contains("<img")) {
            mIntroWeb.setVisibility(View.VISIBLE);
            mIntroTv.setVisibility(View.GONE);
            // Wraps the intro in a page with a device-width viewport and one font style so it fits
            // the container without zooming.
            String header =
                    "<html>" +
                            "<head>" +
                            "<meta charset=\"UTF-8\">" +
                            "<meta name=\"viewport\" content=\"width=device-width, " +
                            "initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">" +
                            "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">" +
                            "<style>" +
                            "*{margin: 0px 0px 0px 0px;padding: 0px;font-size:14px;color:#666666;min-width: 100%}" +
                            "</style>" +
                            "</head>" +
                            "<body>";
            String content = header + item.getCourse_intro() + "</body></html>";
            mIntroWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            SchoolCourseIntroImageGetter imgGetter = new SchoolCourseIntroImageGetter(mIntroTv, mContext);
            imgGetter.setFinishListener(new SchoolCourseIntroImageGetter.onIMageLoadFinishListener() {
                @Override
                public void finish() {
                    // 刷新
                    handleInforText();
                }
            });
            mIntroTv.setVisibility(View.VISIBLE);
            mIntroWeb.setVisibility(View.GONE);
            // Centered and right alignment are rewritten to left before parsing; images load
            // through the image getter, which refreshes the layout when done.
            mIntroTv.setText(Html.fromHtml(item.getCourse_intro()
                            .replace("text-align: center;", "text-align: left;")
                            .replace("text-align: right;", "text-align: left;")
                    , imgGetter, new SchoolCourseIntroHtmlTag()));
            mIntroTv.post(new Runnable() {
                @Override
                public void run() {
                    refreshInfoText();
                }
            });
        }
        tipsIntro.setVisibility(View.GONE);
        tipsNoData.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads details and comments and hides the hint that was tapped.
     */
    private void onRetryClick(View v) {
        getCourseDetailsData();
        getAppraiseHisList();
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the more and follow views in both display modes and passes the current mData to the
     * bottom layout.
     */
    private void handleInforText() {
        if (mIntroTv.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            mInfoFollow.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.GONE);
            mInfoFollow.setVisibility(View.GONE);
        }
        courseButtonLayout.setmData(mData);
    }

    private void refreshInfoText() {
        handleInforText();
    }

    /**
     * Bridge object called from page script; resize hands the height to the UI thread because
     * layout params must be changed there.
     */
    public class MyJavaScript {

        @JavascriptInterface
        public void resize(final float height) {
            LogUtil.debug("resizevideo", "webcontentheight==>" + height);
            runOnUiThread(() -> setIntroWebHeight(height));
        }

        private void setIntroWebHeight(float height) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mIntroWeb.getLayoutParams();
            // The page height is treated as dp, e.g. 400 becomes 1200 px on a density-3 screen.
            int h = BaseUtil.dip2px(mContext, height);
            p.height = h;
            mIntroWeb.setLayoutParams(p);
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    /**
     * Every click first passes the double-click guard and hides the one-time share hints.
     */
    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        hideShareTips();
        switch (v.getId()) {
            case R.id.audition_subscibe_tv:
            case R.id.audition_subscibe_tv_video:
                if (mData == null) {
                    ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                    return;
                }
                BaseUtil.onEvent(mContext, "course_detail_click_buy_tips");
                CoursePlayDetailUtils.getInstance().setSubjectBuyType(mData.getIsvideo());
                // Subject "3" goes to PayCEOActivity with the subject details posted as a sticky
                // event, so it waits for subjectData; other subjects go to PayActivity.
                if ("3".equals(mData.getSid())) {
                    if (subjectData == null) {
                        ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                        return;
                    }
                    EventBus.getDefault().postSticky(subjectData);
                    PayCEOActivity.startAction(this, "安全支付", mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(), "年卡-（365天）", mData.getNext_expire_time(), mData.getPrice(), String.valueOf(mData.getCeo_original_price()));
                } else {
                    PayActivity.startAction(this, "安全支付", mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(), "终身卡-（永久有效）", "", mData.getPrice(), String.valueOf(mData.getCeo_original_price()));
                }
                break;
            // Falls through, so the album button opens subject details like the intro row.
            case R.id.album_subscibe_tv:

            case R.id.subject_intro_rl:
                if (mData == null) {
                    ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                    return;
                }
                //跳转超文本
                CommonWebActivity.openSubjectDetails(this, mData.getSid(), mData.getSubject_name());
                break;
            case R.id.back_iv:
                finish();
                break;
            // Falls through: the top share button logs its event, then takes the shared path; the
            // click_share id logs only the tips event.
            case R.id.share_video:
                BaseUtil.onEvent(mContext, "course_detail_click_share_top");
            case R.id.click_share:
                if (v.getId() == R.id.click_share) {
                    BaseUtil.onEvent(mContext, "course_detail_click_share_tips");
                }

                shareBtnClick();
                break;
            case R.id.fav_button:
                setCourseFav();
                break;
            // Same fall-through for the title-bar share icons; the controller is hidden and the
            // dialog opens without the blur view.
            case R.id.iv_share:
                BaseUtil.onEvent(mContext, "course_detail_click_share_top");

            case R.id.iv_click_share:
                if (v.getId() == R.id.iv_click_share) {
                    BaseUtil.onEvent(mContext, "course_detail_click_share_tips");
                }
                mVideoController.hide();
                shareBtnClick(false);
                break;
            case R.id.online_customer_service_tv:
                ActivityStack.finishByClass(ChatActivity.class);
                // Any open chat screen is closed first, then a private conversation with the fixed
                // service id opens.
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, "941531", "在线客服");
                break;
            case R.id.subject_info:
            case R.id.writer_intro:
                if (mData != null && mData.getWriterInfo() != null) {
                    startActivity(new Intent(this, WriterHomePageActivity.class).putExtra("writerId", mData.getAuthor_uid()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the Broccoli placeholders and hides the cover views shown by initPlaceholders.
     */
    private void removePlaceholders() {
        mBroccoli.removeAllPlaceholders();
        findViewById(R.id.cover_title).setVisibility(View.GONE);
        findViewById(R.id.cover_content).setVisibility(View.GONE);
    }

    /**
     * Tapping the playing episode does nothing, and nothing happens before mData loads. Otherwise
     * the old video's saved position is cleared, the player released, id switched, the strip
     * scrolled after one second and both requests sent.
     */
    private void onVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isFastDoubleClick()) {
            return;
        }
        if (mPosition != position) {
            if (mData != null) {
                mVideoProgressManager.clearSavedProgressByUrl(mData.getVideo_url());
                mPosition = position;
                mVideoView.release();
                id = ((CoursePlay) adapter.getItem(position)).cid;
                //更新播放位置
                mAdapter.setId(id);
                mVideoRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToIndex(position);
                    }
                }, 1000);
                isRenewalsSuccess = false;
                getCourseDetailsData();
                getAppraiseHisList();
            }
        }
    }

    /**
     * Takes next_cid as the new id and marks getNextVideo so leaving full screen refreshes the
     * list and intro. mPosition equals the list size if next_cid is not in mVideos.
     */
    private void playNextVideo() {
        mVideoProgressManager.clearSavedProgressByUrl(mData.getVideo_url());
        getNextVideo = true;
        id = mData.getNext_cid();
        mPosition = getPlayPosition();
        mAdapter.setId(id);
        scrollToEnd(mPosition);
        isRenewalsSuccess = false;
        getCourseDetailsData();
    }

    /**
     * 获取评论列表
     */
    private void getAppraiseHisList() {
        // Without a token nothing is requested; otherwise page 0 with MAXCOMMENDCOUNT items for
        // the current id.
        if (getToken() == null) {
            return;
        }
        String url = addSysWebService("other/api/getCommentList");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("page", "0");
        map.put("pagesize", String.valueOf(MAXCOMMENDCOUNT));
        map.put("appfrom", "CEO");
        map.put("cid", id);

        getDataFromServer(url, map, "0", new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                NewResult<AppraiseHisEntity> result = new NewResult<>(json, AppraiseHisEntity.class);
                return result;
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<AppraiseHisEntity> result = (NewResult) response;
                if (result == null) {
                    mAppraiseAdapter.loadMoreEnd(false);
                    return;
                }
                List<AppraiseHisEntity> list = (List<AppraiseHisEntity>) result.getDataItems();
                if (list == null) {
                    mAppraiseAdapter.loadMoreEnd(false);
                    return;
                }
                //显示
                appraiseHisList.clear();
                appraiseHisList.addAll(list);
                mAppraiseAdapter.setNewData(appraiseHisList);
                mAppraiseAdapter.loadMoreComplete();

                // The tab count is empty when the total is zero, e.g. 12 shows "12" and 0 shows
                // nothing.
                myScrollRichContent.setCommendCount("" + (result.getTotalCount() > 0 ? String.valueOf(result.getTotalCount()) : ""));

                // The footer is rebuilt only when comments exist; its lower part appears when the
                // total reaches five, and tapping it opens the full list for this course.
                if (appraiseHisList.size() > 0) {
                    mAppraiseAdapter.removeAllFooterView();
                    //评论的结尾布局都一样
                    View footView = LayoutInflater.from(mContext).inflate(R.layout.item_course_appraise_footer, null, false);
                    if (result.getTotalCount() >= MAXCOMMENDCOUNT) {
                        footView.findViewById(R.id.foot_bottom).setVisibility(View.VISIBLE);
                    } else {
                        footView.findViewById(R.id.foot_bottom).setVisibility(View.GONE);
                    }

                    footView.setOnClickListener(v -> onAppraiseFooterClick(v));
                    mAppraiseAdapter.addFooterView(footView);
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
            }

            private void onAppraiseFooterClick(View v) {
                startActivity(new Intent(mContext, AppraiseHisActivity.class).putExtra("his_type", 2).putExtra("cid", mData.getCid()));
            }
        });
    }

    /**
     * Binds one comment: avatar, name, date, two scores, text, course title and star ratings.
     */
    public class AppraiseItemAdapter extends BaseQuickAdapter<AppraiseHisEntity, BaseViewHolder> {

        public AppraiseItemAdapter(List<AppraiseHisEntity> appraiseHisList) {
            super(R.layout.item_appraise_his_mine, appraiseHisList);
        }

        @Override
        public void convert(BaseViewHolder helper, AppraiseHisEntity item) {
            ImageView imageView = helper.getView(R.id.avatarimg);
            loadImageOval(item.getAvatar(), R.drawable.mysetting_default_avatar_blue, imageView);
            helper.setText(R.id.name, item.getNickname())
                    .setText(R.id.date, item.getRegdate())
                    .setText(R.id.score_content, String.format("%.1f分", Float.parseFloat(item.getQuality_score())))
                    .setText(R.id.score_writer, String.format("%.1f分", Float.parseFloat(item.getCharm_score())))
                    .setText(R.id.content, item.getContent())
                    .setGone(R.id.content, !TextUtils.isEmpty(item.getContent()))
                    .setText(R.id.course_title, item.getTitle())
                    .setGone(R.id.subject_layout, false)
                    //如果返回5条，那么不管是第几条都展示分割线。返回不足5条，那么只展示返回列表的最后一条
                    .setVisible(R.id.bottom_line, getItemCount() - getFooterLayoutCount() >= MAXCOMMENDCOUNT || helper.getLayoutPosition() < getItemCount() - getFooterLayoutCount() - 1);
            // Rating parse errors leave the stars unchanged.
            try {
                RatingBar contentStar = helper.getView(R.id.contentstar);
                RatingBar writerStar = helper.getView(R.id.writer_star);
                contentStar.setRating(Float.parseFloat(item.getQuality_score()));
                writerStar.setRating(Float.parseFloat(item.getCharm_score()));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Saves whether the video was playing, pauses it, cancels the title auto-hide and records the
     * view end time for id.
     */
    @Override
    public void onPause() {
        super.onPause();
        isShouldPlaying = mVideoView.isPlaying();
        mVideoView.pause();
        mAuditionLl.removeCallbacks(hideRunnable);
        CoursePlayDetailUtils.getInstance().updateViewEndTime(id, "");
    }

    /**
     * 网络错误，点击刷新按钮
     */
    private void onNetRetryClick(View v) {
        noDataView.setVisibility(View.GONE);
        findViewById(R.id.dataView).setVisibility(View.GONE);
        findViewById(R.id.videoNetError).setVisibility(View.GONE);
        getCourseDetailsData();
        getAppraiseHisList();
    }


    /**
     * Resumes only if playing at pause, records the view start time and reloads the purchase state
     * if a pay event arrived meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isShouldPlaying) {
            mVideoView.resume();
        }

        CoursePlayDetailUtils.getInstance().saveViewStartTime(id, "");

        if (needFreshBuyData) {
            freshBuy();
        }

        SchoolPlayUtil.getInstance(this).stopPlayList();
    }

    /**
     * Still unpaid: full detail reload plus subject list; otherwise only the expiry time is taken
     * from the response and playback keeps running.
     */
    private void freshBuy() {
        needFreshBuyData = false;
        if ("0".equals(mData.getIs_pay())) {
            isRenewalsSuccess = false;
            getCourseDetailsData();
            getSubjectCourseListData(mData.getSid());
        } else {
            //更新数据，can play
            isRenewalsSuccess = true;
            getCourseDetailsData();
        }
    }

    /**
     * 获取视频播放数据
     */
    private void getCourseDetailsData() {
        // Without network the error page is shown and no request is sent.
        if (!hasNetWork()) {
            netError();
            return;
        }
        // The cover is shown while loading except for the renewal refresh, which keeps the video
        // visible; every response path hides it again.
        if (!isRenewalsSuccess) {
            mThumb.setVisibility(View.VISIBLE);
        }
        mOnlineCustomerServiceTv.setVisibility(View.INVISIBLE);

        HashMap<String, String> map = new HashMap<>();

        map.put("appfrom", "CEO");
        map.put("cid", id);
        map.put("token", getToken());
        getDataFromServer("http://app.example:8084/other/api/courseDetail", map, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                NewResult<CurriculumDetailsData> result = new NewResult<>(json, CurriculumDetailsData.class);
                return result;
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<CurriculumDetailsData> result = (NewResult<CurriculumDetailsData>) response;
                CurriculumDetailsData data = (CurriculumDetailsData) result.getData();
                if (data != null) {
                    try {
                        //做一次本地的权限校验
                        if (!TextUtils.equals("1", data.getIs_pay()) && getUser_2().getIs_vip() == 1) {
                            data.setIs_pay("1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Renewal refresh: mData is kept and only its expiry time is updated, so
                    // playback is not restarted.
                    if (isRenewalsSuccess) {//说明是续费完成，只更新下zhongshenka时间
                        mData.setNext_expire_time(data.getNext_expire_time());
                    } else {
                        mData = data;
                        setData();
                    }
                }
                mThumb.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                mThumb.setVisibility(View.GONE);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                mThumb.setVisibility(View.GONE);
                netError();
            }
        });
    }

    /**
     * Applies mData to the screen: header, author, intro, recommendations, pager, playback and
     * favourite state.
     */
    private void setData() {
        if (mData == null) {
            return;
        }
        // The episode list is fetched when no subject is known, the list is missing or empty, or
        // the course belongs to another subject; subjectData is cleared so buying waits for it.
        if (sid == null || TextUtils.isEmpty(sid) || mVideos == null || mVideos.isEmpty() || !TextUtils.equals(sid, mData.getSid())) {
            sid = mData.getSid();
            subjectData = null;
            getSubjectCourseListData(mData.getSid());
        }
        if (mData != null) {
            noDataView.setVisibility(View.GONE);
            findViewById(R.id.dataView).setVisibility(View.VISIBLE);
        }
        removePlaceholders();
        mTitleTv.setText(mData.getCourse_slogan());
        RequestBuilder<Drawable> coverRequest = Glide.with(getApplicationContext()).load(mData.getSubject_cover());
        BaseRequestOptions<RequestOptions> coverOptions = new RequestOptions();
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        coverRequest.apply(coverOptions.diskCacheStrategy(diskCacheStrategy).transform(roundedCorners)).into(mAlbumIv);
        mAlbumTv.setText(mData.getSubject_title());
        mAlbumSubscibePriceTv.setText("¥" + mData.getPrice());
        mAlbumSubscibeTv.setBackgroundResource(R.drawable.shape_gradual_vip);
        mAlbumSubscibeTv.setText("查看");
        mAlbumSubscibeTv.setFocusable(true);
        mAlbumSubscibeTv.setEnabled(true);
        // Both branches start playback; limits for unpaid users are applied by
        // handleVideoPlayProgress and below.
        if ("1".equals(mData.getIs_pay())) {
            startPlay();
        } else {
            startPlay();
        }
        ceoDetail.setVisibility(View.GONE);
        subjectInfo.setVisibility(View.VISIBLE);
        if (mData.getWriterInfo() != null) {
            writerBrief.setText(mData.getWriterInfo().getWriter_brief());
            writerName.setText(mData.getWriterInfo().getWriter_name());
            RequestOptions writerOptions = RequestOptions.circleCropTransform().diskCacheStrategy(diskCacheStrategy).error(R.drawable.icon_default_writer_small).placeholder(R.drawable.icon_default_writer_small);
            Glide.with(CEOLessonApplication.getmAppContext()).load(mData.getWriterInfo().getWriter_face()).apply(writerOptions)
                    .into(writeFaceImg);
            writerIntro.setVisibility(View.VISIBLE);
        } else {
            writerBrief.setVisibility(View.GONE);
            writerName.setText("未设置");
            writerIntro.setVisibility(View.GONE);
        }
        // In full screen the intro is left as is; leaving full screen refreshes it when
        // getNextVideo is set.
        if (!mVideoView.isFullScreen()) {
            infoData.clear();
            infoData.add(mData);
            infoAdapter.setNewData(infoData);
            infoAdapter.setShowBottomMargin(!TextUtils.equals(mData.getIs_pay(), "1"));
        }
        if (mData.getRecommendCourse() != null) {
            allRecommendDatas.clear();
            allRecommendDatas.addAll(mData.getRecommendCourse());
            mListAdapter.setNewData(allRecommendDatas);
            addFootView(mListAdapter);
        }
        // Built once: the recommendations tab exists only if the first loaded course had
        // recommendations; two tabs give a 250 dp strip and three give 315 dp.
        if (viewArrayList.isEmpty()) {
            List<String> titles = new ArrayList<>();
            if (mData.getRecommendCourse() != null) {
                titles.add("推荐");
                viewArrayList.add(recommedCourseListView);
            }
            titles.add("介绍");
            viewArrayList.add(oldCourseIntroView);
            titles.add("评价");
            viewArrayList.add(appraiseListView);
            contentViewPager.setAdapter(new ViewPagerAdapter(viewArrayList));
            myScrollRichContent.setViewArrayList(titles);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myScrollRichContent.getLayoutParams();
            params.width = BaseUtil.dip2px(mContext, titles.size() == 2 ? 250f : 315f);
            myScrollRichContent.setLayoutParams(params);
        }
        // No preview time, unpaid and no share extension: the tips show at once and the already
        // started video is muted.
        if (mData.getVideo_freetime().equals("-1") && "0".equals(mData.getIs_pay())
                && CoursePlayDetailUtils.getInstance().getExtendSeconds(mData.getCid()) <= 0) {
            showAuditionTipsView();
            mVideoView.setMute(true);
        }
        titleView.setTitle(mData.getCourse_slogan());
        setDefaulToolbarScroll(true);
        favBtn.setSelected(mData.getIs_fav() == 1);
        findViewById(R.id.iv_fav).setSelected(mData.getIs_fav() == 1);
    }

    /**
     * SCROLL lets the header collapse with the content; 0 pins it.
     */
    private void setDefaulToolbarScroll(boolean canScroll) {
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        params.setScrollFlags(canScroll ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : 0);
    }

    /**
     * Shows the network error page with a retry button and hides the data and bottom layouts.
     */
    private void netError() {
        noDataView.setVisibility(View.VISIBLE);
        courseButtonLayout.setVisibility(View.GONE);
        findViewById(R.id.dataView).setVisibility(View.GONE);
        findViewById(R.id.videoNetError).setVisibility(View.VISIBLE);
        noNetMessage.setText("网络不给力，请点击重试");
        noNetButton.setText("刷新");
        noNetButton.setOnClickListener(v -> onNetRetryClick(v));
    }

    /**
     * Linear search for id in mVideos; returns the list size when absent, e.g. [a, b, c] gives 1
     * for b and 3 for x. mVideos must not be null.
     */
    private int getPlayPosition() {
        int position = 0;
        for (CoursePlay play : mVideos) {
            if (TextUtils.equals(id, play.cid)
            ) {
                break;
            }
            position++;
        }
        return position;
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
        netError();
    }

    /**
     * Opened from a push with no FirstPageActivity in the stack, StartActivity is launched before
     * closing so the app still has a start screen.
     */
    @Override
    public void finish() {
        if (frompush && ActivityStack.getTopOf(FirstPageActivity.class) == null) {
            startActivity(new Intent(mContext, StartActivity.class));
            super.finish();
            return;
        }
        super.finish();
    }

    /**
     * A new intent reloads the screen only when its id differs from the current one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String newId = getIntent().getStringExtra("id");
        if (!TextUtils.equals(id, newId)) {
            //更新ui
            mVideoView.pause();
            mVideoView.release();
            initData();
            initPlaceholders();
        }
    }

    /**
     * Clears old placeholders, then covers five header views with gray rectangles and shows the
     * cover views until setData calls removePlaceholders.
     */
    private void initPlaceholders() {
        mBroccoli.clearAllPlaceholders();
        int color = Color.parseColor("#F4F4F4");

        PlaceholderParameter[] parameters = new PlaceholderParameter[5];
        PlaceholderParameter.Builder albumTitleBuilder = new PlaceholderParameter.Builder();
        albumTitleBuilder.setView(mAlbumTv);
        albumTitleBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(color));
        parameters[0] = albumTitleBuilder.build();
        PlaceholderParameter.Builder priceBuilder = new PlaceholderParameter.Builder();
        priceBuilder.setView(mAlbumSubscibePriceTv);
        priceBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(color));
        parameters[1] = priceBuilder.build();
        PlaceholderParameter.Builder albumImageBuilder = new PlaceholderParameter.Builder();
        albumImageBuilder.setView(mAlbumIv);
        albumImageBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(color));
        parameters[2] = albumImageBuilder.build();
        PlaceholderParameter.Builder subjectInfoBuilder = new PlaceholderParameter.Builder();
        subjectInfoBuilder.setView(subjectInfo);
        subjectInfoBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(color));
        parameters[3] = subjectInfoBuilder.build();
        PlaceholderParameter.Builder subscribeBuilder = new PlaceholderParameter.Builder();
        subscribeBuilder.setView(mAlbumSubscibeTv);
        subscribeBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(color));
        parameters[4] = subscribeBuilder.build();
        mBroccoli.addPlaceholders(parameters);
        mBroccoli.show();
        findViewById(R.id.cover_title).setVisibility(View.VISIBLE);
        findViewById(R.id.cover_content).setVisibility(View.VISIBLE);
    }

    /**
     * Requests the subject's episodes, applies the VIP override, stores them in
     * CoursePlayListController with the saved order and reads them back, reversing when the order
     * is 1.
     */
    private void getSubjectCourseListData(String sid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("token", getToken());
        map.put("sid", sid);
        map.put("deviceType", "2");
        getDataFromServer("http://app.example:8084/other/api/subjectIntro", map, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                NewResult<SubjectDetailsData> result = new NewResult<>(json, SubjectDetailsData.class);
                return result;
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<SubjectDetailsData> result = (NewResult<SubjectDetailsData>) response;
                subjectData = (SubjectDetailsData) result.getData();
                if (subjectData == null) {
                    return;
                }
                try {
                    if (!TextUtils.equals("1", subjectData.getIs_pay()) && getUser_2().getIs_vip() == 1) {
                        subjectData.setIs_pay("1");
                    }
                } catch (Exception e) {

                }
                CoursePlayListController.saveSubjectList(subjectData, CoursePlayListController.getSubjectOrder(subjectData.getSid()));
                mVideos = (CoursePlayListController.getSubjectList(subjectData.getSid()));
                if (CoursePlayListController.getSubjectOrder(subjectData.getSid()) == 1) {
                    Collections.reverse(mVideos);
                }
                // In full screen the strip is not updated; otherwise it is, and one second later
                // the strip scrolls to the current episode.
                if (!mVideoView.isFullScreen()) {
                    //全屏时不刷新播放列表
                    mAdapter.setNewData(mVideos);
                    mAdapter.setId(id);
                    mVideoRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshVideoList();
                        }

                        private void refreshVideoList() {
                            mVideos = mAdapter.getData();
                            mPosition = getPlayPosition();
                            scrollToEnd(mPosition);
                        }
                    }, 1000);
                }
            }

            // On failure the strip shows only the current course at index 0 and the error page
            // appears.
            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                mPosition = 0;
                List<CoursePlay> list = new ArrayList<>();
                CoursePlay data = new CoursePlay();
                data.cid = (mData.getCid());
                data.video_freetime = (mData.getVideo_freetime());
                data.title = (mData.getCourse_title());
                list.add(data);
                mAdapter.setNewData(list);
                mAdapter.setId(id);
                netError();
            }
        });
    }

    /**
     * Smoothly scrolls the strip so position reaches its start, using TopSmoothScroller.
     */
    private void scrollToEnd(int position) {
        TopSmoothScroller scroller = new TopSmoothScroller(this);
        scroller.setTargetPosition(position);
        mLinearLayoutManager.startSmoothScroll(scroller);
    }

    /**
     * Updates mPosition from id and scrolls to it.
     */
    private void scrollToCurrentPosition() {
        int position = getPlayPosition();
        mPosition = position;
        scrollToEnd(position);
    }

    /**
     * Hides the tips, allows playback on mobile data, starts mData's URL, records the start time
     * and two seconds later sets the controller to buffered.
     */
    private void startPlay() {
        hideAuditionTipsView();
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        mVideoView.setUrl(mData.getVideo_url());
        mVideoView.start();
        CoursePlayDetailUtils.getInstance().saveStartTime(mData);
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlayStateIdle();
            }
        }, 2000);
    }

    private void setPlayStateIdle() {
        mVideoController.setPlayState(VideoView.STATE_BUFFERED);
    }

    private void setPlayStateReady() {
        mVideoController.setPlayState(VideoView.STATE_BUFFERED);
    }

    /**
     * Runs only when the inline tips are hidden, so repeated progress ticks do not redo it.
     * Playback continues muted while the tips, full-screen overlay and back bar are shown and the
     * controller's bars and lock are hidden.
     */
    private void showAuditionTipsView() {
        if (mData == null) {
            return;
        }
        if (mAuditionLlVideo.getVisibility() != View.VISIBLE) {
            mVideoController.hide();
            //继续播放静音并展示tips
            mVideoView.setMute(true);
            mVideoView.setVisibility(View.VISIBLE);
            mAuditionLl.setVisibility((mVideoView.isFullScreen() ? View.VISIBLE : View.GONE));
            mAuditionLlVideo.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_shadow).setVisibility(View.GONE);

            findViewById(R.id.bottom_container).setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
            if (topview != null) {
                topview.setVisibility(View.VISIBLE);
                findViewById(R.id.back).setVisibility(View.VISIBLE);

                findViewById(R.id.back).setOnClickListener(v -> exitFullScreenClick(v));
            }
            mVideoController.setShowbuy(true);
            titleView.setVisibility(View.GONE);
            if (mVideoController.isLocked()) {
                mVideoController.setLocked(false);
            }

            // The share hints show only while the preference is false; it is then set true so they
            // appear once.
            findViewById(R.id.tips_share_once).setVisibility(PrefsUtil.getBooleanOrDefault(mContext, "show_share_tips", false) ? View.GONE : View.VISIBLE);
            findViewById(R.id.tips_share_video_once).setVisibility(PrefsUtil.getBooleanOrDefault(mContext, "show_share_tips", false) ? View.GONE : View.VISIBLE);
            PrefsUtil.putBoolean2(mContext, "show_share_tips", true);
            SpannableString spannableString = new SpannableString("限量优惠");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF95731")), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            boolean hadExendTime = CoursePlayDetailUtils.getInstance().hadExtendSeconds(mData.getCid());

            // No preview time and no extension gives the paid-section text; otherwise the
            // preview-ended text. Both end with the highlighted offer.
            if (mData.getVideo_freetime().equals("-1") && !hadExendTime) {

                stringBuilder.append("本节收费，立即购买即可收看全部内容。\n现在咨询还可获取")
                        .append(spannableString).append("。");
                mAuditionTv.setText(stringBuilder);
                mAuditionSubscibeLl.setText("立即购买");
                mAuditionTvVideo.setText(stringBuilder);
                mAuditionSubscibeLlVideo.setText("立即购买");

            } else {
                stringBuilder.append("试看结束，立即购买即可收看全部内容。\n现在咨询还可获取")
                        .append(spannableString).append("。");
                mAuditionTv.setText(stringBuilder);
                mAuditionSubscibeLl.setText("立即购买");

                mAuditionTvVideo.setText(stringBuilder);
                mAuditionSubscibeLlVideo.setText("立即购买");
            }

            mVideoController.setShowbuy(true);
            mVideoController.setmLockButton(false);
            if (controlView != null) {
                // Posted so the lock inside the bar is hidden after the controller lays it out.
                mVideoView.post(() -> hideLockButton());
            }
            findViewById(R.id.lock).setVisibility(View.GONE);
        }
    }


    /**
     * Leaves full screen and forces portrait only when the player is actually in full screen.
     */
    private void exitFullScreenClick(View v) {
        hideShareTips();
        Activity activity = PlayerUtils.scanForActivity(this);
        if (activity != null && mVideoView.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoView.stopFullScreen();
        }
    }

    private void hideShareTips() {
        findViewById(R.id.tips_share_video_once).setVisibility(View.GONE);
        findViewById(R.id.tips_share_once).setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only in normal mode does it close the activity.
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * From API 23: without a notch the bar is transparent and content is laid out beneath it; with
     * a notch the bar is black and the back button's top margin is reduced to 1.
     */
    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            LogUtil.debug(TAG, "Is this screen notch used " + isLiuhaiScreen);
            if (!isLiuhaiScreen) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                getWindow().setStatusBarColor(Color.BLACK);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backVideo.getLayoutParams();
                params.topMargin = 1;
                backVideo.setLayoutParams(params);
            }
            int visibility = setStatusBarDarkFont(flags, false);
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    /**
     * Holds a single row, the current mData; binding builds the intro through
     * initOriginalIntroView and then sets the container's bottom margin.
     */
    public class CourseInfoAdapter extends BaseQuickAdapter<CurriculumDetailsData, BaseViewHolder> {

        public CourseInfoAdapter(@Nullable List<CurriculumDetailsData> data) {
            super(R.layout.item_audio_player_detail, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CurriculumDetailsData item) {
            initOriginalIntroView(helper, item);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
            // 90 dp of bottom margin when enabled, else 0; showBottomMargin starts true.
            p.bottomMargin = showBottomMargin ? BaseUtil.dip2px(mContext, 90) : 0;
            webContainer.setLayoutParams(p);
        }

        private boolean showBottomMargin = true;

        public void setShowBottomMargin(boolean show) {
        }
    }

    /**
     * Needs a token; sends status 2 when the button is selected and 1 otherwise for the current
     * id.
     */
    private void setCourseFav() {
        if (getToken() == null) {
            return;
        }
        String url = addSysWebService("other/api/operCourseFav");
        HashMap map = new HashMap();
        map.put("token", getToken());
        map.put("appfrom", "CEO");
        map.put("cid", id);
        map.put("status", favBtn.isSelected() ? "2" : "1");

        NetWorkBuilder.get().getDataFromServer(new HttpTask(url, map, "0", null) {
            @Override
            public Object parse(JSONObject str) {
                return str.toString();
            }
        }, new AbsNetWorkCallBack() {
            @Override
            public void onSuccess(HttpTask httpTask, Object o) {

            }

            @Override
            public void onFailure(HttpTask httpTask, BaseResult_New baseResult) {

            }

            @Override
            public void onResultData(HttpTask task, String o) {
                super.onResultData(task, o);
                try {
                    JSONObject jo = GsonUtil.toJSONObject(o);
                    // Code 0 flips both favourite buttons, stores the new state in mData and posts
                    // the fav event; code 1001 flips the buttons only. Parse errors are ignored.
                    if (jo.getInt("code") == 0) {
                        RxBus.getInstance().post("event_course_fav_click");
                        favBtn.setSelected(!favBtn.isSelected());
                        findViewById(R.id.iv_fav).setSelected(!findViewById(R.id.iv_fav).isSelected());
                        mData.setIs_fav(favBtn.isSelected() ? 1 : 0);
                    } else if (jo.getInt("code") == 1001) {
                        favBtn.setSelected(!favBtn.isSelected());
                        findViewById(R.id.iv_fav).setSelected(findViewById(R.id.iv_fav).isSelected() ? false : true);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shares with the blur view shown.
     */
    private void shareBtnClick() {
        shareBtnClick(true);
    }

    /**
     * Opens the share dialog; a completed share by an unpaid user with limited preview adds the
     * configured minutes through saveCourseExtendTime.
     */
    private void shareBtnClick(boolean showBlurView) {

        hideShareTips();
        ShareDialogFragment buyIconDialogFragment = new ShareDialogFragment();
        buyIconDialogFragment.setShowBlurView(showBlurView);
        buyIconDialogFragment.setMplatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (TextUtils.equals(mData.getIs_pay(), "1") || TextUtils.equals(mData.getVideo_freetime(), "0")) {
                    ToastUtil.showShortMessage(mContext, "分享成功");
                } else {
                    // The toast depends on the return value: true shows the plain success text,
                    // false the extended-preview text.
                    if (CoursePlayDetailUtils.getInstance().saveCourseExtendTime(mData.getCid(),
                            CEOLessonApplication.getInstance().getSysInitInfo().getShare_extend_minute())) {
                        ToastUtil.showShortMessage(mContext, "分享成功");

                    } else {
                        ToastUtil.showShortMessage(mContext, "分享成功，已为您延长试看时长");
                    }

                    // If the tips are showing, playback restarts so the next progress tick applies
                    // the longer limit.
                    if (mAuditionLlVideo.getVisibility() == View.VISIBLE) {
                        //延长播放时间
                        startPlay();
                    }
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        buyIconDialogFragment.setOnShareBtnClickListener(new ShareDialogFragment.OnShareBtnClickListener() {
            @Override
            public void onShareBtnCLick(String platformName) {
                // The shared link carries the course id and the user id.
                String url = "https://share.example/html/academy/v19/ztshare/page/ztjj/#/sharedetail?cid=" + mData.getCid() + "&uid=" + getUser_2().getId();
                buyIconDialogFragment.share(mData.getCourse_slogan(), url, "每周精选两堂课，持续更新CEO认知体系。", mData.getCourse_cover());
            }

        });
        buyIconDialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");

    }

}
