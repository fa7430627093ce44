/*
 * Shows the signed-in user's withdrawal history as a paged list loaded from the server. The list
 * is drawn by a BaseQuickAdapter row adapter. onCreate starts the first request. setListener
 * builds the adapter and adds two triggers for the next page: the adapter's load-more callback and
 * a scroll listener that prefetches near the end. The fields page, dataList and noMoredata hold
 * paging state between requests and callbacks, and page moves forward only when a response matches
 * the page it was sent for. onNewIntent resets page to 0 and reloads from the top.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.AmbassadorCashapplyHisEntity;
import com.brirobex.ceolesson.entity.AmbassadorCashapplyHisInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k.auth.ActivityStack;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.core.exception.ParseException2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AmbassadorBonusHisActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton buttonTitleLeft;
	private Button buttonTitleRight;
	private TextView textTitle;
	private FrameLayout title;
	private ImageView titleBottomLine;
	private RecyclerView historyList;
	/**
	 * Backing list given to the adapter. It is cleared and refilled when page 0 arrives, and its
	 * size is compared with the server's total count to detect the end.
	 */
	private List<AmbassadorCashapplyHisEntity> dataList = new ArrayList<AmbassadorCashapplyHisEntity>();
	private ItemAdapter mAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Zero-based index of the next page to request. It increments only after a matching response
	 * is applied and is reset to 0 by onNewIntent.
	 */
	private int page = 0;
	/**
	 * Last visible position that triggered a scroll-driven load, so the same position does not
	 * fire a second request.
	 */
	private int oldLastPosition;
	/**
	 * Sent as pagesize, and half of it (5) is also the remaining-rows distance at which the scroll
	 * listener prefetches.
	 */
	private int mPageNum = 10;
	/**
	 * Set when the server returns no info, no list, or enough rows to reach the total. While true,
	 * scroll-driven loads stop.
	 */
	private boolean noMoredata = false;
	private ImageView ivRight;
	private boolean fromPush;

	/**
	 * Requests the page numbered by the current page field and applies the result in onSuccess. It
	 * does nothing when there is no token.
	 */
	private void getAmbassadorHisList() {
		if (getToken() == null)
			return;
		String url = addSysWebService("other/api/cashApplyList");
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", getToken());
		paramsMap.put("page", page+"");
		paramsMap.put("pagesize", mPageNum + "");
		paramsMap.put("appfrom", "CEO");
		// the page number is passed as the task description to drop stale responses
		getDataFromServer(url, paramsMap, page+"", new RequestCallback() {
			@Override
			public void onSuccess(HttpTask task, ApiResponse re) {
				AmbassadorCashapplyHisInfo info = (AmbassadorCashapplyHisInfo) ((NewResult) re)
						.getData();
				// A missing data object is treated as the end of the list: the footer shows
				// end-of-data and scroll prefetch stops.
				if (info == null) {
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
					return;
				}
				List<AmbassadorCashapplyHisEntity> datas = info.getListItems();
				noMoredata = false;
				if (datas == null) {
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
					return;
				}
				// Example: if two requests for page 2 both return, the first applies its rows and
				// moves page to 3. The second's description "2" no longer matches, so its rows are
				// not added again.
				if (TextUtils.equals(String.valueOf(page), task.getDescription())) {
					// Page 0 replaces the whole list, and any later page appends to it.
					if (TextUtils.equals(String.valueOf(page), "0")) {
						dataList.clear();
						dataList.addAll(datas);
						mAdapter.setNewData(dataList);
					} else {
						mAdapter.addData(datas);
					}
					page++;
				}
				// Example: with a total of 23, loading stays open while fewer than 23 rows are
				// held and ends once 23 are.
				if (info.getTotalcount() <= dataList.size()) {
					mAdapter.loadMoreEnd(true);
					noMoredata = true;
				} else {
					mAdapter.loadMoreComplete();
				}
				// Set after every response, so a result with no rows shows the empty-history
				// layout.
				mAdapter.setEmptyView(R.layout.item_ambassador_tixian_history_empty,historyList);
			}

			@Override
			public Object parse(JSONObject response)
					throws ParseException2 {
				// Wraps the JSON in a NewResult typed to the info class, which onSuccess casts
				// back through getData.
				return new NewResult<AmbassadorCashapplyHisInfo>(response,
						AmbassadorCashapplyHisInfo.class);
			}

			@Override
			public void onFailure(HttpTask task, ApiResponse response) {
				// Only a failed later page marks the load-more footer as failed. A failed first
				// page just shows the empty layout.
				if (page > 0) {
					mAdapter.loadMoreFail();
				}
				mAdapter.setEmptyView(R.layout.item_ambassador_tixian_history_empty,historyList);
			}

			@Override
			public void onAfter() {
			}

			@Override
			public void onBefore() {
			}
		});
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
	}

	@Override
	public void finish() {
		// When opened from a push with no FirstPageActivity on the stack, StartActivity is
		// launched before finishing, so closing this screen lands on it.
		if (fromPush && ActivityStack.getTopOf(FirstPageActivity.class) == null) {
			Intent intent = new Intent(mContext, StartActivity.class);
			startActivity(intent);
			super.finish();
		} else {
			super.finish();
		}
	}

	@Override
	public void getExras() {
		fromPush = getIntent().getBooleanExtra("frompush", false);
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
		// The clicked view is disabled for 500 ms to absorb repeated taps.
		v.setEnabled(false);
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 500);
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambassador_bonus);
		getAmbassadorHisList();
		// Paired with unregister(this) in onDestroy.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Resetting to page 0 makes the reload replace the list instead of appending to it.
		page = 0;
		getAmbassadorHisList();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataEvent(String event) {
	}

	public void setData() {
	}

	@Override
	public void setListener() {
		textTitle.setText("历史记录");
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(mContext);
		historyList.setLayoutManager(layoutManager);
		mAdapter = new ItemAdapter();
		mAdapter.setNewData(dataList);
		mAdapter.bindToRecyclerView(historyList);
		mAdapter.setEnableLoadMore(true);
		// Uses the same request as the scroll listener. The page field decides which page is
		// fetched.
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				getAmbassadorHisList();
			}
		}, historyList);

		historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				// Example: with 30 items and last visible position 25, 30 − 25 = 5, so one load
				// fires. oldLastPosition stops it firing again while position 25 stays last.
				if (mAdapter.getItemCount() - lastPosition == mPageNum / 2
						&& oldLastPosition != lastPosition && !noMoredata) {
					oldLastPosition = lastPosition;
					getAmbassadorHisList();
				}
			}
		});
	}

	/**
	 * Binds one withdrawal record to one history row.
	 */
	public class ItemAdapter extends BaseQuickAdapter<AmbassadorCashapplyHisEntity, BaseViewHolder> {

		public ItemAdapter() {
			super(R.layout.item_ambassador_bonus_history_layout);
		}

		@Override
		public void convert(final BaseViewHolder holder,
				final AmbassadorCashapplyHisEntity item) {
			// Status 0, 1 and 2 map to processing, success and failure text, each with its own
			// colour. Any other status sets nothing here.
			switch (item.getStatus()){
				case 0:
					holder.setText(R.id.progress, "正在处理").setTextColor(R.id.progress, Color.parseColor("#FFF39C00"));
					break;
				case 1:
					holder.setText(R.id.progress, "提现成功").setTextColor(R.id.progress, Color.parseColor("#FF0020D5"));
					break;
				case 2:
					holder.setText(R.id.progress, "提现失败").setTextColor(R.id.progress, Color.parseColor("#FFFF3F3F"));
					break;
			}
			// The amount is shown with a leading ¥ sign. The other fields are copied through as
			// text.
			holder.setText(R.id.money, "¥" + item.getMoney())
					.setText(R.id.time, item.getRegdate())
					.setText(R.id.number, item.getBank_num())
					.setText(R.id.bank, item.getBank())
					.setText(R.id.name, item.getUsername())
					.setText(R.id.info, item.getRemark());
		}
	}

}
