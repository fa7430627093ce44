/*
 * Shows a paged list of course evaluations, either the user's own (his_type extra 1, the default)
 * or those for the course given by the cid extra. getAppraiseHisList is the single loader:
 * pull-to-refresh, onNewIntent and the comment-added event reset page to 0 before calling it,
 * while both load-more hooks and a scroll listener call it with the current page. Each response is
 * tagged with the page it asked for and is merged only if that still equals page; page then
 * advances, and the server's total count decides whether more pages remain. ItemAdapter draws each
 * entry, and in the user's own mode a tap on the course block opens its video or audio detail
 * screen.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.AppraiseHisEntity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AppraiseHisActivity extends BaseActivity implements View.OnClickListener{

	private Button buttonTitleRight;
	private ImageButton buttonTitleLeft;
	private ImageView ivRight;
	private TextView textTitle;
	private RecyclerView historyList;
	private FrameLayout title;
	private ImageView titleBottomLine;

	private LinearLayoutManager layoutManager;

	private List<AppraiseHisEntity> dataList = new ArrayList<>();
	private ItemAdapter mAdapter;
	/**
	 * Page index sent with the next request, starting at 0. It is reset to 0 to reload and
	 * incremented only after a successful response whose tag matches it.
	 */
	private int page = 0;
	/**
	 * Page size sent as pagesize. The scroll listener also uses half of it (10/2 = 5) as its
	 * prefetch distance.
	 */
	private int mPageNum = 10;
	/**
	 * Set when a response carries no data or the server total is reached. Only the scroll listener
	 * checks it before loading.
	 */
	private boolean noMoredata = false;
	/**
	 * Last visible position at which the scroll listener last fired, so repeated onScrolled calls
	 * at that position do not request the same page again.
	 */
	private int oldLastPosition;
	private RefreshLayout mSmartRefreshLayout;
	private CustomFooter mCustomFooter;
	private int hisType = 1;  //  1-我的评价   2 - 课程评论列表
	private String cid;     //  课程id

	private RxManager mRxManager = null;

	@Override
	public void findView() {

		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		buttonTitleRight = (Button) findViewById(R.id.button_title_right);
		ivRight = (ImageView)findViewById(R.id.iv_right);
		textTitle = (TextView) findViewById(R.id.text_title);
		titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
		title = (FrameLayout) findViewById(R.id.title);
		historyList = (RecyclerView)findViewById(R.id.his_list);
		initSmartRefresh();
	}

	@Override
	public void getExras() {

		hisType = getIntent().getIntExtra("his_type",1);
		cid = getIntent().getStringExtra("cid");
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
	public void onClick(final View v) {
		// Disables the tapped view for 500 ms so a quick double tap cannot act twice.
		v.setEnabled(false);
		v.postDelayed(() -> v.setEnabled(true), 500);
		if (v.getId() == R.id.button_title_left) {
			finish();
		}
	}

	public void setData() {

	}

	@Override
	public void onCreate(Bundle arg0) {

		// Created before super.onCreate and before the subscription below; onDestroy clears it and
		// sets it to null.
		this.mRxManager = new RxManager();
		super.onCreate(arg0);
		setContentView(R.layout.activity_appraise_his);

		// Initial load, with page still at its starting value 0.
		getAppraiseHisList();
		// 注册事件
		EventBus.getDefault().register(this);
		//    监听新增评价
		mRxManager.on("event_course_comment_add", o -> onCommentAdded(o));
	}

	@Override
	public void onDestroy() {
		if (this.mRxManager != null) {
			this.mRxManager.clear();
			this.mRxManager = null;
		}
		super.onDestroy();
		// 解注册
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataEvent(String MsgEvent) {

	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Restarts from the first page so the reload replaces the list instead of appending to it.
		page = 0;
		getAppraiseHisList();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void setListener() {

		textTitle.setText(hisType == 1 ? "我的评价" : "课程评价");

		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(mContext);
		historyList.setLayoutManager(layoutManager);

		mAdapter = new ItemAdapter();
		// Hands the adapter dataList. onSuccess later compares dataList.size() with the server
		// total to decide whether loading has ended.
		mAdapter.setNewData(dataList);
		mAdapter.bindToRecyclerView(historyList);
		mAdapter.setEnableLoadMore(true);
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {

				getAppraiseHisList();
			}
		}, historyList);

		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				int id = view.getId();
				if(id == R.id.subject_layout) {

					AppraiseHisEntity entity = dataList.get(position);
					// An isvideo value of "1" maps to type "2" and opens the video screen. Any
					// other value, including null (TextUtils.equals handles it), opens the audio
					// screen.
					String courseType = TextUtils.equals("1",entity.getIsvideo()) ? "2" : "1";
					String courseId = entity.getCid();
					String courseTitle = entity.getTitle();

					if ("2".equals(courseType)) {

						// Stops and pauses the shared play list before the video detail screen
						// opens.
						SchoolPlayUtil play_util = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
						play_util.stopPlayList();
						play_util.pausePlayList();
						Intent intent = new Intent(mContext, CourseVideoDetailsActivity.class);
						intent.putExtra("start_from", 2);
						intent.putExtra("id", courseId);
						intent.putExtra("title", courseTitle);
						startActivity(intent);
					} else {    // 音频
						CoursePlayListController.setFrom(4);
						Intent intent = new Intent(mContext,CourseAudioDetailsActivity.class);
						intent.putExtra("get_subject", true);
						intent.putExtra("id", courseId);
						intent.putExtra("sid", "");
						intent.putExtra("title", courseTitle);
						startActivity(intent);
					}
				}
			}
		});
		historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Example with mPageNum 10: 20 items and last visible position 15 give 20 - 15 =
				// 5, which triggers a load. The check is an equality, so it fires only at exactly
				// that distance.
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				int count = mAdapter.getItemCount();
				// 距离列表末尾还剩半页时提前加载下一页
				if (count - lastPosition == (int)(mPageNum/2)
						&& oldLastPosition != lastPosition
						&& !noMoredata) {
					oldLastPosition = lastPosition;
					getAppraiseHisList();
				}
			}
		});
	}
	/**
	 * 新增评价事件
	 */
	private void onCommentAdded(Object event) {

		// Reloads from the first page so the new comment is shown.
		try {
			page = 0;
			getAppraiseHisList();
		} catch (Exception e) {

		}
	}


	/**
	 * Does nothing without a token. The endpoint depends on hisType, and cid is sent only in
	 * course mode. The page is passed as the task description so onSuccess can tell whether a
	 * response still belongs to the current page.
	 */
	private void getAppraiseHisList() {
		String token = getToken();
		if(token == null) return;

		String url = addSysWebService(hisType == 1 ? "other/api/getMyCommentList" : "other/api/getCommentList");
		HashMap<String, String> params = new HashMap<>();

		params.put("token", getToken());
		params.put("page", String.valueOf(page));
		params.put("pagesize",String.valueOf(mPageNum));
		params.put("appfrom","CEO");
		if (hisType == 2) {
			params.put("cid",cid);
		}

		getDataFromServer(url, params, String.valueOf(page), new RequestCallback() {

			@Override
			public void onAfter() {

			}

			@Override
			public void onBefore() {

			}

			@Override
			public void onFailure(HttpTask task, ApiResponse response) {

				// Load-more is marked failed only beyond the first page. Both refresh and
				// load-more indicators are stopped in every case.
				if (page > 0) {
					mAdapter.loadMoreFail();
				}
				mAdapter.setEmptyView(R.layout.item_appraise_history_empty_all, historyList);
				mSmartRefreshLayout.finishRefresh();
				mSmartRefreshLayout.finishLoadMore();
			}

			@Override
			public void onSuccess(HttpTask task, ApiResponse response) {

				// The response is the NewResult built by parse below. A null result is treated as
				// the end of the list.
				NewResult<AppraiseHisEntity> dataList_ = (NewResult<AppraiseHisEntity>) response;
				if(dataList_ == null) {
					mSmartRefreshLayout.finishRefresh();
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
					return;
				}

				List<AppraiseHisEntity> dataItems = dataList_.getDataItems();
				// Cleared before the item check, so a later page with items re-allows scroll
				// loading.
				noMoredata = false;
				if(dataItems == null) {
					mSmartRefreshLayout.finishRefresh();
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
					return;
				}

				// Drops stale responses. If a refresh resets page to 0 while a page-2 request is
				// in flight, that response carries "2", does not match, and neither its items are
				// added nor page advanced.
				if(TextUtils.equals(String.valueOf(page), task.getDescription())) {
					// Page 0 replaces the whole list and stops the refresh indicator. Later pages
					// are appended and stop the load-more indicator.
					if(TextUtils.equals(String.valueOf(page),"0")) {
						dataList.clear();
						dataList.addAll(dataItems);
						mAdapter.setNewData(dataList);
						mSmartRefreshLayout.finishRefresh();
					} else {
						mAdapter.addData(dataItems);
						mSmartRefreshLayout.finishLoadMore();
					}
					page++;
				}

				// Example: total 23, pages of 10, 10 and 3 give 23 rows, so 23 <= 23 ends loading.
				// Both load-more mechanisms are shut off and the "all loaded" footer is added.
				if(dataList_.getTotalCount() <= dataList.size()) {    // 已全部加载
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
					mAdapter.loadMoreComplete();
					mSmartRefreshLayout.finishLoadMore();
					mSmartRefreshLayout.setEnableLoadMore(false);
					addFootView(mAdapter);
				} else {
					mAdapter.loadMoreComplete();
					// Re-enables load-more, which an earlier end state may have disabled before a
					// refresh.
					mSmartRefreshLayout.setEnableLoadMore(true);
				}

				// Set after every response; the adapter shows it when it has no rows.
				mAdapter.setEmptyView(R.layout.item_appraise_history_empty_all, historyList);
			}

			@Override
			public Object parse(JSONObject paramJSONObject)
					throws ParseException2 {

				return new NewResult<>(paramJSONObject, AppraiseHisEntity.class);
			}

		});
	}

	/**
	 * Adds the end-of-list footer only if the adapter has none yet, so repeated end states do not
	 * stack footers. Its height is 40 dp.
	 */
	private void addFootView(BaseQuickAdapter adapter) {

		if (adapter.getFooterLayoutCount() == 0) {

			TextView noMore = new TextView(this);
			noMore.setText("已加载全部");
			noMore.setHeight(BaseUtil.dip2px(this, 40));
			noMore.setTextSize(12);
			noMore.setBackgroundColor(getResources().getColor(R.color.white));
			noMore.setTextColor(Color.parseColor("#ffA0A2AA"));
			noMore.setGravity(android.view.Gravity.CENTER);

			adapter.addFooterView(noMore);
		}
	}

	/**
	 * Returns 0 for null or non-numeric text. For example, "abc" becomes 0, which the row displays
	 * as 0.0.
	 */
	private float parseScore(String score) {
		try {
			return Float.parseFloat(score);
		} catch (Exception e) {
			return 0f;
		}
	}
	public class ItemAdapter extends BaseQuickAdapter<AppraiseHisEntity,BaseViewHolder> {

		public ItemAdapter() {

			super(R.layout.item_appraise_his_mine);
		}

		@Override
		public void convert(BaseViewHolder helper, AppraiseHisEntity item) {

			// Fills one row. The avatar always loads with a default image, and the course cover
			// loads only in the user's own mode.
			ImageView imageView = (ImageView)helper.getView(R.id.avatarimg);
			loadImageOval(item.getAvatar(),R.drawable.mysetting_default_avatar_blue,imageView);

			if (hisType == 1) {
				ImageView imageCover = (ImageView)helper.getView(R.id.cover_iv);
				Glide.with(getApplicationContext()).load(item.getImg()).apply(new RequestOptions().transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageCover);
			}

			// Content is hidden when empty. The course block shows only in the user's own mode and
			// is registered as a child click target for the listener set in setListener. The
			// bottom divider shows on every row except the last by layout position.
			helper.setText(R.id.name, item.getNickname())
					.setText(R.id.date,item.getRegdate())
					.setText(R.id.score_content, String.format("%.1f分",parseScore(item.getQuality_score())))
					.setText(R.id.score_writer, String.format("%.1f分",parseScore(item.getCharm_score())))
					.setText(R.id.content,item.getContent())
					.setGone(R.id.content,!TextUtils.isEmpty(item.getContent()))
					.setText(R.id.course_title,item.getTitle())
					.setGone(R.id.subject_layout,hisType == 1)
					.setVisible(R.id.bottom_line, helper.getLayoutPosition() < getItemCount() - 1)
					.addOnClickListener(R.id.subject_layout)
					.setText(R.id.subject_title, item.getSname());
			// Scores are parsed without a fallback. If the first parse throws, neither bar is set;
			// if only the second throws, the first bar keeps its new rating.
			try {
				RatingBar subjectScore = (RatingBar) helper.getView(R.id.contentstar);
				RatingBar writerScore = (RatingBar) helper.getView(R.id.writer_star);
				subjectScore.setRating(Float.parseFloat(item.getQuality_score()));
				writerScore.setRating(Float.parseFloat(item.getCharm_score()));
			} catch (Exception e) {}
		}
	}

	/**
	 * 初始化SmartRefreshLayout
	 */
	private void initSmartRefresh() {
		// Called from findView, so the layout exists before any response callback touches it. A
		// footer trigger rate of 0 with auto load-more lets loading start as soon as the footer
		// appears. Refresh restarts at page 0, and load-more uses the current page.
		mSmartRefreshLayout = (RefreshLayout) findViewById(R.id.smart_refresh_layout);
		mSmartRefreshLayout.setDragRate(0.5f);
		mSmartRefreshLayout.setReboundDuration(400);
		mSmartRefreshLayout.setEnableRefresh(true);
		mSmartRefreshLayout.setEnableLoadMore(true);
		mSmartRefreshLayout.setEnableAutoLoadMore(true);
		mSmartRefreshLayout.setFooterTriggerRate(0f);
		mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
		mSmartRefreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
		mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);//是否在全部加载结束之后Footer跟随内容
		mSmartRefreshLayout.setRefreshHeader(new CustomHeader(this));
		mCustomFooter = new CustomFooter(this);
		mSmartRefreshLayout.setRefreshFooter(mCustomFooter);
		mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 0;
				getAppraiseHisList();
			}
		});
		mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				getAppraiseHisList();
			}
		});
	}
}
