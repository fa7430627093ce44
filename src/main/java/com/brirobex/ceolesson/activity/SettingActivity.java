/*
 * Drives the settings screen: it shows a masked mobile number, the app version and a notification
 * switch, and turns taps into cache clearing, logout, account cancellation, login or number
 * verification, and web pages. Taps reach onClick or the lambdas set in setListener. Cache
 * clearing and logout each pass through one confirm dialog. Account cancellation goes from a popup
 * through two dialogs to a server request, and then through the same quit path as logout. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, refreshes the shown number
 * when it changes elsewhere.
 */
package com.brirobex.ceolesson.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio.playback.AudioController;

import app.dialog.CommonDialog;
import app.dialog.CommonDialog.SelectListener;

import k.auth.ActivityStack;
import k.auth.OAuthManager;
import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.umenghelper.MyPreferences;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.view.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {

	private View back;
	private TextView title;
	private ImageView ivRight;
    private IntentFilter mFilter;
	private TextView phonenumber;
	private View phonenumberlay;
	private TextView version;
	private View clearcache, loginout, version_layout;

    /**
     * Bound to the disable_notify view; its opened state starts as the negation of the stored
     * notification flag.
     */
    private SwitchButton setNofityBtn;
    private LocalBroadcastManager broadcastManager;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver mReceiver;
	@Override
	public void findView() {
		this.back = findViewById(R.id.button_title_left);
		this.title = (TextView) findViewById(R.id.text_title);
        this.ivRight = (ImageView)findViewById(R.id.iv_right);
		this.phonenumberlay = findViewById(R.id.phonenumberlay);
		this.phonenumber = (TextView) findViewById(R.id.phonenumber);
		this.clearcache = findViewById(R.id.clearcache);
		this.version_layout = findViewById(R.id.version_layout);
		this.version = (TextView) findViewById(R.id.version);
		this.loginout = findViewById(R.id.loginout);
        this.setNofityBtn = (SwitchButton) findViewById(R.id.disable_notify);
	}


	/**
	 * The handler is built on the calling thread before the worker starts, so the completion
	 * message is handled on that thread's looper; a plain worker thread has no looper of its own
	 * to build one on.
	 */
	private void clear(){
		Handler handler = new ClearHandler(mappContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Do clear cache stuff.
				ImageLoader imageLoader =ImageLoader.getInstance();
				imageLoader.clearMemoryCache();
				imageLoader.clearDiskCache();
				// Remember to call Handler to show prompt
				Message message = handler.obtainMessage();
				// An empty message is enough, because ClearHandler ignores its content and only
				// dismisses the progress dialog and shows the done toast.
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
			case R.id.iv_right:{
				LayoutInflater inflater = LayoutInflater.from(mContext);
				ViewGroup container = (ViewGroup) inflater.inflate(R.layout.popup_cancellation, null);
				View contanerLayout = container.findViewById(R.id.container_layout);
				// Measuring with UNSPECIFIED lets the inflated layout report its natural size,
				// which then becomes the popup's fixed width and height.
				container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int popupHeight = container.getMeasuredHeight();
				int popupWidth = container.getMeasuredWidth();
				PopupWindow popupWindow = new PopupWindow(container, popupWidth, popupHeight, false);
				popupWindow.setOutsideTouchable(true);
				// A background drawable is set so that the outside-touch setting closes the popup
				// when the user taps outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.pop_animation);
				// Tapping the popup body opens the first cancellation dialog, and
				// showCancelConfirm then dismisses this popup.
				contanerLayout.setOnClickListener(v1 -> showCancelConfirm(popupWindow, v1));
				popupWindow.showAsDropDown(v);
			}
			break;
		case R.id.clearcache:
			// Only the dialog's confirm button (sel_button_2) clears the cache; the cancel button
			// does nothing.
			final CommonDialog dialog = new CommonDialog(this, "确定清理缓存？", null, "取消", "确定", Color.rgb(138, 138, 138), Color.rgb(218, 176, 119), false, commonDialogInterface);
			dialog.show();
            break;
		case R.id.loginout:
			new CommonDialog(this, "确定退出登录？", null, "取消", "确定", Color.rgb(138, 138, 138), Color.rgb(218, 176, 119), false, commonDialogInterface2).show();
			break;
		case R.id.phonenumberlay:
			// With no signed-in user there is no number to verify, so the tap opens login instead.
			if(getUser_2() == null){
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(this,VerifyMobileActivity.class);
				startActivity(intent);
			}
			break;
			default:
			break;
		}
	}

	@Override
	public void getExras() {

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setPhone();
        broadcastManager = LocalBroadcastManager.getInstance(mappContext);
        // This action string must match the one handleEvent checks, or broadcasts would arrive
        // without refreshing the number.
        mFilter = new IntentFilter("com.brirobex.ceolesson.changephone");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleEvent(intent);
            }
        };
        // Registered with the local manager, so only broadcasts sent inside this app reach it;
        // onDestroy removes it again.
        broadcastManager.registerReceiver(mReceiver, mFilter);
	}

	private void handleEvent(Intent intent){
    	String action = intent.getAction();
		// The filter already limits delivery to this action; the check keeps any other intent
		// passed here from touching the label.
		if ("com.brirobex.ceolesson.changephone".equals(action)) {
			setPhone();
		}
	}

	@Override
	public void onDestroy() {
        if(mReceiver!=null){
            broadcastManager.unregisterReceiver(mReceiver);
        }
		super.onDestroy();
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		phonenumberlay.setOnClickListener(this);
		clearcache.setOnClickListener(this);
		version_layout.setOnClickListener(this);
		loginout.setOnClickListener(this);
		title.setText("设置");
		this.version.setText("当前版本" + getVersionString());

		findViewById(R.id.couponlay).setOnClickListener(v -> openUserAgreement(v));

		findViewById(R.id.agreementlay).setOnClickListener(v -> openCeoService(v));

		findViewById(R.id.notifySettingLayout).setOnClickListener(v -> openNotifySettings(v));
		ivRight.setOnClickListener(this);
		ivRight.setVisibility(View.VISIBLE);
        // The switch is opened when the stored notification flag is false.
        setNofityBtn.setOpened(!BaseUtil.getNotificationenable());
		setNofityBtn.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
			@Override
			public void toggleToOff(View view) {
				// The flag is stored before the push agent is told to disable, and both callbacks
				// are empty, so a failed call still leaves the flag changed with no message.
				BaseUtil.setNotificationnable(false);
				PushAgent.getInstance(mappContext).disable(new UPushSettingCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure(String errCode, String errDesc) {

					}
				});
			}

			@Override
			public void toggleToOn(View view) {
				// Same order as toggleToOff: the flag is stored first, and the result of enabling
				// push is not reported.
				BaseUtil.setNotificationnable(true);
				PushAgent.getInstance(mappContext).enable(new UPushSettingCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure(String errCode, String errDesc) {

					}
				});
			}
		});
	}

	private SelectListener commonDialogInterface = new SelectListener() {

		@Override
		public void sel_button_2() {
			clear();
		}
		
		@Override
		public void sel_button_1() {
			
		}
	};

	/**
	 * Only the confirm button logs out through quit.
	 */
	private SelectListener commonDialogInterface2 = new SelectListener() {

		@Override
		public void sel_button_2() {
			quit();
		}

		@Override
		public void sel_button_1() {
			
		}
	};

	/**
	 * First cancellation prompt. Its confirm button opens a second dialog holding the cancellation
	 * statement, and only that dialog's confirm button sends the request.
	 */
	private SelectListener cancellationDialogInterface2 = new SelectListener() {

		@Override
		public void sel_button_2() {
			new CommonDialog(mContext, "账号注销声明", "账号注销后，该账号将不再继续享用本软件提供的所有服务;同时该账号下的所有信息将被清空且无法恢复。", "取消注销", "完成注销", Color.rgb(138, 138, 138), Color.rgb(218, 176, 119), false, new SelectListener() {
				@Override
				public void sel_button_2() {
					// The progress dialog cannot be dismissed by the user; it is closed by
					// onAfter, by finishCancellation or by the no-token branch.
					showProgressDialog("注销中...", false);
					// finishCancellation runs once the server has cancelled the account.
					setUserCancel(() -> finishCancellation());
				}
				// It records the cancelled account's mobile number under cancellation_number and
				// resets the stored privacy-agreement consent to false. It then logs out through
				// quit.
				private void finishCancellation(){
					cancelProgressDialog();
					PrefsUtil.putString2(mappContext, "cancellation_number", getUser_2().getMobile());
					MyPreferences.getInstance(mContext).setAgreePrivacyAgreement(false);
					quit();
				}
				@Override
				public void sel_button_1() {

				}
			}).show();
		}

		@Override
		public void sel_button_1() {

		}
	};

	/**
	 * Tears down the session in order: it stops playback, marks the user as logged out, logs out
	 * of the messaging service, blanks the saved password, turns off automatic login, clears OAuth
	 * data and removes the social share account. It then finishes this screen and every activity
	 * on the stack, and opens LoginActivity with the clear-task flag.
	 */
	private void quit() {
        AudioController.getInstance(this).resetPlayer();
        PrefsUtil.putBoolean2(mContext, "login_out", true);
		getApplicationContext().logout_RongIm();
		PrefsUtil.putString2(mContext, "password", "");
		PrefsUtil.putString2(mContext, "automaticlogin", "off");
		OAuthManager.getInstance().clear(this);
		// Any exception from removing the share account is swallowed, so logout still completes.
		try {
			Platform platform = ShareSDK.getPlatform(Wechat.NAME);
			platform.removeAccount(true);
		} catch (Exception e) {

		}
		finish();
		ActivityStack.finishAll();
		startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
		

	}

	private void setPhone(){
		// No signed-in user gives a null phone, which takes the empty-label branch below.
		String phone = getUser_2() == null ? null : getUser_2().getMobile();
		if(isNull(phone)){
			phonenumber.setText("");
		}else{
            // Hides the middle digits: for 13812345678, substring(0, 3) gives 138 and substring(7)
            // gives 5678, so the label reads 138****5678. A number shorter than seven characters
            // makes substring throw.
            String prefix = phone.substring(0, 3);
            String suffix = phone.substring(7);
            phone = prefix + "****" + suffix;
			phonenumber.setText(phone);
		}
	}

	/**
	 * Handles messages on the looper it was created on; ac is the context the toast is shown with.
	 */
	public class ClearHandler extends Handler {
		public Context ac;

		public ClearHandler(Context c) {
			ac = c;
		}

		@Override
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			ToastUtil.showShortMessage(ac, "清理缓存完成");
			super.handleMessage(msg);
		}
	}

	private void showCancelConfirm(PopupWindow window,View view){
		new CommonDialog(this, "确定要注销该账号？", null, "取消注销", "确定注销", Color.rgb(138, 138, 138), Color.rgb(218, 176, 119), false, cancellationDialogInterface2).show();
		window.dismiss();
	}

	/**
	 * Both agreement pages open in CommonWebActivity, which receives the page address in the
	 * weburl extra.
	 */
	private void openUserAgreement(View v) {
		Intent useragreement = new Intent(this, CommonWebActivity.class);
		useragreement.putExtra("weburl", "https://docs.example/terms/protocol.html");
		startActivity(useragreement);
	}

	private void openCeoService(View v) {
		Intent useragreement = new Intent(this, CommonWebActivity.class);
		useragreement.putExtra("weburl", "https://docs.example/terms/service.html");
		startActivity(useragreement);
	}

	private void openNotifySettings(View v) {
		BaseUtil.requestNotify(this);
	}

	/**
	 * Runs onCancelled only after the server reports success. A failure toasts the server's
	 * message, and onAfter dismisses the progress dialog in either case.
	 */
	public void setUserCancel(Runnable onCancelled){
		// Nothing is sent without a token, and the account stays.
		if(getToken() == null) {
			cancelProgressDialog();
			return;
		}
		String url = addSysWebService("other/api/setUserCancel");
		HashMap<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("appfrom", "CEO");
		// The answer's code (0 = cancelled) and message go into the envelope, so a refusal
		// reaches onFailure, which shows the message.
		HttpTask httpTask = new HttpTask(url, params, "", null) {
			@Override
			public Object parse(JSONObject response) throws ParseException2 {
				BaseResult_New result = new BaseResult_New();
				result.setErrcode(response.optInt("code"));
				result.setMsg(response.optString("message"));
				return result;
			}
		};
		NetWorkBuilder.get().getDataFromServer(httpTask, new AbsNetWorkCallBack(){

			@Override
			public void onSuccess(HttpTask task, Object paramObject) {
				onCancelled.run();
			}

			@Override
			public void onFailure(HttpTask task, BaseResult_New paramBaseResult_New) {
				ToastUtil.showShortMessage(mContext, paramBaseResult_New.getMsg());
			}

			@Override
			public void onAfter(HttpTask task) {
				cancelProgressDialog();
			}
		});
	}

	@Override
	public void callAfterDataBack(HttpTask httptask) {

	}

	@Override
	public void callBackForServerFailed(HttpTask httptask, BaseResult base) {

	}

	@Override
	public void callBackForServerSucess(HttpTask httptask, BaseResult base) {

	}

	@Override
	public void callBeforeDataBack(HttpTask httptask) {

	}
}
