/*
 * Shows a forced-offline dialog telling the user the account was signed in on another device. "退出"
 * logs out of RongCloud, turns auto login off, opens LoginActivity and finishes every stacked
 * activity that is not a LoginActivity. "重新登录" hides the dialog, shows a progress bar and
 * reconnects RongIM with the user's rc token. Either connect outcome sends a local finish
 * broadcast and closes this activity. The audio player is reset on every resume.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio.playback.AudioController;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import k.auth.ActivityStack;
import app.http.HttpTask;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

public class UpdateDialogActivity extends BaseActivity {
    /**
     * Guards against starting a second connect while one is pending; both connect callbacks reset
     * it.
     */
    private boolean bconnecting_Rong = false;
    private boolean bconnect_finish_Rong = false;
    private ProgressBar progressbar;

    private View dialog_view;


    private void connect_RongIM(String token) {

        if (bconnecting_Rong)
            return;
        bconnecting_Rong = true;

        String packagename = getApplicationInfo().packageName;
        // The connect is attempted only when the current process name equals the package name,
        // that is, in the main process.
        String currenProcess = CEOLessonApplication.getCurProcessName(getApplicationContext());

        // 只在主进程中连接
        if (packagename.equals(currenProcess)) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String userId) {

                    long lasttime = System.currentTimeMillis();
                    // Records the success time under "rong_connect_time" in preferences.
                    PrefsUtil.putLong2(mappContext, "rong_connect_time", lasttime);
                    Log.d("OffLineDialogActivity", "--onSuccess---" + userId);


                    bconnecting_Rong = false;
                    bconnect_finish_Rong = true;
                    Intent intent = new Intent();
                    intent.setAction("com.brirobex.ceolesson.rong.finish");
                    // Sent through LocalBroadcastManager, so only receivers in this process get
                    // it. The same action is sent on error too, so listeners learn the attempt
                    // ended whatever the outcome.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    finish();

                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    bconnecting_Rong = false;
                    bconnect_finish_Rong = true;
                    Log.d("OffLineDialogActivity", "--onError" + errorCode);


                    Intent intent = new Intent();
                    intent.setAction("com.brirobex.ceolesson.rong.finish");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


                    // The failure toast appears only when the progress bar is visible, which
                    // happens after a "重新登录" tap.
                    if (progressbar.getVisibility() == View.VISIBLE)
                        ToastUtil.showShortMessage(mContext, "登录失败!");

                    finish();
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinedialog);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("下线通知");
        TextView msg = (TextView) findViewById(R.id.msg);
        msg.setText("您的账号在另一设备登录，您已被强制下线。如非本人操作，请重新登录");
        TextView button_1 = (TextView) findViewById(R.id.button_1);
        button_1.setText("退出");
        button_1.setTextColor(0xff8a8a8a);
        TextView button_2 = (TextView) findViewById(R.id.button_2);
        button_2.setText("重新登录");
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        dialog_view = findViewById(R.id.dialog_view);
        button_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Order here: leave RongCloud, switch "automaticlogin" off, start the login
                // screen, then close the other activities and this one.
                getApplicationContext().logout_RongIm();         //退出融云
                PrefsUtil.putString2(UpdateDialogActivity.this, "automaticlogin", "off");                                                //关闭自动登录
                Intent it = new Intent(UpdateDialogActivity.this, LoginActivity.class);
                startActivity(it);
                RongIMClient.getInstance().logout();
                // LoginActivity instances are skipped so a login screen stays in the stack while
                // everything else is finished.
                for (Activity activity : ActivityStack.getActivities()) {
                    if (activity instanceof LoginActivity) {
                        continue;
                    }
                    activity.finish();
                }
                UpdateDialogActivity.this.finish();
            }
        });
        button_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the dim behind the window and hides the dialog box, leaving only the
                // progress bar visible while connecting. INVISIBLE keeps the dialog's layout
                // space.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog_view.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                String Token = getUser_2().getRc_token();
                connect_RongIM(Token);
            }
        });

        setoutanimation(1);
    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void findView() {

    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {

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
    public void onResume() {
        // Resets the audio player before the base resume, each time this dialog returns to the
        // foreground.
        AudioController.getInstance(this).resetPlayer();
        super.onResume();
    }
}
