/*
 * Base fragment that sends server requests, queues the ones rejected because a session token or
 * OAuth access token has expired, starts a refresh, and resends the queue once a new token is
 * available. Requests go out through getDataFromServer or getDataFromServer_OAuth, which add
 * default parameters and may put a task into an expiry queue instead of sending it. Replies return
 * to callBackForGetDataSuccess: status 1 goes to callBackForServerSucess, status 0 goes to the
 * expiry handlers or callBackForServerFailed, and any other status is dropped. The TokenManager
 * and OAuthManager singletons hold the shared waiting and requesting flags, and addTokenManager
 * registers this fragment on both of them. The rest passes dialogs to the hosting BaseActivity,
 * adds slide transitions to activity starts, uploads files to OSS, and loads images with fixed
 * display options.
 */
package com.brirobex.ceolesson;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.filemanager.OssStorage;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.Token;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.photopicker.activity.ShowPicAnimationActivity;
import com.brirobex.photopicker.entity.ImageInfos;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.AppInfo;
import k.auth.OAuthManager;
import k.auth.OAuthTokenListener;
import framework.core.TokenListener;
import framework.core.TokenManager;
import framework.core.XtomFragment;

import java.util.ArrayList;
import java.util.HashMap;

public  abstract class BaseFragment extends XtomFragment implements
		TokenListener, OAuthTokenListener {
	/**
	 * Fetched lazily from TokenManager.getInstance() wherever it is needed, because
	 * addTokenManager may not have run.
	 */
	private TokenManager mtokenmanager;
	private OAuthManager mOAuthTokenManager;
	/**
	 * Requests rejected for an expired session token. It is created on the first failure and
	 * emptied after onGetToken or the task-5 reply resends it.
	 */
	private ArrayList<HttpTask> failedTasks;
	/**
	 * Requests rejected for an expired OAuth access token, resent by onGetOAuthToken. Additions
	 * lock on the list itself.
	 */
	private ArrayList<HttpTask> failedAuthTasks;
	public IntentFilter mFilter;
	/**
	 * If a subclass sets this, onDestroy unregisters it from the activity, so it must have been
	 * registered there first.
	 */
	public BroadcastReceiver mReceiver;
	/**
	 * Built in onCreate with no memory cache and with disk cache on. loadImage, loadImageByUrlTag
	 * and the two-argument loadImageround_all use it.
	 */
	public DisplayImageOptions options; // 设置图片显示相关参数
	public BaseFragment() {
	}

	/**
	 * Token过期
	 * 
	 * @param task
	 */
	private void token_expired(HttpTask task) {
		// The task is queued before anything else, so it is resent whichever branch follows.
		if (failedTasks == null) {
			failedTasks = new ArrayList<HttpTask>();
		}
		failedTasks.add(task);
		// Compares the token the request carried with the one stored now. If they differ, a newer
		// token already exists and the queue is resent at once without a refresh. For example, a
		// task sent with token A while the app now holds B is resent by onGetToken with B.
		String http_token = (String) task.getParams().get("token");
		String app_token = getToken();
		if (app_token != null) {
			if (!app_token.equals(http_token)) {
				onGetToken();
				return;
			}
		}
		if (mtokenmanager == null) {
			mtokenmanager = TokenManager.getInstance();
		}
		// The waiting flag makes getDataFromServer queue later token requests instead of sending
		// them. The requesting flag lets only one refresh start at a time.
		mtokenmanager.setWaitTokenFlag(true);
		log_d("mtokenmanager.setwaittokenflag(true)");
		if (!mtokenmanager.isRequesting()) {
			mtokenmanager.setRequesting(true);
			getApplicationContext().getMyToken();
		}
	}

	/**
	 * OAuth2 Token过期
	 * 
	 * @param task
	 */
	private void access_token_expired(HttpTask task) {
		// Follows the same steps as token_expired, but for the access_token parameter and
		// OAuthManager.
		if (failedAuthTasks == null) {
			failedAuthTasks = new ArrayList<HttpTask>();
		}
		synchronized (failedAuthTasks) {
			failedAuthTasks.add(task);
		}
		if (mOAuthTokenManager == null) {
			mOAuthTokenManager = OAuthManager.getInstance();
		}
		String http_token = (String) task.getParams().get("access_token");
		String app_token = mOAuthTokenManager.getAccessToken(getActivity());
		// When isNull reports the stored token as empty, the stale-token check is skipped and the
		// method goes on to the refresh path.
		if (!isNull(app_token)) {
			// access_token不空
			if (!app_token.equals(http_token)) {
				// http_token失效
				onGetOAuthToken();
				return;
			}
		}
		mOAuthTokenManager.updateLastRefresh(true);
		Log.d("app", "mOAuthTokenManager.setwaittokenflag(true)");
		// A new OAuth token is requested from the application only while the manager reports not
		// enabled. Otherwise the task waits in the queue for onGetOAuthToken.
		if (!mOAuthTokenManager.isEnabled()) {
			getApplicationContext().getOAuthToken(true);
		}
	}

	/**
	 * 保存获取的user信息
	 * 
	 * @param user
	 */
	private void saveUser(User user) {
		// A null user is ignored, so the stored user is never cleared from here.
		if (user != null) {
			getApplicationContext().setUser(user);
		}
	}
	public void leftInRightOut() {
		getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	public void rightInLeftOut() {
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	/**
	 * Every activity started from this fragment, with or without a result, slides in from the
	 * right.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		rightInLeftOut();
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		rightInLeftOut();
	}
	public void startToShowPicAnimationActivity(int index, ArrayList<ImageInfos> infos,boolean savePic){
		startToShowPicAnimationActivity(index,infos,savePic,false);
	}
	
	public void startToShowPicAnimationActivity(int index, ArrayList<ImageInfos> infos,boolean savePic,boolean fromNet){
		ShowPicAnimationActivity.startAcvity(getActivity(), index, infos);
	}
	public void startToShowPicAnimationActivity(int index, ArrayList<ImageInfos> infos){
		startToShowPicAnimationActivity(index,infos,true);
	}
	/**
	 * Empty hook that subclasses may override to receive the raw reply text.
	 */
	public void callBackForServerData(HttpTask task, String jString) {

	}

	/**
	 * Receives status-1 replies, except the task-166 token reply and a task-5 reply that resent
	 * queued tasks.
	 */
	public abstract void callBackForServerSucess(HttpTask task, BaseResult result);

	/**
	 * Receives status-0 replies whose error code is neither 200 nor 1401.
	 */
	public abstract void callBackForServerFailed(HttpTask task, BaseResult result);

	@Override
	public void callBackForGetDataFailed(int post_flag, int error_code) {
		// The progress dialog is closed on every transport failure. When error_code is 166, both
		// token-manager flags are also cleared, so later token requests are no longer queued
		// behind a refresh that failed.
		cancelProgressDialog();
		super.callBackForGetDataFailed(post_flag, error_code);
		if (error_code == 166) {
			if (mtokenmanager == null) {
				mtokenmanager = TokenManager.getInstance();
			}
			mtokenmanager.setWaitTokenFlag(false);
			mtokenmanager.setRequesting(false);
		}
	}

	@Override
	public void callBackForGetDataSuccess(HttpTask task, Object obj) {
		// obj must be a BaseResult. Task ids 5 and 166 must also be an MResult with at least one
		// object, or the casts and get(0) throw.
		BaseResult result = (BaseResult) obj;
		int http_flag = result.getStatus();
		switch (http_flag) {
		case 1: {
			// 成功
			if (task.getId() == 5) {
				// 获取到用户信息，重发因token失效而失败的请求
				User user = (User) ((MResult) result).getObjects().get(0);
				// Task 5 returns a User, which is stored before onLoginsuc runs.
				saveUser(user);
				onLoginsuc();
				// With queued tasks, each one is resent with the new token and the method returns,
				// so callBackForServerSucess is skipped. With a null or empty queue, the reply
				// falls through to it.
				if (failedTasks != null) {
					if (failedTasks.size() > 0) {
						for (HttpTask failedTask : failedTasks) {
							HashMap<String, String> temp_params = failedTask
									.getParams();
							// Only tasks that already had a token get it replaced; the others are
							// resent unchanged.
							if (temp_params.get("token") != null) {
								temp_params.put("token", getToken());
							}
							// Calls the parent directly, so the resend skips this class's
							// waiting-token check and cannot be queued again.
							super.getDataFromServer(failedTask);
						}
						failedTasks.clear();
						return;
					}
				}

			} else if (task.getId() == 166) {
				// 获取到新的token
				Token token = (Token) ((MResult) result).getObjects().get(0);
				// Task 166 returns a Token. It is saved on the current user, both flags are
				// cleared and registered listeners are notified. The break then skips
				// callBackForServerSucess.
				String token_string = token.getToken();
				saveUserToken(token_string);

				if (mtokenmanager == null) {
					mtokenmanager = TokenManager.getInstance();
				}
				mtokenmanager.setWaitTokenFlag(false);
				mtokenmanager.setRequesting(false);
				log_d("mtokenmanager.setwaittokenflag(false)");
				mtokenmanager.notifyTokenListeners(this);
				break;
			}
			callBackForServerSucess(task, result);
			break;
		}
		case 0: {
			// token过期
			if (result.getError_code() == 200) {
				token_expired(task);
			} else if (result.getError_code() == 1401) {
				// OAuth2 token过期
				access_token_expired(task);
			} else {
				callBackForServerFailed(task, result);
			}
			break;
		}
		}

	}

	/**
	 * Empty hook run after the task-5 user reply has been saved.
	 */
	public void onLoginsuc() {

	}

	/**
	 * 保存获取的token
	 * 
	 * @param token
	 */
	public void saveUserToken(String token) {
		// When no user is stored, the token is dropped.
		User user = getUser();
		if (user != null) {
			user.setToken(token);
			getApplicationContext().setUser(user);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建默认的ImageLoader配置参数
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true) // 启用外存缓存
				.build();
		if (Build.VERSION.SDK_INT >= 18) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();

		}
	}

	@Override
	public void onDestroy() {

		// Leaves both token managers before super.onDestroy, so later refresh notifications do not
		// reach this fragment.
		if (mtokenmanager == null) {
			mtokenmanager = TokenManager.getInstance();
		}
		mtokenmanager.removeListener(this);
		if (mOAuthTokenManager == null) {
			mOAuthTokenManager = OAuthManager.getInstance();
		}
		mOAuthTokenManager.removeListener(this);
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Resends queued OAuth tasks with the manager's current access token, then empties the queue.
	 * Tasks with no access_token value go out unchanged.
	 */
	@Override
	public void onGetOAuthToken() {
		// 获取到OAuthtoken以后的操作
		if (failedAuthTasks != null) {
			if (failedAuthTasks.size() > 0) {
				if (mOAuthTokenManager == null) {
					mOAuthTokenManager = OAuthManager.getInstance();
				}
				for (HttpTask failedTask : failedAuthTasks) {
					HashMap<String, String> temp_params = failedTask
							.getParams();
					if (temp_params.get("access_token") != null) {
						temp_params.put("access_token",
								mOAuthTokenManager.getAccessToken(getActivity()));
					}
					super.getDataFromServer(failedTask);
				}
				failedAuthTasks.clear();
			}
		}
	}

	/**
	 * Listener callback, also called directly by token_expired when the stored token is already
	 * newer than the one a task carried.
	 */
	@Override
	public void onGetToken() {

		// 获取到token以后的操作
		if (failedTasks != null) {
			if (failedTasks.size() > 0) {
				for (HttpTask failedTask : failedTasks) {
					HashMap<String, String> temp_params = failedTask
							.getParams();
					if (temp_params.get("token") != null) {
						temp_params.put("token", getToken());
					}
					super.getDataFromServer(failedTask);
				}
				failedTasks.clear();
			}
		}
	}

	/**
	 * Analytics pages are keyed by TAG. onResume starts the page and onPause ends it, so the two
	 * must stay paired.
	 */
	@Override
	public void onPause() {
		super.onPause();
		String mPageName =TAG;
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		String mPageName =TAG;
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * 获取HttpTask的params参数，增加设备类型、版本号等参数
	 */
	public void getDataFromServer(String url,HashMap<String, String> maps,RequestCallback callBack){
		HttpTask task = new HttpTask(url, maps, callBack);
		getDataFromServer(task);
	}
	
	
	public void getDataFromServer_OAuth(String url,HashMap<String, String> maps,RequestCallback callBack){
		HttpTask task = new HttpTask(url, maps, callBack);
		getDataFromServer_OAuth(task);
	}

	public void getDataFromServer(String url,HashMap<String, String> maps,String tag,RequestCallback callBack){
		HttpTask task = new HttpTask(url, maps, tag, callBack);
		getDataFromServer(task);
	}

	public void getDataFromServer_OAuth(String url,HashMap<String, String> maps,String tag,RequestCallback callBack){
		HttpTask task = new HttpTask(url, maps, tag, callBack);
		getDataFromServer_OAuth(task);
	}
	
	
	@Override
	public void getDataFromServer(HttpTask task) {
		// version and device_type are filled in only when the caller has not set them.
		if (!task.getParams().containsKey("version")) {
			task.getParams().put("version", getVersionString());
		}
		if (!task.getParams().containsKey("device_type")) {
			task.getParams().put("device_type", "2");
		}
		// For a task with a token, checkWaitTimeout runs first. If a refresh is still awaited and
		// the network is up, the task goes to token_expired instead of being sent.
		if (task.getParams().containsKey("token")) {
			if (mtokenmanager == null) {
				mtokenmanager = TokenManager.getInstance();
			}
			mtokenmanager.checkWaitTimeout();
			boolean tokenwait = mtokenmanager.isWaitingToken();
			log_d("getDataFromServer   wait_token=" + tokenwait);
			if (tokenwait && hasNetWork()) {
				token_expired(task);
				return;
			}
		}

		super.getDataFromServer(task);

	}
	
	/**
	 * A task with null params skips all token handling and is sent as it is.
	 */
	public void getDataFromServer_OAuth(HttpTask task) {
		if (task.getParams() != null) {
			if (mOAuthTokenManager == null) {
				mOAuthTokenManager = OAuthManager.getInstance();
			}
			int access_status=mOAuthTokenManager.getTokenStatus(getActivity());
			log_d("getDataFromServer   access_status=" + access_status);

			String oAuthToken=mOAuthTokenManager.getAccessToken(getActivity());
			// access_token is always set, to the literal "a" when isNull reports no stored token.
			// That way onGetOAuthToken finds the key and replaces it on resend.
			if(!isNull(oAuthToken)){
				task.getParams().put("access_token", oAuthToken);
			}else{
				task.getParams().put("access_token", "a");
			}
			// Any token status other than 2 queues the task for a refresh instead of sending it.
			if (access_status !=2) {
				access_token_expired(task);
				return;
			}

		}

		super.getDataFromServer(task);

	}
	public CEOLessonApplication getApplicationContext() {
		// Falls back to mappContext when getActivity() returns null. Either way the cast needs a
		// CEOLessonApplication.
		if(getActivity()!=null){
			return (CEOLessonApplication) getActivity().getApplicationContext();
		}else{
			return (CEOLessonApplication) mappContext;
		}
		
	}

	/**
	 * 返回系统服务接口的网址
	 * @param url
	 * @return
	 */
	public String addSysWebService(String url){
		// Absolute http/https URLs are returned unchanged. A "system_service.php?" path gets the
		// web-service base from SysInitInfo, a fixed default when no SysInitInfo is loaded, or the
		// general web base when the field is null. Any other relative path, such as
		// "list.php?p=1", gets the general web base.
		if (url.startsWith("http://") || url.startsWith("https://")) {

		} else if (url.startsWith("system_service.php?")) {
			SysInitInfo sysinfo = getSysInitInfo();
			if (sysinfo == null) {
				url ="https://api.example:1000/web/webservice/5.0.8/"+url;
			} else {
				String webservice = sysinfo.getSys_web_service();
				if (webservice == null) {
					url = "http://web.example:8084/"+url;
				} else {
					url = webservice + url;
				}
			}
		}else{
			url = "http://web.example:8084/" + url;
		}
		return url;
	}
	
	public String getToken() {
		User user = getApplicationContext().getUser_2();
		// Returns null when no user is stored.
		return user == null ? null : user.getToken();
	}

	public User getUser() {
		return getApplicationContext().getUser_2();
	}

	public SysInitInfo getSysInitInfo() {
		return getApplicationContext().getSysInitInfo();
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		getApplicationContext().setSysInitInfo(sysInitInfo);
	}

	/**
	 * Falls back to "1.0.0" when the package lookup fails, so the version parameter is always
	 * filled in.
	 */
	public String getVersionString() {
		try {
			return AppInfo.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0.0";
		}

	}

	/**
	 * Registers this fragment as a listener on both token-manager singletons. onDestroy removes it
	 * again.
	 */
	@Override
	public void addTokenManager() {
		mtokenmanager = TokenManager.getInstance();
		mtokenmanager.addListener(this);
		mOAuthTokenManager = OAuthManager.getInstance();
		mOAuthTokenManager.addListener(this);
	}

	/**
	 * @Return 产生的本次上传到Oss的文件名
	 */
	public String getOSSFileName(String string, String path) {
		String ress = "";
		// A stored user is required here, because getUser() is dereferenced.
		String user_id = getUser().getId();
		String day_time = BaseUtil.getnowdaytimestrForOss();
		String randomName = BaseUtil.getRandomString(18);
		String head = string + day_time + randomName + "_" + user_id;
		// The result is prefix + time string + 18 random characters + "_" + user id, plus the
		// extension when the last dot is past index 0. For example, prefix "img/", path "/a/b.jpg"
		// and user 42 give "img/<time><random>_42.jpg". The paths ".cfg" and "/a/b" get no
		// extension.
		int pos = path.lastIndexOf(".");
		if (pos > 0) {
			head = head + path.substring(pos);
		}
		ress = head;
		return ress;
	}

	/**
	 * 上傳文件到Oss
	 * 
	 * @param path
	 *            文件的路径
	 */
	public OSSAsyncTask sendFileToOss(String fiexStr,String path,
			OSSCompletedCallback<PutObjectRequest, PutObjectResult> callBack) {
		// Uploads the local file at path under a fresh name from getOSSFileName and returns the
		// task built by OssStorage.
		OSSAsyncTask osTask = OssStorage.getInstance(mappContext).uploadFile(path,
				getOSSFileName(fiexStr, path), callBack);
		return osTask;
	}

	public OSSAsyncTask sendFileToOss(
			String fiexStr,
			String path,
			OSSCompletedCallback<PutObjectRequest, PutObjectResult> callBack,
			OSSProgressCallback<PutObjectRequest> progressCallback) {
		// Same upload, but it also reports progress through progressCallback.
		String ossFileName = getOSSFileName(fiexStr, path);
		OSSAsyncTask osTask = OssStorage.getInstance(mappContext).uploadFileWithOptions(
				path, ossFileName, null, null, callBack, progressCallback, null);
		return osTask;
	}

	/**
	 * 显示填写文字信息的对话框
	 * 
	 * @param title
	 * @param def
	 */
	public void showTextDialog(String title, String def) {
		// Each dialog helper passes the call to the hosting BaseActivity and swallows any
		// exception. The call then does nothing when the fragment is detached or its host is
		// another activity type.
		try {
			((BaseActivity)getActivity()).showTextDialog(title, def);
		} catch (Exception e) {

		}
	}

	public void showTextDialog(int title) {
		try {
			((BaseActivity)getActivity()).showTextDialog(title);
		} catch (Exception e) {

		}
	}

	public void cancelTextDialog() {
		try {
			((BaseActivity)getActivity()).cancelTextDialog();
		} catch (Exception e) {

		}
	}

	public void showProgressDialog(String title) {
		try {
			((BaseActivity)getActivity()).showProgressDialog(title);
		} catch (Exception e) {

		}
	}

	public void showProgressDialog(int title) {
		try {
			((BaseActivity)getActivity()).showProgressDialog(title);
		} catch (Exception e) {

		}
	}

	public void cancelProgressDialog() {
		try {
			((BaseActivity)getActivity()).cancelProgressDialog();
		} catch (Exception e) {

		}
	}

	public void loadImage(String url,ImageView imageView){
		ImageLoader.getInstance().displayImage(url,
				imageView, options, null);
		
	}
	public void loadImageByUrlTag(String url,ImageView imageView){
		ImageLoader.getInstance().displayImage(url,
				imageView, options, null);
		// Tags the view with the URL under R.id.img_url, so later code can tell which image the
		// view was last asked to show.
		imageView.setTag(R.id.img_url, url);
	}
	
	/**
	 * 展现头像
	 * @param url
	 * @param imageView
	 */
	public void loadImageOval(String url, ImageView imageView) {
		// The oval and rounded helpers build new options on each call. The rounded ones use a
		// 6-pixel corner radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new OvalBitmapDisplayer())
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,
				null);

	}
	
	
	public void loadImageOval_all(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new OvalBitmapDisplayer())
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,
				null);

	}
	/**
	 * 展现头像
	 * @param url
	 * @param imageView
	 */
	public void loadImageround_all(String url, ImageView imageView) {
		// Uses the shared options from onCreate, which have no rounding displayer.
		ImageLoader.getInstance().displayImage(url, imageView, options,
				null);

	}
	public void loadImageround_all(String url, ImageView imageView,int loading) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.displayer(new RoundedBitmapDisplayer(6))
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,
				null);
		
	}
	/**
	 * 加载圆角图片
	 * @param url
	 * @param imageView
	 */
	public void loadRoundImage(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(6))
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,null);
		
	}

	public void loadRoundImage(String url, int loading, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.displayer(new RoundedBitmapDisplayer(6))
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,null);
		
	}
	/**
	 * 加载圆角图片
	 * @param url
	 * @param imageView
	 * @param rootView
	 */
	public void loadRoundImage(String url, ImageView imageView, View rootView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(6))
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,null);
	}
	
	public void loadImageOval(String url, int loading, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.showImageForEmptyUri(loading)
				.showImageOnFail(loading)
				.displayer(new OvalBitmapDisplayer())
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		// Keys that start with "avatar" become full URLs through OssStorage.getFileUrl before
		// loading. The loading image also covers empty URIs and failed loads.
		if (url.startsWith("avatar")) {
			url = OssStorage.getFileUrl(url);
		} 
		ImageLoader.getInstance().displayImage(url, imageView, options,
				null);

	}
	public void loadImageOval_all(String url, ImageView imageView, int loading) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.displayer(new OvalBitmapDisplayer())
				.cacheInMemory(false)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,
				null);
		
	}
}
