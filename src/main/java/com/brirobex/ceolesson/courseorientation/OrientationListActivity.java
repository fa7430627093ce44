/*
 * Shows a paged, pull-to-refresh list of course orientation entries and opens a detail screen for
 * a tapped entry. Each load first looks up a locally stored response keyed by user id, path and
 * query parameters, then asks the server; both paths write into the shared dataList that the
 * adapter displays. A refresh resets the page counter to 0 and replaces the list, while a
 * load-more increments it and appends, stepping the counter back when the request fails. The empty
 * view appears only when there is no network and no cached rows, and tapping it retries. Bus
 * events update an entry's progress in place or close the screen.
 */
package com.brirobex.ceolesson.courseorientation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.brirobex.ceolesson.courseorientation.entity.OrientationData;
import com.brirobex.ceolesson.entity.DdNetCache;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.view.CourseOrientationCards;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import org.greenrobot.eventbus.EventBus;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.JsonUtil;

import org.json.JSONObject;
import org.litepal.LitePal;

public class OrientationListActivity extends BaseActivity {
    private ImageView backIv;
    private TextView titleHide;
    private RelativeLayout toobarRl;
    private RecyclerView hotRvTop;
    private ItemAdapter mAdapter;
    /**
     * Set true when a load-more page comes back empty and reset to false on every successful
     * response.
     */
    private boolean noMoreData;
    /**
     * Zero-based page index sent as "page": a refresh sets it to 0, a load-more raises it before
     * the request, and any failed load-more lowers it again.
     */
    private int mPage = 0;
    /**
     * Page size sent as "pagesize"; half of it, 5, is also the remaining-row threshold in the
     * scroll listener.
     */
    private int mPageNum = 10;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Last visible position recorded when exactly half a page of rows remains below it.
     */
    private int oldLastPosition = 0;
    private CustomFooter mCustomFooter;
    /**
     * True once a refresh found a non-empty cached list; together with the network state it
     * decides whether the empty view is shown.
     */
    private boolean hasCachData;
    private RxManager rxManager;
    /**
     * Backs the adapter for the whole screen: it is seeded in setListener, replaced on refresh and
     * edited in place by progress events.
     */
    private List<CourseOrientationEntity> dataList = new ArrayList<>();


    @Override
    public void getExras() {

    }

