package com.brirobex.ceolesson;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirobex.ceolesson.dialog.DxProgressDialog;
import com.brirobex.ceolesson.dialog.DxTextDialog;
import com.brirobex.ceolesson.entity.DdNetCache;
import com.brirobex.ceolesson.entity.ExtraApiUrl;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.photopicker.activity.ShowPicAnimationActivity;
import com.brirobex.photopicker.entity.ImageInfos;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.core.exception.ParseException2;
import app.filemanager.OssStorage;
import app.http.HttpTask;
import app.http.HttpUtil;
import app.http.RequestCallback;
import app.util2.AppInfo;
import app.util2.DeviceUtil;
import app.util2.MiuiUtil;
import app.util2.PrefsUtil;
import framework.core.TokenListener;
import framework.core.TokenManager;
import k.auth.OAuthManager;
import k.auth.OAuthTokenListener;
import xtom.frame.XtomCompatActivity;

/**
 * Base of the app's screens; the activity twin of BaseFragment. Requests that fail on an expired
 * session or OAuth token are queued, the token is refreshed once (through the application) and
 * the queue is resent. Adds the status-bar handling of BaseCompatActivity, the login requests,
 * dialogs, image and OSS helpers, and reads of the HTTP layer's response cache.
 */
public abstract class BaseActivity extends XtomCompatActivity implements TokenListener, OAuthTokenListener {

	/** How a login() is made; each kind has its task id (see login). */
	public enum LoginType {
		AUTO, SMS, QQLOGIN, WECHATLOGIN, WECHATREG
	}

