/*
 * Shows a forced-logout dialog when the account has been signed in on another device, offering
 * exit or re-login. Exit logs out of RongIM, turns off automatic login, opens LoginActivity and
 * finishes every stacked activity except LoginActivity instances. Re-login hides the dialog behind
 * a progress bar, reconnects RongIM with the stored token and, if a user id and temporary password
 * are saved, runs an automatic login. Either RongIM outcome broadcasts
 * "com.brirobex.ceolesson.rong.finish" and closes the activity.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.audio.playback.AudioController;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.http.HttpTask;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import k.auth.ActivityStack;

public class OffLineDialogActivity extends BaseActivity {
	private ProgressBar progressbar;
	private View dialog_view;
	/**
	 * bconnecting_Rong blocks a second connect while one is in flight; both flags are reset or set
	 * in the connect callbacks.
	 */
	private boolean bconnecting_Rong = false;
	private boolean bconnect_finish_Rong = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinedialog);
        ((TextView) findViewById(R.id.title)).setText("下线通知");
        ((TextView) findViewById(R.id.msg)).setText("您的账号在另一设备登录，您已被强制下线。如非本人操作，请重新登录");
        
        TextView btn1 = (TextView) findViewById(R.id.button_1);
        btn1.setText("退出");
        btn1.setTextColor(0xFF8A8A8A);
        TextView btn2 = (TextView) findViewById(R.id.button_2);
        btn2.setText("重新登录");
        
        progressbar = (ProgressBar)this.findViewById(R.id.progressbar);
        dialog_view = this.findViewById(R.id.dialog_view);
        
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	 getApplicationContext().logout_RongIm();
                 // Writing "off" under "automaticlogin" stops the app from signing back in on its
                 // own after this exit.
                 PrefsUtil.putString2(OffLineDialogActivity.this, "automaticlogin", "off");
                 
                 Intent intent = new Intent(OffLineDialogActivity.this, LoginActivity.class);
                 startActivity(intent);
                 RongIMClient.getInstance().logout();
                 
                 // LoginActivity instances are skipped so the login screen stays while every other
                 // stacked activity is closed.
                 for (Activity activity : ActivityStack.getActivities()) {
                     if (activity instanceof LoginActivity) {
                         continue;
                     }
                     activity.finish();
                 }
                 OffLineDialogActivity.this.finish();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Removing the dim and hiding the dialog leaves only the progress bar visible
            	// while reconnecting.
            	OffLineDialogActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            	dialog_view.setVisibility(View.INVISIBLE);
            	progressbar.setVisibility(View.VISIBLE);
            	String rc_token = getUser_2().getRc_token();
            	connect_RongIM(rc_token);
				
				String userId = PrefsUtil.getString2(mContext, "userId");
				String temppwd = PrefsUtil.getString2(mContext, "temppwd");
				// The automatic login runs only when both a stored user id and a temporary
				// password are present.
				if(!isNull(userId) && !isNull(temppwd))
				{
					login(userId, temppwd, LoginType.AUTO, null, null, null);	
				}
            	
            }
        });
        
        setoutanimation(1);
    }
    @Override
	public void onResume() {
	    // Resets the shared audio player whenever this dialog comes to the front.
	    AudioController.getInstance(this).resetPlayer();
	    super.onResume();
	 }
    
	@Override
	public boolean onKeyBack() {
		return true;
	}
	@Override
	public boolean onKeyMenu() {
		return false;
	}
	@Override
	public void getExras() {
		
	}
	@Override
	public void findView() {
		
	}
	@Override
	public void setListener() {
		
	}
	@Override
	public void callBeforeDataBack(HttpTask task) {
		
	}
	@Override
	public void callAfterDataBack(HttpTask task) {
		
	}
	@Override
	public void callBackForServerSucess(HttpTask task, BaseResult result) {
		
	}
	@Override
	public void callBackForServerFailed(HttpTask task, BaseResult result) {
		
	}
	
	private void connect_RongIM(String token) {
		// Repeated taps on re-login return here while a connection is still pending.
		if (bconnecting_Rong) {
			return;
		}

		bconnecting_Rong = true;
		String pkgName = getApplicationInfo().packageName;
		String curPkgName = CEOLessonApplication.getCurProcessName(getApplicationContext());
		// RongIM.connect is called only when the current process name matches the app package,
		// which keeps it out of secondary processes.
		if (pkgName.equals(curPkgName)) {
			RongIM.connect(
					token,
					new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(final String userId) {
							final long connectTime = System.currentTimeMillis();
							// Stores the time of the successful connection under
							// "rong_connect_time".
							PrefsUtil.putLong2(
									mappContext,
									"rong_connect_time",
									connectTime);
							Log.d("OffLineDialogActivity","--onSuccess---" + userId);
							bconnecting_Rong = false;
							bconnect_finish_Rong = true;
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
							Intent intent = new Intent();
							intent.setAction("com.brirobex.ceolesson.rong.finish");
							lbm.sendBroadcast(intent);
							finish();

						}

						@Override
						public void onError(
								final RongIMClient.ConnectionErrorCode e) {
							bconnecting_Rong = false;
							bconnect_finish_Rong = true;
							Log.d("OffLineDialogActivity", "--onError" + e);
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
							Intent intent = new Intent();
							intent.setAction("com.brirobex.ceolesson.rong.finish");
							lbm.sendBroadcast(intent);
							// The failure toast shows only when the progress bar is visible,
							// meaning the user chose re-login.
							if(progressbar.getVisibility() == View.VISIBLE)
							{
								ToastUtil.showShortMessage(mContext, "登录失败!");	
							}
							finish();
						}

						@Override
						public void onDatabaseOpened(
								RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
						}

						
					});
		}

	}
}
