/*
 * Shows an author's home page: a header with a round avatar, a blurred copy of the same image
 * behind it, name and a collapsible intro, and below it the author's course list rendered as one
 * HTML page inside a RecyclerView row. onCreate fetches the author record, and setData fills the
 * header, wraps the returned course markup in a fixed HTML shell and hands it to WebInfoAdapter.
 * Scripts in that page call back through JsApi into handlerJsMethod, which opens course players,
 * subject pages or payment screens. A pay-refresh bus event and refreshData both re-run the same
 * fetch, and the app bar offset listener switches the title bar between transparent and opaque
 * white.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.JsApi;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.WriterInfo;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.MyAlignTextView;
import com.brirobex.ceolesson.view.ScrollWebView;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import jp.wasabeef.glide.transformations.BlurTransformation;
import rx.functions.Action1;

/**
 * Uses BaseActivity hooks (findView, getExras, setListener, setStatusBar, refreshData) to set
 * itself up, and handles clicks on the back button and the intro expand/collapse tip.
 */
public class WriterHomePageActivity extends BaseActivity implements View.OnClickListener {
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout toolbarLayout;
    private ImageView mateAvatar;
    private TextView mateName;
    private TextView hintTips;
    private RecyclerView contentWebList;
    private RelativeLayout mateHeaderLayout, mateHeaderLayoutLoading,mateHeaderLayoutContent;
    /**
     * bgBlur sits behind the header; syncBlurHeight and the pull-to-refresh header listener resize
     * it so it keeps covering the header as that grows or is dragged.
     */
    private ImageView mateAvatarLoading, bgBlur;// 高斯模糊后的底图
    private NestedScrollView nestedScrollView;
    private JsApi jsApi;
    private TextView mateNameLoading;
    private TextView useIntroLoading;
    private MyAlignTextView writerIntroTx;
    /**
     * Author id from the launching intent, sent as author_uid on every fetch.
     */
    private String writerId;


    /**
     * Last author record from the server; it is replaced on each successful fetch.
     */
    private WriterInfo writerInfo;
    /**
     * Holds the pay-refresh subscription from onCreate until onDestroy clears it.
     */
    private RxManager mRxManager;

    private ImageButton backButton;
    private TextView mateTitle;
    private View titleLine;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RelativeLayout titleTopLayout;

    /**
     * Switches to the dark back arrow, the same icon the offset listener uses when the bar is
     * collapsed.
     */
    private void resetBackButtonIcon(){
        backButton.setImageResource(R.drawable.ceomate_home_back);
    }

    /**
     * Grows the blurred backdrop only when the header content is taller than the backdrop, setting
     * it to the outer header's height plus 20dp; when the content is shorter or equal, the
     * backdrop keeps its current size.
     */
    private void syncBlurHeight(){
        if (mateHeaderLayoutContent.getHeight() > bgBlur.getHeight()){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgBlur.getLayoutParams();
            layoutParams.height = mateHeaderLayout.getHeight() + BaseUtil.dip2px(mContext,20);
            bgBlur.setLayoutParams(layoutParams);
        }
    }
    /**
     * 读取课程位置信息
     */
    private void getCoursePosition(JSONObject mJsonObject) {
        // Each value falls back to 0 when the key is missing, null or not an int, through
        // getJsonInt.
        int top = getJsonInt(mJsonObject, "top");
        int left = getJsonInt(mJsonObject, "left");
        int width = getJsonInt(mJsonObject, "width");
        int height = getJsonInt(mJsonObject, "height");
    }

