/*
 * Shows a paged list of subjects under a scrolling header that holds a four-column orientation
 * grid, the user's avatar, a search hint and cart and search buttons, plus a fixed header that
 * fades in once the list has scrolled far enough. getSubjectData drives loading: it sets or
 * advances mPage, fills the list at once from a LitePal cache row, then asks the server and
 * replaces the rows on refresh or appends them on load-more. More pages are requested by the
 * refresh layout's load-more and by a scroll listener that prefetches when five items remain;
 * noMoredata and oldLastPosition stop repeat requests. RxManager subscriptions made in setListener
 * reload the list, update learn state, title and avatar, and are cleared in onDestroy.
 * setTopHeight and the first page-0 load run after super.onCreate and need the views and adapters
 * that findView sets up.
 */
package com.brirobex.ceolesson.fragment;

import androidx.recyclerview.widget.LinearSmoothScroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseFragment;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.BuyedActivity;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.MyInfoActivity;
import com.brirobex.ceolesson.activity.SearchSubjectActivity;
import com.brirobex.ceolesson.adapter.SubjectAdapter;
import com.brirobex.ceolesson.courseorientation.OrientationActivity;
import com.brirobex.ceolesson.courseorientation.OrientationListActivity;
import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.brirobex.ceolesson.data.FirstPageBannerData;
import com.brirobex.ceolesson.data.SubjectBoughtData;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.entity.DdNetCache;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.ChangeTextViewSpace;
import com.brirobex.ceolesson.view.GridSpacingItemDecoration;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.JsonUtil;
import app.util2.LogUtil;
import app.util2.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import org.greenrobot.eventbus.EventBus;
import rx.functions.Action1;