    /**
     * 无网络且无缓存数据时显示空视图
     */
    private void checkNetData() {
        // The view is shown only when offline and without cached rows; nothing here hides it
        // again, only its own click does.
        if (!hasNetWork() && !hasCachData) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyView).setOnClickListener(this::onEmptyViewClicked);
        }
    }

    private void onEmptyViewClicked(View view) {
        // Hiding first and then refreshing lets checkNetData show the view again if the device is
        // still offline.
        view.setVisibility(View.GONE);
        getOrientationListData(true);
    }

    /**
     * 从数据库中获取数据.
     *
     * @param url the url
     */
    private void getDataFromNectCache(boolean isRefresh, String url, HashMap<String, String> map) {
        try {
            // Builds a query suffix from every non-null parameter except token, in the map's
            // iteration order, for example "&page=0&pagesize=10&appfrom=CEO". Leaving out the
            // token keeps the key stable when the token changes.
            List<Map.Entry<String, String>> infoIds = new ArrayList<>(map.entrySet());
            StringBuilder user_ids = new StringBuilder();
            for (Map.Entry<String, String> infoId : infoIds) {
                String v = infoId.getValue();
                if (v != null && !infoId.getKey().equals("token")) {
                    user_ids.append("&").append(infoId.getKey()).append("=").append(v);
                }
            }
            // The key starts with the user id, so each user has separate entries; it is matched
            // against the web_path column.
            url = getCurrentUser().getId() + url + user_ids;
            DdNetCache cacheBean = LitePal.where("web_path = ?", url).findFirst(DdNetCache.class);
            if (cacheBean != null) {
                JSONObject json = JsonUtil.parseJsonObject(cacheBean.getResult());
                if (json != null) {
                    // Marks the stored JSON as coming from the cache before it is parsed like a
                    // server response.
                    json.put("from_DdNetCache", "1");
                }
                OrientationData data = new NewResult<>(json, OrientationData.class).getData();
                ArrayList<CourseOrientationEntity> courseList = data.getListItems();
                // Cached rows are applied only on refresh, so later pages never come from the
                // cache, and hasCachData is only updated here.
                if (courseList != null && isRefresh) {
                    dataList.clear();
                    dataList.addAll(courseList);
                    mAdapter.setNewData(dataList);
                    mSmartRefreshLayout.finishRefresh();
                    hasCachData = !dataList.isEmpty();
                }
                checkNetData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取赛道列表
     */
    private void getOrientationListData(boolean isRefresh) {
        checkNetData();
        // For example, a refresh sends page 0, two load-mores send 1 and then 2, and if the second
        // one fails the counter returns to 1.
        if (isRefresh) {
            mPage = 0;
        } else {
            mPage++;
        }
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("token", getToken());
        userMap.put("appfrom", "CEO");
        userMap.put("page", String.valueOf(mPage));
        userMap.put("pagesize", String.valueOf(mPageNum));

        String url = "https://api.example:8084/other/api/directionList";
        // The cache lookup runs before the server request is made, so stored rows can appear first
        // and are then replaced when the server answers.
        getDataFromNectCache(isRefresh, url, userMap);
        getDataFromServer(url, userMap, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                //将json 解析委托给 NewResult来执行
                return new NewResult<>(json, OrientationData.class);
            }

            @Override
            public void onSuccess(HttpTask taskName, ApiResponse result) {
                // The cast works because parse above always returns a NewResult.
                OrientationData data = ((NewResult<OrientationData>) result).getData();
                ArrayList<CourseOrientationEntity> courseList = data.getListItems();
                noMoreData = false;
                if (isRefresh) {
                    if (courseList != null && !courseList.isEmpty()) {
                        dataList.clear();
                        dataList.addAll(courseList);
                        mAdapter.setNewData(dataList);
                        mSmartRefreshLayout.finishRefresh();
                    } else {
                        dataList.clear();
                        mAdapter.setNewData(dataList);
                        mSmartRefreshLayout.finishRefresh();
                    }
                } else {
                    if (courseList != null && !courseList.isEmpty()) {
                        mAdapter.addData(courseList);
                        mCustomFooter.setSuccess(true);
                        mSmartRefreshLayout.finishLoadMore();
                    } else {
                        mCustomFooter.setSuccess(false);
                        mCustomFooter.onStateChanged(mSmartRefreshLayout, RefreshState.None, RefreshState.None);
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        noMoreData = true;
                    }
                }
                checkNetData();
            }

            @Override
            public void onFailure(HttpTask taskName, ApiResponse result) {
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    // Stepping back means the next load-more asks for the same page again.
                    mPage--;
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                }
                checkNetData();
            }


            @Override
            public void onNetFailure(HttpTask taskName) {
                // Network failures get the same page rollback and footer handling as server
                // failures, after the base callback has run.
                super.onNetFailure(taskName);
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mPage--;
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                }
                checkNetData();
            }

            @Override
            public void onAfter() {
            }
        });
    }

    // 同步已变更条目的学习进度
    private void onOrientationDataChanged(Object item) {
        // Matches by id and updates only the first matching entry, then redraws the whole list;
        // payloads that are not entities are ignored.
        if (item instanceof CourseOrientationEntity) {
            CourseOrientationEntity entity = (CourseOrientationEntity) item;
            Iterator<CourseOrientationEntity> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                CourseOrientationEntity item2 = iterator.next();
                if (TextUtils.equals(item2.getId(), entity.getId())) {
                    item2.setAll_num(entity.getAll_num());
                    item2.setLearn_num(entity.getLearn_num());
                    mAdapter.notifyDataSetChanged();
                    return;
                }

            }

        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void callAfterDataBack(HttpTask taskName) {
        //数据回来之后执行行方法
    }

    @Override
    public void callBackForServerFailed(HttpTask taskName, BaseResult result) {
        //失败后执行的方法

    }

    @Override
    public void setListener() {
        // Seeds four entries so the list has rows before the first response; a refresh result
        // replaces them.
        for (int i = 0; i < 4; i++) {
            dataList.add(new CourseOrientationEntity("视野", "CEO周课、电台", 1, 2));
        }
        backIv.setOnClickListener(this::onBackClicked);
        hotRvTop.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter();
        mAdapter.setNewData(dataList);
        mAdapter.bindToRecyclerView(hotRvTop);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseOrientationEntity item = mAdapter.getItem(position);
                // The entity is posted as a sticky event with needData set, so the started
                // OrientationActivity can still receive it after it is created; the title travels
                // as the "label" extra.
                item.setNeedData(true);
                EventBus.getDefault().postSticky(item);
                startActivity(new Intent(OrientationListActivity.this, OrientationActivity.class)
                        .putExtra("label", item.getTitle()));
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down always reloads from page 0, while the load-more listener below asks
                // for the next page.
                getOrientationListData(true);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getOrientationListData(false);
            }
        });
        hotRvTop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个可见的item position
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = mAdapter.getItemCount();
                //剩余条数等于半页时记录当前位置
                if ((totalItemCount - lastVisibleItem) == (mPageNum / 2)) {
                    int lastVisibleItemPosition = lastVisibleItem;
                    if (oldLastPosition != lastVisibleItemPosition) {
                        oldLastPosition = lastVisibleItemPosition;
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public void callBackForServerSucess(HttpTask taskName, BaseResult result) {
        //成功后执行的方法

    }

    @Override
    public void callBeforeDataBack(HttpTask taskName) {
        //数据访问之前执行的方法

    }

    public class ItemAdapter extends BaseQuickAdapter<CourseOrientationEntity, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.item_course_orientation_list);
        }

        @Override
        public void convert(BaseViewHolder helper, CourseOrientationEntity item) {
            // Entries without an id hide content_cover; all others get title, tips and progress
            // bound.
            if (TextUtils.isEmpty(item.getId())) {
                helper.setGone(R.id.content_cover, true);
            } else {
                helper.setGone(R.id.content_cover, false);
                // The top spacer is hidden only on the first row.
                helper.setGone(R.id.topview, helper.getAdapterPosition() == 0);
                helper.setText(R.id.orientationTitle, item.getTitle())
                        .setText(R.id.orientationTips, item.getTitledesc());
                CourseOrientationCards card = helper.getView(R.id.orientationInfo);
                // Progress is passed as learned count, then total count.
                card.setCourseInfo(item.getLearn_num(), item.getAll_num());
            }
        }
    }

    private void initSmartRefresh() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // A rate of 0.5 moves the header by half the finger's drag distance.
        mSmartRefreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        mSmartRefreshLayout.setReboundDuration(400);//回弹动画时长（毫秒）
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(true);//是否启用自动加载更多
        mSmartRefreshLayout.setFooterTriggerRate(0);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);//是否在全部加载结束之后Footer跟随内容
        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(this.mContext));
        // The footer is kept in a field so the load callbacks can set its success state.
        mCustomFooter = new CustomFooter(this.mContext);
        mSmartRefreshLayout.setRefreshFooter(mCustomFooter);

    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        titleHide = (TextView) findViewById(R.id.title_hide);
        toobarRl = (RelativeLayout) findViewById(R.id.toobar_rl);
        hotRvTop = (RecyclerView) findViewById(R.id.hot_rv_top);
    }

    @Override
    public void findView() {
        // The refresh layout is looked up before the other views.
        initSmartRefresh();
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        rxManager = new RxManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_orientation_list);
        getOrientationListData(true);
        // Progress changes published under "ORIENTATION_DATA_CHAGE" are applied to the matching
        // row of the open list.
        rxManager.on("ORIENTATION_DATA_CHAGE", o -> onOrientationDataChanged(o));
        rxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The screen closes only when this event carries a String; other payloads are
                // ignored.
                if (o instanceof String) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset let clear run at most once, dropping both subscriptions made in
        // onCreate.
        if (rxManager != null) {
            rxManager.clear();
            rxManager = null;
        }
    }
}
