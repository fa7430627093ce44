/*
 * Phone-number and SMS-code login screen. Two text watchers enable the login button only when the
 * number field holds exactly 11 characters and the code field is non-empty. The send-code views
 * request an SMS through getCode2 as task id 2, and the base class's before, success, failure and
 * after callbacks show and cancel progress dialogs and route results by task id. On success for id
 * 5 or the listed third-party ids, the user's fields are written to preferences and gotoFirstPage
 * clears the task, opens FirstPageActivity and may forward saved push extras. A global layout
 * listener scrolls the input area when the visible window height shrinks by more than 200 pixels.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CountDownTime;
import com.brirobex.ceolesson.util.UmPushSkipUtil;

import java.util.HashMap;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.util2.DeviceUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

public class LoginRealActivity extends BaseActivity {	
	/**
	 * Minimum code length shared by both watchers; with 1, any non-empty code together with an
	 * 11-character number enables login.
	 */
	private static int MIN_CODE_LENGTH = 1;
	private EditText loginname;
	private String username, pw;
	private EditText password;
	private String nickname = "", sex = "", icronUrl = "";
	private User user;
	private Button login;
	private ImageButton back;
	private ImageButton delbtn;
	private TextView sendCodeBtn;
	private TextView send;
	private View again;
	private TextView second;
	private TextView timeunit;

	
	private CountDownTime countDownTime;
	private String mobileNumber = "";
	private boolean mobileIsExist = false;
	/**
	 * existUid stays "0" unless an activity result carries a non-empty exist_uid.
	 */
	private String existUid = "0", temptoken;
	private boolean isDel = false;
	private String hasphone;
	private boolean frompush = false;
	private String pushType = "";
	private String pushId = "";
	private String pushTitle = "";
	private String pushUrl = "";
	private ScrollView scrollLayout;
	/**
	 * Baseline visible window height for keyboard detection; 0 means not measured yet, so the
	 * first layout pass only records it.
	 */
	private int rootViewVisibleHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginreal);
		// Push extras are read here and again in onNewIntent, so a reused instance forwards the
		// latest push once login succeeds.
		frompush = getIntent().getBooleanExtra("frompush", false);
		pushType = getIntent().getStringExtra("pushType");
		pushId = getIntent().getStringExtra("pushId");
		pushTitle = getIntent().getStringExtra("pushTitle");
		pushUrl = getIntent().getStringExtra("pushUrl");
		BaseUtil.onEvent(mContext, "login_phone_code");
		// The second event's flag is true when no userId has been saved in preferences.
		BaseUtil.onEvent(mContext, "login_phone_code_new", TextUtils.isEmpty(PrefsUtil.getString2(mContext, "userId")) ? true : false);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes the getIntent() reads below see the new extras instead of the
		// launch intent's.
		setIntent(intent);
		String type = mIntent.getStringExtra("type");
		if (type != null) {
			// A "changpwdfinish" type opens the first page with entry "1" and closes this screen;
			// the push fields are still reassigned afterwards.
			if (type.equals("changpwdfinish")) {
				Intent intent1 = new Intent(mContext, FirstPageActivity.class);
				intent1.putExtra("entry", "1");
				startActivity(intent1);
				finish();
				overridePendingTransition(R.anim.alpah_in_2,R.anim.alpha_out_2);
			}
		}
		frompush = getIntent().getBooleanExtra("frompush", false);
		pushType = getIntent().getStringExtra("pushType");
		pushId = getIntent().getStringExtra("pushId");
		pushTitle = getIntent().getStringExtra("pushTitle");
		pushUrl = getIntent().getStringExtra("pushUrl");
	}

	/**
	 * Number-field watcher: the delete button shows only for non-empty text, and login is enabled
	 * only at exactly 11 characters with a code of at least MIN_CODE_LENGTH, so 10 digits with
	 * code "1234" leaves it disabled.
	 */
	private TextWatcher watcher1 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int textLength = s.length();
			if (textLength == 0) {
				delbtn.setVisibility(View.GONE);
			} else {
				delbtn.setVisibility(View.VISIBLE);
			}
			String passwordString = password.getEditableText().toString();
			if (textLength == 11 && passwordString != null
					&& passwordString.length() >= MIN_CODE_LENGTH) {
				login.setEnabled(true);
			} else {
				login.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Mirrors watcher1's rule from the code field's side, so whichever field changed last decides
	 * the button state.
	 */
	private TextWatcher watcher2 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String loginnameString = loginname.getEditableText().toString();
			if (s != null && s.length() >= MIN_CODE_LENGTH
					&& loginnameString != null
					&& loginnameString.length() == 11) {
				login.setEnabled(true);
			} else {
				login.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public boolean onKeyBack() {
		return false;
	}

	@Override
	public boolean onKeyMenu() {
		return false;
	}

	@Override
	public void findView() {
		back = (ImageButton) findViewById(R.id.button_title_left);
		loginname = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		delbtn = (ImageButton) findViewById(R.id.delbtn);
		sendCodeBtn = (TextView) findViewById(R.id.send_phone_code);
		send = (TextView) findViewById(R.id.send);
		again = findViewById(R.id.again);
		second = (TextView) findViewById(R.id.second);
		timeunit = (TextView) findViewById(R.id.timeunit);
		scrollLayout = (ScrollView) findViewById(R.id.scroll_input_layout);
	}

	@Override
	public void getExras() {
		Intent intent = getIntent();
		hasphone = intent.getStringExtra("hasphone");
	}

	/**
	 * Picks the progress dialog text by task id: 2 for the SMS request, 5 for login, anything else
	 * a generic wait message.
	 */
	@Override
	public void callBeforeDataBack(HttpTask task) {
		switch (task.getId()) {
		case 2:
			showProgressDialog(R.string.coding);
			break;
		case 5:
			showProgressDialog(R.string.Logining);
			break;
		default:
			showProgressDialog("请稍后");
			break;
		}
	}

	@Override
	public void callBackForServerSucess(HttpTask task, BaseResult result) {
		switch (task.getId()) {
		case 2:
			// Saved as temp_input_user so showNameInput can refill this number later even if login
			// never succeeds.
			PrefsUtil.putString2(mappContext, "temp_input_user",loginname.getText().toString().trim());
			// After the first successful request the initial button is hidden; later resends go
			// through the send view that the countdown drives.
			sendCodeBtn.setVisibility(View.GONE);
			showCode();
			ToastUtil.showShortMessage(mContext, "验证码已发送");
			break;
		case 5:
		case 360:
		case 362:
		case 275:
		case 276:
		case 277:
		case 278:
			// Expects an MResult holding at least one User and takes the first.
			user = (User) ((MResult) result).getObjects().get(0);

			// 是否为第三方登陆
			PrefsUtil.putBoolean2(mContext, "isthirdtypelogin",
					task.getId() != 5);
			// Ids 360 and 362 are both stored as 360; other ids are stored unchanged, e.g. 277
			// stays 277.
			if (task.getId() == 360
					|| task.getId() == 362) {
				PrefsUtil.putInt2(mContext, "dinglogintype",
						360);
			} else {
				PrefsUtil.putInt2(mContext, "dinglogintype", task.getId());
			}

			String inputname = loginname.getText().toString();
			PrefsUtil.putString2(mContext, "edit_username", inputname);

			String userid = user.getId();
			String name = user.getUsername();
			String nickname = user.getNickname();
			String userjob = user.getUserjob();
			String useravatar = user.getAvatar();
			String teamId=user.getTeamid();
			String randPassword = user.getRand_password();

			// nickname，头像等临时保存

			String loginUserName;
			// Prefers the server's username and falls back to the typed text when the server's is
			// null or empty per isNull.
			if (!isNull(name)) {
				loginUserName = name;
			} else {
				loginUserName = inputname;
			}
			PrefsUtil.putString2(mContext, "automaticlogin", "on");
			PrefsUtil.putString2(mContext, "userId", userid);
			PrefsUtil.putString2(mContext, "username", loginUserName);
			PrefsUtil.putString2(mContext, "nickName", nickname);
			PrefsUtil.putString2(mContext, "userJob", userjob);
			PrefsUtil.putString2(mContext, "userAvatar", useravatar);
			PrefsUtil.putString2(mContext, "teamId", teamId);
			PrefsUtil.putString2(mContext, "temppwd",randPassword);

			String newDevSn = user.getDevice_sn();
			// When this device's id differs from the returned device_sn, a per-user flag keyed
			// "bchanged_device_pb_" plus the user id is set to true.
			if (!DeviceUtil.getDeviceId(mContext).equals(newDevSn)) {
				String keyDevBind = "bchanged_device_pb_" + userid;
				PrefsUtil.putBoolean2(mContext, keyDevBind, true);
			}
			String userSecret = user.getUser_secret();
			PrefsUtil.putString2(mContext, "user_secret", userSecret);
			
			// Only for task 5, the username sent with the request is stored as last_edit_username
			// when non-empty.
			if (5 == task.getId()) {
				String localusername = (String) task.getParams().get(
						"username");
				if (!isNull(localusername)) {
					PrefsUtil.putString2(mContext, "last_edit_username",
							localusername);
				}
			}
			gotoFirstPage();
			break;
		}
	}

	private void gotoFirstPage() {
		Intent intent = new Intent(mContext, FirstPageActivity.class);
		intent.putExtra("entry", "1");
		// NEW_TASK with CLEAR_TASK drops the back stack, and LoginActivity is also finished
		// through ActivityStack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		ActivityStack.finishByClass(LoginActivity.class);
		finish();
		rightInLeftOut();
		// Push navigation runs after FirstPageActivity is started, using the push extras from the
		// latest intent.
		if (frompush) {
			UmPushSkipUtil.fromPushToDetails(LoginRealActivity.this, pushType,
					pushId, pushTitle, pushUrl);
		}
	}

	@Override
	public void callAfterDataBack(HttpTask task) {
		// Every id closes the progress dialog opened in callBeforeDataBack.
		switch (task.getId()) {
		case 2:
			cancelProgressDialog();
			break;
		case 5:
			cancelProgressDialog();
			break;
		default:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	public void callBackForGetDataFailed(int code, HttpTask task) {
		switch (task.getId()) {
		default:
			super.callBackForGetDataFailed(code, task);
			break;
		}
	}

	@Override
	public void callBackForServerFailed(HttpTask task, BaseResult result) {
		// SMS request failures show a fixed resource string; all other failures show the server's
		// message.
		switch (task.getId()) {
		case 2:
			ToastUtil.showShortMessage(mContext,
					getResources().getString(R.string.failed_get_init));
			break;
		default:
			if (result.getError_code() == 401) {
				ToastUtil.showShortMessage(mContext, result.getMsg());
			} else {
				ToastUtil.showShortMessage(mContext, result.getMsg());
			}
			break;
		}
	}

	/**
	 * 设置用户名，有历史登陆记录，显示最后一次成功登陆的用户名
	 */
	private void showNameInput() {
		// Prefill order: current text, the hasphone extra, edit_username, username, then
		// temp_input_user; once isDel is set, the three stored values are skipped.
		if (!TextUtils.isEmpty(loginname.getText().toString())) {
			// Setting the same text again lets the caret be moved to its end.
			loginname.setText(loginname.getText().toString());
			loginname.setSelection(loginname.getText().toString().length());
		} else if (!isNull(hasphone)) {
			loginname.setText(hasphone);
			loginname.setSelection(hasphone.length());
		} else {
			// 默认显示编辑页面用户名
			String editUserName = PrefsUtil.getString2(mContext,
					"edit_username");
			if (!isNull(editUserName) && !isDel) {
				loginname.setText(editUserName);
				loginname.setSelection(editUserName.length());
			} else {
				// 是否有已登陆过账号的用户名
				String last_edit_username = PrefsUtil.getString2(mContext,
						"username");
				if (!isNull(last_edit_username) && !isDel) {

					loginname.setText(last_edit_username);
					loginname.setSelection(last_edit_username.length());
				} else {
					// 其次显示之前未登录的用户名
					String temp_input_user_phone = PrefsUtil.getString2(
							mContext, "temp_input_user");
					if (!isNull(temp_input_user_phone) && !isDel) {
						loginname.setText(temp_input_user_phone);
						loginname.setSelection(temp_input_user_phone.length());
					}
				}
			}
		}
	}

	@Override
	public void setListener() {
		// Runs before watcher1 is attached, so the prefilled number does not pass through the
		// watcher's enable check.
		showNameInput();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = loginname.getText().toString();
				pw = password.getText().toString();
				// A number that fails isPhoneMobile does nothing except log the click event; an
				// empty code shows a toast and stops.
				if (BaseUtil.isPhoneMobile(mappContext, username)) {
					if (isNull(pw)) {
						ToastUtil.showShortMessage(mappContext, "验证码不正确");
						return;
					} else {
						login(username, pw, LoginType.SMS,null, null, null);
					}
				}
				BaseUtil.onEvent(mContext, "login_click");
			}
		});
		loginname.addTextChangedListener(watcher1);
		loginname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String name = loginname.getText().toString();
					if (!isNull(name)) {
						delbtn.setVisibility(View.VISIBLE);
					} else {
						delbtn.setVisibility(View.GONE);
					}
				} else {
					delbtn.setVisibility(View.GONE);
					String u_name = loginname.getText().toString().trim();
					if (!BaseUtil.isMobileNumber(u_name)) {
						ToastUtil.showShortResource(mappContext,
								R.string.reg_email_error);
					}
				}
			}
		});
		delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks that the user cleared the field so showNameInput no longer restores stored
				// names, and drops the hasphone prefill.
				isDel = true;
				hasphone = "";
				loginname.setText("");
			}
		});
		password.addTextChangedListener(watcher2);
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once to block repeated taps; re-enabled immediately if the number is
				// invalid, otherwise after 2000 ms whatever the request's outcome.
				v.setEnabled(false);
				final String u_name = loginname.getText().toString().trim();
				if (!BaseUtil.isPhoneMobile(mappContext, u_name)) {
					v.setEnabled(true);
					return;
				} else {
					sendCodeBtn.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendCodeBtn.setEnabled(true);
						}
					}, 2000);
					getCode2(u_name, "1");
				}
			}
		});

		// The resend view follows the same flow as sendCodeBtn with the same type "1".
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				final String u_name = loginname.getText().toString().trim();
				if (!BaseUtil.isPhoneMobile(mappContext, u_name)) {
					v.setEnabled(true);
					return;
				} else {
					send.postDelayed(new Runnable() {
						@Override
						public void run() {
							send.setEnabled(true);
						}
					}, 2000);
					getCode2(u_name, "1");
				}
			}
		});

		getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						getRootView().getWindowVisibleDisplayFrame(r);
						int visibleHeight = r.height();
						System.out.println("" + visibleHeight);
						// The first measurement becomes the baseline and nothing scrolls.
						if (rootViewVisibleHeight == 0) {
							rootViewVisibleHeight = visibleHeight;
							return;
						}
						if (rootViewVisibleHeight == visibleHeight) {
							return;
						}
						// 软键盘弹出时向下滚动输入区域
						if (rootViewVisibleHeight - visibleHeight > 200) {
							rootViewVisibleHeight = visibleHeight;
							getRootView().post(new Runnable() {

								@Override
								public void run() {
									scrollLayout.scrollBy(0, 400);
								}
							});
							return;
						}
						// A growth of more than 200 pixels only resets the baseline; changes of
						// 200 or less leave it unchanged so small resizes are ignored.
						if (visibleHeight - rootViewVisibleHeight > 200) {
							rootViewVisibleHeight = visibleHeight;
							return;
						}

					}
				});
	}

	public void getCode2(String mobile, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("type", type);
		params.put("dx_get", "1");
		String url2 = addLoginService("user/sms");
		params.put("dx_encrypt_login", "1");
		// Id 2 links this request to the SMS branches of the callbacks above; the response JSON is
		// wrapped in a plain BaseResult.
		HttpTask task = new HttpTask(2, url2, params) {
			@Override
			public Object parse(JSONObject response) throws ParseException2 {
				return new BaseResult(response);
			}
		};
		getDataFromServer(task);
	}

	@Override
	public void callBackForServerData(HttpTask task, String respone) {

	}

	public void showCode() {
		// Any running countdown is stopped before a new one is created, so two timers never drive
		// the same views.
		if (countDownTime != null) {
			countDownTime.stop();
		}
		countDownTime = new CountDownTime(second, send, timeunit, again);
		countDownTime.startTime();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 2 is handled: it shows the login dialog, stores the
		// phone number, exist flag, temp token and uid, and calls downloadImage only when the
		// phone number is non-empty.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 2:
			showProgressDialog(R.string.Logining);
			mobileNumber = data.getStringExtra("phonenumber");
			mobileIsExist = data.getBooleanExtra("phonehasexist", false);
			temptoken = data.getStringExtra("temp_token");
			if (!isNull(data.getStringExtra("exist_uid"))) {
				existUid = data.getStringExtra("exist_uid");
			}
			if (!isNull(mobileNumber)) {
				downloadImage();
			} else {
				return;
			}
			break;
		}
	}

	private void downloadImage() {
		//TODO 暂未处理
	}

	@Override
	public void onDestroy() {
		// Stops the countdown started by showCode before the activity is destroyed.
		if (countDownTime != null) {
			countDownTime.stop();
		}
		super.onDestroy();
	}
}
