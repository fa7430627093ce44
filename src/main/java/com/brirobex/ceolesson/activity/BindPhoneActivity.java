/*
 * Lets a user who signed in through a third-party account attach a phone number, either by typing
 * a number and requesting an SMS code or through a one-tap carrier authorization page. getExras
 * gathers the third-party credentials (unionid, openid, access token) from intent extras, falling
 * back to stored preferences. Those credentials are then forwarded to the code-entry screen or
 * saved after a login succeeds. Network results come back through the base-class callbacks keyed
 * by task id: id 2 is the SMS request built in getCode2, and ids 0x113 to 0x116 are login results
 * that store the user profile and restart the task at FirstPageActivity. initOneBtnLogin registers
 * listeners on the shared OnekeyLoginUtil singleton, a token success is exchanged for a mobile
 * number in getMobileToken, and onDestroy unregisters those listeners.
 */
package com.brirobex.ceolesson.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.MobileInfo;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CountDownTime;
import com.brirobex.ceolesson.util.KeyBoardUtil;
import com.brirobex.ceolesson.util.OnekeyLoginUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.HashMap;

import app.dialog.CommonDialog;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.DeviceUtil;
import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
	private ImageButton back;
	private EditText loginname;
	private Button login;
	private EditText password;
	private String username;
	private TextView send;
	private View again;
	private TextView second;
	private TextView timeunit;
	private TextView sendCodeBtn;
	/**
	 * Minimum code-field length checked by watcher2; with 1, any non-empty code counts.
	 */
	private static int MIN_CODE_LENGTH = 1;
	/**
	 * Overwritten in getExras, which sets "register" when the "type" extra is absent, so this
	 * default is replaced before use.
	 */
	private String type = "bind";
	private CountDownTime countDownTime;
	private ImageButton delbtn;

	private String thirdAccessToken;
	private String unionid;
	private String openid;
	/**
	 * Compared against "FirstPageActivity" in onKeyBack; it may be null when the extra is missing.
	 */
	private String from = "";

	private TextView onekeyLogin;

	private PhoneNumberAuthHelper mAlicomAuthHelper;

	private TextView switchTV;
	private View loadingView;
	private String token;
	/**
	 * Cleared on UI control code "700000" and after a token success; read only in onTokenFailed.
	 */
	private boolean phoneloginClick;
	/**
	 * Copied from OnekeyLoginUtil in initOneBtnLogin; when true, the one-tap button is shown and
	 * clicked automatically.
	 */
	private boolean checkRet;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		setoutanimation(2);
		BaseUtil.onEvent(mContext, "login_weixin_bind_phone");
		// Touches onekeyLogin, so the views bound in findView must already exist at this point.
		initOneBtnLogin();
	}



	@Override
	public void onDestroy() {
		// Stops the countdown so it does not keep updating views of a destroyed activity.
		if (countDownTime != null)
			countDownTime.stop();
		// The singleton outlives this screen, so its listeners are cleared here to stop later
		// callbacks from reaching this activity.
		OnekeyLoginUtil.getInstance().setmTokenListener(null);
		OnekeyLoginUtil.getInstance().setOnPreLoginFinishListener(null);
		// The helper is assigned in initOneBtnLogin, and this check guards the case where it was
		// never set.
		if (mAlicomAuthHelper != null) {
			mAlicomAuthHelper.setUIClickListener(null);
			mAlicomAuthHelper.removeAuthRegisterViewConfig();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyMenu() {
		return false;
	}

	@Override
	public boolean onKeyBack() {
		// isNull runs first because the "from" extra can be absent, and calling equals on a null
		// would throw.
		if (!isNull(from) && from.equals("FirstPageActivity")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void findView() {
		back = (ImageButton) findViewById(R.id.button_title_left);
		loginname = (EditText) findViewById(R.id.username);
		login = (Button) findViewById(R.id.login);
		password = (EditText) findViewById(R.id.password);
		sendCodeBtn = (TextView) findViewById(R.id.send_phone_code);
		send = (TextView) findViewById(R.id.send);
		again = findViewById(R.id.again);
		second = (TextView) findViewById(R.id.second);
		timeunit = (TextView) findViewById(R.id.timeunit);
		delbtn = (ImageButton) findViewById(R.id.delbtn);

		onekeyLogin =  findViewById(R.id.onekey_login);

	}

	@Override
	public void getExras() {
		// Each credential prefers the intent extra and falls back to preferences, so reopening the
		// screen without extras still finds the saved values.
		type = mIntent.getStringExtra("type");
		if (isNull(type))
			type = "register";
		from = mIntent.getStringExtra("from");
		unionid = mIntent.getStringExtra("unionid");

		if (isNull(unionid)) {
			unionid = PrefsUtil.getString2(mContext, "unionid");
		}

		thirdAccessToken = mIntent.getStringExtra("thirdAccessToken");

		if (isNull(thirdAccessToken)) {
			thirdAccessToken = PrefsUtil.getString2(mContext, "third_accessToken");
		}

		openid = mIntent.getStringExtra("openid");

		if (isNull(openid)) {
			openid = PrefsUtil.getString2(mContext, "openid");
		}
	}

	@Override
	public void setListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loginname.addTextChangedListener(watcher1);
		loginname.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String username = loginname.getText().toString();
					if (!isNull(username)) {
						delbtn.setVisibility(View.VISIBLE);
					} else {
						delbtn.setVisibility(View.GONE);
					}
					mInputMethodManager.showSoftInput(loginname, 0);
				} else {
					delbtn.setVisibility(View.GONE);
					mInputMethodManager.hideSoftInputFromWindow(loginname.getWindowToken(), 0);
				}
			}
		});
		delbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginname.setText("");
			}
		});

		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in the field because gotoLoginCodeInputActivity sends it as "hasphone" and
				// the success handler saves it as "edit_username".
				username = loginname.getText().toString();
				// Checks run in order (empty, phone format, network), and only a number that
				// passes all three reaches getCode2.
				if (isNull(username)) {
					ToastUtil.showShortResource(mappContext, R.string.error_empty_phone);
					return;
				}
				if (!UIUtils.isMobile(username)) {
					ToastUtil.showShortResource(mappContext, R.string.error_code_101);
					return;
				}
				if(!hasNetWork()) {
					ToastUtil.showShortResource(mappContext, R.string.failed_get_init);
					return;
				}
				getCode2(username, "1");
				BaseUtil.onEvent(mContext, "login_weixin_bind_click_button");
			}
		});

		password.addTextChangedListener(watcher2);
		sendCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Disabled at once so repeated taps send only one SMS request; it is re-enabled
				// after 2000 ms whatever the request result, or immediately if the number fails
				// validation.
				v.setEnabled(false);
				String phone = loginname.getText().toString().trim();
				boolean ret = BaseUtil.isPhoneMobile(mappContext, phone);
				if (!ret) {
					v.setEnabled(true);
					return;
				} else {
					sendCodeBtn.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendCodeBtn.setEnabled(true);
						}
					}, 2000);
					getCode2(phone, "1");
				}
			}
		});

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Same debounce as sendCodeBtn, applied to the resend label that the countdown
				// manages.
				v.setEnabled(false);
				String phone = loginname.getText().toString().trim();
				boolean ret = BaseUtil.isPhoneMobile(mappContext, phone);
				if (!ret) {
					v.setEnabled(true);
					return;
				} else {
					send.postDelayed(new Runnable() {
						@Override
						public void run() {
							send.setEnabled(true);
						}
					}, 2000);
					getCode2(phone, "1");
				}
			}
		});

		onekeyLogin.setOnClickListener(view -> onOnekeyLoginClick(view));

		findViewById(R.id.lay1).setOnClickListener(view -> hideKeyboard(view));
	}

	private void hideKeyboard(View view) {
		// Closes the keyboard for loginname whichever view was tapped; the view argument is not
		// used.
		KeyBoardUtil.closeKeyboard(mContext, loginname);
	}

	@Override
	public void callBeforeDataBack(HttpTask task) {
		// Task id 2 is the SMS request from getCode2; 0x115 and 0x116 get no progress dialog here.
		int id = task.getId();
		switch (id) {
			case 2:
				showProgressDialog(R.string.coding);
				break;
			//登录
			case 0x113:
			case 0x114:
				showProgressDialog("正在登录");
				break;
		}
	}

	private TextWatcher watcher1 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The delete button shows only while the phone field has text.
			int leng = s.length();
			if (leng == 0) {
				delbtn.setVisibility(View.GONE);
			} else {
				delbtn.setVisibility(View.VISIBLE);
			}
			String pwd = password.getEditableText().toString();
			// The button is enabled on phone length alone: 11 characters enable it even with an
			// empty code field, and the button itself only requests an SMS code.
			if (leng == 11) {
				login.setEnabled(true);
			} else {
				login.setEnabled(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher watcher2 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String username = loginname.getEditableText().toString();
			// Requires both fields: for example, a 10-character phone with a 6-character code
			// keeps the button disabled.
			if (s == null || (s.length() < MIN_CODE_LENGTH) || username == null || (username.length() != 11)) {
				login.setEnabled(false);
			} else {
				login.setEnabled(true);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void callAfterDataBack(HttpTask task) {
		// Dismisses the dialogs opened in callBeforeDataBack; 0x115 and 0x116 opened none, so
		// there is nothing to close for them.
		int id = task.getId();
		switch (id) {
			case 2:
			case 0x113:
				cancelProgressDialog();
				break;
			case 0x114:
				cancelProgressDialog();
				break;

		}
	}

	private CommonDialog.SelectListener commonDialogInterface = new CommonDialog.SelectListener() {

		@Override
		public void sel_button_2() {
			// Closes this screen before opening the phone login screen, so back navigation does
			// not return here.
			finish();
			startActivity(new Intent(mContext, LoginRealActivity.class));
		}

		@Override
		public void sel_button_1() {

		}
	};

	@Override
	public void callBackForServerFailed(HttpTask task, BaseResult result) {
		int id = task.getId();
		switch (id) {
			case 2:
				ToastUtil.showShortMessage(mappContext, result.getMsg());
				break;
			case 103:
			case 567:
			case 0x112:
			case 0x113:
			case 0x114:
			case 0x115:
			case 0x116:
				// Error 413 means the number is already bound to another account, and a dialog
				// offers phone login through commonDialogInterface; other codes just show the
				// server message.
				if (result.getError_code() == 401) {
					ToastUtil.showShortMessage(mContext, result.getMsg());
				} else if (result.getError_code() == 413) {
					new CommonDialog(this, "该手机号已被其他微信号绑定，你可以直接用手机登录。", null, "取消", "手机登录", 0xFF8A8A8A, 0xFFDAB077, false, commonDialogInterface).show();
				} else {
					ToastUtil.showShortMessage(mappContext, result.getMsg());
				}
				break;

		}
	}

	@Override
	public void callBackForServerSucess(HttpTask task, BaseResult result) {
		int id = task.getId();
		switch (id) {
			case 2:
				gotoLoginCodeInputActivity();
				break;
			case 0x113:
			case 0x114:
			case 0x115:
			case 0x116:
				// Saves the third-party credentials so that getExras can recover them when a later
				// launch carries no extras.
				PrefsUtil.putString2(mContext, "openid", openid);
				PrefsUtil.putString2(mContext, "wx_unionid", unionid);
				PrefsUtil.putString2(mContext, "third_accessToken", thirdAccessToken);
				PrefsUtil.putBoolean2(mContext, "isthirdtypelogin", id != 5);
				if (id == 360 || id == 362) {
					PrefsUtil.putInt2(mContext, "dinglogintype", 360);
				} else {
					PrefsUtil.putInt2(mContext, "dinglogintype", id);
				}
				PrefsUtil.putString2(mContext, "edit_username", username);
				// The login result is expected to be an MResult whose first object is the User.
				User user = (User) ((MResult) result).getObjects().get(0);
				String userId = user.getId();
				String userName = user.getUsername();
				String nickName = user.getNickname();
				String userJob = user.getUserjob();
				String userAvatar = user.getAvatar();
				String teamId = user.getTeamid();
				String tempPass = user.getRand_password();
				// Falls back to the number the user typed when the server returns no username.
				if (isNull(userName)) {
					userName = username;
				}

				PrefsUtil.putString2(mContext, "automaticlogin", "on");
				PrefsUtil.putString2(mContext, "userId", userId);
				PrefsUtil.putString2(mContext, "username", userName);
				PrefsUtil.putString2(mContext, "nickName", nickName);
				PrefsUtil.putString2(mContext, "userJob", userJob);
				PrefsUtil.putString2(mContext, "userAvatar", userAvatar);
				PrefsUtil.putString2(mContext, "teamId", teamId);
				PrefsUtil.putString2(mContext, "temppwd", tempPass);
				// 返回的设备sn与本机不同时记下换了设备
				String device_sn = user.getDevice_sn();
				// A mismatch, including a null serial from the server, sets a per-user flag; for
				// userId 42 the key is "bchanged_device_pb_42".
				if (!DeviceUtil.getDeviceSn(mContext).equals(device_sn)) {
					String bboolBinDevice = "bchanged_device_pb_" + userId;
					PrefsUtil.putBoolean2(mContext, bboolBinDevice, true);
				}
				//安全密钥
				String secret = user.getUser_secret();
				PrefsUtil.putString2(mContext, "user_secret", secret);

				// Hides the loading state on the one-tap authorization page, which may still be
				// showing.
				mAlicomAuthHelper.hideLoginLoading();

				Intent it = new Intent(mContext, FirstPageActivity.class);
				// Only results 0x114 and 0x116 add the "entry" extra "2" for FirstPageActivity.
				if((id == 0x114 || id == 364 || id == 0x116)) {
					it.putExtra("entry", "2");
				}
				// Clearing the task removes this screen and any earlier login screens from the
				// back stack.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(it);
				break;

		}
	}

	private void gotoLoginCodeInputActivity() {
		// Always sends type "bind" rather than the type field, and passes the caller's
		// "lastlogintype" extra through unchanged.
		startActivity(new Intent(this, LoginPhoneCodeActivity.class).putExtra("type", "bind").putExtra("openid", openid).putExtra("unionid", unionid).putExtra("thirdAccessToken", thirdAccessToken).putExtra("lastlogintype", getIntent().getStringExtra("lastlogintype")).putExtra("hasphone", username));
		rightInLeftOut();

		// Closes the one-tap authorization page if it is open, so it does not sit above the
		// code-entry screen.
		mAlicomAuthHelper.quitLoginPage();

		// Saves the trimmed number under "temp_input_phone" in preferences.
		PrefsUtil.putString2(mappContext, "temp_input_phone", loginname.getText().toString().trim());
	}

	public void showCode() {
		// Stops any running timer first so two countdowns do not drive the same second, send,
		// timeunit and again views.
		if (countDownTime != null) {
			countDownTime.stop();
		}
		countDownTime = new CountDownTime(second, send, timeunit, again);
		countDownTime.startTime();
	}

	public void getCode2(final String phone, String type) {
		// The type parameter hides the field of the same name; callers here always pass "1".
		HashMap params = new HashMap();
		params.put("mobile", phone);
		params.put("type", type);
		params.put("dx_get", "1");
		String url = addLoginService("user/sms");
		params.put("dx_encrypt_login", "1"); //加密登录

		// Task id 2 ties this request to the id-2 branches of the data callbacks, where a success
		// opens the code-entry screen.
		HttpTask task = new HttpTask(2, url, params) {
			@Override
			public Object parse(JSONObject result) throws ParseException2 {
				return new BaseResult(result);
			}
		};
		getDataFromServer(task);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is requested after 200 ms so the keyboard opens once the window is ready.
		loginname.postDelayed(() -> focusLoginName(), 200);

		// Rechecked on every resume so the button follows the current carrier-environment check.
		if (OnekeyLoginUtil.getInstance().getmAlicomAuthHelper().checkEnvAvailable()) {
			onekeyLogin.setVisibility(View.VISIBLE);
		} else {
			onekeyLogin.setVisibility(View.GONE);
		}
	}

	private void focusLoginName() {
		loginname.requestFocus();
		String username = loginname.getText().toString();
		// Places the cursor after any text already in the field.
		loginname.setSelection(username.length());
		KeyBoardUtil.openKeyboard(mContext, loginname);
	}

	private String getSIMStr(String simType) {
		String simStr="";
		// Maps a carrier code to its display name; any other code returns the empty string.
		switch (simType) {
			case "CTCC": //电信
				simStr = "中国电信";
				break;
			case "CMCC": //移动
				simStr="中国移动";
				break;
			case "CUCC": //联通
				simStr="中国联通";
				break;
		}

		return simStr;
	}

	private void initOneBtnLogin() {

		TokenResultListener mTokenListener = new TokenResultListener() {

			@Override
			public void onTokenFailed(final String ret) {
				Log.e("xxxxxx", "onTokenFailed:" + ret);
				// Listener callbacks are moved to the UI thread before they touch dialogs or the
				// auth helper.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancelProgressDialog();
						mAlicomAuthHelper.hideLoginLoading();
						TokenRet tokenRet = null;
						try {
							// A parse failure leaves tokenRet null, which skips the code check
							// below.
							tokenRet = JSON.parseObject(ret, TokenRet.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (tokenRet != null && tokenRet.getCode().startsWith("6000")) {

							if (phoneloginClick) {
								return;
							}
						}
					}
				});
			}

			@Override
			public void onTokenSuccess(final String ret) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("xxxxxx", "onTokenSuccess");
						cancelProgressDialog();
						TokenRet tokenRet = null;
						try {
							tokenRet = JSON.parseObject(ret, TokenRet.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only a result whose code is not "600001" is exchanged for a number; the
						// token is stored first because getMobileToken reads the field.
						if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {

							token = tokenRet.getToken();
							getMobileToken();

							phoneloginClick = false;
						}
					}
				});
			}

		};
		OnekeyLoginUtil.getInstance().setmTokenListener(mTokenListener);

		mAlicomAuthHelper = OnekeyLoginUtil.getInstance().getmAlicomAuthHelper();
		checkRet = OnekeyLoginUtil.getInstance().isCheckRet();
		// Starts the number pre-fetch with a 5000 ms timeout; the outcome is only logged.
		mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {

			@Override
			public void onTokenSuccess(String s) {
				LogUtil.debug(TAG, s + "预取号成功");
			}

			@Override
			public void onTokenFailed(String s, String s1) {
				LogUtil.debug(TAG, s + "预取号失败" + s1);
			}
		});

		mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
			@Override
			public void onClick(String code, Context context, String jsonObj) {
				Log.e("xxxxxx", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj));

				// Code "700000" clears phoneloginClick and "700002" shows the utility's loading
				// state; other codes are only logged.
				switch (code) {
					case "700000":
						phoneloginClick = false;
						break;
					case "700002":
						OnekeyLoginUtil.getInstance().showLoading();
						break;
				}
			}
		});

		// Clicks the one-tap button immediately if the pre-fetch has finished, or else when it
		// reports finishing; the ready flag is not checked.
		if (checkRet) {
			onekeyLogin.setVisibility(View.VISIBLE);
			if (OnekeyLoginUtil.getInstance().isPreLoginFinish()) { //预取号完成
				onekeyLogin.performClick();
			} else {
				OnekeyLoginUtil.getInstance().setOnPreLoginFinishListener(new OnekeyLoginUtil.OnPreLoginFinishListener() {
					@Override
					public void OnFinish(boolean ready) {
						onekeyLogin.performClick();
					}
				});
			}
		}
	}

	private void onOnekeyLoginClick(View view) {
		// Made unclickable for 2000 ms to block repeated launches of the authorization page.
		view.setClickable(false);
		view.postDelayed(()-> enableOnekeyLogin(), 2000);

		OnekeyLoginUtil.getInstance().bindPhone(this);
	}

	/**
	 * 开启点击
	 */
	private void enableOnekeyLogin() {
		onekeyLogin.setClickable(true);
	}

	/**
	 * 配置授权页
	 */
	private void configLoginTokenPort() {
		showCustomView(true);

		// 屏幕方向：API 26 为 3，其余为 7
		int orientation = Build.VERSION.SDK_INT == 26 ? 3 : 7;
		// Every vertical offset below is moved up by 20 dp; if dip2px returns 40, the login button
		// offset becomes 347 - 40 = 307.
		int offsetY = BaseUtil.dip2px(mContext, 20) * -1;
		Resources resources = getResources();
		Uri.parse("android.resource://" + resources.getResourcePackageName(R.drawable.login_phone_bg) + "/"
				+ resources.getResourceTypeName(R.drawable.login_phone_bg) + "/"
				+ resources.getResourceEntryName(R.drawable.login_phone_bg));

		mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
				.setAppPrivacyOne("\n《隐私政策》", "https://web.example/docs/protocol.html")
				.setAppPrivacyTwo("《用户协议》", "https://web.example/docs/service.html")
				.setAppPrivacyColor(getResources().getColor(R.color.grayAA), Color.parseColor("#7D7E7D"))
				.setPrivacyBefore("即同意")
				.setPrivacyMargin(55)
				.setPrivacyOffsetY_B(25)
				.setPrivacyState(false)
				.setCheckboxHidden(false)
				.setLogBtnText("本机号码一键登录")
				.setLogBtnTextColor(getResources().getColor(R.color.white))
				.setLogBtnTextSize(17)
				.setLogBtnMarginLeftAndRight(40)
				.setLogBtnHeight(47)
				.setLogBtnOffsetY(offsetY + 347)
				.setLogBtnBackgroundPath("login_phone_bg")
				.setSwitchAccHidden(true)
				.setSwitchAccText("切换账号")
				.setSwitchAccTextColor(Color.parseColor("#D9A55E"))
				.setSwitchAccTextSize(14)
				.setSwitchOffsetY_B(99)
				.setLogoHidden(true)
				.setLogoImgPath("ic_launcher")
				.setLogoOffsetY(offsetY + 119)
				.setLogoHeight(65)
				.setLogoWidth(65)
				.setSloganText("")
				.setSloganTextColor(getResources().getColor(R.color.grayAA))
				.setSloganTextSize(14)
				.setSloganOffsetY(offsetY + 247)
				.setNumberColor(getResources().getColor(R.color.gray33))
				.setNumberSize(28)
				.setNumFieldOffsetY(offsetY + 272)
				.setNavText("")
				.setNavColor(getResources().getColor(R.color.white))
				.setNavReturnImgPath("ic_back")
				.setWebNavColor(getResources().getColor(R.color.white))
				.setWebNavTextColor(getResources().getColor(R.color.white))
				.setStatusBarColor(Color.WHITE)
				.setStatusBarHidden(false)
				.setStatusBarUIFlag(1)
				.setLightColor(true)
				.setAuthPageActIn("bottom_in_interpolator", "none")
				.setAuthPageActOut("none", "bottom_out")
				.setVendorPrivacyPrefix("《")
				.setVendorPrivacySuffix("》")
				.setScreenOrientation(orientation)
				.create());
	}

	/**
	 * 初始化自定义布局试图
	 */
	private void initDynamicView() {
		switchTV = new TextView(getApplicationContext());
		// The 30 dp height and 99 dp bottom margin match setSwitchOffsetY_B(99) in
		// configLoginTokenPort.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BaseUtil.dip2px(mContext, 30));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		int margin = BaseUtil.dip2px(mContext, 99);
		lp.setMargins(0, 0, 0, margin);

		switchTV.setText("切换账号");
		switchTV.setTextColor(0xFFD9A55E);
		switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		switchTV.setGravity(Gravity.BOTTOM);
		switchTV.setLayoutParams(lp);
	}

	/**
	 * 添加自定义view到xml
	 * @param showLoadingView 是否需要添加加载布局
	 */
	private void showCustomView(boolean showLoadingView) {
		initDynamicView();

		// Earlier registrations are removed first so that repeated calls do not stack duplicate
		// custom views.
		mAlicomAuthHelper.removeAuthRegisterXmlConfig();
		mAlicomAuthHelper.removeAuthRegisterViewConfig();

		mAlicomAuthHelper.addAuthRegistViewConfig("switch_acc_tv",
				new AuthRegisterViewConfig.Builder()
						.setView(switchTV)
						.setRootViewId(0)
						.setCustomInterface(new CustomInterface() {
							@Override
							public void onClick(Context context) {
								// Tapping the switch-account label closes the authorization page,
								// returning the user to manual entry.
								mAlicomAuthHelper.quitLoginPage();
							}
						}).build());

		//显示自定义加载试图
		if (showLoadingView) {
			initLoadingView();

			mAlicomAuthHelper.addAuthRegistViewConfig("loading_img",
					new AuthRegisterViewConfig.Builder()
							.setView(loadingView)
							.setRootViewId(0)
							.build());

			// Registered hidden, so the loading view stays out of sight until something makes it
			// visible.
			loadingView.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化
	 */
	private void initLoadingView() {
		// Inflated with no parent, so the layout params are set explicitly below to center it.
		loadingView =  LayoutInflater.from(mContext).inflate(R.layout.dialog, null);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		loadingView.setLayoutParams(lp2);

		loadingView.bringToFront();
	}

	public void getMobileToken() {
		final String url = "https://api.example:8084/other/api/getAlibaMobile";
		HashMap<String, String> params = new HashMap<>();
		// Sends the token that onTokenSuccess stored; the response is parsed into MobileInfo.
		params.put("accessToken", token);
		getDataFromServer(url, params, new RequestCallback() {
			@Override
			public void onBefore() {
			}

			@Override
			public Object parse(JSONObject result) throws ParseException2 {
				return new NewResult(result, MobileInfo.class);
			}

			@Override
			public void onSuccess(HttpTask task, ApiResponse ret) {
				MobileInfo data = (MobileInfo) ((NewResult) ret).getData();
				// Null data ends the flow quietly; only onFailure shows an error.
				if (null != data) {
					login(data.getMobile(), data.getCode(), LoginType.WECHATREG, unionid, thirdAccessToken, openid);
				}
			}

			@Override
			public void onFailure(HttpTask task, ApiResponse ret) {
				showLoginErrorMsg();
			}

			@Override
			public void onAfter() {
			}
		});
	}

	/**
	 * 显示登录错误信息
	 */
	private void showLoginErrorMsg() {
		// Undoes the one-tap state in order: loading hidden, page closed, then a toast using the
		// failed_get_init string.
		OnekeyLoginUtil.getInstance().hideLoading();
		mAlicomAuthHelper.quitLoginPage();
		ToastUtil.showShortMessage(mappContext, getResources().getString(R.string.failed_get_init));
	}
}
