package com.brirobex.ceolesson;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.brirobex.ceolesson.activity.StartActivity;
import com.brirobex.ceolesson.db.SysInitInfoDBClient;
import com.brirobex.ceolesson.entity.ExtraApiUrl;
import com.brirobex.ceolesson.entity.SchoolCourseInfo;
import com.brirobex.ceolesson.entity.StudyGetScoreBean;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.Token;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.rongIM.RongCloudEvent;
import com.brirobex.ceolesson.umenghelper.MyPreferences;
import com.brirobex.ceolesson.umenghelper.PushHelper;
import com.brirobex.ceolesson.upgrade.DownloadServices;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.SendUserDataToServer;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.http.RequestManager;
import app.util2.AppInfo;
import app.util2.DeviceUtil;
import app.util2.PrefsUtil;
import framework.core.TokenManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import k.auth.Config;
import k.auth.OAuthManager;
import k.auth.OAuthToken;
import xtom.frame.XtomApplication;

/**
 * The real application, named by SophixStubApplication. It keeps the logged-in user (memory and
 * preferences) and the init info (memory and LitePal), fetches session and OAuth tokens for the
 * pages that queue requests behind them, sends the app-level reports, and starts the SDKs once the
 * privacy agreement is accepted.
 */
public class CEOLessonApplication extends XtomApplication {

	/** Base of the login service; an entry of SysInitInfo.api_url replaces base + path. */
	private static final String LOGIN_SERVICE = "http://api.example:8084/";
	/** Chat screens show the service-hours tips until one of them closes them. */
	public static boolean showChatKefuTips = true;
	private static CEOLessonApplication instance;
	private User user;
	private SysInitInfo sysInitInfo;
	private boolean sdkStarted;

	public CEOLessonApplication() {
		instance = this;
	}

	public static CEOLessonApplication getInstance() {
		return instance;
	}

	public static Context getmAppContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LitePal.initialize(this);
		DingHandlerThread.init(this);
		// A debug build keeps the default handler, so a crash shows its stack instead of ending
		// the process after the toast.
		if (!Config.isDebug) {
			AppCrashHandler.getInstance().init(this);
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		if (getPackageName().equals(getCurProcessName(this))) {
			PushHelper.preInit(this);
			new SendUserDataToServer().execute();
			if (MyPreferences.getInstance(this).hasAgreePrivacyAgreement()) {
				initAllSDK();
			}
		}
	}

	/**
	 * Starts the SDKs that may only run after the privacy agreement (StartActivity calls this on
	 * acceptance, onCreate on later starts). Runs once per process.
	 */
	public void initAllSDK() {
		if (sdkStarted) {
			return;
		}
		sdkStarted = true;
		MobSDK.submitPolicyGrantResult(true, null);
		RongIM.init(this, MConstant.RONG_APP_KEY);
		RongCloudEvent.init(this);
		WXAPIFactory.createWXAPI(this, MConstant.WX_APP_ID, true).registerApp(MConstant.WX_APP_ID);
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean b) {
			}

