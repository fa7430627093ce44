/*
 * Hosts a DSBridge web page in an X5 web view and answers the page's bridge calls with native
 * work: server requests, photo and file picking with OSS upload, audio recording and playback,
 * dialogs, chat and file viewing. Each call arrives in the jsAndroidBridge dispatcher by function
 * name, and most replies go back through a CompletionHandler fetched from jsApi. HTTP replies are
 * routed by the page's h5_networkid, which travels as the HttpTask description and selects the
 * handler in the callBack* methods. Fields such as uploadFileType, isShowIndicator and the temp_
 * values carry state between a request and its later callback, so their order of assignment
 * matters.
 */
package com.brirobex.ceolesson;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio.playback.AudioController;
import app.filemanager.FileManagerHelper;
import app.filemanager.OssStorage;
import app.dialog.CommonDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirobex.audio.AudioPlayerView;
import com.brirobex.audio.AudioRecorderView;
import com.brirobex.ceolesson.activity.SchoolCoursePlayerActivity;
import com.brirobex.ceolesson.activity.TipActivity;
import com.brirobex.ceolesson.activity.WalletActivity;
import com.brirobex.ceolesson.entity.FileMap;
import com.brirobex.ceolesson.entity.TipPostEvent;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.rongIM.utils.FileUtils;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.H5UrlFactory;
import com.brirobex.ceolesson.util.MD5;
import com.brirobex.ceolesson.util.ShakeUtils;
import com.brirobex.ddjni.JniUtils;
import com.brirobex.filemanager.DdFileInfo;
import com.brirobex.photo.PhotosActivity;
import com.brirobex.photopicker.entity.ImageInfos;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

import k.auth.Config;
import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.util2.LogUtil;
import app.util2.StorageUtil;
import app.util2.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import wendu.dsbridge.DWebView;

/**
 * Subclasses must supply reload, title, start-params, open-web-view and fallback handling; loadUrl
 * must run after findView, because it uses the webView that findView binds.
 */
public abstract class BaseWebActivity extends BaseActivity {

    /**
     * True between onPageFinished and the next onPageStarted; onReceivedTitle and callH5DraftCache
     * act only while it is set.
     */
    private boolean isFinish;
    /**
     * Read from the "showfresh" intent extra in findView; it decides whether the error layer shows
     * its fresh control.
     */
    public boolean showFresh;
    /**
     * Cleared once the page saves its data or a request with the indicator succeeds, so
     * callH5DraftCache stops asking the page to cache a draft.
     */
    public boolean isNeedCache = true;
    public boolean needRecord = true; //录音
    /**
     * Reset before each batch; once set, uploadNeedOSSFile stops and returns only the files
     * already uploaded.
     */
    public boolean uploadFailed = false;// 文件上传是否失败
    /**
     * Compared with failing request URLs to tell a failed main page from a failed sub-resource,
     * and passed to the wallet screen as the return address.
     */
    public String url;
    public DWebView webView;
    public JsApi jsApi;
    public View titlelay;
    /**
     * Holds the value sent with the most recent h5NetRequest, and every later request callback
     * reads it to decide on the waiting and failure dialogs.
     */
    private String isShowIndicator = "0"; //是否显示网络请求加载框
    /**
     * When set, the next saveHtmlJsondata call also closes the activity, and the flag is cleared
     * so that happens once.
     */
    public boolean isNeedFinish = false; //保存并关闭
    public FrameLayout mFrameLayout;//视频的容器
    public AudioPlayerView audioplayerview;// 播放页面
    private AudioRecorderView audiorecorderview;// 录音页面
    public AudioController audioRecordUtil;// 录制逻辑工具类
    /**
     * Becomes the OSS folder prefix for uploads; an empty value uploads to the root.
     */
    public String uploadFileCategory;//上传文件的模块来源

    private String myuid;
    private ViewStub viewStub_audiorecorderview;
    private ViewStub viewStub_audioplayerview;
    private String pre_type;
    /**
     * Rebuilt for every request; requestNetwork removes h5_networkid from it before sending.
     */
    private HashMap<String, String> params;
    private String httpPath;
    /**
     * Set to the activity request code or to UPLOAD_H5_NET_REQUEST; uploadNeedOSSFile uses it to
     * choose between the takePictures and uploadFile handlers.
     */
    private int uploadFileType;
    public boolean isRecordEnable = true;
    public int recodeClassType = 0;

    /**
     * Used both as the file-manager request code and as the storage-permission request code; the
     * two arrive in different callbacks, so they do not clash.
     */
    private final int FILE_ADD_RESULT = 100;
    /**
     * Also reused as the RECORD_AUDIO permission request code in showRecordView and
     * onRequestPermissionsResult.
     */
    public final int PIC_SEL_REQUEST_CODE = 101;
    private final int UPLOAD_H5_NET_REQUEST = 203;
    /**
     * Collects one JSON entry per uploaded file; its length doubles as the index of the next file
     * to upload.
     */
    private JSONArray attachmentFilesJsonArray;
    private String localpathdir;
    private Calendar singleTimeCalendar;
    private String webTitle;
    private int cursorBase64;
    private long alltotalSize;
    private long allcurrentSize;
    /**
     * Set by errors on the main URL or by a title containing "error", and cleared when a page
     * starts loading.
     */
    private boolean loadError = false;
    /**
     * Debug log of bridge calls, URLs and console output, filled only when logging is enabled and
     * shown on a shake.
     */
    private StringBuilder webviewMsg = new StringBuilder();
    /**
     * These three hold the file to open while the storage permission request is pending, and
     * onRequestPermissionsResult reads them back.
     */
    private String temp_attachFileName;
    private String temp_attachmentFilePath;
    private String temp_filesize;
    private String mApproveEntry = "";
    private List<Uri> imageList;
    public String wifiCode;
    public String wifiName;


    /**
     * Stores a type and user id for later use by subclasses; nothing in this class reads them.
     */
    public void init_filetype(String pre_type, String myuid) {
        this.pre_type = pre_type;
        this.myuid = myuid;
    }

    /**
     * Answers the page's h5AlertDialog with "cancel" or "ok"; the handler may be null if the page
     * did not register one.
     */
    private CommonDialog.SelectListener commonDialogInterface = new CommonDialog.SelectListener() {
        @Override
        public void sel_button_1() {//cancel
            CompletionHandler ccallback = jsApi.getCompleteHandler_h5AlertDialog();
            if (ccallback != null) {
                ccallback.complete("cancel");
            }
        }

        @Override
        public void sel_button_2() {//oktitle
            CompletionHandler ccallback = jsApi.getCompleteHandler_h5AlertDialog();
            if (ccallback != null) {
                ccallback.complete("ok");
            }
        }
    };