	/** Corner of the rounded pictures the screens load with Glide. */
	public RoundedCorners roundedCorners;
	/** Set by the splash screen: no location lookup there. */
	public boolean donotgetloc;
	private final ArrayList<HttpTask> failedTasks = new ArrayList<>();
	private final ArrayList<HttpTask> failedAuthTasks = new ArrayList<>();
	private DisplayImageOptions options;
	private DxProgressDialog progressDialog;
	private DxTextDialog textDialog;
	private String thirdNickname, thirdAvatar;
	private int outAnimation;
	private boolean onForeground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
		roundedCorners = new RoundedCorners((int) (MConstant.ROUNDPX * getResources().getDisplayMetrics().density + 0.5f));
		// As in BaseFragment: no VM policy, so file:// URIs may be handed to other apps.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
		setStatusBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		onForeground = true;
		MobclickAgent.onPageStart(TAG);
		// the playing audio's floating window goes over this screen once the screen's window is up
		getWindow().getDecorView().post(this::addFloatPlayView);
	}

	@Override
	public void onPause() {
		super.onPause();
		onForeground = false;
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		TokenManager.getInstance().removeListener(this);
		OAuthManager.getInstance().removeListener(this);
		cancelProgressDialog();
		cancelTextDialog();
		super.onDestroy();
	}

	@Override
	public CEOLessonApplication getApplicationContext() {
		Context app = super.getApplicationContext();
		return app instanceof CEOLessonApplication ? (CEOLessonApplication) app : CEOLessonApplication.getInstance();
	}

	public boolean getisonforground() {
		return onForeground;
	}

	// ---------------------------------------------------------------- requests and tokens

	@Override
	public void addTokenManager() {
		TokenManager.getInstance().addListener(this);
		OAuthManager.getInstance().addListener(this);
	}

	public void getDataFromServer(String url, HashMap<String, String> params, RequestCallback callBack) {
		getDataFromServer(new HttpTask(url, params, callBack));
	}

	public void getDataFromServer(String url, HashMap<String, String> params, String tag, RequestCallback callBack) {
		getDataFromServer(new HttpTask(url, params, tag, callBack));
	}

	public void getDataFromServer(int id, String url, HashMap<String, String> params, RequestCallback callBack) {
		getDataFromServer(new HttpTask(id, url, params, callBack));
	}

	/**
	 * Adds version and device_type when missing; a request carrying a token waits in the queue
	 * while a token refresh is pending (and the network is up).
	 */
	@Override
	public void getDataFromServer(HttpTask task) {
		HashMap<String, String> params = task.getParams();
		if (params != null) {
			if (!params.containsKey("version")) {
				params.put("version", getVersionString());
			}
			if (!params.containsKey("device_type")) {
				params.put("device_type", "2");
			}
			if (params.containsKey("token")) {
				TokenManager manager = TokenManager.getInstance();
				manager.checkWaitTimeout();
				if (manager.isWaitingToken() && hasNetWork()) {
					tokenExpired(task);
					return;
				}
			}
		}
		super.getDataFromServer(task);
	}

	/**
	 * Sends with the stored OAuth token ("a" when there is none); without a valid token the task
	 * is queued and a refresh asked for.
	 */
	public void getDataFromServer_OAuth(HttpTask task) {
		if (task.getParams() != null) {
			OAuthManager manager = OAuthManager.getInstance();
			String token = manager.getAccessToken(this);
			task.getParams().put("access_token", isNull(token) ? "a" : token);
			if (manager.getTokenStatus(this) != 2) {
				accessTokenExpired(task);
				return;
			}
		}
		super.getDataFromServer(task);
	}

	private void tokenExpired(HttpTask task) {
		failedTasks.add(task);
		String appToken = getToken();
		if (appToken != null && !appToken.equals(task.getParams().get("token"))) {
			// already refreshed since this task was built
			onGetToken();
			return;
		}
		TokenManager manager = TokenManager.getInstance();
		manager.setWaitTokenFlag(true);
		if (!manager.isRequesting()) {
			manager.setRequesting(true);
			getApplicationContext().getMyToken();
		}
	}

	private void accessTokenExpired(HttpTask task) {
		failedAuthTasks.add(task);
		OAuthManager manager = OAuthManager.getInstance();
		String appToken = manager.getAccessToken(this);
		if (!isNull(appToken) && !appToken.equals(task.getParams().get("access_token"))) {
			onGetOAuthToken();
			return;
		}
		manager.updateLastRefresh(true);
		if (!manager.isEnabled()) {
			getApplicationContext().getOAuthToken(true);
		}
	}

	@Override
	public void onGetToken() {
		resend(failedTasks, "token", getToken());
	}

	@Override
	public void onGetOAuthToken() {
		resend(failedAuthTasks, "access_token", OAuthManager.getInstance().getAccessToken(this));
	}

	/** Resends queued tasks with the new value; past the wait check, so none is queued again. */
	private void resend(ArrayList<HttpTask> tasks, String key, String value) {
		ArrayList<HttpTask> queued = new ArrayList<>(tasks);
		tasks.clear();
		for (HttpTask task : queued) {
			if (task.getParams().get(key) != null) {
				task.getParams().put(key, value);
			}
			super.getDataFromServer(task);
		}
	}

	/**
	 * Status 1: login results (task ids of login()) store their user, and for the automatic login
	 * (5) the queued requests go out again instead of the page callback; then
	 * callBackForServerSucess. Status 0: error code 200/1401 is an expired token, anything else
	 * callBackForServerFailed. A String result goes to callBackForServerData.
	 */
	@Override
	public void callBackForGetDataSuccess(HttpTask task, Object data) {
		if (!(data instanceof BaseResult)) {
			if (data instanceof String) {
				callBackForServerData(task, (String) data);
			}
			return;
		}
		BaseResult result = (BaseResult) data;
		int id = task.getId();
		if (result.getStatus() == 1) {
			if ((id == 5 || id == 360 || id == 362 || (id >= 275 && id <= 278)) && result instanceof MResult
					&& !((MResult<?>) result).getObjects().isEmpty()
					&& ((MResult<?>) result).getObjects().get(0) instanceof User) {
				getApplicationContext().setUser((User) ((MResult<?>) result).getObjects().get(0));
				if (id == 5) {
					onLoginsuc();
					if (!failedTasks.isEmpty()) {
						onGetToken();
						return;
					}
				}
			}
			callBackForServerSucess(task, result);
		} else if (result.getStatus() == 0) {
			if (result.getError_code() == 200) {
				tokenExpired(task);
			} else if (result.getError_code() == 1401) {
				accessTokenExpired(task);
			} else {
				callBackForServerFailed(task, result);
			}
		}
	}

	@Override
	public void callBackForGetDataFailed(int status, int taskId) {
		cancelProgressDialog();
		super.callBackForGetDataFailed(status, taskId);
	}

	public void callBackForServerSucess(HttpTask task, BaseResult result) {
	}

	public void callBackForServerFailed(HttpTask task, BaseResult result) {
	}

	public void callBackForServerData(HttpTask task, String json) {
	}

	@Override
	public void callBeforeDataBack(HttpTask task) {
	}

	@Override
	public void callAfterDataBack(HttpTask task) {
	}

	public void onLoginsuc() {
	}

	/** Re-fetches the screen's data (the no-data view's retry). */
	public void refreshData() {
	}

	public String addSysWebService(String url) {
		return getApplicationContext().addSysWebService(url);
	}

	public String addLoginService(String path) {
		return getApplicationContext().addLoginService(path);
	}

	// ---------------------------------------------------------------- login and user

	/**
	 * Sends a login to the login service's user/login (an automatic login may have its own URL in
	 * api_url.login_auto). Task ids: AUTO 5 (uid + rand_password), SMS 360 (mobile + code),
	 * QQLOGIN 275 and WECHATLOGIN 276 (openid, unionid, third_token), WECHATREG 278 (mobile + code
	 * + the WeChat account, with the name and picture of setUserInfo). The answer is an MResult of
	 * User; on success the user is stored (callBackForGetDataSuccess) and the screen goes on.
	 */
	public void login(String mobile, String codeOrPwd, LoginType type, String unionid, String thirdAccessToken,
					  String thirdPartyId) {
		HashMap<String, String> params = new HashMap<>();
		int id;
		switch (type) {
			case AUTO:
				id = 5;
				params.put("uid", mobile);
				params.put("rand_password", codeOrPwd);
				break;
			case QQLOGIN:
				id = 275;
				params.put("type", "qq");
				break;
			case WECHATLOGIN:
				id = 276;
				params.put("type", "wechat");
				break;
			case WECHATREG:
				id = 278;
				params.put("type", "wechat");
				params.put("mobile", mobile);
				params.put("code", codeOrPwd);
				break;
			default:
				id = 360;
				params.put("mobile", mobile);
				params.put("code", codeOrPwd);
				break;
		}
		if (thirdPartyId != null) {
			params.put("openid", thirdPartyId);
			params.put("unionid", unionid == null ? "" : unionid);
			params.put("third_token", thirdAccessToken == null ? "" : thirdAccessToken);
			if (thirdNickname != null) {
				params.put("nickname", thirdNickname);
				params.put("avatar", thirdAvatar == null ? "" : thirdAvatar);
			}
		}
		params.put("appfrom", "CEO");
		params.put("device_sn", DeviceUtil.getDeviceSn(this));
		params.put("mobile_type", Build.MODEL);
		String url = addLoginService("user/login");
		SysInitInfo info = getSysInitInfo();
		ExtraApiUrl api = info == null ? null : info.getApi_url();
		if (type == LoginType.AUTO && api != null && !isNull(api.getLogin_auto())) {
			url = api.getLogin_auto();
		}
		getDataFromServer(new HttpTask(id, url, params) {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new MResult<User>(json) {
					@Override
					public User parse(JSONObject item) throws ParseException2 {
						return new User(item);
					}
				};
			}
		});
	}

	/** Name and picture of the third-party account, sent with the next third-party login. */
	public void setUserInfo(String nickname, String avatar) {
		thirdNickname = nickname;
		thirdAvatar = avatar;
	}

	public String getToken() {
		User user = getUser_2();
		return user == null ? null : user.getToken();
	}

	public User getUser_2() {
		return getApplicationContext().getUser_2();
	}

	public User getCurrentUser() {
		return getUser_2();
	}

	public User getLoginUser() {
		return getUser_2();
	}

	public User getUserInfo() {
		return getUser_2();
	}

	public SysInitInfo getSysInitInfo() {
		return getApplicationContext().getSysInitInfo();
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		getApplicationContext().setSysInitInfo(sysInitInfo);
	}

	public String getVersionString() {
		try {
			return AppInfo.getVersionName(this);
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0.0";
		}
	}

	// ---------------------------------------------------------------- response cache

	/** The payload ("data") of the cached answer to this request, or null. */
	public <T> T getDataFromNetCacheDB(Class<T> cls, String url, HashMap<String, String> params) {
		NewResult<T> result = getNetResultFromCacheDB(cls, url, params, false);
		return result == null ? null : result.getData();
	}

	/**
	 * The cached answer to this request as a NewResult, or null: the row HttpUtil.doPost stored
	 * in DdNetCache under the same key. The flag is kept for the callers; it changes nothing.
	 */
	public <T> NewResult<T> getNetResultFromCacheDB(Class<T> cls, String url, HashMap<String, String> params, boolean flag) {
		try {
			DdNetCache cache = LitePal.where("web_path = ?", netCacheKey(url, params)).findFirst(DdNetCache.class);
			return cache == null ? null : new NewResult<T>(new JSONObject(cache.getResult()), cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * HttpUtil.doPost's cache key: [user id] + url + "&" + the sorted, escaped params without
	 * access_token, token, timestamp, sign, nonce, mustsave, then without version and device_type.
	 */
	private String netCacheKey(String url, HashMap<String, String> params) {
		String text = null;
		if (!params.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
				String value = entry.getValue();
				if (!entry.getKey().contains("access_token")) {
					builder.append(entry.getKey()).append('=').append(value == null ? "" : value.replace("%", "%25")
							.replace("+", "%2b").replace("&", "%26").replace(";", "%3b")).append('&');
				}
			}
			text = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
			if (text.length() > 1) {
				for (String key : new String[]{"token", "timestamp", "sign", "nonce", "mustsave"}) {
					if (text.contains(key + "=")) {
						text = HttpUtil.removeQueryParam(text, key);
					}
				}
			}
			if (!text.isEmpty() && !text.startsWith("&")) {
				text = "&" + text;
			}
		}
		boolean noUser = url.endsWith("other/api/init") || url.endsWith("user/login/pwd") || url.endsWith("user/login");
		String key = (noUser ? "" : PrefsUtil.getString2(this, "now_user_id")) + url + text;
		for (String name : new String[]{"version", "device_type"}) {
			if (key.contains(name + "=")) {
				key = HttpUtil.removeQueryParam(key, name);
			}
		}
		return key;
	}

	// ---------------------------------------------------------------- dialogs

	public void showProgressDialog(String title, boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new DxProgressDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setText(title == null ? "" : title);
		progressDialog.show();
	}

	public void showProgressDialog(String title) {
		showProgressDialog(title, false);
	}

	public void showProgressDialog(int title) {
		showProgressDialog(getString(title));
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/** A notice with a close button; def is the preference that records it as read. */
	public void showTextDialog(String title, String def) {
		if (isFinishing()) {
			return;
		}
		cancelTextDialog();
		textDialog = new DxTextDialog(this);
		textDialog.setText(title, def);
	}

	public void showTextDialog(int title) {
		if (isFinishing()) {
			return;
		}
		cancelTextDialog();
		textDialog = new DxTextDialog(this);
		textDialog.setText(title);
	}

	public void cancelTextDialog() {
		if (textDialog != null) {
			textDialog.cancel();
			textDialog = null;
		}
	}

	public void showSubmittingDialog() {
		showProgressDialog(getString(R.string.submitting));
	}

	public void cancelSubmittingDialog() {
		cancelProgressDialog();
	}

	public void showSubmitFailedDialog() {
		showTextDialog(R.string.submit_failed);
	}

	/** Shows or hides the screen's no-data view; tapping it hides it and calls refreshData. */
	public void setNoData(boolean show) {
		View noData = findViewById(R.id.no_data_view);
		if (noData == null) {
			return;
		}
		noData.setVisibility(show ? View.VISIBLE : View.GONE);
		noData.setOnClickListener(v -> {
			setNoData(false);
			refreshData();
		});
	}

	public View getRootView() {
		return getWindow().getDecorView();
	}

	// ---------------------------------------------------------------- images and files

	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options, null);
	}

	/** A round picture; stored names ("avatar...") are turned into their OSS URL first. */
	public void loadImageOval(String url, int loading, ImageView imageView) {
		DisplayImageOptions oval = new DisplayImageOptions.Builder().showImageOnLoading(loading)
				.showImageForEmptyUri(loading).showImageOnFail(loading).displayer(new OvalBitmapDisplayer())
				.cacheInMemory(false).cacheOnDisk(true).build();
		if (url != null && url.startsWith("avatar")) {
			url = OssStorage.getFileUrl(url);
		}
		ImageLoader.getInstance().displayImage(url, imageView, oval, null);
	}

	public ImageInfos getImageInfos(Rect bounds, int width, int height, String url, String thumbnail) {
		return new ImageInfos(bounds, width, height, url, thumbnail);
	}

	public void startToShowPicAnimationActivity(int index, ArrayList<ImageInfos> infos, boolean savePic, boolean fromNet) {
		ShowPicAnimationActivity.startAcvity(this, index, infos);
	}

	/**
	 * Uploads a file to OSS under prefix + day + 18 random characters + "_" + user id + the
	 * file's extension.
	 */
	public OSSAsyncTask sendFileToOss(String prefix, String path,
									  OSSCompletedCallback<PutObjectRequest, PutObjectResult> callBack) {
		String name = prefix + BaseUtil.getnowdaytimestrForOss() + BaseUtil.getRandomString(18) + "_" + getUser_2().getId();
		int pos = path.lastIndexOf(".");
		if (pos > 0) {
			name = name + path.substring(pos);
		}
		return OssStorage.getInstance(mappContext).uploadFile(path, name, callBack);
	}

	/** Deletes an uploaded file given its URL (or its object name). */
	public void deleteFileFromOss(String url) {
		String base = OssStorage.getFileUrl("");
		OssStorage.getInstance(mappContext).deleteFile(url.startsWith(base) ? url.substring(base.length()) : url, null);
	}

	// ---------------------------------------------------------------- transitions and status bar

	/** Exit transition of finish(): 0 slides back to the right, 1 none (dialogs), 2 slides down. */
	public void setoutanimation(int type) {
		outAnimation = type;
	}

	@Override
	public void finish() {
		super.finish();
		if (outAnimation == 1) {
			overridePendingTransition(R.anim.none, R.anim.none);
		} else if (outAnimation == 2) {
			bottomOut();
		} else {
			leftInRightOut();
		}
	}

	public void leftInRightOut() {
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	public void rightInLeftOut() {
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	public void bottomIn() {
		overridePendingTransition(R.anim.bottom_in, R.anim.none);
	}

	public void bottomOut() {
		overridePendingTransition(R.anim.none, R.anim.bottom_out);
	}

	/** White status bar with dark icons (API 23+); screens override it for their own bar. */
	public void setStatusBar() {
		if (Build.VERSION.SDK_INT >= 23) {
			getWindow().setStatusBarColor(Color.WHITE);
			getWindow().getDecorView().setSystemUiVisibility(setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true));
		}
	}

	/** Adds the flag for dark (or, with dark false, default) status-bar icons to visibility. */
	public int setStatusBarDarkFont(int visibility, boolean dark) {
		if (Build.VERSION.SDK_INT >= 23 && dark) {
			String rom = MiuiUtil.getMiuiVersion();
			if (!rom.isEmpty() && Integer.valueOf(rom.substring(1)) >= 6) {
				miuiStatusBarDarkFont();
			}
			return visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		return visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	}

	/** MIUI 6+ needs its own window flag for dark status-bar icons. */
	private void miuiStatusBarDarkFont() {
		Window window = getWindow();
		try {
			Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
			window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, flag, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