			@Override
			public void onCoreInitFinished() {
			}
		});
	}

	public static String getCurProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		if (manager != null && manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if (process.pid == pid) {
					return process.processName;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- user and init info

	/**
	 * The user survives a restart of the process: it is kept as JSON in the preferences, and its
	 * id is "now_user_id", which RequestManager passes to HttpUtil as the cache-key prefix.
	 */
	public void setUser(User user) {
		this.user = user;
		PrefsUtil.putString2(this, "login_user", user == null ? null : new Gson().toJson(user));
		PrefsUtil.putString2(this, "now_user_id", user == null ? null : user.getId());
	}

	public User getUser_2() {
		if (user == null) {
			String json = PrefsUtil.getString2(this, "login_user");
			if (json != null) {
				user = new Gson().fromJson(json, User.class);
			}
		}
		return user;
	}

	public User getCurrentUser() {
		return getUser_2();
	}

	public void setSysInitInfo(SysInitInfo info) {
		sysInitInfo = info;
		try {
			SysInitInfoDBClient.get(this).insertOrUpdate(info);
		} catch (RuntimeException e) {
			// kept in memory; the stored copy stays the previous one
			e.printStackTrace();
		}
	}

	public SysInitInfo getSysInitInfo() {
		if (sysInitInfo == null) {
			sysInitInfo = SysInitInfoDBClient.get(this).select();
		}
		return sysInitInfo;
	}

	/**
	 * Fetches other/api/init again and stores the new info (the first page refreshes it so).
	 */
	public void getSysInit() {
		HashMap<String, String> params = new HashMap<>();
		params.put("appfrom", "CEO");
		params.put("device_sn", BaseUtil.getIMEI(this));
		params.put("user_device_sn", DeviceUtil.getDeviceId(this));
		request(1, addSysWebService("other/api/init"), params, new Call() {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new NewResult<SysInitInfo>(json, SysInitInfo.class);
			}

			@Override
			public void onSuccess(HttpTask task, ApiResponse response) {
				SysInitInfo info = ((NewResult<SysInitInfo>) response).getData();
				if (info != null) {
					setSysInitInfo(info);
				}
			}
		});
	}

	// ---------------------------------------------------------------- URLs

	/**
	 * Same rule as BaseFragment.addSysWebService: absolute URLs stay, system_service.php goes to
	 * the init's sys_web_service, anything else to the web host.
	 */
	public String addSysWebService(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (url.startsWith("system_service.php?")) {
			SysInitInfo info = getSysInitInfo();
			if (info == null) {
				return "https://api.example:1000/web/webservice/5.0.8/" + url;
			}
			return (info.getSys_web_service() == null ? "http://web.example:8084/" : info.getSys_web_service()) + url;
		}
		return "http://web.example:8084/" + url;
	}

	/**
	 * URL of a login-service path: the matching entry of the init's api_url when there is one,
	 * else the login service base + path.
	 */
	public String addLoginService(String path) {
		SysInitInfo info = getSysInitInfo();
		ExtraApiUrl api = info == null ? null : info.getApi_url();
		String url = null;
		if (api != null) {
			switch (path) {
				case "user/login": url = api.getLogin(); break;
				case "user/token/refresh": url = api.getToken_refresh(); break;
				case "user/oauth/token": url = api.getAuth_token(); break;
				case "user/mobile/bind": url = api.getUser_mobile_bind(); break;
				case "user/info": url = api.getUser_info(); break;
				case "user/sms": url = api.getUser_sms(); break;
				case "user/im/single": url = api.getUser_im_single(); break;
				default: break;
			}
		}
		return url == null || url.isEmpty() ? LOGIN_SERVICE + path : url;
	}

	// ---------------------------------------------------------------- tokens

	/**
	 * Asks for a new session token (task 166). On success the user's token is replaced and the
	 * pages waiting in TokenManager resend their queued requests; either way the wait ends.
	 */
	public void getMyToken() {
		final TokenManager manager = TokenManager.getInstance();
		final User current = getUser_2();
		if (current == null) {
			manager.setWaitTokenFlag(false);
			manager.setRequesting(false);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", current.getId());
		params.put("rand_password", PrefsUtil.getString2(this, "temppwd"));
		params.put("user_secret", current.getUser_secret());
		request(166, addLoginService("user/token/refresh"), params, new Call() {
			private boolean got;

			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new MResult<Token>(json) {
					@Override
					public Token parse(JSONObject item) throws ParseException2 {
						return new Token(item);
					}
				};
			}

			@Override
			public void onSuccess(HttpTask task, ApiResponse response) {
				Token token = ((MResult<Token>) response).getObjects().get(0);
				current.setToken(token.getToken());
				setUser(current);
				got = true;
			}

			@Override
			public void onAfter() {
				manager.setWaitTokenFlag(false);
				manager.setRequesting(false);
				if (got) {
					manager.notifyTokenListeners(null);
				}
			}
		});
	}

	/**
	 * Asks for an OAuth token (refresh: with the stored refresh token when there is one). The
	 * manager is "enabled" while the request runs; listeners hear of a valid new token.
	 */
	public void getOAuthToken(boolean refresh) {
		final OAuthManager manager = OAuthManager.getInstance();
		manager.setEnabled(true);
		final User current = getUser_2();
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", current == null ? "" : current.getId());
		params.put("token", current == null ? "" : current.getToken());
		String refreshToken = manager.getRefreshToken(this);
		if (refresh && refreshToken != null && !refreshToken.isEmpty()) {
			params.put("refresh_token", refreshToken);
		}
		request(167, addLoginService("user/oauth/token"), params, new Call() {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				OAuthToken token = new OAuthToken(json);
				if (token.getAccessToken() != null) {
					token.setUid(params.get("uid"));
					manager.saveToken(CEOLessonApplication.this, token);
				}
				return null;
			}

			@Override
			public void onAfter() {
				manager.setEnabled(false);
				if (manager.getTokenStatus(CEOLessonApplication.this) == 2) {
					manager.notifyListeners(null);
				}
			}
		});
	}

	// ---------------------------------------------------------------- reports and actions

	/** Counts a tap on a push message (type "2" = clicked, as for popups and ads). */
	public void clickPushEvent(String upushId, String type) {
		report("other/api/countPush", "id", upushId, "keytype", type);
	}

	/** Tells the server a course was played to its end. */
	public void finishCourseLearn(String cid) {
		report("other/api/finishCourseLearn", "cid", cid);
	}

	/** Asks for the points earned by listening to a course; the player hears them by EventBus. */
	public void studyGetScore(String cid) {
		request(0, addSysWebService("other/api/studyGetScore"), params("cid", cid), new Call() {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new NewResult<String>(json, String.class);
			}

			@Override
			public void onSuccess(HttpTask task, ApiResponse response) {
				EventBus.getDefault().post(new StudyGetScoreBean(((NewResult<String>) response).getData()));
			}
		});
	}

	/**
	 * Fetches a course for the audio player (its next course when the current one ended) and
	 * hands it to the player's course-detail callback, which plays it or skips to its next one.
	 */
	public void getCourseDetail(String cid) {
		if (cid == null || cid.isEmpty() || "0".equals(cid)) {
			return;
		}
		HashMap<String, String> params = params("cid", cid);
		params.put("v", getVersionString());
		request(528, addSysWebService("system_service.php?action=ac_course_detail"), params, new Call() {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new MResult<SchoolCourseInfo>(json) {
					@Override
					public SchoolCourseInfo parse(JSONObject item) throws ParseException2 {
						return new SchoolCourseInfo(item);
					}
				};
			}

			@Override
			public void onSuccess(HttpTask task, ApiResponse response) {
				MResult<SchoolCourseInfo> result = (MResult<SchoolCourseInfo>) response;
				if (result.getObjects().isEmpty()) {
					return;
				}
				try {
					// The player keeps its handler private; this application is what feeds it.
					Field field = SchoolPlayUtil.class.getDeclaredField("callback");
					field.setAccessible(true);
					((SchoolPlayUtil.OnCourseDetailCallback) field.get(SchoolPlayUtil.getInstance(CEOLessonApplication.this)))
							.detailBack(result);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Reports a WeChat subscribe-message consent (openid, template, scene). */
	public void sendWxMsg(String openId, String templateId, String scene) {
		report("other/api/sendWxMsg", "openid", openId, "template_id", templateId, "scene", scene);
	}

	/** Uploads a crash report (AppCrashHandler, release builds). */
	public void upload_logErr(String error) {
		report("other/api/uploadLogErr", "err_msg", error, "mobile_type", Build.MODEL);
	}

	public static void startPrivateChat(Context context, String targetId, String title, String from) {
		RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
	}

	public void logout_RongIm() {
		RongIMClient.getInstance().logout();
	}

	/** Sets the launcher badge (the Huawei launcher provider; others ignore it). */
	public void setAppCount(int count) {
		try {
			Bundle extra = new Bundle();
			extra.putString("package", getPackageName());
			extra.putString("class", StartActivity.class.getName());
			extra.putInt("badgenumber", count);
			getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
		} catch (Exception e) {
			// launcher without badge provider
		}
	}

	/** Stops a running APK download before a new one starts. */
	public void stopdownloadapk() {
		stopService(new Intent(this, DownloadServices.class));
	}

	// ---------------------------------------------------------------- requests

	private String getVersionString() {
		try {
			return AppInfo.getVersionName(this);
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0.0";
		}
	}

	/** Params "k1, v1, k2, v2..." plus appfrom and the session token. */
	private HashMap<String, String> params(String... pairs) {
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		params.put("appfrom", "CEO");
		User current = getUser_2();
		params.put("token", current == null ? "" : current.getToken());
		return params;
	}

	/** A request whose answer is not used. */
	private void report(String path, String... pairs) {
		request(0, addSysWebService(path), params(pairs), new Call() {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new BaseResult(json);
			}
		});
	}

	/**
	 * Sends a request from the application (no page): version and device_type are added as the
	 * pages do; status 1 goes to onSuccess, other statuses to onFailure.
	 */
	private void request(int id, String url, HashMap<String, String> params, Call call) {
		params.put("version", getVersionString());
		params.put("device_type", "2");
		RequestManager manager = new RequestManager(this);
		manager.setCallback(new RequestManager.RequestCallback() {
			@Override
			public void onExecuteSuccess(RequestManager m, HttpTask task, Object data) {
				if (data instanceof ApiResponse) {
					ApiResponse response = (ApiResponse) data;
					if (response.getStatus() == 1) {
						task.getCallBack().onSuccess(task, response);
					} else {
						task.getCallBack().onFailure(task, response);
					}
				}
			}

			@Override
			public void onExecuteFailed(RequestManager m, HttpTask task, int errorCode) {
				task.getCallBack().onNetFailure(task);
			}

			@Override
			public void onPostExecute(RequestManager m, HttpTask task) {
				task.getCallBack().onAfter();
			}

			@Override
			public void onPreExecute(RequestManager m, HttpTask task) {
				task.getCallBack().onBefore();
			}

			@Override
			public void onPostFromCache(RequestManager m, HttpTask task) {
			}
		});
		manager.execute(new HttpTask(id, url, params, call));
	}

	/** RequestCallback with empty hooks: an application request fills in what it uses. */
	private abstract static class Call extends RequestCallback {
		@Override
		public void onBefore() {
		}

		@Override
		public void onAfter() {
		}

		@Override
		public void onFailure(HttpTask task, ApiResponse response) {
		}

		@Override
		public void onSuccess(HttpTask task, ApiResponse response) {
		}
	}
}
