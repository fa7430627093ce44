/*
 * Shows the play history for the current token as a paged list. Each request sends the current
 * page index and a page size, and each response's parent groups are flattened into one list of
 * history items. Three triggers can request the next page: the refresh layout's load-more, the
 * adapter's load-more and a scroll listener. All of them share the page counter, the dataList
 * behind the adapter and the noMoredata flag. A response is applied only if it was sent for the
 * still-current page, which then advances. Tapping an item opens the video or the audio detail
 * screen.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.CoursePlayHisInfo;
import com.brirobex.ceolesson.entity.CoursePlayHisParent;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import app.core.exception.ParseException2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 播放历史列表
 */
public class HistoryNewActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton buttonTitleLeft;
    private Button buttonTitleRight;
    private ImageView ivRight;
    private TextView textTitle;
    private ImageView titleBottomLine;
    private FrameLayout title;
    private RecyclerView historyList;
    private RefreshLayout mSmartRefreshLayout;
    private CustomFooter mCustomFooter;
    private ItemAdapter mAdapter;
    /**
     * The list the adapter holds. setNewData keeps this same list, so addData appends into it. The
     * end-of-data check and item clicks both read it by position.
     */
    private List<CoursePlayHisInfo> dataList = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. It advances only in onSuccess, when the
     * matching page is applied, and page 0 replaces the list instead of appending.
     */
    private int page = 0;
    /**
     * Also sets the scroll listener's look-ahead threshold of half a page.
     */
    private int mPageNum = 10;//每页条数
    /**
     * Last visible position that already started a scroll load, so the same position does not fire
     * twice while scrolling.
     */
    private int oldLastPosition;
    /**
     * Set when the server total is reached or the result is null. It gates only the
     * scroll-listener trigger, and it is cleared on each non-null response before the end check
     * may set it again.
     */
    private boolean noMoredata = false;
    private LinearLayoutManager layoutManager;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void findView() {
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        buttonTitleRight = (Button) findViewById(R.id.button_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        textTitle = (TextView) findViewById(R.id.text_title);
        titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
        title = (FrameLayout) findViewById(R.id.title);
        historyList = (RecyclerView) findViewById(R.id.his_list);

        // Must run before any response arrives, since both the failure and success callbacks call
        // mSmartRefreshLayout.
        initSmartRefresh();
    }

    @Override
    public void getExras() {

    }

    @Override
    public void onClick(View v) {
        //0.5秒不能多次点击
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 500);

        // Only the back button has a case here; the right title button gets this listener too, but
        // only the debounce applies to it.
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
        }
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_his);
        // Requests page 0 at creation. Its callbacks need mAdapter, which is created in
        // setListener.
        getCoursePlayHisList();
    }

    private void getCoursePlayHisList() {
        // Without a token no request is made and the list stays as it is.
        if (getToken() == null) return;
        String url = addSysWebService("other/api/viewList");
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("token", getToken());//token
        requestMap.put("page", String.valueOf(page));//页数
        requestMap.put("pagesize", String.valueOf(mPageNum));//展示条数
        requestMap.put("appfrom", "CEO");
        // The page index at send time travels as the task description, which onSuccess compares
        // with the current page.
        getDataFromServer(url, requestMap, String.valueOf(page), new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(HttpTask httpTask, ApiResponse apiResponse) {
                // Only a later page reports a load-more failure; for page 0 only the empty view is
                // set. The page counter is not advanced, so the next trigger retries the same
                // page.
                if (page > 0)
                    mAdapter.loadMoreFail();
                mSmartRefreshLayout.finishLoadMore();
                mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);
            }

            @Override
            public void onNetFailure(HttpTask httpTask) {
                // Network errors take the same path as API failures, with no response object.
                onFailure(httpTask, null);
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onSuccess(HttpTask httpTask, ApiResponse apiResponse) {
                NewResult<CoursePlayHisParent> result = (NewResult<CoursePlayHisParent>) apiResponse;
                // A null result is treated as the end of the data: the adapter stops loading more
                // and the scroll trigger is switched off.
                if (result == null) {
                    mAdapter.loadMoreEnd(true);
                    noMoredata = true;
                    return;
                }
                allDataNo = result.getTotalCount();

                List<CoursePlayHisParent> courseList = (List<CoursePlayHisParent>) result.getDataItems();
                List<CoursePlayHisInfo> data_list = new ArrayList<>();//展示数据
                // Flattens each parent group's course list into one page and skips groups whose
                // list is null. Any exception keeps only the items gathered so far.
                try {
                    for (int i = 0; i < courseList.size(); i++) {
                        List<CoursePlayHisInfo> dataListInfo = courseList.get(i).getCourse_list();
                        if (dataListInfo != null)
                            data_list.addAll(dataListInfo);
                    }
                } catch (Exception e) {

                }

                noMoredata = false;

                // 只处理与当前页码对应的响应
                if (TextUtils.equals(String.valueOf(page), httpTask.getDescription())) {
                    // Page 0 replaces the whole list and ends the refresh animation; later pages
                    // append and end the load-more animation.
                    if (TextUtils.equals(String.valueOf(page), "0")) {
                        dataList.clear();
                        dataList.addAll(data_list);
                        mAdapter.setNewData(dataList);
                        mSmartRefreshLayout.finishRefresh();
                    } else {
                        mAdapter.addData(data_list);
                        mSmartRefreshLayout.finishLoadMore();
                    }
                    page++;
                }

                // Compares the server total with the items loaded so far. With a total of 23 and
                // pages of 10, dataList holds 23 items after pages 0 to 2, so loading more is
                // switched off and the all-loaded footer is added.
                if (result.getTotalCount() <= dataList.size()) {
                    mAdapter.loadMoreEnd(true);
                    noMoredata = true;
                    mAdapter.loadMoreComplete();
                    mSmartRefreshLayout.finishLoadMore();
                    mSmartRefreshLayout.setEnableLoadMore(false);
                    addFootView(mAdapter);
                } else {
                    mAdapter.loadMoreComplete();
                    mSmartRefreshLayout.setEnableLoadMore(true);
                }

                // Set after every success, so the empty layout appears whenever the loaded list
                // has no items.
                mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                // Wraps the raw JSON in a NewResult typed to CoursePlayHisParent, which onSuccess
                // casts back.
                return new NewResult<>(jsonObject, CoursePlayHisParent.class);
            }
        });
    }

    private int allDataNo = 0;

    //没有更多数据时
    private void addFootView(BaseQuickAdapter mAdapter) {
        // The footer-count check keeps repeated end-of-data responses from stacking more than one
        // all-loaded footer.
        if (mAdapter.getFooterLayoutCount() == 0) {
            TextView textView = new TextView(this);
            textView.setText("已加载全部");
            // Converts the 40 dp height to pixels for the screen density; the text size of 12 is
            // in sp, the default unit of setTextSize(float).
            textView.setHeight(BaseUtil.dip2px(this, 40));
            textView.setTextSize(12);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(Color.parseColor("#ffA0A2AA"));
            textView.setGravity(Gravity.CENTER);
            mAdapter.addFooterView(textView);
        }
    }
    private void initSmartRefresh() {
        mSmartRefreshLayout = (RefreshLayout) findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        mSmartRefreshLayout.setReboundDuration(400);//回弹动画时长（毫秒４00）

        //禁止下拉刷新
        mSmartRefreshLayout.setEnableRefresh(false);
        //允许上拉加载更多
        mSmartRefreshLayout.setEnableLoadMore(true);

        //自动加载更多
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        //上拉加载的触发比率
        mSmartRefreshLayout.setFooterTriggerRate(0);

        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);//加载完成后滚动内容
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);//下拉刷新时列表跟着动
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);//没有更多数据时Footer跟随内容

        //自定义Header
        CustomHeader mCustomHeader = new CustomHeader(this);
        mSmartRefreshLayout.setRefreshHeader(mCustomHeader);

        //自定义Footer
        mCustomFooter = new CustomFooter(this);
        mSmartRefreshLayout.setRefreshFooter(mCustomFooter);

        // Pull-to-refresh is disabled above, so this reset to page 0 runs only if refresh is
        // enabled again.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                getCoursePlayHisList();
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loads whatever page is current, without resetting it.
                getCoursePlayHisList();
            }
        });

    }


    @Override
    public void setListener() {
        textTitle.setText("播放历史");
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(mContext);
        historyList.setLayoutManager(layoutManager);
        mAdapter = new ItemAdapter();
        // Hands over dataList itself, so later clear and addAll calls on dataList change the
        // adapter's data as well.
        mAdapter.setNewData(dataList);
        mAdapter.bindToRecyclerView(historyList);
        mAdapter.setEnableLoadMore(true);
        // A second load-more trigger next to the refresh layout's. Duplicate requests for one page
        // are filtered by the page check in onSuccess.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCoursePlayHisList();
            }
        },historyList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CoursePlayHisInfo bean = dataList.get(position);
                String courseType = "";
                // Any isvideo value other than "1", null included, is treated as audio.
                if (TextUtils.equals("1", bean.getIsvideo())) {//1为视频
                    courseType = "2";
                } else {
                    courseType = "1";
                }
                String cid = bean.getCid();
                String title = bean.getTitle();

                if ("2".equals(courseType)) {//视频
                    // Stops and then pauses the shared play list controller before the video
                    // details screen opens.
                    SchoolPlayUtil mMediaController = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
                    mMediaController.stopPlayList();
                    mMediaController.pausePlayList();
                    Intent videoDetails = new Intent(mContext, CourseVideoDetailsActivity.class);
                    videoDetails.putExtra("start_from", 2);
                    videoDetails.putExtra("id", cid);
                    videoDetails.putExtra("title", title);
                    startActivity(videoDetails);
                } else {//音频
                    // Sets the play list controller's source to 4, then opens the audio details
                    // screen with get_subject true and an empty sid.
                    CoursePlayListController.setFrom(4);
                    Intent videoDetails = new Intent(mContext, CourseAudioDetailsActivity.class);
                    videoDetails.putExtra("get_subject", true);
                    videoDetails.putExtra("id", cid);
                    videoDetails.putExtra("sid", "");
                    videoDetails.putExtra("title", title);
                    startActivity(videoDetails);
                }


            }
        });

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Loads ahead when exactly mPageNum / 2 = 5 items remain after the last visible
                // one. With 20 items and last visible position 15, 20 - 15 = 5 fires one request.
                // oldLastPosition stops a repeat at 15, and noMoredata stops it once the end is
                // reached. getItemCount also counts footer and load-more views.
                if ((mAdapter.getItemCount() - lastPosition) == (mPageNum) / 2 && oldLastPosition != lastPosition && !noMoredata) {
                    oldLastPosition = lastPosition;
                    getCoursePlayHisList();
                }
            }
        });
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
     * Binds one history item per row and decides for each row whether its month header shows, by
     * comparing it with the item before it.
     */
    public class ItemAdapter extends BaseQuickAdapter<CoursePlayHisInfo, BaseViewHolder> {

        public ItemAdapter() {
            // Each row is inflated from item_course_his_list.
            super(R.layout.item_course_his_list);
        }

        @Override
        public void convert(BaseViewHolder helper, CoursePlayHisInfo item) {
            ImageView ivCover = helper.getView(R.id.cover_iv);
            // Loads the cover through the application context with the rounded-corners transform
            // and full disk caching.
            Glide.with(getApplicationContext())
                    .load(item.getImg())
                    .apply(((RequestOptions) new RequestOptions().transform(roundedCorners)).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivCover);
            String durationText = "";
            try {
                // A missing or non-numeric duration leaves the duration text empty instead of
                // failing the row.
                durationText = BaseUtil.getAudioTimeString(Integer.parseInt(item.getDuration()));
            } catch (Exception e) {

            }
            // An exception here stops binding of the remaining fields without failing the list.
            try {
                helper.setText(R.id.label_one, item.getSname())//标签
                        .setText(R.id.course_duration, durationText)//时长
                        .setText(R.id.course_progress, item.getPerProgress())//播放进度
                        .setText(R.id.subhead_tv, item.getTitle());//标题

                //设置月份年份
                int position = helper.getAdapterPosition() - 1;
                // The position points at the previous row, and getItem returns null for -1 or out
                // of range. So the first row always shows its month title, and later rows show it
                // only when their parent title differs from the row above. For rows 0, 1 and 2
                // titled A, A and B, the header shows on rows 0 and 2.
                CoursePlayHisInfo monthBean = getItem(position);
                if (monthBean != null) {
                    helper.setText(R.id.month_tv, item.getParentTitle())//月份 年份
                            .setGone(R.id.month_tv, !TextUtils.equals(item.getParentTitle(), monthBean.getParentTitle()));//月份 年份
                } else {
                    helper.setText(R.id.month_tv, item.getParentTitle()).setGone(R.id.month_tv, true);
                }
            } catch (Exception e) {

            }
        }
    }
}
