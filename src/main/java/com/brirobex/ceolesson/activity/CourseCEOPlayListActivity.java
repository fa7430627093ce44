/*
 * Shows a CEO course playlist grouped by year. On create it requests the list of years, builds a
 * horizontal year selector with the playing course's year preselected, and then requests that
 * year's courses. A course response is applied only if its task description matches the year
 * selected at that moment. The loaded SubjectDetailsData is kept in mData and reused by the
 * resume, EventBus, RxManager and order-toggle handlers, which each re-read the shared player's
 * current id so the adapter can mark the playing row. Tapping a course records its position in
 * CoursePlayListController, finishes this screen and opens the video or audio details page.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.CoursePlayListAdapter;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.entity.YearsEntity;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

// CEO 播放列表详情页
public class CourseCEOPlayListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRootRl;
    private TextView mCloseTv;
    private TextView mTitleTv;
    private TextView mSwitchOrderTv;
    private RecyclerView mRv;
    private CoursePlayListAdapter mAdapter;
    private RxManager mRxManager;
    private SubjectDetailsData mData;

    /**
     * Order mode: -1 means no order chosen yet, 1 means the list is shown reversed (label "倒序")
     * and 0 means server order (label "正序"). Both the toggle click and each new course load read
     * this value.
     */
    private int isPositiveSequence = -1;
    /**
     * Id reported by the shared player, pushed into the adapter so it can highlight the playing
     * course; it is re-read before each re-render.
     */
    private String currentPlayId = "";
    private SchoolPlayUtil mAudioPlayUtil;
    private RecyclerView yearsListView;
    /**
     * Subject id from the launching intent; it is used only to drop audio events that belong to
     * another subject.
     */
    private String sid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because initData writes mTitleTv, and the request
        // callbacks use yearsListView, mAdapter and mAudioPlayUtil found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_ceo_play_list);
        mRxManager = new RxManager();
        initView();
        initData();
        initListener();
        // Registers for RadioEventBean delivery to OnAudioPlayEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mRootRl = (RelativeLayout) findViewById(R.id.root_rl);
        mCloseTv = (TextView) findViewById(R.id.close_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSwitchOrderTv = (TextView) findViewById(R.id.switch_order_tv);
        // The order toggle starts disabled and hidden; the course success handler enables it once
        // a year's list has been loaded.
        mSwitchOrderTv.setEnabled(false);
        mSwitchOrderTv.setFocusable(false);
        mSwitchOrderTv.setVisibility(View.GONE);
        mRv = (RecyclerView) findViewById(R.id.course_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CoursePlayListAdapter(this);
        mRv.setAdapter(mAdapter);

        // Shared player obtained with the application context; its current id is read here so the
        // first render can already mark the playing course.
        mAudioPlayUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());// 音频播放器
        currentPlayId = mAudioPlayUtil.getCurrentId();
        mAdapter.setAudio_id(currentPlayId);

        yearsListView = (RecyclerView) findViewById(R.id.yearsList);

    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        sid = getIntent().getStringExtra("sid");
        // Starts the request chain: years first, then the courses of whichever year ends up
        // selected.
        getCEOYearsData();// 请求数据
    }

    private void initListener() {
        mRootRl.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
        mSwitchOrderTv.setOnClickListener(this);
        // The adapter reports whether the tapped item is a video or an audio course, and that
        // choice decides which details page opens.
        mAdapter.setOnItemClickListener((bean, position, isVideo, isAudio) -> {
            openCourseDetails(bean, position, isVideo, isAudio);
        });
        // RxManager subscriptions are keyed by event name and are released by mRxManager.clear()
        // in onDestroy.
        mRxManager.on("event_course_audio", (v) -> {
            onCourseAudioEvent(v);
        });
        // A tap on the empty view retries only when needfresh is visible, which the years
        // request's failure handlers set.
        findViewById(R.id.no_data_view).setOnClickListener(v -> {
            onRetryClick(v);
        });
        // After a reconnect the whole chain reloads, starting from the years request.
        mRxManager.on("event_network_reconnect", (v) -> {
            onNetworkReconnect(v);
        });
    }

    @Override
    public void findView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void getExras() {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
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
    public void onBackPressed() {
        // Close and root taps also come through here, so every exit uses the bottom-out animation.
        finish();
        overridePendingTransition(R.anim.none, R.anim.bottom_out);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only after a year's courses have loaded and while the player reports a
        // non-empty id. It re-applies the pay flag and playing id, re-renders the whole list, then
        // scrolls to the playing row.
        if (mAdapter != null && mData != null) {
            String id = mAudioPlayUtil.getCurrentId();
            if (id != null && !TextUtils.isEmpty(id)) {
                mAdapter.setPay(TextUtils.equals("1", mData.getIs_pay()));
                currentPlayId = mAudioPlayUtil.getCurrentId();
                mAdapter.setAudio_id(currentPlayId);
                mAdapter.setNewData(mData.getCourse_list());
                scrollToCoursePosition();
            }
        }
        // On API 23 and lower, the playing indicator's background AnimationDrawable is started by
        // hand on each resume.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            ImageView playing_iv = (ImageView) findViewById(R.id.playing_iv);
            AnimationDrawable animationDrawable1 = (AnimationDrawable) playing_iv.getBackground();
            animationDrawable1.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_order_tv:
                // The toggle does nothing until courses are loaded, and nothing when the list is
                // empty.
                if (mData == null || mData.getCourse_list().isEmpty()) {
                    return;
                }
                currentPlayId = mAudioPlayUtil.getCurrentId();
                mAdapter.setAudio_id(currentPlayId);
                // Reversal happens in place on mData's list, so later re-renders in onResume and
                // the event handlers show the new order. After it, the playing course's index is
                // searched in the reversed list. With 5 courses and the playing one at index 1, it
                // moves to 5-1-1 = 3, and 3 goes to CoursePlayListController. If the id is not
                // found, the position stays 0.
                Collections.reverse(mData.getCourse_list());
                int position = 0;
                for (int i = 0; i < mData.getCourse_list().size(); i++) {
                    if (mData.getCourse_list().get(i).getCid().equals(currentPlayId)) {
                        position = i;
                        break;
                    }
                }
                CoursePlayListController.setPosition(position);
                mAdapter.setNewData(mData.getCourse_list());
                scrollToCoursePosition();

                // Transitions are -1 to 1, 1 to 0 and 0 to 1. The first tap from the unset state
                // therefore behaves like a switch to reversed.
                if (isPositiveSequence == 0) {// 正序
                    isPositiveSequence = 1;
                    mSwitchOrderTv.setText("倒序");
                    mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            mContext.getResources().getDrawable(R.drawable.ic_switch_order_up), null);
                } else if (isPositiveSequence == 1) {// 倒序
                    isPositiveSequence = 0;
                    mSwitchOrderTv.setText("正序");
                    mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            mContext.getResources().getDrawable(R.drawable.ic_switch_order_down), null);
                } else {// 默认倒序
                    isPositiveSequence = 1;
                    mSwitchOrderTv.setText("倒序");
                    mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            mContext.getResources().getDrawable(R.drawable.ic_switch_order_up), null);
                }
                break;
            case R.id.close_tv:
            case R.id.root_rl:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAudioPlayEvent(RadioEventBean event) {
        // Events with status "1" are ignored; any other status re-reads the playing id and
        // re-renders the current list.
        if ("1".equals(event.status)) {
            return;
        }
        currentPlayId = mAudioPlayUtil.getCurrentId();
        mAdapter.setAudio_id(currentPlayId);
        if (mData != null && mAdapter != null) {
            mAdapter.setNewData(mData.getCourse_list());
        }
    }

    @Override
    public void setStatusBar() {
        // On API 23 and above the status bar becomes transparent with dark icons; older versions
        // use the base class behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int flags = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            super.setStatusBar();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing and nulling the RxManager drops the course-audio and reconnect subscriptions
        // before the activity goes away.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void onCourseAudioEvent(Object v) {
        // Several checks must pass: the payload is a CourseBriefData, a course list is loaded, the
        // event carries a non-empty cid, and its sid matches this page's sid. TextUtils.equals
        // treats two nulls as equal, so a null sid on both sides also passes.
        if (!(v instanceof CourseBriefData)) {
            return;
        }
        CourseBriefData data = (CourseBriefData) v;
        if (mAdapter == null || mData == null) {
            return;
        }
        String uid = data.cid;
        if (uid == null || TextUtils.isEmpty(uid)) {
            return;
        }
        //过滤同一个CEO需要判断id
        String sid1 = data.sid;
        if (!TextUtils.equals(sid, sid1)) {
            return;
        }
        // The pay flag comes from the event here rather than from mData, and the playing id is
        // taken from the event instead of the player.
        mAdapter.setPay(data.isPay);
        currentPlayId = uid;
        mAdapter.setAudio_id(currentPlayId);
        mAdapter.setNewData(mData.getCourse_list());
    }

    /**
     * 网络错误，点击重试
     *
     * @param v
     */
    private void onRetryClick(View v) {
        View needView = findViewById(R.id.needfresh);
        // needfresh becomes visible only after the years request fails, so a tap on an empty
        // course list does not reload.
        if (needView.getVisibility() == View.VISIBLE) {
            initData();
        }
    }

    /**
     * 打开详情页
     *
     * @param bean
     * @param position
     * @param isVideo
     * @param isAudio
     */
    private void openCourseDetails(SubjectDetailsData.CourseListBean bean, int position, boolean isVideo, boolean isAudio) {
        // The controller receives the tapped position and a source value of 0 before the details
        // page starts.
        CoursePlayListController.setPosition(position);
        CoursePlayListController.setFrom(0);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isVideo) {// 视频
            // Before a video page opens, the playlist audio is paused and then stopped. The audio
            // branch keeps playback running and only scrolls to the playing row.
            mAudioPlayUtil.pausePlayList();// 切换页面先暂停音频
            mAudioPlayUtil.stopPlayList();
            intent.setClass(this, CourseVideoDetailsActivity.class);
            intent.putExtra("id", bean.getCid());
            intent.putExtra("title", bean.getCourse_slogan());// 课程名称
            intent.putExtra("sid", mData.getSid());// 专题id
        } else if (isAudio) {// 音频
            scrollToCoursePosition();
            intent.setClass(this, CourseAudioDetailsActivity.class);
            intent.putExtra("id", bean.getCid());
            intent.putExtra("title", bean.getCourse_slogan());// 课程名称
            intent.putExtra("sid", mData.getSid());// 专题id
        }
        // This page finishes with no animation before the details page starts, so it is not left
        // on the back stack underneath.
        finish();
        overridePendingTransition(R.anim.none, R.anim.none);
        this.startActivity(intent);
    }

    /**
     * 网络重连后重新加载数据
     *
     * @param v
     */
    private void onNetworkReconnect(Object v) {
        initData();
    }

    /**
     * 跳转到当前播放的课程
     */
    private void scrollToPlayingItem() {
        // The playing course's year is compared with the year selected in the year list. If they
        // are the same, the list scrolls to the adapter's play position; otherwise it goes to the
        // top. The cast needs the YearAdapter, which is set before any course request is made.
        String year = mAudioPlayUtil.getCurrentData().getYear();
        String viewYear = ((YearAdapter) yearsListView.getAdapter()).getSelYear();
        int pos = TextUtils.equals(year, viewYear) ? mAdapter.getPlayPisition() : 0;
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRv.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(pos, 0);
    }

    /**
     * 刷新调用 scrollToPlayingItem()
     */
    private void scrollToCoursePosition() {
        // Posting defers the scroll until the RecyclerView has processed the data just passed to
        // setNewData.
        mRv.post(() -> {
            scrollToPlayingItem();
        });
    }

    /**
     * Shows the empty view and five title/sum placeholder pairs while the order placeholder stays
     * hidden. It is called before each years request.
     */
    private void showAlltemp() {
        findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);

        findViewById(R.id.temp_title_view).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_order_view).setVisibility(View.GONE);// 注：默认隐藏排序

        findViewById(R.id.temp_title1).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_sum1).setVisibility(View.VISIBLE);

        findViewById(R.id.temp_title2).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_sum2).setVisibility(View.VISIBLE);

        findViewById(R.id.temp_title3).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_sum3).setVisibility(View.VISIBLE);

        findViewById(R.id.temp_title4).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_sum4).setVisibility(View.VISIBLE);


        findViewById(R.id.temp_title5).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_sum5).setVisibility(View.VISIBLE);

    }

    /**
     * Hides every placeholder but leaves no_data_view untouched, so each caller decides whether
     * the empty view stays.
     */
    private void hideAlltemp() {
        findViewById(R.id.temp_title_view).setVisibility(View.GONE);
        findViewById(R.id.temp_order_view).setVisibility(View.GONE);// 注：默认隐藏排序

        findViewById(R.id.temp_title1).setVisibility(View.GONE);
        findViewById(R.id.temp_sum1).setVisibility(View.GONE);

        findViewById(R.id.temp_title2).setVisibility(View.GONE);
        findViewById(R.id.temp_sum2).setVisibility(View.GONE);

        findViewById(R.id.temp_title3).setVisibility(View.GONE);
        findViewById(R.id.temp_sum3).setVisibility(View.GONE);

        findViewById(R.id.temp_title4).setVisibility(View.GONE);
        findViewById(R.id.temp_sum4).setVisibility(View.GONE);


        findViewById(R.id.temp_title5).setVisibility(View.GONE);
        findViewById(R.id.temp_sum5).setVisibility(View.GONE);

    }

    /**
     * Requests the comma-separated list of years for the CEO app, then chains into the course
     * request for the selected year.
     */
    private void getCEOYearsData() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("deviceType", "2");
        getDataFromServer("https://courses.example:8084/other/api/getCeoYears", params, new RequestCallback() {
            @Override
            public void onBefore() {
                //每次刷新数据需要清除底部标志
                findViewById(R.id.netErrorView).setVisibility(View.GONE);
                findViewById(R.id.needfresh).setVisibility(View.GONE);
                showAlltemp();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // Both failure handlers show the error view and needfresh, which re-arms the retry
                // tap on the empty view.
                hideAlltemp();
                findViewById(R.id.netErrorView).setVisibility(View.VISIBLE);
                findViewById(R.id.needfresh).setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                hideAlltemp();
                findViewById(R.id.netErrorView).setVisibility(View.VISIBLE);
                findViewById(R.id.needfresh).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<YearsEntity> result = (NewResult<YearsEntity>) response;
                YearsEntity years = result.getData();
                if (years != null) {
                    YearAdapter yearAdapter = new YearAdapter();
                    // The years string is split on commas, so "A,B,C" becomes three items; the
                    // adapter selects index 0 by default.
                    yearAdapter.setNewData(Arrays.asList(years.getYears().split(",")));
                    yearsListView.setAdapter(yearAdapter);
                    yearsListView.setLayoutManager(new LinearLayoutManager(mappContext, LinearLayoutManager.HORIZONTAL, false));
                    yearsListView.setVisibility(View.VISIBLE);
                    // If the playing course's year is found in the list, it is preselected and
                    // scrolled into view. Any exception here leaves index 0 selected, and the
                    // course load below still runs.
                    try {
                        String currentYear = mAudioPlayUtil.getCurrentData().getYear();
                        for (int i = 0; i < yearAdapter.getData().size(); i++) {
                            if (TextUtils.equals(currentYear, yearAdapter.getData().get(i))) {
                                yearAdapter.setSelect(i);
                                break;
                            }
                        }
                        yearsListView.scrollToPosition(yearAdapter.getSel());
                    } catch (Exception e) {

                    }
                    // Posted after the adapter and layout manager are set, so getSelYear reads the
                    // final selection.
                    yearsListView.post(() -> {
                        loadSelectedYearCourses(yearAdapter);
                    });

                    yearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            YearAdapter adapterNew = (YearAdapter) adapter;
                            // The selection is updated before the request because the course
                            // success handler rejects responses whose description differs from the
                            // selected year.
                            adapterNew.setSelect(position);
                            getListdataYear(adapterNew.getItem(position));
                        }
                    });

                }
            }

            // 加载选中年份的课程
            private void loadSelectedYearCourses(YearAdapter yearAdapter) {
                String years = yearAdapter.getSelYear();
                getListdataYear(years);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject response) throws ParseException2 {
                return new NewResult<>(response, YearsEntity.class);
            }
        });
    }

    /**
     * Requests one year's courses. The success handler compares task.getDescription() with the
     * year selected at response time, so a response for a year tapped earlier is dropped.
     */
    private void getListdataYear(String year) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("year", year);
        params.put("deviceType", "2");
        getDataFromServer("https://courses.example:8084/other/api/getCeoCoursesByYears", params, year, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                hideAlltemp();
                // On failure the placeholders are hidden. The empty view is hidden only when the
                // adapter already has rows, so an empty list keeps it on screen.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                } else {
                    findViewById(R.id.no_data_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetFailure(HttpTask task) {
                hideAlltemp();
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                } else {
                    findViewById(R.id.no_data_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<SubjectDetailsData> result = (NewResult<SubjectDetailsData>) response;
                SubjectDetailsData data = result.getData();
                String description = task.getDescription();
                String selYear = ((YearAdapter) yearsListView.getAdapter()).getSelYear();
                //用于判断取出哪一年的数据
                if (!TextUtils.equals(description, selYear)) {
                    return;
                }
                if (data != null) {
                    try {
                        // A user who has not bought the whole subject but is a VIP is treated as
                        // paid by setting is_pay to "1" locally. If this check throws, the stack
                        // trace is printed and the data is still used.
                        if (!TextUtils.equals("1", data.getIs_pay())) {//这个用户默认是未购买过整个CEO
                            if (getUser_2().getIs_vip() == 1) {//如果是VIP用户则进行默认购买
                                data.setIs_pay("1");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mData = data;
                    // Fresh data comes in server order, so it is reversed when the mode is 1;
                    // switching years then keeps the chosen order. Mode -1 leaves both the list
                    // and the label unchanged.
                    if (isPositiveSequence == 1) {// 倒序
                        Collections.reverse(mData.getCourse_list());
                        mSwitchOrderTv.setText("倒序");
                        mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, mContext.getResources().getDrawable(R.drawable.ic_switch_order_up), null);
                    } else if (isPositiveSequence == 0) {// 正序
                        mSwitchOrderTv.setText("正序");
                        mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, mContext.getResources().getDrawable(R.drawable.ic_switch_order_down), null);
                    }

                    // The toggle becomes usable only once real course data is present.
                    mSwitchOrderTv.setEnabled(true);
                    mSwitchOrderTv.setFocusable(true);
                    mAdapter.setPay(TextUtils.equals("1", mData.getIs_pay()));
                    currentPlayId = mAudioPlayUtil.getCurrentId();
                    mAdapter.setAudio_id(currentPlayId);
                    mAdapter.setNewData(mData.getCourse_list());
                    scrollToCoursePosition();

                }
                // Placeholders and the empty view are hidden after every accepted response,
                // including one with null data.
                hideAlltemp();
                findViewById(R.id.no_data_view).setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject response) throws ParseException2 {
                return new NewResult<>(response, SubjectDetailsData.class);
            }
        });
    }


    /**
     * Year selector adapter holding the selected index. setSelect rebinds every row so that
     * convert can move the selected state.
     */
    public class YearAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private int sel;

        public YearAdapter() {
            super(R.layout.item_list_ceo_years_);
            // Index 0 is selected by default, so getSelYear returns the first year until a year is
            // matched or tapped.
            sel = 0;//默认选中第一个年份
        }

        public int getSel() {
            return sel;
        }

        public String getSelYear() {
            return getItem(sel);
        }

        public void setSelect(int position) {
            sel = position;
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.year_view, item);
            // Each row's selected state comes from comparing sel with the row's adapter position,
            // applied to the text, model and layout views together.
            helper.getView(R.id.year_view).setSelected(sel == helper.getAdapterPosition());
            helper.getView(R.id.year_model).setSelected(sel == helper.getAdapterPosition());
            helper.getView(R.id.year_layout).setSelected(sel == helper.getAdapterPosition());
        }
    }
}
