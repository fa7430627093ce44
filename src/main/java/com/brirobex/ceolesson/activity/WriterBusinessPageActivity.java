/*
 * Shows a writer's business page, built from one server request plus an embedded web view.
 * getWriterInfo posts the writer id and, on a code 0 reply, handleWriterData fills the header
 * through setData, which wraps the returned HTML in htmlStartTag/htmlEndTag and gives it to
 * WebInfoAdapter to load into a ScrollWebView with jsApi attached. Script calls from that page
 * come back through the JsApi bridge into handlerJsMethod, which dispatches on the action string
 * to navigation, payment or coupon screens, or records where the course block sits. Those course
 * coordinates, read by the app bar offset listener and the nested scroll listener, decide when the
 * floating bottom course bar from "top_frame" slides in or out.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.JsApi;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.courseorientation.OrientationActivity;
import com.brirobex.ceolesson.courseorientation.OrientationListActivity;
import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.brirobex.ceolesson.entity.WriterBisInfo;
import com.brirobex.ceolesson.fragment.CouponDialogFragment;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rongIM.activity.ChatActivity;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.MyAlignTextView;
import com.brirobex.ceolesson.view.ScrollWebView;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import k.auth.ActivityStack;
import app.http.HttpTask;
import app.util2.AppInfo;
import app.util2.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import rx.functions.Action1;

import org.json.JSONException;
import org.json.JSONObject;

public class WriterBusinessPageActivity extends BaseActivity implements View.OnClickListener {
    private ScrollWebView contentWeb;
    private CollapsingToolbarLayout toolbarLayout;
    private RecyclerView contentWebList;
    private JsApi jsApi;
    private NestedScrollView nestedScrollView;
    private AppBarLayout appBarLayout;
    private ImageButton backButton;
    private View titleLine;
    private TextView mateTitle;
    private View topLayout;
    private RelativeLayout titleTopLayout;
    /**
     * Replaced by each successful fetch and only used to fill the header.
     */
    private WriterBisInfo writerInfo;
    /**
     * Read from the "writerId" intent extra and sent as author_uid; stays null when the extra is
     * absent.
     */
    private String writerId;
    /**
     * Head markup put in front of the server's body HTML. It fixes the viewport scale, pulls a
     * shared stylesheet and script, and defines a global dsBridge object the page uses to call
     * into native code, which is how page actions reach jsApi.
     */
    private String htmlStartTag = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">\n" +
            "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
            "    <link rel=\"stylesheet\" href=\"https://web.app.example/dingtoutiao/ceobase.css\" type=\"text/css\" media=\"screen\">" +
            "    <script src=\"https://web.app.example/dingtoutiao/ceobase.js\"></script>" +
            "    <script>function getJsBridge(){window._dsf=window._dsf||{};return{call:function(b,a,c){\"function\"==typeof a&&(c=a,a={});if(\"function\"==typeof c){window.dscb=window.dscb||0;var d=\"dscb\"+window.dscb++;window[d]=c;a._dscbstub=d}a=JSON.stringify(a||{});return window._dswk?prompt(window._dswk+b,a):\"function\"==typeof _dsbridge?_dsbridge(b,a):_dsbridge.call(b,a)},register:function(b,a){\"object\"==typeof b?Object.assign(window._dsf,b):window._dsf[b]=a}}}dsBridge=getJsBridge();</script>" +
            "    <title>详情页面</title>\n" +
            "</head>\n" +
            "<body>";
    private String htmlEndTag = "</body></html>";
    /**
     * setData compares this with the freshly built htmcontent and only resets the adapter when the
     * two differ.
     */
    private String cacheHtmcontent = "";
    private String htmcontent = "";
    private ImageView mateAvatar;
    private TextView mateName;
    private MyAlignTextView writerIntroTx;
    private TextView hintTips;
    private RelativeLayout mateHeaderLayout;
    private ImageView mateAvatarLoading;
    private TextView mateNameLoading;
    private TextView useIntroLoading;
    private RelativeLayout mateHeaderLayoutLoading;
    private RelativeLayout mateHeaderLayoutContent;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView bgBlur;
    private String shareTitle;
    /**
     * The "top_frame" object of the last reply that had one; while null, showBottomView,
     * hideBottomView and the bottom bar clicks all do nothing.
     */
    private JSONObject bottomContent;
    private View bottomView;
    private LinearLayout bottomBgView;
    private ImageView bottomCover;
    private TextView bottomTitle;
    private TextView bottomCheck;
    /**
     * Pixel height of the screen, filled in by getCoursePosition together with the course bounds.
     */
    private int screenHeight;
    private RxManager mRxManager;
    /**
     * courseTop and courseBottom are pixel positions of the course block inside the page, both 0
     * until the page sends h5GetCoursePosition.
     */
    private int courseTop;
    private int courseBottom;

    @Override
    public boolean onKeyBack() {
        return false;
    }

    private void setHomeBackIcon() {
        backButton.setImageResource(R.drawable.ceomate_home_back);
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    /**
     * Grows the blur background only when the header content has become taller than the blur. The
     * new height is the header layout height plus 20dp; for example a 300px header at density 3
     * gives 300 + 60 = 360px. Heights are only valid after layout, which is why reviewBlur posts
     * this call.
     */
    private void adjustBlurHeight() {
        if (mateHeaderLayoutContent.getHeight() > bgBlur.getHeight()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgBlur.getLayoutParams();
            layoutParams.height = mateHeaderLayout.getHeight() + BaseUtil.dip2px(mContext, 20);
            bgBlur.setLayoutParams(layoutParams);
        }
    }

    /**
     * The page reports top and height in dp, and they are turned into pixels. For example top 400
     * and height 120 at density 2 give courseTop 800 and courseBottom 800 + 240 = 1040. Missing
     * keys count as 0 through getJsonInt.
     */
    private void getCoursePosition(JSONObject data) {
        int top = getJsonInt(data, "top");
        getJsonInt(data, "left");
        getJsonInt(data, "width");
        int height = getJsonInt(data, "height");
        int[] location = new int[2];
        contentWeb.getLocationOnScreen(location);
        courseTop = BaseUtil.dip2px(this, top);
        courseBottom = courseTop + BaseUtil.dip2px(this, height);
        screenHeight = BaseUtil.getScreenHeight(this);
    }

    /**
     * Without a network it goes straight to netFailed and sends nothing. The task's parse returns
     * the raw JSON text, so the real handling is in onResultData rather than onSuccess.
     */
    private void getWriterInfo() {
        if (!hasNetWork()) {
            netFailed();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("token", getToken());
        map.put("author_uid", writerId);
        // If the version name can't be read, the request is sent without a version key.
        try {
            map.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("device_type", "2");
        map.put("deviceType", "2");
        NetWorkBuilder netWorkBuilder = NetWorkBuilder.get();
        netWorkBuilder.getDataFromServer(new HttpTask("http://api.app.example:8084/other/api/writerBizInfo", map, null) {
            @Override
            public Object parse(JSONObject response) {
                return response.toString();
            }
        }, new AbsNetWorkCallBack() {
            @Override
            public void onSuccess(HttpTask task, Object object) {
            }

            @Override
            public void onResultData(HttpTask task, String result) {
                try {
                    // Code 0 with a data object updates the page on the main thread, whatever
                    // thread delivers this callback; any other code shows the server's message as
                    // a toast.
                    JSONObject object = GsonUtil.toJSONObject(result);
                    if (object.getInt("code") == 0) {
                        if (object.has("data")) {
                            runOnUiThread(() -> handleWriterData(object));
                        }
                    } else {
                        ToastUtil.showShortMessage(WriterBusinessPageActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 处理作者信息
             * @param object 从服务器拿到的数据
             */
            private void handleWriterData(JSONObject object) {
                try {
                    JSONObject data = object.getJSONObject("data");
                    writerInfo = GsonUtil.toBean(data, WriterBisInfo.class);
                    setData(writerInfo);
                    if (data.has("share_title")) {
                        shareTitle = getJsonString(data, "share_title");
                    }
                    //底部悬浮展示的内容;
                    if (data.has("top_frame") && data.get("top_frame") instanceof JSONObject) {
                        bottomContent = data.getJSONObject("top_frame");
                        bottomTitle.setText(bottomContent.getString("title"));
                        Glide.with(CEOLessonApplication.getmAppContext()).load(bottomContent.getString("img")).into(bottomCover);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty message is treated as a network failure (toast, no-data state, icon
            // change); otherwise the server's text is shown.
            @Override
            public void onFailure(HttpTask task, BaseResult_New baseResult) {
                if (TextUtils.isEmpty(baseResult.getMsg())) {
                    netFailed();
                } else {
                    ToastUtil.showShortMessage(mContext, baseResult.getMsg());
                }
            }
        });
    }

    /**
     * Picks the video detail screen when type is "2" or isvideo is "1", and stops and pauses the
     * school play list first; every other case opens the audio detail screen with sid. The id
     * comes from "cid" and falls back to "id" when cid is missing or empty. For example {type:"1",
     * isvideo:"0", id:"55"} opens audio detail with id "55".
     */
    private void gotoCourseDetail(JSONObject data) {
        String type = getJsonString(data, "type");
        String isVideo = getJsonString(data, "isvideo");
        String keyid = getJsonString(data, "cid");
        if (TextUtils.isEmpty(keyid)) {
            keyid = getJsonString(data, "id");
        }
        String sid = getJsonString(data, "sid");
        String keyName = getJsonString(data, "title");
        if (TextUtils.equals("2", type) || TextUtils.equals("1", isVideo)) {
            SchoolPlayUtil instance = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
            instance.stopPlayList();
            instance.pausePlayList();
            Intent intent = new Intent(WriterBusinessPageActivity.this, CourseVideoDetailsActivity.class);
            intent.putExtra("start_from", 2);
            intent.putExtra("id", keyid);
            intent.putExtra("title", keyName);
            startActivity(intent);
        } else {
            CoursePlayListController.setFrom(0);
            Intent intent = new Intent(WriterBusinessPageActivity.this, CourseAudioDetailsActivity.class);
            intent.putExtra("get_subject", true);
            intent.putExtra("id", keyid);
            intent.putExtra("sid", sid);
            intent.putExtra("title", keyName);
            startActivity(intent);
        }
    }

    /**
     * Each missing key becomes an empty string. Any exception ends the method with no payment
     * screen opened.
     */
    private void h5CEOBuyTopic1(JSONObject data) {
        try {
            String topicSid;
            if (data.has("sid")) {
                topicSid = data.getString("sid");
            } else {
                topicSid = "";
            }
            String v42SubjectDefaultPicUrl;
            if (data.has("subject_cover")) {
                v42SubjectDefaultPicUrl = data.getString("subject_cover");
            } else {
                v42SubjectDefaultPicUrl = "";
            }
            String v42SubjectDefaultName;
            if (data.has("subject_name")) {
                v42SubjectDefaultName = data.getString("subject_name");
            } else {
                v42SubjectDefaultName = "";
            }
            String v42SubjectChapterTitle;
            if (data.has("subject_title")) {
                v42SubjectChapterTitle = data.getString("subject_title");
            } else {
                v42SubjectChapterTitle = "";
            }
            String originPriceStr;
            if (data.has("subject_price")) {
                originPriceStr = data.getString("subject_price");
            } else {
                originPriceStr = "";
            }
            String currentPriceStr;
            if (data.has("next_expire_time")) {
                currentPriceStr = data.getString("next_expire_time");
            } else {
                currentPriceStr = "";
            }
            String priceStr = "";
            if (data.has("ceo_original_price")) {
                priceStr = data.getString("ceo_original_price");
            }
            BaseUtil.onEvent(this, "buy_now");
            // isaudio is inverted before being stored as the buy type: "1" becomes "0", any other
            // non-empty value becomes "1", and an empty value stays empty.
            String type = "";
            if (data.has("isaudio")) {
                type = data.getString("isaudio");
            }
            if (!TextUtils.isEmpty(type)) {
                if (TextUtils.equals(type, "1")) {
                    type = "0";
                } else {
                    type = "1";
                }
            }
            CoursePlayDetailUtils.getInstance().setSubjectBuyType(type);
            // Subject sid "3" goes to PayCEOActivity with the year-card label and the
            // next_expire_time value in the current price slot. Every other sid goes to
            // PayActivity with the lifetime label and an empty current price.
            if ("3".equals(topicSid)) {
                PayCEOActivity.startAction(this, "安全支付", topicSid, v42SubjectDefaultPicUrl, v42SubjectDefaultName, v42SubjectChapterTitle,
                        "年卡-（365天）", currentPriceStr, originPriceStr, priceStr);
            } else {
                PayActivity.startAction(this, "安全支付", topicSid, v42SubjectDefaultPicUrl, v42SubjectDefaultName, v42SubjectChapterTitle,
                        "终身卡-（永久有效）", "", originPriceStr, priceStr);
            }
        } catch (Exception e) {
        }
    }

    private void h5CEOBuyTopicPackage(JSONObject data) {
        // Passes the share title from the last fetch, which is null if no reply has carried one.
        String packageId = getJsonString(data, "package_id");
        PayMoreSubjectActivity.startAction(this, packageId, shareTitle);
    }

    /**
     * 处理web传递过来的js方法;
     *
     * @param action 区分不同js方法的唯一标识;
     * @param data   根据不同action追加的不同参数;
     */
    private void handlerJsMethod(String action, JSONObject data) {
        switch (action) {
            case "h5CEOCallTheTeacher":
                BaseUtil.call(this, getJsonString(data, "phone_number"));
                break;
            case "h5GotoCEOConversation":
                // Any open ChatActivity is finished before the private conversation is started, so
                // only one chat screen stays on the stack.
                ActivityStack.finishByClass(ChatActivity.class);
                RongIM.getInstance().startConversation(WriterBusinessPageActivity.this, Conversation.ConversationType.PRIVATE, "941531", "客服小丁");
                break;
            case "h5CEOBuyTopic":
                h5CEOBuyTopic1(data);
                break;
            case "h5GotoRecharge":
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case "h5GotoSuperVip":
                startActivity(new Intent(this, SuperVipActivity.class));
                break;
            case "h5CEOGotoLessonAmbassador":
                startActivity(new Intent(this, AmbassadorActivity.class));
                break;
            case "h5GotoCEOWebview":
                // An empty or missing url opens nothing.
                if (!TextUtils.isEmpty(getJsonString(data, "url"))) {
                    Intent intent = new Intent(this, CommonWebActivity.class);
                    intent.putExtra("weburl", getJsonString(data, "url"));
                    startActivity(intent);
                }
                break;
            case "h5CEOBuyTopicPackage":
                h5CEOBuyTopicPackage(data);
                break;
            case "h5GotoCoursePlay":
                gotoCourseDetail(data);
                break;
            case "h5GetCoursePosition":
                getCoursePosition(data);
                break;
            case "h5GotoLessonDirection":
                // keytype "0" opens the direction list. Any other value posts the entity as a
                // sticky event before starting OrientationActivity, so that screen can still
                // receive it after it starts.
                if (TextUtils.equals("0", getJsonString(data, "keytype"))) {
                    startActivity(new Intent(this, OrientationListActivity.class));
                } else {
                    CourseOrientationEntity courseOrientationEntity = new CourseOrientationEntity();
                    courseOrientationEntity.setId(getJsonString(data, "keyid"));
                    courseOrientationEntity.setTitle(getJsonString(data, "title"));
                    courseOrientationEntity.setNeedData(true);
                    EventBus.getDefault().postSticky(courseOrientationEntity);
                    Intent intent = new Intent(this, OrientationActivity.class);
                    intent.putExtra("label", courseOrientationEntity.getTitle());
                    startActivity(intent);
                }
                break;
            case "h5GotoSubjectPage":
                CommonWebActivity.openSubjectDetails(this, getJsonString(data, "sid"), getJsonString(data, "subject_name"));
                break;
            case "h5GotoSecondPage":
                Intent intentSubDetail = new Intent(this, SubjectDetailActivity.class);
                intentSubDetail.putExtra("keyid", getJsonString(data, "keyid"));
                intentSubDetail.putExtra("frompush", true);
                startActivity(intentSubDetail);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case "h5CEOGotoUseCoupon":
                getJsonString(data, "keytype");
                // An empty keyid does nothing. "0" returns to the home screen with index0, "-1"
                // returns to it with isSubject, and any other id opens that subject's details.
                String keyid = getJsonString(data, "keyid");
                if (!TextUtils.isEmpty(keyid)) {
                    if (!TextUtils.isEmpty(keyid) && !TextUtils.equals("0", keyid)) {
                        if (TextUtils.equals("-1", keyid)) {
                            Intent intentUseSubject = new Intent(this, FirstPageActivity.class);
                            intentUseSubject.putExtra("isSubject", true);
                            intentUseSubject.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentUseSubject);
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        } else {
                            CommonWebActivity.openSubjectDetails(this, keyid, "");
                        }
                    } else {
                        Intent intent = new Intent(this, FirstPageActivity.class);
                        intent.putExtra("index0", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }
                break;
            case "h5CEOReceiveCoupon":
                String vid = getJsonString(data, "vid");
                if (!TextUtils.isEmpty(vid)) {
                    receiveCouponDetail(vid);
                }
                break;
            case "h5TabItemSelect":
                // keytype "1" to "4" each pick one home tab extra. Any other value starts
                // FirstPageActivity with no tab extra.
                String type = getJsonString(data, "keytype");
                Intent intent = new Intent(this, FirstPageActivity.class);
                if ("2".equals(type)) {
                    intent.putExtra("isFirst", true);
                } else if ("3".equals(type)) {
                    intent.putExtra("isRadioStation", true);
                } else if ("4".equals(type)) {
                    intent.putExtra("isSubject", true);
                } else if ("1".equals(type)) {
                    intent.putExtra("isExplore", true);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 隐藏底部悬浮view
     */
    private void hideBottomView() {
        if (bottomContent != null && bottomView.getVisibility() == View.VISIBLE) {
            bottomView.setVisibility(View.GONE);
            bottomView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out_500));
        }
    }

    /**
     * Sets up pull-down with a 0.2 drag rate and a 400ms rebound, and turns load-more off. Only
     * header movement is handled.
     */
    private void initSmartRefresh() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setDragRate(0.2f);
        mSmartRefreshLayout.setReboundDuration(400);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableOverScrollBounce(true);
        mSmartRefreshLayout.setEnableLoadMore(false);//禁止加载更多执行
        mSmartRefreshLayout.setEnableAutoLoadMore(false);//禁止自动加载更多
        mSmartRefreshLayout.setFooterTriggerRate(0);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(false);//是否在全部加载结束之后Footer跟随内容
        CustomHeader refreshHeader = new CustomHeader(this);
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        mSmartRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int headerHeight, int extendHeight) {
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

                // Negative margins equal to the pull offset stretch the blur past its bottom, left
                // and right edges, so the background grows with the pull. For example an offset of
                // 60 sets all three margins to -60.
                log_d("percent==>" + percent + "||offset==>" + offset);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgBlur.getLayoutParams();
                layoutParams.bottomMargin = offset * -1;
                layoutParams.rightMargin = offset * -1;
                layoutParams.leftMargin = offset * -1;
                bgBlur.setLayoutParams(layoutParams);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean isSuccess) {
            }
        });
    }

    private void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mateAvatar = (ImageView) findViewById(R.id.mate_avatar);
        mateName = (TextView) findViewById(R.id.mate_name);
        writerIntroTx = (MyAlignTextView) findViewById(R.id.use_intro);
        hintTips = (TextView) findViewById(R.id.hint_tips);
        mateHeaderLayout = (RelativeLayout) findViewById(R.id.mate_header_layout);
        mateAvatarLoading = (ImageView) findViewById(R.id.mate_avatar_loading);
        mateNameLoading = (TextView) findViewById(R.id.mate_name_loading);
        useIntroLoading = (TextView) findViewById(R.id.use_intro_loading);
        mateHeaderLayoutLoading = (RelativeLayout) findViewById(R.id.mate_header_layout_loading);
        mateHeaderLayoutContent = (RelativeLayout) findViewById(R.id.mate_header_layout_content);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        contentWebList = (RecyclerView) findViewById(R.id.contentWebList);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        backButton = (ImageButton) findViewById(R.id.back_button);
        mateTitle = (TextView) findViewById(R.id.mate_title);
        titleLine = findViewById(R.id.title_line);
        titleTopLayout = (RelativeLayout) findViewById(R.id.title_top_layout);
        bottomView = findViewById(R.id.bottom_play_view);
        bottomCover = findViewById(R.id.playImg);
        bottomTitle = findViewById(R.id.playTitle);
        bottomCheck = findViewById(R.id.playDetail);
        bottomBgView = findViewById(R.id.bg_bottom_play);
        // topLayout and toolbarLayout are the same view, looked up twice; bgBlur is found
        // separately in findView.
        topLayout = findViewById(R.id.toolbar_layout);
    }

    /**
     * After showing the no-data state, it waits 200ms and then switches the back button to the
     * dark home icon.
     */
    private void netFailed() {
        ToastUtil.showShortMessage(mContext, "网络异常，请检查网络设置");
        setNoData(true);
        backButton.postDelayed(() -> {
            setHomeBackIcon();
        }, 200);
    }

    /**
     * 领取优惠券;
     *
     * @param vid 优惠券id;
     */
    private void receiveCouponDetail(String vid) {
        if (!BaseUtil.hasNetWork(this)) {
            ToastUtil.showShortMessage(this, getResources().getString(R.string.failed_get_init));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", CEOLessonApplication.getInstance().getCurrentUser().getToken());
        map.put("appfrom", "CEO");
        try {
            map.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("vid", vid);
        map.put("device_type", "2");
        map.put("deviceType", "2");
        NetWorkBuilder netWorkBuilder = NetWorkBuilder.get();
        netWorkBuilder.getDataFromServer(new HttpTask("http://api.app.example:8084/other/api/getReceiveVouchers", map, null) {
            @Override
            public Object parse(JSONObject response) {
                return response.toString();
            }
        }, new AbsNetWorkCallBack() {
            @Override
            public void onSuccess(HttpTask task, Object object) {
                cancelProgressDialog();
            }

            @Override
            public void onResultData(HttpTask task, String result) {
                // On code 0 it fetches the writer info again so the page reflects the claimed
                // coupon, then shows the success dialog. The progress dialog opened in onBefore is
                // closed on every result path.
                cancelProgressDialog();
                try {
                    JSONObject object = GsonUtil.toJSONObject(result);
                    if (object.getInt("code") == 0) {
                        getWriterInfo();
                        showSuccessDialog();
                        try {
                            object.getJSONObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShortMessage(WriterBusinessPageActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(HttpTask task) {
                super.onBefore(task);
                showProgressDialog("");
            }

            @Override
            public void onNetWorkFailure(int errType, HttpTask task) {
                super.onNetWorkFailure(errType, task);
            }

            @Override
            public void onAfter(HttpTask task) {
                super.onAfter(task);
            }

            @Override
            public void onFailure(HttpTask task, BaseResult_New baseResult) {
                ToastUtil.showShortMessage(WriterBusinessPageActivity.this, baseResult.getMsg());
                cancelProgressDialog();
            }
        });
    }

    /**
     * 重算图片blur背景高度
     */
    private void reviewBlur() {
        mateHeaderLayoutContent.post(() -> adjustBlurHeight());
    }

    /**
     * A null info is ignored. The same face image is loaded twice: once circle-cropped with a
     * default writer icon, and once through a Glide BlurTransformation with radius 30 and sampling
     * 10 for the background.
     */
    private void setData(WriterBisInfo writerInfo) {
        if (writerInfo == null) {
            return;
        }
        RequestOptions requestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_writer_small).placeholder(R.drawable.icon_default_writer_small);
        Glide.with(CEOLessonApplication.getmAppContext())
                .load(writerInfo.getWriter_face())
                .apply(requestOptions)
                .into(mateAvatar);
        RequestOptions optionsBlur = new RequestOptions();
        List<Transformation<Bitmap>> transList = new ArrayList<>();
        transList.add(new BlurTransformation(30, 10));
        MultiTransformation<Bitmap> compositeImage = new MultiTransformation<>(transList);
        optionsBlur.transform(compositeImage);
        Glide.with(CEOLessonApplication.getmAppContext())
                .load(writerInfo.getWriter_face())
                .apply(optionsBlur)
                .into(bgBlur);
        mateName.setText(writerInfo.getWriter_name());
        mateTitle.setText(writerInfo.getWriter_name());
        writerIntroTx.setVisibility(View.GONE);

        // The body from biz_content is wrapped into a full document. The adapter is cast to
        // WebInfoAdapter, so setListener must have installed it before any reply arrives.
        htmcontent = htmlStartTag + writerInfo.getBiz_content() + htmlEndTag;
        if (!TextUtils.equals(cacheHtmcontent, htmcontent)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(htmcontent);
            WebInfoAdapter adapter = (WebInfoAdapter) contentWebList.getAdapter();
            adapter.setNewData(list);
        }
        // Turns on the scrolling that setListener left off. Scroll flag 1 is AppBarLayout's
        // SCROLL_FLAG_SCROLL, which replaces the flag 8 set there.
        nestedScrollView.setNestedScrollingEnabled(true);
        appBarLayout.setVerticalScrollBarEnabled(true);
        ((AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams()).setScrollFlags(1);
        setNoData(false);
        backButton.setImageResource(R.drawable.arrow_back_white);
    }

    /**
     * 显示底部悬浮view
     */
    private void showBottomView() {
        // Only acts when there is bottom content and the bar is not yet visible. It slides in over
        // 1000ms with an overshoot of tension 1.
        if (bottomContent != null && bottomView.getVisibility() != View.VISIBLE) {
            bottomView.setVisibility(View.VISIBLE);
            Animation bottomInRoam = AnimationUtils.loadAnimation(this, R.anim.bottom_in_1000);
            bottomInRoam.setInterpolator(new OvershootInterpolator(1));
            bottomView.startAnimation(bottomInRoam);
        }
    }

    /**
     * 显示领取优惠券dialog
     */
    private void showSuccessDialog() {
        // Any exception while showing the dialog is caught and printed, and the claim flow still
        // completes.
        try {
            CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
            couponDialogFragment.show(getSupportFragmentManager(), "CEODialogFragmentNew");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findView() {
        initView();
        // bgBlur must be assigned before a pull gesture reaches onHeaderMoving, which changes its
        // layout params.
        bgBlur = (ImageView) findViewById(R.id.writer_face_blur);
        setNoData(false);
        initSmartRefresh();
    }

    @Override
    public void getExras() {
        writerId = mIntent.getStringExtra("writerId");
    }

    /**
     * Returns 0 when the object is null, the key is missing or JSON null, or the value can't be
     * read as a number. For example {"top":"12"} gives 12, because org.json converts numeric
     * strings, while {"top":"abc"} gives 0.
     */
    public int getJsonInt(JSONObject jo, String key) {
        int result = 0;
        if (jo != null) {
            if (!jo.isNull(key)) {
                try {
                    result = jo.getInt(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns "" for a null object, a missing key or a JSON null; other values such as numbers
     * come back as their text.
     */
    public String getJsonString(JSONObject jo, String key) {
        String result = "";
        if (jo != null) {
            if (!jo.isNull(key)) {
                try {
                    result = jo.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The selected state of hint_tips means expanded. Tapping an expanded intro collapses it
        // to three lines and pins the tip to the intro's bottom. Tapping a collapsed one shows
        // every line and moves the tip below the intro with -21dp top and 20dp bottom margins,
        // then resizes the blur because the header grew.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.hint_tips:
                if (v.isSelected()) {
                    writerIntroTx.setMaxLines(3);
                    writerIntroTx.setMoreThree(true);
                    hintTips.setText("展开");
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintTips.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.BELOW);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.use_intro);
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    hintTips.setLayoutParams(layoutParams);
                } else {
                    writerIntroTx.setMaxLines(Integer.MAX_VALUE);
                    writerIntroTx.setMoreThree(false);
                    hintTips.setText("收起");
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintTips.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.use_intro);
                    layoutParams.topMargin = BaseUtil.dip2px(mContext, 21) * -1;
                    layoutParams.bottomMargin = BaseUtil.dip2px(mContext, 20);
                    hintTips.setLayoutParams(layoutParams);
                    reviewBlur();
                }
                v.setSelected(!v.isSelected());
                break;
            // The bar and its detail button both open the course described by bottomContent
            // through the same path the page uses.
            case R.id.bottom_play_view:
            case R.id.playDetail:
                if (bottomContent != null) {
                    gotoCourseDetail(bottomContent);
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer_business_page);
        // The request starts right after the layout is set. The RxManager subscription fetches
        // again whenever a String arrives on "event_refresh_pay"; other message types are ignored.
        getWriterInfo();
        mRxManager = new RxManager();
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object msg) {
                if (msg instanceof String) {
                    getWriterInfo();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the manager ends the payment refresh subscription and keeps a
        // second pass from clearing it again.
        if (null != mRxManager) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void refreshData() {
        getWriterInfo();
    }

    /**
     * Holds a one-item list with the full HTML document. convert stores the bound web view in
     * contentWeb, which getCoursePosition later reads for its screen location.
     */
    public class WebInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public WebInfoAdapter() {
            super(R.layout.layout_subdetail_web);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            contentWeb = helper.getView(R.id.container_view);
            // Returning true consumes long presses, so the web view's default long-press handling
            // never runs.
            contentWeb.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // The bridge is attached before the HTML loads, so page scripts can reach it from the
            // first run. The base URL is null, so relative links in the body have no origin.
            contentWeb.setJavascriptInterface(jsApi);
            contentWeb.loadDataWithBaseURL(null, item, "text/html", "utf-8", null);
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        hintTips.setOnClickListener(this);
        bottomCheck.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        jsApi = new JsApi(mContext);
        jsApi.setJsAndroidBridge(new JsApi.JsAndroidBridge() {
            @Override
            public void handler(String action, JSONObject data) {
                handlerJsMethod(action, data);
            }
        });
        contentWebList.setLayoutManager(new LinearLayoutManager(this));
        contentWebList.setAdapter(new WebInfoAdapter());
        nestedScrollView.setNestedScrollingEnabled(false);
        appBarLayout.setVerticalScrollBarEnabled(false);
        ((AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams()).setScrollFlags(8);
        //appBar 上下滑动的监听;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Past 20px of collapse the title bar becomes opaque white with a grey divider,
                // the dark back icon and the visible title; at 20px or less it stays transparent
                // with the white icon.
                float appBarInAlpha = 0.0f;
                if (Math.abs(verticalOffset) > 20) {
                    appBarInAlpha = 1.0f;
                    backButton.setImageResource(R.drawable.ceomate_home_back);
                    mateTitle.setVisibility(View.VISIBLE);
                } else {
                    backButton.setImageResource(R.drawable.arrow_back_white);
                    mateTitle.setVisibility(View.INVISIBLE);
                }
                titleLine.setBackgroundColor(BaseUtil.getColorWithAlpha(appBarInAlpha, Color.parseColor("#EEEEEE")));
                titleTopLayout.setBackgroundColor(BaseUtil.getColorWithAlpha(appBarInAlpha, Color.parseColor("#FFFFFF")));
                //用于控制bottom悬浮播放view的展示;
                int scrollYLoading = Math.abs(verticalOffset);
                Log.d(TAG, "onScrollChange: verticalOffset==>" + verticalOffset + "||topLayout==>" + topLayout.getHeight() + "||titleTopLayout==>" + titleTopLayout.getHeight());
                // The bar is only considered once the scroll passes the toolbar height minus the
                // title bar height. For example toolbar 600, title 150, scroll 500 passes 450.
                // With courseBottom 1040, 1040 + 600 < 500 is false; with courseTop 800, 800 + 600
                // - 150 - 500 = 750 < screenHeight 1920, so the bar shows.
                if (scrollYLoading > topLayout.getHeight() - titleTopLayout.getHeight()) {
                    if (courseBottom + topLayout.getHeight() < scrollYLoading) {
                        showBottomView();
                    } else if (courseTop + topLayout.getHeight() - titleTopLayout.getHeight() - scrollYLoading < screenHeight) {
                        showBottomView();
                    } else {
                        hideBottomView();
                    }
                } else {
                    hideBottomView();
                }
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d(TAG, "onScrollChange: scrollY==>" + scrollY + "||topLayout.getHeight()==>" + topLayout.getHeight());
                // The branch depends on whether the course block starts more than a screen down.
                // For example courseTop 2500 > 1920, courseBottom 2740, scroll 300, toolbar 600,
                // title 150: 2740 < 750 fails, and 750 + 1920 = 2670 < 2500 fails, so the bar
                // hides.
                if (courseTop > screenHeight) {
                    if (courseBottom < scrollY + topLayout.getHeight() - titleTopLayout.getHeight()) {
                        showBottomView();
                    } else if (scrollY + topLayout.getHeight() - titleTopLayout.getHeight() + screenHeight < courseTop) {
                        showBottomView();
                    } else {
                        hideBottomView();
                    }
                } else {
                    if (courseBottom < scrollY + topLayout.getHeight() - titleTopLayout.getHeight()) {
                        showBottomView();
                    } else {
                        hideBottomView();
                    }
                }
            }
        });
    }

    @Override
    public void setStatusBar() {
        // Only on API 23 and above: the status bar is made transparent and the layout draws behind
        // it. The title bar then gets top padding equal to the status bar height, so its content
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, false);
            window.getDecorView().setSystemUiVisibility(flags);
            int statusHeight = UIUtils.getStatusBarHeight(this);
            titleTopLayout.setPadding(titleTopLayout.getPaddingLeft(), statusHeight,
                    titleTopLayout.getPaddingRight(), titleTopLayout.getPaddingBottom());
        }
    }
}
