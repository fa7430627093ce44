/*
 * Runs the second step of phone login. It shows the phone number it was given, runs a resend
 * countdown, and submits the typed verification code once the code view reports that it is
 * complete. The resend button asks for a fresh SMS through getCode2. A completed code is sent
 * either as a plain SMS login or, when the intent type is "bind", as a third-party registration
 * that carries unionid, access token and openid. A success for one of the listed task ids stores
 * the user's profile and auto-login data in preferences and opens FirstPageActivity.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CountDownTime;
import com.brirobex.ceolesson.util.KeyBoardUtil;
import com.brirobex.ceolesson.util.UmPushSkipUtil;
import com.brirobex.ceolesson.view.VerificationCodeView;

import java.util.HashMap;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.http.ApiResponse;
import app.util2.DeviceUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

public class LoginPhoneCodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tipsPhone;
	private ImageButton buttonTitleLeft;
	/**
	 * Phone number from the "hasphone" extra. It is shown in tipsPhone, checked with
	 * BaseUtil.isPhoneMobile before a resend or a submit, and stored as edit_username after a
	 * successful login.
	 */
	private String hasphone;
	private TextView sendCodeBtn;
	private String type;
	private VerificationCodeView codeInput;
	private TextView tipsTitle;
	private TextView titleCodeInput;
	private CountDownTime countDownTime;
	private ScrollView scrollInputLayout;
	private RelativeLayout lay1;
	/**
	 * Push fields are filled in getExras and again in onNewIntent. The empty-string defaults are
	 * replaced by whatever getStringExtra returns, which is null when an extra is absent.
	 */
	private boolean frompush = false;
	private String pushType = "";
	private String pushId = "";
	private String pushTitle = "";
	private String pushUrl = "";
	/**
	 * Set only when the type extra equals "bind". It switches submission from an SMS login to
	 * WECHATREG with the third-party ids.
	 */
	private boolean isBindPhone = false;
	private String unionid;
	private String thirdAccessToken;
	private String openid;
	private ImageView welcometxt;
	private String from = "";
	private User user;
	private TextView send;
	private View again;
	private TextView second;
	private TextView timeunit;
	/**
	 * While true, a failed code request shows no toast. Both onFailure and onSuccess reset it to
	 * false.
	 */
	private boolean isFirstStart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_phone_code);
		// Runs through the view's message queue, so it executes after onCreate returns. It starts
		// the countdown as though a code had just been sent.
		tipsPhone.post(() -> notifyCodeSent());
		// The 200 ms delay comes before the code field takes focus and the keyboard opens.
		codeInput.postDelayed(() -> focusCodeInput(), 200);
	}

	private void notifyCodeSent() {
		showCode();
		ToastUtil.showShortMessage(mContext, "验证码已发送");
	}

	private void focusCodeInput() {
		codeInput.requestFocus();
		// The keyboard is opened on child 0 cast to EditText, so the code view's first child must
		// be an EditText.
		KeyBoardUtil.openKeyboard(mContext, (EditText) codeInput.getChildAt(0));
	}

	private void initView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		welcometxt = (ImageView) findViewById(R.id.welcometxt);
		tipsTitle = (TextView) findViewById(R.id.tips_title);
		tipsPhone = (TextView) findViewById(R.id.tips_phone);
		titleCodeInput = (TextView) findViewById(R.id.title_code_input);
		codeInput = (VerificationCodeView) findViewById(R.id.codeInput);
		scrollInputLayout = (ScrollView) findViewById(R.id.scroll_input_layout);
		lay1 = (RelativeLayout) findViewById(R.id.lay1);
		sendCodeBtn = (TextView) findViewById(R.id.send_phone_code);
		send = (TextView) findViewById(R.id.send);
		again = findViewById(R.id.again);
		second = (TextView) findViewById(R.id.second);
		timeunit = (TextView) findViewById(R.id.timeunit);

		// Only the back button and the resend button are wired here. The code-completion listener
		// is attached in setListener.
		buttonTitleLeft.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void addTokenManager() {
	}

	@Override
	public void callAfterDataBack(HttpTask task) {
	}

	@Override
	public void callBeforeDataBack(HttpTask task) {
	}

	@Override
	public void callBackForServerFailed(HttpTask task, BaseResult result) {
		// For these task ids the server message is toasted. For any other id a message appears
		// only on error code 401. Every branch clears the code input so the user types the whole
		// code again.
		if (task.getId() == 5 || task.getId() == 360 || task.getId() == 362 ||
				task.getId() == 275 || task.getId() == 276 ||
				task.getId() == 277 || task.getId() == 278) {
			ToastUtil.showShortMessage(mContext, result.getMsg());
			codeInput.setEmpty();
		} else {
			if (result.getError_code() == 401) {
				ToastUtil.showShortMessage(mContext, result.getMsg());
				codeInput.setEmpty();
			} else {
				codeInput.setEmpty();
			}
		}
	}

	@Override
	public void callBackForServerSucess(HttpTask task, BaseResult result) {
		// Only these task ids count as login results; a success for any other id does nothing
		// here.
		if (task.getId() == 5
				|| task.getId() == 360
				|| task.getId() == 362
				|| task.getId() == 275
				|| task.getId() == 276
				|| task.getId() == 277
				|| task.getId() == 278) {
			// Takes the first object of the result, so a login success must be an MResult holding
			// at least one User.
			user = (User) ((MResult) result).getObjects().get(0);

			// Stores true for every listed id except 5. For example, id 276 stores true and id 5
			// stores false.
			PrefsUtil.putBoolean2(mContext, "isthirdtypelogin", task.getId() != 5);
			// Ids 360 and 362 are both stored as 360. Any other id is stored as itself, so 277
			// stays 277.
			if (task.getId() != 360 && task.getId() != 362) {
				PrefsUtil.putInt2(mContext, "dinglogintype", task.getId());
			} else {
				PrefsUtil.putInt2(mContext, "dinglogintype", 360);
			}

			String phone = hasphone;
			PrefsUtil.putString2(mContext, "edit_username", phone);

			String userId = user.getId();

			// Falls back to the phone number when isNull reports that the server username is
			// missing.
			String username = !isNull(user.getUsername()) ? user.getUsername() : phone;
			String nickname = user.getNickname();
			String userjob = user.getUserjob();
			String avatar = user.getAvatar();
			String teamid = user.getTeamid();
			String rand_password = user.getRand_password();

			// 保存自动登录数据
			PrefsUtil.putString2(mContext, "automaticlogin", "on");
			PrefsUtil.putString2(mContext, "userId", userId);
			PrefsUtil.putString2(mContext, "username", username);
			PrefsUtil.putString2(mContext, "nickName", nickname);
			PrefsUtil.putString2(mContext, "userJob", userjob);
			PrefsUtil.putString2(mContext, "userAvatar", avatar);
			PrefsUtil.putString2(mContext, "teamId", teamid);
			PrefsUtil.putString2(mContext, "temppwd", rand_password);
			final String deviceSn = user.getDevice_sn();
			// When the local device serial differs from the one the server returned, a flag is set
			// under a key made from the prefix plus the user id.
			if (!DeviceUtil.getDeviceSn(mContext).equals(deviceSn)) {
                PrefsUtil.putBoolean2(mContext, "bchanged_device_pb_" + userId, true);
            }
			String userSecret = user.getUser_secret();
			PrefsUtil.putString2(mContext, "user_secret", userSecret);

			// Only for task 5 is the request's own username parameter kept as last_edit_username,
			// and only when isNull does not reject it.
			if (5 == task.getId()) {
				String last_edit_username = (String) task.getParams().get("username");
				if (!isNull(last_edit_username)) {
					PrefsUtil.putString2(mContext, "last_edit_username", last_edit_username);
				}
			}
			gotoFirstPage();

        }
	}

	private void gotoFirstPage() {
		Intent mIntent = new Intent(mContext, FirstPageActivity.class);
		mIntent.putExtra("entry", "1");
		// CLEAR_TASK together with NEW_TASK empties the current task, so Back from the first page
		// cannot return to the login screens.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mIntent);
		ActivityStack.finishByClass(LoginActivity.class);
		finish();
		rightInLeftOut();
		// The saved push fields are handed to UmPushSkipUtil only when the screen was launched
		// from a push, and only after the first page has been started.
		if (frompush) {
			UmPushSkipUtil.fromPushToDetails(this, pushType, pushId, pushTitle, pushUrl);
		}
	}

	@Override
	public void findView() {
		initView();
	}

	@Override
	public void getExras() {
		hasphone = getIntent().getStringExtra("hasphone");
		frompush = getIntent().getBooleanExtra("frompush", false);
		pushType = getIntent().getStringExtra("pushType");
		pushId = getIntent().getStringExtra("pushId");
		pushTitle = getIntent().getStringExtra("pushTitle");
		pushUrl = getIntent().getStringExtra("pushUrl");

		type = mIntent.getStringExtra("type");
		// Only in bind mode are the third-party ids read. Each one falls back to its stored
		// preference when isNull reports the extra missing.
		if (TextUtils.equals("bind", type)) {
			isBindPhone = true;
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_title_left:
				finish();
				break;
			case R.id.send:
				// The button is disabled at once so quick repeated taps cannot start several
				// requests. An invalid phone re-enables it immediately; otherwise it is re-enabled
				// after 2000 ms whatever the reply.
				v.setEnabled(false);
				final String hasphone = this.hasphone;
				if (!BaseUtil.isPhoneMobile(mappContext, hasphone)) {
					v.setEnabled(true);
					return;
				}
				send.postDelayed(new Runnable() {
					@Override
					public void run() {
						send.setEnabled(true);
					}
				}, 2000);
				// Passes "1" as the SMS type parameter of the request.
				getCode2(hasphone, "1");
				break;

			default:
				break;
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. Only the phone and push
		// extras are read again; the bind fields and the displayed number keep their earlier
		// values.
		setIntent(intent);

		hasphone = getIntent().getStringExtra("hasphone");
		frompush = getIntent().getBooleanExtra("frompush", false);
		pushType = getIntent().getStringExtra("pushType");
		pushId = getIntent().getStringExtra("pushId");
		pushTitle = getIntent().getStringExtra("pushTitle");
		pushUrl = getIntent().getStringExtra("pushUrl");
	}

	@Override
	public void setListener() {
		tipsPhone.setText(hasphone);
		codeInput.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {

			@Override
			public void onTextChange(View view, String content) {

			}

			@Override
			public void onComplete(View view, String content) {
				// A completed code is ignored entirely when the phone fails the mobile check.
				if (BaseUtil.isPhoneMobile(mappContext, hasphone)) {
					if (hasNetWork()) {

						if (isBindPhone)
						{
							// Name and icon come from the ShareSDK platform named by the stored
							// lastlogintype. Any exception here is swallowed so the registration
							// request is still sent.
							try {
								Platform plat = ShareSDK.getPlatform(PrefsUtil.getString2(mContext, "lastlogintype"));
								String name = plat.getDb().getUserName();

								//设置第三方的信息
								String icon = plat.getDb().getUserIcon();
								setUserInfo(name, icon);
							} catch (Exception e) {
							}
							login(hasphone, content, LoginType.WECHATREG ,unionid ,thirdAccessToken ,openid);
						} else {

							login(hasphone, content, LoginType.SMS, null, null, null);
						}

					} else {
						// Without a network the typed code is discarded and a failure message is
						// shown.
						codeInput.setEmpty();
						ToastUtil.showShortResource(mappContext, R.string.failed_get_init);
					}

				}
			}
		});

		codeInput.post(new Runnable() {
			@Override
			public void run() {
				codeInput.requestFocus();
			}
		});
	}

	/**
	 * Builds the SMS request from mobile and type plus the fixed flags dx_get and
	 * dx_encrypt_login, and posts it to the login service path user/sms. onBefore and onAfter show
	 * and close a progress dialog around the call.
	 */
	public void getCode2(String phone2, final String type) {
		HashMap<String, String> params2 = new HashMap<String, String>();
		params2.put("mobile", phone2);
		params2.put("type", type);
		params2.put("dx_get", "1");

		String url = addLoginService("user/sms");
		params2.put("dx_encrypt_login", "1");
		getDataFromServer(url, params2, new RequestCallback() {
			@Override
			public void onFailure(HttpTask task, ApiResponse response) {
				// the automatic first request stays silent on failure
				if (!isFirstStart) {
					ToastUtil.showShortMessage(mContext, response.getMsg());
				}
				// Cleared after any response, so a request fails silently only while isFirstStart is set.
				isFirstStart = false;
			}

			@Override
			public Object parse(JSONObject object) throws ParseException2 {
				return new BaseResult(object);
			}

			@Override
			public void onSuccess(HttpTask task, ApiResponse response) {
				// Focus is cleared first and then requested again after 200 ms, so the keyboard is
				// reopened on the first field.
				codeInput.clearFocus();
				codeInput.postDelayed(() -> focusCodeInputWithKeyboard(), 200);
				// Stores the hasphone field, not the phone2 argument; every call shown here passes
				// that same field.
				PrefsUtil.putString2(mappContext, "temp_input_phone", hasphone);
				showCode();
				ToastUtil.showShortMessage(mContext, "验证码已发送");
				codeInput.setEmpty();
				isFirstStart = false;
			}

			private void focusCodeInputWithKeyboard() {
				codeInput.requestFocus();
				KeyBoardUtil.openKeyboard(mContext, (EditText) codeInput.getChildAt(0));
			}

			@Override
			public void onBefore() {
				showProgressDialog(R.string.coding);
			}

			@Override
			public void onAfter() {
				cancelProgressDialog();
			}
		});
	}

	/**
	 * Any running countdown is stopped before being replaced, so two timers never drive the same
	 * second, send, timeunit and again views.
	 */
	public void showCode() {
		if (null != countDownTime) {
			countDownTime.stop();
		}
		countDownTime = new CountDownTime(second, send, timeunit, again);
		countDownTime.startTime();
	}
}