    /**
     * Answers h5AlertSelectDialog with a JSON string such as {"action":"ok","selected":"1"}, where
     * selected is "1" when the checkbox was ticked and "0" otherwise.
     */
    private CommonDialog.CheckedListener commonDialogSelInterface = new CommonDialog.CheckedListener() {
        @Override
        public void sel_button_1(boolean ischeck) {//cancel
            CompletionHandler ccallback = jsApi.getCompleteHandler_h5AlertSelectDialog();
            if (ccallback != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("action", "cancel");//cancel
                    if (ischeck) {
                        json.put("selected", "1");
                    } else {
                        json.put("selected", "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ccallback.complete(json.toString());
            }
        }

        @Override
        public void sel_button_2(boolean ischeck) {//oktitle
            CompletionHandler ccallback = jsApi.getCompleteHandler_h5AlertSelectDialog();
            if (ccallback != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("action", "ok");
                    if (ischeck) {
                        json.put("selected", "1");
                    } else {
                        json.put("selected", "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ccallback.complete(json.toString());
            }
        }

    };

    /**
     * Only the record-complete event is used; it hands the file to onRecordFinish for reporting to
     * the page.
     */
    private AudioController.RecordCallback audioCompleteListener = new AudioController.RecordCallback() {

        @Override
        public void onPlayComplete() {
        }

        @Override
        public void onRecordComplete(String recordpath, String recordtime) {
            onRecordFinish(recordpath, recordtime);
        }
    };

    /**
     * Turns player status strings into page notifications; an unknown status sends nothing.
     */
    private AudioController.PlayCallback audioPlayListener = new AudioController.PlayCallback() {

        @Override
        public void onPlayComplete() {
        }

        @Override
        public void updateMediaPlayTime(int time) {

        }

        @Override
        public void updatePlayStatus(String status) {
            if (status.equals("play")) {
                h5NotifyAudioPlayerState("play");
            } else if (status.equals("pause")) {
                h5NotifyAudioPlayerState("pause");
            } else if (status.equals("finish")) {
                h5NotifyAudioPlayerState("finish");
            } else if (status.equals("stop")) {
                h5NotifyAudioPlayerState("stop");
            } else if (status.equals("close")) {
                h5NotifyAudioPlayerState("close");
            }
        }

        @Override
        public void prePlay() {
        }

        @Override
        public void nextPlay() {
        }
    };

    /**
     * Together with alterRunnable, lets at most one toast through per three seconds: calls at 0 s
     * and 1 s show one toast, and the next is allowed from 3 s on.
     */
    private boolean showAlterEnable = true;
    private Handler mHandler = new Handler();
    private Runnable alterRunnable = new Runnable() {

        @Override
        public void run() {
            showAlterEnable = true;
        }
    };

    private void showAlterDialog(String str) {
        if (showAlterEnable) {
            showAlterEnable = false;
            ToastUtil.showShortMessage(mContext, str);
            mHandler.postDelayed(alterRunnable, 3000);
        }
    }

    /**
     * Central dispatcher for every bridge call: it logs the name and payload, then picks a handler
     * by exact name. Handlers that touch views, dialogs or start requests are posted with
     * runOnUiThread, and the rest run on the calling thread. Names with no branch fall to
     * otherMothdForH5.
     */
    private JsApi.JsAndroidBridge jsAndroidBridge = new JsApi.JsAndroidBridge() {
        @Override
        public void handler(final String funcName, final JSONObject jsonObject) {
            writeMsg(funcName);
            if (jsonObject != null) {
                writeMsg(jsonObject.toString());
            }

            LogUtil.debug("ddjsbridge-android", funcName);
            // Five request names share one handler; they differ only in the fields of their
            // payload.
            if ("h5NetRequest".equals(funcName) || "h5NetWebRequest".equals(funcName)
                    || "h5SignNetRequest".equals(funcName) || "h5NetWebRequest1".equals(funcName)
                    || "h5NetWebRequest2".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        h5NetRequest(jsonObject);
                    }
                });
            }else if ("h5NetRequest_OAuth".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        h5NetRequest_OAuth(jsonObject);
                    }
                });
            } else if ("takePictures".equals(funcName)) {
                choosePic(jsonObject);
            } else if ("uploadFile".equals(funcName)) {
                chooseFile();
            } else if ("obtainUserUid".equals(funcName)) {
                obtainUserUid();
            } else if ("viewFileInfo".equals(funcName)) {
                viewFileInfo(jsonObject);
            } else if ("showRecordView".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRecordView(jsonObject);
                    }
                });
            } else if ("deletedPhoto".equals(funcName)) {
                deletedPhoto(jsonObject);
            } else if ("h5playAudio".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        h5playAudio(jsonObject);
                    }
                });
            } else if ("h5stopAudio".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        h5stopAudio(jsonObject);
                    }
                });
            } else if ("h5openWebView".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        h5openWebView(jsonObject);
                    }
                });
            } else if ("viewPictureInfo".equals(funcName)) {
                showBigPics(jsonObject);
            } else if ("h5createAppreveParams".equals(funcName)) {
                // Both overloads run so that subclasses get onH5StartGiveParams and may also
                // override the no-argument hook.
                h5createAppreveParams(jsonObject);
                h5createAppreveParams();
            } else if ("h5AvatarOnClick".equals(funcName)) {
                goHomePage(jsonObject);
            } else if ("h5GetTimeSingle".equals(funcName)) {

            } else if ("h5GetTimeStartEnd".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStartTimeDialog();
                    }
                });
            } else if ("h5AlterMessage".equals(funcName)) {
                // A payload without "message" is only logged, and no toast appears.
                try {
                    final String message = jsonObject.getString("message");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortMessage(mContext, message);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("h5revocationDialog".equals(funcName)) {
                revocationDialog(jsonObject);
            } else if ("saveHtmlJsondata".equals(funcName)) {
                saveHtmlJsondata(jsonObject);
            } else if ("h5GetSelectedSubtype".equals(funcName)) {
                goToAllTypeActivity(jsonObject);
            } else if ("h5GetDefaultWeek".equals(funcName)) {
                getDefaultWeek();
            } else if ("h5ConfirmPay".equals(funcName)) {
                h5ConfirmPay(jsonObject);
            } else if ("h5NetworkType".equals(funcName)) {
                h5NetworkType();
            } else if ("h5getWifi".equals(funcName)) {
                getCurWifiInfo();
            } else if ("h5chooseAllUsers".equals(funcName)) {
                h5chooseAllUsers(jsonObject);
            } else if ("h5chosenManyPeople".equals(funcName)) {
                h5chosenManyPeople(jsonObject);
            } else if ("chooseSomeone".equals(funcName)) {//选人
                // Only dataType "17" is handled here; other chooseSomeone payloads, and payloads
                // without dataType, go to the subclass fallback.
                try {
                    if (jsonObject.has("dataType") && jsonObject.getString("dataType").equals("17")) {
                        chooseSomeone(jsonObject);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                otherMothdForH5(funcName, jsonObject);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("h5bottomPopup".equals(funcName)) {

            } else if ("h5AnchorCount".equals(funcName)) {
                h5AnchorCount(jsonObject);
            } else if ("h5GetUserInfo".equals(funcName)) {
                h5GetUserInfo(jsonObject);
            } else if ("h5PreviewLocation".equals(funcName)) {
                h5PreviewLocation(jsonObject);
            } else if ("h5AppCommentDialog".equals(funcName)) {
                h5AppCommentDialog(jsonObject);
            } else if ("h5sendFilesToServer".equals(funcName)) {
                h5sendFilesToServer(jsonObject);
            } else if ("h5AlertDialog".equals(funcName)) {
                h5AlertDialog(jsonObject);
            } else if (("h5AlertSelectDialog").equals(funcName)) {
                h5AlertSelectDialog(jsonObject);
            } else if ("h5GotoCreateEnterprise".equals(funcName)) {
                h5GotoCreateEnterprise();
            } else if ("h5reloadWebView".equals(funcName)) {
                reloadUrl();
            } else if ("h5NetReqParamsEncrypt".equals(funcName)) {
                h5NetReqParamsEncrypt(jsonObject);
            } else if ("h5StartChat".equals(funcName)) {
                h5StartChat(jsonObject);
            } else if ("h5BeReachSelectAlert".equals(funcName)) {
                h5BeReachSelectAlert(jsonObject);
            } else if ("h5BeReachGoDataDetail".equals(funcName)) {
                h5BeReachGoDataDetail(jsonObject);
            } else if ("h5AudioPlay".equals(funcName)) {
                h5PlayAudioCourse(jsonObject);
            } else if ("h5NoteContentTransform".equals(funcName)) {
                h5NoteContentTransform(jsonObject);
            } else if ("changeUrlAndReload".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeUrlAndReload(jsonObject);
                    }
                });
            } else if ("h5GetGroupInfor".equals(funcName)) {
                h5GetGroupInfor(jsonObject);
            } else if ("h5OrderDetailCopy".equals(funcName)) {
                h5OrderDetailCopy(jsonObject);
            } else if ("h5ShareAttendanceOrder".equals(funcName)) {
                h5ShareAttendanceOrder(jsonObject);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        otherMothdForH5(funcName, jsonObject);
                    }
                });
            }
        }
    };

    /**
     * Appends one line per message; the null check rebuilds the buffer if it has been dropped.
     */
    private void writeMsg(String message) {
        if (Config.isLogEnabled) {
            if (webviewMsg == null) {
                webviewMsg = new StringBuilder();
            }
            webviewMsg.append(message);
            webviewMsg.append("\n");
        }
    }

    private ShakeUtils mShakeUtils;

    /**
     * The shake listener opens TipActivity and posts the collected log through EventBus, and only
     * when logging is enabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: " + getClass().getSimpleName());
        if (webView != null) {
            webView.getView().setClickable(true);
        }

        //摇一摇呼出消息,调试使用
        mShakeUtils = new ShakeUtils(this);
        mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                if (Config.isLogEnabled) {
                    Intent intent = new Intent(mContext, TipActivity.class);
                    mContext.startActivity(intent);
                    EventBus.getDefault().post(new TipPostEvent("网页参数信息", webviewMsg.toString(), mContext.getLocalClassName()));
                }
            }
        });
    }

    private void finishActivity(View v) {
        finish();
    }

    /**
     * Binds the web view and containers; the X5 extension may be absent, in which case scrollbar
     * fading is left unchanged.
     */
    @Override
    public void findView() {
        webView = (DWebView) findViewById(R.id.webview);
        mFrameLayout = (FrameLayout) findViewById(R.id.root_layout);
        titlelay = findViewById(R.id.layout_include);

        IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }

        viewStub_audiorecorderview = (ViewStub) findViewById(R.id.viewstub_audiorecorderview);
        viewStub_audioplayerview = (ViewStub) findViewById(R.id.viewstub_audioplayerview);
        showFresh = getIntent().getBooleanExtra("showfresh", false);
    }

    /**
     * Installs the bridge before the page loads, so calls made during load reach jsAndroidBridge;
     * then sets the page, chrome and download clients.
     */
    public void loadUrl(final String webUrl) {
        jsApi = new JsApi(this.mappContext);
        jsApi.setJsAndroidBridge(jsAndroidBridge);
        webView.setJavascriptInterface(jsApi);

        setWebUrl(webUrl);

        // The client tracks the load state: onPageStarted resets the flags, the error callbacks
        // set loadError only for the main URL, and onPageFinished then either shows the error
        // layer or shows the page and its title.
        webView.setWebViewClient((WebViewClient) new WebViewClient() {
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                onWebPageFinished(view, s);
                isFinish = true;
                if (loadError) {
                    // 4 is View.INVISIBLE and 0 below is View.VISIBLE.
                    webView.setVisibility(4);
                    loadUrlFailed();
                } else {
                    webView.setVisibility(0);
                    // Titles that look like URLs, contain a dot or contain the page host prefix
                    // are not shown; this catches the title saved by onReceivedTitle before
                    // loading finished.
                    if (!isNull(webTitle) && !webTitle.startsWith("http") && !webTitle.contains(".") && !webTitle.contains("https://h5.app.example/h5html/".replace("http://", "").substring(0, 14))) {
                        setTitleFromH5(webTitle);
                    }
                }

            }

            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
                super.onReceivedError(webView, webResourceRequest, error);
                Uri _uri = (Uri) webResourceRequest.getUrl();
                if (_uri != null) {
                    // Only a failure of the main URL marks the page as failed; a broken image or
                    // script leaves it shown.
                    if (_uri.toString().equals(url)) {
                        loadError = true;
                    }
                }
            }

            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                loadError = false;
                isFinish = false;
                onWebPageStarted(webView, s);
            }

            public void onReceivedError(WebView webView, int n, String s, String s2) {
                super.onReceivedError(webView, n, s, s2);
                if (s2.equals(url)) {
                    loadError = true;
                }
            }

            // Only tel: links leave the page, opening the dialer with the number filled in; any
            // other URL loads inside the web view.
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if ((s != null) && s.startsWith("tel:")) {
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
                    startActivity(call);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
            private View mCustomView;

            // Line number -1 marks text returned from native code, and it is logged with a prefix.
            // The ebook reader URL is left out of the buffer, and returning false keeps the
            // default console handling.
            public boolean onConsoleMessage(ConsoleMessage consoleMessage2) {
                if (consoleMessage2.lineNumber() == -1) {//native返回的时候
                    if (!TextUtils.isEmpty(url) && !url.startsWith("http://web.app.example/ebook/v1/reader.html?id=")) {
                        writeMsg("android-databack=>" + consoleMessage2.message());
                    }
                } else {
                    if (!TextUtils.isEmpty(url) && !url.startsWith("http://web.app.example/ebook/v1/reader.html?id=")) {
                        writeMsg(consoleMessage2.message() + " ,line:" + consoleMessage2.lineNumber());
                    }
                    if (Config.isLogEnabled) {
                        LogUtil.debug("ddjsbridge", consoleMessage2.message() + " ,line:" + consoleMessage2.lineNumber());
                    }
                }

                return false;
            }

            // Restores the page and title bar and locks the screen to portrait (1); without a
            // custom view shown, it only restores visibility.
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
                titlelay.setVisibility(View.VISIBLE);
                if (this.mCustomView == null) {
                    return;
                }
                this.mCustomView.setVisibility(View.GONE);
                mFrameLayout.removeView(this.mCustomView);
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomView = null;
                setRequestedOrientation(1);
                super.onHideCustomView();
            }

            // A title containing "error" marks the load as failed. Other titles are stored and
            // shown at once only when the page has already finished without error; otherwise
            // onPageFinished shows the stored title.
            public void onReceivedTitle(WebView webView, String webTitle2) {
                super.onReceivedTitle(webView, webTitle2);
                if (!TextUtils.isEmpty(webTitle2) && webTitle2.toLowerCase().contains("error")) {
                    loadError = true;
                } else {
                    webTitle = webTitle2;
                    if (!loadError && isFinish) {
                        if (!webTitle.startsWith("http") && !webTitle.contains(".")) {
                            if (!webTitle2.contains("https://h5.app.example/h5html/".replace("http://", "").replace("https://", "").substring(0, 14))) {
                                setTitleFromH5(webTitle2);
                            }
                        }
                    }
                }
            }

            // Shows full-screen video: the view fills mFrameLayout and the page and title hide.
            // Orientation becomes landscape (0). A second request while one is shown is refused at
            // once through its callback.
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                if (this.mCustomView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                this.mCustomView = view;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                mFrameLayout.addView(this.mCustomView, layoutParams);
                this.mCustomViewCallback = customViewCallback;
                webView.setVisibility(View.GONE);
                titlelay.setVisibility(View.INVISIBLE);
                setRequestedOrientation(0);
            }
        });
        // Downloads are handed to whatever app handles the URL through ACTION_VIEW, not saved
        // here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Inserts the error layer at index 0 of the container. Reload removes it and reloads the page,
     * and a new failure adds a fresh layer through onPageFinished.
     */
    public void loadUrlFailed() {
        final FrameLayout container = (FrameLayout) (findViewById(R.id.container_layout));
        final ViewGroup mViewGroup = (ViewGroup) (LayoutInflater.from(mContext).inflate(R.layout.layout_loadurl_error, null));
        View reloadBtn = mViewGroup.findViewById(R.id.reload_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(mViewGroup);
                View nothing = mViewGroup.findViewById(R.id.net404Layout);
                nothing.setVisibility(View.GONE);
                webView.reload();
            }
        });
        mViewGroup.findViewById(R.id.back_web_top).setOnClickListener(v -> finishActivity(v));
        // The back control and shade are shown only when the intent extra "web_intop" is true.
        if (!getIntent().getBooleanExtra("web_intop", false)) {
            mViewGroup.findViewById(R.id.back_web_top).setVisibility(View.GONE);
            mViewGroup.findViewById(R.id.web_top_shade).setVisibility(View.GONE);
        }
        mViewGroup.findViewById(R.id.fresh).setVisibility(showFresh ? View.VISIBLE : View.INVISIBLE);
        container.addView(mViewGroup, 0);
    }

    public void onWebPageStarted(WebView webView, String s) {
    }

    public void onWebPageFinished(WebView webView, String s) {
    }

    /*
     * 重新加载url
     */
    public abstract void reloadUrl();

    public abstract void onH5StartGiveParams();

    public void h5createAppreveParams() {
    }

    /*
     * 其他方法提供子类实现
     */
    public abstract void otherMothdForH5(String action, JSONObject props);

    /*
     * web页面标题变化
     */
    public abstract void setTitleFromH5(String title);

    /**
     * Also records the URL in the debug buffer, so the shake log shows each page loaded.
     */
    public void setWebUrl(String url) {
        webView.loadUrl(url);
        writeMsg(url);
    }

    public abstract void h5openWebView(JSONObject json);

    @Override
    public boolean onKeyMenu() {

        return false;
    }

    //选人
    public void chooseSomeone(JSONObject json) {

    }

    private void goToAllTypeActivity(JSONObject json) {

    }

    private void goHomePage(JSONObject json) {

    }

    /**
     * Answers with the id of the user from getUser_2; nothing is sent when the page has no handler
     * waiting.
     */
    public void obtainUserUid() {
        String uid = getUser_2().getId();
        CompletionHandler ccallback = jsApi.getCompleteHandler_obtainUserUid();
        if (ccallback != null) {
            ccallback.complete(uid);
        }
    }

    /**
     * Called when the page has saved its data, so draft caching stops and a pending save-and-close
     * finishes.
     */
    private void saveHtmlJsondata(JSONObject json) {
        isNeedCache = false;
        if (isNeedFinish) {
            isNeedFinish = false;
            finish();
        }
    }

    /**
     * Replies with id, nickname, mobile, app version and avatar URL. An empty avatar key gives ""
     * rather than an OSS URL, and a JSON error still sends the fields added so far.
     */
    private void h5GetUserInfo(JSONObject json) {
        CompletionHandler ccallback = jsApi.getCompleteHandler_h5GetUserInfo();
        if (ccallback != null) {
            JSONObject userJson = new JSONObject();
            User localUser = getUser_2();
            String user_id = localUser.getId();
            String user_name = localUser.getNickname();
            String user_avater_initial = localUser.getAvatar();
            String user_avatar = isNull(user_avater_initial) ? "" : OssStorage.getFileUrl(user_avater_initial);
            try {
                userJson.put("user_id", user_id);
                userJson.put("user_name", user_name);
                userJson.put("user_avatar", user_avatar);
                userJson.put("user_mobile", localUser.getMobile());
                userJson.put("version", getVersionString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ccallback.complete(userJson.toString());
        }
    }

    /**
     * Replies "wifi", "mobile" or "other"; no active network, an unavailable one, or any other
     * type such as ethernet gives "other".
     */
    private void h5NetworkType() {
        CompletionHandler ccallback = jsApi.getCompleteHandler_h5NetworkType();
        if (ccallback == null) {
            return;
        }
        //网络状态检测///
        // WIFI:wifi
        //2/3/4G:mobile
        //不可用:other
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();// 获取activity对象的网络管理器，获取网络信息.----getSystemService是获取系统服务
        boolean isavailable = false;
        if (networkInfo != null) {
            isavailable = networkInfo.isAvailable();// 获取可用使用状态，判断是否连接网络可用
        }

        if (isavailable) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                ccallback.complete("wifi");
                return;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                ccallback.complete("mobile");
                return;
            }
        }
        ccallback.complete("other");
    }

    public void getCurWifiInfo() {

    }

    /**
     * Sends an analytics event named by "anchor", with one key-value attribute when "key" is
     * present; with no anchor nothing is sent.
     */
    private void h5AnchorCount(JSONObject json) {
        String anchor = getJsonString(json, "anchor");
        String key = getJsonString(json, "key");
        String value = getJsonString(json, "value");
        if (!isNull(anchor)) {
            if (!isNull(key) && !isNull(anchor)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put((key), value);
                BaseUtil.onEvent(mappContext, anchor, map);
            } else {
                BaseUtil.onEvent(mappContext, anchor);
            }
        }
    }

    public void chooseFile() {
        // Opens the file manager with a 20 MB limit (20 × 1024 × 1024 = 20,971,520 bytes); the
        // choice returns in onActivityResult under FILE_ADD_RESULT.
        FileManagerHelper.startFileManager(this, FILE_ADD_RESULT, getUser_2().getId(), 20 * 1024 * 1024, 0);
    }

    public boolean isLoadError() {
        return loadError;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public DWebView getWebView() {
        return webView;
    }

    /**
     * Asks the page to cache its draft only after it has loaded and while caching is still wanted;
     * the result is only logged, and the method returns false in every case.
     */
    public boolean callH5DraftCache() {
        if (isFinish && isNeedCache) {
            webView.callHandler("h5DraftCache", null, new OnReturnValue() {
                @Override
                public void onValue(String data) {
                    LogUtil.debug("jsbridge", "call succeed,return value is " + data);
                }
            });
        }
        if (!hasNetWork()) {
        }
        return false;
    }

    /**
     * "single" limits the picker to 1 image, and anything else allows 9. The category, if given,
     * becomes the OSS folder for the upload that follows the pick.
     */
    public void choosePic(JSONObject jsonobj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String type = getJsonString(jsonobj, "type");
                boolean isSingle = false;
                if (!isNull(type)) {
                    isSingle = type.equals("single");
                }

                String category = getJsonString(jsonobj, "category");
                if (!isNull(category)) {
                    uploadFileCategory = category;
                }
                Intent gallery = new Intent(mappContext, PhotosActivity.class);
                gallery.putExtra("maxselnum", isSingle ? 1 : 9);
                gallery.putExtra("toastmsg", isSingle ? "" : "一次只能选择9张图片");
                startActivityForResult(gallery, PIC_SEL_REQUEST_CODE);
                overridePendingTransition(R.anim.bottom_in, R.anim.none);

            }
        });
    }

    /**
     * Inflates the recorder stub on first use; the stub may inflate the view itself or a layout
     * containing it. Without RECORD_AUDIO it requests the permission, and recording then starts
     * from onRequestPermissionsResult.
     */
    private void showRecordView(JSONObject json) {
        if (audiorecorderview == null) {
            View view = viewStub_audiorecorderview.inflate();
            if (view instanceof AudioRecorderView) {
                audiorecorderview = (AudioRecorderView) view;
            } else {
                audiorecorderview = (AudioRecorderView) view
                        .findViewById(R.id.audiorecorderview);
            }
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, PIC_SEL_REQUEST_CODE);

        } else {
            // A cached false is checked again, so granting permission in settings takes effect
            // without restarting.
            if (!isRecordEnable) {
                isRecordEnable = BaseUtil.isHasRecordPermission(this);
            }
            if (isRecordEnable) {
                isRecordClick = true;
                gotoRecordAudio();
            } else {
                ToastUtil.showLongMessage(mappContext, "您现在禁止了盯盯应用的录音权限，请在安全设置中开启!");
            }
        }
    }

    private boolean isRecordClick = false;

    /**
     * Hides the player first so recording and playback views do not overlap, and registers
     * audioCompleteListener so the result reaches onRecordFinish.
     */
    public void gotoRecordAudio() {
        if (audioplayerview != null) {
            if (audioplayerview.getVisibility() == View.VISIBLE) {
                audioplayerview.setVisibility(View.GONE);
            }
        }
        if (audioRecordUtil == null) {
            audioRecordUtil = AudioController.getInstance(this);
        }
        audioRecordUtil.startRecording(audiorecorderview);
        audioRecordUtil.setRecordCallback(audioCompleteListener);
    }

    /**
     * Sequence number for recordings in this activity, starting at 0 and growing by one per
     * reported recording.
     */
    private int id = 0;

    /**
     * Without network it shows a toast and completes the handler with no value. A null or "0"
     * duration sends nothing. Otherwise it sends e.g.
     * {"id":0,"record_path":path,"record_size":"12345","record_time":7}.
     */
    public void onRecordFinish(String recordpath, String recordtime) {
        if (!hasNetWork()) {
            ToastUtil.showShortMessage(mappContext, "网络异常，请检查网络设置");
            CompletionHandler ccallback = jsApi.getCompleteHandler_recordView();
            if (ccallback != null) {
                ccallback.complete();
            }
            return;
        }

        if (recordtime != null && !recordtime.equals("0")) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", (id++));// 录音id
                json.put("record_path", recordpath);
                json.put("record_size", String.valueOf(FileUtils.getFilesize(recordpath)));// 文件大小
                if (isNull(recordtime)) {
                    json.put("record_time", 0);// 时长
                } else {
                    json.put("record_time", Integer.parseInt(recordtime));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CompletionHandler ccallback = jsApi.getCompleteHandler_recordView();
            if (ccallback != null) {
                ccallback.complete(json.toString());
            }
        }
        LogUtil.debug("call", recordpath + recordtime);
    }

    /**
     * Shows a confirm dialog whose OK button opens this app's system settings page so the user can
     * grant a permission there.
     */
    public void openAudioPermissionDialog(String permissionDesc) {

        dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_my4);
        TextView msg = (TextView) window.findViewById(R.id.msg);
        msg.setText(permissionDesc);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        TextView ok = (TextView) window.findViewById(R.id.ok);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * Opens the wallet with the price and current URL; a payload without "price" does nothing.
     */
    private void h5ConfirmPay(JSONObject json) {
        try {
            String price_icon = json.getString("price");
            Intent intent = new Intent(mContext, WalletActivity.class);
            intent.putExtra("from_web_cz", true);
            intent.putExtra("price_icon", price_icon);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (JSONException e) {

        }
    }

    /**
     * Request code 101 is the microphone request and resumes recording; FILE_ADD_RESULT is the
     * storage request and opens the file saved in the temp_ fields. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == PIC_SEL_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!isRecordEnable) {
                    isRecordEnable = BaseUtil.isHasRecordPermission(this);
                }
                if (isRecordEnable) {
                    isRecordClick = true;
                    gotoRecordAudio();
                } else {
                    ToastUtil.showLongMessage(mappContext, "您现在禁止了盯盯应用的录音权限，请在安全设置中开启!");
                }
            } else {
                ToastUtil.showLongMessage(mappContext, "您现在禁止了盯盯应用的录音权限，请在安全设置中开启!");

            }

        } else if (requestCode == FILE_ADD_RESULT) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                gotoFileInfoActivity(temp_attachFileName, temp_attachmentFilePath, temp_filesize);
            } else {
                ToastUtil.showLongMessage(mappContext, "您现在禁止了盯盯的读写手机存储权限，请在安全设置中开启!");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns null for a missing or JSON-null key; get and getJsonStr behave the same.
     */
    public String get(JSONObject json, String key) throws JSONException {
        if (!json.isNull(key)) {
            return json.getString(key);
        }
        return null;
    }

    public String getJsonStr(JSONObject json, String key) throws JSONException {
        if (!json.isNull(key)) {
            return json.getString(key);
        }
        return null;
    }

    /**
     * Accepts either a nested object or a string holding one, such as "{\"a\":1}". Other values, a
     * null json or malformed text give null.
     */
    public JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject result = null;
        try {
            if (json != null && json.has(key)) {
                Object obj = json.get(key);
                if (obj instanceof JSONObject) {
                    result = (JSONObject) obj;
                }
                if (obj instanceof String) {
                    String value = (String) obj;
                    if (value.startsWith("{") && value.endsWith("}")) {
                        result = new JSONObject(value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Missing, null or unreadable keys give "" rather than null, so callers can test with isNull
     * without null checks.
     */
    public String getJsonString(JSONObject json, String key) {
        if (json != null && !json.isNull(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns 0 for missing, null or non-numeric values.
     */
    public int getJsonInt(JSONObject json, String key) {
        if (json != null && !json.isNull(key)) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Like getJSONObject but for arrays, accepting "[...]" strings; a null json would throw here
     * because it is not checked.
     */
    public JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray result = null;
        try {
            if (json.has(key)) {
                Object obj = json.get(key);
                if (obj instanceof JSONArray) {
                    result = (JSONArray) obj;
                }
                if (obj instanceof String) {
                    String value = (String) obj;
                    if (value.startsWith("[") && value.endsWith("]")) {
                        result = new JSONArray(value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showStartTimeDialog() {
    }

    public void picTimeSelect(String type) {

    }

    /**
     * Builds the gallery list and starts the viewer at the selected picture. Each entry gets a
     * start rectangle from its imgToTop and imgToLeft dp offsets, and a zero rectangle when the
     * left offset is 0. Any JSON error stops the whole method without showing anything.
     */
    public void showBigPics(JSONObject json) {
        Float _top = 0f;
        Float _left = 0f;
        // 获取屏幕分辨率
        Display disp = getWindowManager().getDefaultDisplay();
        int width = disp.getWidth();
        int height = disp.getHeight();
        //默认面板的宽度行高
        int cellWidth = width / 5;
        int cellHeight = height / 5;
        ArrayList<ImageInfos> images = new ArrayList<>();
        int curPosition = 0;
        try {
            JSONObject selectpicture = getJSONObject(json, "selectpicture");
            JSONArray allpictures = getJSONArray(json, "allpictures");
            for (int i = 0; i < allpictures.length(); i++) {
                JSONObject pic = allpictures.getJSONObject(i);
                // Pictures are matched by Thumbnail when they have one and by objectKey otherwise;
                // the last match wins.
                if (pic.has("Thumbnail")) {
                    if (pic.getString("Thumbnail").equals(selectpicture.getString("Thumbnail"))) {
                        curPosition = i;
                    }
                } else {
                    if (pic.getString("objectKey").equals(selectpicture.getString("objectKey"))) {
                        curPosition = i;
                    }
                }

                String thumbnail = null;
                if (pic.has("Thumbnail")) {
                    // Quotes are stripped so a value like '"abc"' or "'abc'" ends as abc.
                    thumbnail = pic.getString("Thumbnail").replace("\"", "");
                    if (thumbnail.startsWith("'") && thumbnail.endsWith("'")) {
                        //删除头尾字节
                        thumbnail = thumbnail.substring(1, thumbnail.length() - 1);
                    }
                }
                String objectKey = pic.getString("objectKey").replace("\"", "");

                String imgToTop = getJsonString(pic, "imgToTop");
                String imgToLeft = getJsonString(pic, "imgToLeft");
                // _top and _left keep their last values, so a picture without offsets reuses those
                // of the picture before it.
                if (!isNull(imgToTop) && !isNull(imgToLeft)) {
                    try {
                        _top = Float.valueOf(imgToTop);
                        _left = Float.valueOf(imgToLeft);
                    } catch (NumberFormatException e) {
                        _top = _left = 0f;
                    }
                }
                Rect bounds = null;
                if (_left == 0) {
                    bounds = new Rect(0, 0, 0, 0);
                } else {
                    int imgToTopInt = BaseUtil.dip2px(this, _top);
                    int imgToLeftInt = BaseUtil.dip2px(this, _left);
                    String type = getJsonString(pic, "type");
                    if (type.equals("12.3") || type.equals("12")) {
                        // 此后的图片都按该宽度显示
                        cellWidth = (int) (width * 0.123);
                    }
                    bounds = new Rect(imgToLeftInt, imgToTopInt, imgToLeftInt + cellWidth, imgToTopInt + cellWidth + 151);
                }

                if (!isNull(thumbnail) && thumbnail.contains("data:image/png;base64,")) {
                    objectKey = "file:///" + objectKey;
                    images.add(getImageInfos(bounds, cellWidth, cellHeight, objectKey, objectKey));
                } else {

                    // Protocol-relative keys such as "//host/a.png" get "http:"; bare keys become
                    // OSS URLs; http and https keys are kept.
                    if (objectKey.startsWith("//")) {
                        objectKey = "http:" + objectKey;
                    } else if (!objectKey.startsWith("http")) {
                        objectKey = OssStorage.getFileUrl(objectKey);
                    }
                    images.add(getImageInfos(bounds, cellWidth, cellHeight, objectKey, thumbnail));
                }
            }
            startToShowPicAnimationActivity(curPosition, images, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the given object from OSS only when "imgUrl" is present and not null; the payload is
     * logged either way.
     */
    private void deletedPhoto(JSONObject json) {
        if (!json.isNull("imgUrl")) {
            try {
                deleteFileFromOss(json.getString("imgUrl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("apijson", "deletedPhoto" + json.toString());
    }

    public void h5GetGroupInfor(JSONObject json) {

    }

    private void h5ShareAttendanceOrder(JSONObject json) {

    }

    /**
     * Copies "copyString" to the clipboard and shows a toast; a missing key skips both.
     */
    private void h5OrderDetailCopy(JSONObject json) {
        try {
            String copyString = json.getString("copyString");
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", copyString));
            ToastUtil.showShortMessage(mContext, "复制成功");
        } catch (Exception e) {

        }
    }

    /**
     * Missing fields reach the player as null, since get returns null for them.
     */
    private void h5PlayAudioCourse(JSONObject json) {
        try {
            String cid = get(json, "cid");
            String sid = get(json, "sid");
            String cname = get(json, "title");
            String order = get(json, "order");
            SchoolCoursePlayerActivity.startAction(mContext, cid, sid, cname, order);
        } catch (Exception e) {

        }
    }

    /**
     * Type "1" opens a private chat, and any other type opens a group chat with that target.
     */
    private void h5StartChat(JSONObject json) {
        try {
            String type = json.getString("type");// 1单聊，其他群聊
            String targetId = json.getString("targetId");
            String titile = json.getString("title");
            Conversation.ConversationType conversationtype = "1".equals(type) ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;
            RongIM.getInstance().startConversation(this, conversationtype, targetId, titile);
        } catch (JSONException e) {
        }
    }

    private void h5createAppreveParams(JSONObject json) {
        onH5StartGiveParams();
    }

    // 播放录音
    private void h5playAudio(JSONObject json) {
        // The player stub is inflated once, like the recorder stub in showRecordView.
        if (audioplayerview == null) {
            View view = viewStub_audioplayerview.inflate();
            if (view instanceof AudioPlayerView) {
                audioplayerview = (AudioPlayerView) view;
            } else {
                audioplayerview = (AudioPlayerView) view
                        .findViewById(R.id.audioplayerview);
            }
        }
        try {
            String remote_path = json.getString("record_path");
            int record_time = Integer.parseInt(json.getString("record_duration"));
            // HTTP URLs play as given. Paths with known module prefixes and paths that are not
            // local files become full OSS URLs. An existing local file of size 0 tells the page
            // "finish", shows a toast and plays nothing.
            if (remote_path.startsWith("http")) {
                // 网络地址
            } else {
                if (remote_path.startsWith("note") || remote_path.startsWith("approve") || remote_path.startsWith("workreport") || remote_path.startsWith("task") || remote_path.startsWith("workgroup_file")
                        || remote_path.startsWith("okr") || remote_path.startsWith("vote") || remote_path.startsWith("rules") || remote_path.startsWith("crm")) {
                    remote_path = H5UrlFactory.getH5FulOSSUrl(remote_path);
                } else {
                    File _file = new File(remote_path);
                    if (_file.isFile()) {
                        if (0l == FileUtils.getFilesize(remote_path)) {
                            h5NotifyAudioPlayerState("finish");
                            ToastUtil.showShortMessage(this, getResources().getString(R.string.File_does_not_exist));
                            return;
                        }
                    } else {
                        remote_path = H5UrlFactory.getH5FulOSSUrl(remote_path);
                    }
                }
            }
            if (audioRecordUtil == null) {
                audioRecordUtil = AudioController.getInstance(this);
            }
            // The listener is set before playing so the first status change already reaches the
            // page.
            audioRecordUtil.setPlayCallback(audioPlayListener);// 设置播放监听
            audioRecordUtil.playAudio(audioplayerview, remote_path, "",
                    0, record_time, "baseweb");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关闭播放
    private void h5stopAudio(JSONObject json) {
        // Hides the player and stops playback; no state is sent to the page here, unlike
        // stopAudioPlayonPause.
        if (audioplayerview != null) {
            if (audioplayerview.getVisibility() == View.VISIBLE) {
                audioplayerview.setVisibility(View.GONE);
            }
        }
        if (audioRecordUtil == null) {
            audioRecordUtil = AudioController.getInstance(this);
        }
        audioRecordUtil.stopPlayback();
    }

    /**
     * Shared by revocationDialog and openAudioPermissionDialog; each call replaces the previous
     * reference.
     */
    private AlertDialog dlg;

    /**
     * Shows the page's message with cancel and OK buttons, each dismissing the dialog and
     * answering the page's revocation handler with "cancel" or "ok".
     */
    public void revocationDialog(JSONObject json) {
        dlg = new AlertDialog.Builder(this, R.style.defdialog).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_my4);
        TextView msg = (TextView) window.findViewById(R.id.msg);
        try {
            String message = json.getString("message");
            msg.setText(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                CompletionHandler ccallback = jsApi.getCompleteHandler_h5RevocationDialog();
                ccallback.complete("cancel");
            }
        });
        TextView ok = (TextView) window.findViewById(R.id.ok);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                CompletionHandler ccallback = jsApi.getCompleteHandler_h5RevocationDialog();
                ccallback.complete("ok");
            }
        });
    }

    /**
     * Returns the "contentstr" intent extra to the page as {"content": text}; a missing extra
     * gives {}.
     */
    private void h5NoteContentTransform(JSONObject json) {
        JSONObject contentJ = new JSONObject();
        try {
            Intent intent = getIntent();
            String text = intent.getStringExtra("contentstr");
            contentJ.put("content", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CompletionHandler ccallback = jsApi.getH5NoteContentTransform();
        if (ccallback != null) {
            ccallback.complete(contentJ.toString());
        }
    }

    /**
     * Maps native states to the page format: "close" gives finish, play_complete false,
     * closeplayer true; "stop" gives finish, false, false; "finish" gives finish, true, false.
     * Other states send only player_state.
     */
    private void h5NotifyAudioPlayerState(String state) {
        try {
            JSONObject json = new JSONObject();
            if ("close".equals(state)) {
                json.put("player_state", "finish");
                json.put("play_complete", false);
                json.put("closeplayer", true);
            } else if ("stop".equals(state)) {
                json.put("player_state", "finish");
                json.put("play_complete", false);
                json.put("closeplayer", false);

            } else if ("finish".equals(state)) {
                json.put("player_state", state);
                json.put("play_complete", true);
                json.put("closeplayer", false);
            } else {
                json.put("player_state", state);
            }
            LogUtil.debug("jsbridge", " h5NotifyAudioPlayerState player_state " + state);
            //注册的事件名
            webView.callHandler("h5NotifyAudioPlayerState", new Object[]{json.toString()}, new OnReturnValue() {
                @Override
                public void onValue(String data) {
                    LogUtil.debug("jsbridge", " h5NotifyAudioPlayerState call succeed,return value is " + data);
                }
            });
        } catch (JSONException e) {
        }
    }

    public void changeUrlAndReload(JSONObject json) {

    }

    private void h5chooseAllUsers(JSONObject json) {

    }

    public void h5chosenManyPeople(JSONObject json) {

    }

    private void h5sendFilesToServer(JSONObject json) {

    }

    private void sendFielsInfoToH5(boolean post) {

    }

    //======处理文件选择 ,图片选择
    public void doWhenGetImageInfo(Intent data) {
        // The picker returns a JSON object whose keys are the chosen URIs, so images follow the
        // object's key order.
        imageList = new ArrayList<>();
        try {
            Iterator<String> uris = new JSONObject(data.getStringExtra(Intent.EXTRA_RETURN_RESULT)).keys();
            while (uris.hasNext()) {
                imageList.add(Uri.parse(uris.next()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result array and failure flag are reset before the upload starts at index 0.
        attachmentFilesJsonArray = new JSONArray();
        uploadFailed = false;
        uploadNeedOSSFile();
    }

    public void doWhenGetFileInfo(Intent data) {
        imageList = new ArrayList<>();
        ArrayList<DdFileInfo> files = data.getParcelableArrayListExtra("sendSelectedFiles");
        for (DdFileInfo file : files) {
            imageList.add(Uri.fromFile(new File(file.getPath())));
        }
        attachmentFilesJsonArray = new JSONArray();
        uploadFailed = false;
        uploadNeedOSSFile();
    }

    // 逐个上传到oss，全部上传后回传给h5
    private void uploadNeedOSSFile() {
        // The number of uploaded entries is the index of the next file. With 3 files the chain
        // uploads index 0, 1 and 2, then completes with 3 entries; if index 1 fails, it completes
        // with only the first.
        int next = attachmentFilesJsonArray.length();
        if (uploadFailed || next == imageList.size()) {
            // uploadFileType is set in onActivityResult before the upload starts, so picture picks
            // answer takePictures and file picks answer uploadFile.
            CompletionHandler ccallback = uploadFileType == PIC_SEL_REQUEST_CODE ? jsApi.getCompleteHandler_takePictures() : jsApi.getCompleteHandler_uploadFile();
            if (ccallback != null) {
                ccallback.complete(attachmentFilesJsonArray.toString());
            }
            return;
        }
        final File file = new File(imageList.get(next).getPath());
        sendFileToOss(isNull(uploadFileCategory) ? "" : uploadFileCategory + "/", file.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Results are handled on the UI thread, so the fields and the next step of the
                // chain are not touched from the upload thread.
                runOnUiThread(() -> {
                    // Must be set before sendToH5DataInfo, which reads it as the OSS path for this
                    // file.
                    temp_attachmentFilePath = request.getObjectKey();
                    sendToH5DataInfo(file.getName(), file.getPath(), String.valueOf(file.length()));
                    uploadNeedOSSFile();
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(() -> {
                    uploadFailed = true;
                    ToastUtil.showShortMessage(mContext, file.getName() + "上传失败");
                    uploadNeedOSSFile();
                });
            }
        });
    }

    /**
     * Saves a FileMap row linking the OSS key to the local path, which viewFileInfo later uses to
     * open the local copy, then adds the entry for the page.
     */
    private void sendToH5DataInfo(String filename, String file_url_local, String filesize) {
        FileMap fileMap = new FileMap();
        fileMap.setOss_path(temp_attachmentFilePath);
        fileMap.setLocal_path(file_url_local);
        fileMap.save();
        JSONObject json = new JSONObject();
        try {
            json.put("file_url", temp_attachmentFilePath);
            json.put("file_name", filename);
            json.put("file_url_local", file_url_local);
            json.put("file_size", filesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attachmentFilesJsonArray.put(json);
    }

    private void h5AppCommentDialog(JSONObject json) {

    }

    private void h5PreviewLocation(JSONObject json) {

    }

    public void setApproveEntry(String mApproveEntry) {
        this.mApproveEntry = mApproveEntry;
    }

    /**
     * Completes the page's pending h5createAppreveParams call on the UI thread with the given
     * JSON.
     */
    public void setH5StartParams(JSONObject json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompletionHandler ccallback = jsApi.getCompleteHandler_h5createAppreveParams();
                if (ccallback != null) {
                    ccallback.complete(json.toString());
                }
            }
        });
    }

    /**
     * Reads method, args, signature type and indicator flag, then sends the request. A payload
     * without "method" does nothing; a JSON error answers the page with "{}" through
     * completeH5RequestWithError.
     */
    public void h5NetRequest(JSONObject json) {

        String method = "";
        try {
            if (json.has("method")) {
                method = json.getString("method");
                boolean uploadFile = false;
                if (json.has("uploadFile")) {
                    uploadFile = json.getBoolean("uploadFile");
                }
                if (json.has("uploadFileCategory")) {
                    uploadFileCategory = json.getString("uploadFileCategory");
                }
                JSONObject args = null;
                if (json.has("args")) {
                    // "args" arrives as JSON text and is parsed here.
                    args = new JSONObject(json.getString("args"));
                }
                if (json.has("signType")) {
                    String signType = json.getString("signType");
                    if (args == null) {
                        args = new JSONObject();
                    }
                    // An args object is created if needed so the signature fields have somewhere
                    // to go.
                    addSignData(signType, method, args);
                }
                if (json.has("isShowIndicator")) {
                    isShowIndicator = json.getString("isShowIndicator");
                    // The waiting dialog is shown only when the network is up; the failure
                    // callback checks the network the same way before showing its dialog.
                    if (isShowIndicator.equals("1")) {
                        if (hasNetWork()) {
                            showSubmittingDialog();
                        }
                    }
                } else {
                    isShowIndicator = "0";
                }
                getwebdata(method, args, uploadFile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            completeH5RequestWithError(json);
        }
    }

    /**
     * Answers the page's pending request with "{}" and drops its handler so the page's call does
     * not wait forever; the id comes from args.h5_networkid.
     */
    private void completeH5RequestWithError(JSONObject json) {
        try {
            int call_id = new JSONObject(json.getString("args")).getInt("h5_networkid");
            CompletionHandler ccallback = jsApi.getCompleteHandler_getwork(call_id);
            if (ccallback != null) {
                ccallback.complete("{}");
            }
            jsApi.removeCompleteHandler_getwork(call_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //带签名信息的请求
    private void addSignData(String signType, String method, JSONObject args) {
        // Only the "academy" type signs. The MD5 source is app key, method, Unix seconds and
        // version joined by "|", with version "v1" when absent. The sign, timestamp and version
        // are added to args.
        if ("academy".equals(signType)) {
            String appkey = "YOUR_APP_KEY";
            String version = null;
            try {
                version = args.getString("version");
            } catch (JSONException e) {

            }
            if (isNull(version)) {
                version = "v1";
            }
            long timestamp = System.currentTimeMillis() / 1000;
            StringBuffer sb = new StringBuffer();
            sb.append(appkey).append("|").append(method).append("|").append(timestamp).append("|").append(version);
            String sign = new MD5().getMD5Str(sb.toString());
            try {
                args.put("sign", sign);
                args.put("timestamp", timestamp);
                args.put("version", version);
            } catch (JSONException e) {

            }
        }
    }

    private void needShowWaitingDialog(String method) {
        if (method.equals("system_service.php?action=add_approve_v2")) {
        }
    }

    /**
     * Converts args to string params as getwebdata does but without appfrom, token or entry, and
     * sends them through the OAuth request path under task id 2000.
     */
    public void h5NetRequest_OAuth(JSONObject json) {
        String method = "";
        try {
            if (json.has("method")) {
                method = json.getString("method");
                JSONObject args = null;
                if (json.has("args")) {
                    args = new JSONObject(json.getString("args"));
                }

                // 将json转成params
                params = new HashMap<String, String>();
                if (args != null) {
                    Iterator<String> keys_iterator = args.keys();
                    while (keys_iterator.hasNext()) {
                        try {
                            String key = keys_iterator.next().toString();
                            String value = args.getString(key);
                            // h5_networkid is read back as an int, so a value like "7" or 7.0
                            // becomes "7".
                            if ("h5_networkid".equals(key)) {
                                int networkid = args.getInt(key);
                                params.put(key, String.valueOf(networkid));
                            } else {
                                params.put(key, value);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // The network id goes into the task description instead of the sent params; the
                // callbacks use it to find the page's handler.
                String _h5_networkid = params.get("h5_networkid");
                params.remove("h5_networkid");
                getDataFromServer_OAuth(new HttpTask(2000, method, params, _h5_networkid) {
                    @Override
                    public Object parse(JSONObject json) throws ParseException2 {
                        return new BaseStrResult(json);
                    }
                });
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Builds the request URL from the method and fills params with appfrom, the login token and
     * every arg as a string; a subclass-set approve entry is added as "entry".
     */
    private void getwebdata(String method, JSONObject args, boolean uploadFile) {
        uploadFileType = UPLOAD_H5_NET_REQUEST;
        httpPath = "https://api.app.example:8084/" + method;
        params = new HashMap<String, String>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        if (args != null) {
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    String value = args.getString(key);
                    // Normalised to an integer string so callBack* can parse it with
                    // Integer.parseInt.
                    if ("h5_networkid".equals(key)) {
                        int networkid = args.getInt(key);
                        params.put(key, String.valueOf(networkid));
                    } else {
                        params.put(key, value);
                    }
                    if (localpathdir == null) {
                        localpathdir = StorageUtil.getExternalStoragePath();
                    }
                    if (uploadFile) {//上传文件处理
                        if (key.contains("audios") || key.contains("attachments")) {
                            if (localpathdir != null && value.startsWith(localpathdir)) {
                                if (value.startsWith("approve/")) {
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(mApproveEntry)) {
            params.put("entry", mApproveEntry);
        }

        requestNetwork(httpPath, params, uploadFile);
    }

    private void gotoFileInfoActivity(String filename, String url, String filesize) {
        String file_url = null;
        String file_url_local = null;
        if (url.startsWith("note") || url.startsWith("approve") || url.startsWith("workreport") || url.startsWith("task") || url.startsWith("workgroup_file")
                || url.startsWith("okr") || url.startsWith("vote") || url.startsWith("rules") || url.startsWith("crm")) {
            file_url = "https://files.app.example/" + url;// 文件名是全路径
        } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("www.")) {//http开头
            file_url = url;
        } else {//本地地址
            file_url_local = url;
        }
        FileManagerHelper.startFileInfo(this, file_url, file_url_local, filename, 0, filesize, getUser_2().getId());
    }

    /**
     * Opens a file preview from viewInfo. The local path comes from file_url_local or the FileMap
     * saved at upload time; an empty local file stops with a toast. Without storage permission the
     * choice is kept in the temp_ fields while the permission is requested.
     */
    private void viewFileInfo(JSONObject json) {
        try {
            if (json.has("viewInfo")) {
                JSONObject localjson = new JSONObject(json.getString("viewInfo"));
                String file_oss_path = localjson.getString("file_url");// 文件路径oss
                String filename = localjson.getString("file_name"); // 文件名称
                String file_local_path = "";
                String filesize = "";
                if (localjson.has("file_url_local")) {
                    file_local_path = localjson.getString("file_url_local");
                } else {
                    // A lookup miss leaves the path empty, so the OSS path is used.
                    FileMap fileMap = LitePal.where("oss_path = ?", file_oss_path).findFirst(FileMap.class);
                    if (fileMap != null) {
                        file_local_path = fileMap.getLocal_path();
                    }
                }
                filesize = localjson.getString("file_size");

                if (!isNull(file_local_path)) {
                    if (0l == FileUtils.getFilesize(file_local_path)) {
                        ToastUtil.showShortMessage(this, filename + getResources().getString(R.string.File_does_not_exist));
                        return;
                    }
                }

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    temp_attachFileName = filename;
                    temp_attachmentFilePath = isNull(file_local_path) ? file_oss_path : file_local_path;
                    temp_filesize = filesize;
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_ADD_RESULT);

                } else {
                    gotoFileInfoActivity(filename, isNull(file_local_path) ? file_oss_path : file_local_path, filesize);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause: if the player is showing, the page is told "stop" before playback stops
     * and the player hides.
     */
    public void stopAudioPlayonPause() {
        if (audioplayerview != null) {
            if (audioplayerview.getVisibility() == View.VISIBLE) {
                if (audioRecordUtil == null) {
                    audioRecordUtil = AudioController.getInstance(this);
                }
                h5NotifyAudioPlayerState("stop");
                audioRecordUtil.stopPlayback();
                audioplayerview.setVisibility(View.GONE);
            }
        }
    }

    public void closeCurrentActivity() {
    }

    /**
     * Cancelled results are ignored. uploadFileType is set before dispatch so the upload chain
     * answers the right handler. Code 16 returns the chosen subtype to the page as {"type_key",
     * "type_value"}.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        uploadFileType = requestCode;
        switch (requestCode) {
            case PIC_SEL_REQUEST_CODE:
                doWhenGetImageInfo(data);
                break;
            case FILE_ADD_RESULT:
                doWhenGetFileInfo(data);
                break;
            case 16:
                String typekey = data.getStringExtra("type_key");
                String typevalue = data.getStringExtra("type_value");
                JSONObject json = new JSONObject();
                try {
                    json.put("type_key", typekey);
                    json.put("type_value", typevalue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CompletionHandler ccallback = jsApi.getCompleteHandler_h5GetSelectedSubtype();
                if (ccallback != null) {
                    ccallback.complete(json.toString());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Steps back through the page's history first, and leaves the activity only when there is
     * none.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Landscape, as set when full-screen video starts, hides the status bar; portrait shows it
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Stops a paused recording and tells the page playback is over.
     */
    @Override
    public void onStop() {
        if (audioRecordUtil == null) {
            audioRecordUtil = AudioController.getInstance(this);
        }
        if (audioRecordUtil.isPaused()) {
            audioRecordUtil.stopRecording();
        }

        webView.callHandler("h5finishedPlayAudio", null, new OnReturnValue() {
            @Override
            public void onValue(String data) {
                LogUtil.debug("jsbridge", " h5finishedPlayAudio call succeed,return value is " + data);
            }
        });
        super.onStop();
    }

    private void h5BeReachSelectAlert(JSONObject json) {

    }

    private void h5BeReachGoDataDetail(JSONObject json) {

    }

    private void h5GotoCreateEnterprise() {

    }

    /**
     * Both colours must be "0x"-prefixed hex, such as "0xFF3366", which becomes "#FF3366". If
     * either fails to parse, parseColor throws and no dialog is shown.
     */
    private void h5AlertDialog(JSONObject json) {
        String title = getJsonString(json, "title");
        String message = getJsonString(json, "message");
        String oktitle = getJsonString(json, "oktitle");
        String canceltitle = getJsonString(json, "canceltitle");
        String okcolor = getJsonString(json, "okcolor");
        String cancelcolor = getJsonString(json, "cancelcolor");
        try {
            int okintcolor = parseColor(okcolor);
            int cancelintcolor = parseColor(cancelcolor);

            new CommonDialog(this, title, message, canceltitle, oktitle, cancelintcolor, okintcolor, false, commonDialogInterface).show();
        } catch (Exception e) {
        }
    }


    private void h5AlertSelectDialog(JSONObject json) {
        String title = getJsonString(json, "title");
        String message = getJsonString(json, "message");
        String oktitle = getJsonString(json, "oktitle");
        String canceltitle = getJsonString(json, "canceltitle");
        String okcolor = getJsonString(json, "okcolor");
        String cancelcolor = getJsonString(json, "cancelcolor");
        try {
            int okintcolor = parseColor(okcolor);
            int cancelintcolor = parseColor(cancelcolor);

            new CommonDialog(this, title, message, canceltitle, oktitle, cancelintcolor, okintcolor, false, commonDialogSelInterface).show();

        } catch (Exception e) {
        }
    }

    // 将0x开头的颜色字符串解析成颜色
    public int parseColor(String color) throws Exception {
        if (isNull(color)) {
            throw new IllegalStateException("error");
        }
        if (color.startsWith("0x") || color.startsWith("0X")) {
            String param1 = "#" + color.substring(2);
            try {
                return Color.parseColor(param1);
            } catch (Exception e) {
                throw new IllegalStateException("error");
            }
        }
        throw new IllegalStateException("error");
    }

    /**
     * Signs the page's parameters: it adds a 16-character nonce and a timestamp, sorts all keys
     * and joins the non-empty values as key=value with "&". The native MD5 of that string, in
     * lower case, is returned as "sign". For {b:"2", a:"1", c:""} the source is
     * "a=1&b=2&nonce=…&timestamp=…", and c is skipped.
     */
    private void h5NetReqParamsEncrypt(JSONObject json) {
        if (json == null) {
            return;
        } else {
            LogUtil.debug("encryptstart", json.toString());
            String source = "";
            String nonce = BaseUtil.getRandomString(16);
            String time = String.valueOf(System.currentTimeMillis());
            // Keeps the first 10 digits of the millisecond time, which is whole seconds:
            // "1234567890123" becomes "1234567890".
            if (time.length() > 10) {
                time = time.substring(0, 10);
            }
            try {
                json.put("nonce", nonce);
                json.put("timestamp", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Iterator<String> iterator = json.keys();
            SortedMap<String, String> signMap = new TreeMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = json.optString(key);
                signMap.put(key, value);
            }

            for (Map.Entry<String, String> entry : signMap.entrySet()) {
                if (!isNull(entry.getValue())) {
                    source = source + "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
            // The timestamp is never empty, so the string starts with "&" and dropping the first
            // character is safe.
            source = source.substring(1);
            LogUtil.debug("encryptfinish", source);
            JniUtils.getInstance(this);
            String decryptstring = JniUtils.getJniMd5String(source).toLowerCase();
            try {
                json.put("sign", decryptstring);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CompletionHandler ccallback = jsApi.getCompleteHandler_h5NetReqParamsEncrypt();
            if (ccallback != null) {
                ccallback.complete(json.toString());
            }
        }
    }

    /**
     * Runs the shared failure handling first, then answers the page's request with "{}" and
     * removes its handler; the description holds the h5_networkid.
     */
    @Override
    public void callBackForGetDataFailed(int wholeErrorCode, HttpTask task) {
        callBackForGetDataFailed(wholeErrorCode, task.getId());

        if (task.getId() == 2000) {
            int task_id = Integer.parseInt(task.getDescription());
            CompletionHandler ccallback = jsApi.getCompleteHandler_getwork(task_id);
            if (ccallback != null) {
                ccallback.complete("{}");
            }
            jsApi.removeCompleteHandler_getwork(task_id);

        }
    }

    /**
     * When the waiting dialog may be showing, it is closed and the failure dialog appears 500 ms
     * later.
     */
    @Override
    public void callBackForGetDataFailed(int wholeErrorCode, int taskId) {
        super.callBackForGetDataFailed(wholeErrorCode, taskId);
        if (hasNetWork() && isShowIndicator.equals("1")) {
            cancelSubmittingDialog();
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSubmitFailedDialog();
                }
            }, 500);
        }
    }

    /**
     * A task with no description has no page handler and is skipped; otherwise the raw JSON text
     * goes to the handler found by the description's id. The handler is not removed here.
     */
    @Override
    public void callBackForServerData(HttpTask task, String json) {
        String deStr = task.getDescription();
        if (isNull(deStr)) {
            return;
        }
        int callBackID = Integer.parseInt(deStr);
        CompletionHandler ccallback = jsApi.getCompleteHandler_getwork(callBackID);
        if (ccallback != null) {
            ccallback.complete(json);
        }
    }

    /**
     * Server-reported failures pass the server's response body to the page unchanged, so the page
     * can read the error fields.
     */
    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult baseResult) {
        if (task.getId() == 2000) {
            if (isShowIndicator.equals("1")) {
                cancelSubmittingDialog();
            }
            String retStr = ((BaseStrResult) baseResult).getJsonString();
            int call_id = Integer.parseInt(task.getDescription());
            CompletionHandler ccallback = jsApi.getCompleteHandler_getwork(call_id);
            if (ccallback != null) {
                ccallback.complete(retStr);
            }
            jsApi.removeCompleteHandler_getwork(call_id);
        }
    }

    /**
     * Moves h5_networkid out of the params into the task description. Example: params {a:"1",
     * h5_networkid:"7"} sends only a=1, and the reply completes handler 7.
     */
    private void requestNetwork(String path, HashMap<String, String> params, boolean uploadFile) {
        String _h5_networkid = params.get("h5_networkid");
        params.remove("h5_networkid");
        getDataFromServer(new HttpTask(2000, path, params, _h5_networkid) {
            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new BaseStrResult(json);
            }
        });
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    private void getDefaultWeek() {

    }

    /**
     * Sends an app-local broadcast asking a listening page to close; only receivers registered
     * with LocalBroadcastManager get it.
     */
    public void sendCloseLastPageBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.closelastpage");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Task 2000 is a page request. The dialog closes, the reply goes to the handler named by the
     * description and that handler is removed. A request with the indicator also stops draft
     * caching.
     */
    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult baseResult) {
        int taskId = task.getId();
        switch (taskId) {
            case 2000:
                BaseStrResult strResult = (BaseStrResult) baseResult;
                cancelSubmittingDialog();
                if (isShowIndicator.equals("1")) {
                    isNeedCache = false;
                }
                String reString = strResult.getJsonString();
                int callBackID = Integer.parseInt(task.getDescription());
                CompletionHandler ccallback = jsApi.getCompleteHandler_getwork(callBackID);
                if (ccallback != null) {
                    ccallback.complete(reString);
                }
                jsApi.removeCompleteHandler_getwork(callBackID);
                break;
            case 365:
                MResult result = (MResult) baseResult;

                break;
        }

    }

    /**
     * Resumes the shake sensor and the web view; the second onResume runs through reflection, and
     * any reflection failure is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        mShakeUtils.onResume();
        if (webView != null) {
            webView.onResume();
            try {
                Class<?> clazz = webView.getClass();
                Method method = clazz.getMethod("onResume");
                method.invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops any playback (telling the page) and any visible recording before pausing, so no audio
     * continues in the background.
     */
    @Override
    public void onPause() {
        mShakeUtils.onPause();

        stopAudioPlayonPause();
        if (audiorecorderview != null) {
            if (audiorecorderview.getVisibility() == View.VISIBLE) {
                if (audioRecordUtil == null) {
                    audioRecordUtil = AudioController.getInstance(this);
                }
                audioRecordUtil.stopRecording();
                audiorecorderview.setVisibility(View.GONE);
            }
        }
        super.onPause();
        if (webView != null) {
            webView.onPause();
            try {
                Class<?> clazz = webView.getClass();
                Method method = clazz.getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    private void setTimeInfo() {

    }

    private void showEndTimeDialog() {
    }

    /**
     * The web view is detached from its parent and cleared before destroy(), then the activity
     * finishes its own teardown.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

}
