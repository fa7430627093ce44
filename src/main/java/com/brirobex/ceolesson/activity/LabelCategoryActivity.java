/*
 * Lists courses for one tag taken from the "label" intent extra. findView wires the views, builds
 * the adapter and runs the tag search at once. A non-empty result replaces the adapter data, adds
 * one footer and is handed to CoursePlayListController; an empty result or any failure shows the
 * empty or the network-error panel instead. Tapping a row stores the position and source 2 in
 * CoursePlayListController and opens CourseAudioDetailsActivity with id, sid and title. Tapping
 * the error panel runs the search again.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.SearchCollegeListAdapter;
import com.brirobex.ceolesson.data.SearchCollegeListData;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;

import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.json.JSONObject;

public class LabelCategoryActivity extends BaseActivity implements View.OnClickListener {
  
  private ImageView mBackIv;            //返回按钮
  private TextView mTitleTv;
  private RecyclerView mLabelRv;
  private LinearLayout mEmptyLl;
  private LinearLayout mNetworkErrorLl;
  
  /**
   * Tag from the intent, used both as the screen title and as the tag parameter of the search.
   */
  private String mLabel;
  private SearchCollegeListAdapter mAdapter;
  
  @Override
  public void getExras() {
    mLabel = getIntent().getStringExtra("label");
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
  public void callBeforeDataBack(HttpTask what) {
  
  }
  
  @Override
  public void callBackForServerSucess(HttpTask what, BaseResult newResult) {
  
  }
  
  @Override
  public void callBackForServerFailed(HttpTask what, BaseResult newResult) {
  
  }
  
  @Override
  public void callAfterDataBack(HttpTask what) {
  
  }
  
  @Override
  public void findView() {
    initView();
    setView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_label_category);
  }
  
  /**
   * Uses mAdapter, which setView creates, so findView must have run before this or the listener
   * call fails on null.
   */
  @Override
  public void setListener() {
    mBackIv.setOnClickListener(this);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The stored position indexes the list that onSuccess passed to saveFromSearch, and the
        // same source value 2 is sent as start_from.
        CoursePlayListController.setPosition(position);
        CoursePlayListController.setFrom(2);
        SearchCollegeListData data = (SearchCollegeListData) adapter.getItem(position);
        BaseUtil.onEvent(mappContext, "label_course");
        Intent intent = new Intent(LabelCategoryActivity.this, CourseAudioDetailsActivity.class);
        intent.putExtra("start_from", 2);
        intent.putExtra("id", data.getId());
        intent.putExtra("sid", data.getSid());
        intent.putExtra("title", data.getTitle());
        startActivity(intent);
      }
    });
    mNetworkErrorLl.setOnClickListener(view -> onRetryClicked(view));
  }

  /* 初始化View */
  private void initView(){
    mBackIv = findViewById(R.id.back_iv);
    mTitleTv = findViewById(R.id.title_tv);
    mEmptyLl = findViewById(R.id.empty_ll);
    mNetworkErrorLl = findViewById(R.id.network_error_ll);
    mLabelRv = findViewById(R.id.label_rv);
  }
  
  private void setView() {
    mTitleTv.setText(mLabel);
    mLabelRv.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new SearchCollegeListAdapter();
    mAdapter.setActivity(this);
    mAdapter.showTopMargin(true);
    mLabelRv.setAdapter(mAdapter);
    getLabelList();
  }
  
  /**
   * After each outcome exactly one of the list, the empty panel and the network-error panel stays
   * visible.
   */
  private void getLabelList() {
    if (!hasNetWork()) {
      mEmptyLl.setVisibility(View.GONE);
      mLabelRv.setVisibility(View.GONE);
      mNetworkErrorLl.setVisibility(View.VISIBLE);
    }
    
    HashMap<String, String> params = new HashMap<>();
    params.put("appfrom", "CEO");
    params.put("tag", mLabel);
    params.put("token", getToken());
    getDataFromServer("https://api.example:8084/other/api/collegeSearchTag", params, new RequestCallback() {
      @Override
      public void onBefore() {
      
      }
      
      @Override
      public void onSuccess(HttpTask task, ApiResponse ret) {
        // The raw cast works because parse below always wraps the reply in a NewResult.
        List datas = ((NewResult) ret).getDatas();
        if (datas == null || datas.isEmpty()) {
          mNetworkErrorLl.setVisibility(View.GONE);
          mLabelRv.setVisibility(View.GONE);
          mEmptyLl.setVisibility(View.VISIBLE);
          return;
        }
        mNetworkErrorLl.setVisibility(View.GONE);
        mEmptyLl.setVisibility(View.GONE);
        mLabelRv.setVisibility(View.VISIBLE);
        mAdapter.setDatas(datas);
        // Old footers are removed before one is added, so a repeat search from the retry panel
        // still shows a single footer.
        mAdapter.removeAllFooterView();
        mAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.item_search_college_footer, null, false));
        // Hands the shown list to CoursePlayListController, so row positions from the click
        // listener match it.
        CoursePlayListController.saveFromSearch(datas);
      }
      
      @Override
      public void onFailure(HttpTask task, ApiResponse ret) {
        mEmptyLl.setVisibility(View.GONE);
        mLabelRv.setVisibility(View.GONE);
        mNetworkErrorLl.setVisibility(View.VISIBLE);
      }
      
      @Override
      public void onNetFailure(HttpTask task) {
        mEmptyLl.setVisibility(View.GONE);
        mLabelRv.setVisibility(View.GONE);
        mNetworkErrorLl.setVisibility(View.VISIBLE);
      }
      
      @Override
      public void onAfter() {
      
      }
      
      @Override
      public Object parse(JSONObject t) throws ParseException2 {
        // Parses each item of the reply as SearchCollegeListData, the type the click listener
        // casts items to.
        return new NewResult<>(t, SearchCollegeListData.class);
      }
    });
  }
  
  //////点击事件
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_iv:
        finish();
        break;
    }
  }
  /**
   * Reruns the whole search, which sets the panels again from the new outcome.
   */
  private void onRetryClicked(View view) {
    getLabelList();
  }
}
