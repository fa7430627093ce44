/*
 * Shows a detail screen for one subject: a header image or GIF with an optional video, then an
 * HTML body rendered in a DWebView inside a one-item RecyclerView. The header comes from item data
 * passed in the Intent, or from the server when no item is passed. The page body is first read
 * from a LitePal cache row and then fetched from the server, and each successful response is saved
 * back to that row. Calls from the page arrive through JsApi and are routed by action name to
 * purchase, coupon, navigation and layout handlers. A bottom panel slides in or out as the user
 * scrolls, judged against a course box the page reports. Entry uses a postponed shared-element
 * transition that the header image load releases; back either finishes directly or runs a short
 * margin animation alongside the return transition.
 */
package com.brirobex.ceolesson.activity;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import jp.wasabeef.glide.transformations.BlurTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.JsApi;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.courseorientation.OrientationActivity;
import com.brirobex.ceolesson.courseorientation.OrientationListActivity;
import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.brirobex.ceolesson.data.SubjectRecommandData;
import com.brirobex.ceolesson.dialog.DxProgressDialog;
import com.brirobex.ceolesson.entity.DdNetCache;
import com.brirobex.ceolesson.entity.TipPostEvent;
import com.brirobex.ceolesson.fragment.CouponDialogFragment;
import com.brirobex.ceolesson.fragment.ShareDialogFragment;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rongIM.activity.ChatActivity;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.GsonUtil;
import app.util2.MiuiUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.ShakeUtils;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.dueeeke.videoplayer.util.CutoutUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.audio.playback.ProxyCacheHolder;
import k.auth.ActivityStack;
import k.auth.Config;
import app.http.HttpTask;
import app.util2.AppInfo;
import app.util2.LogUtil;
import app.util2.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import wendu.dsbridge.DWebView;
import org.greenrobot.eventbus.EventBus;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import rx.functions.Action1;

