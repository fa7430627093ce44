/*
 * Shows a course's details and lets the user rate it on two star bars, write up to 500 characters
 * and submit a review, or view a review already made. Course data arrives as a sticky EventBus
 * event once onCreate has registered, is kept in mData and drives setData. setData either opens
 * the input area or, when comment_status is "2", locks the form and fetches the saved review from
 * getCommentInfo. Submitting needs both ratings nonzero, disables the button and posts scores,
 * text and the anonymity flag to addComment. Success posts an RxBus event and closes the page
 * after 1.5 seconds, while any failure re-enables the button.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.entity.CourseCommentInfo;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.KeyBoardUtil;

import java.util.HashMap;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.ToastUtil;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 课程评论
 */
public class CourseAppraiseActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton buttonTitleLeft;
	private Button buttonTitleRight;
	private TextView textTitle;
	private ImageView ivRight;
	private FrameLayout title;
	private ImageView titleBottomLine;
	private String titleStr;

	private EditText message;
	private RelativeLayout containerLayout;
	private Button submitBtn;
	/**
	 * Set only by the sticky event in onDataReciver; both requests read its cid and comment
	 * status.
	 */
	private CurriculumDetailsData mData;
	private TextView courseTitle, subjectName, scoreContent, scoreWriter;
	private ImageView topImg;
	private RatingBar contentRate, writerRate;
	private CheckBox hideNameBox;
	private boolean iskeyboardUp;
	private int cooperateType;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_title_left:
				finish();
				break;
			// Both bars must be above zero, since a bar starts at 0 unless new_comment_type is 0.
			// The button is disabled before sending so a second tap can't post twice; each failure
			// path in sendContentToServer turns it back on.
			case R.id.submit_btn:
				if (writerRate.getRating() == 0 || contentRate.getRating() == 0) {
					ToastUtil.showShortMessage(mContext, "请打分后提交");
					return;
				}
				v.setEnabled(false);
				sendContentToServer();
				break;
			default:
				break;
		}
	}

	/**
	 * 点击容器隐藏输入法
	 *
	 * @param v
	 */
	private void hideKeyboardOnContainer(View v) {
		KeyBoardUtil.closeKeyboard(mContext);
	}

	/**
	 * 点击输入框隐藏输入法
	 *
	 * @param v
	 */
	private void hideKeyboardOnInput(View v) {
		KeyBoardUtil.closeKeyboard(mContext);
	}

	/**
	 * 获取评论数据
	 */
	private void getDataFromServer() {
		// Without a network the page is marked as having no data, but the request below is still
		// sent.
		if (!hasNetWork()) {
			// 无网络
			setNoData(true);
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("appfrom", "CEO");
		params.put("cid", mData.getCid());
		getDataFromServer("https://course-api.example:8084/other/api/getCommentInfo", params, new RequestCallback() {

			@Override
			public Object parse(JSONObject response) throws ParseException2 {
				return new NewResult<>(response, CourseCommentInfo.class);
			}

			@Override
			public void onSuccess(HttpTask requestTask, ApiResponse resultPacket) {
				CourseCommentInfo data = (CourseCommentInfo) ((NewResult) resultPacket).getData();
				setCommentData(data);
			}

			@Override
			public void onBefore() {
			}

			@Override
			public void onNetFailure(HttpTask requestTask) {
				super.onNetFailure(requestTask);
				// Failures leave the button off when the course is already reviewed (status "2")
				// and turn it on otherwise.
				submitBtn.setEnabled(!TextUtils.equals("2", mData.getComment_status()));
				setNoData(true);
				ToastUtil.showShortMessage(mContext, getResources().getString(R.string.failed_get_init));
			}


			@Override
			public void onFailure(HttpTask requestTask, ApiResponse resultPacket) {
				ToastUtil.showShortMessage(mContext, resultPacket.getMsg());

				submitBtn.setEnabled(!TextUtils.equals("2", mData.getComment_status()));
			}

			@Override
			public void onAfter() {

			}
		});
	}

	/**
	 * 已评价
	 */
	private void hadAppraiveLayout() {
		// Makes both bars read-only and shows a disabled "已评价" button. With the message disabled,
		// the keyboard layout listener will no longer bring the submit button back once it has
		// hidden it.
		writerRate.setIsIndicator(true);
		contentRate.setIsIndicator(true);
		submitBtn.setVisibility(View.VISIBLE);
		submitBtn.setText("已评价");
		submitBtn.setEnabled(false);
		submitBtn.setBackground(getResources().getDrawable(R.drawable.appraise_bottom_submit_p));
		message.setEnabled(false);
		message.setVisibility(View.GONE);
		hideNameBox.setEnabled(false);
	}

	/**
	 * 点击时若为一星则清零
	 *
	 * @param rating
	 */
	private void handleOneStar(final RatingBar rating) {
		rating.setOnClickListener(v -> {
			RatingBar rb = (RatingBar) v;
			if (rb.getRating() == 1.0f) {
				rb.setRating(0);
			}
		});
	}

	private void initView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		buttonTitleRight = (Button) findViewById(R.id.button_title_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		textTitle = (TextView) findViewById(R.id.text_title);
		titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
		message = (EditText) findViewById(R.id.message);
		message.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		containerLayout = (RelativeLayout) findViewById(R.id.write_lay);
		topImg = (ImageView) findViewById(R.id.cover_iv);
		courseTitle = (TextView) findViewById(R.id.course_title);
		subjectName = (TextView) findViewById(R.id.subject_name);
		contentRate = (RatingBar) findViewById(R.id.contentstar);
		writerRate = (RatingBar) findViewById(R.id.writer_star);
		hideNameBox = (CheckBox) findViewById(R.id.hide_name);
		scoreContent = (TextView) findViewById(R.id.score_content);
		scoreWriter = (TextView) findViewById(R.id.score_writer);
	}

	/**
	 * 提交评论
	 */
	private void sendContentToServer() {
		// Re-enables the button that onClick disabled, because no request is made here.
		if (!hasNetWork()) {
			ToastUtil.showShortMessage(mContext, getResources().getString(R.string.failed_get_init));
			submitBtn.setEnabled(true);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("appfrom", "CEO");
		params.put("cid", mData.getCid());
		params.put("is_buy", mData.getIs_pay());
		// Ratings go out as float strings such as "4.0", not integers.
		params.put("quality_score", String.valueOf(contentRate.getRating()));
		params.put("charm_score", String.valueOf(writerRate.getRating()));
		params.put("content", message.getText().toString());
		// Sent as "1" for an anonymous review and "0" otherwise.
		params.put("is_hide", hideNameBox.isChecked() ? "1" : "0");
		getDataFromServer("https://course-api.example:8084/other/api/addComment", params, new RequestCallback() {
			@Override
			public Object parse(JSONObject response) throws ParseException2 {
				return new NewResult<>(response, String.class);
			}

			@Override
			public void onSuccess(HttpTask requestTask, ApiResponse resultPacket) {
				ToastUtil.showShortMessage(mContext, "感谢您的评价");
				Intent intent = new Intent();
				intent.putExtra("add_comment", "1");
				// Other screens listening on "event_course_comment_add" learn that a comment was
				// added, through the intent's add_comment extra of "1".
				RxBus.getInstance().post("event_course_comment_add", intent);
				message.setEnabled(false);
				// The message is disabled and the page closes after 1500 ms so the thanks toast
				// can be seen. The submit button stays disabled until then.
				message.postDelayed(() -> finishWithResult(), 1500);
			}

			@Override
			public void onBefore() {
			}

			@Override
			public void onNetFailure(HttpTask requestTask) {
				super.onNetFailure(requestTask);
				submitBtn.setEnabled(true);
				ToastUtil.showShortMessage(mContext, getResources().getString(R.string.failed_get_init));
			}

			@Override
			public void onFailure(HttpTask requestTask, ApiResponse resultPacket) {
				ToastUtil.showShortMessage(mContext, resultPacket.getMsg());

				submitBtn.setEnabled(true);
			}

			@Override
			public void onAfter() {
			}

			private void finishWithResult() {
				CourseAppraiseActivity.this.finish();
				submitBtn.setEnabled(true);
			}
		});
	}

	// 展示评论数据
	private void setCommentData(CourseCommentInfo data) {
		if (data == null)
			return;
		setNoData(false);
		TextView detailContent = (TextView) findViewById(R.id.detail_content);
		detailContent.setVisibility(View.VISIBLE);
		detailContent.setText(data.getContent());
		// An empty comment is made INVISIBLE rather than GONE, so it still takes its space in the
		// layout.
		if (TextUtils.isEmpty(data.getContent())) {
			detailContent.setVisibility(View.INVISIBLE);
		}
		hideNameBox.setChecked(TextUtils.equals("1", data.getIs_hide()));
		try {
			// Scores are parsed as integers, so a value such as "4.5" throws and the catch leaves
			// that bar as it was. If the quality score parses but the charm score fails, only the
			// content bar changes. Through the change listeners, a score of "0" is raised to 1.
			contentRate.setRating(Integer.parseInt(data.getQuality_score()));
			writerRate.setRating(Integer.parseInt(data.getCharm_score()));
		} catch (Exception ignored) {

		}
		findViewById(R.id.input_content).setVisibility(View.VISIBLE);
	}

	// 展示课程数据
	private void setData(CurriculumDetailsData data) {
		if (data != null) {
			try {
				// roundedCorners is used as it stands; the cover is cached on disk with
				// DiskCacheStrategy.ALL.
				Glide.with(getApplicationContext()).load(data.getCourse_cover()).apply(new RequestOptions().transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL)).into(topImg);

				courseTitle.setText(data.getCourse_title());
				subjectName.setText(data.getSubject_name());
				// Status "2" means the course has already been reviewed. The form is locked first,
				// then the saved review is loaded into it.
				if (TextUtils.equals("2", data.getComment_status())) {
					hadAppraiveLayout();
					//已经评论
					getDataFromServer();
				} else {
					//没评论
					findViewById(R.id.input_content).setVisibility(View.VISIBLE);
				}
				// Type 0 presets both bars to five stars with "5.0分" labels.
				if (data.getNew_comment_type() == 0) {
					contentRate.setRating(5);
					writerRate.setRating(5);
					scoreContent.setText(String.format("%.1f分", 5F));
					scoreWriter.setText(String.format("%.1f分", 5F));
				}
			} catch (Exception ignored) {

			}
		}
	}

	@Override
	public void findView() {
		initView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_appraise);
		EventBus.getDefault().register(this);
	}

	/**
	 * Sticky delivery on the main thread hands over the last posted CurriculumDetailsData, even
	 * one posted before this activity registered in onCreate.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onDataReciver(CurriculumDetailsData data) {
		this.mData = data;
		setData(data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so EventBus holds no reference to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void refreshData() {
		// Reloads the saved review for the cid held in mData.
		getDataFromServer();
	}

	@Override
	public void setListener() {
		textTitle.setText("评价");
		// 控制输入字数不超过500
		InputFilter[] filters = {new InputFilter.LengthFilter(500)};
		message.setFilters(filters);
		// 检测键盘是否打开
		containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The keyboard counts as open when the root view is taller than the container by
				// more than a quarter of the root height. For example, with a 2000 px root the
				// threshold is 500: a 1300 px container gives a 700 difference, so the keyboard is
				// up and the button is hidden. A 1900 px container gives 100, so the button may
				// show.
				int heightDiff = containerLayout.getRootView().getHeight() - containerLayout.getHeight();
				int contentViewTop = (int) (containerLayout.getRootView().getHeight() * 0.25F);
				if (heightDiff > contentViewTop) {
					iskeyboardUp = true;
					submitBtn.setVisibility(View.GONE);
				} else {
					iskeyboardUp = false;
					// Showing is posted so it runs after the current layout pass, and only while
					// the message is still editable.
					containerLayout.post(() -> {
						showSubmitIfEnabled();
					});
				}
			}

			private void showSubmitIfEnabled() {
				if (message.isEnabled()) {
					submitBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		// 隐藏软件盘
		containerLayout.setOnClickListener(v -> hideKeyboardOnContainer(v));
		findViewById(R.id.input_content).setOnClickListener(v -> hideKeyboardOnInput(v));

		// 控制星星的监听
		contentRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A bar dragged to zero is pushed back to 1, so the lowest score a user can give
				// is one star. The setRating call fires this listener again, and the label then
				// reads "1.0分".
				if (ratingBar.getRating() == 0) {
					ratingBar.setRating(1);
				}
				scoreContent.setText(String.format("%.1f分", ratingBar.getRating()));
			}
		});
		writerRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (ratingBar.getRating() == 0) {
					ratingBar.setRating(1);
				}
				scoreWriter.setText(String.format("%.1f分", ratingBar.getRating()));
			}
		});
		message.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 解决edittext和scrollview冲突
				if (message.canScrollVertically(1) || message.canScrollVertically(-1)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				// Returning false lets the EditText still handle the touch itself, for the cursor
				// and focus.
				return false;
			}
		});
	}

	/**
	 * Both requests here handle their results in their own RequestCallback, so these base-class
	 * hooks are left empty.
	 */
	@Override
	public void callBeforeDataBack(HttpTask requestTask) {
	}

	@Override
	public void callAfterDataBack(HttpTask requestTask) {
	}

	@Override
	public void callBackForServerSucess(HttpTask requestTask, BaseResult result) {
	}

	@Override
	public void callBackForServerFailed(HttpTask requestTask, BaseResult result) {
	}

	@Override
	public void getExras() {

	}

	@Override
	public boolean onKeyMenu() {
		return false;
	}

	@Override
	public boolean onKeyBack() {
		return false;
	}

}
