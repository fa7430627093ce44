/*
 * Lists the subjects the user has bought, page by page, in a RecyclerView inside a
 * SmartRefreshLayout. A pull-to-refresh resets mPage to 0 and replaces the shared subjectDatas
 * list; a pull-up increments mPage and appends through the adapter; a failed load-more gives the
 * page back. A tap on an item opens its detail page, and when the adapter holds nothing after a
 * failure the no_data_view is shown and acts as a retry button. Callbacks finish the header or
 * footer in every branch, so the refresh animation always ends.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.SubjectBoughtAdapter;
import com.brirobex.ceolesson.data.SubjectBoughtData;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.json.JSONObject;

public class BuyedActivity extends BaseActivity {
    private TextView title;//标题栏标题
    private View back;

    private RecyclerView subjectBoughtRv;
    public SubjectBoughtAdapter subjectBoughtAdapter;
    /**
     * Backing list handed to the adapter in initRecyclerView; refresh success clears and refills
     * it in place and then calls notifyDataSetChanged, while load-more goes through
     * adapter.addData instead.
     */
    public ArrayList<SubjectBoughtData.ListItemsBean> subjectDatas = new ArrayList<>();
    private RelativeLayout subjectBoughtRl;
    /**
     * Empty-state layout shown in place of subjectBoughtRl when a refresh returns no items; its
     * emptybtn leads back to the first page.
     */
    private View mEmptylay;

    private CustomFooter mCustomFooter;

    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Zero-based page index sent as "page": refresh sets 0, each load-more adds 1 before the
     * request, and load-more failures subtract it again, e.g. 0 → 1 → 2, a failed third pull goes
     * 3 and back to 2.
     */
    private int mPage = 0;
    /**
     * Items per page, sent as "pagesize".
     */
    private int mPageNum = 10;
    private View mEmptybtn;
    private View titleFl;

    /**
     * Shows the tap-to-retry no_data_view only when the adapter has no items (null or empty list);
     * with items already on screen, a failed request leaves the list visible and the view hidden.
     */
    private void checkNetData() {
        if (subjectBoughtAdapter.getData() == null || subjectBoughtAdapter.getData().isEmpty()) {
            findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_view).setOnClickListener(this::onNoDataViewClick);
        } else {
            findViewById(R.id.no_data_view).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the retry view at once and starts a full refresh from page 0.
     */
    private void onNoDataViewClick(View view) {
        view.setVisibility(View.GONE);
        getSubjectBoughtData(true);
    }

    /**
     * Runs through post so the title bar has been laid out; before layout getHeight would return
     * 0.
     */
    private void updateCoverHeight() {
        subjectBoughtAdapter.setCoverHeight(titleFl.getHeight());
    }

    /**
     * 获取课程数据
     *
     * @param isRefresh 是否刷新 true:刷新，false:加载更多
     */
    private void getSubjectBoughtData(final boolean isRefresh) {
        // Missing network only shows the retry view; the request is still sent, and its failure
        // callback calls checkNetData again.
        if (!hasNetWork()) {
            checkNetData();
        }
        // The page counter changes before the map is built, so the request carries the new page.
        if (isRefresh) {
            mPage = 0;
        } else {
            mPage++;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("appfrom", "CEO");
        map.put("page", String.valueOf(mPage));
        map.put("pagesize", String.valueOf(mPageNum));
        getDataFromServer("http://api.example:8084/other/api/spBoughtList", map, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(HttpTask httpTask, ApiResponse response) {
                // A failed refresh only closes the header; a failed load-more marks the footer
                // unsuccessful, closes it and undoes the increment so the next pull asks for the
                // same page again.
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                    mPage--;
                }

                checkNetData();
            }

            @Override
            public void onNetFailure(HttpTask httpTask) {
                // Same handling as onFailure, after the base callback's own network-failure
                // handling.
                super.onNetFailure(httpTask);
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
            public void onSuccess(HttpTask httpTask, ApiResponse response) {
                NewResult<SubjectBoughtData> result = (NewResult<SubjectBoughtData>) response;
                List<SubjectBoughtData.ListItemsBean> tempData = result.getData().getListItems();
                // Refresh with items shows the list and replaces its contents; refresh with no
                // items hides the list and shows mEmptylay instead.
                if (isRefresh) {
                    if (tempData != null && !tempData.isEmpty()) {
                        subjectBoughtRl.setVisibility(View.VISIBLE);
                        mEmptylay.setVisibility(View.GONE);
                        subjectDatas.clear();
                        subjectDatas.addAll(tempData);
                        subjectBoughtAdapter.notifyDataSetChanged();
                        mSmartRefreshLayout.finishRefresh();
                    } else {
                        subjectBoughtRl.setVisibility(View.GONE);
                        mEmptylay.setVisibility(View.VISIBLE);
                        mSmartRefreshLayout.finishRefresh();
                    }
                } else {
                    // An empty load-more page marks the footer unsuccessful; a non-empty one
                    // appends and marks it successful.
                    if (tempData == null || tempData.isEmpty()) {
                        mCustomFooter.setSuccess(false);
                        mSmartRefreshLayout.finishLoadMore();
                    } else {
                        subjectBoughtAdapter.addData(tempData);
                        mCustomFooter.setSuccess(true);
                        mSmartRefreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                // Wraps the JSON in a NewResult typed to SubjectBoughtData; onSuccess casts the
                // response back to this type.
                NewResult<SubjectBoughtData> baseResult = new NewResult<>(json, SubjectBoughtData.class);
                return baseResult;
            }
        });

    }

    /**
     * 跳转到已购专题详情界面(WebView)
     */
    private void goToSubjectDetails(String title, String sid) {
        //跳转到WebView
        CommonWebActivity.openSubjectDetails(this, sid, title);
    }

    /**
     * Sets up the list over subjectDatas and defers the cover height until after layout.
     */
    private void initRecyclerView() {
        subjectBoughtRv.setLayoutManager(new LinearLayoutManager(this));
        subjectBoughtAdapter = new SubjectBoughtAdapter(this, subjectDatas);
        subjectBoughtRv.setAdapter(subjectBoughtAdapter);
        subjectBoughtRv.post(this::updateCoverHeight);

        subjectBoughtAdapter.setOnItemClickListener(new SubjectBoughtAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, SubjectBoughtData.ListItemsBean bean) {
                // The subject name becomes the page title and the id the sid; openSubjectDetails
                // takes sid before title.
                goToSubjectDetails(bean.getSname(), bean.getId());
            }
        });
    }

    @Override
    public void getExras() {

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
    public void findView() {
        back = findViewById(R.id.button_title_left);
        title = (TextView) findViewById(R.id.text_title);
        titleFl = findViewById(R.id.title);
        subjectBoughtRv = (RecyclerView) findViewById(R.id.subjectBoughtRv);
        subjectBoughtRl = (RelativeLayout) findViewById(R.id.subjectBoughtRl);
        mEmptylay = findViewById(R.id.emptylay);
        mEmptybtn = findViewById(R.id.emptybtn);
        initSmartRefresh();
    }

    /**
     * A drag rate of 0.5 makes the header move half the finger distance; auto load-more is off, so
     * pages after the first load only on an explicit pull-up.
     */
    private void initSmartRefresh() {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setDragRate(0.5f);
        mSmartRefreshLayout.setReboundDuration(400);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(false);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);

        CustomHeader header = new CustomHeader(this);
        mSmartRefreshLayout.setRefreshHeader(header);
        // Kept in a field because the request callbacks call setSuccess on it before
        // finishLoadMore.
        mCustomFooter = new CustomFooter(this);
        mSmartRefreshLayout.setRefreshFooter(mCustomFooter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyed);
        // Sets the title, builds the list and loads page 0.
        title.setText("已购专题");

        initRecyclerView();
        getSubjectBoughtData(true);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens FirstPageActivity with isSubject=true; FLAG_ACTIVITY_CLEAR_TOP clears the
        // activities above an existing instance of it, this one included.
        mEmptybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FirstPageActivity.class);
                intent.putExtra("isSubject", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Pull-down reloads from page 0; pull-up requests the next page.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSubjectBoughtData(true);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSubjectBoughtData(false);
            }
        });
    }

    /**
     * Left empty; this screen handles its results in the RequestCallback passed to
     * getDataFromServer.
     */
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
}
