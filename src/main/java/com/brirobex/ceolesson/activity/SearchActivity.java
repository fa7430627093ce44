/*
 * Lets the user search courses. It loads a grid of hot search tags on start, runs a keyword search
 * from the keyboard's search action or a tapped tag, and opens a course detail screen for a tapped
 * result. Four panels share the screen (hot tags, result list, empty notice and network error),
 * and each load outcome shows one of them and hides the others. Both requests go through
 * getDataFromServer with a RequestCallback that parses the response into a NewResult list. A
 * random hot tag is kept in preferences as the input hint, and it is searched when the user
 * submits an empty box.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.SearchCollegeListAdapter;
import com.brirobex.ceolesson.adapter.SearchHotAdapter;
import com.brirobex.ceolesson.data.SearchCollegeListData;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.KeyBoardUtil;
import com.brirobex.ceolesson.view.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.core.exception.ParseException2;
import app.http.RequestCallback;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.util2.PrefsUtil;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mSearchRl;
    private EditText mEditText;
    private TextView mCancelTv;
    private LinearLayout mHotLl;
    private RecyclerView mHotRv;
    private RecyclerView mSearchRv;
    private SearchCollegeListAdapter mCollegeAdapter;
    private SearchHotAdapter mHotAdapter;
    /**
     * Set when a search is issued and never cleared. onResume uses it to stop the keyboard from
     * reappearing when the user returns to this screen.
     */
    private boolean haveSearch;
    private LinearLayout mSearchRvLl;
    private LinearLayout mEmptyLl;
    private LinearLayout mNetworkErrorLl;

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Restores the stored hint before the hot-tag request finishes. This relies on findView
        // having assigned mEditText by this point.
        if (!TextUtils.isEmpty(PrefsUtil.getString2(mContext, "search_hint"))) {
            mEditText.setHint(PrefsUtil.getString2(mContext, "search_hint"));
        }

    }

    @Override
    public void findView() {
        mSearchRl = (RelativeLayout) findViewById(R.id.search_rl);
        mEditText = (EditText) findViewById(R.id.search_edt);
        mCancelTv = (TextView) findViewById(R.id.search_cancel_tv);
        mEmptyLl = (LinearLayout) findViewById(R.id.empty_ll);
        mNetworkErrorLl = (LinearLayout) findViewById(R.id.network_error_ll);
        mSearchRvLl = (LinearLayout) findViewById(R.id.search_rv_ll);
        mSearchRv = (RecyclerView) findViewById(R.id.search_rv);
        mSearchRv.setLayoutManager(new LinearLayoutManager(this));
        mCollegeAdapter = new SearchCollegeListAdapter();
        mCollegeAdapter.setActivity(this);
        mSearchRv.setAdapter(mCollegeAdapter);
        // The footer is inflated without a parent and is shown after the result rows.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_search_college_footer, null, false);
        mCollegeAdapter.addFooterView(footerView);

        mHotLl = (LinearLayout) findViewById(R.id.hot_ll);
        mHotRv = (RecyclerView) findViewById(R.id.hot_rv);
        // Hot tags are laid out three per row, spaced by R.dimen.search_hot_margin.
        mHotRv.setLayoutManager(new GridLayoutManager(this, 3));
        mHotRv.addItemDecoration(new GridSpacingItemDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.search_hot_margin), true));
        mHotRv.setHasFixedSize(true);
        mHotAdapter = new SearchHotAdapter();
        mHotRv.setAdapter(mHotAdapter);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // ALWAYS_VISIBLE opens the keyboard whenever the window gains focus, so the focused box is
        // ready for typing. onResume switches this off once a search has been made.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The hot-tag request starts as soon as the views exist; the grid and hint fill in when it
        // answers.
        getHotList();
    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {
        mCancelTv.setOnClickListener(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box returns to the hot-tag panel and hides the result, empty and
                // error panels. No request is sent.
                if (editable.toString().equals("")) {
                    mSearchRvLl.setVisibility(View.GONE);
                    mEmptyLl.setVisibility(View.GONE);
                    mNetworkErrorLl.setVisibility(View.GONE);

                    mSearchRvLl.setVisibility(View.GONE);
                    mHotLl.setVisibility(View.VISIBLE);
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Only the IME search action is handled. Returning false for other actions leaves
                // them to the default handling.
                if (action == EditorInfo.IME_ACTION_SEARCH) {//判断是否是“搜索”键
                    //搜索
                    String key = mEditText.getText().toString();
                    // An empty box falls back to the hint, which getHotList sets to a stored hot
                    // tag, and copies it into the box so the query is visible. If the hint is
                    // still the placeholder "搜索", nothing is searched and false is returned.
                    if (key.equals("")) {
                        key = mEditText.getHint().toString();
                        mEditText.setText(key);
                        if (TextUtils.equals("搜索", key)) {
                            return false;
                        }
                    }
                    searchByKey(key);
                    KeyBoardUtil.closeKeyboard(mContext, mEditText);
                    return true;
                }
                return false;
            }
        });

        mCollegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped index and source 2 are recorded in CoursePlayListController, next to
                // the result list saved there on each successful search. The same value 2 is
                // passed to the detail screen as start_from.
                CoursePlayListController.setPosition(position);
                CoursePlayListController.setFrom(2);
                BaseUtil.onEvent(mappContext, "search_course");
                SearchCollegeListData searchCollegeListData = (SearchCollegeListData) adapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, CourseAudioDetailsActivity.class);
                intent.putExtra("start_from", 2);
                intent.putExtra("id", searchCollegeListData.getId());
                intent.putExtra("sid", searchCollegeListData.getSid());
                intent.putExtra("title", searchCollegeListData.getTitle());
                startActivity(intent);
            }
        });

        mHotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hot tags are plain strings. Tapping one fills the box, searches it and hides the
                // keyboard, just as the search key does.
                String key = (String) adapter.getItem(position);
                mEditText.setText(key);
                searchByKey(key);
                KeyBoardUtil.closeKeyboard(mContext, mEditText);
            }
        });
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
        // A server-level failure reported to the activity shows only the network-error panel.
        mHotLl.setVisibility(View.GONE);
        mSearchRvLl.setVisibility(View.GONE);
        mEmptyLl.setVisibility(View.GONE);
        mNetworkErrorLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_cancel_tv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the hot tags. On success it shows them in the grid, saves the list's toString text
     * under "hotTags", and settles the input hint.
     */
    private void getHotList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        getDataFromServer("https://xy.app.example:8084/other/api/hotTags", params, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public Object parse(JSONObject object) throws ParseException2 {
                return new NewResult<>(object, String.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                List<String> hot = ((NewResult<String>) result).getDatas();
                mEmptyLl.setVisibility(View.GONE);
                mNetworkErrorLl.setVisibility(View.GONE);
                mSearchRvLl.setVisibility(View.GONE);
                mHotLl.setVisibility(View.VISIBLE);
                mHotAdapter.setNewData(hot);
                if (hot != null) {
                    PrefsUtil.putString2(mContext, "hotTags", hot.toString());
                }
                // A hint is picked only when none is stored yet, so it stays the same across
                // launches. For example, with 5 tags nextInt(5) yields an index from 0 to 4. A
                // null or empty list leaves the stored hint unchanged.
                if (hot != null && !hot.isEmpty() && TextUtils.isEmpty(PrefsUtil.getString2(mContext, "search_hint"))) {
                    PrefsUtil.putString2(mContext, "search_hint", hot.get(new Random().nextInt(hot.size())));
                }
                // The hint is read back from preferences, so the stored value shows even when this
                // response picked none.
                mEditText.setHint(PrefsUtil.getString2(mContext, "search_hint"));
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                // A failed hot-tag load hides the grid and shows the error panel.
                mHotLl.setVisibility(View.GONE);
                mSearchRvLl.setVisibility(View.GONE);
                mEmptyLl.setVisibility(View.GONE);
                mNetworkErrorLl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the key with the app source and token; the response decides which of the four panels
     * shows.
     */
    private void searchByKey(String key) {
        // Set before the request is sent, so the keyboard suppression in onResume applies even if
        // the search fails.
        haveSearch = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("key", key);
        params.put("token", getToken());
        getDataFromServer("https://xy.app.example:8084/other/api/collegeSearch", params, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public Object parse(JSONObject object) throws ParseException2 {
                return new NewResult<>(object, SearchCollegeListData.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                List<SearchCollegeListData> searchResults = ((NewResult<SearchCollegeListData>) result).getDatas();
                // A null or empty list counts as no match and shows the empty panel instead of the
                // list.
                if (searchResults != null && !searchResults.isEmpty()) {
                    // Scrolling to the top first makes a new result set start at its first row
                    // rather than at the previous list's scroll position.
                    mSearchRv.scrollToPosition(0);
                    mEmptyLl.setVisibility(View.GONE);
                    mNetworkErrorLl.setVisibility(View.GONE);
                    mHotLl.setVisibility(View.GONE);
                    mSearchRvLl.setVisibility(View.VISIBLE);
                    mCollegeAdapter.setDatas(searchResults);
                    // Stores the same list the adapter shows, which is the list the item-click
                    // position indexes into.
                    CoursePlayListController.saveFromSearch(searchResults);
                } else {
                    mHotLl.setVisibility(View.GONE);
                    mSearchRvLl.setVisibility(View.GONE);
                    mNetworkErrorLl.setVisibility(View.GONE);
                    mEmptyLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                mHotLl.setVisibility(View.GONE);
                mSearchRvLl.setVisibility(View.GONE);
                mEmptyLl.setVisibility(View.GONE);
                mNetworkErrorLl.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        // Once a search has run, the ALWAYS_VISIBLE mode set in findView is replaced with HIDDEN
        // and the keyboard is closed before super.onResume. This keeps the keyboard from popping
        // up over the results when the user comes back from a course page.
        if (haveSearch) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            KeyBoardUtil.closeKeyboard(mEditText);
        }
        super.onResume();
    }
}
