package com.brirobex.ceolesson.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.channel.reader.helper.ChannelUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.MobileInfo;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.upgrade.UpGrade;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.OnekeyLoginUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.util.UmPushSkipUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import app.util2.AppInfo;
import app.util2.DeviceUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import app.core.exception.ParseException2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */

public class LoginActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
	/**
	 * Temporary token returned by BindPhoneActivity; thirdRegister sends it as temp_token.
	 */
	private String temptoken;
	/**
	 * Token from a successful one-key login, sent by getMobileToken as accessToken.
	 */
	private String token;
	private EditText loginname;
	private View delbtn;
	private TextView onekeyLogin;

	private View phonelogin;
	private View wechatlogin;

	private View agreement;
	private View protocol;
	private User user;

	/**
	 * Id of the last task that logged in successfully.
	 */
	private int last_taskId;

	/**
	 * Set to Wechat.NAME by clickRunnable and cleared to "" by loginBtnClick; thirdRegister and
	 * doWhenAuthComplete branch on it.
	 */
	private String currentPlatformName = "";//当前平台（第三方）名称
	private String thirdPartyId = "";//第三方Id
	private String wx_unionid = "";//如果是微信登录的，即是微信的unionid，否则为空
	private String thirdAccessToken = "";//第三方 Access Token
	private String nickname = "";//第三方用户名
	private String icronUrl = "";
	private String mobileNumber = "";//绑定手机页面返回的手机号
	/**
	 * Sent as exist_uid on registration; stays "0" unless BindPhoneActivity returns a non-empty
	 * exist_uid.
	 */
	private String existUid = "0";

	/**
	 * Message codes posted to thirdPartyLoginHandler by the ShareSDK callbacks below.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Also compared against HttpTask ids in callBeforeDataBack and callAfterDataBack, where it
	 * shares the value 5 with the ordinary login task.
	 */
	private static final int LOAD_USER_ICON = 5;
	/**
	 * Push routing data read from the launching intent and refreshed in onNewIntent; after login
	 * it is passed to UmPushSkipUtil when frompush is true.
	 */
	private boolean frompush = false;
	private String pushType = "";
	private String pushId = "";
	private String pushTitle = "";
	private String pushUrl = "";
	private boolean phoneloginClick = false;
	/**
	 * Set once the user clears the field with delbtn; after that, showNameInput no longer refills
	 * the field from saved names.
	 */
	private boolean isDel = false;
	/**
	 * True while a WeChat authorization is in flight; reset on cancel, error, a missing platform,
	 * and on server success or failure.
	 */
	private boolean wechatClick = false;

	/**
	 * initOneBtnLogin reads onekeyLogin and may click it, so it runs last, after the push extras
	 * and the handler are ready.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		setoutanimation(2);

		checkupgrade();
		// Lets the one-key helper prepare before the user taps the one-key button.
		OnekeyLoginUtil.getInstance().preLogin();

		thirdPartyLoginHandler = new Handler(this);
		frompush = getIntent().getBooleanExtra("frompush", false);
		pushType = getIntent().getStringExtra("pushType");
		pushId = getIntent().getStringExtra("pushId");
		pushTitle = getIntent().getStringExtra("pushTitle");
		pushUrl = getIntent().getStringExtra("pushUrl");
		BaseUtil.onEvent(mContext, "login_page");
		BaseUtil.onEventForNewer(mContext, "login_page_new");
		initOneBtnLogin();
	}

	/**
	 * Uses the server init info to decide on an upgrade prompt. A forced update offers an install
	 * when the downloaded APK for that version is on disk, and otherwise a download. An optional
	 * update does the same with its own path key, and shows the download prompt only while the
	 * static UpGrade.isCheckUpGrade is true.
	 */
	private void checkupgrade() {
		SysInitInfo info = getSysInitInfo();

		if (info == null) {
			return;
		}
		String version = info.getSys_last_version();
		// Fallback used when the package lookup throws, so the comparison below still gets a
		// version string.
		String localver = "1.0";
		try {
			localver = AppInfo.getVersionName(mappContext);
		} catch (PackageManager.NameNotFoundException e) {
		}
		boolean hasnewversion = BaseUtil.isNeedUpDate(localver, version);

		if (!hasnewversion) {
			return;
		}
		//是否是强制更新
		if ("1".equals(info.getSys_must_update()) && hasnewversion) {
			UpGrade grade = new UpGrade(this);
			// "loadversion" records which version was last downloaded. If it matches but the file
			// is gone, the value is reset to "1.0.0" so the stale record no longer matches, and
			// the code falls through to the download prompt.
			if (version.equals(PrefsUtil.getString2(mappContext, "loadversion"))) {
				String dir = PrefsUtil.getString2(mappContext, "saveappdir");
				String fileName = PrefsUtil.getString2(mappContext, "saveappname");
				File f = new File(dir, fileName);
				if (f.exists()) {
					grade.alertmust_2(info.getupdate_log(), info.getpackage_filesize());
					return;
				} else {
					PrefsUtil.putString2(mappContext, "loadversion", "1.0.0");
				}
			}

			grade.alertmust(info.getupdate_log(), info.getpackage_filesize(), info.getandroid_update_url());
		} else if (hasnewversion) {
			UpGrade grade = new UpGrade(this);
			// The optional branch looks up the downloaded file under loadnewversionpath, not under
			// the dir/name pair used by the forced branch.
			if (version.equals(PrefsUtil.getString2(mappContext, "loadversion"))) {
				String file = PrefsUtil.getString2(mappContext, "loadnewversionpath");
				File f = new File(file);
				if (f.exists()) {
					grade.alert3(installisener, cancellisener, getSysInitInfo().getupdate_log(), info.getpackage_filesize(),
							info.getandroid_update_url());
					return;
				} else {
					PrefsUtil.putString2(mappContext, "loadversion", "1.0.0");
				}
			}
			// Cleared right after the prompt, so later visits in the same process skip the
			// optional-update dialog.
			if (UpGrade.isCheckUpGrade) {
				grade.alert2(cancellisener, info.getupdate_log(), info.getpackage_filesize(), info.getandroid_update_url(),
						version);
				UpGrade.isCheckUpGrade = false;
			}
		}
	}

	/**
	 * 配置登录页面相关UI
	 */
	private void configLoginTokenPort() {
		// Registers the custom switch-account and loading views before the UI config is applied.
		showCustomView(true);
		// Passed to setScreenOrientation; API level 26 alone gets a different value.
		int format = 7;
		if (Build.VERSION.SDK_INT == 26) {
			format = 3;
		}
		// Negative pixel shift added to every vertical offset below. For example, if dip2px
		// returns 60 for 20dp, the logo offset becomes 119 - 60 = 59 and the login button offset
		// becomes 347 - 60 = 287.
		int formatMode = BaseUtil.dip2px(mContext, 20) * -1;
		Resources res = getResources();
		// Builds an android.resource URI from the package, type and entry name of the
		// login_phone_bg drawable.
		Uri imageUri = Uri.parse(
				"android.resource://" + res.getResourcePackageName(R.drawable.login_phone_bg) + "/" + res.getResourceTypeName(
						R.drawable.login_phone_bg) + "/" + res.getResourceEntryName(R.drawable.login_phone_bg));

		// The carrier code is mapped to a display name by getSIMStr for the slogan; an unknown
		// carrier gives an empty prefix. The privacy checkbox starts unchecked, so the user must
		// tick it first.
		mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder().setAppPrivacyOne("\n《隐私政策》",
				"https://web.appsite.example/docs/protocol.html")
				.setAppPrivacyTwo("《用户协议》", "https://web.appsite.example/docs/service.html")
				.setAppPrivacyColor(getResources().getColor(R.color.grayAA), Color.parseColor("#7D7E7D"))
				.setPrivacyBefore("同意").setPrivacyMargin(55).setPrivacyOffsetY_B(25).setPrivacyState(false)
				.setCheckboxHidden(false).setLogBtnText("本机号码一键登录").setLogBtnTextColor(getResources().getColor(R.color.white))
				.setLogBtnTextSize(17).setLogBtnMarginLeftAndRight(40).setLogBtnHeight(47)
				.setLogBtnOffsetY(formatMode + 347).setLogBtnBackgroundPath("login_phone_bg").setSwitchAccHidden(true)
				.setSwitchAccText("切换账号").setSwitchAccTextColor(Color.parseColor("#D9A55E")).setSwitchAccTextSize(14)
				.setSwitchOffsetY_B(99).setLogoImgPath("ic_launcher").setLogoOffsetY(formatMode + 119).setLogoHeight(65)
				.setLogoWidth(65).setSloganText(getSIMStr(mAlicomAuthHelper.getCurrentCarrierName()) + "认证")
				.setSloganTextColor(getResources().getColor(R.color.grayAA)).setSloganTextSize(14).setSloganOffsetY(formatMode + 247)
				.setNumberColor(getResources().getColor(R.color.gray33)).setNumberSize(28).setNumFieldOffsetY(formatMode + 272)
				.setNavText("").setNavColor(getResources().getColor(R.color.white)).setNavReturnImgPath("ic_back")
				.setWebNavColor(getResources().getColor(R.color.white)).setWebNavTextColor(getResources().getColor(R.color.white))
				.setStatusBarColor(Color.WHITE).setStatusBarHidden(false).setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE).setLightColor(true)
				.setAuthPageActIn("bottom_in_interpolator", "none").setAuthPageActOut("none", "bottom_out").setVendorPrivacyPrefix("《")
				.setVendorPrivacySuffix("》").setScreenOrientation(format).create());
	}

	/**
	 * 单独免密登录
	 */
	private void triggerOneKeyLogin() {
		//主动触发一键登录点击事件
		onekeyLogin.performClick();
	}

	/**
	 * Only request code 2, the BindPhoneActivity launch in callBackForServerFailed, is handled;
	 * any other result or a non-OK result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 2:
				// Stays visible until callAfterDataBack dismisses it when the registration request
				// finishes.
				showProgressDialog(R.string.Logining);
				//重新获取手机号
				mobileNumber = data.getStringExtra("phonenumber");
				temptoken = data.getStringExtra("temp_token");
				// Keeps the previous existUid (initially "0") when the bind screen returns none.
				if (!isNull(data.getStringExtra("exist_uid"))) {
					existUid = data.getStringExtra("exist_uid");
				}
				// Registration runs only when the bind screen returned a phone number.
				if (!isNull(mobileNumber)) {
					//再请求登录
					downloadImage();
				}
				break;
		}
	}

	//微信登录
	private Runnable clickRunnable = new Runnable() {
		// Posted with a 200 ms delay after removing any pending copy, so several taps within that
		// window start only one authorization.
		@Override
		public void run() {
			showProgressDialog("请稍候");
			wechatClick = true;
			currentPlatformName = Wechat.NAME;
			Platform plat = ShareSDK.getPlatform(currentPlatformName);
			authorize(plat);
			BaseUtil.onEvent(mContext, "login_wechat");
		}
	};

	/**
	 * 请求授权
	 */
	private void authorize(Platform plat) {
		// A missing platform ends the attempt and clears the in-flight flag.
		if (plat == null) {
			wechatClick = false;
			log_w("mlp wechatClick false  plat null");
			return;
		}
		// A still-valid cached authorization skips the ShareSDK UI and logs in straight away with
		// the stored user id and token; WeChat also reads its unionid and profile.
		if (plat.isAuthValid()) {
			log_w("mlp plat.isAuthValid()");
			thirdPartyId = plat.getDb().getUserId();
			thirdAccessToken = plat.getDb().getToken();
			if (plat.getName().equals(QQ.NAME)) {
				login(null, "", BaseActivity.LoginType.QQLOGIN, null, thirdAccessToken, thirdPartyId);
			} else if (plat.getName().equals(Wechat.NAME)) {
				wx_unionid = plat.getDb().get("unionid");
				nickname = plat.getDb().getUserName();
				icronUrl = plat.getDb().getUserIcon();
				setUserInfo(nickname, icronUrl);
				login(null, "", BaseActivity.LoginType.WECHATLOGIN, wx_unionid, thirdAccessToken, thirdPartyId);
			}
			return;
		}
		// Otherwise this activity becomes the listener and showUser starts authorization; the
		// result arrives in onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * Thin wrapper around gotoNext.
	 */
	@SuppressWarnings("unused") private void checkGoto() {
		gotoNext();
	}

	/**
	 * 第三方登陆结果处理
	 */
	private Handler thirdPartyLoginHandler;

	/**
	 * Reads identity and profile from the platform database rather than from the userset carried
	 * in the message, then logs in as QQ or WeChat. Any other platform name logs in nothing.
	 */
	private void doWhenAuthComplete() {
		log_w("mlp doWhenAuthComplete");
		Platform plat = ShareSDK.getPlatform(currentPlatformName);
		thirdPartyId = plat.getDb().getUserId();
		nickname = plat.getDb().getUserName();
		icronUrl = plat.getDb().getUserIcon();
		thirdAccessToken = plat.getDb().getToken();
		if (currentPlatformName.equals(QQ.NAME)) {
			login(null, "", BaseActivity.LoginType.QQLOGIN, null, thirdAccessToken, thirdPartyId);
		} else if (currentPlatformName.equals(Wechat.NAME)) {
			wx_unionid = plat.getDb().get("unionid");
			setUserInfo(nickname, icronUrl);
			login(null, "", BaseActivity.LoginType.WECHATLOGIN, wx_unionid, thirdAccessToken, thirdPartyId);
		}
	}

	/**
	 * 使用第三方头像注册
	 */
	private void downloadImage() {
		// Downloads nothing. It fills a missing nickname or icon (and id and unionid with them)
		// from the platform database, then registers with the icon URL. An empty icon or "/0"
		// counts as no avatar and sends "".
		if (isNull(nickname) || isNull(icronUrl)) {
			Platform plat = ShareSDK.getPlatform(currentPlatformName);
			thirdPartyId = plat.getDb().getUserId();
			wx_unionid = plat.getDb().get("unionid");
			nickname = plat.getDb().getUserName();
			icronUrl = plat.getDb().getUserIcon();
		}
		if (isNull(icronUrl) || icronUrl.equals("/0")) {
			thirdRegister("");
			return;
		}
		thirdRegister(icronUrl);
	}

	/**
	 * Maps the carrier codes CMCC, CTCC and CUCC to Chinese carrier names; any other code returns
	 * "".
	 */
	private String getSIMStr(String str) {
		String s = "";
		switch (str) {
			case "CMCC":
				s = "中国移动";
				break;
			case "CTCC":
				s = "中国电信";
				break;
			case "CUCC":
				s = "中国联通";
				break;
		}
		return s;
	}

	/**
	 * 第三方注册
	 */
	private void thirdRegister(String filename) {
		// Picks the endpoint and task id from the platform: QQ uses 277, WeChat uses 278 and adds
		// unionid, and any other value keeps id 5 and posts to user/login/pwd. The reply is parsed
		// into MResult<User>, which callBackForServerSucess casts and reads.
		HashMap<String, String> map = new HashMap<>();
		String url = "";
		int methodId = 5;
		if (currentPlatformName.equals(QQ.NAME)) {
			methodId = 277;
			map.put("openid", thirdPartyId);
			url = addSysWebService("webservice.php?m=Webservice&c=Public&a=reg_qq");
		} else if (currentPlatformName.equals(Wechat.NAME)) {
			methodId = 278;
			map.put("openid", thirdPartyId);
			map.put("unionid", wx_unionid);
			url = addSysWebService("webservice.php?m=Webservice&c=Public&a=reg_weixin");
		} else {
			url = addSysWebService("user/login/pwd");
		}
		map.put("avatar_large", filename);
		map.put("nickname", nickname);
		map.put("temp_token", temptoken);
		map.put("device_type", "2");
		map.put("device_sn", DeviceUtil.getDeviceSn(mContext));
		map.put("mobile_type", Build.MODEL);
		map.put("channel_name", ChannelUtil.getChannel(mappContext, "360市场"));
		map.put("exist_uid", existUid);
		// The same version string is sent under both keys v and version.
		map.put("v", getVersionString());
		map.put("version", getVersionString());
		getDataFromServer(new HttpTask(methodId, url, map) {
			@Override public Object parse(JSONObject object) throws ParseException2 {
				return new MResult<User>(object) {
					@Override public User parse(JSONObject object) throws ParseException2 {
						return new User(object);
					}
				};
			}
		});
	}

	/**
	 * Only action 8 is forwarded to the handler; cancels of other actions are dropped.
	 */
	@Override public void onCancel(Platform plat, int action) {
		log_w("mlp onCancel");
		if (action == 8) {
			thirdPartyLoginHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override public void onComplete(Platform plat, int action, HashMap<String, Object> userset) {
		log_w("mlp onComplete");
		if (action == 8) {
			// msg.obj carries the platform name and user map, but handleMessage does not read it
			// for this case.
			Message msg = thirdPartyLoginHandler.obtainMessage();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { plat.getName(), userset };
			thirdPartyLoginHandler.sendMessage(msg);
		}
	}

	@Override public void onError(Platform plat, int action, Throwable t) {
		log_w("mlp onError");
		if (action == 8) {
			// The throwable is the payload so handleMessage can tell a missing client by its class
			// name. The stack trace is printed for every action.
			Message msg = new Message();
			msg.what = MSG_AUTH_ERROR;
			msg.obj = t;
			thirdPartyLoginHandler.sendMessage(msg);
		}
		t.printStackTrace();
	}

	/**
	 * Returns false, so the Handler's own handleMessage also runs after this callback. Error and
	 * cancel both clear wechatClick and dismiss the progress dialog; a missing WeChat or QQ client
	 * also shows a toast.
	 */
	@Override public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_AUTH_COMPLETE:
				doWhenAuthComplete();
				break;
			case MSG_AUTH_ERROR: {
				if (msg.obj != null) {
					String exp = msg.obj.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(exp)) {
						ToastUtil.showShortMessage(mContext, "您未安装微信");
					} else if ("QQClientNotExistException".equals(exp)) {
						ToastUtil.showShortMessage(mContext, "您未安装QQ");
					}
				}
				wechatClick = false;
				cancelProgressDialog();
				break;
			}
			case MSG_AUTH_CANCEL:
				wechatClick = false;
				cancelProgressDialog();
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Opens the APK named by saveappdir/saveappname with the package-archive MIME type. NEW_TASK
	 * is added because the intent is started from mContext.
	 */
	private DialogInterface.OnClickListener installisener = new DialogInterface.OnClickListener() {
		@Override public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			//进行安装
			String dir = PrefsUtil.getString2(mappContext, "saveappdir");
			String name = PrefsUtil.getString2(mappContext, "saveappname");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(dir, name)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	};

	private DialogInterface.OnClickListener cancellisener = new DialogInterface.OnClickListener() {
		@Override public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * 跳转到首页
	 */
	private void gotoNext() {
		// Closes this screen, then lets UmPushSkipUtil open the push target on top of the first
		// page.
		Intent intent = new Intent(mContext, FirstPageActivity.class);
		startActivity(intent);
		finish();
		if (frompush) {
			UmPushSkipUtil.fromPushToDetails(this, pushType, pushId, pushTitle, pushUrl);
		}
	}

	/**
	 * Ids 5, 360 and 362 need no extra state; 275–278 also save the third-party identity for later
	 * sessions; any other id returns before touching preferences.
	 */
	@Override public void callBackForServerSucess(HttpTask task, BaseResult result) {
		switch (task.getId()) {
			case 5://登陆普通用户
			case 360:
			case 362:
				break;
			case 275:
			case 276:
			case 277:
			case 278:
				//第三方登陆或注册
				wechatClick = false;
				PrefsUtil.putString2(mContext, "lastlogintype", currentPlatformName);
				PrefsUtil.putString2(mContext, "openid", thirdPartyId);
				PrefsUtil.putString2(mContext, "wx_unionid", wx_unionid);
				PrefsUtil.putString2(mContext, "third_accessToken", thirdAccessToken);
				break;
			default:
				return;
		}
		// Assumes the task parsed into MResult<User> with at least one object, as thirdRegister's
		// parser produces.
		MResult<User> mresult = (MResult<User>) result;
		user = mresult.getObjects().get(0);
		// Every id except 5 counts as a third-party login, including 360 and 362.
		PrefsUtil.putBoolean2(mContext, "isthirdtypelogin", task.getId() != 5 ? true : false);
		// 360 and 362 are both stored as 360; other ids are stored as they are.
		if (task.getId() == 360 || task.getId() == 362) {
			PrefsUtil.putInt2(mContext, "dinglogintype", 360);
		} else {
			PrefsUtil.putInt2(mContext, "dinglogintype", task.getId());
		}
		String uid = user.getId();
		String username = user.getUsername();
		String nickname = user.getNickname();
		String userjob = user.getUserjob();
		String userheader = user.getAvatar();
		String teamId = user.getTeamid();
		String rand_password = user.getRand_password();
		PrefsUtil.putString2(mContext, "automaticlogin", "on");
		PrefsUtil.putString2(mContext, "userId", uid);
		PrefsUtil.putString2(mContext, "username", username);
		PrefsUtil.putString2(mContext, "nickName", nickname);
		PrefsUtil.putString2(mContext, "userJob", userjob);
		PrefsUtil.putString2(mContext, "userAvatar", userheader);
		PrefsUtil.putString2(mContext, "teamId", teamId);
		PrefsUtil.putString2(mContext, "temppwd", rand_password);
		PrefsUtil.putString2(mContext, "edit_username", username);
		last_taskId = task.getId();

		String user_device_sn = user.getDevice_sn();
		String now_device_sn = DeviceUtil.getDeviceSn(mContext);
		// A device serial that differs from the one on the account sets a per-user flag; for uid
		// "42" the key is bchanged_device_pb_42.
		if (!now_device_sn.equals(user_device_sn)) {
			String key = "bchanged_device_pb_" + uid;
			PrefsUtil.putBoolean2(mContext, key, true);
		}

		//save user_secret
		String sec = user.getUser_secret();
		PrefsUtil.putString2(mContext, "user_secret", sec);
		// Only task 5 reads the typed username from the request params; an empty or missing value
		// leaves last_edit_username unchanged.
		if (5 == task.getId()) {
			//记录登录时输入的用户名
			String username_e = (String) task.getParams().get("username");
			if (!isNull(username_e)) {
				PrefsUtil.putString2(mContext, "last_edit_username", username_e);
			}
		}

		finish();
		Intent intent = new Intent(mContext, FirstPageActivity.class);
		// Tasks 276 and 278 open the first page with entry "2".
		if (task.getId() == 278 || task.getId() == 276) {
			intent.putExtra("entry", "2");
		}
		// Clears the back stack, so Back on the first page does not return to login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		rightInLeftOut();
		if (frompush) {
			UmPushSkipUtil.fromPushToDetails(this, pushType, pushId, pushTitle, pushUrl);
		}
	}

	/**
	 * Both branches dismiss the progress dialog.
	 */
	@Override public void callAfterDataBack(HttpTask task) {
		if (task.getId() != LOAD_USER_ICON) {
			cancelProgressDialog();
		} else {
			cancelProgressDialog();
		}
	}

	@Override public void callBackForServerData(HttpTask task, String result) {

	}

	/**
	 * On 275/276 the third-party account needs a phone number, so the bind screen opens with
	 * request code 2 and onActivityResult continues the registration.
	 */
	@Override public void callBackForServerFailed(HttpTask task, BaseResult result) {
		switch (task.getId()) {
			case 5://登陆普通用户
				ToastUtil.showShortMessage(mContext, result.getMsg());
				break;
			case 275://第三方登陆
			case 276://第三方登陆
				//让用户绑定手机号
				wechatClick = false;
				PrefsUtil.putString2(mContext, "lastlogintype", currentPlatformName);
				Intent intent = new Intent(this, BindPhoneActivity.class);
				intent.putExtra("type", "bind");
				intent.putExtra("openid", thirdPartyId);
				intent.putExtra("unionid", wx_unionid);
				intent.putExtra("thirdAccessToken", thirdAccessToken);
				intent.putExtra("lastlogintype", currentPlatformName);
				startActivityForResult(intent, 2);
				rightInLeftOut();
				break;
			// With no break, 360 closes the one-key page and then also falls into the default
			// toast of the server message.
			case 360:
				showLoginErrorMsg();
			default:
				if (result.getError_code() == 401) {
					ToastUtil.showShortMessage(mContext, result.getMsg());
				} else {
					ToastUtil.showShortMessage(mContext, result.getMsg());
				}
				break;
		}
	}

	@Override public void callBackForGetDataFailed(int rescode, HttpTask task) {
		super.callBackForGetDataFailed(rescode, task);
	}

	/**
	 * Because LOAD_USER_ICON is 5, task 5, the ordinary login, shows the Logining text; every
	 * other task shows a generic wait text.
	 */
	@Override public void callBeforeDataBack(HttpTask task) {
		if (task.getId() != LOAD_USER_ICON) {
			showProgressDialog("请稍后");
		} else {
			showProgressDialog(R.string.Logining);
		}
	}

	/**
	 * 复制单个文件
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			File oldFile = new File(oldPath);
			// A missing source file copies nothing and throws nothing.
			if (oldFile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream outStream = new FileOutputStream(newPath);
				// Copies in 1444-byte chunks and prints the running total. When each read fills
				// the buffer, a 3000-byte file prints 1444, 2888 and 3000.
				byte[] buffer = new byte[1444];
				int bytesum = 0;
				int byteread;
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					outStream.write(buffer, 0, byteread);
				}
				inStream.close();
				outStream.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	@Override public void findView() {
		phonelogin = findViewById(R.id.phoneloginbtn);
		wechatlogin = findViewById(R.id.login_wechat_btn);
		agreement = findViewById(R.id.agreement);
		protocol = findViewById(R.id.protocol);
		loginname = (EditText) findViewById(R.id.username);
		delbtn = (ImageButton) findViewById(R.id.delbtn);
		onekeyLogin = (TextView) findViewById(R.id.onekey_login);
	}

	@Override public void getExras() {
	}

	@Override public void setListener() {
		// Runs before watcher1 is attached below, so prefilling the field does not pass through
		// the watcher, and showNameInput sets the phone button's enabled state itself.
		showNameInput();
		phonelogin.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Both login buttons read the agreement checkbox on each click and refuse to
				// proceed while it is unchecked.
				CheckBox agreeCheck = (CheckBox) findViewById(R.id.agreeCheck);
				if (agreeCheck.isChecked()) {
					loginBtnClick(v);
				} else {
					Toast.makeText(mappContext, "请勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
				}
			}
		});
		wechatlogin.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				CheckBox agreeCheck = (CheckBox) findViewById(R.id.agreeCheck);
				if (agreeCheck.isChecked()) {
					thirdPartyLoginHandler.removeCallbacks(clickRunnable);
					thirdPartyLoginHandler.postDelayed(clickRunnable, 200);
				} else {
					Toast.makeText(mappContext, "请勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
				}
			}
		});
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showAgreementdialog();
			}
		});
		protocol.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showProtocoldialog();
			}
		});
		loginname.addTextChangedListener(watcher1);
		// The clear button shows only while the field has focus and text; losing focus also hides
		// the soft keyboard.
		loginname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String username = loginname.getText().toString();
					if (isNull(username)) {
						delbtn.setVisibility(View.GONE);
					} else {
						delbtn.setVisibility(View.VISIBLE);
					}
				} else {
					delbtn.setVisibility(View.GONE);
					mInputMethodManager.hideSoftInputFromWindow(loginname.getWindowToken(), 0);
				}
			}
		});
		delbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Marks that the user cleared the field on purpose, so saved names are not
				// restored into it.
				isDel = true;
				loginname.setText("");
			}
		});

		// Taps anywhere on lay1 drop the keyboard.
		onekeyLogin.setOnClickListener(v -> startOneKeyLogin(v));
		findViewById(R.id.lay1).setOnClickListener(v -> hideSoftInput(v));
	}

	/**
	 * Blocks repeat taps for 2 seconds, while the one-key helper opens its login page for this
	 * activity.
	 */
	private void startOneKeyLogin(View v) {
		v.setClickable(false);
		v.postDelayed(() -> enableOneKeyLogin(), 2000);
		OnekeyLoginUtil.getInstance().loginPhone(LoginActivity.this);
	}

	private void hideSoftInput(View v) {
		// Acts only while the input method is bound to the name field.
		if (mInputMethodManager.isActive(loginname)) {
			loginname.clearFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			mInputMethodManager.hideSoftInputFromWindow(loginname.getWindowToken(), 0);
			mInputMethodManager.hideSoftInputFromInputMethod(loginname.getWindowToken(), 0);
		}
	}

	/**
	 * Checks run in order: mobile format, the locally saved cancelled number, network, then
	 * BaseUtil.isPhoneMobile. Only after all pass is an SMS code (type "1") requested.
	 */
	private void loginBtnClick(View v) {
		String username = loginname.getText().toString().trim();
		if (!UIUtils.isMobile(username)) {
			ToastUtil.showShortResource(mappContext, R.string.error_code_101);
			return;
		}
		String cancellation_number = PrefsUtil.getString2(mappContext, "cancellation_number");
		if (TextUtils.equals(username, cancellation_number)) {
			ToastUtil.showShortMessage(mappContext, "该账号已注销，有如疑问请联系客服人员12300000000");
			return;
		}
		if (!hasNetWork()) {
			ToastUtil.showShortResource(mappContext, R.string.failed_get_init);
			return;
		}
		currentPlatformName = "";
		phoneloginClick = true;
		// The button is disabled during the request and re-enabled either at once when
		// isPhoneMobile fails or 2 seconds later through phonelogin.
		v.setClickable(false);
		boolean b = BaseUtil.isPhoneMobile(mappContext, username);
		if (!b) {
			v.setClickable(true);
			return;
		}
		phonelogin.postDelayed(new Runnable() {
			@Override public void run() {
				phonelogin.setClickable(true);
			}
		}, 2000);
		PrefsUtil.putString2(mappContext, "temp_input_phone", loginname.getText().toString().trim());
		getCode2(username, "1");
	}

	private View loadingView;

	/**
	 * Enables the phone button only at exactly 11 characters, so 10 or 12 characters both leave it
	 * disabled; the clear button follows whether the field is empty.
	 */
	private TextWatcher watcher1 = new TextWatcher() {
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			int len = s.length();
			if (len == 0) {
				delbtn.setVisibility(View.GONE);
			} else {
				delbtn.setVisibility(View.VISIBLE);
			}
			if (len == 11) {
				phonelogin.setEnabled(true);
			} else {
				phonelogin.setEnabled(false);
			}
		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Shared by both web dialogs; opening one overwrites the other's references, and onDestroy
	 * clears them.
	 */
	private AlertDialog dlg;
	private FrameLayout container;

	/**
	 * Sizes the dialog to a share of the screen; on a 1080x2340 screen w = (int)(1080 * 0.869) =
	 * 938 and h = (int)(2340 * 0.82) = 1918. The content is set after show() so the custom layout
	 * fills the dialog window. The WebView is created and added to the container 300 ms later and
	 * loads the page that the one-key screen labels as the user agreement.
	 */
	private AlertDialog showAgreementdialog() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = (int) (dm.widthPixels * 0.869f);
		int h = (int) (dm.heightPixels * 0.82f);
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(getLayoutInflater().inflate(R.layout.dialog_web, null), new ViewGroup.LayoutParams(w, h));
		TextView tv = (TextView) window.findViewById(R.id.ok);
		container = (FrameLayout) window.findViewById(R.id.container);
		container.postDelayed(new Runnable() {
			@Override public void run() {
				WebView wv = new WebView(mContext);
				container.addView(wv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				wv.loadUrl("https://web.appsite.example/docs/service.html");
			}
		}, 300);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dlg.dismiss();
			}
		});
		return dlg;
	}

	/**
	 * Same layout and sizing as the agreement dialog, but loads the page the one-key screen labels
	 * as the privacy policy.
	 */
	private AlertDialog showProtocoldialog() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = (int) (dm.widthPixels * 0.869f);
		int h = (int) (dm.heightPixels * 0.82f);
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(getLayoutInflater().inflate(R.layout.dialog_web, null), new ViewGroup.LayoutParams(w, h));
		TextView tv = (TextView) window.findViewById(R.id.ok);
		container = (FrameLayout) window.findViewById(R.id.container);
		container.postDelayed(new Runnable() {
			@Override public void run() {
				WebView wv = new WebView(mContext);
				container.addView(wv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				wv.loadUrl("https://web.appsite.example/docs/protocol.html");
			}
		}, 300);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dlg.dismiss();
			}
		});
		return dlg;
	}

	/**
	 * 请求验证码
	 */
	public void getCode2(String tel, String type) {
		// Requests an SMS code from user/sms, showing progress while it runs. On success it saves
		// the typed number as temp_input_user and opens the code-entry screen; on failure it shows
		// the server message.
		HashMap<String, String> map = new HashMap<>();
		map.put("mobile", tel);
		map.put("type", type);
		map.put("dx_get", "1");
		String url = addLoginService("user/sms");
		map.put("dx_encrypt_login", "1");
		getDataFromServer(url, map, new RequestCallback() {
			@Override public void onAfter() {
				cancelProgressDialog();
			}

			@Override public void onBefore() {
				showProgressDialog(R.string.coding);
			}

			@Override public void onFailure(HttpTask task, ApiResponse response) {
				ToastUtil.showShortMessage(mContext, response.getMsg());
			}

			@Override public void onSuccess(HttpTask task, ApiResponse response) {
				PrefsUtil.putString2(mappContext, "temp_input_user", loginname.getText().toString().trim());
				gotoPhoneCodeLoginPage();
			}

			@Override public Object parse(JSONObject jsonObject) throws ParseException2 {
				return new BaseResult(jsonObject);
			}
		});
	}

	/**
	 * Exchanges the one-key token for a mobile number and code, then logs in with them as an SMS
	 * login. Empty data does nothing. Failure hides the loading view and closes the one-key page.
	 */
	public void getMobileToken() {
		HashMap<String, String> map = new HashMap<>();
		map.put("accessToken", token);
		String url = "https://api.appsite.example:8084/other/api/getAlibaMobile";
		getDataFromServer(url, map, new RequestCallback() {
			@Override public void onAfter() {

			}

			@Override public void onBefore() {

			}

			@Override public void onFailure(HttpTask task, ApiResponse response) {
				showLoginErrorMsg();
			}

			@Override public void onSuccess(HttpTask task, ApiResponse response) {
				NewResult<MobileInfo> result = (NewResult<MobileInfo>) response;
				MobileInfo info = result.getData();
				if (info != null) {
					login(info.getMobile(), info.getCode(), BaseActivity.LoginType.SMS, null, null, null);
				}
			}

			@Override public Object parse(JSONObject jsonObject) throws ParseException2 {
				return new NewResult<MobileInfo>(jsonObject, MobileInfo.class);
			}
		});
	}

	/**
	 * Hands the typed number and the push fields to LoginPhoneCodeActivity, passing frompush as
	 * true whatever this screen received. It also closes the one-key page in case it is open.
	 */
	private void gotoPhoneCodeLoginPage() {
		String username = loginname.getText().toString();
		if (!TextUtils.isEmpty(username)) {
			PrefsUtil.putString2(mContext, "edit_username", username);
		}
		Intent step = new Intent(mContext, LoginPhoneCodeActivity.class);
		step.putExtra("hasphone", loginname.getText().toString().trim());
		step.putExtra("frompush", true);
		step.putExtra("pushType", pushType);
		step.putExtra("pushId", pushId);
		step.putExtra("pushTitle", pushTitle);
		step.putExtra("pushUrl", pushUrl);
		startActivity(step);
		mAlicomAuthHelper.quitLoginPage();
		rightInLeftOut();
	}

	/**
	 * Focus is posted so it runs after layout. The one-key button's visibility is rechecked
	 * against the auth environment on every resume.
	 */
	@Override public void onResume() {
		super.onResume();
		loginname.post(() -> focusLoginName());
		if (OnekeyLoginUtil.getInstance().getmAlicomAuthHelper().checkEnvAvailable()) {
			onekeyLogin.setVisibility(View.VISIBLE);
		} else {
			onekeyLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * Places the cursor after the last character.
	 */
	private void focusLoginName() {
		loginname.requestFocus();
		String username = loginname.getText().toString();
		int len = username.length();
		loginname.setSelection(len);
	}

	/**
	 * Prefill order: keep any existing text; otherwise use edit_username, then username, then
	 * temp_input_user, each only when non-empty and the user has not cleared the field.
	 */
	private void showNameInput() {
		if (!TextUtils.isEmpty(loginname.getText().toString())) {
			// Setting the same text again puts the cursor at its end. The early return skips the
			// enable check below, so the button keeps its current state.
			loginname.setText(loginname.getText().toString());
			loginname.setSelection(loginname.getText().toString().length());
			return;
		} else {
			String sccesslast_edit = PrefsUtil.getString2(mContext, "edit_username");
			if (!isNull(sccesslast_edit) && !isDel) {
				loginname.setText(sccesslast_edit);
				loginname.setSelection(sccesslast_edit.length());
			} else {
				String lastsccesslogin = PrefsUtil.getString2(mContext, "username");
				if (!isNull(lastsccesslogin) && !isDel) {
					loginname.setText(lastsccesslogin);
					loginname.setSelection(lastsccesslogin.length());
				} else {
					String temp_input_user = PrefsUtil.getString2(mContext, "temp_input_user");
					if (!isNull(temp_input_user) && !isDel) {
						loginname.setText(temp_input_user);
						loginname.setSelection(temp_input_user.length());
					}
				}
			}
		}

		// Unlike watcher1, which needs exactly 11 characters, a prefilled name of 11 or more
		// characters enables the button here.
		if (loginname.getText().length() >= 11) {
			phonelogin.setEnabled(true);
		} else {
			phonelogin.setEnabled(false);
		}
	}

	@Override public boolean onKeyBack() {
		return false;
	}

	@Override public boolean onKeyMenu() {
		return false;
	}

	/**
	 * A changpwdfinish intent sends the user to the first page with a fade. In every case the push
	 * fields are refreshed from the new intent.
	 */
	@Override public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		String type = mIntent.getStringExtra("type");
		if (type != null && type.equals("changpwdfinish")) {
			Intent intent1 = new Intent(mContext, FirstPageActivity.class);
			startActivity(intent1);
			finish();
			overridePendingTransition(R.anim.alpah_in_2, R.anim.alpha_out_2);
		}
		frompush = getIntent().getBooleanExtra("frompush", false);
		pushType = getIntent().getStringExtra("pushType");
		pushId = getIntent().getStringExtra("pushId");
		pushTitle = getIntent().getStringExtra("pushTitle");
		pushUrl = getIntent().getStringExtra("pushUrl");
	}

	@Override public void onPause() {
		super.onPause();
	}

	/**
	 * Detaches this activity from both ShareSDK platforms so a late auth callback does not reach a
	 * destroyed screen.
	 */
	@Override public void onDestroy() {
		ShareSDK.getPlatform(QQ.NAME).setPlatformActionListener(null);
		ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(null);
		dlg = null;
		container = null;
		super.onDestroy();
	}

	/**
	 * Builds the token listener and hands it to OnekeyLoginUtil before taking its auth helper and
	 * check flag; both listener callbacks switch to the UI thread. When the flag is set, the
	 * one-key button is shown and clicked once layout is done, which starts one-key login
	 * automatically.
	 */
	private void initOneBtnLogin() {
		mTokenListener = new TokenResultListener() {
			@Override public void onTokenFailed(final String ret) {
				Log.e("xxxxxx", "onTokenFailed:" + ret);
				runOnUiThread(new Runnable() {

					@Override public void run() {
						cancelProgressDialog();
						mAlicomAuthHelper.hideLoginLoading();
						TokenRet tokenRet = null;
						try {
							// An unparseable reply leaves tokenRet null, so the one-key button
							// stays as it is.
							tokenRet = JSON.parseObject(ret, TokenRet.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A code starting with "6000" hides the one-key button so the user picks
						// another login route.
						if (tokenRet != null && tokenRet.getCode().startsWith("6000")) {
							//切换到其他登录方式
							onekeyLogin.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override public void onTokenSuccess(final String ret) {
				runOnUiThread(new Runnable() {
					@Override public void run() {
						Log.e("xxxxxx", "onTokenSuccess");
						cancelProgressDialog();
						TokenRet tokenRet = null;
						try {
							tokenRet = JSON.parseObject(ret, TokenRet.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Any parsed reply other than code "600001" is treated as carrying a token
						// and starts the server exchange.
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

		//流程页面点击事件监听
		mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
			@Override public void onClick(String code, Context context, String jsonObj) {
				Log.e("xxxxxx", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj));
				switch (code) {
					// 700000 is the back button of the one-key page; 700002 carries the privacy
					// checkbox state, and the loading view shows only when it is checked.
					// Malformed JSON is printed and ignored.
					case "700000":
						//返回按钮
						phoneloginClick = false;
						break;
					case "700002":
						try {
							JSONObject jsonObject = new JSONObject(jsonObj);
							boolean isChecked = jsonObject.getBoolean("isChecked");
							if (isChecked) {//隐私条款状态选中
								OnekeyLoginUtil.getInstance().showLoading();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
		if (checkRet) {
			onekeyLogin.setVisibility(View.VISIBLE);
			onekeyLogin.post(() -> triggerOneKeyLogin());
		}
	}

	/**
	 * Re-arms the one-key button 2 seconds after startOneKeyLogin disabled it.
	 */
	private void enableOneKeyLogin() {
		onekeyLogin.setClickable(true);
	}

	/**
	 * Taken from OnekeyLoginUtil in initOneBtnLogin; it must be set before configLoginTokenPort,
	 * showCustomView, gotoPhoneCodeLoginPage or showLoginErrorMsg run.
	 */
	private PhoneNumberAuthHelper mAlicomAuthHelper;
	private TokenResultListener mTokenListener;
	private boolean checkRet;

	/**
	 * Removes earlier registrations before adding new ones, so repeated calls do not stack
	 * duplicate views. The switch-account text closes the one-key page, and the loading view is
	 * registered hidden until showLoading.
	 */
	private void showCustomView(boolean needLoading) {
		initDynamicView();
		mAlicomAuthHelper.removeAuthRegisterXmlConfig();
		mAlicomAuthHelper.removeAuthRegisterViewConfig();
		mAlicomAuthHelper.addAuthRegistViewConfig("switch_acc_tv",
				new AuthRegisterViewConfig.Builder().setView(switchTV).setRootViewId(0)
						.setCustomInterface(new CustomInterface() {
							@Override public void onClick(Context context) {
								mAlicomAuthHelper.quitLoginPage();
							}
						}).build());
		if (needLoading) {
			initLoadingView();
			mAlicomAuthHelper.addAuthRegistViewConfig("loading_img",
					new AuthRegisterViewConfig.Builder().setView(loadingView).setRootViewId(0)
							.build());
			loadingView.setVisibility(View.GONE);
		}
	}

	private TextView switchTV;

	/**
	 * Builds a new text view on each call, 30dp high, centered at the bottom with a 99dp bottom
	 * margin that matches the switch offset in the auth UI config.
	 */
	private void initDynamicView() {
		//添加切换账号View
		switchTV = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, BaseUtil.dip2px(mContext, 30));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.setMargins(0, 0, 0, BaseUtil.dip2px(mContext, 99));
		switchTV.setText("切换账号");
		switchTV.setTextColor(0xffD9A55E);
		switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		switchTV.setGravity(Gravity.BOTTOM);
		switchTV.setLayoutParams(lp);
	}

	/**
	 * Inflates the dialog layout and centers it; showCustomView hides it right after registering
	 * it.
	 */
	private void initLoadingView() {
		//添加loading
		loadingView = LayoutInflater.from(mContext).inflate(R.layout.dialog, null);
		RelativeLayout.LayoutParams lpLoading = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpLoading.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadingView.setLayoutParams(lpLoading);
		loadingView.bringToFront();
	}

	/**
	 * Used when the token exchange fails and on server failure 360: it hides the loading view and
	 * leaves the one-key page.
	 */
	private void showLoginErrorMsg() {
		OnekeyLoginUtil.getInstance().hideLoading();
		mAlicomAuthHelper.quitLoginPage();
	}

}
