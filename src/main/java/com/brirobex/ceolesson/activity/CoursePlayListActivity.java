/*
 * Shows the course list of one subject, whose id arrives as the "sid" extra, and marks the item
 * whose id matches the shared audio player's current id. onCreate runs initView, then initData,
 * then initListener. initData reads the subject's saved order and requests the list. onSuccess
 * stores it in mData, reverses it when the saved order is 1, and binds it. The order button
 * reverses mData's list in place and saves it with CoursePlayListController. Player changes arrive
 * through RxManager, EventBus and onResume, and each one rebinds the same list. Tapping an item
 * saves the list and position, closes this screen and opens a video or audio details screen.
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

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.CoursePlayListAdapter;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;

import java.util.Collections;
import java.util.HashMap;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.core.exception.ParseException2;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 课程播放列表页面
 */
public class CoursePlayListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRv;
    private RxManager mRxManager;
    private RelativeLayout mRootRl;
    private TextView mCloseTv;
    private TextView mTitleTv;
    private TextView mSwitchOrderTv;
    private CoursePlayListAdapter mAdapter;
    private SubjectDetailsData mData;
    /**
     * Holds -1 until initData replaces it with the stored order for this sid. On load, any value
     * other than 0 or 1 keeps the server order and saves nothing. The order button treats such a
     * value like 0 and switches to 1.
     */
    private int isPositiveSequence = -1;//1 为倒序，0 为正序
    /**
     * Cid the adapter highlights. It is usually re-read from the player before each rebind, but
     * onCourseAudioChanged takes it from the event instead.
     */
    private String currentPlayId = "";
    private SchoolPlayUtil mAudioPlayUtil;
    /**
     * Subject id from the intent. It is used for the request, for the saved-order lookup, and to
     * ignore course-audio events from other subjects.
     */
    private String sid;

    @Override
    public void setStatusBar() {
        // From API 23 the status bar is transparent and its icons are dark; older versions use the
        // base class behaviour.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // 状态栏字体置为深色
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(setStatusBarDarkFont(flag, true));
        } else {
            super.setStatusBar();
        }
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

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void findView() {

    }

    @Override
    public void getExras() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates the views and adapter that initData and the request
        // callbacks write to, and initListener registers on mAdapter. The EventBus registration is
        // undone in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play_list);
        mRxManager = new RxManager();
        initView();
        initData();
        initListener();
        EventBus.getDefault().register(this);
    }


    /**
     * Sets up clicks, plus two RxManager subscriptions: course-audio changes and network
     * reconnects, which reload the data. mRxManager.clear() drops both in onDestroy.
     */
    private void initListener() {
        mRootRl.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
        mSwitchOrderTv.setOnClickListener(this);
        // The adapter reports the tapped bean, its position, and whether it opens as video or as
        // audio.
        mAdapter.setOnItemClickListener((bean, position, isVideo, isAudio) -> {
            openCourseDetails(bean, position, isVideo, isAudio);
        });
        //处理订阅事件
        mRxManager.on("event_course_audio", o -> onCourseAudioChanged(o));
        findViewById(R.id.no_data_view).setOnClickListener(view -> onRetryClick(view));
        // 处理订阅事件
        mRxManager.on("event_network_reconnect", o -> onNetworkReconnected(o));
    }

    /**
     * Ignores the event when it is not a CourseBriefData, when nothing has loaded yet, when the
     * cid is empty, or when it belongs to another subject. Otherwise it takes the pay flag and
     * highlighted cid from the event and rebinds the unchanged list.
     */
    private void onCourseAudioChanged(Object o) {
        if (o instanceof CourseBriefData) {
            CourseBriefData data = (CourseBriefData) o;
            if (mAdapter != null && null != mData) {
                String cid = data.cid;
                if (cid != null && !TextUtils.isEmpty(cid)) {
                    if (TextUtils.equals(sid, data.sid)) {
                        mAdapter.setPay(data.isPay);
                        currentPlayId = cid;
                        mAdapter.setAudio_id(currentPlayId);
                        mAdapter.setNewData(mData.getCourse_list());
                    }

                }
            }
        }
    }


    /**
     * Stores the tapped position, source 3, the list and its order in CoursePlayListController
     * before leaving.
     */
    private void openCourseDetails(SubjectDetailsData.CourseListBean bean, int position, boolean isVideo, boolean isAudio) {
        CoursePlayListController.setPosition(position);
        CoursePlayListController.setFrom(3);
        CoursePlayListController.saveSubjectList(mData, isPositiveSequence);
        Intent intent2 = new Intent();
        // With CLEAR_TOP, an instance of the target activity already in the task is reused and the
        // activities above it are finished.
        intent2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Opening a video pauses and stops the audio playlist first. Opening audio only scrolls to
        // the playing row and leaves playback running.
        if (isVideo) {
            mAudioPlayUtil.pausePlayList();
            mAudioPlayUtil.stopPlayList();
            intent2.setClass(CoursePlayListActivity.this, CourseVideoDetailsActivity.class);
            intent2.putExtra("id", bean.getCid());
            intent2.putExtra("title", bean.getCourse_slogan());
            intent2.putExtra("sid", mData.getSid());
        } else if (isAudio) {
            mRv.smoothScrollToPosition(mAdapter.getPlayPisition());

            intent2.setClass(CoursePlayListActivity.this, CourseAudioDetailsActivity.class);
            intent2.putExtra("id", bean.getCid());
            intent2.putExtra("title", bean.getCourse_slogan());
            intent2.putExtra("sid", mData.getSid());
        }
        // The no-animation transition is set right after finish, so this screen closes without its
        // usual exit animation.
        finish();
        CoursePlayListActivity.this.overridePendingTransition(R.anim.none, R.anim.none);
        startActivity(intent2);
    }

    /**
     * The request carries the app tag, the user token, the subject id and device type "2". parse
     * turns the JSON into a NewResult wrapping SubjectDetailsData, and onSuccess casts it back.
     */
    private void getListData(String sid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("sid", sid);
        params.put("deviceType", "2");
        String url = "https://lessons.example:8084/other/api/subjectIntro";
        getDataFromServer(url, params, new RequestCallback() {

            @Override
            public void onBefore() {
                // Before the request, the error views are hidden and the placeholder skeleton is
                // shown.
                findViewById(R.id.netErrorView).setVisibility(View.GONE);
                findViewById(R.id.needfresh).setVisibility(View.GONE);
                showAlltemp();
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                hideAlltemp();
                // A failure only shows the error view and retry marker when no list is shown yet;
                // a list that is already shown stays in place.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    findViewById(R.id.netErrorView).setVisibility(View.VISIBLE);
                    findViewById(R.id.needfresh).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.no_data_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetFailure(HttpTask task) {
                hideAlltemp();
                // Same rule as onFailure, for network-level failures.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    findViewById(R.id.netErrorView).setVisibility(View.VISIBLE);
                    findViewById(R.id.needfresh).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.no_data_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult r = (NewResult) response;
                SubjectDetailsData o = (SubjectDetailsData) r.getData();
                if (o != null) {

                    try {
                        //VIP 用户视为已购买
                        if (!TextUtils.equals("1", o.getIs_pay()) && getUser_2().getIs_vip() == 1) {
                            o.setIs_pay("1");
                        }
                    } catch (Exception e) {
                        // An exception in the VIP check is only printed, so the server's is_pay
                        // value stands.
                        e.printStackTrace();
                    }

                    mData = o;

                    // The server order counts as forward. With saved order 1, a server list
                    // [A,B,C] is shown as [C,B,A] labelled 倒序, and it is saved so the controller
                    // holds the displayed order.
                    if (isPositiveSequence == 1) {
                        // 请求数据过来后， 如果是倒序设置，那么倒序排列
                        Collections.reverse(mData.getCourse_list());
                        mSwitchOrderTv.setText("倒序");
                        mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_switch_order_up), null);
                        //保存数据
                        savePlayList(mData);
                    } else if (isPositiveSequence == 0) {
                        mSwitchOrderTv.setText("正序");
                        mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_switch_order_down), null);
                        //保存数据
                        savePlayList(mData);
                    }
                    // The order button only becomes usable once a list has loaded.
                    mSwitchOrderTv.setEnabled(true);
                    mSwitchOrderTv.setFocusable(true);
                    // The list counts as paid only when is_pay is exactly "1", after the VIP rule
                    // above.
                    mAdapter.setPay(mData.getIs_pay().equals("1"));
                    // 播放列表滚动到正在播放的位置
                    //获取当前播放id
                    currentPlayId = mAudioPlayUtil.getCurrentId();
                    mAdapter.setAudio_id(currentPlayId);
                    mAdapter.setNewData(mData.getCourse_list());
                    mRv.scrollToPosition(mAdapter.getPlayPisition());
                }
                // These run even when the response has no data, which clears the placeholders with
                // an empty list.
                hideAlltemp();
                findViewById(R.id.no_data_view).setVisibility(View.GONE);
            }

            @Override
            public Object parse(JSONObject jobj) throws ParseException2 {
                NewResult<SubjectDetailsData> r = new NewResult<>(jobj, SubjectDetailsData.class);
                return r;
            }
        });
    }

    /**
     * 无数据点击重试
     *
     * @param view
     */
    private void onRetryClick(View view) {
        // The retry click does nothing unless a failure with an empty list has made needfresh
        // visible.
        if (findViewById(R.id.needfresh).getVisibility() == View.VISIBLE) {
            initData();
        }
    }

    /**
     * Hides the five title/summary placeholder pairs and the placeholder header. temp_order_view
     * stays hidden in both this method and showAlltemp.
     */
    private void hideAlltemp() {
        findViewById(R.id.temp_title_view).setVisibility(View.GONE);
        findViewById(R.id.temp_order_view).setVisibility(View.GONE);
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

    private void showAlltemp() {
        // no_data_view is the container the placeholders sit in, so it is shown here and hidden
        // again after the load.
        findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_title_view).setVisibility(View.VISIBLE);
        findViewById(R.id.temp_order_view).setVisibility(View.GONE);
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

    private void initData() {

        // The title and sid are re-read from the intent on every call, so a retry or reconnect
        // reloads the same subject with its latest saved order.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);

        //获取数据
        sid = getIntent().getStringExtra("sid");
        //获取到排序(倒序或者正序)
        isPositiveSequence = CoursePlayListController.getSubjectOrder(sid);
        getListData(sid);
    }


    private void initView() {
        mRootRl = (RelativeLayout) findViewById(R.id.root_rl);
        mCloseTv = (TextView) findViewById(R.id.close_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSwitchOrderTv = (TextView) findViewById(R.id.switch_order_tv);
        //设置暂时不能点击，直到数据正确返回
        mSwitchOrderTv.setEnabled(false);
        mSwitchOrderTv.setFocusable(false);
        mSwitchOrderTv.setVisibility(View.GONE);
        mRv = (RecyclerView) findViewById(R.id.course_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CoursePlayListAdapter(this);
        mRv.setAdapter(mAdapter);
        // The player is a singleton built from the application context. Its current id is applied
        // before any data arrives.
        mAudioPlayUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
        //获取当前播放id
        currentPlayId = mAudioPlayUtil.getCurrentId();
        mAdapter.setAudio_id(currentPlayId);
    }

    private void onNetworkReconnected(Object o) {
        // After a reconnect, the full load runs again, including the placeholders and the
        // saved-order lookup.
        initData();
    }

    @Override
    public void onBackPressed() {
        // Closes with the bottom_out exit animation; the background and close taps also end up
        // here.
        finish();
        CoursePlayListActivity.this.overridePendingTransition(R.anim.none, R.anim.bottom_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_rl:
            case R.id.close_tv:
                onBackPressed();
                break;
            case R.id.switch_order_tv:
                // Toggling is ignored until a non-empty list has loaded.
                if (mData == null || mData.getCourse_list().isEmpty()) {
                    return;
                }

                //当前位置除数据倒叙（取出正在播放的id）
                //获取当前播放id
                currentPlayId = mAudioPlayUtil.getCurrentId();
                mAdapter.setAudio_id(currentPlayId);
                // Reverses mData's list in place, then looks up the playing cid in the new order;
                // if it is absent, the position is 0. Example: [A,B,C,D] with B playing (index 1)
                // becomes [D,C,B,A], so the position saved is 2.
                Collections.reverse(mData.getCourse_list());
                int temp_id = 0;
                for (int i = 0; i < mData.getCourse_list().size(); i++) {
                    if (mData.getCourse_list().get(i).getCid().equals(currentPlayId)) {
                        temp_id = i;
                        break;
                    }
                }
                CoursePlayListController.setPosition(temp_id);
                mAdapter.setNewData(mData.getCourse_list());
                mRv.scrollToPosition(mAdapter.getPlayPisition());
                // 0 switches to 1 and 1 to 0; any other value becomes 1. The label and arrow
                // follow the new value.
                if (isPositiveSequence == 0) {
                    isPositiveSequence = 1;   //倒序
                    mSwitchOrderTv.setText("倒序");
                    mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_switch_order_up), null);

                } else if (isPositiveSequence == 1) {
                    isPositiveSequence = 0;   //正序
                    mSwitchOrderTv.setText("正序");
                    mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_switch_order_down), null);

                } else {
                    //特殊情况，默认走这个流程
                    isPositiveSequence = 1;
                    mSwitchOrderTv.setText("倒序");
                    mSwitchOrderTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_switch_order_up), null);
                }
                //保存数据
                savePlayList(mData);
                // The reversed list is saved together with the new order flag.
                break;
        }
    }

    //保存播放列表
    private void savePlayList(SubjectDetailsData data) {
        // Saves the list in its current displayed order together with the order flag it was shown
        // in.
        CoursePlayListController.saveSubjectList(data, isPositiveSequence);
    }


    /**
     * Runs on the main thread. A status of "1" is ignored; any other status re-reads the player's
     * id and rebinds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAudioPlayEvent(RadioEventBean event) {
        if (!"1".equals(event.status)) {
            //获取当前播放id
            currentPlayId = mAudioPlayUtil.getCurrentId();
            mAdapter.setAudio_id(currentPlayId);
            //播放结束或者播放下一首，需要刷新当前页面数据
            if (mData != null && mAdapter != null) {
                mAdapter.setNewData(mData.getCourse_list());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, once data is loaded and the player reports a non-empty id, the pay flag,
        // highlight and scroll position are refreshed.
        if (mAdapter != null && null != mData) {
            //获取当前播放id
            String audio_id = mAudioPlayUtil.getCurrentId();
            if (audio_id != null && !TextUtils.isEmpty(audio_id)) {
                mAdapter.setPay(mData.getIs_pay().equals("1"));
                currentPlayId = mAudioPlayUtil.getCurrentId();
                mAdapter.setAudio_id(currentPlayId);
                mAdapter.setNewData(mData.getCourse_list());
                mRv.scrollToPosition(mAdapter.getPlayPisition());
            }
        }
        // On API 23 and below, the playing_iv background is started as a frame animation by hand;
        // it must be an AnimationDrawable for the cast to hold.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.playing_iv)).getBackground();
            animationDrawable.start();
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions and the EventBus registration are released before the base class is torn
        // down.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
