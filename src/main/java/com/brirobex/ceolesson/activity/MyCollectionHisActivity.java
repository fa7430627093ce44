/*
 * Shows the signed-in user's favourite courses in a paged list loaded from the
 * "other/api/userCourseFav" endpoint, and opens a video or audio detail screen when a row is
 * tapped. Every load goes through getCollectionHisList, which sends the shared page counter.
 * Pull-to-refresh, a new intent and an "event_course_fav_click" bus event first reset that counter
 * to 0 so the reply replaces the list. Adapter load-more, refresh-layout load-more and a scroll
 * listener that fires near the end request the next page instead. A reply is applied only when its
 * request tag still matches the current page, and the counter advances only then.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.ceomates.entity.CourseBean;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyCollectionHisActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton buttonTitleLeft;
	private Button buttonTitleRight;
	private ImageView ivRight;
	private TextView textTitle;
	private ImageView titleBottomLine;
	private FrameLayout title;

	private RecyclerView historyList;
	/**
	 * Kept as a field so the scroll listener can read the last visible position on each scroll.
	 */
	private LinearLayoutManager layoutManager;// 影片列表的layout
	private ItemAdapter mAdapter;

	private String cid;

	/**
	 * Backing list handed to the adapter; page-0 replies clear and refill it, and its size is
	 * compared with the server's total count to detect the end.
	 */
	private List<CourseBean.CourseListBean> dataList = new ArrayList<CourseBean.CourseListBean>();

	private RefreshLayout mSmartRefreshLayout;
	private CustomFooter mCustomFooter;
	/**
	 * Zero-based page to request next; sent both as the "page" parameter and as the request tag,
	 * and incremented only after a matching reply is applied.
	 */
	private int page = 0;
	/**
	 * Page size sent as "pagesize"; half of it (5) is also the distance from the end at which the
	 * scroll listener prefetches.
	 */
	private int mPageNum = 10;
	/**
	 * Last visible position that already triggered a prefetch, so scrolling past the same position
	 * does not request the same page twice.
	 */
	private int oldLastPosition;
	/**
	 * Set true when a reply is null, empty or reaches the total count, which stops
	 * scroll-triggered prefetching until a later reply clears it.
	 */
	private boolean noMoredata = false;//是否是最后一批数据？
	private RxManager mRxManager = null;

	@Override
	public void findView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		buttonTitleRight = (Button) findViewById(R.id.button_title_right);

		ivRight = (ImageView) findViewById(R.id.iv_right);
		textTitle = (TextView) findViewById(R.id.text_title);
		titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
		title = (FrameLayout) findViewById(R.id.title);
		historyList = (RecyclerView) findViewById(R.id.his_list);

		initSmartRefresh();
	}

	@Override
	public void getExras() {
		cid =getIntent().getStringExtra("cid");
	}

	@Override
	public void onClick(View v) {
		// Disabling the view for 500 ms swallows rapid repeated taps; the right title button is
		// registered here too but has no case, so a tap only disables it briefly.
		v.setEnabled(false);
		v.postDelayed(() -> v.setEnabled(true), 500);
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate and cleared in onDestroy, where its subscriptions are
		// released.
		mRxManager = new RxManager();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_his);
		// Page is still 0 here, so the first reply fills the list rather than appending.
		getCollectionHisList();
		// EventBus throws on register if the class has no @Subscribe method, which is why
		// onDataEvent exists even though it is empty.
		EventBus.getDefault().register(this);


		// A favourite toggled elsewhere triggers a full reload from page 0.
		mRxManager.on("event_course_fav_click",(Object data)-> onCourseFavClick(data));
	}

	@Override
	public void onDestroy() {
		if (mRxManager != null) {
			mRxManager.clear();
			mRxManager = null;
		}
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Resetting to 0 makes the reply replace the current rows instead of appending to them.
		page = 0;
		getCollectionHisList();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setData() {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataEvent(String data) {

	}
	@Override
	public void setListener() {
		textTitle.setText("我的收藏");
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(mContext);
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

		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
									int position) {
				// 影片播放

				CourseBean.CourseListBean cb = dataList.get(position);
				// A course whose isvideo value is "1" becomes from "2" and opens
				// CourseVideoDetailsActivity after stopping and pausing the shared school
				// playlist. Any other value opens CourseAudioDetailsActivity with playlist source
				// 4.
				String from = "1";
				String isAudio = cb.getIsvideo();
				if (TextUtils.equals("1", isAudio)) {
					from = "2";
				}

				String cid = cb.getCid();
				String title = cb.getTitle();
				if ("2".equals(from)) {
					SchoolPlayUtil playUtil = SchoolPlayUtil.getInstance(
							CEOLessonApplication.getmAppContext());
					playUtil.stopPlayList();
					playUtil.pausePlayList();
					Intent intent = new Intent(mContext,
							CourseVideoDetailsActivity.class);
					intent.putExtra("start_from", 2);
					intent.putExtra("id", cid);
					intent.putExtra("title", title);
					startActivity(intent);
				} else {
					CoursePlayListController.setFrom(4);
					Intent intent = new Intent(mContext,
							CourseAudioDetailsActivity.class);
					intent.putExtra("get_subject", true);
					intent.putExtra("id", cid);
					intent.putExtra("sid", "");
					intent.putExtra("title", title);
					startActivity(intent);
				}

			}
		});

		historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 获取最后一个可见的ItemPosition
				int lastVisiblePosition = layoutManager
						.findLastVisibleItemPosition();

				// Example: with 20 items and item 15 as the last visible one, ld is 5, which
				// equals mPageNum / 2, so the next page is requested once and oldLastPosition
				// becomes 15.
				int ld = mAdapter.getItemCount() - lastVisiblePosition;
				if (ld == (mPageNum / 2)
						&& oldLastPosition != lastVisiblePosition) {
					if (!noMoredata) {
						oldLastPosition = lastVisiblePosition;

						getCollectionHisList();
					}
				}

			}
		});
	};

	public class ItemAdapter extends BaseQuickAdapter<CourseBean.CourseListBean, BaseViewHolder> {

		public ItemAdapter() {
			super(R.layout.item_course_list);
		}

		@Override
		public void convert(BaseViewHolder helper, CourseBean.CourseListBean item) {
			ImageView coverIv = helper.getView(R.id.cover_iv);
			Glide.with(getApplicationContext()).load(item.getImg())
					.apply(new RequestOptions().transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(coverIv);
			// If the duration is not an integer, parsing throws and the duration is left blank
			// for this row.
			helper
					.setText(R.id.label_one, item.getSname())
					.setText(R.id.subhead_tv, item.getTitle());
			try {
				helper.setText(R.id.course_duration,
						BaseUtil.getAudioTimeString(Integer.parseInt(item
								.getDuration())));
			} catch (Exception e) {
				helper.setText(R.id.course_duration, "");
			}
		}
	}

	/**
	 * Any exception from the reload is swallowed so a bus event cannot crash the screen.
	 */
	private void onCourseFavClick(Object data) {
		try {
			page = 0;
			getCollectionHisList();
		} catch (Exception e) {
		}
	}

	private void getCollectionHisList() {
		// Without a token no request is made and the list keeps its current contents.
		if (getToken() == null) return;

		String api = addSysWebService("other/api/userCourseFav");
		HashMap<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(mPageNum));
		params.put("appfrom", "CEO");

		// The current page is passed as the task's third argument; onSuccess compares
		// tast.getDescription() with page, so a reply for a page the user has since reset away
		// from is not merged.
		getDataFromServer(api, params, String.valueOf(page), new RequestCallback() {
			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess(HttpTask tast, ApiResponse response) {
				NewResult re = (NewResult) response;
				// A null parsed result is treated as the end of the data.
				if (re == null) {
					// 没有最新的了
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
					return;
				}
				List<CourseBean.CourseListBean> ns = re.getDataItems();
				noMoredata = false;
				// With no items, the list is cleared and the empty layout shown only for a page-0
				// reply to a page-0 request; a later page with no items just ends loading.
				if (ns == null){
					// 没有最新的了
					if (TextUtils.equals(String.valueOf(page), "0")
							&& TextUtils.equals("0", tast.getDescription())) {
						dataList.clear();
						mAdapter.setNewData(dataList);
						mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);
					}
					mSmartRefreshLayout.finishRefresh();
					mSmartRefreshLayout.finishLoadMore();
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
					return;
				}
				// Example: after a refresh sets page to 0 while a page-2 reply is still in flight,
				// the tags "2" and "0" differ, so those items are neither appended nor counted.
				if (TextUtils.equals(String.valueOf(page), tast.getDescription())) {
					if (TextUtils.equals(String.valueOf(page), "0")) {
						dataList.clear();
						dataList.addAll(ns);
						mAdapter.setNewData(dataList);
						mSmartRefreshLayout.finishRefresh();
					} else {
						mAdapter.addData(ns);
						mSmartRefreshLayout.finishLoadMore();
					}
					page++;
				}
				// Example: total 23 with page size 10 gives sizes 10, 20 and then 23, so the third
				// reply ends paging, disables refresh-layout load-more and appends the "all
				// loaded" footer.
				if (re.getTotalCount() <= dataList.size()) {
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

				mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);
			}

			@Override
			public void onFailure(HttpTask tast, ApiResponse re) {
				// Page 0 is loaded by refresh rather than adapter load-more, so only later pages
				// mark the adapter's load-more as failed.
				if (page > 0) {
					mAdapter.loadMoreFail();
				}
				// Both refresh-layout states are finished as failed, so whichever indicator
				// started the request stops spinning.
				mSmartRefreshLayout.finishRefresh(false);
				mSmartRefreshLayout.finishLoadMore(false);
				mAdapter.setEmptyView(R.layout.item_collection_history_empty_all, historyList);
			}

			@Override
			public void onNetFailure(HttpTask tast) {
				// A network failure has no response, so it is handled like a server failure with a
				// null response.
				onFailure(tast, null);
			}

			@Override
			public Object parse(JSONObject jsondata) throws ParseException2 {
				// The parsed NewResult is what onSuccess receives and casts, giving items typed as
				// CourseListBean.
				return new NewResult<>(jsondata, CourseBean.CourseListBean.class);
			}

			@Override
			public void onAfter() {

			}
		});
	}

	private void addFootView(BaseQuickAdapter adapter){
		// The footer is added only when none exists, so repeated end-of-data replies do not stack
		// footers.
		if (adapter.getFooterLayoutCount() == 0) {
			TextView footView = new TextView(this);
			footView.setText("已加载全部");
			footView.setHeight(BaseUtil.dip2px(this, 40));
			footView.setTextSize(12);
			footView.setBackgroundColor(getResources().getColor(R.color.white));
			footView.setTextColor(Color.parseColor("#ffA0A2AA"));//文本颜色
			footView.setGravity(Gravity.CENTER);
			adapter.addFooterView(footView);
		}
	}


	/**
	 * 初始化下拉刷新
	 */
	private void initSmartRefresh() {
		// Called from findView, so this layout exists before any reply calls finishRefresh or
		// finishLoadMore on it.
		mSmartRefreshLayout = (RefreshLayout) findViewById(R.id.smart_refresh_layout);
		//设置拖动比率
		mSmartRefreshLayout.setDragRate(0.5f);
		//设置回弹动画
		mSmartRefreshLayout.setReboundDuration(400);
		//是否启用下拉刷新功能
		mSmartRefreshLayout.setEnableRefresh(true);
		//是否启用上拉加载功能
		mSmartRefreshLayout.setEnableLoadMore(true);
		//是否启用自动加载更多功能
		mSmartRefreshLayout.setEnableAutoLoadMore(true);
		//设置触发加载的Footer高度比率
		mSmartRefreshLayout.setFooterTriggerRate(0f);
		//加载完成时滚动内容
		mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
		//下拉时内容是否跟随Header移动
		mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
		//没有数据时Footer是否跟随内容
		mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
		CustomHeader header = new CustomHeader(this);
		mSmartRefreshLayout.setRefreshHeader(header);
		mCustomFooter = new CustomFooter(this);
		mSmartRefreshLayout.setRefreshFooter(mCustomFooter);
		mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Refresh restarts from the first page; the reply then replaces dataList.
				page = 0;
				getCollectionHisList();
			}
		});
		mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Load-more keeps the current page, which was already advanced by the last applied
				// reply.
				getCollectionHisList();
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

}
