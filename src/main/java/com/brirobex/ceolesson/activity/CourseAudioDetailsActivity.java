/*
 * Shows one audio course's detail screen and drives its playback through the shared SchoolPlayUtil
 * player. A course id from the intent is fetched from the courseDetail endpoint, and setData then
 * fills the header, builds the recommend, intro and appraise pager pages, and either starts
 * playback or shows the audition prompt, depending on pay status, free time and share-earned
 * extension seconds. Player progress and state arrive as RadioEventBean events on the main thread,
 * RxBus topics report reconnects, purchases, comments and favourites, and every click goes through
 * one onClick switch. Previous and next walk a playlist held by CoursePlayListController, which
 * getSubjectCourseList refreshes after each detail load. Fields such as mData, id, isFinishPlay
 * and isAuditionFinish are read and written across all these paths, so a new course id must be set
 * before getCurriculumDetailsData is called.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.util.Util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import app.audio.playback.PlayItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.FloatPlayManager;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.SubjectAdapter;
import com.brirobex.ceolesson.adapter.ViewPagerAdapter;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.dialog.AudioRateDialog;
import com.brirobex.ceolesson.dialog.CloseTimeDialog;
import com.brirobex.ceolesson.entity.AppraiseHisEntity;
import com.brirobex.ceolesson.entity.CoursePlay;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.entity.SchoolCourseInfo;
import com.brirobex.ceolesson.entity.SchoolPlayAudioProgress;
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
import com.brirobex.ceolesson.util.SchoolPlayStopTipUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.view.CourseDetailBottomLayout;
import com.brirobex.ceolesson.view.RoundImageView;
import com.brirobex.ceolesson.view.SchoolCourseIntroImageGetter;
import com.brirobex.ceolesson.view.ScrollPagerTopView;
import com.brirobex.ceolesson.view.ScrollWebView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.PlaceholderParameter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Detail and player screen for a single course; it also acts as the click listener for most of its
 * controls, so onClick routes them by view id.
 */
