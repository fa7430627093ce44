/*
 * Runs the launch screen: it makes startup wait until the user accepts the privacy agreement, then
 * fetches system init data from the server and decides where the user goes next. Once the
 * agreement is accepted, agreeHandle sends the init request as task id 1 and starts a 2.5 s
 * fallback timer. The server, cache and network callbacks below switch on task ids, save results
 * to preferences and the application, and set the mAnimationEnd and mDataright flags.
 * checkAllForGoNext reads those flags, stops if a forced upgrade is pending, and otherwise opens
 * the ad or first page for automatic-login users and the login page for everyone else.
 */
package com.brirobex.ceolesson.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.ADEntity;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.umenghelper.MyPreferences;
import com.brirobex.ceolesson.umenghelper.PushHelper;
import com.brirobex.ceolesson.upgrade.UpGrade;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.video.cache.ProxyVideoCacheManager;
import com.mob.MobSDK;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.RequestManager;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.AppInfo;
import framework.core.util.DebugInfo;
import app.util2.DeviceUtil;
import app.util2.LogUtil;
import app.util2.PrefsUtil;

import org.json.JSONObject;

public class StartActivity extends BaseActivity {

    private TextView merrortxt;
    /**
     * mAnimationEnd and mDataright together gate checkAllForGoNext: nothing navigates until
     * mAnimationEnd is true, and mDataright chooses between the normal route and the login page.
     */
    private boolean mAnimationEnd = false;
    private boolean mDataGetted = false;
    private boolean mDataright = false;
    private Button retrybtn;
    private boolean firstshow;
    /**
     * Created on the first forced update in checkupgrade and then reused, so its click listener is
     * registered only once.
     */
    private UpGrade ug;
    /**
     * Both are set by checkupgrade. checkAllForGoNext blocks navigation only when both are true,
     * and the init success case stops right after checkupgrade whenever mustupdate is true.
     */
    private boolean mustupdate = false;
    private boolean needup = false;
    /**
     * When true, gotoMyFirstPage and the deep-link paths in onCreate open CommonWebActivity with
     * openWebUrl and paramsjosn instead of the normal pages.
     */
    private boolean toDDOpenWebView=false;
    private String openWebUrl=null;
    private boolean isShowed;
    /**
     * Kept so onActivityResult can read the ad's keytype when ADPlayerActivity (request 569)
     * returns.
     */
    private ADEntity adEntity;
    private String paramsjosn=null;
    /**
     * Set to true on the deep-link paths of onCreate, which show the layout without starting init.
     */
    private boolean inactive=false;
    private Runnable startActivityRunnable = new Runnable() {
        @Override
        public void run() {
            mDataright = true;
            checkAllForGoNext();
        }
    };

    /**
     * One-shot guard, so onLoginsuc runs at most once no matter how often gotoMyFirstPage is
     * called.
     */
    private boolean useLoginApi=true;
    /**
     * Set by the UpGrade click listener. Once it is true, checkupgrade no longer re-shows the
     * alertmust download prompt on later calls such as from onResume.
     */
    private boolean isUpdateClick = false;
    private boolean isGotoLogin = false;

    /**
     * Reached only after acceptance, either already stored (handleAgreement) or just given in
     * onActivityResult. Push setup and the policy grant result therefore happen only on that path.
     */
    private void agreeHandle() {
        PushHelper.init(mappContext);
		initOneBtnLogin();
        // On API 23 and above the permission check runs first; both branches end in getSysInit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            getSysInit();
        }

        //同意隐私政策
        MobSDK.submitPolicyGrantResult(true,null);

