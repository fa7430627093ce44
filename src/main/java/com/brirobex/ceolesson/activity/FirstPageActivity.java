/*
 * Runs the app's main screen: a bottom tab bar, a floating mini-player bar, and the work done at
 * start-up. The tab set and order come from a comma list of codes: the server's tab_order if it
 * has one, otherwise tabArray. Each INDEX_* field is rewritten to the position its code takes, and
 * mCurrentTabPostion is compared against those fields. The mini bar is driven by mCourseBriefData
 * and isShowAudio, which are updated by the "event_course_audio" RxBus event, the SchoolPlayUtil
 * status callbacks and audioRootState in onResume. onCreate also connects the IM client with the
 * stored token, checks for upgrades, starts the coupon-then-popup request chain, fetches the
 * latest course id for the tab tip and registers the network, headset and media-button receivers
 * that onDestroy releases.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import k.auth.Config;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.AppInfo;
import app.util2.LogUtil;
import app.util2.PrefsUtil;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.dialog.PushPicDialog;
import com.brirobex.ceolesson.entity.ADEntity;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.SchoolCourseInfo;
import com.brirobex.ceolesson.entity.ShowPopup;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.entity.WriterInfo;
import com.brirobex.ceolesson.fragment.CEODialogFragmentNew;
import com.brirobex.ceolesson.fragment.ExploreFragment;
import com.brirobex.ceolesson.fragment.FirstPageFragment;
import com.brirobex.ceolesson.fragment.RadioFragment;
import com.brirobex.ceolesson.fragment.SettingFragment;
import com.brirobex.ceolesson.fragment.SubjectFragment;
import com.brirobex.ceolesson.fragment.VideoFragment;
import com.brirobex.ceolesson.receiver.MediaButtonReceiver;
import com.brirobex.ceolesson.receiver.MusicReceiver;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.service.AppPreLoadService;
import com.brirobex.ceolesson.upgrade.UpGrade;
import com.brirobex.ceolesson.util.ADSkipUtil;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UmPushSkipUtil;
import com.brirobex.ceolesson.view.bottombar.BottomBar;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 主页面
 */
