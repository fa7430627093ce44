/*
 * Runs a subject search screen: the text box shows hot search words until the user searches, then
 * shows paged results from the server. Hot words are fetched once on create, cached in preferences
 * and shown in their own list; one hot word may be saved as the box's hint. Searches start from
 * the keyboard's search key, a tap on a hot word or pull to refresh, and all of them go through
 * searchSubject. That method keeps the page number and last keyword as shared state, and its
 * callbacks show exactly one of four panels: hot words, results, empty or network error. An event
 * bus subscription marks listed subjects as bought.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.SearchSubjectHotAdapter;
import com.brirobex.ceolesson.adapter.SubjectAdapter;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.KeyBoardUtil;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class SearchSubjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once any search has run; onResume reads it to decide whether to hide the keyboard on
     * return.
     */
    private boolean haveSearch;
    private LinearLayout empty_ll;
    private LinearLayout hot_ll;
    private ImageView search_iv;
    private LinearLayout network_error_ll;
    private EditText search_edt;
    private RelativeLayout search_rl;
    private TextView search_cancel_tv;
    private LinearLayout search_rv_ll;
    private RecyclerView search_rv;
    private RecyclerView hot_rv;
    public SubjectAdapter subjectAdapter;
    public SearchSubjectHotAdapter searchSubjectHotAdapter;
    /**
     * Same list instance is handed to the hot word adapter, so it is cleared and refilled in place
     * and then the adapter is notified.
     */
    public ArrayList<String> hotWords = new ArrayList<>();
    /**
     * Backing list shared with subjectAdapter; a refresh replaces its contents, load more appends,
     * and the pay event edits items in place.
     */
    public ArrayList<SubjectData.ListItemsBean> subjectDatas = new ArrayList<>();
    private CustomFooter mCustomFooter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Zero-based page index sent with each search; refresh resets it to 0 and load more adds one,
     * so the third fetch of a search asks for page 2.
     */
    private int mPage = 0;
    /**
     * Page size sent as "pagesize".
     */
    private int mPageNum = 10;
    /**
     * Keyword of the last refresh search; load more pages with this value, not with whatever the
     * box holds now.
     */
    private String mSearchKeyword = "";
    private RxManager mRxManager = null;

    @Override
    public void findView() {
        // Looks up every view the rest of the activity uses; the refresh control is set up last
        // because setListener attaches listeners to it.
        search_iv = (ImageView) findViewById(R.id.search_iv);
        search_edt = (EditText) findViewById(R.id.search_edt);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        search_cancel_tv = (TextView) findViewById(R.id.search_cancel_tv);
        search_rv = (RecyclerView) findViewById(R.id.search_rv);
        search_rv_ll = (LinearLayout) findViewById(R.id.search_rv_ll);
        empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
        network_error_ll = (LinearLayout) findViewById(R.id.network_error_ll);
        hot_rv = (RecyclerView) findViewById(R.id.hot_rv);
        hot_ll = (LinearLayout) findViewById(R.id.hot_ll);
        initSmartRefresh();
    }

    /**
     * 初始化刷新控件
     */
    private void initSmartRefresh() {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // Half drag rate and a 400 ms rebound; auto load more is off, so the next page loads only
        // when the user pulls the footer.
        mSmartRefreshLayout.setDragRate(0.5f);
        mSmartRefreshLayout.setReboundDuration(400);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(false);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(this));
        // Kept in a field because the paging callbacks call setSuccess on it before finishing a
        // load more.
        mCustomFooter = new CustomFooter(this);
        mSmartRefreshLayout.setRefreshFooter(mCustomFooter);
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
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because setListener subscribes through it.
        mRxManager = new RxManager();
        // The content view is set before super.onCreate, and views found in findView, such as
        // search_edt, are used right after that call.
        setContentView(R.layout.activity_search_subject);
        super.onCreate(savedInstanceState);
        search_edt.setFocusable(true);
        search_edt.setFocusableInTouchMode(true);
        search_edt.requestFocus();
        //强制弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initHotWordRecyclerView();
        initSearchResultRecyclerView();
        getHotWordList();
        // Shows a hint saved by an earlier hot word fetch at once, before the new fetch returns.
        if (!TextUtils.isEmpty(PrefsUtil.getString2(mContext, "search_hint_subject"))) {
            search_edt.setHint(PrefsUtil.getString2(mContext, "search_hint_subject"));
        }
    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {
        search_cancel_tv.setOnClickListener(this);
        // Pull to refresh reruns the search with the current box text as a new first page.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                String keyword = search_edt.getText().toString().trim();
                searchSubject(true, keyword);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                String keyword = search_edt.getText().toString().trim();
                // With an empty box there is nothing to page, so the footer is marked unsuccessful
                // and closed without a request.
                if (keyword.equals("")) {
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                } else {
                    searchSubject(false, mSearchKeyword);
                }
            }
        });
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns to the hot word panel; the old results stay in
                // subjectDatas but are hidden.
                if (s.toString().equals("")) {
                    search_rv_ll.setVisibility(View.GONE);
                    empty_ll.setVisibility(View.GONE);
                    network_error_ll.setVisibility(View.GONE);
                    search_rv_ll.setVisibility(View.GONE);
                    hot_ll.setVisibility(View.VISIBLE);
                }
            }
        });
        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = search_edt.getText().toString().trim();
                    // An empty box falls back to the hint, which is copied into the box so the
                    // query is visible. If the hint is still the fixed default text, the action is
                    // not handled and no search is made.
                    if (keyword.equals("")) {
                        keyword = search_edt.getHint().toString();
                        search_edt.setText(keyword);
                        if (TextUtils.equals("搜索", keyword)) {
                            return false;
                        }
                    }
                    searchSubject(true, keyword);
                    KeyBoardUtil.closeKeyboard(mContext, search_edt);
                    return true;
                }
                return false;
            }
        });
        // On a pay refresh event carrying a subject id, each listed item with that id is marked
        // bought and the list is redrawn. The value "3" is ignored, and so are values that are not
        // strings.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj instanceof String) {
                    if ("3".equals(obj)) {
                        return;
                    }
                    //修改内存中的数据
                    if (subjectAdapter != null && subjectDatas != null && subjectDatas.size() > 0 && !TextUtils.isEmpty((String) obj)) {
                        for (int i = 0; i < subjectDatas.size(); i++) {
                            if (subjectDatas.get(i).getId().equals(obj)) {
                                subjectDatas.get(i).setIs_bought("1");
                            }
                        }
                        subjectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is wired to this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.search_cancel_tv:
                finish();
                break;
        }
    }

    private void initHotWordRecyclerView() {
        hot_rv.setLayoutManager(new LinearLayoutManager(this));
        searchSubjectHotAdapter = new SearchSubjectHotAdapter(hotWords);
        hot_rv.setAdapter(searchSubjectHotAdapter);
        // Tapping a hot word fills the box, runs a first page search for it and hides the
        // keyboard.
        searchSubjectHotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String data = (String) adapter.getItem(position);
                search_edt.setText(data);
                searchSubject(true, data);
                KeyBoardUtil.closeKeyboard(mContext, search_edt);
            }
        });
    }

    private void initSearchResultRecyclerView() {
        search_rv.setLayoutManager(new LinearLayoutManager(this));
        // subjectAdapter is bound to the shared subjectDatas list; taps open the subject's detail
        // page by name and id.
        subjectAdapter = new SubjectAdapter(this, subjectDatas, false);
        subjectAdapter.bindToRecyclerView(search_rv);
        subjectAdapter.setOnItemClickListener(new SubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, SubjectData.ListItemsBean bean) {
                goToSubjectDetails(bean.getSname(), bean.getId());
            }
        });
    }

    /**
     * Fetches the hot word list with the app tag and user token and shows it in the hot word
     * panel.
     */
    private void getHotWordList() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appfrom", "CEO");
        hashMap.put("token", getToken());
        getDataFromServer("http://api.lessons.example:8084/other/api/spHotTags", hashMap, new RequestCallback() {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                // Parses the response as a list of plain strings.
                NewResult<String> result = new NewResult<>(jsonObject, String.class);
                return result;
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                NewResult<String> data = (NewResult<String>) result;
                List<String> dataArr = data.getDatas();
                // Clears and refills the shared list so the adapter sees the new words.
                hotWords.clear();
                hotWords.addAll(dataArr);
                empty_ll.setVisibility(View.GONE);
                network_error_ll.setVisibility(View.GONE);
                search_rv_ll.setVisibility(View.GONE);
                hot_ll.setVisibility(View.VISIBLE);

                searchSubjectHotAdapter.notifyDataSetChanged();
                // Caches the words as a JSON array string under "spHotTags".
                PrefsUtil.putString2(mContext, "spHotTags", new JSONArray(dataArr).toString());

                // Picks a hint only when none is saved, so the hint stays the same across visits.
                // With five words, nextInt(5) returns 0 to 4 and that word is stored.
                if (TextUtils.isEmpty(PrefsUtil.getString2(mContext, "search_hint_subject")) && !dataArr.isEmpty()) {
                    int hintIndex = new Random().nextInt(dataArr.size());
                    PrefsUtil.putString2(mContext, "search_hint_subject", dataArr.get(hintIndex));
                }
                search_edt.setHint(PrefsUtil.getString2(mContext, "search_hint_subject"));

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                // A failed fetch shows the network error panel instead of the hot words.
                hot_ll.setVisibility(View.GONE);
                search_rv_ll.setVisibility(View.GONE);
                empty_ll.setVisibility(View.GONE);
                network_error_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Sends one page request. isRefresh true starts a new search at page 0 and records the
     * keyword; false asks for the next page. The success callback updates subjectDatas, chooses
     * which panel to show and closes the refresh header or footer.
     */
    private void searchSubject(final boolean isRefresh, String keyword) {
        // Marks that a search ran, even if it fails, so onResume may hide the keyboard.
        haveSearch = true;
        if (isRefresh) {
            //第一页
            mPage = 0;
            mSearchKeyword = keyword;
        } else {
            mPage++;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", getToken());
        hashMap.put("appfrom", "CEO");
        hashMap.put("keyword", keyword);
        hashMap.put("page", String.valueOf(mPage));
        hashMap.put("pagesize", String.valueOf(mPageNum));
        getDataFromServer("http://api.lessons.example:8084/other/api/spList", hashMap, new RequestCallback() {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                NewResult<SubjectData> result = new NewResult<>(jsonObject, SubjectData.class);
                return result;
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                NewResult<SubjectData> responseResult = (NewResult<SubjectData>) result;
                SubjectData data = responseResult.getData();
                List<SubjectData.ListItemsBean> list = data.getListItems();
                // For a first page, an empty or missing list clears old results and shows the
                // empty panel. Otherwise the list scrolls to the top and its contents are
                // replaced.
                if (isRefresh) {//下拉刷新
                    if (list == null || list.isEmpty()) {
                        subjectDatas.clear();
                        subjectAdapter.notifyDataSetChanged();
                        mSmartRefreshLayout.finishRefresh();
                        hot_ll.setVisibility(View.GONE);
                        search_rv_ll.setVisibility(View.GONE);
                        network_error_ll.setVisibility(View.GONE);
                        empty_ll.setVisibility(View.VISIBLE);
                    } else {
                        search_rv.scrollToPosition(0);
                        empty_ll.setVisibility(View.GONE);
                        network_error_ll.setVisibility(View.GONE);
                        hot_ll.setVisibility(View.GONE);
                        search_rv_ll.setVisibility(View.VISIBLE);
                        subjectDatas.clear();
                        subjectDatas.addAll(list);
                        subjectAdapter.notifyDataSetChanged();
                        mSmartRefreshLayout.finishRefresh();
                    }
                } else {//上拉加载更多
                    // When a later page comes back empty, the existing results stay visible and
                    // the footer is marked unsuccessful to end paging.
                    if (list == null || list.isEmpty()) {//没有数据了
                        mCustomFooter.setSuccess(false);
                        mSmartRefreshLayout.finishLoadMore();
                        empty_ll.setVisibility(View.GONE);
                        network_error_ll.setVisibility(View.GONE);
                        hot_ll.setVisibility(View.GONE);
                        search_rv_ll.setVisibility(View.VISIBLE);
                    } else {
                        empty_ll.setVisibility(View.GONE);
                        network_error_ll.setVisibility(View.GONE);
                        hot_ll.setVisibility(View.GONE);
                        search_rv_ll.setVisibility(View.VISIBLE);
                        // A non-empty later page is appended after the earlier ones, so a second
                        // page of 10 gives 20 rows.
                        subjectDatas.addAll(list);
                        subjectAdapter.notifyDataSetChanged();
                        mCustomFooter.setSuccess(true);
                        mSmartRefreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                if (isRefresh) {//下拉刷新
                    mSmartRefreshLayout.finishRefresh();
                } else {//上拉加载更多
                    // Rolls back the page step from a failed load more, so the next pull asks for
                    // the same page again. The check stops the index from going below 0.
                    if (mPage > 0) {
                        mPage--;
                    }
                    mCustomFooter.setSuccess(false);
                    mSmartRefreshLayout.finishLoadMore();
                }
                // Any failure hides the results and shows the network error panel, whether it was
                // a refresh or a load more.
                hot_ll.setVisibility(View.GONE);
                search_rv_ll.setVisibility(View.GONE);
                empty_ll.setVisibility(View.GONE);
                network_error_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                // A network level failure is handled like a server failure, with a null result.
                onFailure(task, null);
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {
                // After every request, a missing connection forces the error panel and closes the
                // header or footer, even if a success callback already ran.
                if (!hasNetWork()) {
                    if (isRefresh) {//下拉刷新
                        mSmartRefreshLayout.finishRefresh();
                    } else {//上拉加载更多
                        mCustomFooter.setSuccess(false);
                        mSmartRefreshLayout.finishLoadMore();
                    }
                    hot_ll.setVisibility(View.GONE);
                    search_rv_ll.setVisibility(View.GONE);
                    empty_ll.setVisibility(View.GONE);
                    network_error_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void goToSubjectDetails(String currentSname, String sid) {
        // Logs a "subject_details" event before opening the detail page.
        BaseUtil.onEvent(SearchSubjectActivity.this, "subject_details");
        CommonWebActivity.openSubjectDetails(SearchSubjectActivity.this, sid, currentSname);
    }

    @Override
    public void onDestroy() {
        // Clearing the bus manager ends the pay event subscription, and nulling it stops a second
        // clear.
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void onResume() {
        // When coming back after a search with text in the box, the keyboard is hidden instead of
        // being forced open as set in onCreate.
        if (haveSearch && search_edt.getText().length() > 0) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            KeyBoardUtil.closeKeyboard(search_edt);
        }
        super.onResume();
    }

}
