/*
 * Pages through the monthly course list ten items at a time. onCreate, a pull, a tap on the
 * no-data view and the event_refresh_first_page_data event all reload from page 0, while load more
 * asks for the next page recorded in mPage. Every answer recomputes the no-more-data flag and,
 * through showData, chooses between the list and the no-data view. One CourseClicks object handles
 * both row taps and tag taps, and a scroll listener hides or shows the activity's audio bar.
 */
package com.brirobex.ceolesson.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseFragment;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.CourseVideoDetailsActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.LabelCategoryActivity;
import com.brirobex.ceolesson.activity.SearchActivity;
import com.brirobex.ceolesson.adapter.FirstPageCourseAdapter;
import com.brirobex.ceolesson.data.FirstPageCurriculumListData;
import com.brirobex.ceolesson.data.FirstPageCurriculumListData.ListItemsBean.CourseListBean;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.json.JSONObject;

/**
 * Home tab "CEO周课": the weekly courses grouped by month (other/api/spMouthList), paged by pull to
 * refresh and load more. A course opens its details, a tag its category list, the search bar the
 * course search.
 */
public class FirstPageFragment extends BaseFragment {
    public boolean isBottomShow = false;
    private FirstPageActivity mActivity;
    private RxManager mRxManager;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mCourseRv;
    private View mNoDataView;
    private FirstPageCourseAdapter mAdapter;
    /**
     * Index of the next page to load. It advances only after a successful answer that carries list
     * items, so a failed load more asks for the same page again.
     */
    private int mPage = 0;
    private static final int PAGE_SIZE = 10;

    public FirstPageFragment setActivity(FirstPageActivity activity) {
        mActivity = activity;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built first, because setListener registers the refresh event on it.
        mRxManager = new RxManager();
        setContentView(R.layout.fragment_first_page);
        super.onCreate(savedInstanceState);
        getCourseData(true);
    }

    @Override
    public void findView() {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mCourseRv = rootView.findViewById(R.id.course_rv);
        mNoDataView = rootView.findViewById(R.id.no_data_view);
        mRefreshLayout.setRefreshHeader(new CustomHeader(getActivity()));
        mRefreshLayout.setRefreshFooter(new CustomFooter(getActivity()));
        mCourseRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FirstPageCourseAdapter(getActivity());
        mCourseRv.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        rootView.findViewById(R.id.search_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        mNoDataView.setOnClickListener(v -> getCourseData(true));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getCourseData(true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> getCourseData(false));
        CourseClicks clicks = new CourseClicks();
        // CourseClicks implements both listener interfaces, so each cast picks the
        // setOnItemClickListener overload it is registered with. The whole-row click of
        // BaseQuickAdapter and the adapter's own course and label clicks all end in the same
        // handlers.
        mAdapter.setOnItemClickListener((FirstPageCourseAdapter.OnItemClickListener) clicks);
        mAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) clicks);
        mRxManager.on("event_refresh_first_page_data", o -> {
            // Scrolls back to the top first, because the refresh replaces the whole list with page
            // 0.
            mCourseRv.scrollToPosition(0);
            getCourseData(true);
        });
        // Like the subject tab: scrolling down hides the audio bar, scrolling up shows it again.
        mCourseRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mActivity != null && mActivity.isShowAudio) {
                    // isBottomShow remembers what this listener last asked for, so the activity is
                    // called once per change of direction instead of on every scroll step. Unless
                    // another class sets this public field, it starts false, so a downward scroll
                    // does nothing until an upward one has shown the bar.
                    if (dy > 0 && isBottomShow) {
                        mActivity.hideAudioRoot();
                        isBottomShow = false;
                    } else if (dy < 0 && !isBottomShow) {
                        mActivity.showAudioRoot();
                        isBottomShow = true;
                    }
                }
            }
        });
    }

    private void getCourseData(final boolean isRefresh) {
        // Example: after the first load mPage is 1, so load more sends page 1 and on success sets
        // mPage to 2; a pull sends page 0 again and resets mPage to 1.
        final int page = isRefresh ? 0 : mPage;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        getDataFromServer(addSysWebService("other/api/spMouthList"), params, new RequestCallback() {
            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<>(json, FirstPageCurriculumListData.class);
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                FirstPageCurriculumListData data = ((NewResult<FirstPageCurriculumListData>) response).getData();
                if (data != null && data.getListItems() != null) {
                    if (isRefresh) {
                        // A refresh replaces the rows with those that analysis() builds; a load
                        // more appends them.
                        mAdapter.setDatas(data.analysis());
                    } else {
                        mAdapter.addDatas(data.analysis());
                    }
                    mPage = page + 1;
                }
                int count = mAdapter.getData().size();
                // Loading stops when the answer has no data or the adapter already holds at least
                // totalcount rows. With totalcount 25, 20 rows leave load more on and 30 rows turn
                // it off. A null answer therefore blocks load more until the next refresh.
                mRefreshLayout.setNoMoreData(data == null || count >= data.getTotalcount());
                showData(count > 0);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // A failed request keeps whatever rows are already shown and leaves mPage as it
                // was.
                showData(mAdapter.getData().size() > 0);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                showData(mAdapter.getData().size() > 0);
            }

            @Override
            public void onAfter() {
                // Both indicators are ended, because the same callback serves a refresh and a load
                // more.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    private void showData(boolean hasData) {
        // When the list is empty the whole refresh layout is hidden, so pulling is impossible and
        // the tappable no-data view is the only way to retry.
        mRefreshLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mNoDataView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    private class CourseClicks implements FirstPageCourseAdapter.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            onItemClickListener(position, mAdapter.getItem(position));
        }

        @Override
        public void onItemClickListener(int position, CourseListBean item) {
            // The list source is set to 0 before the details screen starts, matching the
            // start_from extra below.
            CoursePlayListController.setFrom(0);
            // An isvideo value equal to "1" opens the video details; any other value, null
            // included, opens the audio details.
            Intent intent = new Intent(getActivity(), TextUtils.equals("1", item.getIsvideo())
                    ? CourseVideoDetailsActivity.class : CourseAudioDetailsActivity.class);
            intent.putExtra("start_from", 0);
            intent.putExtra("id", item.getId());
            intent.putExtra("sid", item.getSid());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
        }

        @Override
        public void onLabelClickListener(int position, String labelName) {
            Intent intent = new Intent(getActivity(), LabelCategoryActivity.class);
            intent.putExtra("label", labelName);
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mActivity != null) {
            mActivity.onFragmentShow(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHidden stops a tab that is hidden behind another from reporting itself when the
        // activity resumes.
        if (!isHidden() && mActivity != null) {
            mActivity.onFragmentShow(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }
}