public class CourseAudioDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static, so the one-second double-click window is shared by every instance of this screen,
     * not tracked per screen.
     */
    private static long lastClickTime;
    /**
     * Collapsed height of the intro area in dp, applied by the "hide all" button and converted to
     * pixels with dip2px at each use.
     */
    private final int MAXHEIGHT=130;

    /**
     * Last seek bar progress in seconds, since updatePlayTime sets the bar's max to the track
     * length in seconds; onStopTrackingTouch reads it to decide where to seek.
     */
    private int currentProgress;//当前收听的位置
    private Broccoli mBroccoli;//占位module框架

    private boolean frompush;
    private CourseInfoAdapter infoAdapter;
    /**
     * Set by the event_refresh_pay topic when the purchased sid matches this course; onResume
     * consumes it through freshBuyData, so the refetch waits until the screen is visible again.
     */
    private boolean           needFreshBuyData=false;
    /**
     * Holds at most one element, because setData clears it and then adds mData; it is the single
     * row shown by CourseInfoAdapter on the intro page.
     */
    private List<CurriculumDetailsData> infoData = new ArrayList<>();
    private List<AppraiseHisEntity> appraiseHisList=new ArrayList<>() ;
    private AppraiseItemAdapter mAppraiseAdapter;


    /**
     * Page size for the comment preview; the appraise page shows only this many comments and links
     * to the full history through its footer.
     */
    private final int MAXCOMMENDCOUNT=5;


    /**
     * Shows the buffering spinner, then schedules hideRunnable two seconds later, so the spinner
     * clears even if no player event arrives; hidePlayBufferIv cancels that pending runnable.
     */
    private void DelayToshowErorror() {
        showPlayBufferIv();
        mLoadingView.postDelayed(hideRunnable, 2000);
    }

    /**
     * Adds a 90dp blank white footer below the recommend list; the footer-count check makes
     * repeated setData calls add it only once instead of stacking footers.
     */
    private void addFootView(final BaseQuickAdapter mAdapter) {
        if (mAdapter.getFooterLayoutCount() == 0) {
            TextView textView = new TextView(this);
            textView.setText("");
            textView.setHeight(BaseUtil.dip2px(this, 90));
            textView.setTextSize(11);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(Color.parseColor("#ff919191"));
            textView.setGravity(Gravity.CENTER);
            mAdapter.addFooterView(textView);
        }
    }

    /**
     * True when extension seconds earned by sharing exist for the current course; getExtendSec
     * reads mData's cid, so mData must already be set.
     */
    private boolean canPlayExtend() {
        int isPlayExtend = getExtendSec();
        return isPlayExtend > 0;
    }
    private void refreshIntroText() {
        handleInforText();
    }
    /**
     * Runs after a purchase is reported. A course still marked unpaid is flagged paid locally and
     * fully reloaded (isRenewalsSuccess false, so the response goes through setData); a course
     * already paid is treated as a renewal, so the reload only copies the new expiry time into
     * mData.
     */
    private void freshBuyData(){
        needFreshBuyData=false;
        if("0".equals(mData.getIs_pay())){
            isRenewalsSuccess=false;
            mData.setIs_pay("1");
            audioRecordUtil.setCurrentData(mData);
            getCurriculumDetailsData();
        }else {
            isRenewalsSuccess=true;
            getCurriculumDetailsData();
        }
    }


    /**
     * When true, getCurriculumDetailsData skips the loading overlay and its success handler only
     * updates next_expire_time; navigation, new intents and findView reset it to false so a full
     * rebind happens.
     */
    private boolean isRenewalsSuccess=false;
    private   void hideLoadingView(){
        mLoadingView.setVisibility(View.GONE);//隐藏整个loading和error界面
    }
    ///get appraise
    private  void getAppraiseHisList() {
        // Loads the first page (page "0") of up to MAXCOMMENDCOUNT comments for the current id and
        // replaces the appraise list; with no token nothing is requested and the list keeps its
        // previous content.
        if (getToken()==null)
            return;
        String      url          =  addSysWebService("other/api/getCommentList");
        HashMap<String, String> map = new HashMap<>();
        map.put("token",getToken());
        map.put("page", "0");
        map.put("pagesize", String.valueOf(MAXCOMMENDCOUNT));
        map.put("appfrom", "CEO");
        map.put("cid", id);
          getDataFromServer(url, map, "0", new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                NewResult<AppraiseHisEntity> baseResult = new NewResult<>(jsonObject,AppraiseHisEntity.class);
                return baseResult;
            }

            @Override
            public void onSuccess(HttpTask httpTask, ApiResponse response) {
                NewResult<AppraiseHisEntity> result = (NewResult<AppraiseHisEntity>)response;
                // A null response or null item list ends load-more without touching the rows
                // already shown.
                if(result==null){

                    mAppraiseAdapter.loadMoreEnd(false);
                    return;
                }
                List<AppraiseHisEntity> list = result.getDataItems();
                if(list==null){
                    mAppraiseAdapter.loadMoreEnd(false);
                    return;
                }
                // Clearing and refilling keeps appraiseHisList the same list instance the adapter
                // was built with, instead of handing it a new one.
                appraiseHisList.clear();
                appraiseHisList.addAll(list);
                mAppraiseAdapter.setNewData(appraiseHisList);
                mAppraiseAdapter.loadMoreComplete();
                // A total of zero becomes an empty string, so the tab header shows no count rather
                // than "0".
                myScrollRichContent.setCommendCount(result.getTotalCount()>0?String.valueOf(result.getTotalCount()):"");
                if (appraiseHisList.size() > 0) {
                    // Old footers are removed before the new one is added, so each reload leaves
                    // exactly one footer when there are comments.
                    mAppraiseAdapter.removeAllFooterView();
                    View footview =  LayoutInflater.from(mContext).inflate(R.layout.item_course_appraise_footer, null, false);
                    // The footer's bottom part appears only when the total reaches the page size
                    // of 5; for example a total of 3 hides it, while 5 or 12 shows it.
                    if(result.getTotalCount()>=5)
                        footview.findViewById(R.id.foot_bottom).setVisibility(View.VISIBLE);
                    else
                        footview.findViewById(R.id.foot_bottom).setVisibility(View.GONE);
                    footview.setOnClickListener(v -> openAppraiseHis(v));
                    mAppraiseAdapter.addFooterView(footview);
                }
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onFailure(HttpTask httpTask, ApiResponse response) {
            }

            // Opens the full comment history with his_type 2 and the cid from mData rather than
            // the id field.
            private void openAppraiseHis(View v) {
                startActivity(new Intent(mContext, AppraiseHisActivity.class).putExtra("his_type",2).putExtra("cid",mData.getCid()));
            }


        });

    }

    /**
     * id
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * View references bound in findView; most of them are also wired to this activity's onClick in
     * setListener.
     */
    private ImageView mBackIv, mRateIv;
    private TextView mTitleTv, mRateTv;
    private View mCoverCv,mLoadingView;
    private View mCloseDialogView;
    private RoundImageView mCoverIv;
    private LinearLayout mAuditionLl;
    private TextView mAuditionTv, mAuditionSubscibeTv;
    private View mAuditionShareView, mAuditionTipsView;
    private TextView mOnlineCustomerServiceTv;
    private RelativeLayout mSubjectIntroRl;
    private RelativeLayout mAudioPlayPauseRl;
    /**
     * 进度条
     */
    private SeekBar mSeekBar;
    /**
     * 进度条右侧总时间
     */
    private TextView mTotalTimeTv;
    /**
     * 进度条左侧当前时间
     */
    private TextView mCurrentTimeTv;
    private ImageView mAudioPlayPauseIv;
    private ProgressBar mAudioBufferPb;
    private RelativeLayout mAudioLeftRl;
    private RelativeLayout mAudioRightRl;
    private TextView mPlayListTv, mTimingCloseTv, mAlbumTv, mAlbumSubscibeNumTv, mAlbumSubscibePriceTv, mAlbumSubscibeTv;
    private ImageView mAlbumIv;
    /**
     * Fallback used by DelayToshowErorror: runs hidePlayBufferIv two seconds after buffering
     * starts unless hidePlayBufferIv removed it first.
     */
    private Runnable hideRunnable = () -> runHidePlayBuffer();
    private int selectIndex;
    /**
     * isFinishPlay makes the next play request restart through startPlay; isAuditionFinish marks
     * that the free listening limit was reached; isDialogTheme and isEnterPlaying come from intent
     * extras and change how startPlay treats an already queued course.
     */
    private boolean isFinishPlay,isAuditionFinish, isDialogTheme, isEnterPlaying;
    private SchoolPlayUtil audioRecordUtil;
    private ArrayList<PlayItem> audioInfos = new ArrayList<>();
    /**
     * 播放倍速
     */
    private float audioRate = 1f;
    /**
     * 是否正在拖动seekbar
     */
    private boolean isSeekbarChange = false;
    private CurriculumDetailsData mData;
    private boolean isGetSubject;
    private TextView titleHideTx;
    private String sid;
    private int mStartFrom;
    private RxManager mRxManager = null;
    //刷新数据
    @Override
    public void refreshData() {
        // Reloads both the course details and the comment preview for the current id.
        super.refreshData();
        getCurriculumDetailsData();
        getAppraiseHisList();
    }

    /**
     * 原生介绍布局
     */
    private View oldCourseIntroView;
    /**
     * 顶部textList文本容器
     */
    private ScrollPagerTopView myScrollRichContent;
    /**
     * 内容区容器
     */
    private ViewPager contentViewPager;
    private ArrayList<View> viewArrayList;
    private AppBarLayout appbarLayout;

    /**
     * Returns true when the last accepted click was under 1000 ms ago; only accepted clicks update
     * lastClickTime. For example, clicks at 0, 600 and 1200 ms: 0 is accepted, 600 is rejected
     * (interval 600), and 1200 is accepted because it is measured from 0. An interval of exactly 0
     * does not count as fast.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        if (0L < interval && interval < 1000L) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Moves to the previous course. When the controller's source is 0 or 5 it uses the server's
     * prev_cid; for 2 it uses the search list and for 3 the subject list for sid; any other source
     * yields no list and nothing happens.
     */
    private void last() {
        if (mData == null) {
            return;
        }
        SchoolPlayStopTipUtil.getInstance().stopPlayTips();
        int from = CoursePlayListController.getFrom();
        if (from == 0 || from == 5) {
            id = mData.getPrev_cid();
            // Pausing before the fetch stops the old audio while the new details load, and
            // isRenewalsSuccess is cleared so the response replaces mData instead of only updating
            // its expiry.
            audioRecordUtil.pausePlayList();
            isRenewalsSuccess=false;
            getCurriculumDetailsData();
            getAppraiseHisList();
        } else {
            int currentPlayPosition = CoursePlayListController.getPosition();
            List<CoursePlay> currentPlayList = null;
            if (from == 2) {
                currentPlayList = CoursePlayListController.getFromSearch();
            } else if (from == 3) {
                currentPlayList = CoursePlayListController.getSubjectList(sid);
            }
            if (currentPlayList == null || currentPlayList.isEmpty()) {
                return;
            }
            // The position found by matching cid takes precedence; if the course is not in the
            // list, the position stored in the controller is used as the starting point.
            for (int i = 0; i < currentPlayList.size(); i++) {
                if (currentPlayList.get(i).cid.equals(mData.getCid())) {
                    currentPlayPosition = i;
                    break;
                }
            }
            // Wraps at the start: in a list of 4 at index 0, lastIndex becomes -1 and is reset to
            // 3, the last item.
            int lastIndex = currentPlayPosition - 1;
            if (lastIndex == -1) {
                lastIndex = currentPlayList.size() - 1;
            }
            id = currentPlayList.get(lastIndex).cid;
            audioRecordUtil.pausePlayList();
            isRenewalsSuccess=false;
            getCurriculumDetailsData();
            getAppraiseHisList();
            // The new position is stored so later previous and next steps continue from the course
            // just chosen.
            CoursePlayListController.setPosition(lastIndex);
        }
    }

    /**
     * Hides the spinner and, after 500 ms, the loading overlay; the no-data tip is shown only when
     * no course has ever been loaded, otherwise the loaded content stays on screen.
     */
    private void netError() {

        hidePlayBufferIv();
        mLoadingView.postDelayed(this::hideLoadingView, 500);
        if (mData == null&&tipsNoData!=null) {
            tipsNoData.setVisibility(View.VISIBLE);
            setNoData(true);
        } else {
            setNoData(false);
        }
    }

    /**
     * Moves to the next course with the same source rules as last(): next_cid for sources 0 and 5,
     * otherwise the search or subject list.
     */
    private void next() {
        if (mData == null) {
            return;
        }
        SchoolPlayStopTipUtil.getInstance().stopPlayTips();
        int from = CoursePlayListController.getFrom();
        if (from == 0 || from == 5) {
            id = mData.getNext_cid();
            audioRecordUtil.pausePlayList();
            isRenewalsSuccess=false;
            getCurriculumDetailsData();
            getAppraiseHisList();
        } else {
            int currentPlayPosition = CoursePlayListController.getPosition();
            List<CoursePlay> currentPlayList = null;
            if (from == 2) {
                currentPlayList = CoursePlayListController.getFromSearch();
            } else if (from == 3) {
                currentPlayList = CoursePlayListController.getSubjectList(sid);
            }
            if (currentPlayList == null || currentPlayList.isEmpty()) {
                return;
            }
            for (int i = 0; i < currentPlayList.size(); i++) {
                if (currentPlayList.get(i).cid.equals(mData.getCid())) {
                    currentPlayPosition = i;
                    break;
                }
            }
            int nextIndex = currentPlayPosition + 1;
            if (nextIndex == -1) {
                nextIndex = currentPlayList.size() - 1;
            }
            // Wraps at the end: in a list of 4 at index 3, nextIndex becomes 4 and is reset to 0.
            if (nextIndex == currentPlayList.size()) {
                nextIndex = 0;
            }
            id = currentPlayList.get(nextIndex).cid;
            audioRecordUtil.pausePlayList();
            isRenewalsSuccess=false;
            getCurriculumDetailsData();
            getAppraiseHisList();
            CoursePlayListController.setPosition(nextIndex);
        }
    }



    /**
     * After a reconnect, data is refetched only when nothing was loaded yet; an already shown
     * course is left alone.
     */
    private void onNetworkReconnect(Object o) {
        if (mData == null) {
            getCurriculumDetailsData();
            getAppraiseHisList();
        }
    }

    /**
     * Scheduled six seconds after setListener; it runs netError, which shows the no-data tip only
     * if mData is still null by then.
     */
    private void onNoDataTimeout() {
        netError();
    }

    private void runHidePlayBuffer() {
        hidePlayBufferIv();
    }


    /**
     * Routes a media button press through the play/pause click handler, so it follows the same
     * pay, audition and double-click rules as a tap.
     */
    private void onMediaButtonClick(Object o) {
        mAudioPlayPauseRl.performClick();
    }

    /**
     * Retries both requests and hides the tapped tip.
     */
    private void onRetryClick(View v) {
        getCurriculumDetailsData();
        getAppraiseHisList();
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * A String payload is taken as the new course id; the details come from the data the player
     * already holds rather than from a new request, and isFinishPlay is cleared so the play button
     * resumes instead of restarting.
     */
    private void onStartAudioReset(Object o) {
        if (o instanceof String) {
            id = (String) o;
            isFinishPlay = false;
            setData(SchoolPlayUtil.getInstance(mContext).getCurrentData());
            getAppraiseHisList();
        }
    }

    /**
     * Tells RxBus listeners the course is visible but not playing, pauses the player and switches
     * the icon to play; it does nothing before details load.
     */
    private void pausePlay() {
        if (mData == null) {
            return;
        }
        sendAudioEvent(true, false);
        audioRecordUtil.pausePlayList();
        updatePlayStatusUI("pause");
    }

    private void removePlaceholders() {
        mBroccoli.removeAllPlaceholders();
        findViewById(R.id.cover_title).setVisibility(View.GONE);
        findViewById(R.id.cover_content).setVisibility(View.GONE);
    }

    /**
     * If playback finished or hit the audition limit (isFinishPlay), the course is requeued from
     * startPlay; otherwise the existing queue is resumed.
     */
    private void resumePlay() {
        if (mData == null) {
            return;
        }
        if (isFinishPlay) {
            startPlay();
            return;
        }
        sendAudioEvent(true, true);
        audioRecordUtil.resumePlayList();
        updatePlayStatusUI("resume");
    }

    /**
     * Builds a CourseBriefData snapshot of mData and posts it on "event_course_audio"; isPay is
     * true only when is_pay is exactly "1".
     */
    private void sendAudioEvent(boolean isShow, boolean isPlaying) {
        if (mData == null) {
            return;
        }
        CourseBriefData courseBriefData = new CourseBriefData();
        courseBriefData.cid = mData.getCid();
        courseBriefData.sid = mData.getSid();
        courseBriefData.title = mData.getCourse_title();
        courseBriefData.doc = mData.getCourse_slogan();
        courseBriefData.subject_title = mData.getSubject_name();
        courseBriefData.cover = mData.getCourse_cover();
        courseBriefData.isPay = mData.getIs_pay().equals("1");
        courseBriefData.isShow = isShow;
        courseBriefData.isPlaying = isPlaying;
        RxBus.getInstance().post("event_course_audio", courseBriefData);
    }

    /**
     * Fallback scheduled 800 ms after the dialog-themed enter transition is postponed: it starts
     * the transition even if data never arrives and, when offline, shows the cover card. setData
     * removes it and starts the transition itself.
     */
    private Runnable startRuannable = new Runnable() {
        @Override
        public void run() {
            supportStartPostponedEnterTransition();
            if (!hasNetWork()) {
                mCoverCv.setVisibility(View.VISIBLE);
            }
        }
    };


    /*收藏区域*/
    private ImageButton favBtn, videoBtn;
    /**
     * Toggles the favourite state on the server: status "2" is sent when the button is currently
     * selected and "1" when it is not. With no token nothing is sent.
     */
    private void setCourseFav() {
        if (getToken()==null)
            return;
        String url = addSysWebService("other/api/operCourseFav");
        HashMap map = new HashMap<>();
        map.put("token",getToken());
        map.put("appfrom","CEO");
        map.put("cid",id);
        map.put("status",favBtn.isSelected()?"2":"1");
        HttpTask task = new HttpTask(url, map, "0",null) {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.toString();
            }
        };
        NetWorkBuilder.get().getDataFromServer(task, new AbsNetWorkCallBack() {
            @Override
            public void onResultData(HttpTask task, String result) {
                super.onResultData(task, result);
                try{
                 JSONObject jsonObject = GsonUtil.toJSONObject(result);
                 // Code 0 flips the button, stores the new state on mData and the player's current
                 // data, and broadcasts it; this screen's own subscriber then receives the same
                 // bundle and sets the same state again. Code 1001 flips only the button. Parse
                 // errors are ignored.
                 if(jsonObject.getInt("code")==0){
                     favBtn.setSelected(!favBtn.isSelected());
                     mData.setIs_fav(favBtn.isSelected()?1:0);
                     audioRecordUtil.getCurrentData().setIs_fav(mData.getIs_fav());
                     Bundle bundle = new Bundle();
                     bundle.putString("cid",id);
                     bundle.putBoolean("select",favBtn.isSelected());
                     RxBus.getInstance().post("event_course_fav_click",bundle);
                 }else if(jsonObject.getInt("code")==1001){
                     favBtn.setSelected(!favBtn.isSelected());
                 }

                }catch (Exception ex){

                }
            }

            @Override
            public void onSuccess(HttpTask task, Object result) {

            }

            @Override
            public void onFailure(HttpTask task, BaseResult_New result) {

            }
        });
    }

    /**
     * Central binding step for a loaded course. It replaces mData, refreshes the single intro row,
     * removes loading placeholders, fills titles, covers and the subject block, flags the last
     * course, decides between playing and the audition prompt, fills recommendations, builds pager
     * tabs once, and sets the favourite and video buttons. A null argument leaves the screen
     * unchanged.
     */
    private void setData(CurriculumDetailsData data) {
        if (data==null)
            return;
        mData = data;
        infoData.clear();
        infoData.add(mData);
        infoAdapter.setNewData(infoData);
        infoAdapter.setShowBottomMargin(!TextUtils.equals(mData.getIs_pay(), "1"));
        shareBtn.setVisibility(View.VISIBLE);
        removePlaceholders();
        if (data.getSid().equals("3")) {
            mPlayListTv.setVisibility(View.VISIBLE);
            mTimingCloseTv.setVisibility(View.VISIBLE);
        } else {
            mPlayListTv.setVisibility(View.VISIBLE);
            mTimingCloseTv.setVisibility(View.VISIBLE);
        }
        mAudioRightRl.setVisibility(View.VISIBLE);
        mAudioLeftRl.setVisibility(View.VISIBLE);
        // The rate comes from the player, so a speed chosen on an earlier screen is kept and shown
        // here.
        audioRate = audioRecordUtil.getPlayRate();
        setRateText();
        // Courses with sid "3" use course_title as the title; all others use course_slogan. The
        // same text is copied into title and the collapsed toolbar title.
        if (data.getSid().equals("3")) {
            mTitleTv.setText(data.getCourse_title());
        }else
            mTitleTv.setText(data.getCourse_slogan());
        title = mTitleTv.getText().toString();
        // An sid passed in the intent is kept; it is filled from the response only when empty.
        if (TextUtils.isEmpty(sid)) {
            sid = data.getSid();
        }

        if(titleHideTx!=null)
            titleHideTx.setText(mTitleTv.getText());
        Glide.with(getApplicationContext())
                .load(data.getCourse_cover())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mCoverIv);
        Glide.with(getApplicationContext())
                .load(data.getSubject_cover())
                .apply(new RequestOptions().transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.cover_sub_ico_tips))
                .into(mAlbumIv);
        mAlbumTv.setText(data.getSubject_title());

        // For sid "3" the album row shows a subscriber count and a "CEO周课" label and hides the
        // writer block; other subjects show writer info and hide the count and price.
        if (data.getSid().equals("3")) {
            mAlbumTv.setMaxLines(1);
            mAlbumSubscibePriceTv.setVisibility(View.GONE);
            mAlbumSubscibeNumTv.setVisibility(View.VISIBLE);
            mAlbumSubscibeNumTv.setText(data.getSubscribe_num() + "人订阅");
            mAlbumSubscibeTv.setText("查看");
            mAlbumSubscibeTv.setFocusable(true);
            mAlbumSubscibeTv.setEnabled(true);
            ceoDetail.setText("CEO周课："+ data.getSubject_title());
            ceoDetail.setVisibility(View.VISIBLE);
            subjectInfo.setVisibility(View.GONE);
        } else {
            ceoDetail.setVisibility(View.GONE);
            subjectInfo.setVisibility(View.VISIBLE);
            // Without writer info the name reads "未设置" and both the brief and the intro entry are
            // hidden, so tapping the subject block opens nothing.
            if (data.getWriterInfo()!=null) {
                writerBrief.setText(data.getWriterInfo().getWriter_brief());
                writerName.setText(data.getWriterInfo().getWriter_name());
                RequestOptions options2 = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_writer_small)
                        .placeholder(R.drawable.icon_default_writer_small);
                Glide.with(CEOLessonApplication.getmAppContext()).load(data.getWriterInfo().getWriter_face()).apply(options2).into(writeFaceImg);
                writerBrief.setVisibility(View.VISIBLE);
                writerIntro.setVisibility(View.VISIBLE);
            } else {
                writerBrief.setVisibility(View.GONE);
                writerName.setText("未设置");
                writerIntro.setVisibility(View.GONE);
            }
            mAlbumTv.setMaxLines(2);
            // The album title is centred vertically because the subscriber-count line under it is
            // hidden in this branch.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAlbumTv.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            mAlbumTv.setLayoutParams(lp);
            mAlbumSubscibeNumTv.setVisibility(View.GONE);
            mAlbumSubscibePriceTv.setVisibility(View.GONE);
            mAlbumSubscibePriceTv.setText("¥" + data.getPrice());
            mAlbumSubscibeTv.setBackgroundResource(R.drawable.shape_gradual_vip);
            mAlbumSubscibeTv.setText("查看");
            mAlbumSubscibeTv.setFocusable(true);
            mAlbumSubscibeTv.setEnabled(true);
        }
        //设置当前播放课程是否为大课最后一节
        if (TextUtils.isEmpty(data.getNext_cid()) || "0".equals(data.getNext_cid())) {
            // A next_cid that is empty or "0" marks this as the last course for the player.
            audioRecordUtil.setIsLastRadioCourse(true);
        } else {
            audioRecordUtil.setIsLastRadioCourse(false);
        }
        // Paid courses and courses with share-earned extension play directly. Unpaid courses with
        // free time "-1" get the audition prompt with zero progress. Unpaid courses with any other
        // free time play, and updatePlayTime stops them at the free limit.
        if ("1".equals(data.getIs_pay()) || canPlayExtend()) {
            mCoverCv.setVisibility(View.VISIBLE);
            mAuditionLl.setVisibility(View.GONE);
            startPlay();
        } else {
            if (data.getAudio_freetime().equals("-1")) {
                startPlay();
                // These flags are set after startPlay because startPlay clears isFinishPlay and
                // isAuditionFinish and hides the prompt; setting them afterwards leaves the course
                // stopped with the prompt showing.
                isFinishPlay = true;
                isAuditionFinish = true;
                hidePlayBufferIv();
                updatePlayStatusUI("stop");
                showAuditionTipsView();
                mSeekBar.setProgress(0);
                mCurrentTimeTv.setText(BaseUtil.getAudioTimeString(0));
                // Duration is read as whole seconds: "754" shows as the formatted time for 754
                // seconds, while a null or empty duration shows zero.
                if (data.getDuration() != null && !TextUtils.isEmpty(data.getDuration())) {
                    int seconds = Integer.parseInt(data.getDuration());
                    mTotalTimeTv.setText("/" + BaseUtil.getAudioTimeString(seconds));
                } else {
                    mTotalTimeTv.setText("/" + BaseUtil.getAudioTimeString(0));
                }
            } else {
                mCoverCv.setVisibility(View.VISIBLE);
                mAuditionLl.setVisibility(View.GONE);
                mCurrentTimeTv.setText(BaseUtil.getAudioTimeString(0));
                if (data.getDuration() != null && !TextUtils.isEmpty(data.getDuration())) {
                    int seconds = Integer.parseInt(data.getDuration());
                    mTotalTimeTv.setText("/" + BaseUtil.getAudioTimeString(seconds));
                } else {
                    mTotalTimeTv.setText("/" + BaseUtil.getAudioTimeString(0));
                }
                startPlay();
            }
        }
        // The recommend list is replaced only when the server sends one; otherwise the previous
        // course's recommendations stay.
        if(mData.getRecommendCourse() !=null)
        {
            allRecommendDatas.clear();
            allRecommendDatas.addAll(mData.getRecommendCourse());
            mAdapter.setNewData(allRecommendDatas);
            addFootView(mAdapter);
        }
        // Tabs are built only while viewArrayList is empty, so the first course shown fixes the
        // tab set for the screen's lifetime. Two tabs (no recommendations) get a 250dp header,
        // three tabs 315dp.
        if (viewArrayList.isEmpty()) {
            List<String> nameList = new ArrayList<>();
            if(mData.getRecommendCourse() !=null)
            {
                nameList.add("推荐");
                viewArrayList.add(recommedCourseListView);
            }
            nameList.add("介绍");
            viewArrayList.add(oldCourseIntroView);
            nameList.add("评价");
            viewArrayList.add(appraiseListView);
            final ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(viewArrayList);
            contentViewPager.setAdapter(pagerAdapter);
            myScrollRichContent.setViewArrayList(nameList);
            RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams)myScrollRichContent.getLayoutParams();
            int width = nameList.size()==2?250:315;
            mlayoutParams.width = BaseUtil.dip2px(mContext,width);
            myScrollRichContent.setLayoutParams(mlayoutParams);

        }
        // Data has arrived, so the 800 ms fallback is cancelled and the postponed transition
        // starts now.
        mTitleTv.removeCallbacks(startRuannable);
        supportStartPostponedEnterTransition();
        // Restores the plain scroll flag; setListener set exit-until-collapsed while the screen
        // was loading.
        setDefaulToolbarScroll(true);
        setNoData(false);
        //收藏变更
        favBtn.setSelected(mData.getIs_fav()==1);
        favBtn.setVisibility(View.VISIBLE);
        // The video button is hidden without video_ceo; otherwise its icon reflects the "video"+id
        // preference, which the video click sets to true.
        if (TextUtils.isEmpty(mData.getVideo_ceo())){
            videoBtn.setVisibility(View.INVISIBLE);
        }else {
            videoBtn.setVisibility(View.VISIBLE);
            boolean hasRead = PrefsUtil.getBooleanOrDefault(mappContext,"video"+id,false);
            if (hasRead)
                videoBtn.setImageResource(R.drawable.icon_ceo_video);
            else
                videoBtn.setImageResource(R.drawable.icon_ceo_video_unread);
        }
    }

    /**
     * true sets SCROLL only, and writes only if the flag differs; false sets EXIT_UNTIL_COLLAPSED.
     * The layout params are changed in place.
     */
    private void setDefaulToolbarScroll(boolean isDefault){
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)((CollapsingToolbarLayout)findViewById(R.id.toolbar_layout)).getLayoutParams();
        if(isDefault){
            if(params.getScrollFlags()!=AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL){
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }
        }else{
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
    }

    /**
     * Shows the pause icon only when the player is playing and its current id is this course's
     * cid; if another course is playing, this screen shows the play icon.
     */
    private void setPlayStatus() {
        if (mData!=null) {
            if (audioRecordUtil.isPlaying() && TextUtils.equals(mData.getCid(), audioRecordUtil.getCurrentId())) {
                mAudioPlayPauseIv.setImageResource(R.drawable.ic_audio_pause);
            } else {
                mAudioPlayPauseIv.setImageResource(R.drawable.ic_audio_play);
            }
        }
    }

    /**
     * Maps the player rate to its label; a rate of 1.0 shows the word "倍速" instead of "1.0x", and
     * a rate not listed leaves the label as it was.
     */
    private void setRateText() {
        if (audioRate == new Float(0.75)) {
            mRateTv.setText("0.75x");
        } else if (audioRate == new Float(1.00)) {
            mRateTv.setText("倍速");
        } else if (audioRate == new Float(1.25)) {
            mRateTv.setText("1.25x");
        } else if (audioRate == new Float(1.50)) {
            mRateTv.setText("1.5x");
        } else if (audioRate == new Float(1.75)) {
            mRateTv.setText("1.75x");
        } else if (audioRate == new Float(2.0)) {
            mRateTv.setText("2.0x");
        }
    }



    /**
     * Opens the share sheet. On completion, paid courses and courses with free time "0" just
     * toast; others record share extension minutes for the cid through CoursePlayDetailUtils, and
     * that call's boolean picks the toast text. If the audition prompt is showing, playback
     * restarts so the extra time can be used.
     */
    private void shareBtnClick() {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setMplatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (TextUtils.equals(mData.getIs_pay(), "1") || TextUtils.equals(mData.getAudio_freetime(), "0")) {
                    ToastUtil.showShortMessage(mContext, "分享成功");
                } else {
                    if (CoursePlayDetailUtils.getInstance().saveCourseExtendTime(mData.getCid(), CEOLessonApplication.getInstance().getSysInitInfo().getShare_extend_minute())) {
                        ToastUtil.showShortMessage(mContext, "分享成功");
                    } else {
                        ToastUtil.showShortMessage(mContext, "分享成功，已为您延长试听时长");
                    }
                    if(mAuditionLl.getVisibility()==View.VISIBLE){
                        isAuditionFinish = false;
                        startPlay();
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }
        });
        // The share link carries the course cid and the user id, and uses course_slogan and
        // course_cover as the share title and image.
        shareDialogFragment.setOnShareBtnClickListener(new ShareDialogFragment.OnShareBtnClickListener() {
            @Override
            public void onShareBtnCLick(String type) {
                String shareUrl = "https://share.course.example/html/academy/v19/ztshare/page/ztjj/#/sharedetail?cid=" + mData.getCid() + "&uid=" + getUserInfo().getId();
                shareDialogFragment.share(mData.getCourse_slogan(), shareUrl, "每周精选两堂课，持续更新CEO认知体系。", mData.getCourse_cover());
            }
        });
        shareDialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");
    }

    /**
     * Acts only when the prompt is not already visible, swapping the cover for it. The share tip
     * stays until "show_share_tips" is set, which any accepted click does. The wording separates
     * paid-only courses (unpaid, free time "-1", no extension earned) from an ended audition;
     * subjects other than "3" append an orange highlighted phrase.
     */
    private void showAuditionTipsView() {
        if(mData!=null){
            if(mAuditionLl.getVisibility()!=View.VISIBLE){
                mCoverCv.setVisibility(View.GONE);
                mAuditionLl.setVisibility(View.VISIBLE);
                mAuditionTipsView.setVisibility(!PrefsUtil.getBooleanOrDefault(mContext, "show_share_tips", false) ? View.VISIBLE : View.GONE);
                if (mData.getSid().equals("3")) {
                    if (mData.getIs_pay().equals("0") && mData.getAudio_freetime().equals("-1")&& !CoursePlayDetailUtils.getInstance().hadExtendSeconds(mData.getCid())) {
                        mAuditionTv.setText("本节收费\n立即购买即可收听全部内容");
                        mAuditionSubscibeTv.setText("立即购买");
                    } else {
                        mAuditionTv.setText("试听结束\n立即购买即可收听全部内容");
                        mAuditionSubscibeTv.setText("立即购买");
                    }
                } else {
                    SpannableString s=new SpannableString("限量优惠");
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF95731")), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder builder=new SpannableStringBuilder();
                    if (mData.getIs_pay().equals("0") && mData.getAudio_freetime().equals("-1")&& !CoursePlayDetailUtils.getInstance().hadExtendSeconds(mData.getCid())) {
                        builder.append("本节收费，立即购买即可收听全部内容。\n现在咨询还可获取").append(s).append("。");
                        mAuditionTv.setText(builder);
                        mAuditionSubscibeTv.setText("立即购买");
                    } else {
                        builder.append("试听结束，立即购买即可收听全部内容。\n现在咨询还可获取").append(s).append("。");
                        mAuditionTv.setText(builder);
                        mAuditionSubscibeTv.setText("立即购买");
                    }
                }
            }
        }
    }

    /**
     * Posts a playing event and swaps the prompt back for the cover card; it does nothing before
     * details load.
     */
    private void hideAuditionTipsView() {
        if (mData == null) {
            return;
        }
        sendAudioEvent(true, true);
        mCoverCv.setVisibility(View.VISIBLE);
        mAuditionLl.setVisibility(View.GONE);
    }

    /**
     * Swaps the play/pause icon for the buffering spinner; hidePlayBufferIv reverses this.
     */
    private void showPlayBufferIv() {
            mAudioPlayPauseIv.setVisibility(View.GONE);
            mAudioBufferPb.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the pending two-second fallback and swaps the icon back after 500 ms, so a quick
     * play event does not make the spinner flicker.
     */
    private void hidePlayBufferIv() {
        mLoadingView.removeCallbacks(hideRunnable);
        mAudioBufferPb.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAudioBufferPb.setVisibility(View.GONE);
                mAudioPlayPauseIv.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Starts playback of mData, or continues it when the player already holds this course.
     * Otherwise it queues a single PlayItem and starts it at index 0 with the current rate.
     * Exceptions are only printed, so a failure leaves the previous player state.
     */
    private void startPlay() {
        sendAudioEvent(true, false);
        hideAuditionTipsView();
        try {
            SchoolCourseInfo currentData = audioRecordUtil.getPlayCourseInfo();
            if (currentData != null) {
                // Same course and not finished: updatePlayTime syncs the bar and returns true when
                // it had to seek to 0 because no saved progress exists. In dialog mode the
                // isEnterPlaying extra decides resume or pause; otherwise a stopped player with no
                // saved progress is resumed. needStart false returns without requeueing.
                if ((id.equals(currentData.getCid())  && !isFinishPlay)) {
                    boolean isSetEnd=false;
                    if(mSeekBar!=null)
                        isSetEnd = updatePlayTime(false);
                    // 已有进度且未在播放时，重新开始播放
                    boolean needStart = true;
                    if (isDialogTheme) {
                        if(isEnterPlaying){
                            audioRecordUtil.resumePlayList();
                        }else{
                            audioRecordUtil.pausePlayList();
                        }
                        needStart = isSetEnd;
                    }else {
                        if(!audioRecordUtil.isPlaying()){
                            SchoolPlayAudioProgress schoolPlayAudioProgress = audioRecordUtil.getAudioProgressInfo(mData.getCid(), mData.getAudio_url());
                            if(schoolPlayAudioProgress==null) {
                                audioRecordUtil.resumePlayList();
                                needStart = isSetEnd;
                            }
                        }else{
                            needStart = isSetEnd;
                        }
                    }
                    if(!needStart) return;
                }
            }
            // Both flags are cleared before requeueing, so the seek bar and play button treat this
            // as a fresh, unfinished run.
            isFinishPlay = false;
            isAuditionFinish = false;
            audioInfos.clear();
            // The queued item is built from JSON with url, title and the player's extraInfo object
            // for mData.
            JSONObject target = new JSONObject();
            target.put("url", mData.getAudio_url());
            target.put("title", mData.getCourse_title());
            target.put("extraInfo", audioRecordUtil.getPlayJsonObject(mData));
            PlayItem audioInfo = new PlayItem(target);
            audioInfos.add(audioInfo);
            audioRecordUtil.setCurrentData(mData);
            audioRecordUtil.startPlayList(audioInfos, 0, audioRate, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a comment is added the course is marked with comment_status "2", the bottom bar gets
     * the updated data and the preview is reloaded; errors are ignored.
     */
    private void onCourseCommentAdded(Object o) {
        try {
            if (mData != null) {
                mData.setComment_status("2");
                courseButtonLayout.setmData(mData);
                getAppraiseHisList();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the sleep-timer dialog seeded with the player's current stop timer; the chosen value
     * is truncated to int and stored back in the player.
     */
    private void updateCloseTime() {
        selectIndex = audioRecordUtil.getStopTimer();
        CloseTimeDialog dialog = new CloseTimeDialog(mContext, new Float(selectIndex));
        dialog.setOnRateChangeListener(new CloseTimeDialog.OnTimingChangeListener() {
            @Override
            public void onTimingChangeListener(float time) {
                selectIndex = (int) time;
                audioRecordUtil.setStopTimer(selectIndex);
            }
        });
        dialog.show();
    }

    /**
     * "start", "resume", "play" and "firstStart" show the spinner with its two-second fallback;
     * "pause" sets the play icon; "stop" and "close" also set isFinishPlay so the next play tap
     * restarts. Any other status changes nothing.
     */
    private void updatePlayStatusUI(String status) {
        if (status.equals("start") || status.equals("resume")|| status.equals("play")|| status.equals("firstStart")) {
            DelayToshowErorror();
        } else if (status.equals("pause")) {
            mAudioPlayPauseIv.setImageResource(R.drawable.ic_audio_play);
        } else if (status.equals("stop") || status.equals("close")) {
            isFinishPlay = true;
            mAudioPlayPauseIv.setImageResource(R.drawable.ic_audio_play);
        }
    }

    /**
     * Syncs the seek bar and time labels with the player and enforces the free listening limit. It
     * returns true when the player is on another course id, or when it is stopped with no saved
     * progress and was seeked to 0; startPlay takes true as "start fresh". checkId false also
     * shows the resume spinner.
     */
    private boolean updatePlayTime(boolean checkId) {
        //如果不在播放队列中
        if (audioRecordUtil!=null&&!TextUtils.equals(id, audioRecordUtil.getCurrentId())) {
            return true;
        }

        boolean isSetPrevious=false;
        try {
            hidePlayBufferIv();
            if (!checkId) {
                updatePlayStatusUI("resume");
            }
            // Player time is in milliseconds and the bar works in whole seconds: 65400 ms becomes
            // 65.
            int currentTime = (int) audioRecordUtil.getNowplaytime() / 1000;
            if (!audioRecordUtil.isPlaying()) {

                SchoolPlayAudioProgress progress = audioRecordUtil.getAudioProgressInfo(mData.getCid(), mData.getAudio_url());
                if (progress==null ) {
                    audioRecordUtil.seekPercent(0);
                    currentTime = 0;
                    isSetPrevious=true;
                }else{
                    // When the player is stopped, saved progress for this cid and url replaces the
                    // player's time, so the bar shows where listening will continue.
                    currentTime = progress.getNowplaytime();
                    isSetPrevious=false;
                }

            } else {
                isSetPrevious=false;
            }
            int totalTime = (int) audioRecordUtil.getNowDuration() / 1000;
            if (totalTime > 0) {
                mSeekBar.setMax(totalTime);
                mTotalTimeTv.setText("/" + BaseUtil.getAudioTimeString(totalTime));
            }
            mSeekBar.setProgress(currentTime);
            mCurrentTimeTv.setText(BaseUtil.getAudioTimeString(currentTime));
            // Outside dialog mode, being within one second of the end counts as finished: total
            // 300 with current 299 deletes saved progress, sets isFinishPlay and returns false.
            if(!isDialogTheme&&totalTime > 0&&(totalTime == currentTime ||totalTime-currentTime<=1))
            {
                audioRecordUtil.deleteAudioProgress(id, mData.getAudio_url());
                isFinishPlay = true;
                return false;
            }
            // Only unpaid courses with a real free limit (not "0" or "-1") are checked; the limit
            // is free time plus extension seconds, e.g. "180" plus 120 stops playback at 300
            // seconds.
            if (mData != null && !mData.getAudio_freetime().equals("0") && !mData.getAudio_freetime().equals("-1") && mData.getIs_pay().equals("0") ) {
                if (currentTime >= Integer.parseInt(mData.getAudio_freetime())+getExtendSec()) {
                    // At the limit the player pauses, the audition prompt shows, the floating
                    // player is closed and its preference is turned off.
                    isFinishPlay = true;
                    isAuditionFinish = true;
                    updatePlayStatusUI("pause");
                    showAuditionTipsView();
                    pausePlay();
                    sendAudioEvent(true, false);
                    FloatPlayManager.getInstance().closeFloatView(CEOLessonApplication.getmAppContext());
                    PrefsUtil.putBoolean2(mContext, "show_school_play_float", false);
                } else {
                    hideAuditionTipsView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSetPrevious;
    }

    /**
     * Opens the speed dialog with the current rate; a chosen rate goes through applyAudioRate.
     */
    private void updateRate() {
        AudioRateDialog dialog = new AudioRateDialog(mContext, audioRate);
        dialog.setOnRateChangeListener(rate -> applyAudioRate(rate));
        dialog.show();
    }

    /**
     * Applies a favourite change from another screen only when its cid matches this course;
     * malformed payloads are ignored.
     */
    private void onCourseFavChanged(Object o) {
        try{
          if(o instanceof Bundle){
            Bundle bundle = (Bundle)o;
            if(TextUtils.equals(id,bundle.getString("cid")))
                 favBtn.setSelected(bundle.getBoolean("select"));
          }
        }catch (Exception e){

        }
    }



    /**
     * Updates the field, the player and the label together so they never show different speeds.
     */
    private void applyAudioRate(float audioRate) {
        this.audioRate = audioRate;
        audioRecordUtil.SetPlayRate(audioRate);
        setRateText();
    }

    /**
     * Player events, delivered on the main thread. "1" is a progress tick, "2" a stop, "3" passes
     * the event's status to the UI, "4" shows the playing state, "5" stops at the audition limit
     * and closes the floating player, and "-1" marks a failure so the next play tap refetches
     * details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAudioPlayEvent(RadioEventBean bean) {
        switch (bean.id) {
            case "1":
                // Progress ticks are skipped while the user drags the seek bar, so the thumb is
                // not pulled back under the finger.
                if(!isSeekbarChange)
                    updatePlayTime(true);
                hidePlayBufferIv();
                setPlayStatus();
                break;
            case "2":
                updatePlayStatusUI("stop");
                break;
            case "3":
                updatePlayStatusUI(bean.status);
                break;
            case "4":
                hidePlayBufferIv();
                updatePlayStatusUI("play");
                break;
            case "5":
                isFinishPlay = true;
                isAuditionFinish = true;
                audioRecordUtil.pausePlayList();
                showAuditionTipsView();
                updatePlayStatusUI("stop");
                FloatPlayManager.getInstance().closeFloatView(CEOLessonApplication.getmAppContext());
                PrefsUtil.putBoolean2(mContext, "show_school_play_float", false);
                break;
            case "-1":
                isFinishPlay = true;
                isAuditionFinish = true;
                isNetError = true;
                break;
        }
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    /**
     * Binds views, records the controller's source in mStartFrom before getSubjectCourseList can
     * change it, and starts the first details request; the close-dialog view is looked up only in
     * dialog mode.
     */
    @Override
    public void findView() {
        mCloseDialogView = isDialogTheme ? findViewById(R.id.close_dialog_view) :null;
        mBackIv = (ImageView) findViewById(R.id.back_iv);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(title);

        mAuditionLl = (LinearLayout) findViewById(R.id.audition_ll);
        mAuditionTv = (TextView) findViewById(R.id.audition_tv);
        mAuditionSubscibeTv = (TextView) findViewById(R.id.audition_subscibe_tv);
        mAuditionShareView = findViewById(R.id.click_share);
        mAuditionTipsView = findViewById(R.id.tips_share_once);

        mCoverCv = findViewById(R.id.cover_cv);
        mCoverIv = (RoundImageView) findViewById(R.id.cover_iv);

        mCurrentTimeTv = (TextView) findViewById(R.id.current_time_tv);
        mTotalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        mRateIv = (ImageView) findViewById(R.id.rate_iv);
        mRateTv = (TextView) findViewById(R.id.rate_tv);

        mSeekBar = (SeekBar) findViewById(R.id.play_sb);
        mPlayListTv = (TextView) findViewById(R.id.play_list_tv);
        mTimingCloseTv = (TextView) findViewById(R.id.timing_close_tv);
        mAudioLeftRl = (RelativeLayout) findViewById(R.id.audio_left_rl);
        mAudioPlayPauseRl = (RelativeLayout) findViewById(R.id.audio_play_pause_rl);
        mAudioPlayPauseIv = (ImageView) findViewById(R.id.audio_play_pause_iv);
        mAudioBufferPb = (ProgressBar) findViewById(R.id.audio_buffer_pb);
        mAudioRightRl = (RelativeLayout) findViewById(R.id.audio_right_rl);
        mAlbumIv = (ImageView) findViewById(R.id.album_iv);
        mAlbumTv = (TextView) findViewById(R.id.album_tv);
        mAlbumSubscibeNumTv = (TextView) findViewById(R.id.album_subscibe_num_tv);
        mAlbumSubscibePriceTv = (TextView) findViewById(R.id.album_subscibe_price_tv);
        mSubjectIntroRl = (RelativeLayout) findViewById(R.id.subject_intro_rl);
        mAlbumSubscibeTv = (TextView) findViewById(R.id.album_subscibe_tv);
        mOnlineCustomerServiceTv = (TextView) findViewById(R.id.online_customer_service_tv);
        mLoadingView = findViewById(R.id.loading_view);
        mStartFrom = CoursePlayListController.getFrom();
        isRenewalsSuccess=false;
        getCurriculumDetailsData();
        courseButtonLayout= (CourseDetailBottomLayout)findViewById(R.id.bottomLayout);
        titleHideTx = (TextView)findViewById(R.id.title_hide);
        shareBtn = (ImageButton)findViewById(R.id.share_button);
        ceoDetail = (TextView)findViewById(R.id.ceo_detail);
        subjectInfo = findViewById(R.id.subject_info);
        writerIntro = findViewById(R.id.writer_intro);
        writeFaceImg = (ImageView)findViewById(R.id.writer_face);
        writerName = (TextView)findViewById(R.id.writer_name);
        writerBrief = (TextView)findViewById(R.id.writer_brief);
        myScrollRichContent = (ScrollPagerTopView)findViewById(R.id.myScrollRichContent);
        contentViewPager = (ViewPager)findViewById(R.id.contentViewPager);
        appbarLayout = (AppBarLayout)findViewById(R.id.appbar);
        tipsNoData = (TextView)findViewById(R.id.tips_nodata);
        favBtn = (ImageButton)findViewById(R.id.fav_button);
        videoBtn = (ImageButton)findViewById(R.id.video_play);
    }

    private TextView tipsNoData;
    private boolean isNetError;

    /**
     * In dialog mode the screen leaves with a slide-down transition instead of the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (isDialogTheme) {
            overridePendingTransition(R.anim.none, R.anim.bottom_out_500);
            supportFinishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * All clicks pass the one-second double-click guard. Any accepted click also hides the share
     * tip and sets "show_share_tips", so the tip never returns once the user taps anything.
     */
    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        mAuditionTipsView.setVisibility(View.GONE);
        PrefsUtil.putBoolean2(mContext, "show_share_tips", true);
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.rate_iv:
                updateRate();
                break;
            // sid "3" opens the CEO playlist and other subjects the standard playlist; both slide
            // up from the bottom.
            case R.id.play_list_tv: {
                if (mData!=null&&TextUtils.equals("3",mData.getSid())) {
                    Intent intent = new Intent(this, CourseCEOPlayListActivity.class);
                    intent.putExtra("sid", mData != null ? mData.getSid() : "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_in, R.anim.none);
                } else {
                    Intent intent = new Intent(this, CoursePlayListActivity.class);
                    intent.putExtra("sid", mData != null ? mData.getSid() : "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_in, R.anim.none);
                }
                break;
            }
            case R.id.timing_close_tv:
                updateCloseTime();
                break;
            // The spinner appears at once and the previous course loads; the same happens for next
            // below.
            case R.id.audio_left_rl:
                DelayToshowErorror();
                last();
                break;
            // Play/pause routing. With no data it only requests details. An unpaid course with
            // free time "-1" and no extension shows a brief spinner and does not play. After the
            // audition limit it restarts from startPlay; while playing it pauses and marks a user
            // pause; otherwise it refetches after a network error or resumes.
            case R.id.audio_play_pause_rl: {

                if (mData == null) {
                    updatePlayStatusUI("start");
                    getCurriculumDetailsData();
                    return;
                }
                audioRecordUtil.setPlayCourseId(id);
                if (mData.getIs_pay().equals("0") && mData.getAudio_freetime().equals("-1") && !canPlayExtend()) {
                    DelayToshowErorror();
                    return;
                }else if(isAuditionFinish){
                    updatePlayStatusUI("resume");
                    hideAuditionTipsView();
                    audioRecordUtil.pausePlayList();
                    startPlay();
                } else if (audioRecordUtil.isPlaying()) {
                    audioRecordUtil.setPauseClick(true);
                    pausePlay();
                } else {
                    if(isNetError){
                        getCurriculumDetailsData();
                    }else {
                        // In dialog mode a completed track has its saved progress deleted and is
                        // marked finished, so resumePlay restarts it from the beginning.
                        if (isDialogTheme&&audioRecordUtil.getIsComplete()) {
                            audioRecordUtil.deleteAudioProgress(id, mData.getAudio_url());
                            isFinishPlay = true;
                        }
                        resumePlay();
                    }
                    DelayToshowErorror();
                }
                break;
            }
            case R.id.audio_right_rl:
                DelayToshowErorror();
                next();
                break;
            // The album subscribe button, the CEO label and the subject row share one handler: sid
            // "3" opens the CEO intro with fromPlay set, other subjects open the subject web page.
            case R.id.album_subscibe_tv:
            case R.id.ceo_detail:
            case R.id.subject_intro_rl: {
                if (mData == null) {
                    ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                    return;
                }
                if (TextUtils.equals("3",mData.getSid())) {
                    startActivity(new Intent(mContext, CEOIntroDetailActivity.class).putExtra("sid", mData.getSid()).putExtra("fromPlay",true));
                } else {
                    CommonWebActivity.openSubjectDetails(this, mData.getSid(), mData.getSubject_name());
                }
                break;
            }
            // Purchase prompt. It logs an event and records the buy type first; for sid "3" it
            // also needs subjectData, which it posts as a sticky EventBus event before opening
            // PayCEOActivity with a year-card label, while other subjects open PayActivity with a
            // lifetime-card label and no expiry.
            case R.id.audition_subscibe_tv:
                if (mData == null) {
                    ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                    return;
                }
                BaseUtil.onEvent(mContext, "course_detail_click_buy_tips");
                CoursePlayDetailUtils.getInstance().setSubjectBuyType(mData.getIsvideo());
                if ("3".equals(mData.getSid())) {
                    if (subjectData == null) {
                        ToastUtil.showShortMessage(this, "请等待数据加载之后再试");
                        return;
                    }
                    EventBus.getDefault().postSticky(subjectData);
                    PayCEOActivity.startAction(this, "安全支付", mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(), "年卡-（365天）", mData.getNext_expire_time(), mData.getPrice(), 2,String.valueOf(mData.getCeo_original_price()));
                } else {
                    PayActivity.startAction(this, "安全支付", mData.getSid(),mData. getSubject_cover(), mData.getSubject_name(),mData. getSubject_title(), "终身卡-（永久有效）", "", mData.getPrice(),String.valueOf(mData.getCeo_original_price()));
                }
                break;
            // Finishes any open ChatActivity, then starts a private chat with the fixed service id
            // and title.
            case R.id.online_customer_service_tv:
                ActivityStack.finishByClass(ChatActivity.class);
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,
                        "100000", "在线客服");

                break;
            case R.id.fav_button:
                setCourseFav();
                break;
            // This case has no break, so the top share button falls into click_share; the id check
            // keeps the tip's analytics event from firing for the top button.
            case R.id.share_button:
                BaseUtil.onEvent(mContext, "course_detail_click_share_top");
            case R.id.click_share:
                if (v.getId() == R.id.click_share) {
                    BaseUtil.onEvent(mContext, "course_detail_click_share_tips");
                }
                if (mData == null) {
                    return;
                }
                shareBtnClick();
                break;
            case R.id.close_dialog_view:
                onBackPressed();
                break;
            case R.id.writer_intro:
            case R.id.subject_info:
                //点击进入讲师主页
                if (mData != null && mData.getWriterInfo() != null)
                    startActivity(new Intent(this, WriterHomePageActivity.class).putExtra("writerId", mData.getAuthor_uid()));
                break;
            // Opens the course video: finishes other video screens except the last one, pauses
            // audio, broadcasts the floating-player close notice, passes cid, slogan and sid, then
            // marks "video"+id as read and switches to the read icon.
            case R.id.video_play:
                Intent videoIntent = new Intent();
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityStack.finishExceptLast(CourseVideoPlayerCEOActivity.class);
                SchoolPlayUtil.getInstance(mappContext).pausePlayList();
                Intent intent = new Intent("com.brirobex.ceolesson.float.close.notify");
                LocalBroadcastManager.getInstance(mappContext).sendBroadcast(intent);
                videoIntent.setClass(this,CourseVideoPlayerCEOActivity.class);
                videoIntent.putExtra("id",mData.getCid());
                videoIntent.putExtra("title",mData.getCourse_slogan());
                videoIntent.putExtra("sid",mData.getSid());
                startActivity(videoIntent);
                PrefsUtil.putBoolean2(mappContext, "video" + id, true);
                videoBtn.setImageResource(R.drawable.icon_ceo_video);
                break;
        }
    }

    /**
     * When opened from a push and no FirstPageActivity is on the stack, StartActivity is launched
     * before finishing, and the dialog exit animation is skipped in that case.
     */
    @Override
    public void finish() {
        if(frompush){
            if(ActivityStack.getTopOf(FirstPageActivity.class)==null) {
                startActivity(new Intent(mContext, StartActivity.class));
                super.finish();
                return;
            }
        }
        super.finish();
        if (isDialogTheme) overridePendingTransition(R.anim.none, R.anim.bottom_out_500);
    }

    /**
     * Reads the course id, sid, title and launch flags from the intent; onNewIntent repeats the
     * same reads for a reused screen.
     */
    @Override
    public void getExras() {
        id = getIntent().getStringExtra("id");
        sid = getIntent().getStringExtra("sid");
        title = getIntent().getStringExtra("title");
        isGetSubject = getIntent().getBooleanExtra("get_subject", false);
        isEnterPlaying = getIntent().getBooleanExtra("isEnterPlaying", false);
        frompush = getIntent().getBooleanExtra("frompush",false);
    }

    private ImageView writeFaceImg;
    private TextView writerName, writerBrief, ceoDetail;
    private View subjectInfo, writerIntro;
    private ImageButton shareBtn;
    private CourseDetailBottomLayout courseButtonLayout;

    /**
     * Leaves only the last instance of this screen open, applies dialog-mode slide transitions
     * with the postponed enter and its 800 ms fallback, gets the player with the application
     * context, registers for player events, shows placeholders and starts the comment request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);
        ActivityStack.finishExceptLast(CourseAudioDetailsActivity.class);
        isDialogTheme = getIntent().getBooleanExtra("isDialogTheme", false);
        if (isDialogTheme) {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_course_details_new);
            mBackIv.setImageResource(R.drawable.share_back_down);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                getWindow().setEnterTransition(new Slide(Gravity.BOTTOM));
                getWindow().setExitTransition(new Slide(Gravity.BOTTOM));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                postponeEnterTransition();
                mTitleTv.postDelayed(startRuannable, 800);
            }
        } else {
            setContentView(R.layout.activity_course_details_new);
        }
        audioRecordUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());//获取播放实例

        // EventBus registration is undone in onDestroy; without it OnAudioPlayEvent never receives
        // player events.
        EventBus.getDefault().register(this);
        boolean isSameAlbum = false;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("sid")) && audioRecordUtil.getCurrentData() != null) {
            isSameAlbum = TextUtils.equals(getIntent().getStringExtra("sid"), audioRecordUtil.getCurrentData().getSid());
        }
        initPlaceholders();
        if (TextUtils.equals("3",sid)) {
            BaseUtil.onEvent(mContext, "ceo_audio_player");
        }
        BaseUtil.onEvent(mContext, "course_detail_show");
        getAppraiseHisList();
    }

    /**
     * Dialog mode on API 23+ gets a transparent status bar with dark icons; otherwise the base
     * status bar is used, plus a light grey colour on API 21+ outside dialog mode.
     */
    @Override
    public void setStatusBar() {
        isDialogTheme = getIntent().getBooleanExtra("isDialogTheme", false);
        if (isDialogTheme&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int flag = setStatusBarDarkFont(option, true);
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }else {
            super.setStatusBar();
            if (!isDialogTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor("#ffFBFBFB"));
            }
        }
    }

    /**
     * Builds the four Broccoli placeholders (album title, subscriber count, album cover, subscribe
     * button) once, then shows them and the cover overlays on every call; removePlaceholders in
     * setData hides them again.
     */
    private void initPlaceholders() {
        if (TextUtils.equals("3",sid)) {
            mPlayListTv.setVisibility(View.VISIBLE);
            mTimingCloseTv.setVisibility(View.VISIBLE);
        } else {
            mPlayListTv.setVisibility(View.VISIBLE);
            mTimingCloseTv.setVisibility(View.VISIBLE);
        }
        mAudioRightRl.setVisibility(View.VISIBLE);
        mAudioLeftRl.setVisibility(View.VISIBLE);
        int placeholderColor = Color.parseColor("#f4f4f4");
        if (mBroccoli == null) {
            mBroccoli = new Broccoli();
            PlaceholderParameter[] placeholders = new PlaceholderParameter[4];
            PlaceholderParameter.Builder albumTitleBuilder = new PlaceholderParameter.Builder();
            albumTitleBuilder.setView(mAlbumTv);
            albumTitleBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(placeholderColor));
            placeholders[0] = albumTitleBuilder.build();
            PlaceholderParameter.Builder subscribeNumBuilder = new PlaceholderParameter.Builder();
            subscribeNumBuilder.setView(mAlbumSubscibeNumTv);
            subscribeNumBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(placeholderColor));
            placeholders[1] = subscribeNumBuilder.build();
            PlaceholderParameter.Builder albumCoverBuilder = new PlaceholderParameter.Builder();
            albumCoverBuilder.setView(mAlbumIv);
            albumCoverBuilder.setDrawable(getResources().getDrawable(R.drawable.cover_sub_ico_tips));
            placeholders[2] = albumCoverBuilder.build();
            PlaceholderParameter.Builder subscribeBuilder = new PlaceholderParameter.Builder();
            subscribeBuilder.setView(mAlbumSubscibeTv);
            subscribeBuilder.setDrawable(DrawableHintUtils.createRectangleDrawable(placeholderColor));
            placeholders[3] = subscribeBuilder.build();
            mBroccoli.addPlaceholders(placeholders);
        }
        mBroccoli.show();
        findViewById(R.id.cover_title).setVisibility(View.VISIBLE);
        findViewById(R.id.cover_content).setVisibility(View.VISIBLE);
    }

    /**
     * Clears the Rx subscriptions, tells the player the detail screen is gone and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        super.onDestroy();
        audioRecordUtil.setPlayerDetialShow(false);
        EventBus.getDefault().unregister(this);

    }

    /**
     * A reused screen takes the new intent's course: extras are reread, both requests restart and
     * placeholders show until setData replaces them. isDialogTheme is not reread here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        frompush = getIntent().getBooleanExtra("frompush",false);
        id = getIntent().getStringExtra("id");
        sid = getIntent().getStringExtra("sid");
        title = getIntent().getStringExtra("title");
        isGetSubject = getIntent().getBooleanExtra("get_subject", false);
        isEnterPlaying = getIntent().getBooleanExtra("isEnterPlaying", false);
        mTitleTv.setText(title);
        isRenewalsSuccess=false;
        getCurriculumDetailsData();
        getAppraiseHisList();
        initPlaceholders();
    }

    /**
     * Records the end of viewing for the id and sid pair; onResume records the start.
     */
    @Override
    public void onPause() {
        super.onPause();
        CoursePlayDetailUtils.getInstance().updateViewEndTime(id, sid);
    }

    /**
     * Marks the detail screen as shown to the player, refreshes the play icon, applies a pending
     * purchase refresh and resumes Glide requests when on the main thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        audioRecordUtil.setPlayerDetialShow(true);

        if (audioRecordUtil != null)
            setPlayStatus();
        CoursePlayDetailUtils.getInstance().saveViewStartTime(id, sid);
        if(needFreshBuyData){
            freshBuyData();
        }

        if (Util.isOnMainThread()) {
            Glide.with(CEOLessonApplication.getmAppContext()).resumeRequests();
        }
    }

    /**
     * Expands the header fully by resetting the AppBarLayout behaviour offset to 0; it does
     * nothing when the offset is already 0 or the behaviour is of another type.
     */
    public void scrollToTop(){
        if(appbarLayout==null)
            return;
        CoordinatorLayout.LayoutParams  layoutParams = (CoordinatorLayout.LayoutParams)appbarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    private View recommedCourseListView,appraiseListView;
    private ArrayList<SubjectData.ListItemsBean> allRecommendDatas;
    private SubjectAdapter mAdapter;
    private SubjectDetailsData subjectData;

    /**
     * Sets up the no-data tip and its six-second timeout, keeps the toolbar collapsible while
     * loading, inflates the three pager pages from the same layout with their own adapters, and
     * wires clicks, the seek bar, Rx topics and header scrolling.
     */
    @Override
    public void setListener() {
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(tipsNoData.getText().toString());
        // Colours only the last two characters of the tip text, which act as the retry hint.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBB8740")), tipsNoData.getText().length() - 2, tipsNoData.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsNoData.setText(spannableStringBuilder);
        tipsNoData.postDelayed(this::onNoDataTimeout, 6000);
        tipsNoData.setOnClickListener(this::onRetryClick);
        shareBtn.setVisibility(View.VISIBLE);
        setDefaulToolbarScroll(false);
        viewArrayList = new ArrayList<>();
        recommedCourseListView =  LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        RecyclerView recommendRv = (RecyclerView) recommedCourseListView.findViewById(R.id.hot_rv_middle);
        allRecommendDatas = new ArrayList<>();
        mAdapter = new SubjectAdapter(this, allRecommendDatas);
        recommendRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(recommendRv);
        mAdapter.setOnItemClickListener(new SubjectAdapter.OnItemClickListener() {

            @Override
            public void onItemClickListener(int position, SubjectData.ListItemsBean bean) {
                // A recommendation with id "-1" opens RadioDialogActivity sliding up; any other id
                // opens the subject web page with its name.
                if (TextUtils.equals("-1", bean.getId())) {
                    Intent intent = new Intent(mContext, RadioDialogActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_in, R.anim.none);
                } else {
                    CommonWebActivity.openSubjectDetails(mContext, bean.getId(), bean.getSname());
                }
            }


        });

        // The intro page holds a single CourseInfoAdapter row built from infoData, which setData
        // keeps at one element.
        oldCourseIntroView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        RecyclerView middleRv = (RecyclerView) oldCourseIntroView.findViewById(R.id.hot_rv_middle);
        infoAdapter = new CourseInfoAdapter(infoData);
        middleRv.setLayoutManager(new LinearLayoutManager(this));
        infoAdapter.bindToRecyclerView(middleRv);

        //评价
        appraiseListView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        RecyclerView commandRecyclerView = (RecyclerView) appraiseListView.findViewById(R.id.hot_rv_middle);
        mAppraiseAdapter = new AppraiseItemAdapter(appraiseHisList);
        commandRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAppraiseAdapter.bindToRecyclerView(commandRecyclerView);
        // The empty layout shows on the appraise page until the comment request returns rows.
        mAppraiseAdapter.setEmptyView(R.layout.item_appraise_history_empty,commandRecyclerView);
        myScrollRichContent.setSelectionClick(new ScrollPagerTopView.OnSelectionClick() {


            @Override
            public void onClick(int position) {
                contentViewPager.setCurrentItem(position);
            }
        });
        //viewpager滑动监听
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Animates the tab underline during a swipe: in the first half the line widens from
            // 30dp towards the next tab, in the second half its left edge slides over and it
            // shrinks back. At positionOffset 0.25, for example, the width is 30dp plus half the
            // gap to the next tab's right side.
            @Override
            public void onPageScrolled(int ci, float positionOffset, int positionOffsetPixels) {
                View linewView = myScrollRichContent.getLineView();
                LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) linewView.getLayoutParams();
                // When the swipe has settled (0 pixels) the params are reapplied unchanged.
                if (positionOffsetPixels > 0) {
                    View lv = myScrollRichContent.getTabItemView(ci);
                    int marLeft = (lv.getWidth() - BaseUtil.dip2px(mContext, 30)) / 2;
                    View rv = myScrollRichContent.getTabItemView(ci+1);
                    if(positionOffset<0.5f){
                        int newRight = (int)(BaseUtil.dip2px(mContext, 30)+(rv.getRight()-marLeft - lv.getRight()) * (positionOffset / 0.5f * 1.0f));
                        layoutParams.width =  newRight;
                        layoutParams.setMargins(lv.getLeft()+marLeft, 0, 0, 0);

                    }else if(positionOffset>=0.5f){
                        int newRight = (int)(BaseUtil.dip2px(mContext, 30)+(rv.getLeft()- lv.getLeft()) * (1-(positionOffset-0.5f) / 0.5f * 1.0f));
                        layoutParams.width =newRight;
                        layoutParams.setMargins(lv.getLeft()+marLeft+
                                (int)((rv.getLeft() - lv.getLeft()) * ((positionOffset-0.5f) / 0.5f * 1.0f) ), 0, 0, 0);

                    }
                }
                linewView.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int i) {
                myScrollRichContent.setSelPosition(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        mBackIv.setOnClickListener(this);
        mRateIv.setOnClickListener(this);

        mPlayListTv.setOnClickListener(this);
        mTimingCloseTv.setOnClickListener(this);
        mAudioLeftRl.setOnClickListener(this);
        mAudioPlayPauseRl.setOnClickListener(this);
        mAudioRightRl.setOnClickListener(this);
        mAlbumSubscibeTv.setOnClickListener(this);
        mSubjectIntroRl.setOnClickListener(this);
        mAuditionSubscibeTv.setOnClickListener(this);
        mAuditionShareView.setOnClickListener(this);
        mOnlineCustomerServiceTv.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds; the label follows the thumb and the value is kept for
                // onStopTrackingTouch.
                currentProgress = progress;
                mCurrentTimeTv.setText(BaseUtil.getAudioTimeString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarChange = true;
            }

            // Seeks when the drag ends and enforces the audition limit for unpaid courses. A
            // course with extension or a real free time is clamped to free time plus extension,
            // with the prompt shown and the limit saved as progress. An unpaid "-1" course resets
            // to 0 and pauses. Dragging to the end starts stop tips and returns.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarChange = false;
                int totalTime = (int) audioRecordUtil.getNowDuration() / 1000;
                if ((mData != null && canPlayExtend()&&mData.getIs_pay().equals("0")) || (mData != null && !mData.getAudio_freetime().equals("0") && !mData.getAudio_freetime().equals("-1") && mData.getIs_pay().equals("0") )) {
                    // For example, free time "180" with 60 extension seconds gives a limit of 240;
                    // dropping the thumb at 250 clamps it to 240.
                    int freetime = Integer.parseInt(mData.getAudio_freetime())+getExtendSec();
                    if (currentProgress >= freetime) {
                        isFinishPlay = true;
                        isAuditionFinish = true;
                        mSeekBar.setProgress(freetime);
                        mCurrentTimeTv.setText(BaseUtil.getAudioTimeString(freetime));
                        updatePlayStatusUI("pause");
                        showAuditionTipsView();
                        pausePlay();
                        audioRecordUtil.saveAudioProgress(mData.getCid(), mData.getAudio_url(), freetime);
                    }
                    if (currentProgress >= totalTime) {
                        if (TextUtils.equals("3",mData.getSid())) {
                            SchoolPlayStopTipUtil.getInstance().startPlayTips(true);
                        } else{
                            SchoolPlayStopTipUtil.getInstance().startPlayTips(false);
                        }
                        return;
                    }
                } else if (mData != null && mData.getAudio_freetime().equals("-1") && mData.getIs_pay().equals("0")) {
                    mSeekBar.setProgress(0);
                    mCurrentTimeTv.setText(BaseUtil.getAudioTimeString(0));
                    updatePlayStatusUI("pause");
                    showAuditionTipsView();
                    pausePlay();
                    return;
                }
                isFinishPlay = false;
                updatePlayStatusUI("resume");
                hideAuditionTipsView();
                // The seek is a percentage: 90 seconds of 360 gives 0.25, sent as 25.
                float per = 1f * (float) currentProgress / (float) totalTime;
                mCurrentTimeTv.setText(BaseUtil.getAudioTimeString(currentProgress));
                audioRecordUtil.seekPercent(per * 100);
                // After an audition stop the chosen point is saved, or saved progress is deleted
                // when it is 0, and the course is requeued; otherwise the player resumes 50 ms
                // after the seek.
                if (isAuditionFinish) {
                    try {
                        if(currentProgress==0)
                          audioRecordUtil.deleteAudioProgress(mData.getCid(), mData.getAudio_url());
                        else
                        audioRecordUtil.saveAudioProgress(mData.getCid(), mData.getAudio_url(), currentProgress);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    startPlay();
                } else {
                    seekBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            audioRecordUtil.resumePlayList();
                        }
                    }, 50);
                }
                isAuditionFinish = false;
            }
        });
        mRxManager.on("event_network_reconnect", o -> onNetworkReconnect(o));
        // A purchase only sets a flag when its sid matches this course; the refetch runs in
        // onResume through freshBuyData.
        mRxManager.on("event_refresh_pay", new Action1<Object>(){
            @Override
            public void call(Object o) {
                if(o instanceof String) {
                    if(mData.getSid().equals((String) o)){
                        needFreshBuyData = true;
                    }
                }
            }
        });
        mRxManager.on("event_start_audio_reset", obj -> onStartAudioReset(obj));
        mRxManager.on("event_media_button_to_details", obj -> onMediaButtonClick(obj));
        mRxManager.on("event_course_comment_add", obj -> onCourseCommentAdded(obj));
        mRxManager.on("event_course_fav_click",obj ->onCourseFavChanged(obj));
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The collapsed title fades in: alpha = (scrollY - 10dp) / title height, capped at
                // 1. With a 90px title, 10dp = 30px and scrollY 75, alpha is 0.5; below 10dp the
                // alpha is negative.
                int scrollY = Math.abs(verticalOffset);
                if(titleHideTx!=null) {
                    titleHideTx.setText(mTitleTv.getText());
                    float alpha = (float) (scrollY - BaseUtil.dip2px(mContext,10)) * 1f / mTitleTv.getHeight();
                    if (alpha < 1)
                        titleHideTx.setAlpha(alpha);
                    else
                        titleHideTx.setAlpha(1f);

                    // The hidden title becomes visible only once scrolling passes the full title
                    // height.
                    if (scrollY > mTitleTv.getHeight())
                    {
                        titleHideTx.setVisibility(View.VISIBLE);
                    }else{
                        titleHideTx.setVisibility(View.INVISIBLE);
                    }

                    // When the toolbar area is fully scrolled away the bar turns white, and the
                    // status bar follows in the same mode-dependent way as setStatusBar.
                    if (scrollY >= findViewById(R.id.toolbar_layout).getHeight()) {
                        findViewById(R.id.toobar_rl).setBackgroundColor(Color.WHITE);
                        if (isDialogTheme&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().setStatusBarColor(Color.WHITE);
                            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            int flag = setStatusBarDarkFont(option, true);
                            getWindow().getDecorView().setSystemUiVisibility(flag);
                        }else if(!isDialogTheme&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            getWindow().setStatusBarColor(Color.parseColor("#ffFFFFFF"));
                        }
                    } else {
                        findViewById(R.id.toobar_rl).setBackgroundColor(Color.TRANSPARENT);
                        if (isDialogTheme&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().setStatusBarColor(Color.TRANSPARENT);
                            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            int flag = setStatusBarDarkFont(option, true);
                            getWindow().getDecorView().setSystemUiVisibility(flag);
                        }else if(!isDialogTheme&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            getWindow().setStatusBarColor(Color.parseColor("#ffFBFBFB"));
                        }
                    }
                }
            }
        });
        shareBtn.setOnClickListener(this);
        ceoDetail.setOnClickListener(this);
        subjectInfo.setOnClickListener(this);
        writerIntro.setOnClickListener(this);
        favBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult baseResult) {}

    @Override
    public void callBeforeDataBack(HttpTask task) {}

    @Override
    public void callAfterDataBack(HttpTask task) {}

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult baseResult) {}


    /**
     * Loads course details for id. Offline it goes straight to netError. On success mData is
     * replaced and bound, or, on a renewal, only its expiry is updated; failures set isNetError so
     * the next play tap retries. A null data object is ignored.
     */
    private void getCurriculumDetailsData() {
        if (!hasNetWork()) {
            netError();
            return;
        }
        // The overlay and spinner show only for full loads; a renewal refresh updates silently.
        if(!isRenewalsSuccess) {
            showPlayBufferIv();
            mLoadingView.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appfrom", "CEO");
        mParams.put("cid", id);
        mParams.put("token", getToken());
        final String url = addSysWebService("other/api/courseDetail");
        getDataFromServer(url, mParams, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {

            }

            private void hideLoading() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                netError();
                isNetError = true;
            }

            @Override
            public void onNetFailure(HttpTask httpTask) {
                super.onNetFailure(httpTask);
                netError();
                isNetError = true;
            }

            @Override
            public Object parse(JSONObject response) throws ParseException2 {
                NewResult<CurriculumDetailsData> baseResult = new NewResult<>(response,CurriculumDetailsData.class);
                return baseResult;
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<CurriculumDetailsData> result = (NewResult<CurriculumDetailsData>)response;
                final CurriculumDetailsData mCurriculumDetailsData = result.getData();
                if(mCurriculumDetailsData==null) return;
                try {

                    // A course not marked paid is treated as paid when the user's is_vip is 1; if
                    // reading user info throws, the server value is kept.
                    if(!TextUtils.equals("1",mCurriculumDetailsData.getIs_pay())){
                        try {
                            mCurriculumDetailsData.setIs_pay(getUserInfo().getIs_vip()==1?"1":"0");
                        }catch (Exception ex){}
                    }
                    if(isRenewalsSuccess){
                        mData.setNext_expire_time(mCurriculumDetailsData.getNext_expire_time());
                    }else{
                        mData = mCurriculumDetailsData;
                        audioRecordUtil.setCurrentData(mCurriculumDetailsData);
                        setData(mCurriculumDetailsData);
                        getSubjectCourseList(mCurriculumDetailsData.getCid(), mCurriculumDetailsData.getSid());
                        // For a push entry the playlist source is set to 0 for sid "3" and 3
                        // otherwise, so previous and next work without a list screen in between.
                        if(frompush){
                            if(TextUtils.equals("3",mData.getSid())){
                                CoursePlayListController.setFrom(0);
                            }else{
                                CoursePlayListController.setFrom(3);
                            }
                        }
                    }
                    // The overlay hides 500 ms after a successful load; isNetError is cleared once
                    // binding succeeds.
                    mLoadingView.postDelayed(() -> hideLoading(), 500);
                    LogUtil.debug("detail", "start initStopTimer");
                    if(audioRecordUtil!=null&&audioRecordUtil.getCurrentData()!=null&&!TextUtils.equals(mCurriculumDetailsData.getSid(),audioRecordUtil.getCurrentData().getSid())) {
                        audioRecordUtil.initStopTimer();
                        LogUtil.debug("detail", "initStopTimer");
                    }
                    isNetError = false;
                } catch (Exception ex) {
                }
            }

        });
    }

    /**
     * Extension seconds earned by sharing for mData's cid; mData must already be set.
     */
    private int getExtendSec(){
        return CoursePlayDetailUtils.getInstance().getExtendSeconds(mData.getCid());
    }



    /**
     * Loads the subject's course list for the playlist controller and keeps it in subjectData for
     * the purchase button. The same VIP rule as the detail response applies. Failures leave the
     * controller unchanged.
     */
    private void getSubjectCourseList(String courseId, String sid) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appfrom", "CEO");
        mParams.put("token", getToken());
        mParams.put("sid", sid);
        mParams.put("deviceType", "2");
        String url = addSysWebService("other/api/subjectIntro");

        getDataFromServer(url, mParams, new RequestCallback() {
            @Override
            public void onBefore() {}

            @Override
            public void onAfter() {}

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject response) throws ParseException2 {
                NewResult<SubjectDetailsData> baseResult = new NewResult<>(response,SubjectDetailsData.class);
                return baseResult;
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<SubjectDetailsData> result = (NewResult<SubjectDetailsData>)response;
                subjectData = result.getData();
                if (subjectData != null) {
                    if(!TextUtils.equals("1",subjectData.getIs_pay())){
                        try {
                            subjectData.setIs_pay(getUserInfo().getIs_vip()==1?"1":"0");
                        }catch (Exception ex){}
                    }
                    // For sid "3" the source becomes 0 unless the screen was entered from search
                    // (mStartFrom 2), and no list is saved.
                    if (subjectData.getSid().equals("3")) {
                        if (mStartFrom != 2) {
                            CoursePlayListController.setFrom(0);
                        }
                        return;
                    }
                    // The list is reversed when the stored order is 1, the course's index is found
                    // (0 if absent), and list, position and source 3 are saved for last() and
                    // next().
                    if (subjectData.getCourse_list() != null && !subjectData.getCourse_list().isEmpty()) {
                        int order = CoursePlayListController.getSubjectOrder(subjectData.getSid());
                        if (order == 1) {
                            Collections.reverse(subjectData.getCourse_list());
                        }
                        int position = 0;
                        for (int i = 0; i < subjectData.getCourse_list().size(); i++) {
                            if (subjectData.getCourse_list().get(i).getCid().equals(courseId)) {
                                position = i;
                                break;
                            }
                        }
                        CoursePlayListController.saveSubjectList(subjectData, order);
                        CoursePlayListController.setPosition(position);
                        CoursePlayListController.setFrom(3);
                    }
                }
            }
        });
    }

    /**
     * Binds the intro row's views into activity fields shared with handleInforText and
     * CourseInfoAdapter, sets up the WebView and the expand and collapse buttons, and renders the
     * intro either as a web page or as HTML text.
     */
    private void initOriginalIntroView(
            BaseViewHolder helper,CurriculumDetailsData mData){

        webContainer = helper.getView(R.id.webview_layout);
        mIntroWeb=(ScrollWebView) helper.getView(R.id.intro_web);
        mIntroTv=(TextView) helper.getView(R.id.intro_tv);
        mInfoFollow=helper.getView(R.id.info_follow);
        tipsIntro=helper.getView(R.id.tips_intro);
        hintLayout=helper.getView(R.id.hint_layout);
        moreLayout=helper.getView(R.id.more_layout);
        pullAllLayout=helper.getView(R.id.pull_all);
        hideAllLayout=helper.getView(R.id.hide_all);
        mIntroWeb.setWebViewClient(
                new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        super.onPageFinished(webView, s);
                        mIntroWeb.postDelayed(() -> updateInfoText(), 500);
                    }

                    private void updateInfoText() {
                        handleInforText();
                    }
                });
        // Long clicks on the intro page are consumed, so no text-selection menu appears.
        mIntroWeb.setOnLongClickListener(v -> true);
        WebSettings webSettings = mIntroWeb.getSettings();
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        //查看全部
        pullAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand lifts the text view's height cap or sets the WebView and its container to
                // MATCH_PARENT; collapse sets them back to MAXHEIGHT dp.
                if(mIntroTv.getVisibility()==View.VISIBLE){
                    mIntroTv.setMaxHeight(Integer.MAX_VALUE);
                }else{
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mIntroWeb.getLayoutParams();
                    params.height=(RelativeLayout.LayoutParams.MATCH_PARENT);
                    mIntroWeb.setLayoutParams(params);
                    LinearLayout.LayoutParams  linearLayoutParams = (LinearLayout.LayoutParams)webContainer.getLayoutParams();
                    linearLayoutParams.height=(RelativeLayout.LayoutParams.MATCH_PARENT);
                    webContainer.setLayoutParams(linearLayoutParams);
                }
                v.setVisibility(View.GONE);
                hideAllLayout.setVisibility(View.VISIBLE);
                mInfoFollow.setVisibility(View.GONE);
            }
        });
        hideAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIntroTv.getVisibility()==View.VISIBLE){
                    mIntroTv.setMaxHeight(BaseUtil.dip2px(mContext,MAXHEIGHT));
                }else{
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mIntroWeb.getLayoutParams();
                    params.height=(BaseUtil.dip2px(mContext,MAXHEIGHT));
                    mIntroWeb.setLayoutParams(params);
                    LinearLayout.LayoutParams  linearLayoutParams = (LinearLayout.LayoutParams)webContainer.getLayoutParams();
                    linearLayoutParams.height=(BaseUtil.dip2px(mContext,MAXHEIGHT));
                    webContainer.setLayoutParams(linearLayoutParams);
                }
                v.setVisibility(View.GONE);
                pullAllLayout.setVisibility(View.VISIBLE);
                mInfoFollow.setVisibility(View.VISIBLE);
            }
        });
        // An intro containing "<img" is shown in the WebView, wrapped in a minimal page with a
        // mobile viewport and 14px grey text; any other intro goes through Html.fromHtml in the
        // TextView.
        if (mData.getCourse_intro().contains("<img")) {
            mIntroWeb.setVisibility(View.VISIBLE);
            mIntroTv.setVisibility(View.GONE);
            String content = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\"><meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\"><style>*{margin: 0px 0px 0px 0px;padding: 0px;font-size:14px;color:#666666;min-width: 100%}</style></head><body>" + mData.getCourse_intro() + "</body></html>";
            mIntroWeb.loadDataWithBaseURL(null,  content, "text/html", "utf-8", null);
        } else {
            SchoolCourseIntroImageGetter imageGetter = new SchoolCourseIntroImageGetter(mIntroTv, mContext);
            imageGetter.setFinishListener(new SchoolCourseIntroImageGetter.onIMageLoadFinishListener() {
                @Override
                public void finish() {
                    handleInforText();
                }
            });
            mIntroTv.setVisibility(View.VISIBLE);
            mIntroWeb.setVisibility(View.GONE);
            // Centre and right text alignment are rewritten to left before parsing; the image
            // getter calls handleInforText when images finish loading.
            mIntroTv.setText(Html.fromHtml(mData.getCourse_intro().replace("text-align: center;", "text-align: left;").replace("text-align: right;", "text-align: left;"), imageGetter, new SchoolCourseIntroHtmlTag()));
            mIntroTv.post(() -> refreshIntroText());
        }
        tipsIntro.setVisibility(View.GONE);
        tipsNoData.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the more link and the follow row whichever intro view is visible, then passes mData to
     * the bottom bar.
     */
    private void handleInforText(){
        if (mIntroTv.getVisibility() != View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            mInfoFollow.setVisibility(View.GONE);
        }else{
            moreLayout.setVisibility(View.GONE);
            mInfoFollow.setVisibility(View.GONE);
        }
        courseButtonLayout.setmData(mData);
    }

    private ScrollWebView mIntroWeb;
    private TextView mIntroTv;
    private View mInfoFollow;
    private View tipsIntro;
    private View hintLayout,moreLayout,pullAllLayout,hideAllLayout,webContainer;

    /**
     * One row per comment in the preview. Scores are shown with one decimal, e.g. "4.5" becomes
     * "4.5分", and also set the two rating bars. Empty comment text is hidden and the subject block
     * is always hidden. The divider shows on every row when there are at least 5 data rows,
     * otherwise on all but the last.
     */
    public class AppraiseItemAdapter extends BaseQuickAdapter<AppraiseHisEntity,BaseViewHolder>{

        public AppraiseItemAdapter(List<AppraiseHisEntity> data) {
            super(R.layout.item_appraise_his_mine,data);
        }

        @Override
        public void convert(BaseViewHolder helper, AppraiseHisEntity entity) {
            ImageView avatarIv = (ImageView) helper.getView(R.id.avatarimg);
            loadImageOval(entity.getAvatar(), R.drawable.mysetting_default_avatar_blue, avatarIv);
            helper.setText(R.id.name, entity.getNickname()).setText(R.id.date, entity.getRegdate())
                    .setText(R.id.score_content, String.format("%.1f分", Float.valueOf(Float.parseFloat(entity.getQuality_score()))))
                    .setText(R.id.score_writer, String.format("%.1f分", Float.valueOf(Float.parseFloat(entity.getCharm_score()))))
                    .setText(R.id.content, entity.getContent())
                    .setGone(R.id.content, !TextUtils.isEmpty(entity.getContent()))
                    .setText(R.id.course_title, entity.getTitle()).setGone(R.id.subject_layout, false)
                    .setVisible(R.id.bottom_line,
                            getItemCount() - getFooterLayoutCount() >= 5
                                    || helper.getLayoutPosition() < getItemCount() - getFooterLayoutCount() - 1);
            // Rating bar errors are ignored, so the row still shows its text.
            try {
                RatingBar contentStar = (RatingBar) helper.getView(R.id.contentstar);
                RatingBar writerStar = (RatingBar) helper.getView(R.id.writer_star);
                contentStar.setRating(Float.parseFloat(entity.getQuality_score()));
                writerStar.setRating(Float.parseFloat(entity.getCharm_score()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adapter for the single intro row; each bind reruns initOriginalIntroView, so the intro
     * fields always point at the current row's views.
     */
    public class CourseInfoAdapter extends BaseQuickAdapter<CurriculumDetailsData,BaseViewHolder>{

        private boolean showBottomMargin=true;

        public CourseInfoAdapter(@Nullable List<CurriculumDetailsData> data) {
            super(R.layout.item_audio_player_detail,data);
        }

        @Override
        public void convert(BaseViewHolder helper, CurriculumDetailsData mCourseDetailData) {
            initOriginalIntroView(helper,mCourseDetailData);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)webContainer.getLayoutParams();
            // With showBottomMargin set, the web container gets a 53dp bottom margin for sid "3"
            // and 90dp for other subjects, leaving room for the bottom bar; otherwise the margin
            // is 0.
            int bottomMargin =showBottomMargin? BaseUtil.dip2px(mContext,TextUtils.equals("3",sid)?53:90):0;
            linearLayoutParams.bottomMargin=bottomMargin;
            webContainer.setLayoutParams(linearLayoutParams);
        }

        public void setShowBottomMargin(boolean showBottomMargin) {
        }
    }
}