        // Fallback timer: after 2.5 s it marks the data as usable and tries to navigate even if no
        // server callback has arrived. gotoMyFirstPage, gotoLoginPage and the paused-service notice
        // remove it so it cannot fire after leaving.
        merrortxt.postDelayed(startActivityRunnable, 2500L);
    }


    /**
     * 安裝包存在 提示用戶安裝
     */
    private DialogInterface.OnClickListener installisener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Rebuilds the downloaded package path from the saveappdir and saveappname preferences
            // and hands it to the system viewer with the APK MIME type.
            String saveappdir = PrefsUtil
                    .getString2(mappContext, "saveappdir");
            String saveappname = PrefsUtil
                    .getString2(mappContext, "saveappname");
            File file = new File(saveappdir, saveappname);
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent2);
        }
    };

    /**
     * Dismisses the dialog and then closes the whole launch screen.
     */
    private DialogInterface.OnClickListener finishlisener=new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    };

   /**
    * Must run after setContentView, because both views come from activity_start. merrortxt also
    * serves as the handler that posts and removes the fallback runnable.
    */
   private void findView2(){

        merrortxt = (TextView) findViewById(R.id.errortxt);
        retrybtn = (Button) findViewById(R.id.retrybtn);
    }


    private void setListener2() {

    }


    /**
     * Sends the init request as task id 1. The inline callback only parses the JSON into a
     * NewResult wrapping SysInitInfo; its other hooks are empty, which leaves the outcome to the
     * methods below that switch on task id 1.
     */
    private void getSysInit() {
        // Opens the gate before the request, so the fallback timer or any callback can navigate
        // once mDataright is true.
        mAnimationEnd = true;
        String wsurl = addSysWebService("other/api/init");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("appfrom", "CEO");
        param.put("version",getVersionString());
        param.put("device_sn", BaseUtil.getIMEI(mContext));
        param.put("user_device_sn", DeviceUtil.getDeviceId(mContext));

        getDataFromServer(1, wsurl, param,
                new RequestCallback() {
                    @Override
                    public void onSuccess(HttpTask task, ApiResponse response) {

                    }

                    @Override
                    public void onFailure(HttpTask task, ApiResponse response) {

                    }

                    @Override
                    public Object parse(JSONObject json) throws ParseException2 {
                        return new NewResult(json, SysInitInfo.class);

                    }

                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {

                    }
                });
    }


    /**
     * Main route for automatic-login users. It either shows the open-screen ad through
     * ADPlayerActivity or opens FirstPageActivity directly.
     */
    private void gotoMyFirstPage() {

        if(useLoginApi){
            useLoginApi=false;
            onLoginsuc();
        }

		Log.w("mlp","gotoMyFirstPage toDDOpenWebView="+toDDOpenWebView);
        // Cancels the fallback timer so it cannot start a second navigation after this one.
        merrortxt.removeCallbacks(startActivityRunnable);
        if (toDDOpenWebView){
            gotoDDOpenWebView();
            return;
        }
        // The ad path needs all three: a network, stored init data and an open_ad entry. If any is
        // missing, FirstPageActivity opens directly and this screen finishes.
        if (hasNetWork() && getSysInitInfo()!=null && getSysInitInfo().getOpen_ad()!=null) {

            //展示广告
            adEntity = getSysInitInfo().getOpen_ad();

            // Posted as a sticky event, so a subscriber that registers later still receives the
            // ad.
            EventBus.getDefault().postSticky(adEntity);

            // Prevents stacking a second ad screen or home screen when this method runs more than
            // once.
            if (ActivityStack.peek() instanceof ADPlayerActivity
                    || ActivityStack.peek() instanceof FirstPageActivity) return;
            // This screen stays open on this path; onActivityResult for request 569 decides what
            // follows.
            startActivityForResult
                    (new Intent(this, ADPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT), 569);
            overridePendingTransition(R.anim.alpha_in4, R.anim.none);
        } else {
            startActivity(new Intent(mContext, FirstPageActivity.class));
            finish();
            overridePendingTransition(R.anim.alpah_in_2, R.anim.alpha_out_2);
        }
    }

    /**
     * Passes the deep-link URL and the raw params to CommonWebActivity, then finishes so Back does
     * not return to the launch screen.
     */
    private void gotoDDOpenWebView() {
        Intent pendingintent = new Intent(mContext, CommonWebActivity.class);
        pendingintent.putExtra("weburl", openWebUrl);
        pendingintent.putExtra("mobLinkParams", paramsjosn);
        startActivity(pendingintent);
        finish();
    }

	/**
	 * Returns false without sending anything when userId or temppwd is missing. Otherwise it calls
	 * the base login with LoginType.AUTO and returns true. temppwd is the rand_password saved by
	 * the login success case below.
	 */
	private boolean login(){
		String userid = PrefsUtil.getString2(mContext, "userId");
		String password = PrefsUtil.getString2(mContext, "temppwd");
		if (isNull(userid) || isNull(password)) {
			return false;
		}
		login(userid, password, LoginType.AUTO, null, null, null);
		return true;
	}

	/**
	 * True only when MyPreferences has recorded acceptance; checkupgrade uses it too, so no
	 * upgrade dialog appears before acceptance.
	 */
	private boolean hasAgreedAgreement(){
		boolean hasAgreePrivacyAgreement = MyPreferences.getInstance(this).hasAgreePrivacyAgreement();
		if(!hasAgreePrivacyAgreement){
			return false;
		}
		return true;
	}

	/**
	 * First-time users see AskDialogActivity under request 56. onActivityResult then either stores
	 * acceptance and continues, or finishes.
	 */
	private void handleAgreement(){
		if(!hasAgreedAgreement()){
			startActivityForResult(new Intent(this, AskDialogActivity.class), 56);
		}else {
			agreeHandle();
		}
	}

	private void initOneBtnLogin(){

	}

	/**
	 * Cancels the fallback timer first, then opens LoginActivity with the clear-task flag.
	 */
	private void gotoLoginPage(){
		merrortxt.removeCallbacks(startActivityRunnable);
		Intent it = new Intent(mContext, LoginActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
		rightInLeftOut();
	}

	private boolean isAutomaticLogin;

    /**
     * A single PERMISSION_DENIED fails the whole set; an empty array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();

        if (lackedPermission.size() == 0) {
            getSysInit();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Init runs whether or not the permissions were granted; only request code 100 is handled.
        if (requestCode == 100) {
            if (hasAllPermissionsGranted(grantResults)) {
                getSysInit();
            } else {
                getSysInit();
            }
        }
    }


    /**
     * Called from the init success case, checkAllForGoNext and onResume, so it can run many times.
     * It returns early before acceptance or before init data exists, leaving the flags as they
     * were.
     */
    private void checkupgrade() {
        if(!hasAgreedAgreement()) return;

        // Kept when the version lookup throws NameNotFoundException.
        String versionname = "1.0";
        SysInitInfo sysInitInfo = getSysInitInfo();

        if (sysInitInfo == null) return;

        String lastversionname = sysInitInfo.getSys_last_version();

        try {
            versionname = AppInfo.getVersionName(mappContext);
        } catch (PackageManager.NameNotFoundException e1) {

        }
        needup = BaseUtil.isNeedUpDate(versionname, lastversionname);//是否需要更新版本
        // Cleared before the checks, so a call that finds no update also clears a forced result
        // left by an earlier call.
        mustupdate = false;

        if (!needup) {
            return;
        }

        // Only the string "1" forces an update. For example, needup true with sys_must_update "0"
        // leaves mustupdate false, so the method returns and navigation continues normally.
        String must_update = sysInitInfo.getSys_must_update();//1  0
        if ("1".equals(must_update) && needup) {//强制更新
            mustupdate = true;
        }
        if (!mustupdate) {
            return;
        }
        if (ug == null) {
            ug = new UpGrade(this);
            ug.setmListener(new UpGrade.OnUpdateClickListener() {
                @Override
                public void onUpdateClick() {
                    //点击过升级按钮
                    isUpdateClick = true;

                }
            });
        }
        // When loadversion equals the server's last version and the saved file still exists, the
        // install prompt alertmust_2 is shown instead of the download prompt.
        String loadversion = PrefsUtil.getString2(mappContext, "loadversion");
        if (lastversionname.equals(loadversion)) {

            String saveappdir = PrefsUtil.getString2(mappContext, "saveappdir");
            String saveappname = PrefsUtil.getString2(mappContext, "saveappname");
            if (!isNull(saveappdir) && !isNull(saveappname)) {
                File file = new File(saveappdir, saveappname);
                boolean isFileExist = file.exists();
                if (isFileExist) {//最新版本已经存在，提示安装版本
                    ug
                            .alertmust_2(sysInitInfo.getupdate_log(),
                                    sysInitInfo.getpackage_filesize());
                    return;
                } else {
                    // Setting loadversion to "1.0.0" makes later calls skip the install branch,
                    // unless the server's last version is itself "1.0.0".
                    PrefsUtil.putString2(mappContext,
                            "loadversion", "1.0.0");
                }
            } else {
                PrefsUtil.putString2(mappContext,
                        "loadversion", "1.0.0");
            }
        }
        // After the update button has been pressed, later calls no longer show the download
        // prompt, but the install prompt above still can be shown.
        if (!isUpdateClick) {
            ug.alertmust(sysInitInfo.getupdate_log(),
                    sysInitInfo.getpackage_filesize(),
                    sysInitInfo.getandroid_update_url());
        }
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
        switch (task.getId()) {

            // Order matters here: the data is stored before checkupgrade reads it, a forced update
            // stops everything, and a paused service sends the user to PauseServiceActivity before
            // any login.
            case 1: {
                Log.d("devlog", "初始化成功");
                NewResult res = (NewResult) result;
                SysInitInfo sysinfo = (SysInitInfo) res.getData();
                if (sysinfo != null) {
                    getApplicationContext().setSysInitInfo(sysinfo);//保存sysinfo
                }

                // When mustupdate is true, sts_url, lastinitday and upload_callbackstr are not
                // written.
                checkupgrade();
                if (mustupdate) {
                    return;
                }
                String sts_url = addSysWebService("system_service.php?action=get_sts_detail");
                PrefsUtil.putString2(mContext, "sts_url", sts_url);

                //判断是否停止系统服务
                if (sysinfo != null && "1".equals(sysinfo.getsys_pause_service())) {
                    merrortxt.removeCallbacks(startActivityRunnable);
                    startActivity(new Intent(mContext, PauseServiceActivity.class));
                    finish();
                    return;
                }

                String dateTime = BaseUtil.TransData(Calendar.getInstance());
                PrefsUtil.putString2(mContext, "lastinitday",
                        dateTime);

                // With automatic login, a successful login() leaves navigation to the login
                // success case, while missing credentials turn automatic login off and open the
                // login page. Without automatic login, all gates are opened and the login page
                // opens at once.
                if (isAutomaticLogin) {
                    boolean isLogin = login();
                    if (!isLogin) {
                        isAutomaticLogin = false;
                        gotoLoginPage();
                    }
                } else {
                    mDataGetted = true;
                    mDataright = true;
                    mAnimationEnd = true;
                    gotoLoginPage();
                }

                // Still reached on both login branches, after navigation has been started, since
                // the calls above do not return from this method.
                String upload_callbackstr = addSysWebService("system_service.php?action=upload_callback");
                PrefsUtil.putString2(
                        mappContext,
                        "upload_callbackstr", upload_callbackstr);
            }
            break;

            // Login success for the three login task ids: the first user object's fields are saved
            // to preferences, including rand_password as temppwd, which login() reads on the next
            // automatic start.
            case 5:
            case 275:
            case 276: {
                MResult res = (MResult) result;
                User user = (User) res.getObjects().get(0);
                PrefsUtil.putString2(mContext, "userId", user.getId());
                PrefsUtil.putString2(mContext,
                        "userAvatar", user.getAvatar());
                PrefsUtil.putString2(mContext,
                        "nickName", user.getNickname());
                PrefsUtil.putString2(mContext,
                        "userJob", user.getUserjob());
                PrefsUtil.putString2(mContext,
                        "teamId", user.getTeamid());

                PrefsUtil.putString2(mContext,
                        "temppwd", user.getRand_password());


                String user_secret = user.getUser_secret();

                PrefsUtil.putString2(mContext,
                        "user_secret", user_secret);
                // Opening both gates lets checkAllForGoNext route straight on; with
                // isAutomaticLogin true it calls gotoMyFirstPage.
                mDataGetted = true;
                mDataright = true;
                log_w("登陆成功");
                mAnimationEnd = true;
                checkAllForGoNext();
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
        // Login failures open the login page and return without touching the gates or calling
        // checkAllForGoNext.
        switch (task.getId()) {
            case 5:
            case 275:
            case 276: {
                mDataGetted = true;
                mDataright = false;
                gotoLoginPage();//登录失败  去登录界面
            }
            return;

            case 1: {
                mDataGetted = true;
                mDataright = false;
                merrortxt.setText(R.string.failed_get_init);
            }
            break;

            default:
                break;
        }
        // Every task id that reaches this point ends with mDataright true. For id 1 this
        // overwrites the false set above, so checkAllForGoNext takes the mDataright branch.
        mAnimationEnd = true;
        mDataright = true;
        mAnimationEnd = true;
        log_w("callBackForServerFailed");
        checkAllForGoNext();

    }

    /**
     * Here an init failure keeps mDataright true, and a login failure sets it false only for code
     * 412. For example, code 412 on task 5 leads checkAllForGoNext to the login page, while any
     * other code with automatic login on leads to gotoMyFirstPage.
     */
    @Override
    public void callBackForGetDataFailed(int code, HttpTask task) {
        switch (task.getId()) {
            case 1: {
                mDataGetted = true;
                mDataright = true;
                merrortxt.setText(R.string.failed_get_init);
            }
            break;

            case 5:
            case 275:
            case 276: {
                mDataGetted = true;
                mDataright = true;
                if (code == 412) {
                    mDataright = false;
                }
            }
            break;

            default:
                break;
        }
        mAnimationEnd = true;
        log_w("callBackForGetDataFailed");
        checkAllForGoNext();
    }

    /**
     * A cached response counts as usable data for any task id and triggers navigation at once.
     */
    @Override
    public void callBackFromCache(RequestManager cache, HttpTask task) {
        mAnimationEnd = true;
        mDataright = true;
        mAnimationEnd = true;
        checkAllForGoNext();
    }

    /**
     * Can run from the timer and from several callbacks, more than once. checkupgrade runs first
     * so the forced-update flags are current. Example: mDataright true with isAutomaticLogin false
     * gives the login page, and mDataright false also gives the login page, so only
     * automatic-login users with usable data reach gotoMyFirstPage.
     */
    public void checkAllForGoNext() {

        log_w("尝试一下跳转");
        checkupgrade();
        LogUtil.debug("checkAllForGoNext", mAnimationEnd + "<==mAnimationEnd; " + mDataright + "<==mDataright; " + isAutomaticLogin + "<==isAutomaticLogin; ");

        if (mAnimationEnd) {
            // A pending forced update keeps the user on this screen with the upgrade dialog.
            if (needup && mustupdate) {
                return;
            }
            if (mDataright) {

                if (isAutomaticLogin) {
                    gotoMyFirstPage();
                } else {
                    log_w("进入登陆界面1");
                    gotoLoginPage();
                }

            } else {
                log_w("还没有获取数据");
                log_w("进入登陆界面1");
                gotoLoginPage();

            }
        }
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    /**
     * Request 569 is the ad player and request 56 is the agreement dialog; both are started from
     * this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 569) {

            // A resultCode of 0 equals RESULT_CANCELED, so backing out of the ad closes this
            // screen without opening the home page.
            if (resultCode == 0) {
                finish();
            } else {
                Intent intent = new Intent(mContext, FirstPageActivity.class);
                boolean click = data.getBooleanExtra("click", false);
                // Keytypes "5" to "8" become boolean extras for FirstPageActivity. Any other
                // clicked keytype marks the ad as clicked and posts it again as a sticky event for
                // a later subscriber.
                if (click) {
                    String keytype = adEntity.getKeytype();
                    switch (keytype) {
                        case "5":
                            intent.putExtra("isFirst", true);
                            break;
                        case "6":
                            intent.putExtra("isSubject", true);
                            break;
                        case "7":
                            intent.putExtra("isRadioStation", true);
                            break;
                        case "8":
                            intent.putExtra("isExplore", true);
                            break;
                        default:
                            adEntity.setClick(true);
                            EventBus.getDefault().postSticky(adEntity);
                            break;
                    }
                }
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }

        if (requestCode == 56) {
            switch (resultCode) {
                case RESULT_OK:
                    // Acceptance is saved first, so later hasAgreedAgreement checks, including the
                    // one in checkupgrade, pass.
                    MyPreferences.getInstance(this).setAgreePrivacyAgreement(true);
                    CEOLessonApplication.getInstance().initAllSDK();
                    agreeHandle();
                    break;
                case RESULT_CANCELED:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Read before the launch filters, because the brought-to-front branch depends on it.
        isAutomaticLogin = "on".equals(PrefsUtil.getString2(mContext, "automaticlogin"));


        // When the task already holds activities and this is a plain launcher start, finishing
        // avoids stacking a second launch screen over the running app.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }


        // Automatic-login users whose task was brought to front stay only for data starting with
        // the mlink params prefix; any other data, or none, closes this screen. The accepted path
        // skips the agreement, init and the fallback timer.
        if(isAutomaticLogin &&(getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            //获取激活的状态
            Uri data=getIntent().getData();
            Log.w("mlp","StartActivity data="+data);
            if(data!=null){
                String datastr=data.toString();
                Log.w("mlp","StartActivity datastr="+datastr);
                if(isNull(datastr) || !datastr.startsWith("mlink://com.brirobex.ceolesson/?params=")){
                    finish();
                    return;
                }
            }else{
                finish();
                return;
            }
            setContentView(R.layout.activity_start);

            getExras2();
            findView2();
			inactive=true;
            if(toDDOpenWebView){
               gotoDDOpenWebView();
            }
            return;
        }

        // If FirstPageActivity is already on the stack, an mlink URL is handled the same way.
        // Otherwise a start carrying FLAG_ACTIVITY_NEW_TASK closes this screen, and any other
        // start falls through to the normal path.
        if(ActivityStack.getTopOf(FirstPageActivity.class)!=null){
            //获取激活的状态
            Uri data=getIntent().getData();
            Log.w("mlp","StartActivity 121 data="+data);
            if(data!=null){
                String datastr=data.toString();
                if(!isNull(datastr) && datastr.startsWith("mlink://com.brirobex.ceolesson/?params=")){
                    setContentView(R.layout.activity_start);
                    getExras2();
                    findView2();
                    inactive=true;
                    if(toDDOpenWebView){
                        gotoDDOpenWebView();
                    }
                    return;
                }
            }
            if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_NEW_TASK)!= 0) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_start);

        getExras2();
        findView2();
        setListener2();
        isShowed = "true".equals(PrefsUtil.getString2(mContext, "isShowed"));
        log_w("onCreate ");
        firstshow = true;
        donotgetloc=true;

        // Retry sends the init request again; getSysInit opens mAnimationEnd again by itself.
        retrybtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                merrortxt.setText("重新连接中...");
                retrybtn.setVisibility(View.GONE);
                getSysInit();
            }
        });

        // These playback, float-window and chat flags are cleared on each start that reaches the
        // normal path.
        PrefsUtil.putBoolean2(this, "audio_isPlaying", false);
        PrefsUtil.putBoolean2(this, "show_school_play_float", false);
        PrefsUtil.putBoolean2(this, "kefu_chat_sended", false);

        BaseUtil.onEvent(mContext, "event_start",
                isAutomaticLogin);
        BaseUtil.onEventForNewer(mContext,
                "event_start_new");
        BaseUtil.onEvent(mContext, "event_start_all");
        // first_load_time is written only while it is empty, so it keeps the first value.
        if (TextUtils.isEmpty(PrefsUtil.getString2(mContext, "first_load_time"))) {
            PrefsUtil.putString2(mContext, "first_load_time",
                    BaseUtil.getnowdaytimestr());
        }


		// Agreement, init and navigation all start here. The video cache is cleared right after,
		// whatever the agreement outcome.
		handleAgreement();

        ProxyVideoCacheManager.clearAllCache(this);
    }


    private void getExras2() {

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

    /**
     * 这里执行按键事件
     *
     * @return 是否触发事件
     */
    @Override
    public boolean onKeyBack() {// 返回键
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * For task id 1 this shows the error text, but like the failure handlers it then opens both
     * gates, so checkAllForGoNext navigates anyway. The base noNetWork runs in between.
     */
    @Override
    public void noNetWork(HttpTask task) {

        if (task.getId() == 1) {
            mDataGetted = true;
            mDataright = false;

            merrortxt.setText(R.string.failed_get_init);

        }
        super.noNetWork(task);


        mAnimationEnd = true;
        mDataright = true;
        mAnimationEnd = true;
        checkAllForGoNext();
    }

    @Override
    public void onNewIntent(Intent intent2) {
        super.onNewIntent(intent2);
        // Makes later getIntent calls return the newest intent instead of the one that created the
        // activity.
        setIntent(intent2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so a forced-update dialog appears again after the user comes
        // back, within the limits set by isUpdateClick.
        checkupgrade();
    }

    @Override
    public void onDestroy() {

        // Prints the DebugInfo summary and details, then closes the mAnimationEnd gate before base
        // teardown.
        println(DebugInfo.getSummary(mContext));
        println(DebugInfo.getDetails(mContext));
        System.gc();
        mAnimationEnd = false;
        super.onDestroy();
    }

}