public class SubjectDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private RecyclerView webListView;
    private DWebView contentWeb;
    private View closeBtn;
    private View shareBtn;
    private JsApi jsApi;
    private View loadLayout;
    private RxManager mRxManager;
    private TextView subTitle;
    private ImageView blurBgImg, bottomCover, titleBg;
    private ImageView subImg;
    private View subContainer;
    private GifDrawable gifDrawable;
    private View videoPauseImg;
    private VideoView videoPlayer;
    private TextView subTips;
    private TextView learnNum;
    private View templayout;
    private boolean isFinishClick;
    private NestedScrollView nestedScrollView;
    private int courseTop;
    private int screenHeight;
    private int courseBottom;
    private TextView subjectSummeryTx, subjectTitleTx, subjectHotTx;
    private View style1View;
    private View style2View;
    private View bottomView;
    private JSONObject bottomContent;
    private TextView bottomTitle;
    private TextView bottomCheck;
    private LinearLayout bottomBgView;
    private static long lastClickTime;
    private String web_parma;

    /**
     * Returns true for a click that lands within 1000 ms of the last accepted click. Only accepted
     * clicks move the timestamp, and it is static, so it is shared by every instance. Example: a
     * click at 10000 is accepted; one at 10400 gives a gap of 400 and returns true with the
     * timestamp left at 10000; one at 11200 gives a gap of 1200 and is accepted. A gap of zero or
     * less is treated as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 通过反射设置 MIUI 状态栏深色模式标志
     */
    private boolean MIUISetStatusBarLightMode(boolean darkmode) {
        // Sets or clears a vendor window flag by reflection, because the flag and setExtraFlags
        // are not part of the platform API. It returns false when there is no window or any
        // reflective step throws, and true once the call is made.
        Window window = getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is a static field, so the object passed to getInt is ignored.
                int darkmodeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    // setExtraFlags takes a value and a mask; passing the flag as both sets the
                    // bit.
                    extraFlagField.invoke(window, darkmodeFlag, darkmodeFlag);
                } else {
                    // A value of 0 under the same mask clears only this bit and leaves the other
                    // extra flags alone.
                    extraFlagField.invoke(window, 0, darkmodeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private ShakeUtils mShakeUtils;
    private int defaultMargin;
    private Bitmap topBitmap;
    private boolean isNotouchScreen=false;
    private boolean showBottomView=true;
    private boolean mustRefresh=false;
    private StringBuilder webviewMsg = new StringBuilder();

    /**
     * Order matters here: the window feature and flags are set before setContentView, initView
     * runs before setListener and setStatusBar because both use the views it finds, and the enter
     * transition is postponed until the header image has loaded.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers this screen in the app's activity stack; onDestroy removes it again.
        ActivityStack.push(this);
        NotchScreenManager.getInstance().getNotchInfo(this, s -> {
            handleScreenState(s);
        });
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            // Holds the shared-element enter transition until setData's image callback calls
            // supportStartPostponedEnterTransition. That call is made on both success and failure
            // so the screen cannot stay frozen.
            postponeEnterTransition();
        }
        // defaultMargin is 20dp in pixels, for example 60 at density 3. It is both the start value
        // and the divisor of the back animation in onKeyBack.
        defaultMargin=BaseUtil.dip2px(this,20);
        // Window features have to be requested before setContentView is called.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRxManager = new RxManager();
        LogUtil.debug("allowDisplayToCutout", "结果" + CutoutUtil.allowDisplayToCutout(this));
        if (CutoutUtil.allowDisplayToCutout(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_subject_detail);
        initView();
        setListener();
        setStatusBar();
        // Loads the background drawable blurred with radius 20 and sampling 4, using the
        // application context so the request is not tied to this screen.
        Glide.with(CEOLessonApplication.getmAppContext()).load(R.drawable.bg)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(20,4)))
                .into(blurBgImg);
        mShakeUtils = new ShakeUtils(this);

        // Shake is a debug hook that runs only when logging is enabled. It opens TipActivity and
        // posts the collected web log as a sticky event, so TipActivity can still read it after it
        // starts.
        mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                if (Config.isLogEnabled){
                    Intent in = new Intent(SubjectDetailActivity.this, TipActivity.class);
                    startActivity(in);
                    EventBus.getDefault().postSticky(new TipPostEvent("网页参数信息", webviewMsg.toString(), getLocalClassName()));
                }

            }
        });

    }
    /**
     * Called with the notch result. On API 23 and above, a device without a notch gets the
     * fullscreen flag; a notched device keeps its current window flags.
     */
    private void handleScreenState(INotchScreen.NotchScreenInfo state) {
       isNotouchScreen = state.hasNotch;
       if(!isNotouchScreen){
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
           }
       }
    }

    /**
     * Finds every view used later. The click listener set on subImg here is replaced inside
     * initVideoPlayer, so taps on the image reach the replay lambda and not onClick.
     */
    private void initView() {
        topLayout = findViewById(R.id.top_layout);
        webListView = findViewById(R.id.contentWebList);
        closeBtn = findViewById(R.id.closebtn);
        shareBtn = findViewById(R.id.sharebtn);
        subTitle = findViewById(R.id.subTitle);
        blurBgImg = findViewById(R.id.blurBgImg);
        blurBgImg.setOnClickListener(this);
        subImg = findViewById(R.id.subImg);
        subContainer = findViewById(R.id.imgShowLayout);
        subImg.setOnClickListener(this);
        subTips = findViewById(R.id.subTips);
        subTips.setOnClickListener(this);
        learnNum = findViewById(R.id.learn_num);
        learnNum.setOnClickListener(this);
        templayout = findViewById(R.id.templayout);
        templayout.setOnClickListener(this);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnClickListener(this);
        subjectSummeryTx = findViewById(R.id.subject_summery);
        subjectTitleTx = findViewById(R.id.subject_title);
        subjectHotTx = findViewById(R.id.subject_hot);
        style1View = findViewById(R.id.style_1);
        style2View = findViewById(R.id.style_2);
        bottomView = findViewById(R.id.bottom_play_view);
        bottomCover = findViewById(R.id.playImg);
        bottomTitle = findViewById(R.id.playTitle);
        bottomCheck = findViewById(R.id.playDetail);
        bottomBgView = findViewById(R.id.bg_bottom_play);
        videoPlayer = findViewById(R.id.video_player);
        videoPauseImg = findViewById(R.id.video_pause);
        // Runs last because it sets listeners on subImg and videoPlayer, which must already be
        // found.
        initVideoPlayer();
    }

    /**
     * Opening markup wrapped around the server's content. It loads the shared stylesheet and
     * script and defines getJsBridge, which inline onclick handlers in the content use to call
     * native actions handled by JsApi.
     */
    private String htmlStartTag = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">\n" +
            "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
            "    <link rel=\"stylesheet\" href=\"https://web.lessons.example/dingtoutiao/ceobase.css\" type=\"text/css\" media=\"screen\">" +
            "    <script src=\"https://web.lessons.example/dingtoutiao/ceobase.js\"></script>" +
            "    <script>function getJsBridge(){window._dsf=window._dsf||{};return{call:function(b,a,c){\"function\"==typeof a&&(c=a,a={});if(\"function\"==typeof c){window.dscb=window.dscb||0;var d=\"dscb\"+window.dscb++;window[d]=c;a._dscbstub=d}a=JSON.stringify(a||{});return window._dswk?prompt(window._dswk+b,a):\"function\"==typeof _dsbridge?_dsbridge(b,a):_dsbridge.call(b,a)},register:function(b,a){\"object\"==typeof b?Object.assign(window._dsf,b):window._dsf[b]=a}}}dsBridge=getJsBridge();</script>" +
            "    <title>详情页面</title>\n" +
            "</head>\n" +
            "<body>";
    /**
     * Closing markup paired with htmlStartTag.
     */
    private String htmlEndTag = "</body></html>";

    private String testContent = "<p style=\"text-align: center;\">" +
            "    测试二级页视频</p>" +

            "<p style=\"text-align: center;\">" +
            "     测试二级页视频  </p>" +

            "<p style=\"text-align: center;\"><video x5-playsinline=\"\" playsinline=\"\" webkit-playsinline=\"\" poster=\"\" x-webkit-airplay=\"allow\" preload=\"auto\" id=\"video\" controls=\"\" poster=\"https://cdn.lessons.example/author/2020/9/2/91828zH0qT1C2PchjQ1SP8j.png\" class=\"videos\" src=\"https://cdn.lessons.example/author/2020/9/2/91943YcJ92L8lFZ6BvQXyZE.mp4\"></video></p><p style=\"text-align: center;\">测试二级页视频</p>";
    /**
     * HTML built from the cached response. It is compared with htmcontent to decide whether fresh
     * content differs from what was shown first; it stays empty until a cache row is read.
     */
    private String cacheHtmcontent = "";
    /**
     * Full HTML of the page that is handed to the adapter. getNetCache and the network response
     * overwrite it with htmlStartTag, the server content and htmlEndTag.
     */
    private String htmcontent = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">\n" +
            "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
            "    <title>详情页面</title>\n" +
            "</head>\n" +
            "<body style=\"font-size:16px;color:#7C7C7C;line-height:1.4;\">\n" +
            "<p>\n" +
            "公有区块链是任何人都可以加入和参与的区块链，例如比特币。缺点可能包括需要大量计算能力，交易的隐私性极低或根本没有隐私性可言，以及安全性较弱。而这些又是区块链企业用例的重要考虑因素。\n" +
            "</p>\n" +

            "<h3 style=\"color:#333333;font-weight:bold;font-size:22px;\">相关课程</h3>\n"+

            "<div style=\"width:100%:height:222px;border-radius:8px;border:1px solid rgba(207,207,207,1);margin-bottom:40px;\" onclick='getJsBridge().call(\"GotoDetailActivity\", {\n" +
            "parameter: {\n" +
            "message: \"test\"\n" +
            "}\n" +
            "}, function () {});'>\n" +
            "<img src=\"https://cdn.lessons.example/author/2020/4/27/9477mzdBXDrwfHJneZsZ8K.jpeg\" style=\"width:100%;height:auto;border-radius:8px 8px 0 0;\"/>\n"+
            "<div style=\"display:flex;justify-content: space-between;align-items: center;padding:0 15px;\">\n" +
            "<p style=\"color:#333333;font-size:17px;\">雷军亲述的创业心法</p>\n" +
            "<p style=\"width:77px;height:28px;line-height:28px;background:linear-gradient(90deg,rgba(251,219,177,1) 0%,rgba(213,159,86,1) 100%);border-radius:17px;color:#fff;font-size:15px;text-align:center;\" onclick='getJsBridge().call(\"GotoBuyActivity\", {\n" +
            "parameter: {\n" +
            "message: \"test\"\n" +
            "}\n" +
            "}, function () {});'>¥1998</p>\n" +
            "</div>\n"+
            "</div>\n"+
            "<div style=\"width:100%:height:222px;border-radius:8px;border:1px solid rgba(207,207,207,1);\">\n" +
            "<img src=\"https://cdn.lessons.example/author/2020/4/27/9477mzdBXDrwfHJneZsZ8K.jpeg\" style=\"width:100%;height:auto;border-radius:8px 8px 0 0;\"/>\n"+
            "<div style=\"display:flex;justify-content: space-between;align-items: center;padding:0 15px;\">\n" +
            "<p style=\"color:#333333;font-size:17px;\">雷军亲述的创业心法</p>\n" +
            "<p style=\"width:77px;height:28px;line-height:28px;background:linear-gradient(90deg,rgba(251,219,177,1) 0%,rgba(213,159,86,1) 100%);border-radius:17px;color:#fff;font-size:15px;text-align:center;\" onclick=\"alert(2)\">¥1998</p>\n" +
            "</div>\n"+
            "</div>\n"+
            "<p>IBM Food Trust 帮助 Raw Seafoods 通过从海里到超市和餐馆全程跟踪捕获的每一批海鲜，增强整个食品供应链的信任度。</p>\n" +
            "<img src=\"https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1589003974&di=739183554c7560622767ca77164776e8&src=http://a3.att.hudong.com/14/75/01300000164186121366756803686.jpg\" style=\"width:100%;height:auto;\"/>\n" +
            "<p style=\"font-style: italic;\">IBM Food Trust 帮助 Raw Seafoods 通过从海里到超市和餐馆全程跟踪捕获的每一批海鲜，增强整个食品供应链的信任度。</p>\n" +
            "<p>IBM Food Trust 帮助 Raw Seafoods 通过从海里到超市和餐馆全程跟踪捕获的每一批海鲜，增强整个食品供应链的信任度。</p>\n" +
            "</body>\n" +
            "</html>";


    /**
     * Shows the cached page first and then asks the server for the landing-page data. With no
     * network it shows a toast and returns before the cache key is set, so nothing is read from
     * the cache in that case.
     */
    private void getLandpageDetail(final String id) {
        if (!BaseUtil.hasNetWork(SubjectDetailActivity.this)) {
            ToastUtil.showShortMessage(this, getResources().getString(R.string.failed_get_init));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", CEOLessonApplication.getInstance().getUser_2().getToken());
        params.put("appfrom", "CEO");
        try {
            params.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("id", id);
        params.put("device_type", "2");
        params.put("deviceType", "2");
        // Cache key made of user id, endpoint path and subject id. For example, user 42 and id 7
        // give "42other/api/landPageDetail7", so different users and subjects never share a cached
        // page.
        web_parma=CEOLessonApplication.getInstance().getUser_2().getId()+"other/api/landPageDetail"+id;
        // Posted to the UI queue, so the cache is read after the current setup work finishes and
        // on the main thread, where the views it touches live.
        subTitle.post(new Runnable() {
            @Override
            public void run() {
               loadNetCache();
            }
        });
        // parse returns the raw JSON text; the work is done in onResultData, which receives the
        // response as a string.
        NetWorkBuilder.get().getDataFromServer(new HttpTask("https://api.lessons.example:8084/other/api/landPageDetail", params, null) {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.toString();
            }
        }, new AbsNetWorkCallBack() {
            @Override
            public void onSuccess(HttpTask httpTask, Object o) {

            }

            @Override
            public void onFailure(HttpTask httpTask, BaseResult_New base) {
                ToastUtil.showShortMessage(SubjectDetailActivity.this, base.getMsg());
            }

            @Override
            public void onResultData(HttpTask httpTask, String result) {
                try {
                    JSONObject responseObject = GsonUtil.toJSONObject(result);
                    if (responseObject.getInt("code") == 0) {
                        if (responseObject.has("data")) {
                            SubjectDetailActivity.this.runOnUiThread(() -> {
                                        try {
                                            // The raw response is saved before it is parsed, so
                                            // the next visit with the same key can show it at once
                                            // from getNetCache.
                                            saveNetCache(result);
                                            JSONObject data = responseObject.getJSONObject("data");
                                            htmcontent =  htmlStartTag +data.getString("content")+htmlEndTag;
                                            // Without item data from the Intent, the header is
                                            // built from band_recommend_info and setData takes
                                            // over showing it. In that branch the adapter is not
                                            // refreshed here.
                                            if(itemData==null){
                                                itemData = GsonUtil.toBean(data.getString("band_recommend_info"), SubjectRecommandData.ListItemsBean.class);
                                                setData(itemData);
                                            }else if(((WebInfoAdapter)webListView.getAdapter()).getItemCount()==0||mustRefresh||!TextUtils.equals( htmcontent,cacheHtmcontent)){
                                                // The existing list is reused when the adapter has
                                                // one, so notifyDataSetChanged rebinds the single
                                                // item; otherwise a new one-item list is set.
                                                List<String> muldatas = ((WebInfoAdapter) webListView.getAdapter()).getData();
                                                if(muldatas!=null){
                                                    muldatas.clear();
                                                    muldatas.add(htmcontent);
                                                    webListView.getAdapter().notifyDataSetChanged();
                                                }else {
                                                    List<String>  mutdats= new ArrayList<>();
                                                    mutdats.add(htmcontent);
                                                    ((WebInfoAdapter) webListView.getAdapter()).setNewData(mutdats);
                                                }
                                                // A forced refresh is used up by one response, so
                                                // later identical responses go back to being
                                                // compared with the cache.
                                                if(mustRefresh){mustRefresh=false;
                                                }
                                                LogUtil.debug("freshadapter","fresdhadapter new");
                                                writeMsg("fresdhadapter new");

                                            }
                                            if(data.has("share_title")){
                                                shareTitle = getJsonString(data,"share_title");
                                            }
                                            // top_frame is used only when it is a JSON object. It
                                            // becomes bottomContent, which shows or hides the
                                            // bottom panel and is passed to gotoCourseDetail when
                                            // the panel is tapped.
                                            if (data.has("top_frame")) {
                                               if(data.get("top_frame") instanceof JSONObject) {
                                                   bottomContent = data.getJSONObject("top_frame");
                                                   bottomTitle.setText(bottomContent.getString("title"));
                                                   Glide.with(CEOLessonApplication.getmAppContext()).load(bottomContent.getString("img")).into(bottomCover);
                                               }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                            );

                        }
                    } else {
                        ToastUtil.showShortMessage(SubjectDetailActivity.this, responseObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the cache read for the current web_parma; called from the post in getLandpageDetail.
     */
    private void loadNetCache() {
        getNetCache();
    }

    /**
     * Reads the cached response for web_parma and applies it like a network result. It sets both
     * cacheHtmcontent and htmcontent, and fills the adapter only when it has no item, so a page
     * already on screen is not replaced. When no row exists it does nothing.
     */
    private void getNetCache() {
        //From数据库加载
        DdNetCache netCache =  LitePal.where("web_path = ?", web_parma).findFirst(DdNetCache.class);
        LogUtil.debug("XtomHttpUtil", "DEtail DdNetCache 个弹 netCache netCache " + web_parma);
        if(netCache!=null) {
            String result = netCache.getResult();
            LogUtil.debug("XtomHttpUtil", "DEtail DdNetCache 个弹 netCache netCache " + result);
            JSONObject responseObject = GsonUtil.toJSONObject(result);
                try {
                    if (responseObject.getInt("code") == 0) {
                        if (responseObject.has("data")) {
                            try {
                                JSONObject data = responseObject.getJSONObject("data");
                                cacheHtmcontent = htmcontent = htmlStartTag + data.getString("content") + htmlEndTag;
                                if (itemData == null) {
                                    itemData = GsonUtil.toBean(data.getString("band_recommend_info"), SubjectRecommandData.ListItemsBean.class);
                                    setData(itemData);
                                } else {
                                    if(((WebInfoAdapter)webListView.getAdapter()).getItemCount()==0){
                                        List<String>  mutdats= new ArrayList<>();
                                        mutdats.add(htmcontent);
                                        ((WebInfoAdapter) webListView.getAdapter()).setNewData(mutdats);
                                        writeMsg("fresdhadapter cahce");
                                        LogUtil.debug("freshadapter","fresdhadapter cahce");
                                    }
                                }
                                if(data.has("share_title")){
                                    shareTitle = getJsonString(data,"share_title");
                                }
                                if (data.has("top_frame")) {
                                    if(data.get("top_frame") instanceof JSONObject) {
                                        bottomContent = data.getJSONObject("top_frame");
                                        bottomTitle.setText(bottomContent.getString("title"));
                                        Glide.with(CEOLessonApplication.getmAppContext()).load(bottomContent.getString("img")).into(bottomCover);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }catch (JSONException e ){
                    e.printStackTrace();
                }

            }
        }


    /**
     * Updates the first row stored under web_parma, or inserts one if none exists, so this method
     * keeps at most one row per key.
     */
    private void saveNetCache( String result) {
        DdNetCache netCache =  LitePal.where("web_path = ?", web_parma).findFirst(DdNetCache.class);
        if(netCache==null){
            LogUtil.debug("XtomHttpUtil","DEtail DdNetCache netCache netCache ==null web_parma"+ web_parma);
            netCache = new DdNetCache();
            netCache.setWeb_path(web_parma);
            netCache.setResult(result);
            netCache.save();
        }else{
            LogUtil.debug("XtomHttpUtil","DEtail DdNetCache netCache netCache !=null web_parma"+ web_parma);
            netCache.setResult(result);
            netCache.setWeb_path(web_parma);
            netCache.save();
        }

    }

    private String shareTitle;

    /**
     * Starts a purchase from page data. Every field is optional and defaults to "". Any exception
     * ends the call without a message.
     */
    private void h5CEOBuyTopic1(JSONObject object) {
        try {
            String sid = "";
            if (object.has("sid")) {
                sid = object.getString("sid");
            }
            String subject_cover = "";
            if (object.has("subject_cover")) {
                subject_cover = object.getString("subject_cover");
            }
            String subject_name = "";
            if (object.has("subject_name")) {
                subject_name = object.getString("subject_name");
            }
            String subject_title = "";
            if (object.has("subject_title")) {
                subject_title = object.getString("subject_title");
            }
            String price = "";
            if (object.has("subject_price")) {
                price = object.getString("subject_price");
            }
            String next_expire_time = "";
            if (object.has("next_expire_time")) {
                next_expire_time = object.getString("next_expire_time");
            }
            String ceo_original_price = "";
            if (object.has("ceo_original_price")) {
                ceo_original_price = object.getString("ceo_original_price");
            }
            // Records the "buy_now" event before the payment screen opens.
            BaseUtil.onEvent(SubjectDetailActivity.this,"buy_now");
            String buyType = "";
            if(object.has("isaudio")) {
                buyType = object.getString("isaudio");
            }
            // isaudio is flipped into a buy type: "1" becomes "0", any other non-empty value
            // becomes "1", and an empty value stays empty. Example: isaudio "0" gives buy type
            // "1".
            if (!TextUtils.isEmpty(buyType)) {
                if (TextUtils.equals(buyType, "1")) {
                    buyType = "0";
                } else {
                    buyType = "1";
                }
            }
            CoursePlayDetailUtils.getInstance().setSubjectBuyType(buyType);

            //年卡支付
            if ("3".equals(sid)) {
                PayCEOActivity.startAction(SubjectDetailActivity.this, "安全支付", sid, subject_cover, subject_name, subject_title, "年卡-（365天）", next_expire_time, price, ceo_original_price);
            } else {
                PayActivity.startAction(SubjectDetailActivity.this, "安全支付", sid, subject_cover, subject_name, subject_title, "终身卡-（永久有效）", "", price, ceo_original_price);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens package checkout with the page's package_id. shareTitle is still null if no response
     * has carried share_title yet.
     */
    private void h5CEOBuyTopicPackage(JSONObject object) {
       String package_id = getJsonString(object,"package_id");//专题包id
        PayMoreSubjectActivity.startAction(SubjectDetailActivity.this,package_id,shareTitle);
    }

    /**
     * Runs on the UI thread, as setListener marshals every bridge call there. The action and its
     * arguments are first logged for the shake debug view. Actions with no matching case are
     * ignored.
     */
    private void handlerJsMethod(String action, JSONObject jsonObject) {//消息处理
        writeMsg(action);
        if(jsonObject!=null){
            writeMsg(jsonObject.toString());
        }
        switch (action) {
            case "h5CEOBuyTopicPackage"://购买专题包
                h5CEOBuyTopicPackage(jsonObject);
                break;
            case "h5CEOBuyTopic"://购买专题
                h5CEOBuyTopic1(jsonObject);
                break;
            case "h5GotoRecharge"://钱包充值
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case "h5GotoSuperVip"://跳转超级VIP
                startActivity(new Intent(SubjectDetailActivity.this, SuperVipActivity.class));
                break;
            case "h5GotoCoursePlay"://跳转课程播放
                gotoCourseDetail(jsonObject);
                break;
            case "h5GotoLessonDirection"://跳转课程方向
                // keytype "0" opens the list of course directions; any other value opens a single
                // direction built from keyid and title.
                String type = getJsonString(jsonObject, "keytype");
                if (TextUtils.equals("0", type)) {
                    startActivity(new Intent(SubjectDetailActivity.this, OrientationListActivity.class));
                } else {
                    CourseOrientationEntity courseOrientationEntity = new CourseOrientationEntity();
                    courseOrientationEntity.setId(getJsonString(jsonObject, "keyid"));
                    courseOrientationEntity.setTitle(getJsonString(jsonObject, "title"));
                    courseOrientationEntity.setNeedData(true);
                    // Posted as sticky before startActivity, so OrientationActivity can still
                    // receive it after it is created.
                    EventBus.getDefault().postSticky(courseOrientationEntity);
                    startActivity(new Intent(SubjectDetailActivity.this, OrientationActivity.class).putExtra("label", courseOrientationEntity.getTitle()));
                }
                break;
            case "h5GetCoursePosition"://获取课程的位置
                getCoursePosition(jsonObject);
                break;
            case "h5CEOReceiveCoupon"://领取代金券
                String vid = getJsonString(jsonObject, "vid");
                // An empty vid is ignored and sends no request.
                if (!TextUtils.isEmpty(vid)) {
                    receiveCouponDetail(vid);
                }
                break;
            case "h5CEOCallTheTeacher"://拨打电话
                String phoneNum = getJsonString(jsonObject, "phone_number");
                BaseUtil.call(SubjectDetailActivity.this, phoneNum);
                break;
            case "h5GotoCEOConversation"://跳转融云
                // Any open chat screen is finished first, so the conversation opens as a new chat
                // screen.
                ActivityStack.finishByClass(ChatActivity.class);
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, "941531", "在线助理");
                break;
            case "h5GotoSubjectPage"://专题落地页
                String sid = getJsonString(jsonObject, "sid");
                String subject_name = getJsonString(jsonObject, "subject_name");
                CommonWebActivity.openSubjectDetails(this, sid, subject_name);
                break;
            case "h5GotoSecondPage"://专题落地页
                // Opens another instance of this screen for keyid. frompush is set because there
                // is no shared element to animate, so the new screen starts its video at once and
                // on back simply finishes with slide animations.
                Intent intent = new  Intent(SubjectDetailActivity.this, SubjectDetailActivity.class);
                intent.putExtra("keyid",getJsonString(jsonObject, "keyid"));
                intent.putExtra("frompush",true);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case "h5CEOGotoLessonAmbassador"://跳转课程大使
                startActivity(new Intent(SubjectDetailActivity.this, AmbassadorActivity.class));
                break;
            case "h5TabItemSelect"://跳转首页指定模块
                // Maps keytype to a home tab flag: "1" explore, "2" first, "3" radio station, "4"
                // subject. Any other value opens the home screen without a flag.
                type = getJsonString(jsonObject, "keytype");
                Intent in1 = new Intent(this, FirstPageActivity.class);
                if ("2".equals(type)) {
                    in1.putExtra("isFirst", true);
                } else if ("3".equals(type)) {
                    in1.putExtra("isRadioStation", true);
                } else if ("4".equals(type)) {
                    in1.putExtra("isSubject", true);
                } else if ("1".equals(type)) {
                    in1.putExtra("isExplore", true);
                }
                startActivity(in1);
                break;
            case "h5GotoCEOWebview":
                String urlDetail = getJsonString(jsonObject, "url");
                if (!TextUtils.isEmpty(urlDetail)) {
                    Intent intentURL = new Intent(SubjectDetailActivity.this, CommonWebActivity.class);
                    intentURL.putExtra("weburl", getJsonString(jsonObject, "url"));
                    startActivity(intentURL);
                }
                break;
            case "h5CEOGotoUseCoupon":
                String keytype = getJsonString(jsonObject, "keytype");
                String keyid = getJsonString(jsonObject, "keyid");
                // An empty keyid does nothing. "0" goes to the home screen's first index, "-1" to
                // its subject tab, both with CLEAR_TOP and a slide animation; any other id opens
                // that subject's details.
                if (!TextUtils.isEmpty(keyid)) {
                    if (TextUtils.isEmpty(keyid) || TextUtils.equals("0", keyid)) {
                        Intent intent1 = new Intent(SubjectDetailActivity.this, FirstPageActivity.class);
                        intent1.putExtra("index0", true);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        SubjectDetailActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else if (TextUtils.equals("-1", keyid)) {
                        Intent intent1 = new Intent(SubjectDetailActivity.this, FirstPageActivity.class);
                        intent1.putExtra("isSubject", true);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        SubjectDetailActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else {
                        CommonWebActivity.openSubjectDetails(this, keyid, "");
                    }
                }
                break;
        }
    }

    /**
     * Opens the video or audio detail screen. It is used for page actions and also for
     * bottomContent when the bottom panel is tapped.
     */
    private void gotoCourseDetail(JSONObject object) {

        String type = getJsonString(object, "type");
        String isvideo = getJsonString(object, "isvideo");
        // cid is preferred; id is the fallback, so either key can identify the course.
        String id = getJsonString(object, "cid");
        if (TextUtils.isEmpty(id)) {
            id = getJsonString(object, "id");
        }
        String sid = getJsonString(object, "sid");
        String title = getJsonString(object, "title");
        // type "2" or isvideo "1" means video; everything else, including missing fields, goes to
        // the audio screen.
        if (TextUtils.equals("2", type) || TextUtils.equals("1", isvideo)) {

           //视频
            SchoolPlayUtil schoolPlayUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
            // List playback is stopped and paused before the video screen opens, so the two do not
            // play at once.
            schoolPlayUtil.stopPlayList();
            schoolPlayUtil.pausePlayList();
            Intent intent = new Intent(this, CourseVideoDetailsActivity.class);
            intent.putExtra("start_from", 2);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            this.startActivity(intent);
        } else {
            //音频
            CoursePlayListController.setFrom(0);
            Intent intent = new Intent(this, CourseAudioDetailsActivity.class);
            intent.putExtra("get_subject", true);
            intent.putExtra("id", id);
            intent.putExtra("sid", sid);
            intent.putExtra("title", title);
            this.startActivity(intent);

        }
    }


    /**
     * Claims a coupon. The progress dialog opens in onBefore and is closed in onSuccess, onFailure
     * and onResultData, whichever of them runs.
     */
    private void receiveCouponDetail(final String vid) {
        if (!BaseUtil.hasNetWork(this)) {
            ToastUtil.showShortMessage(this, getResources().getString(R.string.failed_get_init));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", CEOLessonApplication.getInstance().getUser_2().getToken());
        params.put("appfrom", "CEO");
        try {
            params.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("vid", vid);
        params.put("device_type", "2");
        params.put("deviceType", "2");
        NetWorkBuilder.get().getDataFromServer(new HttpTask("https://api.lessons.example:8084/other/api/getReceiveVouchers", params, null) {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.toString();
            }
        }, new AbsNetWorkCallBack() {

            @Override
            public void onBefore(HttpTask httpTask) {
                super.onBefore(httpTask);
                showProgressDialog();
            }

            @Override
            public void onAfter(HttpTask httpTask) {
                super.onAfter(httpTask);
            }

            @Override
            public void onSuccess(HttpTask httpTask, Object o) {
                cancelProgressDialog();
            }

            @Override
            public void onFailure(HttpTask httpTask, BaseResult_New base) {
                ToastUtil.showShortMessage(SubjectDetailActivity.this, base.getMsg());
                cancelProgressDialog();
            }

            @Override
            public void onNetWorkFailure(int i, HttpTask httpTask) {
                super.onNetWorkFailure(i, httpTask);
            }

            @Override
            public void onResultData(HttpTask httpTask, String result) {
                cancelProgressDialog();
                try {
                    JSONObject responseObject = GsonUtil.toJSONObject(result);
                    if (responseObject.getInt("code") == 0) {
                        // After a successful claim, the page is reloaded with mustRefresh set, so
                        // the fresh body replaces the current one even if it matches the cache.
                        mustRefresh=true;
                        getLandpageDetail(subjectId);
                        showSuccessDialog();
                        try {
                            JSONObject data = responseObject.getJSONObject("data");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShortMessage(SubjectDetailActivity.this, responseObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Stores where the course box sits so the scroll listener can place the bottom panel. top and
     * height come from the page in dp and are turned into pixels; the header height is added
     * because the web content starts below it. Example: top 600 and height 200 at density 3 with a
     * 1400 px header give courseTop 3200 and courseBottom 3800.
     */
    private void getCoursePosition(JSONObject jsonObject) {
        int top = getJsonInt(jsonObject, "top");
        int left = getJsonInt(jsonObject, "left");
        int width = getJsonInt(jsonObject, "width");
        int height = getJsonInt(jsonObject, "height");
        int[] location = new int[2];
        contentWeb.getLocationOnScreen(location);
        courseTop = BaseUtil.dip2px(SubjectDetailActivity.this, top);
        courseTop += topLayout.getHeight();
        courseBottom = courseTop + BaseUtil.dip2px(SubjectDetailActivity.this, height);
        screenHeight = BaseUtil.getScreenHeight(SubjectDetailActivity.this);
    }

    /**
     * Returns 0 when the object is null, or the key is missing, null or not an int.
     */
    public int getJsonInt(JSONObject jsonObject, String name) {
        if (jsonObject != null && !jsonObject.isNull(name)) {
            try {
                return jsonObject.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave fullscreen; the screen only goes
        // back when the player does not use the key.
        if (!videoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停在切后台，以及来电话暂停
        isShouldPlaying = videoPlayer.isPlaying();
        videoPlayer.pause();
        mShakeUtils.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShouldPlaying)
            // 继续播放
{ videoPlayer.resume();}
        // 当音频类的视频和列表播放的视频互斥时使用
        if (itemData != null && !TextUtils.isEmpty(itemData.getVideo_url())) {
            SchoolPlayUtil schoolPlayUtil = SchoolPlayUtil.getInstance(this);
            schoolPlayUtil.stopPlayList();
        }
        mShakeUtils.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
        ActivityStack.remove(this);
        // Clearing the RxManager drops the event_refresh_pay subscription made in setListener.
        if (null != mRxManager) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    /**
     * Header image height read after the first layout in setData. onKeyBack uses it as the start
     * height when img_type is not "1".
     */
    private int subImgHeight;

    /**
     * onKeyBack always returns true, so the back key is consumed here and the superclass handler
     * is not reached for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (onKeyBack()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns "" when the object is null, or the key is missing, null or fails to read; callers
     * test for empty instead of null.
     */
    public String getJsonString(JSONObject jsonObject, String name) {
        if (jsonObject != null && !jsonObject.isNull(name)) {
            try {
                return jsonObject.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * True when the screen was opened without a shared element (Intent extra frompush). It selects
     * direct finishing on back and starting the video from the image load instead of from the
     * transition end.
     */
    private boolean fromPush;

    /**
     * Handles back. The web view and top buttons are hidden first so only the header takes part in
     * the return. A screen opened with frompush finishes directly; otherwise the header is
     * animated back toward its list size while the return transition runs. It always returns true.
     */
    private boolean onKeyBack() {
        try {
            if (contentWeb!=null){
                contentWeb.setVisibility(View.GONE);
            }
            closeBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
           findViewById(R.id.bottom_margin).setVisibility(View.VISIBLE);
            // In the second style, the learner count is shown at alpha 0 when there are learners,
            // so the animator below can fade it in.
            if(style2View.getVisibility()==View.VISIBLE){
                if(itemData.getLearn_num()>0) {
                    subjectHotTx.setVisibility(View.VISIBLE);
                    subjectHotTx.setAlpha(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fromPush) {
            finish();
            // If no home screen is in the stack, StartActivity is opened; otherwise the exit slide
            // is used.
            if(ActivityStack.getTopOf(FirstPageActivity.class)==null){
  startActivity(new Intent(this, StartActivity.class));
            }else{
                overridePendingTransition(R.anim.left_in, R.anim.right_out);}
        } else {
            int endLeftWidth = 0;
            int startHeight = subImg.getHeight();

            try {
                if(topBitmap!=null){
                    // With a loaded bitmap, the start height follows its aspect ratio at full
                    // screen width. Example: width 1080 and a 1200×800 bitmap give 1080*800/1200 =
                    // 720.
                    startHeight=BaseUtil.getScreenWidth(this)*topBitmap.getHeight()/topBitmap.getWidth();
                }
            } catch (Exception e) {
            }
            // endHeight and imgMarginTop come from the opening screen's Intent and describe the
            // image's size there; endHeight is 0 when absent.
            int endHeight = getIntent().getIntExtra("imgHeight",0);
            int screenWidth = BaseUtil.getScreenWidth(this);
            int bd = BaseUtil.dip2px(this, 40);
            int dd = BaseUtil.dip2px(this, 20);

            int duce = startHeight - endHeight;

            // Runs from defaultMargin down to 0, so height/defaultMargin goes from 1 to 0. Example
            // at defaultMargin 60: a value of 30 gives a ratio of 0.5, alpha 0.5 and side margins
            // of -30.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(defaultMargin, endLeftWidth);
            final int finalStartHeight = startHeight;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curValue = (int) animation.getAnimatedValue();
                    LogUtil.debug("ValueAnimator", "curValue==>" + curValue);
                    float height = curValue * 1.0f;
                    // The learner count fades from invisible to fully opaque as the ratio falls to
                    // 0.
                    subjectHotTx.setAlpha(1-(height/defaultMargin));
                    if(TextUtils.equals("1",itemData.getImg_type())){
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subImg.getLayoutParams();
                        // Negative side margins grow from 0 to -defaultMargin, widening the image
                        // past its container toward the list layout.
                        lp.rightMargin = -1 *(defaultMargin-curValue);
                        lp.leftMargin = -1 *(defaultMargin-curValue);
                        lp.topMargin = -1 * ((int) (getIntent().getIntExtra("imgMarginTop",defaultMargin)*(1-  (height / defaultMargin))));
                        lp.bottomMargin = -1 *((int) (getIntent().getIntExtra("imgMarginTop",defaultMargin)*(1-  (height / defaultMargin))));
                        double tailor = BaseUtil.getScreenWidth(SubjectDetailActivity.this)-BaseUtil.dip2px(SubjectDetailActivity.this,40);
                        int  tailorHeight =   (int) (tailor * 1.23);
                        // tailorHeight is only written to the log; it has no effect on the layout.
                        tailorHeight+=(int) ((finalStartHeight-tailorHeight) * (height / defaultMargin));
                        LogUtil.debug("ValueAnimator", "bottommargin==>" + (finalStartHeight - tailorHeight));
                        // For style 1 the height moves from endHeight plus a share of duce toward
                        // endHeight. The share uses imgMarginTop (default defaultMargin) as its
                        // divisor rather than defaultMargin.
                        lp.height =endHeight+ (int) (duce * (height / getIntent().getIntExtra("imgMarginTop",defaultMargin)));
                        subImg.setLayoutParams(lp);
                    }else {
                        int endHeight = getIntent().getIntExtra("imgHeight", 0);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subImg.getLayoutParams();
                        lp.rightMargin = -1 *(defaultMargin-curValue);
                        lp.leftMargin = -1 *(defaultMargin-curValue);
                        lp.topMargin = -1 * ((int) (getIntent().getIntExtra("imgMarginTop",defaultMargin)*(1-  (height / defaultMargin))));
                        lp.bottomMargin = -1 *((int) (getIntent().getIntExtra("imgMarginTop",defaultMargin)*(1-  (height / defaultMargin))));
                        // The height moves from the measured subImgHeight down to endHeight.
                        // Example: 1400 to 600 at ratio 0.5 gives 1000.
                        lp.height = endHeight + (int) ((subImgHeight - endHeight) * (height / defaultMargin));
                        LogUtil.debug("ValueAnimator", "lp.heigh==>" + lp.height);
                        subImg.setLayoutParams(lp);

                        RelativeLayout.LayoutParams lpContrainer = (RelativeLayout.LayoutParams) subContainer.getLayoutParams();
                        // The container height goes from 100% to 96% of its width as the ratio
                        // falls. Example: width 1000 goes from 1000 to 960.
                        lpContrainer.height = ((int) (subContainer.getWidth() * 0.96) + (int) ((subContainer.getWidth() * 0.04) * (height / defaultMargin)));
                        subContainer.setLayoutParams(lpContrainer);
                    }
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        RelativeLayout.LayoutParams lptitle = (RelativeLayout.LayoutParams) subTips.getLayoutParams();
                        // On API 23 and above the tip moves toward 15dp from the top. The change
                        // is scaled by height over 25dp, not over defaultMargin.
                        lptitle.topMargin = BaseUtil.dip2px(SubjectDetailActivity.this, 15) + (int) ((55 - BaseUtil.dip2px(SubjectDetailActivity.this, 15)) * (height / BaseUtil.dip2px(SubjectDetailActivity.this, 25)));
                        subTips.setLayoutParams(lptitle);
                    }
                }
            });
            // 动画时长
            valueAnimator.setDuration(50);
            // The duration is set to 50 ms, so the bounce finishes almost at once.
            // supportFinishAfterTransition starts right after, and the two run together.
            valueAnimator.setEvaluator(new IntEvaluator());
            // 设置回弹效果
            valueAnimator.setInterpolator(new BounceInterpolator());
            valueAnimator.start();
            supportFinishAfterTransition();
        }
        return true;
    }


    /**
     * Wires the bridge, adapter, Intent extras, scroll, refresh event and transition listeners,
     * then shows the header and starts the page load. The adapter is attached before setData and
     * getLandpageDetail because both cast it.
     */
    private void setListener() {
        jsApi = new JsApi(this);
        jsApi.setJsAndroidBridge(new JsApi.JsAndroidBridge() {
            @Override
            public void handler(String action, JSONObject jsonObject) {
                // Bridge calls may arrive off the main thread, and every handler touches views or
                // starts activities, so they are moved to the UI thread.
                runOnUiThread(() -> {
                    handlerJsMethod(action, jsonObject);
                });
            }
        });
        webListView.setLayoutManager(new LinearLayoutManager(this));

      WebInfoAdapter webInfoAdapter = new WebInfoAdapter();
      webListView.setAdapter(webInfoAdapter);
        // clickdata may be absent, for example when opened from a page action with only keyid.
        // itemData then stays null until the server response builds it.
        itemData = getIntent().getParcelableExtra("clickdata");
        subjectId = getIntent().getStringExtra("keyid");
        fromPush = getIntent().getBooleanExtra("frompush", false);
        subImg.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)subImg.getLayoutParams();
        params.rightMargin = 0;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        subImg.setLayoutParams(params);
        // keyid from the Intent wins; the item's keyid is only a fallback.
        if(TextUtils.isEmpty(subjectId)){
            if (itemData!=null){
                subjectId=itemData.getKeyid();
            }
        }
        setData(itemData);
        getLandpageDetail(subjectId);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set so the transition-end listener does not start the video while the screen is
                // closing.
                isFinishClick = true;
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_BACK);
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        shareBtn.setOnClickListener(this);
        // Two jobs: update the top buttons' colour state and show or hide the bottom panel.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(itemData!=null){
                    // For color_type "1", the buttons stay selected (light) until the scroll
                    // passes roughly the header height minus the button's lower half, that is,
                    // while they are still over the header image.
                    if(TextUtils.equals("1",itemData.getColor_type())) {
                        closeBtn.setSelected(scrollY < (topLayout.getHeight() - closeBtn.getBottom() + closeBtn.getHeight() / 2));
                        shareBtn.setSelected(scrollY < (topLayout.getHeight() - closeBtn.getBottom() + closeBtn.getHeight() / 2));
                    }
                }

                // Inside the header area the panel is always hidden. Example: header 1400,
                // courseTop 3200 and screen 2000 give 1800, which is not above 2000, so the panel
                // shows only once scrollY passes courseBottom. If no position was reported,
                // courseTop and courseBottom are 0, so it shows as soon as the header is passed.
                if (scrollY > topLayout.getHeight()) {
                    // The course starts more than a screen below the header, so the panel is also
                    // shown while the course is still entirely below the visible area.
                    if (courseTop - topLayout.getHeight() > screenHeight) {
                        //以屏幕高度为基准
                        if (courseBottom < scrollY) {//内容超过课程也显示
                            showBottomView();
                        } else {
                            if (scrollY + screenHeight < courseTop) {
                                showBottomView();
                            } else {
                                hideBottomView();
                            }
                        }
                    } else {
                        //以课程为基准。
                        if (courseBottom < scrollY) {//内容超过课程也显示
                            showBottomView();
                        } else {
                            hideBottomView();
                        }

                    }
                } else {
                    hideBottomView();
                }
            }
        });
        // A String event on event_refresh_pay reloads the page 800 ms later with mustRefresh set.
        // Other payload types and an empty subjectId are ignored.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if ((o instanceof String)) {
                    if (!TextUtils.isEmpty(subjectId)) {
                        bottomView.postDelayed(() -> {
                            mustRefresh=true;
                            getLandpageDetail(subjectId);
                        }, 800);
                    }
                }
            }
        });

        bottomCheck.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The video and GIF start only after the shared element has arrived, unless the screen
            // is closing. A GIF is restarted after a further 500 ms; setData's image callback
            // stopped it so it would hold still during the transition.
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (!isFinishClick) {
                        startVideo();
                        if(itemData.getImg().endsWith("gif")) {
                            subImg.postDelayed(() -> {
                                LogUtil.debug("subImg", "onTransitionEnd onResume");
                                if (gifDrawable != null) {
                                    subImg.setImageDrawable(gifDrawable);
                                    gifDrawable.start();
                                }
                            }, 500);
                        }
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }
    }

    /**
     * Animates only on a change of state, so repeated scroll events do not restart the slide.
     * Nothing happens until top_frame has set bottomContent.
     */
    private void showBottomView() {
        if (bottomContent != null) {
            if (bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
                Animation viewAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in_1000);
                viewAnimation.setInterpolator   (new OvershootInterpolator(1.f));
                bottomView.startAnimation(viewAnimation);
            }
        }
    }

    /**
     * Hides the panel only if it is visible; it is set to GONE before the exit animation starts.
     */
    private void hideBottomView() {
        if (bottomContent != null) {
            if (bottomView.getVisibility() == View.VISIBLE) {
                bottomView.setVisibility(View.GONE);
                bottomView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out_500));
            }
        }
    }

    private SubjectRecommandData.ListItemsBean itemData;
    private String subjectId;

    /**
     * Exposed to the page as window.APP. onPageFinished calls resize with the body height in CSS
     * pixels; the web view is then given that height in pixels, so the outer scroll view scrolls
     * the whole page, and the loading layout is hidden. Example: 1500 at density 3 gives 4500 px.
     */
    public class MyJavaScript {
        @JavascriptInterface()
        public void resize(final float height) {//JS方法体
            LogUtil.debug("resize", "webcontentheight==>" + height);
            runOnUiThread(() -> {
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) contentWeb.getLayoutParams();
                        rl.height = BaseUtil.dip2px(SubjectDetailActivity.this, height);
                        contentWeb.setLayoutParams(rl);
                        loadLayout.setVisibility(View.GONE);
                    }

            );

        }
    }

    /**
     * Binds the single HTML string. Each bind replaces the activity-wide contentWeb and loadLayout
     * fields, which resize, getCoursePosition and onKeyBack later use.
     */
    @SuppressLint("JavascriptInterface")
    public class WebInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public WebInfoAdapter() {
            super(R.layout.layout_subdetail_web);
        }

        @SuppressLint("CheckResult")
        @Override
        public void convert(BaseViewHolder helper, String item) {
            contentWeb = helper.getView(R.id.container_view);
            loadLayout = helper.getView(R.id.bottom_layout);
            // Long press is consumed, so the web view does not open its own long-press handling.
            contentWeb.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // The DWebView bridge serves getJsBridge calls from the page, and MyJavaScript serves
            // the resize call.
            contentWeb.setJavascriptInterface(jsApi);
            contentWeb.addJavascriptInterface(new MyJavaScript(), "APP");

            // 打印web的日志
            contentWeb.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Messages without a line number are logged with an "android-databack" prefix;
                    // others are logged with their line, and also to the debug log when logging is
                    // enabled.
                    if (consoleMessage.lineNumber() == -1) {
                        writeMsg("android-databack=>" + consoleMessage.message());
                    } else {
                        writeMsg(consoleMessage.message() + " ,line:" + consoleMessage.lineNumber());
                        if (Config.isLogEnabled) {
                            LogUtil.debug("ddjsbridge", consoleMessage.message() + " ,line:" + consoleMessage.lineNumber());
                        }
                    }
                    return super.onConsoleMessage(consoleMessage);
                }
            });
            contentWeb.setWebViewClient(new WebViewClient() {


                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // Set on the first finished load and never cleared, so onPageStarted only
                    // prepares the loading state for the first load of this screen.
                    isReload =true;
                    // Asks the page for its body height; the value comes back through
                    // MyJavaScript.resize.
                    contentWeb.loadUrl("javascript:window.APP.resize(document.body.getBoundingClientRect().height)");
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    if(isReload){
                        return;
                    }
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    webView.measure(w, h);
                    LogUtil.debug("resizevideomeasure",  w+ "webcontentheightmeasure==>" +h);
                    // When the content differs from the cached copy, the web view is first given a
                    // full screen height so the loading layout has room until resize sets the real
                    // height.
                    if(!TextUtils.equals( cacheHtmcontent,htmcontent)) {//新的内容和缓存内容不一致
                        ViewGroup.LayoutParams lp = webView.getLayoutParams();
                        lp.height = BaseUtil.getScreenHeight(SubjectDetailActivity.this);
                        webView.setLayoutParams(lp);
                    }
                    loadLayout.setVisibility(View.VISIBLE);
                }
            });
            // Applied only when the X5 extension is present. It sets in-page video options, where
            // DefaultVideoScreen is 1, before the content loads.
            if (contentWeb.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", true);
                data.putBoolean("supportLiteWnd", false);
                data.putInt("DefaultVideoScreen", 1);
                contentWeb.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
            // The HTML is loaded from a string with about:blank as the base, so relative links in
            // it have no real origin; the stylesheet and scripts are loaded by absolute address.
            contentWeb.loadDataWithBaseURL("about:blank", item, "text/html", "utf-8", null);

        }
    }

    private boolean isReload;
    /**
     * Set when playback completes; from then on a tap on the header image replays the video.
     */
    private boolean isFinish = false;
    /**
     * Whether the video was playing when the screen paused.
     */
    private boolean isShouldPlaying;

    /**
     * Shows the header for one item; a null item does nothing. Bitmaps and GIFs load differently,
     * but both release the postponed transition. With frompush there is no transition, so the
     * video starts and the body is filled as soon as the image is ready. It then sizes the header
     * after layout, picks one of two text styles, and stops list playback when the item has a
     * video.
     */
    private void setData(final SubjectRecommandData.ListItemsBean itemData) {
        if (itemData != null){
            if (!itemData.getImg().endsWith("gif")) {
                RequestBuilder<Bitmap> load =  Glide.with(CEOLessonApplication.getmAppContext()).asBitmap();
                load.load(itemData.getImg());
                        load.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre))

                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // The failure path still releases the postponed transition so the
                                // screen can finish opening.
                                ToastUtil.showShortMessage(SubjectDetailActivity.this, getResources().getString(R.string.failed_get_init));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    //失败同样需要回调来启动动画
                                    supportStartPostponedEnterTransition();
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // Kept for onKeyBack, which uses its aspect ratio to choose the
                                // back animation's start height.
                                topBitmap= resource;
                                subImg.setImageBitmap(resource);
                                if (!fromPush) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        supportStartPostponedEnterTransition();
                                    }
                                } else {
                                    startVideo();
                                    // The body is set when the adapter is empty or the current
                                    // HTML differs from the cached HTML, so a page already shown
                                    // from the cache is not loaded twice.
                                    if(((WebInfoAdapter)webListView.getAdapter()).getItemCount()==0||!TextUtils.equals(cacheHtmcontent,htmcontent)) {
                                        List<String> strings = new ArrayList<>();
                                        strings.add(htmcontent);
                                        ((WebInfoAdapter) webListView.getAdapter()).setNewData(strings);
                                        writeMsg("fresdhadapter picture loadfinish");
                                    }
                                }

                            }
                        });
            } else {
                RequestBuilder<GifDrawable> load =  Glide.with(CEOLessonApplication.getmAppContext()).asGif();
                load.load(itemData.getImg());
                        load.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre)).into(new ImageViewTarget<GifDrawable>(subImg) {


                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    //失败同样需要回调来启动动画
                                    supportStartPostponedEnterTransition();
                                }
                            }

                            @Override
                            public void setResource(@Nullable GifDrawable resource) {
                                if (resource == null) {
                                    return;
                                }
                                gifDrawable = resource;
                                subImg.setImageDrawable(resource);
                                // The GIF is held still until the transition ends; only below
                                // Lollipop, or with frompush, does it start here.
                                gifDrawable.stop();
                                if (!fromPush) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                        supportStartPostponedEnterTransition();
                                    } else {
                                        gifDrawable.start();
                                    }
                                } else {
                                    gifDrawable.start();
                                    startVideo();
                                    if(((WebInfoAdapter)webListView.getAdapter()).getItemCount()==0||!TextUtils.equals(cacheHtmcontent,htmcontent)) {
                                        List<String> strings = new ArrayList<>();
                                        strings.add(htmcontent);
                                        ((WebInfoAdapter) webListView.getAdapter()).setNewData(strings);
                                        writeMsg("fresdhadapter gif loadfinish");
                                    }

                                }

                            }
                        });
            }


        // Runs after layout so widths are known. For img_type "1" the image and player heights
        // become 1.3 × width. The top layout always gets 1.3 × its own width, for example 1080
        // gives 1404.
        subImg.post(new Runnable() {
            @Override
            public void run() {

                if(TextUtils.equals("1",itemData.getImg_type())) {
                    RelativeLayout.LayoutParams  pa = (RelativeLayout.LayoutParams) subImg.getLayoutParams();
                    pa.height = (int) (subImg.getWidth() * 1.3);
                    subImg.setLayoutParams(pa);
                    RelativeLayout.LayoutParams  vpa = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                    vpa.height = (int) (videoPlayer.getWidth() * 1.3);
                    videoPlayer.setLayoutParams(vpa);
                }
                LogUtil.debug("subImg", itemData.getTitledesc()+"wDe==>" + subImg.getWidth() + " hDE==>" + subImg.getHeight());
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)  topLayout.getLayoutParams();
                lp.height = (int) (topLayout.getWidth() * 1.3);
                topLayout.setLayoutParams(lp);

                // Read after the height change above has been requested but possibly before it
                // takes effect.
                subImgHeight = subImg.getHeight();
            }
        });
        // img_type "1" shows the first style with white or dark text chosen by color_type; any
        // other value shows the second style, where the learner count stays hidden until the back
        // animation.
        if(TextUtils.equals("1",itemData.getImg_type())) {
            style1View.setVisibility(View.VISIBLE);
            style2View.setVisibility(View.GONE);
            subTips.setText(itemData.getTitledesc());
            subTitle.setText(itemData.getTitle());
            learnNum.setText(itemData.getLearn_num() + "名CEO正在学习");
            // The learner line is hidden when the count is 0.
            learnNum.setVisibility(itemData.getLearn_num()==0?View.GONE:View.VISIBLE);
            videoPauseImg.setVisibility( TextUtils.isEmpty(itemData.getVideo_url())?View.GONE:View.VISIBLE);
            subTips.setAlpha(0.6f);
            if (TextUtils.equals("1", itemData.getColor_type())) {
                subTips.setTextColor(getResources().getColor(R.color.white));
                subTitle.setTextColor(getResources().getColor(R.color.white));
                learnNum.setTextColor(getResources().getColor(R.color.white));
                learnNum.setAlpha(1f);
                closeBtn.setSelected(true);
                shareBtn.setSelected(true);
            } else {
                subTips.setTextColor(getResources().getColor(R.color.gray33));
                subTitle.setTextColor(getResources().getColor(R.color.gray33));
                learnNum.setTextColor(getResources().getColor(R.color.gray33));
                learnNum.setAlpha(0.6f);
                closeBtn.setSelected(false);
                shareBtn.setSelected(false);
            }
            RelativeLayout.LayoutParams subtitleParam = (RelativeLayout.LayoutParams)  subTitle.getLayoutParams();
            // Limits the title to the screen width minus 100dp so it does not run under the
            // buttons; the second style uses 120dp.
            subtitleParam.width =BaseUtil.getScreenWidth(this)-BaseUtil.dip2px(this,100);
            subTitle.setLayoutParams(subtitleParam);
        }else{
            style1View.setVisibility(View.GONE);
            style2View.setVisibility(View.VISIBLE);
            subjectSummeryTx.setText(itemData.getTitledesc());
            subjectTitleTx.setText(itemData.getTitle());
            subjectHotTx.setText(itemData.getLearn_num() + "名CEO正在学习");
            subjectHotTx.setVisibility(View.GONE);
            findViewById(R.id.bottom_margin).setVisibility(View.GONE);
            subjectHotTx.setAlpha(0.6f);
            closeBtn.setSelected(TextUtils.equals("1", itemData.getColor_type()));
            shareBtn.setSelected(TextUtils.equals("1", itemData.getColor_type()));
            LinearLayout.LayoutParams subtitleParam = (LinearLayout.LayoutParams)  subjectTitleTx.getLayoutParams();
            subtitleParam.width =BaseUtil.getScreenWidth(this)-BaseUtil.dip2px(this,120);
            subjectTitleTx.setLayoutParams(subtitleParam);
        }
        if( itemData!=null && !TextUtils.isEmpty(itemData.getVideo_url())){
            SchoolPlayUtil schoolPlayUtil = SchoolPlayUtil.getInstance(this);
            schoolPlayUtil.stopPlayList();
        }
        }

    }

    /**
     * On API 23 and above the status bar is transparent and the layout extends beneath it, so the
     * tip and top buttons are pushed down by 35dp and defaultMargin to clear it.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 23) {

            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int vis = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, false);
            getWindow().getDecorView().setSystemUiVisibility(vis);
            RelativeLayout.LayoutParams subtitleParam = (RelativeLayout.LayoutParams)  subTips.getLayoutParams();
            subtitleParam.topMargin=BaseUtil.dip2px(this,35);
            subTips.setLayoutParams(subtitleParam);
            ConstraintLayout.LayoutParams subTitleParam = (ConstraintLayout.LayoutParams)closeBtn.getLayoutParams();
            subTitleParam.topMargin =defaultMargin;
            closeBtn.setLayoutParams(subTitleParam);
            ConstraintLayout.LayoutParams shareTitleParam = (ConstraintLayout.LayoutParams)shareBtn.getLayoutParams();
            shareTitleParam.topMargin =defaultMargin;
            shareBtn.setLayoutParams(shareTitleParam);
        }
    }

    /**
     * With dart true on API 23 and above, adds LIGHT_STATUS_BAR and, on a vendor build whose
     * version is 6 or higher, also sets the vendor dark flag. Otherwise it adds LAYOUT_STABLE.
     */
    public int setStatusBarDarkFont(int vis, boolean dart) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && dart) {
            String MIUI_keys = MiuiUtil.getMiuiVersion();
            if (!MIUI_keys.isEmpty()) {
                // The first character of the version string is dropped and the rest is parsed, so
                // a value like "V12" gives 12.
                int versionCode = Integer.valueOf(MIUI_keys.substring(1)).intValue();
                if (versionCode >= 6) {
                    MIUISetStatusBarLightMode(dart);
                }
            }
            return vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return vis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    /**
     * Reuses the current dialog if one exists; otherwise a new one is created.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DxProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    private DxProgressDialog progressDialog;
    /**
     * Nulls the dialog after cancelling, so the next show creates a fresh one.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
            progressDialog.cancel();
            progressDialog = null;
        }
    }
    private void showSuccessDialog() {
        try {
            CouponDialogFragment newfg = new CouponDialogFragment();
            newfg.show(getSupportFragmentManager(), "CEODialogFragmentNew");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startVideo() {
        startPlayVideo();
    }

    /**
     * Allowing mobile data is set on the shared VideoViewManager, so it applies to every player
     * using that manager, not only this one.
     */
    private void initVideoPlayer() {
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        videoPlayer.setPlayerFactory(IjkPlayerFactory.create());
        videoPlayer.setScreenScaleType(3);
        videoPlayer.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                LogUtil.debug("onPlayStateChanged", "" + playState);
                // Playing or buffered hides the cover and pause icon; paused shows the icon;
                // completed shows both again and enables replay on a cover tap.
                switch (playState) {
                    case VideoView.STATE_PLAYING:
                    case VideoView.STATE_BUFFERED:
                        subImg.setVisibility(View.GONE);
                        videoPauseImg.setVisibility(View.GONE);

                        break;
                    case VideoView.STATE_PAUSED:
                        videoPauseImg.setVisibility(View.VISIBLE);

                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        subImg.setVisibility(View.VISIBLE);
                        videoPauseImg.setVisibility(View.VISIBLE);
                        isFinish = true;
                        break;
                }
            }
        });
        // Tapping the player toggles between pause and resume.
        videoPlayer.setOnClickListener(view -> {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            } else {
                videoPlayer.resume();
            }
        });
        // A tap on the cover replays only when the item has a video and playback has completed;
        // otherwise the tap does nothing.
        subImg.setOnClickListener(view -> {
            if (itemData != null && !TextUtils.isEmpty(itemData.getVideo_url())) {
                if (isFinish) {
                    videoPlayer.replay(true);
                }
            }
        });
    }

    public void replayVideo() {
        videoPlayer.replay(true);
    }

    /**
     * Plays through the proxy cache server's URL for the video, so playback goes through the local
     * cache. The player is made visible only when there is a video URL.
     */
    public void startPlayVideo() {
        if (itemData != null) {
            if (!TextUtils.isEmpty(itemData.getVideo_url())) {
                String linkUrl = itemData.getVideo_url();
                String proxyUrl = ProxyCacheHolder.getProxyServer(getApplicationContext()).getProxyUrl(linkUrl);
                videoPlayer.setUrl(proxyUrl);
                videoPlayer.start();
                videoPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Guarded by isFastDoubleClick, so a second tap within a second is dropped. The bottom panel
     * and its detail button both open the course described by top_frame.
     */
    @Override
    public void onClick(View view) {
        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.sharebtn:
                shareBtnClick();
                break;
            case R.id.bottom_play_view:
            case R.id.playDetail:
                if (bottomContent != null) {
                    gotoCourseDetail(bottomContent);
                }
                break;
        }
    }

    private void shareBtnClick() {
        final ShareDialogFragment buyIconDialogFragment = new ShareDialogFragment();
        buyIconDialogFragment.setOnShareBtnClickListener(new ShareDialogFragment.OnShareBtnClickListener() {
            @Override
            public void onShareBtnCLick(String platform) {
                // Falls back to a default title when no share_title has arrived. The link carries
                // subjectId, and the image is null without item data.
                if(TextUtils.isEmpty(shareTitle)){
                    shareTitle = "CEO周课";
                }
                String urls ="https://web.lessons.example/ceoweb/ceoshare/secondary.html?id="+subjectId;
                buyIconDialogFragment.share(shareTitle, urls,  "每周精选两堂课，持续更新CEO认知体系。", itemData == null ? null : itemData.getImg());
            }
        });
        buyIconDialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");
    }
/**
 * Appends one line to the debug log shown on shake; nothing is kept unless logging is enabled.
 */
private void writeMsg(String msg){
        if(Config.isLogEnabled) {
            if (webviewMsg == null) {
                webviewMsg = new StringBuilder();
            }
            webviewMsg.append(msg);
            webviewMsg.append("\n");
        }
}


    @Override
    public void finish() {
        super.finish();
        if (fromPush) {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