public class FirstPageActivity extends BaseActivity implements View.OnClickListener,
        SchoolPlayUtil.AudioPlayStatusListener, SceneRestorable {

    private ImageView bottomLineIv;
    /**
     * Created at the top of onCreate, ahead of super.onCreate, because setListener subscribes its
     * RxBus events through it. onDestroy clears every subscription and sets it to null.
     */
    private RxManager mRxManager = null;
    /**
     * True while a course is loaded into the mini bar. A tab click or a switch to the subject tab
     * shows the bar again only when this is set. It is cleared when the bar is closed or the
     * player reports a manual close.
     */
    public boolean isShowAudio = false;//显示音频播放底部条
    private FrameLayout containerFl;
    /**
     * Position of the selected tab, written by the bottom bar click listener. It holds a position,
     * not a tab kind, so its meaning depends on the current INDEX_* values.
     */
    public int mCurrentTabPostion = 0;//当前tab

    /**
     * Each fragment is created once and reused when initBottomTab rebuilds the bar. The mini-bar
     * code sets isBottomShow on the first-page, subject and explore fragments with no null check,
     * so those three are expected to exist once the tabs are built.
     */
    private FirstPageFragment firstPageFragment;//首页
    private ExploreFragment exploreFragment;//探索
    private RadioFragment radioFragment;//电台
    private VideoFragment videoFragment;//视频
    private SubjectFragment subjectFragment;//专题
    private SettingFragment settingFragment;//我的

    private BottomBar mBottomBar;
    /**
     * These are default positions used by the fallback layout. initBottomTab overwrites each one
     * with the position of its code in the order string. A code missing from the string leaves its
     * index unchanged. For example, "1,0,2,3" gives explore 0, first page 1, radio 2, subject 3,
     * and INDEX_MINE stays 4 with no tab at that position.
     */
    private int INDEX_FIRSTPAGE = 0;//首页
    private int INDEX_EXPLORE = 1;//探索
    private int INDEX_RADIO = 2;//电台
    private int INDEX_SUBJECT = 3;//专题
    private int INDEX_MINE = 4;//我的

    /**
     * Set in onCreate from is_video == "1". It decides whether tab code "2" hosts VideoFragment or
     * RadioFragment. It stays true when the init-info lookup throws.
     */
    private boolean isVideo = true;//是否显示视频tab
    /**
     * Default tab order as codes: 0 first page, 1 explore, 2 radio or video, 3 subject, 4 mine. It
     * is replaced by a non-empty server tab_order and by a choice in the debug dialog.
     */
    private String tabArray = "1,0,2,3";

    /**
     * Set when connect_RongIM starts a connection and cleared in both of its callbacks. Together
     * with the saved start time, it stops a second connect within 60 seconds.
     */
    private boolean bconnecting_Rong = false; //融云是否正在连接
    private boolean bconnect_finish_Rong = false; //融云连接是否结束
    /**
     * Registered in initReceiver through LocalBroadcastManager with a filter for the IM-finish
     * action, and unregistered at the end of onDestroy.
     */
    private BroadcastReceiver localBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Runs after every IM connect attempt, successful or failed, and logs in automatically
            // with the stored userId and the temppwd that onLoginsuc saved. If either value is
            // missing, no login is tried.
            if (TextUtils.equals("com.brirobex.ceolesson.rong.finish", action)) {
                String userId = PrefsUtil.getString2(mContext, "userId");
                String tempPwd = PrefsUtil.getString2(mContext, "temppwd");
                if (isNull(userId) || isNull(tempPwd)) {
                    return;
                }
                login(userId, tempPwd, LoginType.AUTO, null, null, null);

            } else if (TextUtils.equals("com.brirobex.ceolesson.play.status", action)) {
                // Asks the player directly. A stopped or paused player switches the bar to the
                // play icon and shows the close button. A playing player leaves the bar as it is.
                boolean playing = mAudioRecordUtil.isPlaying();
                if (!playing) {
                    mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_play);
                    mCourseAudioCloseLl.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("com.brirobex.ceolesson.school.play.status", action)) {
                // Reads the state from the "playing" extra instead. A missing extra defaults to
                // false, so the bar shows the paused look.
                boolean playing = intent.getBooleanExtra("playing", false);
                if (!playing) {
                    mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_play);
                    mCourseAudioCloseLl.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * Turns a connectivity change with an available active network into the RxBus event
     * "event_network_reconnect", with an empty payload.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only CONNECTIVITY_ACTION is handled. The Wi-Fi and ethernet actions also in the
            // filter reach this receiver but do nothing.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    int type = activeNetworkInfo.getType();//type=0表示移动网络，type=1表示wifi环境下
                    String typeName = activeNetworkInfo.getTypeName();
                    RxBus.getInstance().post("event_network_reconnect", "");
                }
            }
        }
    };

    private RelativeLayout mAudioRoot;
    private ImageView mCourseAudioCoverIv;
    private LinearLayout mCourseAudioLl;
    private RelativeLayout mCourseAudioRl;
    private TextView mCourseAudioTitleTv;
    private TextView mCourseAudioDocTv;
    private ImageView mCourseAudioPlayPauseIv;
    private LinearLayout mCourseAudioCloseLl;
    /**
     * Data shown in the mini bar. It is filled from the RxBus event or rebuilt from the player by
     * setAudioInfo. Its isPlaying flag follows the player state and decides what the play/pause
     * button does.
     */
    private CourseBriefData mCourseBriefData;

    private MusicReceiver musicReceiver;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long time;

    /**
     * Both fields are set by registerMediaButtonEventReceiver in onCreate, then used and set to
     * null by unregisterMediaButtonReceiver in onDestroy.
     */
    private ComponentName mComponent;//媒体按键接收器组件
    private AudioManager mAudioManager;//音频管理器

    private SchoolPlayUtil mAudioRecordUtil;//播放工具

    /**
     * Sticky subscription on the main thread. A MobLink parameter map posted before this activity
     * registered is delivered as soon as register() runs in onCreate, and is passed on to the
     * detail routing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MobLinkSchemeEvent(HashMap<String, Object> entity) {
        log_w("-----------------------onTipPostEvent");
        UmPushSkipUtil.onMobLinkSchemeToDetails(mContext, entity);
    }

    @Override
    public void findView() {
        // The bottom bar needs its container and the fragment manager before initBottomTab adds
        // tabs, so setContainer comes first.
        containerFl = findViewById(R.id.container_fl);
        bottomLineIv = findViewById(R.id.bottomLineIv);

        mBottomBar = findViewById(R.id.bottom_bar);
        //container   fragment容器
        mBottomBar.setContainer((FrameLayout) findViewById(R.id.container_fl), getSupportFragmentManager());

        //初始化tab
        initBottomTab();

        mAudioRoot = (RelativeLayout) findViewById(R.id.course_audio_root);
        mCourseAudioCoverIv = (ImageView) findViewById(R.id.course_audio_cover_iv);
        mCourseAudioLl = findViewById(R.id.course_audio_ll);
        mCourseAudioRl = findViewById(R.id.course_audio_rl);
        mCourseAudioTitleTv = (TextView) findViewById(R.id.course_audio_title_tv);
        mCourseAudioDocTv = (TextView) findViewById(R.id.course_audio_doc_tv);
        mCourseAudioPlayPauseIv = (ImageView) findViewById(R.id.course_audio_play_pause_iv);
        mCourseAudioCloseLl = (LinearLayout) findViewById(R.id.course_audio_close_ll);

        // The player singleton is taken with the application context so it does not hold this
        // activity. It is given the current token so that later playback requests carry it.
        mAudioRecordUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
        mAudioRecordUtil.setToken(getToken());
    }

    //五个 tab  名称，图标，
    private void initBottomTab() {

        // Clears the old tabs and child views first, so the method can run again on a live bar, as
        // the debug order dialog does.
        mBottomBar.clearTab();
        mBottomBar.removeAllViews();

        // A non-empty server tab_order replaces tabArray on every call. A debug choice written
        // into tabArray is therefore kept only when the server sends no order.
        if (getSysInitInfo() != null && !TextUtils.isEmpty(getSysInitInfo().getTab_order())) {
            tabArray = getSysInitInfo().getTab_order();
        }
        if (!TextUtils.isEmpty(tabArray)) {
            // index advances for every entry, recognised or not. With "0,9,1" the first page gets
            // position 0, the unknown "9" takes position 1, and explore gets position 2.
            String[] split = tabArray.split(",");
            int index = 0;
            for (String tab : split) {
                switch (tab) {
                    case "0"://首页
                        INDEX_FIRSTPAGE = index;
                        if (firstPageFragment == null) {
                            firstPageFragment = (FirstPageFragment) new FirstPageFragment().setActivity(FirstPageActivity.this);
                        }
                        mBottomBar.addTab(INDEX_FIRSTPAGE, firstPageFragment, "CEO周课"
                                , R.drawable.ic_tab_new_firstpage_sel//选中
                                , R.drawable.ic_tab_new_firstpage_normal//未选中
                                , "#3E5CBB", "#888888",
                                R.drawable.ic_tab_new_firstpage_radio
                                , "#66FFFFFF");
                        // The first-page case also creates exploreFragment, so the explore
                        // fragment exists even when the order has no "1".
                        if (exploreFragment == null) {
                            exploreFragment = (ExploreFragment) new ExploreFragment().setActivity(FirstPageActivity.this);
                        }
                        break;
                    case "1"://探索
                        INDEX_EXPLORE = index;
                        if (exploreFragment == null) {
                            exploreFragment = (ExploreFragment) new ExploreFragment().setActivity(FirstPageActivity.this);
                        }
                        mBottomBar.addTab(INDEX_EXPLORE, exploreFragment, "探索"
                                , R.drawable.ic_tab_new_exploer_sel
                                , R.drawable.ic_tab_new_exploer_normal
                                , "#3E5CBB", "#888888"
                                , R.drawable.ic_tab_new_exploer_radio
                                , "#66FFFFFF");
                        break;
                    case "2"://电台
                        INDEX_RADIO = index;
                        // The same position holds either the radio fragment or the video fragment.
                        // In this branch the video tab is labelled "新知", while the fallback branch
                        // labels it "视频".
                        if (!isVideo) {
                            if (radioFragment == null) {
                                radioFragment = (RadioFragment) new RadioFragment().setActivity(FirstPageActivity.this);
                            }
                            mBottomBar.addTab(INDEX_RADIO, radioFragment, "电台"
                                    , R.drawable.ic_tab_new_radio_sel
                                    , R.drawable.ic_tab_new_radio_normal
                                    , "#FFFFFFFF", "#888888"
                                    , R.drawable.ic_tab_new_radio_sel
                                    , "#FFFFFFFF");
                        } else {
                            if (videoFragment == null) {
                                videoFragment = (VideoFragment) new VideoFragment().setActivity(FirstPageActivity.this);
                            }
                            mBottomBar.addTab(INDEX_RADIO, videoFragment, "新知"
                                    , R.drawable.ic_tab_new_radio_sel
                                    , R.drawable.ic_tab_new_radio_normal
                                    , "#FFFFFFFF", "#888888"
                                    , R.drawable.ic_tab_new_radio_sel
                                    , "#FFFFFFFF");
                        }
                        break;
                    case "3"://专题
                        INDEX_SUBJECT = index;
                        if (subjectFragment == null) {
                            subjectFragment = (SubjectFragment) new SubjectFragment().setActivity(FirstPageActivity.this);
                        }
                        mBottomBar.addTab(INDEX_SUBJECT, subjectFragment, "专题"
                                , R.drawable.ic_tab_new_subject_sel
                                , R.drawable.ic_tab_new_subject_normal
                                , "#3E5CBB", "#888888"
                                , R.drawable.ic_tab_new_subject_radio
                                , "#66FFFFFF");
                        break;
                    case "4"://我的
                        INDEX_MINE = index;
                        if (settingFragment == null) {
                            settingFragment = (SettingFragment) new SettingFragment().setActivity(FirstPageActivity.this);
                        }
                        mBottomBar.addTab(INDEX_MINE, settingFragment, "我的"
                                , R.drawable.tab_my
                                , R.drawable.ic_tab_my
                                , "#DAB077", "#AEAEAE"
                                , R.drawable.ic_tab_my_normal_1
                                , "#66FFFFFF");
                        break;
                }
                index++;
            }
        } else {
            // Fallback for an empty order string. It adds four tabs at the current INDEX_* values
            // and adds no mine tab.
            if (firstPageFragment == null) {
                firstPageFragment = (FirstPageFragment) new FirstPageFragment().setActivity(FirstPageActivity.this);
            }
            mBottomBar.addTab(INDEX_FIRSTPAGE, firstPageFragment, "CEO周课"
                    , R.drawable.ic_tab_new_firstpage_sel//选中
                    , R.drawable.ic_tab_new_firstpage_normal//未选中
                    , "#3E5CBB", "#888888",
                    R.drawable.ic_tab_new_firstpage_radio
                    , "#66FFFFFF");

            if (exploreFragment == null) {
                exploreFragment = (ExploreFragment) new ExploreFragment().setActivity(FirstPageActivity.this);
            }
            mBottomBar.addTab(INDEX_EXPLORE, exploreFragment, "探索"
                    , R.drawable.ic_tab_new_exploer_sel
                    , R.drawable.ic_tab_new_exploer_normal
                    , "#3E5CBB", "#888888"
                    , R.drawable.ic_tab_new_exploer_radio
                    , "#66FFFFFF");
            if (!isVideo) {
                if (radioFragment == null) {
                    radioFragment = (RadioFragment) new RadioFragment().setActivity(FirstPageActivity.this);
                }
                mBottomBar.addTab(INDEX_RADIO, radioFragment, "电台"
                        , R.drawable.ic_tab_new_radio_sel
                        , R.drawable.ic_tab_new_radio_normal
                        , "#FFFFFFFF", "#888888"
                        , R.drawable.ic_tab_new_radio_sel
                        , "#FFFFFFFF");
            } else {
                if (videoFragment == null) {
                    videoFragment = (VideoFragment) new VideoFragment().setActivity(FirstPageActivity.this);
                }
                mBottomBar.addTab(INDEX_RADIO, videoFragment, "视频"
                        , R.drawable.ic_tab_new_radio_sel
                        , R.drawable.ic_tab_new_radio_normal
                        , "#FFFFFFFF", "#888888"
                        , R.drawable.ic_tab_new_radio_sel
                        , "#FFFFFFFF");
            }
            if (subjectFragment == null) {
                subjectFragment = (SubjectFragment) new SubjectFragment().setActivity(FirstPageActivity.this);
            }
            mBottomBar.addTab(INDEX_SUBJECT, subjectFragment, "专题"
                    , R.drawable.ic_tab_new_subject_sel
                    , R.drawable.ic_tab_new_subject_normal
                    , "#3E5CBB", "#888888"
                    , R.drawable.ic_tab_new_subject_radio
                    , "#66FFFFFF");
        }
        // Commits the fragments, tells the bar which position is the full-screen radio tab, then
        // selects position 0. Any exception from setCurrent is swallowed.
        mBottomBar.commitFragment();
        mBottomBar.setINDEX_RADIO(INDEX_RADIO);
        try {
            // Position 0 is whichever tab the order put first. It is not necessarily the
            // first-page tab.
            mBottomBar.setCurrent(0);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyBack() {
        // Exits on two back presses less than 3500 ms apart. A first press at t shows the toast. A
        // second press at t+2000 exits, while one at t+4000 only shows the toast again and
        // restarts the window. The method returns true, so the back key is consumed.
        long curTime = System.currentTimeMillis();
        if ((curTime - time) >= 3500) {
            time = curTime;
            Toast.makeText(getApplication(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // The exit first moves the task to the background and resets the application's app
            // count to 0. Only if moveTaskToBack returns false does it notify analytics, finish
            // and end the process.
            if (moveTaskToBack(true)) {
                getApplicationContext().setAppCount(0);
            } else {
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }


    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void onLoginsuc() {
        // Saves the user's random password as "temppwd". localBr reads it to log in again after
        // each IM connect attempt.
        PrefsUtil.putString2(mContext, "temppwd", getUser_2().getRand_password());
    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }


    @Override
    public void onDestroy() {


        // Unregisters from EventBus and the headset receiver, clears the bar and the RxBus
        // subscriptions, and releases the media-button receiver. The network and local receivers
        // are released after super.onDestroy.
        EventBus.getDefault().unregister(this);
        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
        }

        mBottomBar.clear();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }

        // Uses mAudioManager and mComponent, which registerMediaButtonEventReceiver sets near the
        // end of onCreate.
        unregisterMediaButtonReceiver();

        super.onDestroy();

        if (netReceiver != null) {
            // netReceiver is set to null after unregistering, so a second pass through this block
            // skips it.
            this.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBr);
    }

    /**
     * The application's original density and scaled density, captured once per process. A value of
     * 0 means they have not been captured yet, which is why the capture and the callback
     * registration run only on the first call.
     */
    private static float sNoncompatDensity;
    private static float sNoncompatScaleDensity;

    /**
     * Overwrites the density values on both the application's and the activity's display metrics,
     * so that resources from either context lay out at the same scale.
     */
    private static void setCustomDensity(@NonNull Activity activity, @NonNull final Application application) {
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaleDensity = appDisplayMetrics.scaledDensity;
            // When the user changes the system font size, only the stored scaledDensity is
            // refreshed. The next call then rebuilds the font ratio from it.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sNoncompatScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        // The width is divided as a float, so a 1080 px wide screen gives 3.0 and a 1000 px wide
        // screen gives about 2.78. The layout is then sized as if the screen were 360 dp wide.
        final float targetDensity = appDisplayMetrics.widthPixels / 360f;
        // Keeps the user's font scale on top of the new density. For example, an original density
        // of 3.0 with scaledDensity 3.3 is a ratio of 1.1, so a target density of about 2.78 gives
        // a scaled density of about 3.06.
        final float targetScaleDensity = targetDensity * (sNoncompatScaleDensity / sNoncompatDensity);
        // The cast truncates. A target density of about 2.78 times 160 is about 444.4, which
        // becomes 444.
        final int targetDensityDpi = (int) (160 * targetDensity);

        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaleDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaleDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }


    /**
     * Called from outside with a flag for the visible fragment. On API 23 and above, it makes the
     * status bar transparent, lays content out under it, and passes isContain to
     * setStatusBarDarkFont as its dark-text flag. Below API 23 nothing changes.
     */
    public void onFragmentShow(boolean isContain) {
        if (Build.VERSION.SDK_INT >= 23) {
            //设置状态栏颜色：通知栏颜色设置
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //活动UI全屏展示
            int uiflags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (isContain) {
                uiflags = setStatusBarDarkFont(uiflags, true);
            } else {
                uiflags = setStatusBarDarkFont(uiflags, false);
            }
            getWindow().getDecorView().setSystemUiVisibility(uiflags);
        }
    }

    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int uiflags = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
            getWindow().getDecorView().setSystemUiVisibility(uiflags);
        }
    }

    @Override
    public void setListener() {
        mBottomBar.setOnItemClickListener(new BottomBar.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int i, int oldIndex, @NonNull String tag) {
                // Positions are matched in the order first page, radio, subject, mine, explore. If
                // a code is missing from the order, its index keeps its default and can equal
                // another tab's position. With "3,1", subject is 0 and INDEX_FIRSTPAGE stays 0, so
                // a click on the subject tab takes the first-page branch.
                mCurrentTabPostion = i;
                if (mCurrentTabPostion == INDEX_FIRSTPAGE) {
                    //首页
                    setContainerIsFull(false);
                    setBottomBarBackground(R.color.grayF8);
                    BaseUtil.onEvent(mContext, "tab_first_page");
                } else if (mCurrentTabPostion == INDEX_RADIO) {
                    //电台
                    setContainerIsFull(true);
                    BaseUtil.onEvent(mContext, "tab_radio");
                } else if (mCurrentTabPostion == INDEX_SUBJECT) {
                    //专题
                    setContainerIsFull(false);
                    setBottomBarBackground(R.color.grayF8);
                    BaseUtil.onEvent(mContext, "tab_subject");
                } else if (mCurrentTabPostion == INDEX_MINE) {
                    //个人中心
                    setContainerIsFull(false);
                    setBottomBarBackground(R.color.grayF8);
                    BaseUtil.onEvent(mContext, "tab_setting");

                } else if (mCurrentTabPostion == INDEX_EXPLORE) {
                    //探索页面
                    setContainerIsFull(false);
                    setBottomBarBackground(R.color.grayF8);
                    BaseUtil.onEvent(mContext, "tab_exploer");

                }

                // Tapping the tab that is already selected posts a refresh event for the
                // first-page, subject or explore tab. Other tabs post nothing.
                if (mCurrentTabPostion == oldIndex && mCurrentTabPostion == INDEX_FIRSTPAGE) {
                    RxBus.getInstance().post("event_refresh_first_page_data");
                } else if (mCurrentTabPostion == oldIndex && mCurrentTabPostion == INDEX_SUBJECT) {
                    RxBus.getInstance().post("event_refresh_subject_page_data");
                } else if (mCurrentTabPostion == oldIndex && mCurrentTabPostion == INDEX_EXPLORE) {
                    RxBus.getInstance().post("event_refresh_exploer_page_data");
                }
                // Leaving for any tab other than radio shows the mini bar again when a course is
                // loaded and isShowAudio is set. The bar state is then synced with the player, and
                // the bar slides in.
                if (mCurrentTabPostion != INDEX_RADIO && mAudioRecordUtil != null && mCourseBriefData != null) {
                    if (isShowAudio) {
                        mAudioRoot.setVisibility(View.VISIBLE);
                        firstPageFragment.isBottomShow = true;
                        subjectFragment.isBottomShow = true;
                        exploreFragment.isBottomShow = true;
                        audioRootState();
                        showAudioRoot();
                    }
                }
            }
        });
        mCourseAudioCoverIv.setOnClickListener(this);
        mCourseAudioRl.setOnClickListener(this);
        mCourseAudioPlayPauseIv.setOnClickListener(this);
        mCourseAudioCloseLl.setOnClickListener(this);
        mAudioRecordUtil.setPlayStatusListener(this);

        // Only a CourseBriefData payload is handled. isShow true fills and shows the bar (the
        // radio tab keeps it hidden from view), and isShow false hides the bar and clears the
        // fragments' bottom flags.
        mRxManager.on("event_course_audio", new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (data instanceof CourseBriefData) {
                    mCourseBriefData = (CourseBriefData) data;
                    if (mCourseBriefData.isShow) {
                        isShowAudio = true;
                        if (mCurrentTabPostion != INDEX_RADIO) {
                            mAudioRoot.setVisibility(View.VISIBLE);
                            firstPageFragment.isBottomShow = true;
                            subjectFragment.isBottomShow = true;
                            exploreFragment.isBottomShow = true;
                            showAudioRoot();
                        }
                        if (mContext != null) {
                            // A radio-station stream uses a fixed local cover. A course loads its
                            // cover through Glide with the application context and full disk
                            // caching.
                            if (mAudioRecordUtil.isRadioStation()) {
                                mCourseAudioCoverIv.setImageResource(R.drawable.radio_float_cover);
                            } else {
                                Glide.with(CEOLessonApplication.getmAppContext())
                                        .load(mCourseBriefData.cover)
                                        .apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                                        .into(mCourseAudioCoverIv);
                            }
                        }
                        // For sid "3", the title line shows the course title and the second line
                        // the slogan doc. For any other sid, doc goes on the first line and the
                        // subject title on the second. A radio station then overrides both lines.
                        if (!"3".equals(mCourseBriefData.sid)) {
                            mCourseAudioTitleTv.setText(mCourseBriefData.doc);
                            mCourseAudioDocTv.setText(mCourseBriefData.subject_title);
                        } else {
                            mCourseAudioTitleTv.setText(mCourseBriefData.title);
                            mCourseAudioDocTv.setText(mCourseBriefData.doc);
                        }

                        if (mAudioRecordUtil.isRadioStation()) {
                            mCourseAudioTitleTv.setText(mCourseBriefData.title);
                            mCourseAudioDocTv.setText("CEO频道");
                        }

                        // An isPlaying of true in the event is trusted. An isPlaying of false is
                        // checked again against the player, so a stale false does not show the
                        // play icon while audio is running.
                        if (!mCourseBriefData.isPlaying) {
                            mCourseBriefData.isPlaying = mAudioRecordUtil.isPlaying();
                        }
                        if (mCourseBriefData.isPlaying) {
                            mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_pause);
                            mCourseAudioCloseLl.setVisibility(View.GONE);
                        } else {
                            mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_play);
                            mCourseAudioCloseLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mAudioRoot.setVisibility(View.GONE);
                        firstPageFragment.isBottomShow = false;
                        subjectFragment.isBottomShow = false;
                        exploreFragment.isBottomShow = false;
                        isShowAudio = false;
                    }
                }
            }
        });

        //首页跳转
        mRxManager.on("event_first_to_tab", new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (data instanceof String) {
                    if ("subject".equals(data)) {
                        if (mCurrentTabPostion != INDEX_SUBJECT) {
                            mBottomBar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAudioRecordUtil != null && mCourseBriefData != null) {
                                        if (isShowAudio) {
                                            mAudioRoot.setVisibility(View.VISIBLE);
                                            subjectFragment.isBottomShow = true;
                                            exploreFragment.isBottomShow = true;
                                            audioRootState();
                                            showAudioRoot();
                                        }

                                    }
                                    mBottomBar.setCurrent(INDEX_SUBJECT);
                                }
                            }, 100);
                        }


                    } else if ("radio".equals(data)) {
                        if (mCurrentTabPostion != INDEX_RADIO) {
                            turnToRadioFragment();
                        }

                    } else if ("index".equals(data)) {
                        if (mCurrentTabPostion != INDEX_FIRSTPAGE) {
                            mBottomBar.setCurrent(INDEX_FIRSTPAGE);
                        }

                    }


                }
            }
        });


        // After a purchase, this marks the loaded item as paid when the payload covers it.
        // "super_vip" covers any item, a comma list is searched for the current id, and a single
        // id must match exactly. For example, "12,15" with current id "15" sets is_pay to "1".
        // Items already paid and any exceptions are skipped.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (data instanceof String) {
                    String finalId = (String) data;
                    try {
                        if (mAudioRecordUtil.getCurrentData() != null) {
                            if (!TextUtils.equals("1", mAudioRecordUtil.getCurrentData().getIs_pay())) {
                                boolean canPlay = false;
                                if (TextUtils.equals("super_vip", finalId)) {
                                    canPlay = true;
                                } else if (finalId.contains(",")) {
                                    String[] split = finalId.split(",");
                                    for (int i = 0; i < split.length; i++) {
                                        if (TextUtils.equals(mAudioRecordUtil.getCurrentId(), split[i])) {
                                            canPlay = true;
                                            break;
                                        }
                                    }
                                } else if (TextUtils.equals(mAudioRecordUtil.getCurrentId(), finalId)) {
                                    canPlay = true;
                                }
                                if (canPlay) {
                                    mAudioRecordUtil.getCurrentData().setIs_pay("1");
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    BottomBar mBottomBar1 = mBottomBar;
                }
            }
        });
    }

    private void setContainerIsFull(boolean isContain) {
        // Only the divider line above the bar changes. true gives the dark line used with the
        // radio tab, and false gives the light gray line.
        if (isContain) {
            bottomLineIv.setBackgroundColor(Color.parseColor("#383838"));
        } else {
            bottomLineIv.setBackgroundColor(Color.parseColor("#B3B3B3"));
        }
    }

    //设置底部bar背景色
    public void setBottomBarBackground(int color) {
        mBottomBar.setBackgroundColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void getExras() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager = new RxManager();
        // If the init-info lookup throws, for example when none is stored yet, isVideo keeps its
        // default of true.
        try {
            isVideo = TextUtils.equals("1", getSysInitInfo().getIs_video());
        } catch (Exception e) {
        }

        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated with the rescaled metrics.
        setCustomDensity(this, getApplication());

        //检测更新
        checkupgrade();
        setContentView(R.layout.activity_first_page);
        getApplicationContext().getSysInit();

        try {
            startService(new Intent(this, AppPreLoadService.class));
        } catch (Exception e) {
        }
        // With a logged-in user, this connects the IM client and sets the user's own IM identity.
        // An empty avatar URL leaves the URI null. A non-empty mobile number is saved as
        // "edit_username".
        User user = getUser_2();
        if (user != null) {
            connect_RongIM(user.getRc_token());

            // 设置登录后自己的头像
            String imageUrl = user.getAvatar();
            Uri uri = null;
            if (!isNull(imageUrl)) {
                uri = Uri.parse(imageUrl);
            }
            UserInfo userInfo = new UserInfo(user.getId(), user.getNickname(), uri);
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            if (!TextUtils.isEmpty(getUser_2().getMobile())) {
                PrefsUtil.putString2(mContext, "edit_username", getUser_2().getMobile());
            }
        }
        // 设置消息体内是否携带用户信息
        RongIM.getInstance().setMessageAttachedUserInfo(true);

        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目

        //监听耳机线控
        musicReceiver = new MusicReceiver();
        registerReceiver(musicReceiver, new IntentFilter("com.brirobex.ceo.audio.lay"));

        // Launch extras are tested in a fixed order and the first match wins. "index0" and the
        // final else select position 0. "isFirst" selects the first-page tab wherever it sits.
        // "isMine" goes through the delayed gotoMyinfo.
        if (getIntent() != null && getIntent().getBooleanExtra("isRadioStation", false) && mBottomBar != null) {
            turnToRadioFragment();
        } else if (getIntent() != null && getIntent().getBooleanExtra("index0", false) && mBottomBar != null) {
            mBottomBar.setCurrent(0);//首页
        } else if (getIntent() != null && getIntent().getBooleanExtra("isFirst", false) && mBottomBar != null) {
            mBottomBar.setCurrent(INDEX_FIRSTPAGE);//首页
        } else if (getIntent() != null && getIntent().getBooleanExtra("isSubject", false) && mBottomBar != null) {
            mBottomBar.setCurrent(INDEX_SUBJECT);//专题
        } else if (getIntent() != null && getIntent().getBooleanExtra("isMine", false) && mBottomBar != null) {
            gotoMyinfo();
        } else if (getIntent() != null && getIntent().getBooleanExtra("isExplore", false) && mBottomBar != null) {
            mBottomBar.setCurrent(INDEX_EXPLORE);//探索
        } else {
            mBottomBar.setCurrent(0);
        }

        // 统计登录入口
        String clickItem = getIntent().getStringExtra("entry");
        if (TextUtils.equals("1", clickItem)) {
            BaseUtil.onEvent(mContext, "login_firstpage_phone");
        } else if (TextUtils.equals("2", clickItem)) {
            BaseUtil.onEvent(mContext, "login_firstpage_weixin");
        }


        //提示打开通知
        showDialogWithNotify();

        //动态注册网络监听绑定
        initReceiver();
        // Remaining start-up steps run in this order: the notification prompt, receiver
        // registration, the auto-login flag, the coupon request (which falls back to the popup
        // request), the media-button receiver, push routing and the latest-course tip request.
        PrefsUtil.putString2(mContext, "automaticlogin", "on");
        showNewerCouponDialog();
        registerMediaButtonEventReceiver();
        getPushMessage(mIntent);
        getLastCEOPosition();
    }

    private void connect_RongIM(final String rc_token) {
        // The start time is stored in preferences, but the busy flag lives only in this instance.
        // A connect that started 30 s ago and is still pending is skipped. One that started 61 s
        // ago is started again even while the flag is set.
        final long cur = System.currentTimeMillis();
        long oldtime = PrefsUtil.getLong2(mappContext, "connecting_Rong_time");
        // 一分钟内正在连接则不重复连接
        if (cur - oldtime < 60000 && bconnecting_Rong) {
            return;
        }
        bconnecting_Rong = true;
        PrefsUtil.putLong2(mappContext, "connecting_Rong_time", cur);
        Log.d("FirstPageActivity", "connect_RongIM  token=" + rc_token);
        // Success and error both clear the busy flag, mark the connection as finished and send the
        // local finish broadcast. The automatic login in localBr therefore runs after either
        // outcome.
        RongIM.connect(rc_token,
                new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        long cc = System.currentTimeMillis();
                        PrefsUtil.putLong2(mappContext, "rong_connect_time", cc);
                        Log.d("FirstPageActivity", "--onSuccess---" + s);
                        bconnecting_Rong = false;
                        bconnect_finish_Rong = true;
                        Intent intent = new Intent();
                        intent.setAction("com.brirobex.ceolesson.rong.finish");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode e) {
                        Log.d("FirstPageActivity", "-onTokenIncorrect");
                        bconnecting_Rong = false;
                        bconnecting_Rong = false;
                        bconnect_finish_Rong = true;
                        Log.d("FirstPageActivity", "--onError" + e);
                        Intent intent = new Intent();
                        intent.setAction("com.brirobex.ceolesson.rong.finish");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                    }
                });
    }

    public void offLineDialog() {
        // Changes the exit animation setting before opening the offline notice with no transition,
        // and puts it back 500 ms later.
        setoutanimation(1);
        startActivity(new Intent(this.mContext, OffLineDialogActivity.class));
        overridePendingTransition(R.anim.none, R.anim.none);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setoutanimation(0);
            }
        }, 500);
    }

    private void getPushMessage(Intent intent) {
        // Only URIs with the "rong" scheme are handled. The JSON is read from the "options" extra
        // of the current getIntent(), not from the parameter, so onNewIntent calls setIntent
        // before this runs.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            String  pushContent = intent.getData().getQueryParameter("pushContent");
            String  pushId = intent.getData().getQueryParameter("pushId");
            String  extraX = intent.getData().getQueryParameter("extra");
            String  extraStr = intent.getStringExtra("extra");
            String options =  getIntent().getStringExtra("options");
            Log.d("Pushclick", "content"+pushContent+"mlp --options2:"+intent.getData().getQueryParameter("options")+"--options:"+options+"---extra:"+extraX+", extra2="+extraStr);
            try {
                options = BaseUtil.unescapeJava(options);
            }catch (Exception e) {
            }
            // Removes the quotes around nested objects so they parse as JSON. For example,
            // "appData":"{...}" becomes "appData":{...}. An empty result is treated as null, and
            // nothing is opened.
            String jsonstr = options == null ? null : options.replace("\"{", "{").replace("}\"", "}");
            if (isNull(jsonstr)) {
                jsonstr = null;
            }
            if(!isNull(jsonstr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    // 打开应用目的地activity
                    if (jsonObject.has("appData")) {
                        JSONObject appData = jsonObject.getJSONObject("appData");
                        String category = BaseUtil.jsonget_str(appData,"category");
                        String dueVouchersRemind = "due_vouchers_remind";
                        // Both voucher categories open the coupon list. The cash-list and spread
                        // categories open the two ambassador screens. Any other category, or JSON
                        // with no appData, opens nothing.
                        if ("user_vouchers_list".equals(category) || dueVouchersRemind.equals(category)) {
                            startActivity(new Intent(mContext, MyCouponActivity.class));
                        } else if (TextUtils.equals("user_cash_list", category)) {
                            // 代言人_我的奖励字段
                            Intent intent1 = new Intent(mContext, AmbassadorBonusHisActivity.class);
                            startActivity(intent1);
                        } else if (TextUtils.equals("spread_info", category)) {
                            // 代言人
                            Intent intent1 = new Intent(mContext, AmbassadorActivity.class);
                            startActivity(intent1);
                        }
                    }
                } catch (Exception e) {
                    log_e("ee ="+e.toString());
                }
            }
        }
    }

    private void ShowPopDialog(final ShowPopup popData) {
        // Builds the picture popup. A tap on the picture first reports a click (keytype "2") and
        // then routes by type. The close and dismiss callbacks do nothing.
        PushPicDialog pushPicDialog = new PushPicDialog(mContext, popData.getImage());
        pushPicDialog.setOnDialogClickListener(new PushPicDialog.OnDialogClickListener() {
            @Override
            public void dialogClickPicListener() {
                clickPopDialog(popData, "2");
                // type   1 课程    2 专题  3优惠券   4专题
                String type = popData.getType();
                switch (type) {
                    case "1":
                        // Type "1" opens the video detail page when isvideo is "1". Otherwise it
                        // opens the audio detail page, with the play-list origin set to 0 to match
                        // the "start_from" extra.
                        if (TextUtils.equals("1", popData.getIsvideo())) {
                            Intent intent = new Intent(mContext, CourseVideoDetailsActivity.class);
                            intent.putExtra("id", popData.getKeyid());
                            intent.putExtra("title", popData.getName());
                            startActivity(intent);
                        } else {
                            CoursePlayListController.setFrom(0);
                            Intent intent = new Intent(mContext, CourseAudioDetailsActivity.class);
                            intent.putExtra("start_from", 0);
                            intent.putExtra("id", popData.getKeyid());
                            intent.putExtra("title", popData.getName());
                            startActivity(intent);
                        }
                        break;
                    case "2":
                        CommonWebActivity.openSubjectDetails(mContext, popData.getKeyid(), popData.getName());
                        break;
                    case "3":
                        Intent intent = new Intent(mContext, MyCouponActivity.class);
                        startActivity(intent);
                        break;
                    case "4":
                        Intent intent2 = new Intent(mContext, SubjectDetailActivity.class);
                        intent2.putExtra("keyid", popData.getKeyid());
                        intent2.putExtra("frompush", true);
                        startActivity(intent2);
                        break;
                }
            }

            @Override
            public void dialogClickCloseListener() {

            }

            @Override
            public void dialogDissmisListener() {

            }
        });

    }

    /**
     * 浮动条显示
     */
    public void showAudioRoot() {
        // Slides the bar back to its resting position over 600 ms. It does nothing if translationY
        // is already exactly 0.
        float translationY = mAudioRoot.getTranslationY();
        if (0 != translationY) {
            mAudioRoot.animate().setDuration(600L)
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * 浮动条隐藏
     */
    public void hideAudioRoot() {
        // Slides the bar down by its own height over 600 ms. The bar stays visible, only out of
        // view.
        float translationY = mAudioRoot.getTranslationY();
        if (mAudioRoot.getHeight() != translationY) {
            mAudioRoot.animate().setDuration(600L)
                    .translationY(mAudioRoot.getHeight())
                    .setInterpolator(new AccelerateInterpolator());
        }
    }

    public void hideAudioRootNoAnmi() {
        // Hides the bar at once, and only when it is visible. It also clears the fragments' bottom
        // flags but leaves isShowAudio as it is.
        if (mAudioRoot.getVisibility() == View.VISIBLE) {
            mAudioRoot.setVisibility(View.GONE);
            firstPageFragment.isBottomShow = false;
            subjectFragment.isBottomShow = false;
            exploreFragment.isBottomShow = false;
        }
    }

    //浮动条状态控制
    private void audioRootState() {
        // Does nothing on the mine tab. With brief data, it syncs the icon, the close button and
        // isPlaying to the player, and fills the texts only if the title is still empty. Without
        // brief data, it rebuilds everything from the player's course info, if there is any.
        if (mCurrentTabPostion != INDEX_MINE) {
            if (mAudioRecordUtil != null && mCourseBriefData != null) {
                if (mAudioRecordUtil.isPlaying()) {
                    mCourseAudioCloseLl.setVisibility(View.GONE);
                    mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_pause);
                    mCourseBriefData.isPlaying = true;
                } else {
                    mCourseAudioCloseLl.setVisibility(View.VISIBLE);
                    mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_play);
                    mCourseBriefData.isPlaying = false;
                }
                if (mCourseAudioTitleTv.getText().length() == 0) {
                    setAudioInfo();
                }
            } else
                if (mAudioRecordUtil != null && mAudioRecordUtil.getPlayCourseInfo() != null) {
                setAudioInfo();
            }
        }
    }

    //修改浮动条上显示课程信息
    private void setAudioInfo() {
        // Rebuilds the bar from the course the player holds, creating the brief data if needed.
        // isPay is true only for is_pay "1". The bar is made visible except on the mine and radio
        // tabs.
        SchoolCourseInfo playCourseInfo = mAudioRecordUtil.getPlayCourseInfo();
        if (playCourseInfo == null) {
            return;
        }
        if (this.mCourseBriefData == null) {
            this.mCourseBriefData = new CourseBriefData();
        }
        mCourseBriefData.cid = playCourseInfo.getCid();
        mCourseBriefData.sid = playCourseInfo.getSid();
        mCourseBriefData.title = playCourseInfo.getCourse_title();
        mCourseBriefData.doc = playCourseInfo.getCourse_slogan();
        mCourseBriefData.subject_title = playCourseInfo.getSubject_name();
        mCourseBriefData.cover = playCourseInfo.getCourse_cover();
        mCourseBriefData.isPay = playCourseInfo.getIs_pay().equals("1");
        mCourseBriefData.isShow = true;
        mCourseBriefData.isPlaying = mAudioRecordUtil.isPlaying();
        isShowAudio = true;
        if (mCurrentTabPostion != INDEX_MINE && mCurrentTabPostion != INDEX_RADIO) {
            mAudioRoot.setVisibility(View.VISIBLE);
            firstPageFragment.isBottomShow = true;
            subjectFragment.isBottomShow = true;
            exploreFragment.isBottomShow = true;
            showAudioRoot();
        }
        if (mContext != null) {
            if (mAudioRecordUtil.isRadioStation()) {
                mCourseAudioCoverIv.setImageResource(R.drawable.radio_float_cover);
            } else {
                Glide.with(CEOLessonApplication.getmAppContext())
                        .load(playCourseInfo.getCourse_cover())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                        .into(mCourseAudioCoverIv);
            }
        }
        if (!"3".equals(playCourseInfo.getSid())) {
            mCourseAudioTitleTv.setText(playCourseInfo.getCourse_slogan());
            mCourseAudioDocTv.setText(playCourseInfo.getSubject_name());
        } else {
            mCourseAudioTitleTv.setText(playCourseInfo.getCourse_title());
            mCourseAudioDocTv.setText(playCourseInfo.getCourse_slogan());
        }

        if (mAudioRecordUtil.isRadioStation()) {
            mCourseAudioTitleTv.setText(playCourseInfo.getCourse_title());
            mCourseAudioDocTv.setText("CEO频道");
        }

        //设置播放状态
        if (mAudioRecordUtil.isPlaying()) {
            mCourseBriefData.isPlaying = true;
            mCourseAudioCloseLl.setVisibility(View.GONE);
            mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_pause);
            mCourseBriefData.isPlaying = true;
        } else {
            mCourseBriefData.isPlaying = false;
            mCourseAudioCloseLl.setVisibility(View.VISIBLE);
            mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_play);
            mCourseBriefData.isPlaying = false;
        }
    }

    //检查更新
    private void checkupgrade() {
        // Returns early with no init info. An unreadable version name falls back to "1.0". Once
        // the flag check and version comparison pass, a forced update shows the must-update dialog
        // and an optional update shows the skippable one. In both cases, a matching saved download
        // goes straight to install.
        SysInitInfo sysInit = getSysInitInfo();
        if (null == sysInit) {
            return;
        }
        String appversion = "1.0";
        try {
            appversion = AppInfo.getVersionName(mContext);
        } catch (PackageManager.NameNotFoundException e1) {
        }
        String version = sysInit.getSys_last_version();
        String showneedupversion = "showneedupversion";
        // The check runs once per server version. The flag key is, for example,
        // "showneedupversion_2.3.0", and it is set before the version comparison, so later
        // launches skip it even when no update was needed, unless the update is forced.
        boolean isShowNeedUpVersion = PrefsUtil.getBoolean2(mContext, showneedupversion + "_" + version);
        if (isShowNeedUpVersion && !"1".equals(sysInit.getSys_must_update())) {//已经显示过更新提示
            return;
        }
        PrefsUtil.putBoolean2(mContext, showneedupversion + "_" + version, true);

        boolean isNeedUpDate = BaseUtil.isNeedUpDate(appversion, version);
        if (!isNeedUpDate) {
            return;
        }
        String mustupdate = sysInit.getSys_must_update();
        boolean mustupdateb = false;
        if ("1".equals(mustupdate) && isNeedUpDate) {
            mustupdateb = true;
        }
        if (mustupdateb) {//是否强制更新
            UpGrade upgrade = new UpGrade(FirstPageActivity.this);
            String loadversion = PrefsUtil.getString2(mContext, "loadversion");
            // A saved download is reused only when "loadversion" equals the server version and the
            // file still exists. If the file is gone, "loadversion" is set to "1.0.0" so it no
            // longer matches, and the download dialog is shown.
            if (version.equals(loadversion)) {//已经下载过该版本, 取出下载apk
                String appdir = PrefsUtil.getString2(mContext, "saveappdir");
                String appname = PrefsUtil.getString2(mContext, "saveappname");
                File saveapkfile = new File(appdir, appname);
                boolean isexist = saveapkfile.exists();
                if (isexist) {
                } else {
                    PrefsUtil.putString2(mContext, "loadversion", "1.0.0");//已经下载的apk 被删除 重新下载
                }
                if (isexist) {//已下载
                    upgrade.alertmust_2(sysInit.getupdate_log(), sysInit.getpackage_filesize());
                    return;
                }
            }
            upgrade.alertmust(sysInit.getupdate_log(), sysInit.getpackage_filesize(), sysInit.getandroid_update_url());
        } else {//是否提示更新
            if (!isNeedUpDate) return;
            UpGrade upgrade = new UpGrade(FirstPageActivity.this);
            String loadversion = PrefsUtil.getString2(mContext, "loadversion");
            // The optional path finds the saved file through "loadnewversionpath", while the
            // forced path builds it from "saveappdir" and "saveappname".
            if (version.equals(loadversion)) {//已经下载过该版本, 弹出安装对话框
                String savenewpath = PrefsUtil.getString2(mContext, "loadnewversionpath");
                File saveapkfile = new File(savenewpath);
                boolean isexist = saveapkfile.exists();
                if (isexist) {
                } else {
                    PrefsUtil.putString2(mContext, "loadversion", "1.0.0");//已经下载的apk 被删除 重新下载
                }
                if (isexist) {//已下载
                    upgrade.alert3(installisener, cancellisener, getSysInitInfo().getupdate_log(),
                                   sysInit.getpackage_filesize(), sysInit.getandroid_update_url());
                    return;
                }
            }
            upgrade.alert2(cancellisener, getSysInitInfo().getupdate_log(), sysInit.getpackage_filesize()
                    , sysInit.getandroid_update_url(), version);
            UpGrade.isCheckUpGrade = false;
        }
    }

    /**
     * Opens the apk at saveappdir/saveappname with the package-archive MIME type, so the system
     * installer can handle it.
     */
    private DialogInterface.OnClickListener installisener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            String savepath = PrefsUtil.getString2(mContext, "saveappdir");
            String appname = PrefsUtil.getString2(mContext, "saveappname");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(savepath, appname)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        }
    };
    private DialogInterface.OnClickListener cancellisener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes getIntent() return the new intent, which getPushMessage and MobLink
        // read. The flag order matches onCreate, but there is no default, so an intent without
        // flags leaves the tab unchanged.
        super.onNewIntent(intent);
        setIntent(intent);
        mBottomBar.commitFragment();
        MobLink.updateNewIntent(this.getIntent(), this);

        if (intent.getBooleanExtra("isRadioStation", false) && mBottomBar != null) {
            turnToRadioFragment();
        } else if (getIntent() != null && getIntent().getBooleanExtra("index0", false) && mBottomBar != null) {
            mBottomBar.setCurrent(0);//首页
        } else if (intent.getBooleanExtra("isFirst", false) && mBottomBar != null) {
            mBottomBar.setCurrent(INDEX_FIRSTPAGE);//首页
        } else if (intent.getBooleanExtra("isSubject", false) && mBottomBar != null) {
            mBottomBar.setCurrent(INDEX_SUBJECT);//专题
        } else if (intent.getBooleanExtra("isMine", false) && mBottomBar != null) {
            gotoMyinfo();
        } else if (intent.getBooleanExtra("isExplore", false) && mBottomBar != null) {
            mBottomBar.setCurrent(INDEX_EXPLORE);//探索
        }
        getPushMessage(intent);

    }

    private void gotoMyinfo() {
        // Waits 1000 ms before switching to the mine tab or opening the profile screen.
        mBottomBar.postDelayed(() -> gotoMineTab(), 1000);
    }

    private long lastClick = 0L;
    private int allclick = 0;

    private void gotoMineTab() {
        // If INDEX_MINE is not below the bar's child count, the profile opens as a separate
        // screen. For example, with four children and INDEX_MINE 4, MyInfoActivity opens with a
        // bottom-in animation.
        if (INDEX_MINE >= mBottomBar.getChildCount()) {
            startActivity(new Intent(mContext, MyInfoActivity.class));
            overridePendingTransition(R.anim.bottom_in, R.anim.none);
        } else {
            mBottomBar.setCurrent(INDEX_MINE);
        }
    }

    //调试模式下快速连续点击, 弹出tab顺序选择列表
    private void debugModeClick() {
        long curTime = System.currentTimeMillis();
        // A click less than 1 s after the previous one adds 1, and a longer gap resets the count
        // to 0. The count reaches 7 on the eighth rapid click, and it stays at 7 or more as long
        // as the clicks keep coming.
        if (curTime - lastClick < 1000) {
            allclick++;
        } else {
            allclick = 0;
            lastClick = 0L;
        }
        lastClick = curTime;
        // The counter keeps running in every build, but the dialog only opens when Config.isDebug is
        // set.
        if (!Config.isDebug) {
            return;
        }
        if (allclick >= 7) {
            final AlertDialog mDialog = new AlertDialog.Builder(this).create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            List<List<String>> list = new ArrayList<>();
            // Each entry is a pair: a label and an order string. Choosing one writes the order
            // into tabArray and rebuilds the tabs, unless the server's tab_order replaces it in
            // initBottomTab.
            list.add(getItemList("CEO周课，探索，电台，专题", "0,1,2,3"));
            list.add(getItemList("探索，CEO周课，电台，专题", "1,0,2,3"));
            list.add(getItemList("探索，电台，CEO周课，专题", "1,2,0,3"));
            list.add(getItemList("CEO周课，专题，探索，电台", "0,3,1,2"));
            list.add(getItemList("CEO周课，专题，探索，电台, 我的", "0,3,1,2,4"));
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.dialog_style);
            window.setContentView(R.layout.dialog_choose_list);
            RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            BaseQuickAdapter adapter = new ModelAdapter(list);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter itemAdapter, View view, int position) {
                    tabArray = ((ModelAdapter) itemAdapter).getItem(position).get(1);
                    initBottomTab();
                    mDialog.dismiss();
                }
            });
        }
    }

    private List<String> getItemList(String name, String order) {
        // Index 0 holds the label shown by ModelAdapter, and index 1 holds the order string read
        // when an item is chosen.
        List<String> item = new ArrayList<>();
        item.add(name);
        item.add(order);
        return item;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_audio_cover_iv://课程播放点击
            case R.id.course_audio_rl://课程播放点击
                // A radio stream opens the radio sheet. A course opens its detail page as a dialog
                // from the ids in the brief data.
                if (mAudioRecordUtil.isRadioStation()) {
                    startActivity(new Intent(this, RadioDialogActivity.class));
                    overridePendingTransition(R.anim.bottom_in_700, R.anim.none);
                } else {
                    CourseBriefData mCourseBriefData = this.mCourseBriefData;
                    showCourseAudioDialog(mCourseBriefData.cid, mCourseBriefData.title, mCourseBriefData.sid);
                }
                break;
            case R.id.course_audio_play_pause_iv://课程暂停或播放点击
                // The button follows isPlaying. Pausing marks the pause as a user click. Resuming
                // a radio stream restarts the radio play. Resuming a course needs a network, and
                // without one nothing changes.
                if (mCourseBriefData.isPlaying) {
                    mCourseAudioCloseLl.setVisibility(View.VISIBLE);
                    mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_play);
                    mAudioRecordUtil.pausePlayList();
                    mCourseBriefData.isPlaying = false;
                    mAudioRecordUtil.setPauseClick(true);
                } else {
                    if (mAudioRecordUtil.isRadioStation()) {
                        SchoolPlayUtil.getInstance(this).startPlayRadioStation(getToken(),"RadioStation");
                    } else {
                        if (hasNetWork()) {
                            mCourseAudioCloseLl.setVisibility(View.GONE);
                            mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_pause);

                            mAudioRecordUtil.resumePlayList();
                            mCourseBriefData.isPlaying = true;
                        }

                    }
                }
                break;
            case R.id.course_audio_close_ll://关闭课程条点击
                // Closing stops the play list and hides the bar, and isShowAudio becomes false, so
                // later tab changes do not show it again.
                mAudioRecordUtil.stopPlayList();
                mAudioRoot.setVisibility(View.GONE);
                firstPageFragment.isBottomShow = false;
                subjectFragment.isBottomShow = false;
                exploreFragment.isBottomShow = false;
                isShowAudio = false;
                break;
        }
    }

    private void turnToRadioFragment() {
        mBottomBar.setCurrent(INDEX_RADIO);//电台
    }

    private void showCourseAudioDialog(String cid, String title, String sid) {
        // Opens the course detail page in dialog style with the current play state. From API 21,
        // the cover view animates into the new screen as the shared element "audioImg".
        Intent intent = new Intent(this, CourseAudioDetailsActivity.class);
        intent.putExtra("start_from", 0);
        intent.putExtra("id", cid);
        intent.putExtra("sid", sid);
        intent.putExtra("title", title);
        intent.putExtra("isDialogTheme", true);
        intent.putExtra("isEnterPlaying", mCourseBriefData.isPlaying);
        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                    (mContext, findViewById(R.id.course_audio_cover_iv), "audioImg").toBundle());
        } else {
            startActivity(intent);
        }
        overridePendingTransition(R.anim.bottom_in_700, R.anim.none);
    }

    @Override
    public void onAudioPlayStatus(final String msg) {
        // The player may call back off the main thread, so the view changes are posted to the UI
        // thread. The five listed messages mean playing, and any other string means paused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg.equals("start") || msg.equals("resume") || msg.equals("play")
                        || msg.equals("firstStart") || msg.equals("onSeekComplete")) {
                    mCourseAudioCloseLl.setVisibility(View.GONE);
                    mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_pause);
                    if (mCourseBriefData != null) {
                        mCourseBriefData.isPlaying = true;
                    }
                } else {
                    mCourseAudioCloseLl.setVisibility(View.VISIBLE);
                    mCourseAudioPlayPauseIv.setImageResource(R.drawable.ic_course_audio_play);
                    if (mCourseBriefData != null) {
                        mCourseBriefData.isPlaying = false;
                    }
                }
            }
        });
    }

    @Override
    public void onAudioPlayClose(final boolean isManpower) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a manual close hides the bar and clears isShowAudio. Other closes leave the
                // bar as it is.
                if (isManpower) {
                    mAudioRoot.setVisibility(View.GONE);
                    firstPageFragment.isBottomShow = false;
                    subjectFragment.isBottomShow = false;
                    exploreFragment.isBottomShow = false;
                    isShowAudio = false;
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Kicked offline by another client shows the offline notice. Connected does nothing. Every
        // other status schedules a delayed reconnect. The bar state is refreshed afterwards in
        // each case.
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            offLineDialog();
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
            connect_RongIM_Delay();
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            connect_RongIM_Delay();
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
        } else {
            connect_RongIM_Delay();
        }
        log_w("onResumed connectionStatus =" + connectionStatus);

        //刷新浮动条状态
        audioRootState();
    }

    /**
     * 延时链接融云
     */
    private void connect_RongIM_Delay() {
        // Needs a logged-in user. It logs out first unless a connect is in progress, then
        // reconnects after 1.3 s with the token read again at that time. The 60-second guard in
        // connect_RongIM can still skip the reconnect.
        User user_2 = getUser_2();
        if (user_2 == null) {
            return;
        }
        if (!bconnecting_Rong) {
            RongIMClient.getInstance().logout();
        }
        mBottomBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                String rc_token = getUser_2().getRc_token();
                connect_RongIM(rc_token);
            }
        }, 1300);
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        // Receives the scene restored by MobLink. A scene whose text is empty is ignored.
        // Otherwise its parameter map goes to the same detail routing as the sticky scheme event,
        // using the application context.
        if (scene != null) {
            String s = scene.toString();
            log_w("mlp scene" + scene.getPath() + "| params=>" + scene.getParams());
            // 处理页面地址路径
            if (isNull(s)) {
                log_w("mlp onReturnSceneData isNull");
                return;
            }
            HashMap<String, Object> params = scene.getParams();
            if (params != null) {
                UmPushSkipUtil.onMobLinkSchemeToDetails(getApplicationContext(), params);
            }


        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTipPostEvent(ADEntity entity) {
        // Routes only clicked ads. The sticky event is then removed, so a later registration does
        // not deliver it again.
        if (entity.isClick()) {
            ADSkipUtil.fromPushToDetails(this, entity);
        }
        EventBus.getDefault().removeStickyEvent(entity);
    }

    /**
     * 动态注册网络监听绑定
     */
    private void initReceiver() {
        // The system network receiver gets ethernet, connectivity and Wi-Fi actions. The local
        // receiver gets only the IM-finish action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED"); //监听以太网状态改变
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);  //监听wifi的打开与关闭，与wifi的连接无关
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);  //监听wifi的连接状态即是否连上了一个有效无线路由
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.registerReceiver(netReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirobex.ceolesson.rong.finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(localBr, filter);
    }

    /**
     * 华为设置角标数字
     *
     * @param number
     */
    public void setHuaweiNumber(int number) {
        try {
            // Sets the app icon badge count through a launcher content-provider call, passing the
            // package, the launcher activity class and the number. Any failure, such as the
            // provider being absent, is ignored.
            Bundle extra = new Bundle();
            extra.putString("package", getPackageName());
            extra.putString("class", StartActivity.class.getName());
            extra.putInt("badgenumber", number);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (Exception e) {
        }
    }

    //注销耳机监听
    private void unregisterMediaButtonReceiver() {
        mAudioManager.unregisterMediaButtonEventReceiver(mComponent);
        mComponent = null;
        mAudioManager = null;
    }

    //注册监听，监听耳机线控按键
    private void registerMediaButtonEventReceiver() {
        // 注册监听按键的广播
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The media-button component points at MediaButtonReceiver in this package. It is
        // registered in onCreate and released in onDestroy.
        mComponent = new ComponentName(getPackageName(),
                MediaButtonReceiver.class.getName());

        mAudioManager.registerMediaButtonEventReceiver(mComponent);
    }

    public void showTipIV() {//显示 最新CEO课程 小 tip
        LogUtil.debug("last_ceo_id_show", PrefsUtil.getString2(getApplicationContext(), "last_ceo_id_show"));
        LogUtil.debug("last_ceo_id_get", PrefsUtil.getString2(getApplicationContext(), "last_ceo_id_get"));
        // The tip shows when the id last shown differs from the id last fetched. TextUtils.equals
        // treats two nulls as equal, so with neither id stored the tip stays hidden.
        boolean isShow = !TextUtils.equals(PrefsUtil.getString2(getApplicationContext(), "last_ceo_id_show"),
                                           PrefsUtil.getString2(getApplicationContext(), "last_ceo_id_get"));

        // 展示tip
        mBottomBar.showTipIv(INDEX_FIRSTPAGE, isShow);
    }

    /*
    *  调用  获取用户弹窗提醒  接口
    * */
    public void getPopup() {
        // Requests the user popup with device type "2". Each popup id is shown at most once per
        // user: the id is saved under "popupId" plus the user id before showing. If the activity
        // is already destroyed, the id is still saved and the popup never appears. A display
        // report (keytype "1") follows.
        final String url = addSysWebService("other/api/getPopup");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("device_type", "2");
        params.put("appfrom", "CEO");
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult r = (NewResult) response;
                ShowPopup showPopup = (ShowPopup) r.getData();
                try {
                    if (showPopup != null) {
                        if (!TextUtils.equals(PrefsUtil.getString2(mContext, "popupId" + getUser_2().getId()), showPopup.getId())) {
                            PrefsUtil.putString2(mContext, "popupId" + getUser_2().getId(), showPopup.getId());
                            if (!isDestroyed) {
                                // 显示弹窗
                                ShowPopDialog(showPopup);
                                clickPopDialog(showPopup, "1");
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject bulk) throws ParseException2 {
                NewResult r = new NewResult(bulk, ShowPopup.class);
                return r;
            }

            @Override
            public void onAfter() {

            }
        });
    }

    //弹出框  展示或点击  统计
    private void clickPopDialog(ShowPopup showPopup, String dialogType) {
        // Reports a popup event: keytype "1" for a display and "2" for a click. The response is
        // ignored.
        final String url = addSysWebService("other/api/countPopup");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("keytype", dialogType);//   1 展示 2点击
        params.put("id", showPopup.getId());
        params.put("appfrom", "CEO");
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject bulk) throws ParseException2 {
                NewResult r = new NewResult(bulk, String.class);
                return r;
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Runs first in the start-up chain. Any non-null coupon list, even an empty one, opens the
     * coupon dialog after 1.5 s and skips the popup request. A null list requests the popup
     * instead.
     */
    private void showNewerCouponDialog() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        getDataFromServer(addSysWebService("other/api/getVouchersNewly"), params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult r = (NewResult) response;
                List<CouponEntity> list = (List<CouponEntity>) r.getDatas();
                if (list != null) {
                    new Handler().postDelayed(() -> showCouponDialog(list), 1500);
                } else {
                    //获取弹窗
                    getPopup();
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject bulk) throws ParseException2 {
                NewResult r = new NewResult(bulk, CouponEntity.class);
                return r;
            }

            @Override
            public void onAfter() {

            }
        });

    }

    private void showCouponDialog(List<CouponEntity> list) {
        try {
            // Shows the coupon list in a dialog fragment. An exception while showing is printed
            // and the dialog is skipped.
            CEODialogFragmentNew ceoDialogFragmentNew = new CEODialogFragmentNew(list);
            ceoDialogFragmentNew.show(getSupportFragmentManager(), "CEODialogFragmentNew");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新CEO课发布
     */
    private void getLastCEOPosition() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        // Saves the newest course id as "last_ceo_id_get" and refreshes the tab tip. A missing or
        // unexpected payload throws inside the try and is ignored.
        getDataFromServer(addSysWebService("other/api/getLastCourse"), params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                try {
                    NewResult r = (NewResult) response;
                    WriterInfo data = (WriterInfo) r.getData();
                    PrefsUtil.putString2(FirstPageActivity.this.getApplicationContext(), "last_ceo_id_get", data.getId());
                    showTipIV();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject bulk) throws ParseException2 {
                NewResult r = new NewResult(bulk, WriterInfo.class);
                return r;
            }

            @Override
            public void onAfter() {

            }
        });


    }

    /**
     * 未开启通知时按次数间隔提示开启推送通知
     */
    public boolean showDialogWithNotify() {
        // Each call with notifications disabled raises a saved counter by 1 and prompts when the
        // reduced value is 1. That happens at counts 1, 6 and 11, then 16, 26 and so on up to 66,
        // then 76, 96, 116. While notifications are enabled, the counter does not change. The
        // method returns the enabled state.
        boolean needNO = NotificationManagerCompat.from(FirstPageActivity.this).areNotificationsEnabled();
        if (!needNO) {
            int t = PrefsUtil.getIntOrDefault(FirstPageActivity.this, "numberOfTimes", 0);
            int numberOfTimes = t + 1;
            PrefsUtil.putInt2(FirstPageActivity.this, "numberOfTimes", numberOfTimes);
            //小于15次 五次一循环
            int number;
            if (numberOfTimes <= 15) {
                number = numberOfTimes % 5;
            } else if (numberOfTimes <= 75) {
                numberOfTimes -= 15;
                number = numberOfTimes % 10;
            } else {
                numberOfTimes -= 75;
                number = numberOfTimes % 20;
            }

            log_i("--------numberOfTimes:" + t + " --openTimes:" + numberOfTimes + " --number:" + number);
            if (number == 1) {
                new AlertDialog.Builder(FirstPageActivity.this)
                        .setTitle("开启推送通知")
                        .setMessage("第一时间获取课程或专题动态")
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent localIntent = new Intent();
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(localIntent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        }).create().show();
            }

        }
        return needNO;
    }

    /**
     * 调试用tab顺序列表适配器
     */
    public class ModelAdapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {

        public ModelAdapter(@Nullable List<List<String>> data) {
            // Reuses the audio-rate dialog row layout, and only the label at index 0 is bound,
            // into rate_tv.
            super(R.layout.item_audio_rate_dialog, data);
        }

        @Override
        public void convert(BaseViewHolder helper, List<String> item) {
            helper.setText(R.id.rate_tv, item.get(0));
        }

    }
}