    /**
     * 获取人物信息
     */
    private void getWriterInfo(){
        // Without a network the request is skipped and the failure state is shown at once.
        if (!hasNetWork()) {
            netFailed();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("author_uid", writerId);
        // parse wraps the raw JSON in NewResult typed to WriterInfo, so onSuccess can cast the
        // response back and take its data.
        getDataFromServer("http://api.example:8084/other/api/writerInfo", params, new RequestCallback() {
            @Override
            public Object parse(JSONObject jo) throws ParseException2 {
                return new NewResult<WriterInfo>(jo, WriterInfo.class);
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<WriterInfo> result = (NewResult<WriterInfo>) response;
                // The record is stored before setData runs; setData returns early on null, which
                // leaves the page as it was.
                writerInfo = result.getData();
                setData(writerInfo);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // A server message, when present, is shown as a toast and the page stays as it is;
                // only an empty message falls back to the full network-failure state.
                if (TextUtils.isEmpty(response.getMsg())){
                    netFailed();
                }else {
                    ToastUtil.showShortMessage(mContext,response.getMsg());
                }
            }

            @Override
            public void onNetFailure(HttpTask task) {
                netFailed();

            }
        });
    }

    /**
     * 传递值给播放器页面
     */
    private void gotoCourseDetail(JSONObject mJsonObject) {
        // Missing or null keys come back as "" through getJsonString, so every comparison below
        // works on non-null strings.
        String type = getJsonString(mJsonObject,"type");
        String isVideo = getJsonString(mJsonObject,"isvideo");
        String cid = getJsonString(mJsonObject, "cid");
        // Falls back to the id key when cid is absent; for example
        // {"type":"1","isvideo":"0","id":"42"} gives cid "42" and, since neither video test
        // matches, opens the audio page.
        if (TextUtils.isEmpty(cid)){
            cid = getJsonString(mJsonObject,"id");
        }
        String sid = getJsonString(mJsonObject, "sid");
        String title = getJsonString(mJsonObject,"title");
        // Either test is enough for the video page: type "2" or isvideo "1"; anything else goes to
        // the audio page.
        if (TextUtils.equals("2", type) || TextUtils.equals("1", isVideo)) {// 视频播放
            SchoolPlayUtil schoolPlayUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
            // The shared play list is stopped and paused before the video page opens.
            schoolPlayUtil.stopPlayList();
            schoolPlayUtil.pausePlayList();
            Intent courseVideoIntent = new Intent(this,CourseVideoDetailsActivity.class);
            courseVideoIntent.putExtra("start_from", 2);
            courseVideoIntent.putExtra("id", cid);
            courseVideoIntent.putExtra("title",title);
            startActivity(courseVideoIntent);
        } else {// 音频播放
            // The audio page gets the subject id as well and is asked to load the subject through
            // get_subject; the list controller's source is reset to 0 first.
            CoursePlayListController.setFrom(0);
            Intent courseAudioIntent = new Intent(this,CourseAudioDetailsActivity.class);
            courseAudioIntent.putExtra("get_subject", true);
            courseAudioIntent.putExtra("id", cid);
            courseAudioIntent.putExtra("sid", sid);
            courseAudioIntent.putExtra("title",title);
            startActivity(courseAudioIntent);
        }
    }

    /**
     * Head of the page handed to the course WebView: a viewport that turns off zooming, a shared
     * stylesheet and script, and an inline script that assigns dsBridge, which the page uses to
     * reach JsApi.
     */
    private String htmlStartTag = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">\n" +
            "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
            "    <link rel=\"stylesheet\" href=\"https://web.example/dingtoutiao/ceobase.css\" type=\"text/css\" media=\"screen\">" +
            "    <script src=\"https://web.example/dingtoutiao/ceobase.js\"></script>" +
            "    <script>function getJsBridge(){window._dsf=window._dsf||{};return{call:function(b,a,c){\"function\"==typeof a&&(c=a,a={});if(\"function\"==typeof c){window.dscb=window.dscb||0;var d=\"dscb\"+window.dscb++;window[d]=c;a._dscbstub=d}a=JSON.stringify(a||{});return window._dswk?prompt(window._dswk+b,a):\"function\"==typeof _dsbridge?_dsbridge(b,a):_dsbridge.call(b,a)},register:function(b,a){\"object\"==typeof b?Object.assign(window._dsf,b):window._dsf[b]=a}}}dsBridge=getJsBridge();</script>" +
            "    <title>详情页面</title>\n" +
            "</head>\n" +
            "<body>";
    private String htmlEndTag = "</body></html>";
    /**
     * Compared with the newly built page in setData; the adapter data is replaced only when the
     * two differ.
     */
    private String cacheHtmcontent ="";
    private String htmcontent = "";

    /**
     * 填充作者信息
     */
    private void setData(WriterInfo writerInfo) {
        if (writerInfo == null) return;
        // Circle-cropped avatar, cached on disk, with the default writer icon shown while loading
        // and on error.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_writer_small).placeholder(R.drawable.icon_default_writer_small);
        Glide.with(CEOLessonApplication.getmAppContext()).load(writerInfo.getWriter_face()).apply(requestOptions).into(mateAvatar);
        //设置高斯模糊效果
        RequestOptions requestOptions2 = new RequestOptions();
        List list = new ArrayList<>();
        // BlurTransformation takes radius 30 and sampling 10; the same image URL is loaded again
        // so the backdrop gets the blurred version.
        list.add(new BlurTransformation(30,10));
        MultiTransformation multiTransformation = new MultiTransformation<>(list);
        requestOptions2.transform(multiTransformation);
        //加载高斯背景图
        Glide.with(CEOLessonApplication.getmAppContext()).load(writerInfo.getWriter_face()).apply(requestOptions2).into(bgBlur);
        mateName.setText(writerInfo.getWriter_name());
        mateTitle.setText(writerInfo.getWriter_name());
        writerIntroTx.setText(writerInfo.getWriter_intro());
        // Posted so the line count is read after the intro text has been laid out; before layout a
        // TextView reports 0 lines and the tip would always be hidden.
        writerIntroTx.post(new Runnable() {
            @Override
            public void run() {
                updateIntroExpansion();
            }
        });
        // The server's course markup becomes the body between the fixed head and closing tags.
        htmcontent = htmlStartTag+writerInfo.getWriter_courses()+htmlEndTag;

        if (!TextUtils.equals(cacheHtmcontent,htmcontent)){
            // The adapter always holds a single-item list: the whole page as one string.
            ArrayList<String> htmlList = new ArrayList<>();
            htmlList.add(htmcontent);
            ((WebInfoAdapter)contentWebList.getAdapter()).setNewData(htmlList);
        }

        // Scrolling and the collapsing header were turned off in setListener; they are turned on
        // only once data has arrived, so an empty page cannot be scrolled or collapsed.
        nestedScrollView.setNestedScrollingEnabled(true);
        appBarLayout.setVerticalScrollBarEnabled(true);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        setNoData(false);
        // White arrow suits the expanded header over the blurred image; the offset listener swaps
        // it back to dark once the bar collapses.
        backButton.setImageResource(R.drawable.arrow_back_white);
    }
    private void updateIntroExpansion(){
        // Intros longer than three lines are clipped to three and get the expand tip in its
        // collapsed, unselected state; shorter ones hide the tip.
        if (writerIntroTx.getLineCount()>3){
            writerIntroTx.setMaxLines(3);
            writerIntroTx.setMoreThree(true);
            hintTips.setText("展开");
            hintTips.setSelected(false);
            hintTips.setVisibility(View.VISIBLE);
        }else {
            hintTips.setVisibility(View.GONE);
        }
        writerIntroTx.setVisibility(View.VISIBLE);
        // Hides the loading placeholder header once the real intro is ready.
        mateHeaderLayoutLoading.setVisibility(View.GONE);
    }

    /**
     * h5端跳转支付
     *
     */
    private void h5CEOBuyTopic1(JSONObject mJsonObject) {
        try {
            // Each field falls back to "" when its key is absent.
            String sid = mJsonObject.has("sid") ? mJsonObject.getString("sid") : "";//课程id
            String subject_cover = mJsonObject.has("subject_cover") ? mJsonObject.getString("subject_cover") : "";//课程封面
            String subject_name = mJsonObject.has("subject_name") ? mJsonObject.getString("subject_name") : "";//课程名称
            String subject_title = mJsonObject.has("subject_title") ? mJsonObject.getString("subject_title") : ""; //商品
            String subject_price=mJsonObject.has("subject_price")?mJsonObject.getString("subject_price"):"";
            String next_expire_time=mJsonObject.has("next_expire_time")?mJsonObject.getString("next_expire_time"):"";
            String ceo_original_price=mJsonObject.has("ceo_original_price")?mJsonObject.getString("ceo_original_price"):"";

            BaseUtil.onEvent(WriterHomePageActivity.this, "buy_now");

            String isaudio = "";
            String buy_channel="1";

            // Maps isaudio to the buy channel: "1" gives "0", any other non-empty value keeps the
            // default "1", and an absent or empty value gives "".
            if (mJsonObject.has("isaudio")) {
                isaudio = mJsonObject.getString("isaudio");
            }
            if (!TextUtils.isEmpty(isaudio)) {
                if (TextUtils.equals(isaudio, "1")) {
                    buy_channel = "0";
                }
            }else{
                buy_channel=isaudio;
            }
            CoursePlayDetailUtils.getInstance().setSubjectBuyType(buy_channel);
            // Subject id "3" opens the annual-card payment screen with its expiry time; every
            // other id opens the lifetime-card screen with no expiry.
            if ("3".equals(sid)) {
                PayCEOActivity.startAction(this, "安全支付", sid, subject_cover, subject_name, subject_title, "年卡-（365天）", next_expire_time,subject_price,ceo_original_price);
            } else {
                PayActivity.startAction(this, "安全支付", sid, subject_cover, subject_name, subject_title, "终身卡-（永久有效）", "",subject_price,ceo_original_price);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 处理JS方法
     */
    private void handlerJsMethod(String method, JSONObject jsonObject) {
        // Called from JsApi for each message the page sends; method names not listed here are
        // ignored.
        switch (method) {
            case "h5GetCoursePosition"://获取listview位置
                getCoursePosition(jsonObject);
                break;
            case "h5GotoCoursePlay"://跳转至播放页面
                gotoCourseDetail(jsonObject);
                break;
            case "h5GotoSubjectPage":
                // The subject page opens with the sid and subject_name from the message, each ""
                // when absent.
                String sid = getJsonString(jsonObject, "sid");//商品
                String title = getJsonString(jsonObject, "subject_name");//标题
                CommonWebActivity.openSubjectDetails(this, sid, title);
                break;
            case "h5CEOBuyTopic":
                h5CEOBuyTopic1(jsonObject);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化刷新控件
     */
    private void initSmartRefresh() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // A drag rate of 0.2 makes the header move one fifth of the finger distance; rebounds take
        // 400 ms.
        mSmartRefreshLayout.setDragRate(0.2F);
        mSmartRefreshLayout.setReboundDuration(400);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableOverScrollBounce(true);
        // Only the pull-down header is used: load-more and its footer are turned off.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);

        mSmartRefreshLayout.setFooterTriggerRate(0F);


        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);

        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(false);


        // 设置自定义刷新头部
        CustomHeader header = new CustomHeader(this);
        mSmartRefreshLayout.setRefreshHeader(header);
        mSmartRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            // While the header is dragged, pulls the blurred backdrop outward by the drag offset
            // on its left, right and bottom; an offset of 60 sets each margin to -60, so the image
            // stretches with the pull and returns when the offset goes back to 0.
            @Override
            public void onHeaderMoving(RefreshHeader refreshLayout, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                log_d("percent==>"+percent+"||offset==>"+offset);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgBlur.getLayoutParams();
                layoutParams.bottomMargin = -offset;
                layoutParams.rightMargin = -offset;
                layoutParams.leftMargin = -offset;
                bgBlur.setLayoutParams(layoutParams);
            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshLayout, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader refreshLayout, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader refreshLayout, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter refreshLayout, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter refreshLayout, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter refreshLayout, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter refreshLayout, boolean success) {

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds the header, the loading placeholder, the list, the scroll container and the title
        // bar; listeners and adapters are attached later in setListener.
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mateAvatar = (ImageView) findViewById(R.id.mate_avatar);
        mateName = (TextView) findViewById(R.id.mate_name);
        writerIntroTx = findViewById(R.id.use_intro);
        hintTips = findViewById(R.id.hint_tips);
        mateHeaderLayout = (RelativeLayout) findViewById(R.id.mate_header_layout);

        mateAvatarLoading = (ImageView) findViewById(R.id.mate_avatar_loading);
        mateNameLoading = (TextView) findViewById(R.id.mate_name_loading);
        useIntroLoading = (TextView) findViewById(R.id.use_intro_loading);
        mateHeaderLayoutLoading = (RelativeLayout) findViewById(R.id.mate_header_layout_loading);
        mateHeaderLayoutContent = (RelativeLayout) findViewById(R.id.mate_header_layout_content);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        contentWebList = (RecyclerView) findViewById(R.id.contentWebList);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        backButton = (ImageButton)findViewById(R.id.back_button);
        mateTitle = (TextView)findViewById(R.id.mate_title);
        titleLine = (View)findViewById(R.id.title_line);
        titleTopLayout = (RelativeLayout)findViewById(R.id.title_top_layout);


    }

    /**
     * Shows a network-error toast and the no-data state, then after 200 ms sets the back button to
     * its dark icon.
     */
    private void netFailed() {
        ToastUtil.showShortMessage(mContext, "网络异常，请检查网络设置");
        setNoData(true);
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetBackButtonIcon();
            }
        }, 200L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.hint_tips:
                // Selected means the intro is expanded. Collapsing restores three lines and pins
                // the tip to the intro's bottom edge; expanding lifts the line limit and moves the
                // tip below the intro, 21dp up and with 20dp of space under it.
                if (view.isSelected()) {
                    writerIntroTx.setMaxLines(3);
                    writerIntroTx.setMoreThree(true);
                    hintTips.setText("展开");
                    RelativeLayout.LayoutParams hintTipsparams = (RelativeLayout.LayoutParams) hintTips.getLayoutParams();
                    hintTipsparams.removeRule(RelativeLayout.BELOW );
                    hintTipsparams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.use_intro);
                    hintTipsparams.topMargin = 0;
                    hintTipsparams.bottomMargin = 0;
                    hintTips.setLayoutParams(hintTipsparams);
                } else {
                    writerIntroTx.setMaxLines(Integer.MAX_VALUE);
                    writerIntroTx.setMoreThree(false);
                    hintTips.setText("收起");
                    RelativeLayout.LayoutParams hintTipsparams = (RelativeLayout.LayoutParams) hintTips.getLayoutParams();
                    hintTipsparams.removeRule(RelativeLayout.ALIGN_BOTTOM );
                    hintTipsparams.addRule(RelativeLayout.BELOW,R.id.use_intro);
                    hintTipsparams.topMargin = -BaseUtil.dip2px(mContext,21);
                    hintTipsparams.bottomMargin = BaseUtil.dip2px(mContext,20);
                    hintTips.setLayoutParams(hintTipsparams);
                    // The header grows when the intro expands, so the backdrop is re-measured
                    // after the new layout.
                    reviewBlur();
                }
                // The selection flag is flipped last, so the check above always reads the state
                // from before this click.
                view.setSelected(!view.isSelected());
                break;

        }
    }


    private void reviewBlur(){
        // Posted to the header content so its new height is measured after the expanded layout
        // pass.
        mateHeaderLayoutContent.post(new Runnable() {
            @Override
            public void run() {
                syncBlurHeight();
            }
        });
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
    public void findView() {
        initView();
        // The blurred backdrop is bound here, after initView and before initSmartRefresh, whose
        // drag listener resizes it.
        bgBlur = (ImageView) findViewById(R.id.writer_face_blur);
        // Starts with the no-data state off; it is turned on only through netFailed.
        setNoData(false);
        initSmartRefresh();
    }

    @Override
    public void getExras() {
        // Read before the first fetch: getWriterInfo sends this value as author_uid.
        writerId = mIntent.getStringExtra("writerId");
    }




    //----------------------getJson
    public String getJsonString(JSONObject jsonObject, String key) {
        // Returns "" when the object is null, the key is missing or JSON null, or the read throws.
        if (jsonObject != null && !jsonObject.isNull(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public int getJsonInt(JSONObject jsonObject, String key) {
        // Returns 0 for a null object, a missing or null key, or a value that cannot be read as an
        // int.
        if (jsonObject != null && !jsonObject.isNull(key)) {
            try {
                return jsonObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer_homepage);
        // The fetch starts right after the layout is set; it relies on writerId and the views
        // already being bound, because netFailed touches backButton.
        getWriterInfo();
        mRxManager = new RxManager();
        //支付后刷新
        mRxManager.on("event_refresh_pay",new Action1<Object>(){
            @Override
            public void call(Object paysuccess) {
                if (paysuccess instanceof String){
                    getWriterInfo();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bus subscription so the pay-refresh callback no longer re-fetches after the
        // activity is destroyed.
        if(mRxManager != null){
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void refreshData() {
        getWriterInfo();
    }



    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        hintTips.setOnClickListener(this);
        // jsApi must exist before the adapter binds a row, because convert attaches it to each
        // WebView.
        jsApi = new JsApi(mContext);
        jsApi.setJsAndroidBridge(new JsApi.JsAndroidBridge() {
            @Override
            public void handler(String method, JSONObject jsonObject) {
                handlerJsMethod(method, jsonObject);
            }
        });
        contentWebList.setLayoutManager(new LinearLayoutManager(this));
        contentWebList.setAdapter(new WebInfoAdapter());
        // Scrolling stays off and the toolbar uses enter-always-collapsed until setData switches
        // it to plain scroll.
        nestedScrollView.setNestedScrollingEnabled(false);
        appBarLayout.setVerticalScrollBarEnabled(false);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = 0;
                // Treats more than 20 px of collapse as scrolled: for example an offset of -35
                // gives a dark back icon, a visible title and alpha 1 (opaque white bar and grey
                // line), while -10 keeps everything transparent with the white arrow.
                if (Math.abs(verticalOffset) > 20){
                    backButton.setImageResource(R.drawable.ceomate_home_back);
                    mateTitle.setVisibility(View.VISIBLE);
                    alpha=1;
                }else {
                    backButton.setImageResource(R.drawable.arrow_back_white);
                    mateTitle.setVisibility(View.INVISIBLE);
                    alpha=0;
                }
                titleLine.setBackgroundColor(BaseUtil.getColorWithAlpha(alpha, Color.parseColor("#eeeeee")));
                titleTopLayout.setBackgroundColor(BaseUtil.getColorWithAlpha(alpha, Color.parseColor("#ffffff")));
                if (alpha == 1){
                    // On Android M and above the status bar follows the same state: white with the
                    // dark-font flag when collapsed, transparent with the flag off when expanded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.WHITE);
                        int visibility = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
                        getWindow().getDecorView().setSystemUiVisibility(visibility);
                    }
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                        int visibility = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
                        getWindow().getDecorView().setSystemUiVisibility(visibility);
                    }
                }
            }
        });
    }
    @Override
    public void setStatusBar() {
        // Lays the content out behind a transparent status bar and pads the title bar by the
        // status bar height so its buttons sit below it; older versions keep the default bar and
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int visibility = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
            getWindow().getDecorView().setSystemUiVisibility(visibility);
            int stateHeight = UIUtils.getStatusBarHeight(this);
            titleTopLayout.setPadding(titleTopLayout.getPaddingLeft(),stateHeight,titleTopLayout.getPaddingRight(),titleTopLayout.getPaddingBottom());
        }
    }


    /**
     * 课程列表适配
     */
    public class WebInfoAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

        /**
         * Every row uses the web detail layout; each item is a full HTML document string.
         */
        public WebInfoAdapter(){
            super(R.layout.layout_subdetail_web);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            ScrollWebView courseDetailWeb = helper.getView(R.id.container_view);
            // Returning true consumes long presses, so the WebView's default long-press handling
            // does not run.
            courseDetailWeb.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            courseDetailWeb.setJavascriptInterface(jsApi);
            // Loads the string with a null base URL, so relative links in the markup have no base
            // to resolve against.
            courseDetailWeb.loadDataWithBaseURL(null, item, "text/html", "utf-8", null);
        }
    }
}