public class SubjectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreate, holds every RxBus subscription made in setListener, and is cleared and
     * set to null in onDestroy.
     */
    private RxManager mRxManager = null;

    private int mScrollY = 0;

    /**
     * Whether the activity's audio bar is currently shown. Scroll direction toggles it, and
     * load-more sets it false after hiding the bar, so the show and hide calls are not repeated.
     */
    public boolean isBottomShow = false;

    private ImageView subjectCartIv;

    private ImageView subjectSearchIv;

    private RecyclerView subjectDataRv;

    public SubjectAdapter subjectAdapter;

    /**
     * Rows backing subjectAdapter, which receives this list in initRecyclerView. The refresh paths
     * edit it directly and then call notifyDataSetChanged, while load-more appends through
     * subjectAdapter.addData.
     */
    public ArrayList<SubjectData.ListItemsBean> subjectDatas = new ArrayList<>();

    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Zero-based page index sent as "page". A refresh resets it to 0, a load-more raises it before
     * the request, and a failed load-more lowers it again so the same page is asked for next time.
     */
    private int mPage = 0;

    /**
     * Page size sent as "pagesize". It also sets the prefetch distance in the scroll listener: 10
     * / 2 = 5 items before the end.
     */
    private int mPageNum = 10;

    private TextView mHeaderTipsSubject;

    /**
     * Last visible position that already started a scroll prefetch, so repeated scroll events at
     * the same position send only one request.
     */
    private int oldLastPosition = 0;

    private TextView search_edt;

    private View orientationBtn;

    private View mSearchRl;

    private View topview;

    /**
     * Set lazily to 40dp in pixels on the first scroll with the header visible. The header must
     * scroll past this many pixels before the fixed header fades in.
     */
    private int title_move_threshold;

    private ImageView subjectCartIvHeader;

    private ImageView subjectSearchIvHeader;

    /**
     * Set true when a load-more returns no items and reset by any success. While true it blocks
     * the scroll-triggered prefetch.
     */
    private boolean noMoredata = false;

    private ItemAdapter orientationAdapter;

    private ImageView headAvatarView;

    private View topHeaderView;
    private View topHeaderBgView;
    private View orientationHeader;
    private View gotoMyInfoHeader;

    /**
     * Assigned only through setActivity, so it may be null; each use checks for that first.
     */
    private FirstPageActivity mActivity;

    private View coordinatorLayout;
    /**
     * Found only on API 23+, and freshDataRunnable uses it only under the same check.
     */
    private AppBarLayout mAppBarLayout;
    private View iconHeaderImg;


    /**
     * The grid's last cell is the extra entry that setOrientationListData appends, and it opens
     * the full orientation list. Any other cell posts its entity as a sticky EventBus event, which
     * stays available to subscribers that register after the new activity starts, and passes the
     * title as the "label" extra. Before data arrives the grid holds eight blank placeholders, so
     * position 7 still opens the list.
     */
    private void onOrientationItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CourseOrientationEntity item = (CourseOrientationEntity) adapter.getItem(position);

        if (position == adapter.getItemCount() - 1) {
            startActivity(new Intent(getActivity(), OrientationListActivity.class));
        } else {
            EventBus.getDefault().postSticky(item.setNeedData(true));
            startActivity(new Intent(getActivity(), OrientationActivity.class)
                    .putExtra("label", item.getTitle()));
        }
    }

    /**
     * Shows no_data_view while the adapter holds no rows and hides it otherwise. It runs after
     * each cache load and server reply, and onNetworkReconnect reads that visibility as its signal
     * to reload.
     */
    private void checkNetData() {
        if (subjectAdapter.getData() == null || subjectAdapter.getData().isEmpty()) {
            rootView.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.no_data_view).setVisibility(View.GONE);
        }
    }

    /**
     * Reloads page 0 only when the last result left the empty view showing, so a reconnect does
     * not reset a list that already has rows.
     */
    private void onNetworkReconnect(Object result) {
        if (rootView.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE) {
            getSubjectData(true, "");
        }
    }

    /**
     * The avatar appears twice, in the list header and in the fixed header, so both images are
     * reloaded.
     */
    private void onAvatarUpdated(Object result) {
        loadImageOval(getUser().getAvatar(),
                R.drawable.icon_default_avatar_blue,
                headAvatarView);
        loadImageOval(getUser().getAvatar(),
                R.drawable.icon_default_avatar_blue,
                rootView.findViewById(R.id.gotomyinfo_header));
    }

    /**
     * Builds a cache key from the user id, the path and the params sorted by key as "&key=value",
     * leaving out null values and the token. For example, user "42" with appfrom=CEO, keyword="",
     * page=0, pagesize=10 and token=t gives "42" + path +
     * "&appfrom=CEO&keyword=&page=0&pagesize=10". A matching row fills the list at once on refresh
     * and the orientation grid in either case. Any exception is printed and ignored, so the server
     * request that follows still runs.
     */
    private void getDataFromNectCache(final boolean isRefresh, String path, HashMap<String, String> params) {
        try {
            final List<Map.Entry<String, String>> paramsSort = new ArrayList<>(params.entrySet());
            Collections.sort(paramsSort, sortByName);
            StringBuilder paramsStringNew = new StringBuilder();

            for (Map.Entry<String, String> entry : paramsSort) {
                String val = entry.getValue();
                if (val == null || entry.getKey().equals("token")) {
                    continue;
                }
                paramsStringNew.append("&").append(entry.getKey()).append("=").append(val);
            }

            // findFirst returns null when no row has this key, and the whole branch is then
            // skipped.
            DdNetCache ddNetCache = LitePal.where("web_path = ?", getUser().getId()+ path + paramsStringNew).findFirst(DdNetCache.class);
            if (ddNetCache != null) {
                JSONObject data = JsonUtil.parseJsonObject(ddNetCache.getResult());
                if (data != null) {
                    data.put("from_DdNetCache", "1");
                }
                NewResult<SubjectData> result = new NewResult<>(data, SubjectData.class);
                SubjectData data1 = result.getData();
                ArrayList<SubjectData.ListItemsBean> listItems = data1.getListItems();
                // Cached rows replace the list only on refresh. A cached load-more page is not
                // appended, so appended pages come only from the server.
                if (isRefresh) {
                    subjectDatas.clear();

                    subjectDatas.addAll(listItems);
                    subjectAdapter.notifyDataSetChanged();

                    mSmartRefreshLayout.finishRefresh();
                }

                setOrientationListData(data1);

                checkNetData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches hot search tags and stores them as a JSON array string under "spHotTags". It picks a
     * random tag as the search hint only when no hint is stored yet, then shows whatever hint is
     * stored. A failed request leaves the preferences unchanged.
     */
    private void getHotWordList() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("appfrom", "CEO");
        map.put("token", getToken());


        getDataFromServer("http://service.example:8084/other/api/spHotTags", map, new RequestCallback() {

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                NewResult<String> result = new NewResult<>(jsonObject, String.class);
                return result;
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {

                NewResult<String> result = (NewResult) response;
                List<String> result1 = result.getDatas();
                PrefsUtil.putString2(getActivity(), "spHotTags", new JSONArray(result1).toString());
                // nextInt(size) returns an index from 0 to size-1. The isEmpty check keeps nextInt
                // from being called with 0, which throws IllegalArgumentException.
                if (TextUtils.isEmpty(PrefsUtil.getString2(getActivity(), "search_hint_subject")) && !result1.isEmpty()) {
                    PrefsUtil.putString2(getActivity(), "search_hint_subject", result1.get(new Random().nextInt(result1.size())));
                }
                search_edt.setText(PrefsUtil.getString2(getActivity(), "search_hint_subject"));

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public void onAfter() {

            }
        });


    }

    /**
     * On refresh it resets the page to 0 and posts an RxBus event for the first-page banner;
     * otherwise it moves to the next page. The cache lookup runs before the server request, so
     * cached rows show first and the server reply then overwrites them. For example, after two
     * successful load-mores mPage is 2; a failing third attempt sets it to 3 and the failure
     * callback puts it back to 2.
     */
    private void getSubjectData(final boolean isRefresh, String keyword) {
        if (isRefresh) {
            mPage = 0;
            RxBus.getInstance().post("event_refresh_first_banner_data", "fresh");
        } else {
            mPage++;
        }
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("token", getToken());
        map.put("appfrom", "CEO");
        map.put("keyword", keyword);
        map.put("page", String.valueOf(mPage));
        map.put("pagesize", String.valueOf(mPageNum));

        getDataFromNectCache(isRefresh, "http://service.example:8084/other/api/spList", map);

        getDataFromServer("http://service.example:8084/other/api/spList", map, new RequestCallback() {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                NewResult<SubjectData> result = new NewResult<>(jsonObject, SubjectData.class);
                return result;
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onNetFailure(HttpTask task) {
                // Network failure and server failure are handled the same way: close the refresh
                // or load-more indicator, undo the page step for load-more, and update the empty
                // view.
                super.onNetFailure(task);
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mPage--;
                    // Marks the footer's result as unsuccessful before finishing the load.
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                }
                checkNetData();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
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
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<SubjectData> result = (NewResult<SubjectData>) response;

                SubjectData data = result.getData();
                List<SubjectData.ListItemsBean> listItems = data.getListItems();
                // Reset on every success so that a refresh also turns the scroll prefetch back on
                // after an empty page.
                noMoredata = false;
                if (isRefresh) {

                    setOrientationListData(data);

                    subjectDatas.clear();

                    // A null item list on refresh leaves the list empty, which makes checkNetData
                    // show the empty view.
                    if (listItems != null) {
                        subjectDatas.addAll(listItems);
                    }
                    subjectAdapter.notifyDataSetChanged();

                    mSmartRefreshLayout.finishRefresh();
                } else {
                    // An empty or null page on load-more ends paging. The footer state is forced
                    // back to None before the layout enters its no-more-data state.
                    if (listItems != null && !listItems.isEmpty()) {
                        subjectAdapter.addData(listItems);
                        mCustomFooter.setSuccess(true);
                        mSmartRefreshLayout.finishLoadMore();
                    } else {
                        //没有更多数据了
                        noMoredata = true;
                        mCustomFooter.setSuccess(false);
                        mCustomFooter.onStateChanged(mSmartRefreshLayout, RefreshState.None, RefreshState.None);
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                checkNetData();
            }

            @Override
            public void onAfter() {
            }
        });
    }


    /**
     * Absolute top offset of list item 0 (the header) from the last scroll event in which it was
     * visible. It is not updated once the header scrolls off, and onSubjectTouch reads it.
     */
    private int scrollHeight;

    /**
     * Reports the "subject_details" event through BaseUtil.onEvent, then opens the detail screen
     * for the tapped row's id and name.
     */
    private void goToSubjectDetails(String sname, String id) {
        BaseUtil.onEvent(getActivity(), "subject_details");
        CommonWebActivity.openSubjectDetails(getActivity(), id, sname, false, true);

    }

    /**
     * Orders params with String.compareTo, which compares code units, so uppercase keys sort
     * before lowercase. The cache key then stays the same whatever order the HashMap iterates in.
     */
    private Comparator<Map.Entry<String, String>> sortByName = (left, right) -> {
        return left.getKey().compareTo(right.getKey());
    };

    /**
     * When the finger lifts, checks whether the header icon's bottom (icon height plus parent top
     * padding, minus scrollHeight) still lies below the fixed header. If so, and the fixed header
     * is visible, it scrolls on until that bottom sits 10px above the fixed header's bottom.
     * Example: icon 120, padding 30, header 100, scrollHeight 40 gives 110 > 100, so it scrolls by
     * 120 + 30 + 10 - 100 - 40 = 20. Returning false lets the RecyclerView still handle the touch.
     */
    private boolean onSubjectTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP: {
                int parentPaddingTop = ((View) iconHeaderImg.getParent()).getPaddingTop();
                log_w("topHeaderView.getHeight()" + topHeaderView.getHeight() + "parentPaddingTop" + parentPaddingTop + "iconHeaderImg.getHeight()" + iconHeaderImg.getHeight() + "scrollHeight" + scrollHeight);

                if (iconHeaderImg.getHeight() + parentPaddingTop - scrollHeight > topHeaderView.getHeight()) {
                    if (topHeaderView.getVisibility() == View.VISIBLE) {
                        subjectDataRv.scrollBy(0, iconHeaderImg.getHeight() + parentPaddingTop + 10 - topHeaderView.getHeight() - scrollHeight);
                    }
                }
                break;
            }
        }

        return false;
    }

    /**
     * Builds the list header, the orientation grid and the main list with its scroll logic. It
     * needs subjectDataRv and rootView, so findView calls it only after finding the list. The
     * scroll listener uses topHeaderView and mCustomFooter, which must be set before the first
     * scroll.
     */
    private void initRecyclerView() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_subject_header_new, null, false);

        subjectCartIv = inflate.findViewById(R.id.subjectCartIv);
        subjectSearchIv = inflate.findViewById(R.id.search_iv);
        mHeaderTipsSubject = inflate.findViewById(R.id.header_tips_subject);
        iconHeaderImg = inflate.findViewById(R.id.icon_header);
        orientationBtn = inflate.findViewById(R.id.orientationbtn);
        headAvatarView = inflate.findViewById(R.id.gotoMyInfo);
        headAvatarView.setOnClickListener(this);
        loadImageOval(getUser().getAvatar(),
                R.drawable.icon_default_avatar_blue, inflate.findViewById(R.id.gotoMyInfo));
        loadImageOval(getUser().getAvatar(),
                R.drawable.icon_default_avatar_blue, rootView.findViewById(R.id.gotomyinfo_header));

        RecyclerView orientationTabList = inflate.findViewById(R.id.course_tab_list);
        // Four columns, matching the four-column spacing decoration added below.
        orientationTabList.setLayoutManager(new GridLayoutManager(getContext(), 4));

        if (orientationTabList.getItemDecorationCount() < 1)
            orientationTabList.addItemDecoration(new GridSpacingItemDecoration(4, 20, false));

        List<CourseOrientationEntity> course = new ArrayList<>();

        // Eight blank entries make ItemAdapter draw gray empty cells until setOrientationListData
        // replaces them.
        for (int i = 0; i < 8; i++) {
            course.add(new CourseOrientationEntity());
        }

        orientationAdapter = new ItemAdapter(course);
        orientationAdapter.bindToRecyclerView(orientationTabList);
        orientationAdapter.setOnItemClickListener((adapter, view, position) -> {
            onOrientationItemClick(adapter, view, position);
        });


        // The smooth scroll goes through a LinearSmoothScroller whose time is computed from dx *
        // 1, which keeps the default duration; a larger factor would slow the scroll.
        subjectDataRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            //这里可以改变滚动速度
                            public int calculateTimeForScrolling(int dx) {
                                LogUtil.debug("LinearSmoothScroller", "dx==>" + dx);
                                return super.calculateTimeForScrolling(dx * 1);
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });

        // Two blank rows act as placeholders before the first response. The refresh paths clear
        // them.
        subjectDatas.clear();

        subjectDatas.add(new SubjectData.ListItemsBean());
        subjectDatas.add(new SubjectData.ListItemsBean());

        subjectAdapter = new SubjectAdapter(getActivity(), subjectDatas);

        // BaseQuickAdapter places a header view at adapter position 0, so item counts and
        // positions in the scroll listener include the header.
        subjectAdapter.addHeaderView(inflate);

        subjectAdapter.bindToRecyclerView(subjectDataRv);
        subjectAdapter.setOnItemClickListener(new SubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, SubjectData.ListItemsBean data) {
                goToSubjectDetails(data.getSname(), data.getId());
            }
        });

        subjectDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滑动改变类目布局背景
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Position 0 is the header, so the fade is computed only while the header is on
                // screen. Once it has scrolled off, the fixed header stays shown.
                if (lm.findFirstVisibleItemPosition() == 0) {
                    View firstView = recyclerView.getLayoutManager().findViewByPosition(0);
                    int firstViewTop = firstView.getTop();
                    log_w("onScrolled top =" + firstViewTop);
                    int offset = 0;
                    scrollHeight = Math.abs(firstViewTop);

                    if (title_move_threshold == 0) {
                        title_move_threshold = BaseUtil.dip2px(mappContext, 40);
                    }

                    // Worked example with the threshold at 120px: firstViewTop = -150 gives
                    // finalTop 150 > 120 and alpha (0 - 10 + 150) / 120 = 1.17, capped to 1.0; at
                    // -125, alpha is 115 / 120 = 0.96.
                    int finalTop = offset - firstViewTop;
                    if (finalTop > title_move_threshold) {

                        float alpha = (Math.abs(offset) - (10) - firstViewTop) * 1.0f / title_move_threshold;

                        if (alpha > 1.0f) {
                            alpha = 1.0f;
                        }

                        // Both headers are hidden first and shown again only when alpha is above
                        // 0.2.
                        topHeaderView.setVisibility(View.GONE);
                        topHeaderBgView.setVisibility(View.GONE);
                        if (alpha > 0.2f) {
                            topHeaderView.setVisibility(View.VISIBLE);
                            topHeaderBgView.setVisibility(View.VISIBLE);
                        }
                        topHeaderView.setAlpha(alpha);
                    } else {
                        topHeaderView.setVisibility(View.GONE);
                        topHeaderBgView.setVisibility(View.GONE);
                    }


                } else {
                    topHeaderView.setVisibility(View.VISIBLE);
                    topHeaderBgView.setVisibility(View.VISIBLE);
                }

                int lastPosition = lm.findLastVisibleItemPosition();
                log_w("lastPosition" + lastPosition + "||总共" + subjectAdapter.getItemCount());
                // getItemCount includes the header. With header plus 10 rows the count is 11, and
                // a last visible position of 6 leaves 11 - 6 = 5, which requests the next page.
                // Equality means it fires only when a scroll event sees exactly that gap; the
                // refresh layout's own load-more covers reaching the end.
                if (subjectAdapter.getItemCount() - lastPosition == mPageNum / 2 && oldLastPosition != lastPosition) {
                    //滑动到倒数第5个item的时候请求
                    if (oldLastPosition != lastPosition && !noMoredata) {
                        oldLastPosition = lastPosition;

                        // Puts the footer into its loading look before the request starts.
                        mCustomFooter.onStateChanged(mSmartRefreshLayout, RefreshState.Loading, RefreshState.Loading);
                        getSubjectData(false, "");
                    }
                }

            }
        });
    }

    /**
     * Kept as a field because the load callbacks and the scroll prefetch drive its state.
     */
    private CustomFooter mCustomFooter;
    /**
     * Set when a refresh request jumps the list to the top. The second scroll listener clears it
     * or continues to position 0.
     */
    private boolean needToTop;
    /**
     * autoRefresh with no delay, a 100ms animation, drag rate 1 and animationOnly false also calls
     * the refresh listener, which reloads page 0. The fixed headers are hidden because the list
     * returns to the top, and on API 23+ the app bar is expanded.
     */
    private Runnable freshDataRunnable = new Runnable() {
        @Override
        public void run() {
            mSmartRefreshLayout.autoRefresh(0, 100, 1, false);
            try {
                topHeaderView.setVisibility(View.GONE);
                topHeaderBgView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mAppBarLayout.setExpanded(true, true);

            }
        }
    };


    /**
     * Sets up pull-to-refresh and load-more. A footer trigger rate of 0 and auto load-more let
     * loading start without pulling the footer out. The custom footer is also kept in
     * mCustomFooter.
     */
    private void initSmartRefresh() {
        mSmartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);

        mSmartRefreshLayout.setDragRate(0.5f);
        mSmartRefreshLayout.setReboundDuration(400);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        mSmartRefreshLayout.setFooterTriggerRate(0f);
        //支持滑动内容
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
        //no more
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);

        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(getActivity()));
        mCustomFooter = new CustomFooter(getActivity());
        mSmartRefreshLayout.setRefreshFooter(mCustomFooter);
    }

    /**
     * coordinatorLayout and mAppBarLayout exist only on API 23+, and their users check the same
     * level. initSmartRefresh runs before initRecyclerView so the refresh layout and footer exist
     * before any load callback or scroll.
     */
    @Override
    public void findView() {
        topview = rootView.findViewById(R.id.topview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
            mAppBarLayout = rootView.findViewById(R.id.appbar_layout);
        }

        subjectDataRv = rootView.findViewById(R.id.subjectDataRv);
        mSearchRl = rootView.findViewById(R.id.search_rl);
        initSmartRefresh();
        initRecyclerView();
        search_edt = (TextView) rootView.findViewById(R.id.searchHint);

        subjectCartIvHeader = rootView.findViewById(R.id.subjectCartIv_header);
        subjectSearchIvHeader = rootView.findViewById(R.id.search_header);

        topHeaderView = rootView.findViewById(R.id.top_header_view);
        topHeaderBgView = rootView.findViewById(R.id.topbg);
        orientationHeader = rootView.findViewById(R.id.orientation_header);
        gotoMyInfoHeader = rootView.findViewById(R.id.gotomyinfo_header);
    }

    /**
     * The list header and the fixed header carry matching buttons, so pairs of ids share a
     * destination. The profile screen opens with the bottom_in animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orientationbtn:
            case R.id.orientation_header:
                getActivity().startActivity(new Intent(getActivity(), OrientationListActivity.class));
                break;
            case R.id.gotoMyInfo:
            case R.id.gotomyinfo_header:
                getActivity().startActivity(new Intent(getActivity(), MyInfoActivity.class));
                getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.none);
                break;
            case R.id.search_header:
            case R.id.subjectSearchIv:
            case R.id.search_iv:
            case R.id.search_rl:
                getActivity().startActivity(new Intent(getActivity(), SearchSubjectActivity.class));
                break;
            case R.id.subjectCartIv_header:
            case R.id.subjectCartIv:
                getActivity().startActivity(new Intent(getActivity(), BuyedActivity.class));
                break;
        }
    }

    /**
     * mRxManager and the content layout are set before super.onCreate. setTopHeight and the first
     * page-0 load run after it because they use the views and adapters that findView sets up.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mRxManager = new RxManager();
        setContentView(R.layout.fragment_subject);
        super.onCreate(savedInstanceState);
        setTopHeight();
        getSubjectData(true, "");
    }

    /**
     * Pull-to-refresh reloads page 0. Load-more hides the activity's audio bar first and then
     * requests the next page.
     */
    @Override
    public void setListener() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getSubjectData(true, "");
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (mActivity != null) {
                    mActivity.hideAudioRoot();
                }
                isBottomShow = false;
                getSubjectData(false, "");
            }
        });

        subjectCartIv.setOnClickListener(this);
        subjectSearchIv.setOnClickListener(this);
        mSearchRl.setOnClickListener(this);
        orientationBtn.setOnClickListener(this);
        gotoMyInfoHeader.setOnClickListener(this);

        subjectCartIvHeader.setOnClickListener(this);
        subjectSearchIvHeader.setOnClickListener(this);
        orientationHeader.setOnClickListener(this);

        // Any String payload other than "3" reloads page 0; other payloads are ignored.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object result) {
                if (result instanceof String) {
                    if ("3".equals(result)) {
                        return;
                    }
                    getSubjectData(true, "");
                }

            }
        });

        // If the list is not at the top, it jumps to position 0 and runs the refresh 200ms later;
        // otherwise the refresh is posted at once. removeCallbacks first means repeated events
        // leave only one pending refresh.
        mRxManager.on("event_refresh_subject_page_data", new Action1<Object>() {
            @Override
            public void call(Object result) {
                if (subjectDataRv.canScrollVertically(-1)) {
                    needToTop = true;
                    subjectDataRv.scrollToPosition(0);
                    subjectDataRv.removeCallbacks(freshDataRunnable);
                    subjectDataRv.postDelayed(freshDataRunnable, 200);
                } else {
                    subjectDataRv.removeCallbacks(freshDataRunnable);
                    subjectDataRv.post(freshDataRunnable);
                }
            }
        });

        // Copies the stored "sp_title" into the header tip only when it is non-empty and differs
        // from the shown text.
        mRxManager.on("event_banner_data", new Action1<Object>() {
            @Override
            public void call(Object result) {
                if (result instanceof FirstPageBannerData) {
                    String title = PrefsUtil.getString2(mappContext, "sp_title");
                    if (!TextUtils.isEmpty(title) && !TextUtils.equals(title, mHeaderTipsSubject.getText().toString())) {
                        mHeaderTipsSubject.setText(title);
                    }
                }
            }
        });

        // Copies is_learn onto each row whose id matches the received item, from either a subject
        // item or a bought-subject item, then redraws the list. Each matching row is updated, not
        // only the first.
        mRxManager.on("event_refresh_subject_data_change", new Action1<Object>() {
            @Override
            public void call(Object result) {
                if (result instanceof SubjectData.ListItemsBean) {
                    SubjectData.ListItemsBean itemsBean = (SubjectData.ListItemsBean) result;
                    if (subjectAdapter == null || subjectDatas == null || subjectDatas.size() <= 0 || itemsBean == null)
                        return;
                    for (int i = 0; i < subjectDatas.size(); i++) {
                        if (subjectDatas.get(i).getId().equals(itemsBean.getId())) {
                            subjectDatas.get(i).setIs_learn(itemsBean.getIs_learn());
                        }
                    }
                    subjectAdapter.notifyDataSetChanged();
                } else if (result instanceof SubjectBoughtData.ListItemsBean) {
                    SubjectBoughtData.ListItemsBean itemsBean = (SubjectBoughtData.ListItemsBean) result;
                    if (subjectAdapter == null || subjectDatas == null || subjectDatas.size() <= 0 || itemsBean == null)
                        return;
                    for (int i = 0; i < subjectDatas.size(); i++) {
                        if (subjectDatas.get(i).getId().equals(itemsBean.getId())) {
                            subjectDatas.get(i).setIs_learn(itemsBean.getIs_learn());
                        }
                    }
                    subjectAdapter.notifyDataSetChanged();
                }

            }
        });

        // Shows or hides the activity's audio bar by scroll direction, only while the activity
        // reports isShowAudio. Scrolling down (dy > 0) hides it and scrolling up shows it, and
        // isBottomShow keeps each call from repeating.
        subjectDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mActivity != null && mActivity.isShowAudio) {
                    if (dy > 0 && isBottomShow) {
                        mActivity.hideAudioRoot();
                        isBottomShow = false;
                    } else if (dy < 0 && !isBottomShow) {
                        mActivity.showAudioRoot();
                        isBottomShow = true;
                    }
                }
                // While the list is idle and needToTop is set, a callback with a horizontal delta
                // starts a smooth scroll to position 0; one with dx == 0 clears the flag.
                if (subjectDataRv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (needToTop && dx != 0) {
                        recyclerView.smoothScrollToPosition(0);
                    } else if (needToTop && dx == 0) {
                        needToTop = false;
                    }
                }


            }
        });

        mRxManager.on("event_network_reconnect", result -> onNetworkReconnect(result));
        mRxManager.on("event_update_user_avatar", result -> onAvatarUpdated(result));
        // Below API 23 the fixed header gets a fixed 50dp height and no padding. The same
        // LayoutParams object is then given to the background view as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topHeaderView.getLayoutParams();
            layoutParams.height = BaseUtil.dip2px(mappContext, 50);
            topHeaderView.setLayoutParams(layoutParams);
            topHeaderView.setPadding(0, 0, 0, 0);
            topHeaderBgView.setLayoutParams(layoutParams);

        }

        // The touch listener snaps the header after the finger lifts, as described at
        // onSubjectTouch.
        subjectDataRv.setOnTouchListener((v, event) -> {
            return onSubjectTouch(v, event);
        });
    }


    /**
     * Left empty; the requests made here handle their replies in the RequestCallback passed to
     * each getDataFromServer call.
     */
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


    /**
     * Clears all subscriptions and sets the manager to null, so a second call skips this block.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    /**
     * Only a non-empty direction list changes the grid. A "more" entry with id "0" is appended as
     * the last item, which is the position onOrientationItemClick treats as "open the full list".
     * Any exception, such as a missing list, is swallowed and the grid keeps its previous data.
     */
    private void setOrientationListData(SubjectData result1) {
        try {
            if (!result1.getDirection_list().isEmpty()) {
                ArrayList<CourseOrientationEntity> direction_list = result1.getDirection_list();
                direction_list.add(new CourseOrientationEntity()
                        .setId("0")
                        .setTitle("更多"));
                orientationAdapter.setNewData(direction_list);
            }
        } catch (Exception e) {

        }
    }

    /**
     * If no tags are stored, it fetches them, and that call sets a hint only if none exists.
     * Otherwise it picks a new random tag on each call and stores it as the hint, so the hint
     * changes whenever the fragment is shown or resumed. Malformed JSON is printed and the hint
     * stays as it was.
     */
    private void setSbHotTagRandom() {
        if (TextUtils.isEmpty(PrefsUtil.getString2(getActivity(), "spHotTags"))) {
            getHotWordList();
        } else {
            String spHotTags = PrefsUtil.getString2(getActivity(), "spHotTags");
            try {
                JSONArray jsonArray = new JSONArray(spHotTags);
                if (jsonArray.length() > 0) {
                    PrefsUtil.putString2(getActivity(), "search_hint_subject", jsonArray.getString(new Random().nextInt(jsonArray.length())));
                    search_edt.setText(PrefsUtil.getString2(getActivity(), "search_hint_subject"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On becoming visible it notifies the activity, rotates the search hint and restores the
     * stored title when one exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && mActivity != null) {
            mActivity.onFragmentShow(true);
            setSbHotTagRandom();
            String title = PrefsUtil.getString2(mappContext, "sp_title");
            if (!TextUtils.isEmpty(title)) {
                mHeaderTipsSubject.setText(title);
            }
        }
    }

    /**
     * The activity is notified only while the fragment is not hidden, but the hint is rotated
     * whenever an activity is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && mActivity != null) {
            mActivity.onFragmentShow(true);
        }

        if (mActivity != null) {
            setSbHotTagRandom();
        }
    }

    /**
     * Returns this so it can be chained after construction. Until it is called, the
     * activity-dependent steps are skipped.
     */
    public SubjectFragment setActivity(FirstPageActivity activity) {
        mActivity = activity;
        return this;
    }


    /**
     * 适配状态栏, 6.0以上版本生效.
     */
    private void setTopHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Sizes topview and the fixed header background to the status bar height so the content
        // starts below it. coordinatorLayout is shown whether or not a height was found.
        int statusHeight = UIUtils.getStatusBarHeight(getActivity());
        if (statusHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topview.getLayoutParams();
            layoutParams.height = statusHeight;
            topview.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) topHeaderBgView.getLayoutParams();
            layoutParams1.height = statusHeight;
            topHeaderBgView.setLayoutParams(layoutParams1);

            coordinatorLayout.setVisibility(View.VISIBLE);
        } else {
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the orientation grid cells. A blank title draws a gray empty placeholder. The last
     * position, the "more" entry, uses normal weight and a lighter color, while other cells are
     * bold. The background comes from resId, which setResId can change before binding.
     */
    public class ItemAdapter extends BaseQuickAdapter<CourseOrientationEntity, BaseViewHolder> {

        private int resId = R.drawable.bg_course_tag_subject_top;

        public ItemAdapter(@Nullable List<CourseOrientationEntity> data) {
            super(R.layout.item_course_system_tag, data);
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        @Override
        public void convert(BaseViewHolder helper, CourseOrientationEntity item) {
            if (TextUtils.isEmpty(item.getTitle())) {
                helper.setBackgroundRes(R.id.label_tv, R.drawable.bg_course_tag_top_sub_item_gray);
                helper.setText(R.id.label_tv, "");
                return;
            }
            helper.setText(R.id.label_tv, item.getTitle());

            ChangeTextViewSpace textViewSpace = helper.getView(R.id.label_tv);
            textViewSpace.setSpacing(BaseUtil.dip2px(mappContext, 1));

            // No header is added to this adapter, so the adapter position matches the data index
            // and the last position is the appended "more" entry.
            if (helper.getAdapterPosition() != getItemCount() - 1) {
                textViewSpace.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textViewSpace.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            helper.setTextColor(R.id.label_tv, Color.parseColor(helper.getAdapterPosition() == getItemCount() - 1 ? "#595C6E" : "#3D3F4A"));
            helper.setBackgroundRes(R.id.label_tv, resId);
        }
    }
}
