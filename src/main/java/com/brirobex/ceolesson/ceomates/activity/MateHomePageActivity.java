/*
 * Shows a user's profile page: a header with avatar, name, company/job line and intro, followed by
 * a paged list of courses that user has viewed, fetched from a server endpoint. getMateViewHis
 * requests a page and setData fills the header and list, while the page counter, hasGetData and
 * hisCoursesList are shared with the failure handler and the touch-retry listeners. When the
 * viewed user is not the current user and has not paid, only three entries are kept, a notice
 * footer and a buy bar appear, and the bar's subject data comes from getListData. On the viewer's
 * own page a switch sends a debounced hide-history request. Scrolling the list fades in a title
 * bar and swaps the status bar style; a local broadcast reloads the page and an Rx event closes
 * it.
 */
package com.brirobex.ceolesson.ceomates.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.CourseVideoDetailsActivity;
import com.brirobex.ceolesson.activity.MyInfoEditActivity;
import com.brirobex.ceolesson.activity.PayCEOActivity;
import com.brirobex.ceolesson.ceomates.adapter.MateHisAdapter;
import com.brirobex.ceolesson.ceomates.entity.CourseBean;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.SwitchButton;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import rx.functions.Action1;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.LogUtil;

import app.core.exception.ParseException2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class MateHomePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list for the adapter; it holds five empty beans while the first load is pending, the
     * first three items for a non-paying visitor, or the full first page otherwise.
     */
    private List<CourseBean.CourseListBean> hisCoursesList = new ArrayList<>();
    private boolean isMyInfo = false;//用户是否点击的是自己
    private String ddId;//其它人的云联
    private CourseBean mData;
    private ImageView mateAvatar;
    private TextView mateName;
    private TextView mateTitle;
    private LinearLayout nameLayout;
    private TextView mateSubTitle;
    private TextView editInfo;
    private TextView useIntro;
    private RelativeLayout mateHeaderLayout;
    private RecyclerView hisList;
    private SmartRefreshLayout mSmartRefreshLayout;
    private MateHisAdapter mateHisAdapter;
    private SwitchButton hideHistoryBtn;//主人查看自己时用于设置隐藏学习历史的开关
    private boolean oldHideSelected = false;//页面单开关的缓存状态
    /**
     * Zero-based page index sent as "page"; a refresh resets it to 0, load-more increments it
     * before the request, and each failure path decrements it again so a retry asks for the same
     * page.
     */
    private int mCurriculumPage = 0;
    private int mCurriculumNum = 10;
    private View headerView;
    /**
     * True when the list ended up empty after setData; load-more is then disabled.
     */
    private boolean noData = true;
    private View hideLearnHistory;//主人查看自己时用于设置隐藏学习历史的一栏
    private RelativeLayout topTitleLayout;
    private LinearLayout titleLayout;
    private View mateHeaderLayoutLoading;
    private SubjectDetailsData mCEOData;
    private RxManager mRxManager;
    private View topStatusLayout;
    private View titleLine;
    private CustomFooter mCustomFooter;
    /**
     * Swaps the loading placeholder header for the real one; setData calls it once the header
     * fields are filled.
     */
    private void hideTempLoading()
    {
        mateHeaderLayoutLoading.setVisibility(View.GONE);
        mateHeaderLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Set on the first successful list response, even if its data is null; until then the failure
     * handler shows the network-error view and the touch listeners retry the first page.
     */
    private boolean hasGetData = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceomate_homepage);
        // Starts the first page load right after the layout is set; it reads ddId and
        // topStatusLayout, so both must already be assigned by getExras and findView.
        getMateViewHis(true);
        broadcastManager = LocalBroadcastManager.getInstance(mappContext);
        IntentFilter intentFilter = new IntentFilter(
                "com.brirobex.ceolesson.changemyinfo");
        // Any "changemyinfo" broadcast reloads page 0, so edits made in the profile editor show up
        // here.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.brirobex.ceolesson.changemyinfo")) {
                    getMateViewHis(true);
                }
            }
        };
        broadcastManager.registerReceiver(mReceiver, intentFilter);
        mRxManager = new RxManager();
        // Only a String payload on "event_refresh_pay" closes the page; other payload types are
        // ignored.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object s) {
                if(s instanceof String){
                    //关闭当前同学主页
                    finish();
                }

            }
        });
        BaseUtil.onEvent(mContext, "ceo_mate_home");
    }

    @Override
    public void findView() {
        initSmartRefresh();
        initView();
        topTitleLayout = findViewById(R.id.title_top_layout);
    }

    @Override
    public void getExras() {
        // Id of the user whose page is shown; it is sent as "uid" and compared with the current
        // user's id to decide isMyInfo.
        ddId = getIntent().getStringExtra("ddid");
    }

    @Override
    public void setListener() {
        // isMyInfo must be set here before any response reaches setData, because setData uses it
        // to choose the owner or visitor layout and the three-item limit.
        if (TextUtils.equals(ddId, getUser_2().getId())){
            isMyInfo = true;
            editInfo.setOnClickListener(v -> {openMyInfoEdit(v);});
        }else {
            isMyInfo = false;
        }

        // Both toggle directions only record the wanted state and restart a 500 ms timer, so rapid
        // toggles send one request; for example, on then off within half a second sends a single
        // is_hide=0.
        hideHistoryBtn.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOff(View view) {
                oldHideSelected = false;
                mHandler.removeCallbacks(setHideRunnable);
                mHandler.postDelayed(setHideRunnable,500);
            }

            @Override
            public void toggleToOn(View view) {
                oldHideSelected = true;
                mHandler.removeCallbacks(setHideRunnable);
                mHandler.postDelayed(setHideRunnable,500);
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        hisList.setLayoutManager(linearLayoutManager);
        mateHisAdapter  = new MateHisAdapter();
        // The header view stays visible even when the list is empty, so the profile header still
        // shows over the empty or error view.
        mateHisAdapter.setHeaderAndEmpty(true);
        mateHisAdapter.addHeaderView(headerView);
        mateHisAdapter.bindToRecyclerView(hisList);
        mateHisAdapter.setNewData(hisCoursesList);
        mateHisAdapter.setOnItemClickListener((adapter, view, position) -> {onHisItemClick(adapter, view, position);});
        buyLayout.setOnClickListener((view)->{onBuyClick(view);});

        // Five empty beans fill the list as placeholder rows until the first response replaces
        // them.
        hisCoursesList.clear();
        if(hisCoursesList.isEmpty()) {
            for(int i = 0; i < 5; i++) {
                hisCoursesList.add(new CourseBean.CourseListBean());
            }
        }
        // The loading header stays visible until setData calls hideTempLoading.
        mateHeaderLayoutLoading.setVisibility(View.VISIBLE);
        mSmartRefreshLayout.setOnRefreshListener((refreshLayout)->{onRefreshList(refreshLayout);});
        mSmartRefreshLayout.setOnLoadMoreListener((refreshLayout)->{onLoadMoreList(refreshLayout);});
        mSmartRefreshLayout.setEnableOverScrollDrag(false);

        this.hisList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                linearLayoutManager.findFirstVisibleItemPosition();
                // Position 0 is the header view; once it has scrolled out of the layout the method
                // returns and the title bar keeps its last state.
                View firstVisiableChildView = linearLayoutManager.findViewByPosition(0);
                if(firstVisiableChildView == null){
                    return;
                }
                int firstItemHeight = firstVisiableChildView.getHeight();
                int firstItemBottom = firstVisiableChildView.getTop();
                // verticalOffset is how far the header has scrolled up, in pixels, since the
                // header's top goes negative as it moves off screen.
                verticalOffset = -firstItemBottom;

                LogUtil.debug("scrollview","firstVisiableChildView.getTop()"+firstVisiableChildView.getTop()+
                        "verticalOffset==>"+verticalOffset +"||mateHeaderLayout.getHeight() ==>"+mateHeaderLayout.getHeight());
                int titleHeight = topTitleLayout.getHeight();
                // Ratio of scroll distance to title-bar height, capped at 1; with a 200 px bar, 30
                // px of scroll gives 0.15.
                float alpha = verticalOffset*1.0f/titleHeight;
                if(alpha>1){
                    alpha=1;
                }
                // The toolbar name appears only past 20% of the bar height; 0.15 keeps it
                // invisible, 50 px (0.25) shows it.
                if(alpha > 0.2f){
                    mateTitle.setVisibility(View.VISIBLE);
                }else{
                    mateTitle.setVisibility(View.INVISIBLE);
                }
                // The background fade is binary: above 0.1 the bar and its divider become fully
                // opaque, otherwise fully transparent, so 30 px over a 200 px bar already gives a
                // solid white bar.
                alpha = alpha > 0.1f ? 1.0f :0.0f;
                topTitleLayout.setBackgroundColor(BaseUtil.getColorWithAlpha(alpha,Color.parseColor("#FFFFFF")));
                titleLine.setBackgroundColor(BaseUtil.getColorWithAlpha(alpha,Color.parseColor("#EEEEEE")));
                // Scroll distance at which the name in the header passes under the title bar; for
                // example, name layout top 300, name bottom 60 and bar height 200 give 160.
                int navigationTemp =  (nameLayout.getTop() + mateName.getBottom()) - topTitleLayout.getHeight();

                // The toolbar name turns fully opaque only after 90% of that distance; with 160, a
                // 150 px scroll (0.94) shows it and 140 px (0.875) hides it.
                mateTitle.setAlpha((verticalOffset*1.0f/navigationTemp)>0.9f?1.0f:0);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only on API 23+, where setStatusBarDarkFont can be used: an opaque bar gets
                    // a white status bar with the dark-font flag, a transparent bar gets a
                    // transparent status bar with it cleared.
                    if (alpha == 1.0f) {
                        //背景白色
                        getWindow().setStatusBarColor(Color.WHITE);
                        int uivis =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE    // 布局位于状态栏下方
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        uivis = setStatusBarDarkFont(uivis, true);
                        getWindow().getDecorView().setSystemUiVisibility(uivis);
                    } else {
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                        int uivis =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE    // 布局位于状态栏下方
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        uivis = setStatusBarDarkFont(uivis, false);
                        getWindow().getDecorView().setSystemUiVisibility(uivis);
                    }
                }


            }

        });
        mSmartRefreshLayout.setOnTouchListener(new View.OnTouchListener()
                                               {
                                                   @Override
                                                   public boolean onTouch(View v, MotionEvent event) {
                                                       int action = event.getAction();
                                                       // Retry path for a list emptied by
                                                       // handleLoadFailure: a press on the empty refresh
                                                       // layout, before any data has arrived, restores the
                                                       // placeholders and reloads page 0.
                                                       if (action == MotionEvent.ACTION_DOWN && hisCoursesList.isEmpty() && !hasGetData) {
                                                           hisCoursesList.clear();
                                                           for (int i = 0; i < 5; i++) {
                                                               hisCoursesList.add(new CourseBean.CourseListBean());
                                                           }
                                                           if (mateHisAdapter != null) {
                                                               mateHisAdapter.notifyDataSetChanged();
                                                           }
                                                           getMateViewHis(true);
                                                       }
                                                       // Returning false lets the touch continue to the
                                                       // normal scroll and refresh handling.
                                                       return false;
                                                   }
                                               }
        );
        hisList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Same retry as the refresh layout, but fired on finger-up over the list itself.
                if (action == MotionEvent.ACTION_UP && hisCoursesList.isEmpty() && !hasGetData) {
                    hisCoursesList.clear();
                    for (int i = 0; i < 5; i++) {
                        hisCoursesList.add(new CourseBean.CourseListBean());
                    }
                    if (mateHisAdapter != null) {
                        mateHisAdapter.notifyDataSetChanged();
                    }
                    getMateViewHis(true);
                }
                return false;
            }
        });
    }

    /**
     * 返回按钮点击
     *
     * return true 已经处理
     */
    @Override
    public boolean onKeyBack() {
        return false;
    }

    /**
     * Menu 按钮点击
     *
     * return true 已经处理
     */
    @Override
    public boolean onKeyMenu() {
        return false;
    }

    private int verticalOffset;

    /**
     * add limit footer
     */
    private void addLimitNoticeFooter(MateHisAdapter mateHisAdapterTemp) {
        // Replaces any footer with a centered 50 dp grey notice that visitors who are not
        // classmates can only see the latest three entries.
        TextView textView = new TextView(MateHomePageActivity.this);
        textView.setText("非同学仅可查看最近三条");
        int toolbarHeight = BaseUtil.dip2px(MateHomePageActivity.this, 50);
        textView.setHeight(toolbarHeight);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#FFCCCCCC"));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin equals the buy bar's height so the notice is not hidden behind the
        // bar; the caller posts this method so the bar has been measured first.
        layoutParams.bottomMargin = buyLayout.getHeight();
        textView.setLayoutParams(layoutParams);
        mateHisAdapterTemp.removeAllFooterView();
        mateHisAdapterTemp.addFooterView(textView);
    }

    private Handler mHandler = new Handler();
    /**
     * Run 500 ms after the last switch toggle and sends the state recorded in oldHideSelected.
     */
    private Runnable setHideRunnable = new Runnable() {
        @Override
        public void run() {
            setHideStatus(oldHideSelected);
        }
    };

    private void freshDataFromCache(String moreUrl,HashMap<String, String> map) {
        // A cached subject-details response for the same URL and parameters is used when present,
        // skipping the network call.
        SubjectDetailsData cacheData =  getDataFromNetCacheDB(SubjectDetailsData.class,moreUrl,map);
        if (cacheData != null) {
            mCEOData = cacheData;
        }

    }

    /**
     * Loads the subject data for the buy bar; once mCEOData is set, by cache or network, later
     * calls return without a request, and failures leave it null so the buy bar does nothing when
     * tapped.
     */
    private void getListData(String subID) {
        String moreUrl = "https://lessons.example:8084/other/api/subjectIntro";// 子列表详情
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("token", getToken());
        map.put("sid", subID);
        map.put("deviceType", "2");
        freshDataFromCache(moreUrl,map);
        if(mCEOData!=null){
            return;
        }
        getDataFromServer(moreUrl, map, new RequestCallback() {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject,
                        SubjectDetailsData.class);
            }
            @Override
            public void onNetFailure(HttpTask task) {
            }
            @Override
            public void onSuccess(HttpTask task, ApiResponse apiResponse) {
                NewResult result = (NewResult) apiResponse;
                SubjectDetailsData resData = (SubjectDetailsData) result.getData();
                if (resData != null) {
                    mCEOData = resData;
                }
            }
            @Override
            public void onBefore() {
            }
            @Override
            public void onAfter() {
            }
            @Override
            public void onFailure(HttpTask task, ApiResponse apiResponse) {
            }
        });
    }

    /**
     * isFirstLoad true reloads page 0 ("refresh"); false asks for the next page ("loadmore"), and
     * that string travels with the task as its description.
     */
    private void getMateViewHis(boolean isFirstLoad){
        // Without a network connection no request is made; the failure handling runs after one
        // second on the main thread.
        if (!hasNetWork()){
            topStatusLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleLoadFailure(isFirstLoad);
                }
            },1000);
            return ;
        }
        String loadType  = null;
        if (isFirstLoad) {
            mCurriculumPage = 0;
            loadType = "refresh";
        } else{
            mCurriculumPage = mCurriculumPage+1;
            loadType = "loadmore";
        }

        String methodTemp = "https://lessons.example:8084/other/api/userViewList";
        HashMap<String,String> params = new HashMap<>();
        params.put("appfrom","CEO");
        params.put("token",getToken());
        params.put("uid",ddId);
        params.put("page",String.valueOf(mCurriculumPage));//List加载的页码
        params.put("deviceType","2");
        // The callbacks read loadType back through task.getDescription(), which setData uses to
        // choose between appending and replacing.
        getDataFromServer(methodTemp, params, loadType, new RequestCallback() {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject, CourseBean.class);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                String msg = task.getDescription();
                // A network failure only rolls back and stops load-more; a failed refresh leaves
                // the list and indicators as they are.
                if (TextUtils.equals(msg,"loadmore")){//加载更多的网络失败
                    mCurriculumPage--;
                    mSmartRefreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse apiResponse) {
                NewResult _result = (NewResult) apiResponse;
                CourseBean data = (CourseBean) _result.getData();
                // hasGetData is set before the null check, so a success with empty data still
                // stops the empty-list retry listeners.
                hasGetData = true;
                if (data != null) {
                    mData = data;
                    setData(mData,task.getDescription());
                }

            }

            @Override
            public void onBefore() {


            }
            @Override
            public void onAfter() {
            }
            @Override
            public void onFailure(HttpTask task, ApiResponse apiResponse) {
                // Rolls back the page counter that the request had already advanced, so the next
                // load-more asks for the same page again.
                if (!isFirstLoad) {
                    mCurriculumPage--;
                }
                handleLoadFailure(isFirstLoad);
            }
        });
    }
    /**
     * 加载失败的处理
     */
    private void handleLoadFailure(boolean isFirstLoad){
        if (!hasGetData){//第一次加载出来就没网络，没数据，无论是刷新还是加载更多，效果都是一样的
            hisCoursesList.clear();
            mateHisAdapter.notifyDataSetChanged();
            mateHisAdapter.setEmptyView(R.layout.item_network_error_mate);
            mSmartRefreshLayout.setEnableLoadMore(false);
        }else if (!isFirstLoad){ //如果是加载更多，结束它，并且失败
            mSmartRefreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Posted from setData so the footer is built after the buy bar has a measured height.
     */
    private void addBottomView(MateHisAdapter _mateHisAdapter){
        listAddBottomView(_mateHisAdapter);
    }


    /**
     * Pull-down refresh is disabled; the list only pages forward with manual load-more, and the
     * placeholder-retry touches reload page 0.
     */
    private void initSmartRefresh() {
        mSmartRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setDragRate(0.7f);//显示下拉高度/手指真实下拉高度=阻尼效果
        mSmartRefreshLayout.setReboundDuration(400);
        mSmartRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        mSmartRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mSmartRefreshLayout.setEnableAutoLoadMore(false);//是否在列表滚动到底部时自动加载更多
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者Content

        CustomHeader mCustomHeader = new CustomHeader(this);
        mSmartRefreshLayout.setRefreshHeader(mCustomHeader);
        mCustomFooter = new CustomFooter(this);
        mSmartRefreshLayout.setRefreshFooter(mCustomFooter);
    }


    private void initView() {
        // The header is inflated without a parent and later added to the adapter as its header
        // view, so most profile fields are looked up in it rather than in the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_mate_homepage_header,null);
        topStatusLayout = findViewById(R.id.top_status_layout);
        mateAvatar = headerView.findViewById(R.id.mate_avatar);
        mateName = headerView.findViewById(R.id.mate_name);
        nameLayout = headerView.findViewById(R.id.name_layout);
        mateTitle = findViewById(R.id.mate_title);
        titleLine = findViewById(R.id.title_line);
        mateSubTitle = headerView.findViewById(R.id.mate_sub_title);
        editInfo = headerView.findViewById(R.id.edit_info);
        useIntro = headerView.findViewById(R.id.use_intro);
        mateHeaderLayout = headerView.findViewById(R.id.mate_header_layout);
        hideLearnHistory = headerView.findViewById(R.id.hide_learn_history);
        hideHistoryBtn = headerView.findViewById(R.id.hide_his_button);
        titleLayout = headerView.findViewById(R.id.title_layout);
        mateHeaderLayoutLoading = headerView.findViewById(R.id.mate_header_layout_loading);
        hisList = findViewById(R.id.his_list);
        backButton = findViewById(R.id.back_button);
        buyLayout = findViewById(R.id.buyLayout);
        backButton.setOnClickListener(this);
    }


    private ImageButton backButton;
    private View buyLayout;
    @Override
    public void onClick(View v) {
        // Only the back button is handled here; the edit and buy views use their own lambdas.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }



    private void openMyInfoEdit(View v){
        Intent intent = new Intent(mContext,MyInfoEditActivity.class);
        startActivity(intent);
    }
    /**
     * Opens the clicked course by type; an item flagged as neither audio nor video does nothing.
     */
    private void onHisItemClick(BaseQuickAdapter adapter, View view, int position) {
        CourseBean.CourseListBean item = (CourseBean.CourseListBean)adapter.getItem(position);
        if ("1".equals(item.getIsaudio())){
            // 音频列表
            int from = TextUtils.equals("3"
                    ,item.getSid())?0:3;
            CoursePlayListController.setFrom(from);

            Intent intentSub = new Intent(mContext, CourseAudioDetailsActivity.class);
            intentSub.putExtra("get_subject", true);
            intentSub.putExtra("id", item.getCid());
            intentSub.putExtra("sid",item.getSid());
            intentSub.putExtra("title", "");
            startActivity(intentSub);
        }else if ("1".equals(item.getIsvideo())){
            //暂停学院正在播放的课程
            try{
                // Any playing play list is paused and stopped before the video screen opens;
                // exceptions from the player are caught so the navigation still happens.
                if (SchoolPlayUtil.getInstance(mappContext).isPlaying()) {
                    SchoolPlayUtil.getInstance(mappContext).pausePlayList();
                    SchoolPlayUtil.getInstance(mappContext).stopPlayList();
                }
            }catch (Exception e){}
            //点击跳转到课程播放
            Intent intentTemp = new Intent(mContext, CourseVideoDetailsActivity.class);
            intentTemp.putExtra("id",item.getCid());
            intentTemp.putExtra("title", "");
            intentTemp.putExtra("sid",item.getSid());
            startActivity(intentTemp);
        }
    }

    private void onBuyClick(View view){
        // Does nothing until getListData has filled mCEOData.
        if (mCEOData!=null){
            BaseUtil.onEvent(mContext, "ceo_mate_home_buy");
            // 购买入口
            CoursePlayDetailUtils.getInstance().setSubjectBuyType(mCEOData.getIsvideo());

            // The subject data is posted as a sticky event, so a subscriber that registers after
            // this call still receives it.
            EventBus.getDefault().postSticky(mCEOData);
            // Prices are cast to int before formatting, so 99.9 becomes "99".
            PayCEOActivity.startAction(mContext,"安全支付","3",mCEOData.getSubject_cover(),
                    mCEOData.getSubject_name(),mCEOData.getSubject_title(),"年卡-（365天）",
                    mCEOData.getNext_expire_time(),String.valueOf((int)mCEOData.getPrice()),4,
                    String.valueOf((int)mCEOData.getCeo_original_price()));
        }

    }
    private void onRefreshList(RefreshLayout refreshLayout){
        getMateViewHis(true);
    }

    private void onLoadMoreList(RefreshLayout refreshLayout){
        getMateViewHis(false);
    }
    private LinearLayoutManager linearLayoutManager;

    /**
     * The header is refreshed on every response, including load-more pages; the list is either
     * appended to or replaced depending on loadType.
     */
    private void setData(CourseBean data,String loadType) {
        if (data == null) {
            return;
        }
        Glide.with(mappContext).load(BaseUtil.getOSSImgUrl(data.getAvatar()))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.mysetting_default_avatar)
                        .error(R.drawable.mysetting_default_avatar)).into(mateAvatar);
        // Owner controls hidden for visitors use INVISIBLE for the history row and switch, so they
        // keep their space in the header.
        if (isMyInfo){
            editInfo.setVisibility(View.VISIBLE);
            hideLearnHistory.setVisibility(View.VISIBLE);
            hideHistoryBtn.setVisibility(View.VISIBLE);
        }else {
            editInfo.setVisibility(View.GONE);
            hideLearnHistory.setVisibility(View.INVISIBLE);
            hideHistoryBtn.setVisibility(View.INVISIBLE);
        }
        mateName.setText(data.getNickname());
        mateTitle.setText(data.getNickname());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)nameLayout.getLayoutParams();
        // With no company and no job, the name block is aligned to both the avatar's top and
        // bottom edges; otherwise only the top is kept, leaving room for the subtitle.
        if (TextUtils.isEmpty(data.getCompany())&& TextUtils.isEmpty(data.getJob())){
            mateSubTitle.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.mate_avatar);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP,R.id.mate_avatar);
        }else {
            // Company and job are joined with no separator; a company "A" and job "B" give "AB".
            String title = (TextUtils.isEmpty(data.getCompany())?"":data.getCompany())+
                    (TextUtils.isEmpty(data.getJob())?"":data.getJob());
            mateSubTitle.setText(title);
            mateSubTitle.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP,R.id.mate_avatar);
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
        }
        nameLayout.setLayoutParams(layoutParams);
        if (TextUtils.isEmpty(data.getProfile())){
            useIntro.setVisibility(View.GONE);
        }else {
            useIntro.setText(data.getProfile());
            useIntro.setVisibility(View.VISIBLE);
        }

        MateHisAdapter _hisAdapter = (MateHisAdapter) hisList.getAdapter();

        //是否购买，非同学页面底部显示
        if (TextUtils.equals("0",data.getIs_pay())&&!isMyInfo){
            // The buy bar and its subject data are loaded only for a visitor whose is_pay is "0".
            buyLayout.setVisibility(View.VISIBLE);
            getListData("3");
        }else {
            buyLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals(loadType, "loadmore")){//加载更多
            listAddBottomView(_hisAdapter);
            _hisAdapter.addData(data.getCourse_list());
            // The footer gets success only when this page brought entries; an empty or null page
            // marks it as not successful.
            mCustomFooter.setSuccess(!(data.getCourse_list()==null || data.getCourse_list().isEmpty()));
            mSmartRefreshLayout.finishLoadMore();
        }else {//刷新
            hisCoursesList.clear();
            if (TextUtils.equals("0",data.getIs_pay())&&!isMyInfo){
                //截取前三条
                try{
                    // A visitor who has not paid sees at most three entries; a page of ten keeps
                    // the first three, and a null course list is caught, leaving the list empty.
                    int index = 0 ;
                    for (CourseBean.CourseListBean courseListBean : data.getCourse_list()) {
                        if (index>=3)break;
                        hisCoursesList.add(courseListBean);
                        index++;
                    }
                }catch (Exception e){

                }
                _hisAdapter.setNewData(hisCoursesList);
                // Posted so the buy bar's height is measured before the footer margin is set;
                // load-more stays off because only three entries may be shown.
                buyLayout.post(()->{addLimitNoticeFooter(_hisAdapter);});//监听弹层的初始高度
                mSmartRefreshLayout.setEnableLoadMore(false);
            }else {
                if (data.getCourse_list() != null) {
                    hisCoursesList.addAll(data.getCourse_list());
                }
                // The adapter gets the response list while hisCoursesList gets a copy, so later
                // noData checks use the copy.
                _hisAdapter.setNewData(data.getCourse_list());
                buyLayout.post(()->{addBottomView(_hisAdapter);});//监听弹层的初始高度
                mSmartRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
            }
            mSmartRefreshLayout.finishRefresh();
        }
        // Set after the data so the placeholder is only shown if the response leaves the list
        // empty.
        mateHisAdapter.setEmptyView(R.layout.item_nodata_error);
        noData = hisCoursesList.isEmpty();
        if (noData){
            mSmartRefreshLayout.setEnableLoadMore(false);
        }

        // Only "1" counts as hidden; any other value, including null, sets the switch off.
        if (TextUtils.equals("1",data.getIs_hide())){
            hideHistoryBtn.setOpened(true);
        }else {
            hideHistoryBtn.setOpened(false);
        }

        // Resyncs the cached state with what the server returned.
        oldHideSelected = hideHistoryBtn.isOpened();
        hideTempLoading();

    }

    /**
     * 设置开关状态
     * @param setOpened true :开启状态
     */
    private void setHideStatus(boolean setOpened){
        // Sends the hide-history flag for the current user; the user is identified by the token
        // alone, with no uid parameter.
        String methodTemp = "https://lessons.example:8084/other/api/operHide";
        HashMap<String,String> params = new HashMap<>();
        params.put("appfrom","CEO");
        params.put("token",getToken());
        // true is sent as "1", false as "0".
        params.put("is_hide",String.valueOf(setOpened?1:0));
        params.put("deviceType","2");
        getDataFromServer(methodTemp, params, new RequestCallback() {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject, BaseResult_New.class);
            }

            @Override
            public void onNetFailure(HttpTask task) {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse apiResponse) {
                // On success the cache is aligned with the switch, which may have moved again
                // while the request was in flight; failures leave the switch where the user put
                // it.
                oldHideSelected = hideHistoryBtn.isOpened();
            }

            @Override
            public void onBefore() {

            }
            @Override
            public void onAfter() {
            }
            @Override
            public void onFailure(HttpTask task, ApiResponse apiResponse) {
            }
        });
    }
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mReceiver;

    /**
     * Replaces the footer with a spacer as tall as the buy bar so the last entry can scroll above
     * the bar; without a visible buy bar any existing footer is kept.
     */
    private void listAddBottomView(MateHisAdapter _mateHisAdapter){
        if (buyLayout.getVisibility() == View.VISIBLE ){
            _mateHisAdapter.removeAllFooterView();
            View _con = LayoutInflater.from(this).inflate(R.layout.item_bottom_mate_homepage,null);
            View bottom = _con.findViewById(R.id.bottomMargin);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
            layoutParams.height = buyLayout.getHeight();
            bottom.setLayoutParams(layoutParams);
            _mateHisAdapter.addFooterView(_con);

        }

    }

    @Override
    public void setStatusBar() {
        // API 23 and up draw the layout under a transparent status bar and pad the headers
        // instead; older versions resize the topStatusLayout spacer.
        int sdk = Build.VERSION.SDK_INT;
        boolean useStatusBarHeight = false;
        if (sdk >= Build.VERSION_CODES.M) {
            int vis =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE    // 布局位于状态栏下方
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            vis = setStatusBarDarkFont(vis, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT); // 透明
            getWindow().getDecorView().setSystemUiVisibility(vis);

            // Both headers and the title bar are padded by the status-bar height so their contents
            // start below the system icons.
            int statusHeight = UIUtils.getStatusBarHeight(this);
            mateHeaderLayout.setPadding(0, statusHeight, 0, 0);
            mateHeaderLayoutLoading.setPadding(0, statusHeight, 0, 0);
            findViewById(R.id.title_top_layout).setPadding(0, statusHeight, 0, 0);
        } else {
            // The system status_bar_height dimension is looked up by name; a result of 0 means it
            // was not found and the height is left as is.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (sdk >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                final WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // The spacer takes the status-bar height only when the window already has
                // FLAG_TRANSLUCENT_STATUS set, which this code checks on KitKat and later.
                if ((winParams.flags & bits) == bits) {
                    useStatusBarHeight = true; // 沉浸式
                }
            }
            int statusBarHeight = 0;
            if (useStatusBarHeight && resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            ViewGroup.LayoutParams params = topStatusLayout.getLayoutParams();
            if (useStatusBarHeight) {
                if (statusBarHeight > 0) {
                    params.height = statusBarHeight;
                }
            } else {
                // Without a translucent status bar the spacer shrinks to 1 px.
                params.height = 1;
            }
            topStatusLayout.setLayoutParams(params);
        }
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
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and the Rx subscriptions cleared so the destroyed activity
        // no longer reloads or finishes on later events.
        if (broadcastManager != null && mReceiver != null){
            broadcastManager.unregisterReceiver(mReceiver);//页面销毁时注销广播接收器
        }
        if (mRxManager !=null){
            mRxManager.clear();
            mRxManager = null;
        }
    }

}
