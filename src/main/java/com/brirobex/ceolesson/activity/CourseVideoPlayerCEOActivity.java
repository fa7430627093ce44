/*
 * Shows one course's video page. It reads a course id from the launching Intent, requests the
 * course details and then the subject summary from the server, fills the album and author views,
 * and plays the course video in a VideoView driven by a customized controller. Every progress tick
 * goes through handleVideoPlayProgress, which saves the position and, for unpaid courses, pauses
 * playback and shows a purchase prompt once the free-trial seconds run out; a completed share can
 * lengthen that trial. mData is the shared state that the click, share, favourite and progress
 * handlers read, and onCreate must build the player before the views, listeners and data load that
 * use it.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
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
import com.brirobex.ceolesson.util.DrawableHintUtils;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.MyIjkPlayerFactory;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.VideoProgressManagerImpl;
import com.brirobex.ceolesson.view.CourseDetailBottomLayout;
import com.brirobex.ceolesson.view.MyVideoController;
import com.brirobex.ceolesson.view.ScrollPagerTopView;
import com.brirobex.ceolesson.view.ScrollWebView;
import com.brirobex.ceolesson.view.ShadowView;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.LiveControlView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.PlaceholderParameter;

import rx.functions.Action1;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

/**
 * ceo章程课程视频播放页
 */
public class CourseVideoPlayerCEOActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so one last-accepted-click timestamp is shared by every instance of this activity;
     * isFastDoubleClick updates it only when it lets a click through.
     */
    private static long lastClickTime;
    private final int MAXHEIGHT = 130;
    private final int MAXCOMMENDCOUNT = 5;
    /**
     * Course id taken from the "id" Intent extra; it is sent as "cid" in the detail and favourite
     * requests and compared in onNewIntent to decide whether to reload.
     */
    private String id;
    private RelativeLayout mSubjectIntroRl;
    private ImageView mAlbumIv;
    private TextView mAlbumTv;
    private TextView mAlbumSubscibeTv;
    private TextView mAlbumSubscibePriceTv;
    private TextView mOnlineCustomerServiceTv;
    private MyVideoController mVideoController;
    private VideoView mVideoView;
    private LinearLayout mAuditionLl;
    /**
     * Text of the purchase prompt overlay mAuditionLl, which is only made visible in full screen;
     * mAuditionTvVideo below belongs to the inline copy mAuditionLlVideo, and both copies get the
     * same text.
     */
    private TextView mAuditionTv;
    private TextView mAuditionSubscibeLl;
    private TextView mAuditionSubscibeLlVideo;
    private LinearLayout mAuditionLlVideo;
    private TextView mAuditionTvVideo;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private ScrollWebView mIntroWeb;
    private View noDataView;
    private VideoProgressManagerImpl mVideoProgressManager;
    private TextView mIntroTv;
    private View mThumb;
    private ImageView fullScreen;
    private View playView;
    private View webContainer;
    private RxManager mRxManager = null;
    /**
     * When true, a detail response only refreshes next_expire_time on the existing mData instead
     * of replacing it and rerunning setData; freshBuy sets it from the payment state.
     */
    private boolean isRenewalsSuccess = false;
    private TextView ceoDetail;
    private ScrollPagerTopView myScrollRichContent;
    private ImageView writeFaceImg;
    private TextView writerName;
    private TextView writerBrief;
    private View subjectInfo;
    private View writerIntro;
    /**
     * Course details from the last full response; most handlers dereference it, so they either
     * check it for null or can only run after setData has filled it.
     */
    private CurriculumDetailsData mData;
    private SchoolPlayUtil playUtil;
    private TitleView titleView;
    private ImageView shareVideo;
    private View topview;
    private Broccoli mBroccoli = new Broccoli();
    /**
     * Set by the "event_refresh_pay" subscription when the paid subject matches this course, then
     * consumed in onResume so the reload happens once the user is back on this screen.
     */
    private boolean needFreshBuyData = false;
    /**
     * Subject id whose summary was last requested; setData compares against it so the subject
     * request is repeated only when the course belongs to a different subject.
     */
    private String sid;
    private ImageView backVideo;
    private boolean getNextVideo = false;
    /**
     * Filled by the notch callback in initListener; setStatusBar reads it to choose between a
     * transparent full-layout status bar and a black one.
     */
    private boolean isLiuhaiScreen = false;
    private TextView noNetMessage;
    private TextView noNetButton;
    /**
     * Subject summary from the subjectIntro request; setData clears it when the subject changes,
     * and the purchase click for subject "3" refuses to continue while it is null.
     */
    private SubjectDetailsData subjectData;
    private CourseDetailBottomLayout courseButtonLayout;
    /**
     * True when the page was opened from a push; finish uses it to open the start screen if no
     * FirstPageActivity is on the stack.
     */
    private boolean frompush;
    private View favBtn;
    private ImageView freshView;
    /**
     * Whether the video was playing when onPause ran, so onResume resumes only a video the user
     * had not paused.
     */
    private boolean isShouldPlaying;
    private VodControlView controlView;
    /**
     * Origin of the launch from the "start_from" extra; only the value 2 triggers restoring a
     * saved history position in initData.
     */
    private int mStartFrom;

    /**
     * Called on the network-reconnect bus event. While the activity is in the foreground, clicking
     * noNetButton runs whatever listener it holds, which after netError is onRetryClick; if no
     * details were ever loaded, the request is also issued directly.
     */
    private void onNetworkReconnect(Object event) {
        if (getisonforground()) {
            noNetButton.performClick();
        }
        if (mData == null) {
            getCourseDetailsData();
        }

    }

    /**
     * Keeps the favourite button in step with favourite changes posted elsewhere; only Bundles
     * whose "cid" equals this course's id are applied, and any exception is swallowed so a
     * malformed event is ignored.
     */
    private void onCourseFavChanged(Object event) {
        try {
            if (event instanceof Bundle) {
                Bundle bundle = (Bundle) event;
                if (TextUtils.equals(id, bundle.getString("cid"))) {
                    favBtn.setSelected(bundle.getBoolean("select"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs from onResume after a payment event. An unpaid course is reloaded as a whole, subject
     * summary included, because the new purchase can change what setData shows; a paid course only
     * needs its renewal expiry refreshed, so isRenewalsSuccess is set true first.
     */
    private void freshBuy() {
        needFreshBuyData = false;
        if ("0".equals(mData.getIs_pay())) {
            isRenewalsSuccess = false;
            getCourseDetailsData();
            getSubjectCourseListData(mData.getSid());
        } else {
            isRenewalsSuccess = true;
            getCourseDetailsData();
        }
    }

    /**
     * Requests this course's details and routes the result: without a connection it shows the
     * network-error view at once, otherwise the response either replaces mData and redraws through
     * setData or, on a renewal refresh, only updates the expiry time.
     */
    private void getCourseDetailsData() {
        if (!hasNetWork()) {
            netError();
            return;
        }
        // The loading cover is shown only for a full load; a renewal refresh keeps the page
        // visible underneath.
        if (!isRenewalsSuccess) {
            mThumb.setVisibility(View.VISIBLE);
        }
        // Customer-service entry is hidden while a request is in flight; this method does not show
        // it again.
        mOnlineCustomerServiceTv.setVisibility(View.INVISIBLE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appfrom", "CEO");
        map.put("cid", id);
        map.put("token", getToken());
        getDataFromServer("https://api.example:8084/other/api/courseDetail", map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                // Both failure callbacks remove the loading cover; only a network failure switches
                // to the error view, while a server-side failure leaves the current content in
                // place.
                mThumb.setVisibility(View.GONE);
                netError();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                mThumb.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult result = (NewResult) response;
                CurriculumDetailsData data = (CurriculumDetailsData) result.getData();
                // A null data object leaves mData and the screen unchanged; only the loading cover
                // is removed below.
                if (data != null) {
                    try {
                        // A VIP user is treated as having bought the course by forcing is_pay to
                        // "1" locally, which turns off every trial limit later; if the user lookup
                        // throws, the server value is kept.
                        if (!TextUtils.equals("1", data.getIs_pay()) && getUser_2().getIs_vip() == 1) {
                            data.setIs_pay("1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // During a renewal refresh mData must already be set, since only its expiry
                    // field is overwritten here.
                    if (isRenewalsSuccess) {
                        mData.setNext_expire_time(data.getNext_expire_time());
                    } else {
                        mData = data;
                        setData();
                    }
                }
                mThumb.setVisibility(View.GONE);
            }

            @Override
            public Object parse(JSONObject jsonObj) throws ParseException2 {
                return new NewResult<CurriculumDetailsData>(jsonObj, CurriculumDetailsData.class);
            }
        });
    }

    /**
     * Requests the subject summary for mSid and stores it in subjectData, which the annual-card
     * purchase flow posts as a sticky event. A null result leaves subjectData null; VIP users get
     * is_pay forced to "1" just like the course details.
     */
    private void getSubjectCourseListData(String mSid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("token", getToken());
        map.put("sid", mSid);
        map.put("deviceType", "2");
        getDataFromServer("https://api.example:8084/other/api/subjectIntro", map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject jsonObj) throws ParseException2 {
                return new NewResult<SubjectDetailsData>(jsonObj, SubjectDetailsData.class);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // On failure a single-entry play list is built from mData and the network-error
                // view is shown; mData must already be loaded here, since its fields are read
                // directly.
                List<CoursePlay> playList = new ArrayList<>();
                CoursePlay mCoursePlay = new CoursePlay();
                mCoursePlay.cid = mData.getCid();
                mCoursePlay.video_freetime = mData.getVideo_freetime();
                mCoursePlay.title = mData.getCourse_title();
                playList.add(mCoursePlay);
                netError();
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult result = (NewResult) response;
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
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Called on every controller progress tick with positions in milliseconds. It pauses any other
     * list playback, records the play time, saves the video position in seconds, and for unpaid
     * courses enforces the free-trial limit by pausing and showing the purchase prompt.
     */
    private void handleVideoPlayProgress(int position, int duration) {
        LogUtil.debug("setOnTimeUpdateListener", position + "setOnTimeUpdateListener" + duration);
        // A zero first argument is skipped, so nothing is saved or limited before playback has
        // moved.
        if (position == 0) {
            return;
        }
        // Another player managed by SchoolPlayUtil is paused so only this video is heard.
        if (SchoolPlayUtil.getInstance(this).isPlaying()) {
            SchoolPlayUtil.getInstance(this).pausePlayList();
        }
        //更新mData本地的播放时长
        CoursePlayDetailUtils.getInstance().updatePlayTime(mData);
        // Integer division drops the milliseconds: 125400 ms becomes 125 s.
        int durationSec = duration / 1000;
        int positionSec = position / 1000;
        if (mData != null) {
            playUtil.saveCoursePlayVideoInfo(mData.getCid(), mData.getVideo_ceo(), durationSec, positionSec);
        }
        // is_pay must be non-null, and video_freetime must hold a whole number, or parseInt throws
        // a NumberFormatException.
        if (mData.getIs_pay().equals("0")) {
            int freetime = Integer.parseInt(mData.getVideo_freetime());
            // A free time of 0 is not extended and ends up in the else branch, so such a course
            // plays without a limit. Any other value, including -1, gets the share extension
            // added: with -1 and a 300 s extension freetime becomes 299.
            if (freetime != 0) {
                freetime += CoursePlayDetailUtils.getInstance().getExtendSeconds(mData.getCid());
            }
            // A free time still at -1 means no trial at all and pauses at once; a positive one
            // pauses when durationSec, the second argument in seconds, reaches it. For example,
            // freetime 60 plus 300 extension seconds is 360, so the prompt appears once
            // durationSec reaches 360.
            if (freetime == -1) {
                mVideoView.pause();
                showAuditionTipsView();
            } else if (freetime > 0 && durationSec >= freetime) {
                mVideoView.pause();
                showAuditionTipsView();
            } else {
                hideAuditionTipsView();
            }
        } else {
            hideAuditionTipsView();
        }

    }

    /**
     * Undoes showAuditionTipsView: it unmutes, hides both prompt copies, restores the bottom
     * shadow, hides the top container and tells the controller that the buy state is over. It does
     * nothing before details are loaded.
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
        if (mVideoController != null)
            mVideoController.setShowbuy(false);
        findViewById(R.id.bottom_shadow).setVisibility(View.VISIBLE);
        if (topview != null)
            topview.setVisibility(View.GONE);
        mVideoController.setShowbuy(false);
    }

    /**
     * Both one-time share hints are dismissed on almost any interaction, so they never stay over
     * the content.
     */
    private void hideShareTips() {
        findViewById(R.id.tips_share_video_once).setVisibility(View.GONE);
        findViewById(R.id.tips_share_once).setVisibility(View.GONE);
    }

    /**
     * Reads the launch extras and starts the detail request. It must run after initVideoPlayer,
     * because the history branch writes into mVideoProgressManager, and it is called again from
     * onNewIntent when the course id changes.
     */
    private void initData() {
        String title = getIntent().getStringExtra("title");
        mTitleTv.setText(title);
        id = getIntent().getStringExtra("id");
        frompush = getIntent().getBooleanExtra("frompush", false);
        mStartFrom = getIntent().getIntExtra("start_from", 0);
        // For a launch with start_from 2, a saved history time in seconds is stored as
        // milliseconds under the history URL: 90 s is saved as 90000, so playback of that URL can
        // start from there through the progress manager given to the VideoView. Empty URLs and
        // times of zero or less are ignored.
        if (mStartFrom == 2) {
            String historyUrl = getIntent().getStringExtra("history_url");
            int historyTime = getIntent().getIntExtra("history_current_time", 0);
            if (historyUrl != null) {
                if (!TextUtils.isEmpty(historyUrl) && historyTime > 0) {
                    mVideoProgressManager.saveProgress(historyUrl, historyTime * 1000);
                }
            }
        }

        // Cleared so this load replaces mData and redraws the page instead of only refreshing the
        // expiry.
        isRenewalsSuccess = false;
        //获取数据
        getCourseDetailsData();
    }

    /**
     * Wires the click handlers, the bus subscriptions and the notch lookup. It must run after
     * initView and initViewPager, because every view it touches is assigned there.
     */
    private void initListener() {

        /**
         * 屏蔽toolbar的滑动功能。
         */
        setDefaulToolbarScroll(false);

        mThumb.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mSubjectIntroRl.setOnClickListener(this);
        mOnlineCustomerServiceTv.setOnClickListener(this);
        mAuditionSubscibeLl.setOnClickListener(this);
        mAuditionSubscibeLlVideo.setOnClickListener(this);
        mAuditionLlVideo.setOnClickListener(this);
        mAlbumSubscibeTv.setOnClickListener(this);
        // Subscriptions go through mRxManager, which onDestroy clears, so they live only as long
        // as this activity.
        mRxManager.on("event_network_reconnect",
                this::onNetworkReconnect);
        // A payment event carries a subject id; only a matching one marks the page for reloading,
        // and the reload itself waits for onResume.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof String) {
                    String eventSid = (String) event;
                    if (mData.getSid().equals(eventSid)) {
                        needFreshBuyData = true;
                    }
                }
            }
        });

        //收藏课程
        mRxManager.on("event_course_fav_click",
                this::onCourseFavChanged);
        backVideo.setOnClickListener(CourseVideoPlayerCEOActivity.this::onBackClick);
        shareVideo.setOnClickListener(this);
        favBtn.setOnClickListener(this);
        // The notch result arrives through a callback, so setStatusBar is called again from there
        // once isLiuhaiScreen is known.
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo result) {
                //判断是否是刘海儿手机
                isLiuhaiScreen = result.hasNotch;
                setStatusBar();
                LogUtil.debug(TAG, "Is this screen notch? " + result.hasNotch);
                //输出刘海儿与屏幕边距
                if (result.hasNotch) {
                    for (Rect rect : result.notchRects) {
                        LogUtil.debug(TAG, "notch screen Rect =  " + rect.toShortString());
                    }
                }
            }
        });
    }

    /**
     * Covers the album title, price, icon, subject info and buy button with flat #F4F4F4
     * rectangles until setData calls removePlaceholders. Clearing first keeps a second call from
     * onNewIntent from stacking placeholders.
     */
    private void initPlaceholders() {
        mBroccoli.clearAllPlaceholders();
        // 设置背景颜色
        int placeColor = Color.parseColor("#F4F4F4");
        Broccoli placeholders = mBroccoli;
        // The array size must match the five builders filled below; an unfilled slot would pass
        // null to addPlaceholders.
        PlaceholderParameter[] tasks = new PlaceholderParameter[5];
        PlaceholderParameter.Builder albumTitle = new PlaceholderParameter.Builder();
        albumTitle.setView(mAlbumTv);
        albumTitle.setDrawable(DrawableHintUtils.createRectangleDrawable(placeColor));
        tasks[0] = albumTitle.build();
        PlaceholderParameter.Builder albumPrice = new PlaceholderParameter.Builder();
        albumPrice.setView(mAlbumSubscibePriceTv);
        albumPrice.setDrawable(DrawableHintUtils.createRectangleDrawable(placeColor));
        tasks[1] = albumPrice.build();
        PlaceholderParameter.Builder albumIcon = new PlaceholderParameter.Builder();
        albumIcon.setView(mAlbumIv);
        albumIcon.setDrawable(DrawableHintUtils.createRectangleDrawable(placeColor));
        tasks[2] = albumIcon.build();
        PlaceholderParameter.Builder info = new PlaceholderParameter.Builder();
        info.setView(subjectInfo);
        info.setDrawable(DrawableHintUtils.createRectangleDrawable(placeColor));
        tasks[3] = info.build();
        PlaceholderParameter.Builder buy = new PlaceholderParameter.Builder();
        buy.setView(mAlbumSubscibeTv);
        buy.setDrawable(DrawableHintUtils.createRectangleDrawable(placeColor));
        tasks[4] = buy.build();
        placeholders.addPlaceholders(tasks);

        findViewById(R.id.cover_title).setVisibility(View.GONE);
        findViewById(R.id.cover_content).setVisibility(View.GONE);

    }

    /**
     * Builds the player and its controller. The anonymous controller assembles its own components,
     * switches the play and refresh icons on state changes, keeps the lock and bottom bar hidden
     * while a purchase prompt is up, shows the share and favourite buttons together with the
     * controller, and feeds every progress tick into handleVideoPlayProgress.
     */
    private void initVideoPlayer() {
        playUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
        mVideoView = findViewById(R.id.video_play);
        // The controller subclass is also where the activity-level views react to player state, so
        // the activity's views must exist before the player starts sending callbacks.
        mVideoController = new MyVideoController(this) {
            @Override
            public void addDefaultControlComponent(String title, boolean isLive) {
                CompleteView completeView = new CompleteView(getContext());
                // The error view is recolored and its retry button relabelled each time getView
                // builds it.
                ErrorView errorView = new ErrorView(getContext()) {
                    @Override
                    public View getView() {
                        View itemView = super.getView();
                        TextView message = itemView.findViewById(R.id.message);
                        message.setTextColor(Color.parseColor("#fff1f6fe"));
                        TextView retry = itemView.findViewById(R.id.status_btn);
                        retry.setTextColor(Color.parseColor("#ffffffff"));
                        retry.setText("刷新");
                        return itemView;
                    }
                };
                PrepareView prepareView = new PrepareView(getContext());
                // The prepare view is set up to start on click.
                prepareView.setClickStart();

                // The instance initializer runs when the title view is constructed, so its share
                // and favourite icons are wired once per controller build; the field keeps the
                // view so later code can set the title and visibility.
                titleView = new TitleView(getContext()) {
                    {
                        findViewById(R.id.iv_share).setOnClickListener(this::onShareClick);
                        findViewById(R.id.iv_fav).setOnClickListener(this::onFavClick);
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
                        // The passed animation is replaced by the slide-in or slide-out animation
                        // for the title bar.
                        super.onVisibilityChanged(isVisible, AnimationUtils.loadAnimation(mActivity, isVisible ? R.anim.top_in_titleview : R.anim.top_out2));
                    }
                };
                // On the first build mData is still null, so the title is filled in later by
                // setData.
                if (mData != null)
                    titleView.setTitle(mData.getCourse_slogan());
                addControlComponent(completeView, errorView, titleView);
                if (isLive) {
                    addControlComponent(new LiveControlView(getContext()));
                } else {
                    // On-demand controls with the full-screen button hidden; the play and refresh
                    // icons both toggle playback, and the refresh icon's selected state marks
                    // playing versus paused.
                    controlView = new VodControlView(getContext()) {

                        @Override
                        public View getView() {
                            View view = super.getView();
                            fullScreen = view.findViewById(R.id.fullscreen);
                            fullScreen.setVisibility(GONE);
                            playView = view.findViewById(R.id.iv_play);
                            playView.setOnClickListener(this::onPlayClick);
                            freshView = view.findViewById(R.id.iv_refresh);
                            freshView.setOnClickListener(this::onRefreshClick);
                            return view;
                        }

                        // mControlWrapper comes from the library's component base class and
                        // toggles between play and pause.
                        private void onPlayClick(View v) {
                            mControlWrapper.togglePlay();
                        }

                        private void onRefreshClick(View v) {
                            // The selected flag is flipped right away so the icon changes before
                            // the state callback arrives.
                            v.setSelected(!v.isSelected());
                            mControlWrapper.togglePlay();
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.dkplayer_layout_standard_controller;
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Releasing the seek bar resumes a paused video, so seeking always
                            // leads to playback.
                            super.onStopTrackingTouch(seekBar);
                            if (mVideoView != null) {
                                if (!mVideoView.isPlaying()) {
                                    mVideoView.resume();
                                }
                            }
                        }

                        @Override
                        public void onVisibilityChanged(boolean isVisible, Animation anim) {
                            // While the full-screen prompt is shown, the bottom bar, lock and play
                            // button are kept hidden instead of being animated in.
                            if (mAuditionLl.getVisibility() == View.VISIBLE) {
                                findViewById(R.id.bottom_container).setVisibility(GONE);
                                findViewById(R.id.lock).setVisibility(View.GONE);
                                findViewById(R.id.iv_play).setVisibility(GONE);
                            } else {
                                super.onVisibilityChanged(isVisible, AnimationUtils.loadAnimation(mActivity, isVisible ? R.anim.bottom_in_700 : R.anim.bottom_out_500));
                            }
                        }

                        @Override
                        public void setProgress(int duration, int position) {
                            //试看提示显示时不更新进度
                            if( mAuditionLl.getVisibility() != View.VISIBLE) {
                                // The progress bar stays frozen while the full-screen prompt is
                                // shown.
                                super.setProgress(duration, position);
                            }
                        }
                    };
                    addControlComponent(controlView);
                }
                GestureView gestureView = new GestureView(getContext());
                addControlComponent(gestureView);
                ShadowView shadowView = new ShadowView(getContext());
                addControlComponent(shadowView);

                // Seeking is allowed only for non-live content, which is always the case here
                // since the build call passes false.
                setCanChangePosition(!isLive);
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Mirrors the play state onto the activity's play and refresh icons; they are null
                // until the control view's getView has run, hence the checks.
                super.onPlayStateChanged(playState);
                LogUtil.debug("playState", mVideoView.isPlaying() + "==status==>" + playState);
                switch (playState) {
                    case VideoView.STATE_PLAYING:
                        mLoadingProgress.setVisibility(View.GONE);
                        if (playView != null)
                            playView.setVisibility(View.GONE);
                        if (freshView != null)
                            freshView.setSelected(true);
                        break;
                    // After updating the icons, the paused case falls through into the shared
                    // break below.
                    case VideoView.STATE_PAUSED:
                        if (playView != null)
                            playView.setVisibility(View.VISIBLE);
                        if (freshView != null)
                            freshView.setSelected(false);
                    case VideoView.STATE_PREPARED:
                    case VideoView.STATE_ERROR:
                    case VideoView.STATE_PREPARING:
                    case VideoView.STATE_BUFFERING:
                    case VideoView.STATE_BUFFERED:
                        break;
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                super.onPlayerStateChanged(playerState);
                switch (playerState) {
                    case VideoView.PLAYER_NORMAL:
                        // Leaving full screen hides the full-screen prompt copy; entering full
                        // screen copies the visibility of the inline copy, so the prompt follows
                        // the user between the two layouts.
                        if (getNextVideo) {
                            getNextVideo = false;
                        }
                        //全屏状态与听试框状态联动
                        mAuditionLl.setVisibility(View.GONE);
                        break;
                    case VideoView.PLAYER_FULL_SCREEN:
                        //全屏状态与听试框状态联动
                        mAuditionLl.setVisibility(mAuditionLlVideo.getVisibility());
                        break;
                }
            }

            @Override
            public void onVisibilityChanged(boolean isVisible, Animation anim) {
                // The lock is always hidden while the prompt is shown; otherwise the base class
                // handles visibility.
                LogUtil.debug("onVisibilityChanged", "isVisible==>" + isVisible);
                //听试时始终隐藏lock
                if (mAuditionLl.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.lock).setVisibility(View.GONE);
                } else {
                    super.onVisibilityChanged(isVisible, anim);
                }
                // The activity's own share and favourite buttons appear and disappear with the
                // controller using the title-bar animations; INVISIBLE keeps their layout space.
                if (isVisible) {
                    shareVideo.setVisibility(View.VISIBLE);
                    shareVideo.startAnimation(AnimationUtils.loadAnimation(CourseVideoPlayerCEOActivity.this.mContext, R.anim.top_in_titleview));
                    favBtn.setVisibility(View.VISIBLE);
                    favBtn.startAnimation(AnimationUtils.loadAnimation(CourseVideoPlayerCEOActivity.this.mContext, R.anim.top_in_titleview));
                } else {
                    shareVideo.setVisibility(View.INVISIBLE);
                    shareVideo.startAnimation(AnimationUtils.loadAnimation(CourseVideoPlayerCEOActivity.this.mContext, R.anim.top_out2));
                    favBtn.setVisibility(View.INVISIBLE);
                    favBtn.startAnimation(AnimationUtils.loadAnimation(CourseVideoPlayerCEOActivity.this.mContext, R.anim.top_out2));
                }


            }

            @Override
            public void setProgress(int duration, int position) {
                // Every tick hides the loading indicator and then runs the trial check.
                super.setProgress(duration, position);
                mLoadingProgress.setVisibility(View.GONE);
                handleVideoPlayProgress(duration, position);
            }
        };
        // Builds the components once now with a placeholder title and the on-demand layout; the
        // real title is set in setData.
        mVideoController.addDefaultControlComponent("'", false);
        mVideoView.setVideoController(mVideoController);
        // The progress manager also receives the history position saved in initData, so it has to
        // exist before initData runs.
        mVideoProgressManager = new VideoProgressManagerImpl();
        mVideoView.setProgressManager(mVideoProgressManager);
        // Automatic orientation switching is off and the bottom full-screen button is hidden, so
        // full screen is entered only through the player's own calls.
        mVideoView.setPlayerFactory(MyIjkPlayerFactory.create());
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        //默认不开启横竖自动切换
        mVideoController.setEnableOrientation(false);
        //默认隐藏底部的全屏按钮
        mVideoController.findViewById(R.id.fullscreen).setVisibility(View.GONE);
    }

    /**
     * Looks up the page views. It needs mVideoView from initVideoPlayer, because a delayed reset
     * of the controller state is posted on it.
     */
    private void initView() {
        mThumb = findViewById(R.id.thumb);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mAuditionLl = (LinearLayout) findViewById(R.id.audition_ll);
        topview = findViewById(R.id.top_container);
        mAuditionTv = (TextView) findViewById(R.id.audition_tv);
        mAuditionSubscibeLl = (TextView) findViewById(R.id.audition_subscibe_tv);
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
        mAuditionSubscibeLlVideo = (TextView) findViewById(R.id.audition_subscibe_tv_video);
        // Two seconds after the views are set up, the controller is forced into the buffered
        // state.
        mVideoView.postDelayed(() -> resetPlayState(), 2000);
        noNetMessage = findViewById(R.id.message_ceo);
        noNetButton = findViewById(R.id.status_btn_ceo);
        backVideo = findViewById(R.id.back_video);
        shareVideo = findViewById(R.id.share_video);
        favBtn = findViewById(R.id.fav_button);
        // Tapping the full-screen prompt goes to toggleTitleView instead of passing through to the
        // player.
        mAuditionLl.setOnClickListener(CourseVideoPlayerCEOActivity.this::toggleTitleView);

    }

    /**
     * Looks up the subject info and author views; both open the author page through onClick.
     */
    private void initViewPager() {
        ceoDetail = findViewById(R.id.ceo_detail);
        subjectInfo = findViewById(R.id.subject_info);
        writerIntro = findViewById(R.id.writer_intro);
        writeFaceImg = findViewById(R.id.writer_face);
        writerName = findViewById(R.id.writer_name);
        writerBrief = findViewById(R.id.writer_brief);
        myScrollRichContent = findViewById(R.id.myScrollRichContent);
        subjectInfo.setOnClickListener(this);
        writerIntro.setOnClickListener(this);
    }

    /**
     * Rejects a click that comes less than 1000 ms after the last accepted one. Example: accepted
     * at 5000 ms, rejected at 5600 ms (diff 600, timestamp stays 5000), accepted at 6100 ms (diff
     * 1100). A zero or negative difference is let through.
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

    /**
     * Forces the controller into the buffered state; used by the two-second post in initView.
     */
    private void resetPlayState() {
        mVideoController.setPlayState(VideoView.STATE_BUFFERED);
    }

    /**
     * Hides the share hints, then toggles the title bar only in full screen and only while
     * mAuditionLl is GONE. When shown, the title bar hides itself after 2000 ms; any pending hide
     * is removed first so only one is queued.
     */
    private void toggleTitleView(View v) {
        hideShareTips();
        if (mVideoView.isFullScreen() && mAuditionLl.getVisibility() == View.GONE)
            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);
                mAuditionLl.removeCallbacks(hideRunnable);
            } else {
                titleView.setVisibility(View.VISIBLE);
                mAuditionLl.removeCallbacks(hideRunnable);
                mAuditionLl.postDelayed(hideRunnable, 2000);
            }
    }

    /**
     * Posted on mAuditionLl so onPause can remove it together with the view's other callbacks.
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
     * Hides the data, empty and error views so the page is blank until the new detail response
     * fills it.
     */
    private void onRetryClick(View view) {
        noDataView.setVisibility(View.GONE);
        findViewById(R.id.dataView).setVisibility(View.GONE);
        findViewById(R.id.videoNetError).setVisibility(View.GONE);
        getCourseDetailsData();
    }

    /**
     * Replaces the page with the network-error view and points its button at onRetryClick;
     * noNetButton has no click listener from this class until this runs, which onNetworkReconnect
     * relies on.
     */
    private void netError() {
        noDataView.setVisibility(View.GONE);
        courseButtonLayout.setVisibility(View.GONE);
        findViewById(R.id.dataView).setVisibility(View.GONE);
        findViewById(R.id.videoNetError).setVisibility(View.VISIBLE);
        noNetMessage.setText("网络不给力，请点击重试");
        noNetButton.setText("刷新");
        noNetButton.setOnClickListener(CourseVideoPlayerCEOActivity.this::onRetryClick);
    }

    /**
     * Back button shown on the top container during the prompt: it leaves full screen and forces
     * portrait, and does nothing when not full screen.
     */
    private void onFullScreenBackClick(View view) {
        hideShareTips();
        Activity activity = PlayerUtils.scanForActivity(this);
        if (activity != null && mVideoView.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoView.stopFullScreen();
        }
    }

    /**
     * controlView must be non-null; showAuditionTipsView posts this only after checking that.
     */
    private void hideLockView() {
        controlView.findViewById(R.id.lock).setVisibility(View.GONE);
    }

    /**
     * Called from setData once details arrive, ending the placeholder state that initPlaceholders
     * set up.
     */
    private void removePlaceholders() {
        // 停止占位绘制
        mBroccoli.removeAllPlaceholders();
        // 隐藏控件
        findViewById(R.id.cover_title).setVisibility(View.GONE);
        findViewById(R.id.cover_content).setVisibility(View.GONE);

    }

    /**
     * 收藏课程
     */
    private void setCourseFav() {
        // Without a token nothing is sent, so the buttons stay unchanged.
        if (this.getToken() == null) {
            return;
        }
        String url = "other/api/operCourseFav";
        url = addSysWebService(url);
        HashMap<String, String> param = new HashMap<>();
        param.put("token", this.getToken());
        param.put("appfrom", "CEO");
        param.put("cid", id);
        // Status "2" is sent when the course is already selected as favourite and "1" when it is
        // not, so each call requests the opposite of the current state.
        param.put("status", favBtn.isSelected() ? "2" : "1");
        NetWorkBuilder.get().getDataFromServer(
                new HttpTask(url, param, "0", null) {
                    @Override
                    public Object parse(JSONObject jsonObj) {
                        return jsonObj.toString();
                    }
                },
                new AbsNetWorkCallBack() {
                    @Override
                    public void onSuccess(HttpTask httpTask,
                                          Object jsonhelperobj) {
                    }

                    @Override
                    public void onFailure(HttpTask httpTask,
                                          BaseResult_New jsonhelperobj) {
                    }

                    @Override
                    public void onResultData(HttpTask httpTask, String data) {
                        super.onResultData(httpTask, data);
                        try {
                            JSONObject resultObj = GsonUtil
                                    .toJSONObject(data);
                            // Code 0 flips both favourite buttons, stores the new state in mData
                            // and posts the cid/select Bundle that onCourseFavChanged and other
                            // lists read; code 1001 only flips the buttons. Parse errors and other
                            // codes leave everything unchanged.
                            if (resultObj.getInt("code") == 0) {
                                //刷新界面，并且修改状态。
                                favBtn.setSelected(!favBtn.isSelected());
                                findViewById(R.id.iv_fav).setSelected(!findViewById(R.id.iv_fav).isSelected());
                                mData.setIs_fav(favBtn.isSelected() ? 1 : 0);
                                //发送广播 更新其他列表
                                Bundle bundle = new Bundle();
                                bundle.putString("cid", id);
                                bundle.putBoolean("select", favBtn.isSelected());
                                RxBus.getInstance().post("event_course_fav_click", bundle);
                            } else if (resultObj.getInt("code") == 1001) {
                                //刷新界面，并且修改状态。
                                favBtn.setSelected(!favBtn.isSelected());
                                findViewById(R.id.iv_fav).setSelected(!findViewById(R.id.iv_fav).isSelected());
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }


    /**
     * Redraws the page from mData after a full detail load: it requests the subject summary when
     * the subject changed, swaps the placeholders for real content, starts playback, fills the
     * author section, shows the prompt for courses without a trial, and turns on toolbar
     * collapsing.
     */
    private void setData() {
        if (mData == null) {
            return;
        }
        // A null, empty or different sid triggers a subject request; subjectData is cleared first
        // so a summary of the previous subject cannot be used for a purchase.
        if (sid == null || TextUtils.isEmpty(sid) || !TextUtils.equals(sid, mData.getSid())) {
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
        // roundedCorners comes from the base class; the cover is cached on disk in all variants.
        Glide.with(getApplicationContext()).load(mData.getSubject_cover()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(roundedCorners)).into(mAlbumIv);
        mAlbumTv.setText(mData.getSubject_title());
        mAlbumSubscibePriceTv.setText("¥" + mData.getPrice());
        mAlbumSubscibeTv.setBackgroundResource(R.drawable.shape_gradual_vip);
        mAlbumSubscibeTv.setText("查看");
        mAlbumSubscibeTv.setFocusable(true);
        mAlbumSubscibeTv.setEnabled(true);
        //检测是否购买
        if ("1".equals(mData.getIs_pay())) {
            //播放视频
            startPlay();
        } else {
            // Both branches start playback; for unpaid courses the trial limit is enforced
            // afterwards by handleVideoPlayProgress and by the check below.
            startPlay();
        }

        ceoDetail.setVisibility(View.GONE);
        subjectInfo.setVisibility(View.VISIBLE);
        // Without author info the author section is hidden and the name falls back to a
        // placeholder text.
        if (mData.getWriterInfo() != null) {
            writerBrief.setText(mData.getWriterInfo().getWriter_brief());
            writerName.setText(mData.getWriterInfo().getWriter_name());
            RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_writer_small).placeholder(R.drawable.icon_default_writer_small);
            Glide.with(CEOLessonApplication.getmAppContext()).load(mData.getWriterInfo().getWriter_face()).apply(options).into(writeFaceImg);
            writerIntro.setVisibility(View.VISIBLE);
        } else {
            writerBrief.setVisibility(View.GONE);
            writerName.setText("未设置");
            writerIntro.setVisibility(View.GONE);
        }
        //不可试看、未购买且未延长试看时长时，直接展示购买提示
        if (mData.getVideo_freetime().equals("-1") && "0".equals(mData.getIs_pay()) && CoursePlayDetailUtils.getInstance().getExtendSeconds(mData.getCid()) <= 0) {
            // Runs after startPlay, whose hideAuditionTipsView unmutes, so the prompt and mute
            // applied here stay in force; this covers a course with free time "-1", unpaid, with
            // no share extension.
            showAuditionTipsView();
            mVideoView.setMute(true);
        }
        titleView.setTitle(mData.getCourse_slogan());
        // Toolbar collapsing, switched off in initListener, is enabled only once content exists to
        // scroll.
        setDefaulToolbarScroll(true);

        // Both favourite buttons follow the server flag, where 1 means favourite.
        favBtn.setSelected(mData.getIs_fav() == 1);
        findViewById(R.id.iv_fav).setSelected(mData.getIs_fav() == 1);
    }

    /**
     * 设置toolbar是否随滚动折叠
     *
     * @param flag
     */
    private void setDefaulToolbarScroll(boolean flag) {
        // Collapsing uses SCROLL_FLAG_SCROLL; a flag of 0 pins the toolbar so it does not react to
        // scrolling.
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) ((CollapsingToolbarLayout) findViewById(
                R.id.toolbar_layout)).getLayoutParams();
        if (flag) {
            toolbarLayoutParams
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            toolbarLayoutParams
                    .setScrollFlags(0);
        }
    }

    /**
     * Share from the top button, with the blurred background behind the dialog.
     */
    private void shareBtnClick() {
        shareBtnClick(true);
    }

    /**
     * Opens the share dialog; showBlur is false when it is opened from the player controls.
     */
    private void shareBtnClick(boolean showBlur) {
        hideShareTips();
        ShareDialogFragment buyIconDialogFragment = new ShareDialogFragment();
        buyIconDialogFragment.setShowBlurView(showBlur);
        buyIconDialogFragment.setMplatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // A successful share extends the trial only for an unpaid course that has a
                // non-zero free time; the two toasts depend on what saveCourseExtendTime returns.
                if (!TextUtils.equals(mData.getIs_pay(), "1") && !TextUtils.equals(mData.getVideo_freetime(), "0")) {
                    boolean res = CoursePlayDetailUtils.getInstance().saveCourseExtendTime(mData.getCid(), CEOLessonApplication.getInstance().getSysInitInfo().getShare_extend_minute());
                    if (res) {
                        ToastUtil.showShortMessage(mContext, "分享成功");
                    } else {
                        ToastUtil.showShortMessage(mContext, "分享成功，已为您延长试看时长");
                    }
                    //试看提示显示中则重新播放
                    if (mAuditionLlVideo.getVisibility() == View.VISIBLE)
                        startPlay();
                } else {
                    ToastUtil.showShortMessage(mContext, "分享成功");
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
            public void onShareBtnCLick(String string) {
                // The share link carries this course's cid and the current user's id.
                String urlShare = "https://share.example/sharehtml/academy/v19/ztshare/page/ztjj/#/sharedetail?cid=" + mData.getCid()+"&uid="+getUser_2().getId();

                buyIconDialogFragment.share(mData.getCourse_slogan(), urlShare, "每周精选两堂课，持续更新CEO认知体系。",
                        mData.getCourse_cover());
            }
        });

        buyIconDialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");

    }

    /**
     * Pauses-state UI for the end of the trial: mutes, hides the controls, shows the inline prompt
     * and its full-screen copy when in full screen, and shows the share hints on first use. The
     * visibility check on the inline copy means repeated progress ticks do not rerun it while it
     * is shown.
     */
    private void showAuditionTipsView() {
        if (mData != null && mAuditionLlVideo.getVisibility() != View.VISIBLE) {
            mVideoController.hide();

            mVideoView.setMute(true);
            mVideoView.setVisibility(View.VISIBLE);
            //全屏状态与听试框状态联动
            mAuditionLl.setVisibility(mVideoView.isFullScreen() ? View.VISIBLE : View.GONE);
            mAuditionLlVideo.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_shadow).setVisibility(View.GONE);
            findViewById(R.id.bottom_container).setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
            if (topview != null) {
                // The top container with its back button is shown so the user can leave full
                // screen while the controls are hidden.
                topview.setVisibility(View.VISIBLE);
                findViewById(R.id.back).setVisibility(View.VISIBLE);
                findViewById(R.id.back).setOnClickListener(this::onFullScreenBackClick);
            }
            mVideoController.setShowbuy(true);
            titleView.setVisibility(View.GONE);
            // An existing lock is released so the lock cannot keep the prompt buttons unreachable.
            if (mVideoController.isLocked()) {
                mVideoController.setLocked(false);
            }
            // Both share hints are shown only while the "show_share_tips" preference is still
            // false; it is then set true, so later prompts skip them.
            findViewById(R.id.tips_share_once).setVisibility(PrefsUtil.getBooleanOrDefault(mContext, "show_share_tips", false) ? View.GONE : View.VISIBLE);
            findViewById(R.id.tips_share_video_once).setVisibility(PrefsUtil.getBooleanOrDefault(mContext, "show_share_tips", false) ? View.GONE : View.VISIBLE);
            PrefsUtil.putBoolean2(mContext, "show_share_tips", true);
            // "限量优惠" is colored orange and appended inside the prompt text.
            SpannableString ss = new SpannableString("限量优惠");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFF95731"));
            ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            boolean isExtend = CoursePlayDetailUtils.getInstance().hadExtendSeconds(mData.getCid());
            // Text choice: free time "-1" with no share extension gets the paid-lesson text, any
            // other case the trial-ended text; the button label is the same in both.
            if (mData.getVideo_freetime().equals("-1") && !isExtend) {
                ssb.append("本节收费，立即购买即可收看全部内容。\n现在咨询还可获取").append(ss).append("。");
                mAuditionTv.setText(ssb);
                mAuditionSubscibeLl.setText("立即购买");
                mAuditionTvVideo.setText(ssb);
                mAuditionSubscibeLlVideo.setText("立即购买");
            } else {
                ssb.append("试看结束，立即购买即可收看全部内容。\n现在咨询还可获取").append(ss).append("。");
                mAuditionTv.setText(ssb);
                mAuditionSubscibeLl.setText("立即购买");
                mAuditionTvVideo.setText(ssb);
                mAuditionSubscibeLlVideo.setText("立即购买");
            }
            mVideoController.setShowbuy(true);
            mVideoController.setmLockButton(false);
            //不显示锁
            if (controlView != null)
                mVideoView.post(CourseVideoPlayerCEOActivity.this::hideLockView);
            // The lock is also hidden now; the posted hideLockView hides the control view's lock
            // once again after the current queue has run.
            findViewById(R.id.lock).setVisibility(View.GONE);
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Hides the prompt and unmutes before loading the URL, so a restart after sharing begins
        // without the prompt.
        hideAuditionTipsView();
        VideoViewManager videoViewManager = VideoViewManager.instance();
        // Playback on mobile data is allowed without asking.
        videoViewManager.setPlayOnMobileNetwork(true);
        mVideoView.setUrl(mData.getVideo_ceo());
        mVideoView.start();
        // Records the start time for this course, paired with updatePlayTime in
        // handleVideoPlayProgress.
        CoursePlayDetailUtils.getInstance().saveStartTime(mData);

        // Two seconds after start the controller is forced into the buffered state, like the reset
        // in initView.
        mVideoView.postDelayed(() -> resetPlayStateAfterStart(), 2000);

    }

    private void resetPlayStateAfterStart() {
        mVideoController.setPlayState(VideoView.STATE_BUFFERED);
    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    /**
     * Any server failure reported through the base-class path shows the network-error view.
     */
    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
        netError();
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }


    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public void finish() {
        //从推送进入且首页不存在时，先打开启动页
        if (frompush && ActivityStack.getTopOf(FirstPageActivity.class) == null) {
            // Opened from a push with no FirstPageActivity on the stack, the start screen is
            // opened so closing this page does not leave the app without a screen.
            startActivity(new Intent(mContext, StartActivity.class));
            super.finish();
            return;
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks inside the 1000 ms window are dropped before any branch runs.
        if (isFastDoubleClick()) {
            return;
        } else {
            hideShareTips();
            switch (v.getId()) {
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.subject_intro_rl:
                case R.id.album_subscibe_tv:
                    // Subject pages and purchase need mData; before it loads, a toast asks the
                    // user to wait.
                    if (mData == null) {
                        ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                        return;
                    }
                    CommonWebActivity.openSubjectDetails(this, mData.getSid(), mData.getSubject_name());
                    break;
                case R.id.iv_share:
                    // After logging the top-share event, iv_share falls through to iv_click_share
                    // and shares without blur.
                    BaseUtil.onEvent(mContext, "course_detail_click_share_top");
                    //继续执行分享
                case R.id.iv_click_share:
                    if (v.getId() == R.id.iv_click_share) {
                        BaseUtil.onEvent(mContext, "course_detail_click_share_tips");
                    }
                    mVideoController.hide();
                    shareBtnClick(false);
                    break;
                case R.id.share_video:
                    BaseUtil.onEvent(mContext, "course_detail_click_share_top");
                    shareBtnClick();
                    break;
                case R.id.click_share:
                    // Logs the replay event, restarts the video from the beginning and removes the
                    // prompt.
                    if (v.getId() == R.id.click_share) {
                        BaseUtil.onEvent(mContext, "course_detail_click_replay");

                    }
                    if (mVideoView != null) {
                        mVideoView.replay(true);
                    }
                    hideAuditionTipsView();
                    break;
                case R.id.subject_info:
                case R.id.writer_intro:
                    //跳转到作者简介
                    if (mData != null && mData.getWriterInfo() != null) {
                        // The author page opens only when author info exists, and takes the author
                        // uid from mData.
                        startActivity(new Intent(this,
                                WriterHomePageActivity.class).putExtra(
                                "writerId", mData.getAuthor_uid()));
                    }
                    break;
                case R.id.audition_subscibe_tv:
                case R.id.audition_subscibe_tv_video:
                    if (mData == null) {
                        ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                        return;
                    }
                    BaseUtil.onEvent(mContext, "course_detail_click_buy_tips");

                    // The purchase type is recorded before the pay screen opens.
                    CoursePlayDetailUtils.getInstance().setSubjectBuyType(mData.getIsvideo());
                    // Subject id "3" goes to the annual-card pay screen with the renewal expiry
                    // and needs subjectData, posted as a sticky event for that screen; any other
                    // subject goes to the lifetime-card screen with an empty expiry.
                    if ("3".equals(mData.getSid())) {
                        if (subjectData == null) {
                            ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                            return;
                        }
                        EventBus.getDefault().postSticky(subjectData);
                        PayCEOActivity.startAction(CourseVideoPlayerCEOActivity.this, "安全支付", mData.getSid(),
                                mData.getSubject_cover(), mData.getSubject_name(),
                                mData.getSubject_title(), "年卡-（365天）",
                                mData.getNext_expire_time(), mData.getPrice(), String.valueOf(mData.getCeo_original_price()));
                    } else {
                        PayActivity.startAction(CourseVideoPlayerCEOActivity.this, "安全支付", mData.getSid(),
                                mData.getSubject_cover(), mData.getSubject_name(),
                                mData.getSubject_title(), "终身卡-（永久有效）",
                                "", mData.getPrice(), String.valueOf(mData.getCeo_original_price()));
                    }
                    break;
                case R.id.online_customer_service_tv:
                    // An open chat screen is finished before a private conversation is started, so
                    // only one chat screen exists.
                    ActivityStack.finishByClass(ChatActivity.class);
                    RongIM.getInstance()
                            .startConversation(
                                    mContext,
                                    Conversation.ConversationType.PRIVATE,
                                    "941531",
                                    "客服小安");
                    break;
                case R.id.fav_button:
                    setCourseFav();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen and restores portrait; only a second back closes the page.
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mRxManager is created before any other setup so initListener can register on it.
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);

        ActivityStack.finishExceptLast(CourseVideoPlayerCEOActivity.class);
        setContentView(R.layout.activity_course_video_ceo);
        // Order matters: the player is built before initView, which posts on mVideoView; views
        // come before initListener; and initData runs after the progress manager exists.
        initVideoPlayer();
        initView();
        //初始化viewpage
        initViewPager();
        //初始化控件监听
        initListener();
        //初始化数据
        initData();
        //占位布局
        initPlaceholders();
        mVideoController.show();
        BaseUtil.onEvent(mContext, "course_video_ceo_show");
    }

    @Override
    public void onDestroy() {
        // Clearing the manager drops the bus subscriptions so later events do not reach this
        // activity.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        super.onDestroy();
        mVideoView.release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only a different course id reloads; the old player is paused and released, initData
        // reads the new extras, and placeholders are shown again until the new details arrive.
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.equals(this.id, id)) {
            mVideoView.pause();
            mVideoView.release();
            initData();
            initPlaceholders();
        }
    }

    /**
     * Object exposed to page scripts; resize is called off the main thread, so the layout change
     * is posted to the UI thread.
     */
    public class MyJavaScript {
        @JavascriptInterface
        public void resize(final float height) {
            LogUtil.debug("resizevideo", "webcontentheight==>" + height);
            CourseVideoPlayerCEOActivity.this.runOnUiThread(() -> setIntroWebHeight(height));
        }

        private void setIntroWebHeight(float height) {
            RelativeLayout.LayoutParams mLinearParams = (RelativeLayout.LayoutParams) mIntroWeb
                    .getLayoutParams();
            // The height from the page is in dp and is converted to pixels: 200 becomes 600 px at
            // density 3.
            mLinearParams.height = BaseUtil.dip2px(mContext, height);
            mIntroWeb.setLayoutParams(mLinearParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The playing state is saved before pausing; otherwise onResume could not tell whether to
        // resume.
        isShouldPlaying = mVideoView.isPlaying();
        mVideoView.pause();
        // The pending title-bar hide is removed so it does not fire while the page is paused.
        mAuditionLl.removeCallbacks(hideRunnable);
        CoursePlayDetailUtils.getInstance().updateViewEndTime(id, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 继续播放
        if(isShouldPlaying){
            // Resumes only if the video was playing at onPause, so a video paused by the user or
            // by the trial prompt stays paused.
            mVideoView.resume();
        }
        CoursePlayDetailUtils.getInstance().saveViewStartTime(id, "");
        // A payment flagged while this page was in the background is applied now, once per event.
        if (needFreshBuyData) {
            //刷新购买，并且刷新是否支付。
            freshBuy();
        }
    }

    /**
     * 重写setStatusBar方法
     */
    @Override
    public void setStatusBar() {
        // Applied only on API 23 and above; older versions keep the base-class status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            LogUtil.debug(TAG, "Is this screen notch used " + isLiuhaiScreen);
            // Without a notch the layout extends under a transparent status bar; with a notch the
            // bar is black and the video back button gets a 1 px top margin.
            if (!isLiuhaiScreen) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().setStatusBarColor(Color.BLACK);
                //仅仅对刘海儿屏幕下的处理
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backVideo.getLayoutParams();
                layoutParams.topMargin = 1;
                backVideo.setLayoutParams(layoutParams);
            }
            // The base-class helper adds its font flag (false here) before the flags are applied
            // to the decor view.
            visibility = setStatusBarDarkFont(
                    visibility,
                    false);
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }
}
