/*
 * Shows the signed-in user's favourites in two swipeable tabs: page 0 is a three-column grid of
 * favourite videos and page 1 a list of favourite courses, each filled page by page from the
 * server. Both loaders send their current page counter as the request's description and apply a
 * response only when that description still matches the counter, then advance it. A touch-blocking
 * cover sits over the content until a first result arrives, and an underline under the two tab
 * titles follows the pager as it is swiped. Events from RxManager, and a new intent for the course
 * list, reset a counter to 0 and reload that list from the start.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.ViewPagerAdapter;
import com.brirobex.ceolesson.ceomates.entity.CourseBean;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.video.activity.VideoAuthorPlayListActivity;
import com.brirobex.ceolesson.video.adapter.TikTokListAdapterNew;
import com.brirobex.ceolesson.video.bean.TiktokBean;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏
 */
public class MyCollectionNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title-bar views assigned in findView; only the left button, the right button and the title
     * text are used after that.
     */
    private ImageButton buttonTitleLeft;
    private Button buttonTitleRight;
    private TextView textTitle;
    private ImageView ivRight;
    private LinearLayout titleLayout;
    private ImageView titleBottomLine;
    private FrameLayout title;

    /**
     * Value of the launching Intent's "cid" extra, read in getExras.
     */
    private String cid;
    /**
     * Backs the course adapter through setNewData; the page-0 path clears and refills it, and item
     * clicks index into it by adapter position.
     */
    private List<CourseBean.CourseListBean> dataList = new ArrayList<>();
    private ItemAdapter mAdapter;

    /**
     * Zero-based index of the next course page to request, sent as "page" and as the task
     * description; it advances only after a non-empty response whose description matches it.
     */
    private int page = 0;
    /**
     * Sent as "pagesize" and also halved by the scroll listener to get the preload distance.
     */
    private int mPageNum = 10;    //每页显示数据量

    /**
     * Set when the server returns no rows or the total count is reached, and cleared by any
     * non-null result; while true, the scroll listener does not request more.
     */
    private boolean noMoredata = false;    //是否显示没有更多的数据
    private RecyclerView historyList;
    /**
     * Shared by the course RecyclerView and the scroll listener, which asks it for the last
     * visible position.
     */
    private LinearLayoutManager layoutManager;

    //从后往前数，第五个
    private int oldLastPosition;

    /**
     * Created in onCreate before super.onCreate, then cleared and set to null in onDestroy.
     */
    private RxManager mRxManager = null;

    //视频收藏
    private List<TiktokBean> videosHisList = new ArrayList<>();
    /**
     * Video counterpart of page: the next video page to request and the description the response
     * must match.
     */
    private int videopage = 0;
    private RefreshLayout mCourseSmartRefreshLayout;
    private RefreshLayout mSmartRefreshLayout;
    /**
     * Wraps the video grid; its load-more listener is the only paging trigger for videos.
     */
    private RefreshLayout mVideoSmartRefreshLayout;
    /**
     * Sent as the "pagesize" of each video request.
     */
    private final int PAGESIZE = 10;
    private TikTokListAdapterNew videoAdapter;
    private RecyclerView listRecyclerView;
    /**
     * Overlay over the pager content whose touch listener consumes every event, so nothing
     * underneath can be touched while it is visible.
     */
    private View contentCover;

    /**
     * Both key hooks return false and do nothing else.
     */
    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    /**
     * Only looks views up; classIntro, classList and the lists are set up later in setListener,
     * and clicks on titleLayout or the pager fall into onClick's default branch.
     */
    @Override
    public void findView() {
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        buttonTitleRight = (Button) findViewById(R.id.button_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        textTitle = (TextView) findViewById(R.id.text_title);
        titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
        title = (FrameLayout) findViewById(R.id.title);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this);
        contentViewPager = findViewById(R.id.contentViewPager);
        contentViewPager.setOnClickListener(this);
        lineView = findViewById(R.id.line);
        contentCover = findViewById(R.id.content_cover);

    }

    /**
     * Reads the "cid" extra and starts the first request for both tabs; each loader returns at
     * once when there is no token.
     */
    @Override
    public void getExras() {
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        getCollectionHisList();
        getVideoHisList();
    }

    /**
     * Empty; nothing is loaded here.
     */
    public void setData() {
    }

    /**
     * The footer-count check keeps repeated end-of-list responses from stacking several "已加载全部"
     * footers; 40dp is converted to pixels for the footer height.
     */
    private void addFootView(BaseQuickAdapter adapter) {
        if (adapter.getFooterLayoutCount() == 0) {
            TextView footerView = new TextView(this);
            footerView.setText("已加载全部");
            footerView.setHeight(BaseUtil.dip2px(this, 40));
            footerView.setTextSize(12);
            footerView.setBackgroundColor(getResources().getColor(R.color.white));
            footerView.setTextColor(Color.parseColor("#ffA0A2AA"));
            footerView.setGravity(Gravity.CENTER);
            adapter.addFooterView(footerView);
        }
    }

    /**
     * Resets page to 0 so the next response takes the replace path instead of appending; the
     * message payload is ignored and any exception is swallowed.
     */
    private void onCourseFavClick(Object msg) {
        try {
            page = 0;
            getCollectionHisList();
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when the payload is a Bundle; the list is reloaded from video page 0 whatever
     * "vid" and "status" hold.
     */
    private void onVideoFavClick(Object msg) {
        if (msg instanceof Bundle) {
            Bundle bundle = (Bundle) msg;
            String vid = bundle.getString("vid");
            String status = bundle.getString("status");
            try {
                videopage = 0;
                getVideoHisList();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests one course page with the token, page and page size, and passes the page number
     * string as the task description. Example: page 2 is requested, then a favourite event resets
     * page to 0; when the page-2 response arrives its description "2" no longer equals "0", so its
     * rows are not applied and page is not advanced.
     */
    private void getCollectionHisList() {
        if (getToken() == null) {
            return;
        }
        String url = addSysWebService("other/api/userCourseFav");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(mPageNum));
        params.put("appfrom", "CEO");
        getDataFromServer(url, params, String.valueOf(page), new RequestCallback() {

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                // Wraps the JSON in a NewResult typed for course items; onSuccess casts the
                // response back to NewResult.
                NewResult INewResult = new NewResult(jsonObject, CourseBean.CourseListBean.class);
                return INewResult;
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                // A null result ends loading in the adapter and sets noMoredata.
                NewResult result = (NewResult) response;
                if (result == null) {
                    mAdapter.loadMoreEnd(true);
                    noMoredata = true;
                    return;
                }
                List<CourseBean.CourseListBean> dataItems = result.getDataItems();
                noMoredata = false;
                if (dataItems != null && !dataItems.isEmpty()) {

                    // only apply the response that belongs to the current page
                    if (TextUtils.equals(String.valueOf(page), task.getDescription())) {
                        // Page "0" replaces the whole list and hides the cover; any later page is
                        // appended through the adapter and finishes the footer's load.
                        if (TextUtils.equals(String.valueOf(page), "0")) {
                            dataList.clear();
                            dataList.addAll(dataItems);
                            mAdapter.setNewData(dataList);

                            mCourseSmartRefreshLayout.finishRefresh();
                            hideContentCover();
                        } else {
                            mAdapter.addData(dataItems);
                            mCourseSmartRefreshLayout.finishLoadMore();
                        }
                        // Advancing the counter here, inside the description check, keeps a stale
                        // response from skipping a page.
                        page++;
                    }

                    // End-of-data test, run for every non-empty response. Example: total count 23
                    // and page size 10: after the third page the list holds 23 rows, 23 <= 23, so
                    // loading stops and the "已加载全部" footer is added.
                    if (result.getTotalCount() <= (dataList.size())) {

                        mAdapter.loadMoreEnd(true);
                        noMoredata = true;
                        mAdapter.loadMoreComplete();
                        mCourseSmartRefreshLayout.finishLoadMore(false);
                        addFootView(mAdapter);
                    } else {

                        mAdapter.loadMoreComplete();
                        mCourseSmartRefreshLayout.finishLoadMore();
                    }

                    // The empty view is reset on each response so it is in place whenever the
                    // adapter has no rows.
                    mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);

                } else {
                    // No rows: loading ends, the custom footer is put in its unsuccessful state
                    // and the cover is re-evaluated.
                    mAdapter.loadMoreEnd(true);
                    noMoredata = true;

                    ((CustomFooter) mCourseSmartRefreshLayout.getRefreshFooter()).setSuccess(false);
                    mCourseSmartRefreshLayout.finishLoadMore(false);
                    hideContentCover();
                    mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);

                    // On a matching page-0 response the list is cleared, so favourites removed
                    // elsewhere vanish here too.
                    if (TextUtils.equals(String.valueOf(page), task.getDescription())) {
                        if (TextUtils.equals(String.valueOf(page), "0")) {
                            dataList.clear();
                            if (dataItems != null) {
                                dataList.addAll(dataItems);
                            }
                            mAdapter.setNewData(dataList);
                        }

                    }

                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

                // loadMoreFail is used only past the first page; a first-page failure leaves just
                // the empty view.
                if (page > 0) {
                    mAdapter.loadMoreFail();
                }
                mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);
            }
        });
    }

    /**
     * Returns at once once the cover is gone. On the video tab it always hides the cover; on the
     * course tab it hides it only when the course adapter has rows, otherwise shows it. It is
     * called after first-page data, after empty results and on every page selection.
     */
    private void hideContentCover() {
        if (contentCover.getVisibility() == View.GONE) {
            return;
        }
        if(contentViewPager.getCurrentItem() == 0) {
            contentCover.setVisibility(View.GONE);
        }
        if(contentViewPager.getCurrentItem() == 1) {
            if(null != mAdapter && !mAdapter.getData().isEmpty()) {
                contentCover.setVisibility(View.GONE);
            } else {
                contentCover.setVisibility(View.VISIBLE);
            }
        }
    }

    private android.view.View lineView;
    private ViewPager contentViewPager;

    /**
     * Places the underline under the first title; it is called through post so that the titles
     * have been measured.
     */
    private void resetLineView() {

        initLineView(0);

    }

    /**
     * Draws a fixed 30dp underline centred under the selected title, and uses classIntro's width
     * to centre it under either title. Example: classIntro 100px wide at left 40 with 30dp equal
     * to 90px gives space 5 and a left margin of 45. Position 0 darkens classIntro and greys
     * classList, position 1 does the reverse, and any other position keeps the first title's
     * margin with the colours unchanged.
     */
    private void initLineView(int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lp.width = BaseUtil.dip2px(mContext, 30);
        int space = (classIntro.getWidth() - BaseUtil.dip2px(mContext, 30)) / 2; //一半的空间
        int p1 = classIntro.getLeft() + space;

        if (position == 0) {
            classList.setTextColor(Color.parseColor("#B0B0B0"));
            classIntro.setTextColor(Color.parseColor("#333333"));
        } else if (position == 1) {

            classIntro.setTextColor(Color.parseColor("#B0B0B0"));
            p1 = classList.getLeft() + space;
            classList.setTextColor(Color.parseColor("#333333"));
        }
        lp.setMargins(p1, 0, 0, 0);
        lineView.setLayoutParams(lp);
        lineView.setVisibility(View.VISIBLE);
    }

    private TextView classIntro;
    private TextView classList;

    /**
     * Settings shared by both tabs: pull-to-refresh is off, load-more fires automatically when the
     * footer is reached, and the custom header and footer are installed. The later casts of
     * getRefreshFooter to CustomFooter depend on this having run.
     */
    private void initSmartRefresh(RefreshLayout refreshLayout) {
        refreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        refreshLayout.setReboundDuration(400);//回弹动画时长（毫秒）
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setFooterTriggerRate(0f);
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);

        refreshLayout.setRefreshHeader(new CustomHeader(MyCollectionNewActivity.this));
        refreshLayout.setRefreshFooter(new CustomFooter(MyCollectionNewActivity.this));
    }

    /**
     * Builds both pages and the tab behaviour. The course page is inflated first but added second,
     * so pager index 0 is the video grid and index 1 the course list, matching classIntro → 0 and
     * classList → 1 in onClick.
     */
    @Override
    public void setListener() {
        textTitle.setText("我的收藏");
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(mContext);
        //导航
        classIntro = findViewById(R.id.classIntro);
        classIntro.setOnClickListener(this);
        classList = findViewById(R.id.classList);
        classList.setOnClickListener(this);
        View courseView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_fresh, null);
        historyList = courseView.findViewById(R.id.hot_rv_middle);
        mCourseSmartRefreshLayout = courseView.findViewById(R.id.smart_refresh_layout);
        initSmartRefresh(mCourseSmartRefreshLayout);
        // Load-more is disabled on the course refresh layout, so course paging comes from the
        // adapter's load-more listener and the scroll listener below.
        mCourseSmartRefreshLayout.setEnableLoadMore(false);
        mCourseSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCollectionHisList();
            }
        });
        historyList.setLayoutManager(layoutManager);
        mAdapter = new ItemAdapter();
        mAdapter.setNewData(dataList);
        mAdapter.bindToRecyclerView(historyList);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCollectionHisList();
            }
        }, historyList);
        //item点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes dataList directly; isvideo "1" opens the video detail
                // screen, and any other value opens the audio detail screen.
                CourseBean.CourseListBean courseBean = dataList.get(position);
                String type = TextUtils.equals("1", courseBean.getIsvideo()) ? "2" : "1";

                String id = courseBean.getCid();
                String courseTitle = courseBean.getTitle();

                if ("2".equals(type)) {
                    // The shared play list is stopped and paused before the video screen opens.
                    SchoolPlayUtil playUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
                    playUtil.stopPlayList();
                    playUtil.pausePlayList();
                    Intent intent = new Intent(mContext, CourseVideoDetailsActivity.class);
                    intent.putExtra("start_from", 2);
                    intent.putExtra("id", id);
                    intent.putExtra("title", courseTitle);
                    startActivity(intent);
                } else {
                    // The play-list source is set to 4 before the audio detail screen opens with
                    // get_subject true and an empty sid.
                    CoursePlayListController.setFrom(4);
                    Intent intent = new Intent(mContext, CourseAudioDetailsActivity.class);
                    intent.putExtra("get_subject", true);
                    intent.putExtra("id", id);
                    intent.putExtra("sid", "");
                    intent.putExtra("title", courseTitle);
                    startActivity(intent);
                }

            }
        });

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with mPageNum 10, so LAST_POS 5: 20 items with last visible item 15
                // gives 20 - 15 = 5 and one request fires; oldLastPosition stops a second request
                // while the last visible position stays at 15.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = mAdapter.getItemCount();

                // preload the next page once half a page is left below the last visible item
                int LAST_POS = mPageNum / 2;

                if (totalItemCount - lastVisibleItem == LAST_POS && oldLastPosition != lastVisibleItem) {
                    if (!noMoredata) {
                        oldLastPosition = lastVisibleItem;
                        getCollectionHisList();
                    }
                }
            }
        });

        ArrayList<View> views = new ArrayList<>();
        // Same layout as the course page, shown as a three-column grid; its adapter's own
        // load-more is switched off further down.
        View videoView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_fresh, null);
        listRecyclerView = videoView.findViewById(R.id.hot_rv_middle);

        mVideoSmartRefreshLayout = videoView.findViewById(R.id.smart_refresh_layout);
        initSmartRefresh(mVideoSmartRefreshLayout);
        mVideoSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getVideoHisList();
            }
        });

        videoAdapter = new TikTokListAdapterNew();
        videoAdapter.setShowTitle(false);
        videoAdapter.setNewData(videosHisList);
        listRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        videoAdapter.bindToRecyclerView(listRecyclerView);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole loaded list is posted as a sticky event, and the tapped position and
                // current videopage are passed to the player screen.
                EventBus.getDefault().postSticky(videosHisList);
                VideoAuthorPlayListActivity.startAction(MyCollectionNewActivity.this, "", position, videopage);

            }
        });
        videoAdapter.setEnableLoadMore(false);

        // the cover swallows all touches while it is shown
        contentCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The order in which views are added fixes the pager indexes that onClick and
        // hideContentCover rely on.
        views.add(videoView);
        views.add(courseView);
        contentViewPager.setAdapter(new ViewPagerAdapter(views));
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Stretches the underline while swiping: in the first half of the offset its width
            // grows from 30dp toward classList, and in the second half it shrinks while its left
            // margin slides toward classList. Example: at offset 0.75 the width is 30dp plus half
            // the gap between the titles' left edges, and the margin has moved by the other half.
            // Both current-item branches use the same formulas, and nothing changes when
            // positionOffsetPixels is 0.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                int space = (classIntro.getWidth() - BaseUtil.dip2px(mContext, 30)) / 2; //一半的空间
                if (contentViewPager.getCurrentItem() == 0) {
                    if (positionOffsetPixels > 0) {
                        if (positionOffset < 0.5) {
                            if (contentViewPager.getCurrentItem() == 0) {
                                lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (classList.getRight() - space - classIntro.getRight()) * (positionOffset / 0.5f * 1f));//classIntro 的一半 +
                                lp.setMargins(classIntro.getLeft() + space, 0, 0, 0);
                            }
                        } else {
                            if (contentViewPager.getCurrentItem() == 0) {
                                lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (classList.getLeft() - classIntro.getLeft()) * (1 - (positionOffset - 0.5f) / 0.5f));//classIntro 的一半 +
                                lp.setMargins(classIntro.getLeft() + space + (int) ((classList.getLeft() - classIntro.getLeft()) * ((positionOffset - 0.5f) / 0.5f * 1f)), 0, 0, 0);
                            }
                        }
                    }
                }

                if (contentViewPager.getCurrentItem() == 1) {
                    if (positionOffsetPixels > 0) {
                        if (positionOffset < 0.5) {
                            if (contentViewPager.getCurrentItem() == 1) {
                                lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (classList.getRight() - space - classIntro.getRight()) * (positionOffset / 0.5f * 1f));//classIntro 的一半 +
                                lp.setMargins(classIntro.getLeft() + space, 0, 0, 0);
                            }
                        } else {
                            if (contentViewPager.getCurrentItem() == 1) {
                                lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (classList.getLeft() - classIntro.getLeft()) * (1 - (positionOffset - 0.5f) / 0.5f));//classIntro 的一半 +
                                lp.setMargins(classIntro.getLeft() + space + (int) ((classList.getLeft() - classIntro.getLeft()) * ((positionOffset - 0.5f) / 0.5f * 1f)), 0, 0, 0);
                            }
                        }
                    }
                }
                lineView.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {

                // When a swipe settles, the underline snaps to the selected title and the cover is
                // re-evaluated for that tab.
                initLineView(position);
                hideContentCover();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posted so that it runs after layout, when getWidth and getLeft of the titles are no
        // longer 0.
        contentViewPager.post(() -> {
            resetLineView();
        });
    }


    /**
     * parse hands back the raw JSON string, so all handling happens in onResultData and onSuccess
     * is left empty. The videopage string is the task description that the response is checked
     * against.
     */
    public void getVideoHisList() {
        if (getToken() == null) {
            return;
        }
        String url = addSysWebService("other/api/videoFavList");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        params.put("page", String.valueOf(videopage));
        params.put("pagesize", String.valueOf(PAGESIZE));

        HttpTask task = new HttpTask(url, params, String.valueOf(videopage), null) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return jsonObject.toString();
            }
        };

        NetWorkBuilder.get().getDataFromServer(task, new AbsNetWorkCallBack() {

            @Override
            public void onSuccess(HttpTask task, Object data) {

            }

            @Override
            public void onFailure(HttpTask task, BaseResult_New baseResult) {
                // As with courses, loadMoreFail is called only past the first page, and the empty
                // view is always set.
                if (videopage > 0) {
                    videoAdapter.loadMoreFail();
                }
                videoAdapter.setEmptyView(R.layout.item_collection_history_empty_all, listRecyclerView);
            }

            @Override
            public void onResultData(HttpTask task, String data) {
                super.onResultData(task, data);
                try {
                    JSONObject jsonObject = GsonUtil.toJSONObject(data);
                    // Only code 0 changes the list. Any other code, or JSON that fails to parse,
                    // leaves the list as it was and finishes the load as failed.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        NewResult result = new NewResult(jsonObject, TiktokBean.class);
                        List<TiktokBean> videoItems = result.getDataItems();

                        // A null list throws here and is caught below, ending the load as failed.
                        if (!videoItems.isEmpty()) {

                            // only apply the response that belongs to the current page
                            if (TextUtils.equals(String.valueOf(videopage), task.getDescription())) {
                                if (TextUtils.equals(String.valueOf(videopage), "0")) {
                                    videosHisList.clear();
                                    videosHisList.addAll(videoItems);
                                    videoAdapter.setNewData(videosHisList);
                                    mVideoSmartRefreshLayout.finishRefresh();
                                    hideContentCover();
                                } else {
                                    videoAdapter.addData(videoItems);
                                    mVideoSmartRefreshLayout.finishLoadMore();
                                }
                                videopage++;
                            }

                            // When the total is reached the footer's success flag is set to true,
                            // otherwise to false; load-more stays enabled in both branches.
                            if (result.getTotalCount() <= (videosHisList.size())) {
                                videoAdapter.loadMoreComplete();
                                mVideoSmartRefreshLayout.finishLoadMore();
                                mVideoSmartRefreshLayout.setEnableLoadMore(true);
                                ((CustomFooter) mVideoSmartRefreshLayout.getRefreshFooter()).setSuccess(true);
                            } else {
                                videoAdapter.loadMoreComplete();
                                ((CustomFooter) mVideoSmartRefreshLayout.getRefreshFooter()).setSuccess(false);
                                mVideoSmartRefreshLayout.setEnableLoadMore(true);
                            }

                            videoAdapter.setEmptyView(R.layout.item_collection_history_empty_all, listRecyclerView);
                            // The empty view's tip text is replaced after each set, because
                            // setEmptyView inflates the shared empty layout again.
                            TextView textView = (TextView) videoAdapter.getEmptyView().findViewById(R.id.tips_empty);
                            textView.setText("暂无新知收藏");

                        } else {

                            ((CustomFooter) mVideoSmartRefreshLayout.getRefreshFooter()).setSuccess(false);
                            mVideoSmartRefreshLayout.finishLoadMore(false);
                            hideContentCover();
                            videoAdapter.setEmptyView(R.layout.item_collection_history_empty_all, listRecyclerView);
                            TextView textView = (TextView) videoAdapter.getEmptyView().findViewById(R.id.tips_empty);
                            textView.setText("暂无新知收藏");
                            // A page-0 response with no rows clears the grid.
                            if (TextUtils.equals(String.valueOf(videopage), "0")) {
                                videosHisList.clear();
                                videosHisList.addAll(videoItems);
                                videoAdapter.setNewData(videosHisList);
                            }
                        }
                    } else {
                        mVideoSmartRefreshLayout.finishLoadMore(false);
                    }

                } catch (Exception e) {
                    mVideoSmartRefreshLayout.finishLoadMore(false);
                }
            }
        });

    }

    /**
     * The tapped view is disabled for 500ms to absorb double taps; ids not listed, such as the
     * right title button, titleLayout and the pager, only get that pause.
     */
    @Override
    public void onClick(View v) {

        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 500);

        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            case R.id.classList:
                contentViewPager.setCurrentItem(1);
                break;

            case R.id.classIntro:
                contentViewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(String str) {

    }

    /**
     * The RxManager exists before super.onCreate runs, and contentViewPager must already be
     * assigned by findView when setCurrentItem is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_new);

        EventBus.getDefault().register(this);
        mRxManager.on("event_course_fav_click", o -> onCourseFavClick(o));
        mRxManager.on("event_video_fav_click", o -> onVideoFavClick(o));

        contentViewPager.setCurrentItem(0);

    }


    /**
     * Rx subscriptions are dropped before super.onDestroy, and the EventBus registration is
     * removed afterwards.
     */
    @Override
    public void onDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the course list is reloaded from page 0; the video list keeps its state.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        page = 0;
        getCollectionHisList();
    }

    /**
     * Binds each course row of item_course_list: cover image, label, title and a formatted
     * duration.
     */
    public class ItemAdapter extends BaseQuickAdapter<CourseBean.CourseListBean, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_course_list);
        }

        @Override
        public void convert(BaseViewHolder holder, CourseBean.CourseListBean item) {
            ImageView imageView = holder.getView(R.id.cover_iv);
            // Loads the cover with the application context and the roundedCorners transform,
            // caching all data on disk.
            Glide.with(getApplicationContext()).load(item.getImg())
                    .apply(new RequestOptions().transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);

            // Duration must parse as an integer. If it doesn't, the label and title are still set,
            // and the duration is left blank.
            holder.setText(R.id.label_one, item.getSname())
                    .setText(R.id.subhead_tv, item.getTitle());
            try {
                holder.setText(R.id.course_duration, BaseUtil.getAudioTimeString(Integer.parseInt(item.getDuration())));
            } catch (Exception e) {
                holder.setText(R.id.course_duration, "");
            }
        }
    }
}
