/*
 * Shows a course direction screen: a header card with title, intro and learned/total counts above
 * a paged subject list, with a title bar that turns opaque as the list scrolls. A sticky
 * CourseOrientationEntity event supplies the course id and header text and starts a page-0 load.
 * getSubjectData fills the list first from a LitePal cache row keyed by user, url and sorted
 * params, then from the server. Paging state is shared by the scroll listener, the load-more
 * listener and the request callbacks. A Boolean event adjusts the learned count and rebroadcasts
 * it on RxBus, and a pay-refresh RxBus event closes the screen.
 */
package com.brirobex.ceolesson.courseorientation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.JsonUtil;
import app.util2.LogUtil;
import app.util2.ToastUtil;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.RadioDialogActivity;
import com.brirobex.ceolesson.adapter.SubjectAdapter;
import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.entity.DdNetCache;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.CourseOrientationCards;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePal;

import rx.functions.Action1;

/**
 * 课程方向页面
 */
public class OrientationActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private SubjectAdapter subjectAdapter;
    private View headView;
    private CourseOrientationCards courseCardLayout;
    private RecyclerView hisList;
    private TextView noNetView;
    private TextView courseTitle;
    private TextView courseIntro;
    private CourseOrientationEntity orientationEvent;
    /**
     * Zero-based page index sent to the server: reset to 0 on refresh, incremented before each
     * load-more, and decremented again if that request fails.
     */
    private int mPage = 0;
    private int mPageNum = 10;
    /**
     * Blocks overlapping load-more requests. getSubjectData sets it and the callback's onAfter
     * clears it, while refresh requests neither check nor touch it.
     */
    private boolean mLoadingMore = false;
    /**
     * Holds the last parsed response, from cache or server. It stays null until the first result
     * arrives and is read by setData and the learned-count handler.
     */
    private SubjectData mData;
    private ArrayList<SubjectData.ListItemsBean> subjectDatas = new ArrayList<>();
    private String titleStr;
    private LinearLayoutManager linearLayoutManager;
    private CustomFooter mCustomFooter;
    private ImageButton backButton;
    private RelativeLayout topTitleLayout;
    private TextView mateTitle;
    private View titleLine;
    private View topStatusLayout;
    private ImageView topHeaderBgView;
    /**
     * Records the last visible position that triggered a prefetch, so repeated onScrolled calls at
     * that same position don't request another page.
     */
    private int oldLastPosition = 0;
    private String courseId;//课程id
    /**
     * Measures how far the list has scrolled past the header, as the negated top of adapter
     * position 0; it drives the title bar fade.
     */
    private int verticalOffset;// 总滑动距离
    private RxManager mRxManager;

    @Override
    public void findView() {
        // initView must run first, because initSmartRefresh configures the refresh layout that
        // initView finds.
        initView();
        initSmartRefresh();
    }

    @Override
    public void getExras() {
        // Supplies the initial title from the launching intent; setListener shows it until the
        // sticky entity or loaded data replaces it.
        titleStr = getIntent().getStringExtra("label");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_orientation);

        // courseId is assigned only by the sticky entity handler, so the first load normally
        // starts there once register below delivers it.
        if (!TextUtils.isEmpty(courseId)) {
            getSubjectData(true, "");
        }
        // Needs subjectAdapter to exist already, so setListener must have run before this point.
        setListEmptyView();
        // Registering delivers any pending sticky CourseOrientationEntity at once. That fills the
        // header views and starts a load, so the views must already be found.
        EventBus.getDefault().register(this);

        // Any String payload on this channel closes the screen; other payload types are ignored.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    finish();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(final Boolean isLearned) {
        // Keeps the header count in step when a subject is marked learned or unlearned: it moves
        // learn_num by one, redraws the card and reposts the updated entity under
        // ORIENTATION_DATA_CHAGE. If mData or orientationEvent is still null, the exception is
        // caught and the message has no effect.
        try {
            if (isLearned) {
                // 在线学习+1
                mData.setLearn_num(mData.getLearn_num() + 1);
            } else {
                // 在线学习-1
                mData.setLearn_num((mData.getLearn_num() - 1));
            }
            // 设置列表头部信息
            courseCardLayout.setCourseInfo(mData.getLearn_num(), mData.getAll_num());
            orientationEvent.setLearn_num(mData.getLearn_num());
            orientationEvent.setAll_num(mData.getAll_num());
            RxBus.getInstance().post("ORIENTATION_DATA_CHAGE", orientationEvent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate. Clearing RxManager drops the pay-refresh subscription,
        // so it no longer runs after destruction.
        EventBus.getDefault().unregister(this);
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveMessage(CourseOrientationEntity orientationEvent) {
        // Because the event is sticky, this runs even if the entity was posted before the activity
        // started. It is the only place courseId is set, and it always starts a page-0 load.
        this.orientationEvent = orientationEvent;
        titleStr = orientationEvent.getTitle();
        courseId = orientationEvent.getId();
        mateTitle.setText(orientationEvent.getTitle());
        courseTitle.setText(orientationEvent.getTitle());
        courseIntro.setText(orientationEvent.getTitledesc());
        courseCardLayout.setCourseInfo(orientationEvent.getLearn_num(), orientationEvent.getAll_num());
        getSubjectData(true, "");
    }

    @Override
    public void setListener() {
        if (titleStr != null) {
            mateTitle.setText(titleStr);
            courseTitle.setText(titleStr);
        }
        courseCardLayout.setIconChange();
        // Placeholder content until data arrives: the card shows counts 1 of 2 and the list gets
        // two empty items, so header and list have shape. The first refresh clears both.
        courseCardLayout.setCourseInfo(1, 2);
        // Turns pull-to-refresh off, overriding the true value set in initSmartRefresh; load-more
        // stays enabled.
        mSmartRefreshLayout.setEnableRefresh(false);
        subjectDatas.clear();
        subjectDatas.add(new SubjectData.ListItemsBean());
        subjectDatas.add(new SubjectData.ListItemsBean());
        linearLayoutManager = new LinearLayoutManager(this);
        hisList.setLayoutManager(linearLayoutManager);
        subjectAdapter = new SubjectAdapter(this, subjectDatas, false);//传入subjectDatas，显示列表
        subjectAdapter.setHeaderAndEmpty(true);//设置头布局 和不设置影响布局
        subjectAdapter.addHeaderView(headView);//添加头部布局
        // Evaluated once with whatever titleStr holds when setListener runs; later title changes
        // don't update it.
        subjectAdapter.setShowPopCover(!TextUtils.equals("视野", titleStr)); // 设置 线条子项 是否展示弹出层(荧光层和箭头)
        subjectAdapter.bindToRecyclerView(hisList);
        // Posted so it runs after layout, when topTitleLayout has a measured height; a direct call
        // could pass 0.
        hisList.post(() -> updateCoverHeight()); // 更新封面高度
        subjectAdapter.setOnItemClickListener(new SubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, SubjectData.ListItemsBean dynamicListBean) {
                String id = dynamicListBean.getId();
                // Items with id "-1" open RadioDialogActivity, sliding up from the bottom, instead
                // of the subject details page.
                if (TextUtils.equals("-1", id)) {
                    Intent intent = new Intent(mContext, RadioDialogActivity.class);
                    startActivity(intent);
                    OrientationActivity.this.overridePendingTransition(R.anim.bottom_in, R.anim.none);
                } else {
                    goToSubjectDetails(dynamicListBean.getSname(), dynamicListBean.getId());
                }

            }
        });

        hisList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Prefetch trigger: it fires when exactly mPageNum / 2 = 5 positions remain after
                // the last visible one. For example, 23 adapter items with last visible position
                // 18 gives 23 - 18 = 5, which triggers a load.
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                LogUtil.debug("addOnScrollListener", "lastPosition" + lastPosition + "||总共" + subjectAdapter.getItemCount());
                if (subjectAdapter.getItemCount() - lastPosition == mPageNum / 2
                        && oldLastPosition != lastPosition) {
                    oldLastPosition = lastPosition;
                    // Sets the footer's loading state by hand, because this load is not started by
                    // the refresh layout.
                    mCustomFooter.onStateChanged(mSmartRefreshLayout, RefreshState.Loading, RefreshState.Loading);
                    getSubjectData(false, "");
                }

                // 动态获取第一项
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Uses adapter position 0, the header, rather than the first visible item. Once
                // the header is off screen the view is null, and the bar keeps its last styling.
                View firstVisiableChildView = linearLayoutManager.findViewByPosition(0);
                if (firstVisiableChildView == null) {
                    return;
                }
                int itemHeight = firstVisiableChildView.getHeight();

                int top = firstVisiableChildView.getTop();
                verticalOffset = 0 - top;

                int topTitleLayoutHeitght = topTitleLayout.getHeight();
                // Computes the fraction of the title bar height scrolled so far, capped at 1. For
                // example, a header top of -30 with a 120 px bar gives 0.25.
                float titleAlpha = verticalOffset * 1.0f / topTitleLayoutHeitght;
                if (titleAlpha > 1) {
                    titleAlpha = 1;
                }

                // The title text shows only above 0.2, but the alpha is then snapped to 1 above
                // 0.1. So between 0.1 and 0.2 the bar is already white while the title text stays
                // hidden.
                if (titleAlpha > 0.2f) {
                    mateTitle.setVisibility(View.VISIBLE);
                } else {
                    mateTitle.setVisibility(View.INVISIBLE);
                }
                int mColor = Color.parseColor("#FFFFFF");
                if (titleAlpha > 0.1f) {
                    titleAlpha = 1.0f;
                } else {
                    titleAlpha = 0.0f;
                }
                // 设置返回键样式
                topTitleLayout.setBackgroundColor(BaseUtil.getColorWithAlpha(titleAlpha, mColor));
                titleLine.setBackgroundColor(BaseUtil.getColorWithAlpha(titleAlpha, Color.parseColor("#EEEEEE")));
                mateTitle.setAlpha(titleAlpha);
                // At full opacity the status bar turns white with the dark-font flag on API 23+
                // and the back icon becomes ceomate_home_back. Otherwise the status bar turns
                // transparent with the dark-font flag off and the icon becomes sub_title_back.
                if (titleAlpha == 1.0f) {
                    // 设置沉浸式状态栏
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    if (sdk >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.WHITE);
                        int mui = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
                        getWindow().getDecorView().setSystemUiVisibility(mui);
                    }
                    backButton.setImageResource(R.drawable.ceomate_home_back);
                } else {
                    // 设置沉浸式状态栏
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    if (sdk >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                        int mui = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
                        getWindow().getDecorView().setSystemUiVisibility(mui);
                    }
                    backButton.setImageResource(R.drawable.sub_title_back);
                }
            }
        });

        // Load-more from the refresh layout shares the mLoadingMore guard with the scroll
        // prefetch, so only one load-more request runs at a time.
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreSubjects(refreshLayout);
        });
    }

    /**
     * 更新封面高度
     */
    private void updateCoverHeight() {
        // Must run after layout; before that, getHeight returns 0.
        subjectAdapter.setCoverHeight(topTitleLayout.getHeight());
    }

    /**
     * 加载更多数据
     */
    private void loadMoreSubjects(RefreshLayout refreshLayout) {
        getSubjectData(false, "");
    }


    /**
     * 从本地缓存获取数据
     */
    private void getDataFromNectCache(boolean isRefresh, String url, HashMap<String, String> params) {
        // Shows a cached response for the same request before the network answers. The key is user
        // id + url + params sorted by name, skipping token and null values. For example, did=7,
        // page=0, pagesize=10, appfrom=CEO gives url + "&appfrom=CEO&did=7&page=0&pagesize=10".
        // Only a refresh replaces list rows from cache; a load-more hit updates just the header
        // via setData. Any failure is printed and ignored.
        try {
            List<Map.Entry<String, String>> infoIds =
                    new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(infoIds, sortByName);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> infoId : infoIds) {
                String value = infoId.getValue();
                if (value != null && !infoId.getKey().equals("token")) {
                    sb.append("&").append(infoId.getKey()).append("=").append(value);
                }
            }
            DdNetCache netCache = LitePal.where("web_path = ?", getCurrentUser().getId() + url + sb).findFirst(DdNetCache.class);
            if (netCache != null) {
                org.json.JSONObject resultObject = JsonUtil.parseJsonObject(netCache.getResult());
                if (resultObject != null) {
                    // Tags the cached JSON with from_DdNetCache before NewResult parses it.
                    resultObject.put("from_DdNetCache", "1");
                }
                NewResult<SubjectData> tResult =
                        new NewResult<>(resultObject, SubjectData.class);
                mData = tResult.getData();
                ArrayList<SubjectData.ListItemsBean> tSubjectDatas = mData.getListItems();
                if (isRefresh) {
                    subjectDatas.clear();
                    subjectDatas.addAll(tSubjectDatas);
                    subjectAdapter.notifyDataSetChanged();
                    mSmartRefreshLayout.finishRefresh();
                }
                setData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表排序
     */
    private Comparator<Map.Entry<String, String>> sortByName =
            (o1, o2) -> o1.getKey().compareTo(o2.getKey());


    /**
     * 获取课程列表数据
     */
    private void getSubjectData(boolean isRefresh, String msg) {
        // A refresh restarts at page 0 and is never blocked. A load-more is dropped while another
        // is in flight; otherwise it claims the flag and advances mPage. The cache is read
        // synchronously before the server request is sent.
        if (isRefresh) {
            mPage = 0;
        } else {
            if (mLoadingMore) {
                return;
            }
            mLoadingMore = true;
            mPage++;
        }
        String url = "http://backend.example:8084/other/api/directionSpList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        params.put("did", courseId);
        params.put("page", String.valueOf(mPage));
        params.put("pagesize", String.valueOf(mPageNum));
        getDataFromNectCache(isRefresh, url, params);

        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {
                if (!isRefresh) {
                    mLoadingMore = false;
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // 刷新界面
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    // Rolls the page back so the next attempt requests the same page again.
                    mPage--;
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                }
                ToastUtil.showShortMessage(mContext, response.getMsgStr());
            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mPage--;
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public Object parse(JSONObject data) throws ParseException2 {
                NewResult<SubjectData> tResult = new NewResult<>(data, SubjectData.class);
                return tResult;
            }

            // A refresh replaces the list and enables load-more only if the first page has rows.
            // On load-more, an empty page ends paging with no-more-data, while a non-empty page is
            // appended. Either way the header is refreshed from mData.
            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<SubjectData> tResult = (NewResult<SubjectData>) response;
                mData = tResult.getData();
                List<SubjectData.ListItemsBean> tSubjectDatas = mData.getListItems();
                if (isRefresh) {
                    subjectDatas.clear();
                    subjectDatas.addAll(tSubjectDatas);
                    subjectAdapter.notifyDataSetChanged();
                    mSmartRefreshLayout.finishRefresh();
                    if (subjectDatas.size() > 0) {
                        mSmartRefreshLayout.setEnableLoadMore(true);
                    } else {
                        mSmartRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    if (tSubjectDatas == null || tSubjectDatas.isEmpty()) {
                        mCustomFooter.setSuccess(false);
                        mCustomFooter.onStateChanged(mSmartRefreshLayout, RefreshState.None, RefreshState.None);
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        subjectDatas.addAll(tSubjectDatas);
                        subjectAdapter.notifyDataSetChanged();
                        mCustomFooter.setSuccess(true);
                        mSmartRefreshLayout.finishLoadMore();
                    }
                }
                setData();
            }
        });
    }

    /**
     * 到专题详情页面
     */
    private void goToSubjectDetails(String subjectName, String subjectId) {
        // Records the subject_details analytics event before opening the page.
        BaseUtil.onEvent(OrientationActivity.this, "subject_details");
        CommonWebActivity.openSubjectDetails(OrientationActivity.this, subjectId, subjectName);
    }

    /**
     * 初始化刷新控件相关设置
     */
    private void initSmartRefresh() {
        // 设置拖拽阻尼系数
        mSmartRefreshLayout.setDragRate(0.5f);
        // 设置刷新回弹动画时长
        mSmartRefreshLayout.setReboundDuration(400);
        // 可以刷新
        mSmartRefreshLayout.setEnableRefresh(true);
        // 可以上拉加载更多
        mSmartRefreshLayout.setEnableLoadMore(true);
        // 上拉加载自动
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        // 上拉加载的触发比例
        mSmartRefreshLayout.setFooterTriggerRate(0);
        // 加载更多完成后内容滚动
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        // 内容跟随偏移
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
        // Keeps the footer following the content after finishLoadMoreWithNoMoreData, so the
        // end-of-list state stays visible.
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // 设置头部刷新
        CustomHeader header = new CustomHeader(this);
        mSmartRefreshLayout.setRefreshHeader(header);
        // 设置底部上拉加载
        mCustomFooter = new CustomFooter(this);
        // Kept in a field because the scroll listener and request callbacks set its state
        // directly.
        mSmartRefreshLayout.setRefreshFooter(mCustomFooter);
    }

    /**
     * 初始化View
     */
    private void initView() {
        //加载header
        headView = LayoutInflater.from(this).inflate(R.layout.item_course_orientation_header, null);
        topStatusLayout = headView.findViewById(R.id.top_status_layout);
        topHeaderBgView = headView.findViewById(R.id.topbg);
        courseTitle = headView.findViewById(R.id.course_title);
        courseIntro = headView.findViewById(R.id.course_intro);
        courseCardLayout = headView.findViewById(R.id.courseCardLayout);
        hisList = findViewById(R.id.his_list);
        noNetView = findViewById(R.id.no_net_view);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        backButton = findViewById(R.id.back_button);
        mateTitle = findViewById(R.id.mate_title);
        titleLine = findViewById(R.id.title_line);
        topTitleLayout = findViewById(R.id.title_top_layout);
        backButton.setOnClickListener(this);
    }

    /**
     * 移除loading的封面布局
     */
    private void removeLoadingCover() {
        // Swaps the placeholder cover views for the real title and intro; setData calls this after
        // every cache or server result.
        courseTitle.setVisibility(View.VISIBLE);
        courseIntro.setVisibility(View.VISIBLE);
        headView.findViewById(R.id.course_intro_cover).setVisibility(View.GONE);
        headView.findViewById(R.id.course_title_cover).setVisibility(View.GONE);
    }

    private void setData() {
        // Requires a non-null mData; the cache and server paths both set it just before calling.
        mateTitle.setText(mData.getTitle());
        courseTitle.setText(mData.getTitle());
        courseIntro.setText(mData.getTitledesc());
        courseCardLayout.setCourseInfo(mData.getLearn_num(), mData.getAll_num());
        courseCardLayout.setVisibility(View.VISIBLE);

        removeLoadingCover();
    }

    /**
     * 设置如果没有数据，设置空布局
     */
    private void setListEmptyView() {
        // Shows this layout with its tip text when the adapter has no rows; subjectAdapter must
        // already exist.
        subjectAdapter.setEmptyView(R.layout.item_nodata_error);
        TextView textView = subjectAdapter.getEmptyView().findViewById(R.id.texttips);
        textView.setText("课程正在规划中…");
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult rpb) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult rpb) {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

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
     * 设置状态栏
     */
    @Override
    public void setStatusBar() {
        // On API 23+ the screen draws under a transparent status bar. The header spacer is sized
        // to the status bar height and the title bar is padded by the same amount, so its contents
        // clear it. Older versions size the spacer from the system status_bar_height dimen only
        // when the window is translucent, and otherwise collapse it to 1 px.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int mui = setStatusBarDarkFont(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
            getWindow().getDecorView().setSystemUiVisibility(mui);
            int mStatusBarHeight = UIUtils.getStatusBarHeight(OrientationActivity.this);
            // Uses topStatusLayout from the inflated header, so initView must have run before
            // this.
            RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) topStatusLayout.getLayoutParams();
            headLayoutParams.height = mStatusBarHeight;
            topStatusLayout.setLayoutParams(headLayoutParams);
            RelativeLayout tLayout = findViewById(R.id.title_top_layout);
            tLayout.setPadding(0, mStatusBarHeight, 0, 0);
        } else {
            int statusBarHeight = 0, resourceId = 0;
            boolean useHeader = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                    useHeader = true;
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                }
            }
            ViewGroup.LayoutParams mLPHeader = topStatusLayout.getLayoutParams();
            if (useHeader) {
                if (statusBarHeight > 0) {
                    mLPHeader.height = statusBarHeight;
                }
            } else {
                mLPHeader.height = 1;
            }
            topStatusLayout.setLayoutParams(mLPHeader);
        }
    }

}
