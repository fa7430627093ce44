/*
 * Lets the user request a withdrawal of the amount shown to a bank account they type in. getExras
 * reads the amount and the C-point count from the intent. setListener formats the amount into the
 * money view, fills in the C-point line, and enables the submit button only while the name, bank
 * and number fields all hold text. submit checks that the amount is positive and the fields are
 * not blank, then applyCashTake posts them to the server. On success the shown amount is zeroed, a
 * full-screen dialog opens, and an AmbassadorInfo carrying the original amount is posted on
 * EventBus. The title bar links to the history screen, and the C-point line links to the wallet.
 */
package com.brirobex.ceolesson.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.AmbassadorInfo;
import com.brirobex.ceolesson.util.UIUtils;
import com.zyp.cardview.YcCardView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.core.exception.ParseException2;
import app.util2.ToastUtil;

import org.json.JSONObject;

public class AmbassadorBonusTakeActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tipsMoney;
	private TextView money;
	private TextView tipsName;
	private EditText name;
	private View line1;
	private TextView tipsBank;
	private EditText bank;
	private View line2;
	private TextView tipsNumber;
	private EditText number;
	private View line3;
	private TextView submitBtn;
	private TextView tipsCoinGet;
	private TextView gotoAccount;
	/**
	 * Amount from the "money" extra, defaulting to 0. It is formatted for display and carried in
	 * the success event.
	 */
	private float moneyCash;
	/**
	 * C-point count from the "c_point" extra, defaulting to 0. It decides the wording of the
	 * C-point line and whether the wallet link shows.
	 */
	private int cPoint;
	private View statusLayout;
	private ImageView backButton;
	private TextView title;
	private TextView rightTitle;
	private LinearLayout topStatusLayout;
	private NestedScrollView contentScroll;
	private RelativeLayout titleLayout;
	private View titlebg;
	private View topStatus;
	private YcCardView bankInfoLayout;
	private ImageView topBgImg;
	private View topStatusHeader;

	/**
	 * The amount is sent as the text of the money view, such as "12.50", not as moneyCash.
	 */
	private void applyCashTake(String username, String bank, String banknum) { // 申请提现
		if (getToken() == null)
			return;
		String url = addSysWebService("other/api/cashApply");
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", getToken());
		paramsMap.put("money", money.getText()+"");
		paramsMap.put("username", username);
		paramsMap.put("bank", bank);
		paramsMap.put("bank_num", banknum);
		paramsMap.put("appfrom", "CEO");
		getDataFromServer(url, paramsMap, new RequestCallback() {
			@Override
			public void onSuccess(HttpTask task, ApiResponse re) {

				try {
					// an unparsable amount skips the reset below
					Float.parseFloat(money.getText().toString());
					// Zeroing the shown amount makes a second submit fail the positive-amount
					// check in submit.
					money.setText("0.00");
					// Closes the keyboard and moves focus off all three inputs onto the card
					// layout.
					mInputMethodManager.hideSoftInputFromWindow(number.getWindowToken(), 0);
					name.clearFocus();
					AmbassadorBonusTakeActivity.this.bank.clearFocus();
					number.clearFocus();
					bankInfoLayout.requestFocus();
				}catch (Exception e){}
				successDialog();
				// The event carries moneyCash, the amount before the display reset, for any
				// subscriber.
				AmbassadorInfo info = new AmbassadorInfo();
				info.setCash(moneyCash);
				org.greenrobot.eventbus.EventBus.getDefault().post(info);
			}

			@Override
			public Object parse(JSONObject response)
					throws ParseException2 {
				return new NewResult<String>(response, String.class);
			}

			@Override
			public void onFailure(HttpTask task, ApiResponse response) {
				try {
					// Shows the server's message when there is one, otherwise a generic error.
					if(!TextUtils.isEmpty(response.getMsgStr()))
						ToastUtil.showShortMessage(AmbassadorBonusTakeActivity.this, response.getMsgStr());
					else ToastUtil.showShortMessage(AmbassadorBonusTakeActivity.this, "数据异常请稍后再试");
				}catch (Exception e){
				}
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
		statusLayout = findViewById(R.id.top_status_header);
		topStatus = findViewById(R.id.top_status);

		// The two status-bar spacer views are bound here, and every other view is bound in
		// initView.
		initView();
	}

	@Override
	public void getExras() {
		moneyCash = getIntent().getFloatExtra("money", 0);
		cPoint = getIntent().getIntExtra("c_point", 0);
		testMoney = moneyCash;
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
		// Clicking is blocked for 2 s so a double tap cannot start two screens or two submissions.
		v.setClickable(false);
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setClickable(true);
			}
		}, 2000);
		switch (v.getId()) {
		case R.id.goto_account:
			startActivity(new Intent(mContext,MyWalletActivity.class));
			break;
		case R.id.submit_btn:
			submit();
			break;
		case R.id.right_title:
			startActivity(new Intent(mContext,AmbassadorBonusHisActivity.class));
			break;
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambassador_bonus_take);
		// Moves initial focus from the name field to the card layout, so no input starts focused.
		name.clearFocus();
		bankInfoLayout.requestFocus();
	}

	@Override
	public void setListener() {
		// US symbols force a dot separator, e.g. 12.5 becomes "12.50". That keeps the text
		// readable by Float.parseFloat in submit, where a comma-decimal locale's "12,50" would not
		// parse.
		DecimalFormat decimalFormat=new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		money.setText(decimalFormat.format(moneyCash));
		String tmp = String.format("您已累计获得%dC点，已发放至您的 ", cPoint);
		// With zero C points the wallet link is hidden and the line switches to the no-points
		// wording. Otherwise the count is formatted in, e.g. 30.
		if(0 == cPoint){
			gotoAccount.setVisibility(View.INVISIBLE);
			tmp = "您暂未获得C点";
		}else {
			gotoAccount.setVisibility(View.VISIBLE);
		}
		tipsCoinGet.setText(tmp);

		backButton.setOnClickListener(this);
		rightTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		gotoAccount.setOnClickListener(this);

		// One watcher is shared by all three fields. The button becomes active only when every
		// field has at least one character.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (bank.getText().length() > 0
						&& name.getText().length() > 0
						&& number.getText().length() > 0) {
					submitBtn.setAlpha(1f);
					submitBtn.setClickable(true);
				}else {
					submitBtn.setAlpha(0.4f);
					submitBtn.setClickable(false);
				}
			}
		};

		bank.addTextChangedListener(watcher);
		name.addTextChangedListener(watcher);
		number.addTextChangedListener(watcher);

		// Runs the same check once, so the button's starting state matches any text already in the
		// fields.
		if (bank.getText().length() > 0
				&& name.getText().length() > 0
				&& number.getText().length() > 0) {
			submitBtn.setAlpha(1f);
			submitBtn.setClickable(true);
		}else {
			submitBtn.setAlpha(0.4f);
			submitBtn.setClickable(false);
		}


	}

	@Override
	public void setStatusBar() {
		// From API 23 the layout draws under a transparent status bar. Below that, both spacer
		// views are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			vis = setStatusBarDarkFont(vis, false);
			getWindow().getDecorView().setSystemUiVisibility(vis);
		} else {
			topStatus.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
		}
		// Both spacers are sized to the status bar height. The casts require their parents to be a
		// LinearLayout and a ConstraintLayout.
		int statusBarHeight = UIUtils.getStatusBarHeight(this);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topStatus
				.getLayoutParams();
		layoutParams.height = statusBarHeight;
		topStatus.setLayoutParams(layoutParams);
		ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) statusLayout
				.getLayoutParams();
		layoutParams1.height = statusBarHeight;
		statusLayout.setLayoutParams(layoutParams1);
	}

	private void initView() {
		topBgImg = (ImageView) findViewById(R.id.top_bg_img);
		topStatusHeader = findViewById(R.id.top_status_header);
		tipsMoney = (TextView) findViewById(R.id.tips_money);
		money = (TextView) findViewById(R.id.money);
		tipsName = (TextView) findViewById(R.id.tips_name);
		name = (EditText) findViewById(R.id.name);
		line1 = (View) findViewById(R.id.line1);
		tipsBank = (TextView) findViewById(R.id.tips_bank);
		bank = (EditText) findViewById(R.id.bank);
		line2 = (View) findViewById(R.id.line2);
		tipsNumber = (TextView) findViewById(R.id.tips_number);
		number = (EditText) findViewById(R.id.number);
		line3 = (View) findViewById(R.id.line3);
		submitBtn = (TextView) findViewById(R.id.submit_btn);
		bankInfoLayout = (YcCardView) findViewById(R.id.bank_info_layout);
		tipsCoinGet = (TextView) findViewById(R.id.tips_coin_get);
		gotoAccount = (TextView) findViewById(R.id.goto_account);
		contentScroll = (NestedScrollView) findViewById(R.id.contentScroll);
		topStatusLayout = (LinearLayout) findViewById(R.id.top_status_layout);
		titlebg = findViewById(R.id.titlebg);
		backButton = (ImageView) findViewById(R.id.back_button);
		title = (TextView) findViewById(R.id.title);
		rightTitle = (TextView) findViewById(R.id.right_title);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
	}

	private void submit() {
		// Reads back the formatted amount. Zero, including the value left after a successful
		// submit, shows failedTips and sends nothing.
		float withdraw = Float.parseFloat(money.getText().toString());
		if(withdraw <= 0) {
			failedTips();
			return;
		}

		// Values are trimmed, so whitespace-only input is rejected here even though the watcher
		// enabled the button on raw length.
		String name = this.name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入", Toast.LENGTH_SHORT).show();
			return;
		}
		String bank = this.bank.getText().toString().trim();
		if (TextUtils.isEmpty(bank)) {
			Toast.makeText(this, "请输入", Toast.LENGTH_SHORT).show();
			return;
		}
		String number = this.number.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this, "请输入", Toast.LENGTH_SHORT).show();
			return;
		}
		applyCashTake(name, bank, number);
	}

	private void failedTips() {
		ToastUtil.showShortMessage(this, "您的可用奖学金为0");
	}
	private float testMoney = 1F;
	private void successDialog(){
		// The dialog fills the display and ignores touches outside it. Setting content on its
		// window after show() replaces the default AlertDialog layout.
		AlertDialog dialog = new AlertDialog.Builder(this,R.style.defdialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Display display = mContext.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
		params.height = display.getHeight();
		params.width = display.getWidth();
		dialog.getWindow().setAttributes(params);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_style);
		window.setContentView(R.layout.dialog_submit_cash_take);
		TextView buy = (TextView)window.findViewById(R.id.buy_now);
		// The dialog's button opens the history screen and closes the dialog.
		buy.setOnClickListener(v -> closeDialogAndOpenHistory(dialog,v));
	}

	/**
	 * The history screen opens first and the dialog is then dismissed. This activity stays on the
	 * stack beneath it.
	 */
	private void closeDialogAndOpenHistory(AlertDialog dialog,View v){
		startActivity(new Intent(this, AmbassadorBonusHisActivity.class));
		dialog.dismiss();
	}
}
