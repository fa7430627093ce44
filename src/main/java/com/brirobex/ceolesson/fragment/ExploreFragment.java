/*
 * Loads the hot tags into a three-column grid when the fragment is created. It loads them again
 * when the no-data view is tapped or the bus posts event_refresh_exploer_page_data. Each answer
 * decides through showData whether the grid or the no-data view is visible, and a failed request
 * keeps the old tags if there are any. While visible, the fragment tells its FirstPageActivity
 * that it is showing, and onDestroy drops its bus listener.
 */
package com.brirobex.ceolesson.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirobex.ceolesson.BaseFragment;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.LabelCategoryActivity;
import com.brirobex.ceolesson.activity.SearchActivity;
import com.brirobex.ceolesson.adapter.SearchHotAdapter;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.view.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.json.JSONObject;

/**
 * Home tab "探索": the hot course tags (other/api/hotTags); a tag opens its course list, the search
 * bar the course search.
 */
public class ExploreFragment extends BaseFragment {
    public boolean isBottomShow = false;
    private FirstPageActivity mActivity;
    private RxManager mRxManager;
    private RecyclerView mHotRv;
    private View mNoDataView;
    private SearchHotAdapter mHotAdapter;

    public ExploreFragment setActivity(FirstPageActivity activity) {
        mActivity = activity;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built first, because setListener registers the refresh event on it and would fail on
        // null.
        mRxManager = new RxManager();
        setContentView(R.layout.fragment_explore);
        super.onCreate(savedInstanceState);
        // The request starts at creation, not on each show, so switching tabs does not reload the
        // tags.
        getHotTags();
    }

    @Override
    public void findView() {
        mHotRv = rootView.findViewById(R.id.hot_rv);
        mNoDataView = rootView.findViewById(R.id.no_data_view);
        // Three columns, matching the span count given to the spacing decoration below; the
        // spacing is 12 dp converted to pixels.
        mHotRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mHotRv.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dip2px(getActivity(), 12), true));
        mHotAdapter = new SearchHotAdapter();
        mHotRv.setAdapter(mHotAdapter);
    }

    @Override
    public void setListener() {
        rootView.findViewById(R.id.search_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        mNoDataView.setOnClickListener(v -> getHotTags());
        mHotAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), LabelCategoryActivity.class);
            intent.putExtra("label", (String) adapter.getItem(position));
            startActivity(intent);
        });
        mRxManager.on("event_refresh_exploer_page_data", o -> getHotTags());
    }

    private void getHotTags() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        getDataFromServer(addSysWebService("other/api/hotTags"), params, new RequestCallback() {
            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<>(json, String.class);
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                // The answer is a plain list of tag strings that replaces the grid's data; an
                // empty or null list switches to the no-data view.
                List<String> hot = ((NewResult<String>) response).getDatas();
                mHotAdapter.setNewData(hot);
                showData(hot != null && !hot.isEmpty());
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // On failure the grid stays if earlier tags are still in the adapter; otherwise
                // the no-data view appears, and a tap on it retries.
                showData(!mHotAdapter.getData().isEmpty());
            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                showData(!mHotAdapter.getData().isEmpty());
            }

            @Override
            public void onAfter() {
            }
        });
    }

    private void showData(boolean hasData) {
        // The grid and the no-data view are always set to opposite visibility.
        mHotRv.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mNoDataView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching tabs hides and shows fragments without calling onResume, so the tab reports
        // itself as shown here when it is unhidden.
        if (!hidden && mActivity != null) {
            mActivity.onFragmentShow(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a hidden tab when the activity returns, so the isHidden check
        // lets only the visible tab report itself.
        if (!isHidden() && mActivity != null) {
            mActivity.onFragmentShow(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after clear makes a second onDestroy skip the cleanup.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    /**
     * The answers of getHotTags go to that method's own RequestCallback, so these base hooks are
     * left empty.
     */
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
