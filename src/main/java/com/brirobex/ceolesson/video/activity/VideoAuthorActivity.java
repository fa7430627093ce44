/*
 * Shows one video author's profile page: a collapsing header with the author's avatar, a blurred
 * copy of it as backdrop, name, number and introduction, above a three-column grid of that
 * author's videos loaded ten per page. getWriterInfo fills the header and getWriterVideo fills the
 * grid. Both are started in onCreate and both send writerId, which getExras reads from the
 * launching intent. The page counter and videosList are shared by the grid adapter, the paging
 * callback and item clicks, which hand the whole list to the play list screen. Scrolling the app
 * bar switches the title bar between a transparent and a white style, and pulling the refresh
 * header stretches the blurred backdrop.
 */
package com.brirobex.ceolesson.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.CourseVideoDetailsActivity;
import com.brirobex.ceolesson.entity.VideoAuthorInfo;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.video.adapter.TikTokListAdapterNew;
import com.brirobex.ceolesson.video.bean.TiktokBean;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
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
import com.bumptech.glide.request.BaseRequestOptions;
import jp.wasabeef.glide.transformations.BlurTransformation;
import org.greenrobot.eventbus.EventBus;
import rx.functions.Action1;

/**
 * 视频创作者
 */
public class VideoAuthorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the subscription to the "event_refresh_pay" event; it is cleared and nulled in
     * onDestroy.
     */
    private RxManager mRxManager;
    /**
     * Author id read from the intent extra "writerId" and sent as the "aid" parameter of both
     * requests.
     */
    private String writerId;

    private RecyclerView contentWebList;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView bgBlur;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout toolbarLayout;
    private ImageButton backButton;
    private TextView mateTitle;
    private View titleLine;
    private RelativeLayout titleTopLayout;

    /**
     * Last author info returned by getVideoAnchorInfo; it is replaced on each successful reload.
     */
    private VideoAuthorInfo writerInfo;
    private ImageView mateAvatar;
    private TextView mateName;
    private TextView mateNumber;
    private TextView writerIntroTx;
    private TextView hintTips;

    private RelativeLayout mateHeaderLayout;
    private RelativeLayout mateHeaderLayoutContent;
    private RelativeLayout mateHeaderLayoutLoading;
    private ImageView mateAvatarLoading;
    private TextView mateNameLoading;
    private TextView useIntroLoading;

    private TikTokListAdapterNew videoAdapter;
    /**
     * The grid's backing list. It is handed to the adapter in setListener, replaced on page 0
     * results, and posted whole as a sticky event when an item is tapped.
     */
    private List<TiktokBean> videosList = new ArrayList<>();
    /**
     * Index of the next page to request. It starts at 0 and goes up by one only when a non-empty
     * response for the current page arrives.
     */
    private int page = 0;
    private final int PAGESIZE = 10;

    /**
     * Starts this screen for one author. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * it. FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing instance in the
     * task.
     */
    public static void startAction(Context context, String writerId) {
        context.startActivity(new Intent(context, VideoAuthorActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .putExtra("writerId", writerId));
    }

    @Override
    public void findView() {
        initView();
        bgBlur = findViewById(R.id.writer_face_blur);
        // The no-data state is switched off at start; netFailed switches it on when a request
        // cannot be sent.
        setNoData(false);
        initSmartRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_author_page);
        // Header info and the first page of videos are requested at once and fill in independently
        // as their callbacks return.
        getWriterInfo();
        getWriterVideo();
        mRxManager = new RxManager();
        // A String payload on "event_refresh_pay" reloads only the author header; payloads of
        // other types are ignored and the video grid is left as it is.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    getWriterInfo();
                }
            }
        });
    }

    @Override
    public void getExras() {
        writerId = mIntent.getStringExtra("writerId");
    }

    @Override
    public void refreshData() {
        // A refresh reloads only the author info, not the video list.
        getWriterInfo();
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        hintTips.setOnClickListener(this);
        videoAdapter = new TikTokListAdapterNew();
        videoAdapter.setShowTitle(false);
        // The adapter is given videosList itself, so the page 0 branch of getWriterVideo can clear
        // and refill that same list.
        videoAdapter.setNewData(videosList);
        // Three columns; with ten items per page the last row of a page is often partly filled.
        contentWebList.setLayoutManager(new GridLayoutManager(mContext, 3));
        videoAdapter.bindToRecyclerView(contentWebList);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's aid, its position and the current page counter are passed on,
                // so the play list screen can place the item and continue paging from there.
                TiktokBean bean = ((TikTokListAdapterNew) adapter).getItem(position);
                // Posted as a sticky event so a subscriber that registers after the new activity
                // starts still receives the current list.
                EventBus.getDefault().postSticky(videosList);
                VideoAuthorPlayListActivity.startAction(VideoAuthorActivity.this, bean.aid, position, page);
            }
        });
        videoAdapter.setEnableLoadMore(true);
        // Paging is driven by the adapter's load-more trigger as the grid nears its end; each
        // trigger requests the page held in the page field.
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getWriterVideo();
            }
        }, contentWebList);
        // Until author info arrives the app bar has no scrollbar and uses the
        // ENTER_ALWAYS_COLLAPSED flag; setVideosList switches it to plain SCROLL.
        appBarLayout.setVerticalScrollBarEnabled(false);
        ((AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows more negative as the header
                // collapses. Past 20 px (e.g. -25) alpha1 is 1: dark back icon, visible title,
                // opaque white bar and divider. At -10 everything stays transparent with a white
                // back icon.
                float alpha1 = 0;
                if (Math.abs(verticalOffset) > 20) {
                    backButton.setImageResource(R.drawable.ceomate_home_back);
                    mateTitle.setVisibility(View.VISIBLE);
                    alpha1 = 1f;
                } else {
                    backButton.setImageResource(R.drawable.arrow_back_white);
                    mateTitle.setVisibility(View.INVISIBLE);
                }
                titleLine.setBackgroundColor(BaseUtil.getColorWithAlpha(alpha1, Color.parseColor("#EEEEEE")));
                titleTopLayout.setBackgroundColor(BaseUtil.getColorWithAlpha(alpha1, Color.parseColor("#FFFFFF")));
                if (alpha1 == 1) {
                    // Status bar colour and icon colour follow the title bar: white with dark
                    // icons when collapsed, transparent with light icons when expanded, on API 23
                    // and up only.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 改变为亮色调
                        getWindow().setStatusBarColor(Color.WHITE);
                        int decorViewSet = setStatusBarDarkFont(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
                        getWindow().getDecorView().setSystemUiVisibility(decorViewSet);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 改变为透明色
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                        int decorViewSet = setStatusBarDarkFont(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
                        getWindow().getDecorView().setSystemUiVisibility(decorViewSet);
                    }
                }
            }
        });
    }

    /**
     * Binds the header, loading placeholder, grid and title bar views; it must run before
     * setListener and setVideosList touch these fields.
     */
    private void initView() {
        appBarLayout = findViewById(R.id.appbar);
        mateAvatar = findViewById(R.id.mate_avatar);
        mateName = findViewById(R.id.mate_name);
        mateNumber = findViewById(R.id.mate_number);
        writerIntroTx = findViewById(R.id.use_intro);
        hintTips = findViewById(R.id.hint_tips);
        mateHeaderLayout = findViewById(R.id.mate_header_layout);
        mateAvatarLoading = findViewById(R.id.mate_avatar_loading);
        mateNameLoading = findViewById(R.id.mate_name_loading);
        useIntroLoading = findViewById(R.id.use_intro_loading);
        mateHeaderLayoutLoading = findViewById(R.id.mate_header_layout_loading);
        mateHeaderLayoutContent = findViewById(R.id.mate_header_layout_content);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        contentWebList = findViewById(R.id.contentWebList);
        backButton = findViewById(R.id.back_button);
        mateTitle = findViewById(R.id.mate_title);
        titleLine = findViewById(R.id.title_line);
        titleTopLayout = findViewById(R.id.title_top_layout);
    }

    /**
     * Loads the author profile. Without a network it only shows the failure state. On success the
     * parsed VideoAuthorInfo is stored in writerInfo and rendered by setVideosList.
     */
    private void getWriterInfo() {
        if (!hasNetWork()) {
            netFailed();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("aid", writerId);
        // The parse step wraps the JSON as a NewResult typed with VideoAuthorInfo, so onSuccess
        // can cast the response and read its data.
        getDataFromServer(addSysWebService("other/api/getVideoAnchorInfo"), params, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult result = (NewResult) response;
                writerInfo = (VideoAuthorInfo) result.getData();
                setVideosList(writerInfo);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // A failure with no server message is treated like a network failure; otherwise
                // the server's message is shown as a toast.
                if (TextUtils.isEmpty(response.getMsg())) {
                    netFailed();
                } else {
                    ToastUtil.showShortMessage(mContext, response.getMsg());
                }
            }

            @Override
            public void onNetFailure(HttpTask task) {
                netFailed();
            }

            @Override
            public void onAfter() {
            }

            @Override
            public Object parse(JSONObject obj) throws ParseException2 {
                return new NewResult(obj, VideoAuthorInfo.class);
            }
        });
    }

    /**
     * Requests the page held in the page field, ten items at a time. The task description carries
     * that page number so the callback can tell which page a response belongs to.
     */
    private void getWriterVideo() {
        if (!hasNetWork()) {
            netFailed();
            return;
        }
        String url = addSysWebService("other/api/videoAnchorList");
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        params.put("aid", writerId);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(PAGESIZE));
        NetWorkBuilder.get().getDataFromServer(
                new HttpTask(url, params, String.valueOf(page), null) {
                    @Override
                    public Object parse(JSONObject jsonObject) throws ParseException2 {
                        return jsonObject.toString();
                    }
                },
                new AbsNetWorkCallBack() {
                    @Override
                    public void onResultData(HttpTask httpTask, String responsebody) {
                        super.onResultData(httpTask, responsebody);
                        try {
                            JSONObject jsonObject = GsonUtil.toJSONObject(responsebody);
                            // Only code 0 is a success; any other code goes through onFailure with
                            // a failure toast and a failed load state.
                            if (jsonObject.getInt("code") == 0) {
                                NewResult<TiktokBean> entity = new NewResult(jsonObject, TiktokBean.class);
                                List<TiktokBean> result = entity.getDataItems();
                                if (!(result == null || result.isEmpty())) {
                                    // Responses for a page other than the current one are not
                                    // merged. Example: page is 1 and a late reply tagged "0"
                                    // arrives, so its items are dropped, but the load-more state
                                    // below still ends.
                                    if (TextUtils.equals(String.valueOf(page), httpTask.getDescription())) {
                                        // Page 0 replaces the whole list and ends a pull refresh;
                                        // later pages append and end a load-more.
                                        if (TextUtils.equals(String.valueOf(page), "0")) {
                                            videosList.clear();
                                            videosList.addAll(result);
                                            videoAdapter.setNewData(videosList);
                                            mSmartRefreshLayout.finishRefresh();
                                        } else {
                                            videoAdapter.addData(result);
                                            mSmartRefreshLayout.finishLoadMore();
                                        }
                                        // The counter advances only after a matching, non-empty
                                        // page, so after page 0 is shown the next trigger asks for
                                        // page 1.
                                        page++;
                                    }
                                    // Loading stops once the server's total is no larger than the
                                    // list size. Example: total 10 after one page of 10 ends
                                    // paging and adds the footer; total 25 with 10 loaded keeps it
                                    // open.
                                    if (entity.getTotalCount() <= videosList.size()) {
                                        videoAdapter.loadMoreEnd(true);
                                        videoAdapter.loadMoreComplete();
                                        mSmartRefreshLayout.finishLoadMore();
                                        addFootView(videoAdapter);
                                    } else {
                                        videoAdapter.loadMoreComplete();
                                        mSmartRefreshLayout.finishLoadMore();
                                    }
                                    // The empty view is set on each non-empty result as well, so
                                    // it is ready if the list is later emptied.
                                    videoAdapter.setEmptyView(R.layout.item_collection_history_empty_all, contentWebList);
                                    ((TextView) videoAdapter.getEmptyView().findViewById(R.id.tips_empty)).setText("暂无内容发布");
                                } else {
                                    // An empty or null page ends paging with the end view hidden
                                    // (loadMoreEnd(true)) and shows the "no content published"
                                    // empty view.
                                    videoAdapter.loadMoreEnd(true);
                                    mSmartRefreshLayout.finishLoadMore();
                                    videoAdapter.setEmptyView(R.layout.item_collection_history_empty_all, contentWebList);
                                    ((TextView) videoAdapter.getEmptyView().findViewById(R.id.tips_empty)).setText("暂无内容发布");
                                }
                            } else {
                                onFailure(httpTask, null);
                            }
                        } catch (Exception e) {
                            videoAdapter.loadMoreFail();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNetWorkFailure(int errorCode, HttpTask task) {
                        onFailure(task, null);
                    }

                    @Override
                    public void onFailure(HttpTask task, BaseResult_New baseResult_new) {
                        ToastUtil.showShortMessage(mContext, "加载失败，请稍后重试");
                        videoAdapter.loadMoreFail();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(HttpTask task, Object data) {

                    }
                }
        );
    }

    /**
     * Adds the "all loaded" footer only when the adapter has no footer yet, so repeated
     * end-of-list results do not stack duplicates. The text is 12 sp grey, centred, in a 40 dp
     * row.
     */
    private void addFootView(BaseQuickAdapter adapter) {
        if (adapter.getFooterLayoutCount() == 0) {
            TextView tempFootView = new TextView(this);
            tempFootView.setText("已加载全部");
            tempFootView.setHeight(BaseUtil.dip2px(this, 40));
            tempFootView.setTextSize(12);
            tempFootView.setTextColor(Color.parseColor("#ff919191"));
            tempFootView.setGravity(Gravity.CENTER);
            adapter.addFooterView(tempFootView);
        }
    }

    /**
     * Renders the author header and unlocks app bar scrolling; a null info leaves the loading
     * placeholder in place.
     */
    private void setVideosList(VideoAuthorInfo info) {
        if (info == null) {
            return;
        }
        // Circle-cropped avatar with the default writer icon as both placeholder and error image,
        // cached on disk in all forms.
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_writer_small).placeholder(R.drawable.icon_default_writer_small);
        Glide.with(CEOLessonApplication.getmAppContext()).load(info.getAvatar()).apply(options).into(mateAvatar);
        BaseRequestOptions<RequestOptions> drawableTypeRequest = new RequestOptions();
        List transformations = new ArrayList<>();
        // The same avatar is blurred for the backdrop: BlurTransformation(30, 10) uses blur radius
        // 30 on an image downsampled by a factor of 10.
        transformations.add(new BlurTransformation(30, 10));
        drawableTypeRequest.transform(new MultiTransformation<>(transformations));
        Glide.with(CEOLessonApplication.getmAppContext())
                .load(info.getAvatar())
                .apply(drawableTypeRequest)
                .into(bgBlur);
        mateName.setText(info.getName());
        mateNumber.setText("主播号：" + info.getDy_number());
        mateTitle.setText(info.getName());
        writerIntroTx.setText(info.getIntroduce());
        writerIntroTx.setVisibility(View.VISIBLE);
        // Posted to the intro view's queue so the expand toggle and loading placeholder are hidden
        // only after the new text has been handed to layout.
        writerIntroTx.post(() -> {
            hideTipsAndLoading();
        });
        appBarLayout.setVerticalScrollBarEnabled(true);
        ((AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        // The no-data state is turned off again here, so a successful load clears an earlier
        // netFailed.
        setNoData(false);
        backButton.setImageResource(R.drawable.arrow_back_white);
    }

    /**
     * Posts the resize so the header heights are read after the expanded introduction has been
     * laid out.
     */
    private void reviewBlur() {
        mateHeaderLayoutContent.post(() -> {
            resizeBgBlur();
        });
    }

    private void setBackButtonDefaultIcon() {
        backButton.setImageResource(R.drawable.ceomate_home_back);
    }

    /**
     * Grows the blurred backdrop only when the header content is taller than it. Example: content
     * 300 px, blur 250 px, header 320 px at density 3 gives 320 + 60 = 380 px. A shorter content
     * leaves the backdrop height unchanged.
     */
    private void resizeBgBlur() {
        int headerHeight;
        if (mateHeaderLayoutContent.getHeight() > bgBlur.getHeight()) {
            headerHeight = mateHeaderLayout.getHeight();
            headerHeight += BaseUtil.dip2px(mContext, 20);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgBlur.getLayoutParams();
            layoutParams.height = headerHeight;
            bgBlur.setLayoutParams(layoutParams);
        }
    }

    private void hideTipsAndLoading() {
        hintTips.setVisibility(View.GONE);
        mateHeaderLayoutLoading.setVisibility(View.GONE);
    }

    /**
     * Dispatches a named page action; only "h5GotoCoursePlay" leads anywhere, and other names are
     * ignored.
     */
    private void handlerJsMethod(String type, JSONObject jsonObject) {
        switch (type) {
            case "h5GotoCoursePlay":
                gotoCourseDetail(jsonObject);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the video details screen when type is "2" or isvideo is "1", after stopping and
     * pausing the shared play list. Otherwise it opens the audio details screen with the play list
     * source set to 0 and the subject requested.
     */
    private void gotoCourseDetail(JSONObject json) {
        String coursTypeStr = getJsonString(json, "type");
        String isVideo = getJsonString(json, "isvideo");
        String cid = getJsonString(json, "cid");
        if (TextUtils.isEmpty(cid)) {
            cid = getJsonString(json, "id");
        }
        //cid为空就取id
        String sid = getJsonString(json, "sid");
        String title = getJsonString(json, "title");
        if (TextUtils.equals("2", coursTypeStr) || TextUtils.equals("1", isVideo)) {
            SchoolPlayUtil schoolPlayUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
            schoolPlayUtil.stopPlayList();
            schoolPlayUtil.pausePlayList();
            Intent intent = new Intent(this, CourseVideoDetailsActivity.class);
            intent.putExtra("start_from", 2);
            intent.putExtra("id", cid);
            intent.putExtra("title", title);
            startActivity(intent);
        } else {
            CoursePlayListController.setFrom(0);
            Intent intent = new Intent(this, CourseAudioDetailsActivity.class);
            intent.putExtra("get_subject", true);
            intent.putExtra("id", cid);
            intent.putExtra("sid", sid);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    /**
     * Returns 0 for a null object, a missing or null key, or a value that cannot be read as an
     * int.
     */
    public int getJsonInt(JSONObject json, String key) {
        if (json != null) {
            if (!json.isNull(key)) {
                try {
                    return json.getInt(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Returns an empty string for a null object, a missing or null key, or a read error, so
     * callers can test the result with TextUtils.isEmpty.
     */
    public String getJsonString(JSONObject json, String key) {
        if (json != null) {
            if (!json.isNull(key)) {
                try {
                    return json.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @Override
    public void setStatusBar() {
        // On API 23 and up the window draws under a transparent status bar with light icons. The
        // title bar is padded by the status bar height so its content sits below the icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 改变为透明色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int decorViewSet = setStatusBarDarkFont(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
            getWindow().getDecorView().setSystemUiVisibility(decorViewSet);
            int statusbarHeight = UIUtils.getStatusBarHeight(this);
            titleTopLayout.setPadding(titleTopLayout.getPaddingLeft(), statusbarHeight,
                    titleTopLayout.getPaddingRight(), titleTopLayout.getPaddingBottom());
        }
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
    public void onClick(View v) {
        // The back button closes the screen; the hint toggle expands or collapses the
        // introduction.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.hint_tips:
                // The view's selected state marks the expanded introduction. When selected, the
                // text collapses to three lines and the toggle is pinned to the intro's bottom
                // edge with no margins.
                if (v.isSelected()) {
                    writerIntroTx.setMaxLines(3);
                    hintTips.setText("展开");
                    RelativeLayout.LayoutParams hintTipsLayoutParams = (RelativeLayout.LayoutParams) hintTips.getLayoutParams();
                    hintTipsLayoutParams.removeRule(RelativeLayout.BELOW);
                    hintTipsLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.use_intro);
                    hintTipsLayoutParams.topMargin = 0;
                    hintTipsLayoutParams.bottomMargin = 0;
                    hintTips.setLayoutParams(hintTipsLayoutParams);
                } else {
                    // When not selected, the text shows all lines and the toggle moves below the
                    // intro. The -21 dp top margin pulls it back up over the text's last line and
                    // 20 dp is left beneath. The backdrop is then resized to the taller header.
                    writerIntroTx.setMaxLines(Integer.MAX_VALUE);
                    hintTips.setText("收起");
                    RelativeLayout.LayoutParams hintTipsLayoutParams = (RelativeLayout.LayoutParams) hintTips.getLayoutParams();
                    hintTipsLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    hintTipsLayoutParams.addRule(RelativeLayout.BELOW, R.id.use_intro);
                    hintTipsLayoutParams.topMargin = -BaseUtil.dip2px(mContext, 21);
                    hintTipsLayoutParams.bottomMargin = BaseUtil.dip2px(mContext, 20);
                    hintTips.setLayoutParams(hintTipsLayoutParams);
                    reviewBlur();
                }
                // The selected state is flipped only after the branch has read the old state, so
                // each tap alternates between the two layouts.
                v.setSelected(!v.isSelected());
                break;
        }
    }

    private void initSmartRefresh() {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // A drag rate of 0.2 means a 100 px finger pull moves the header 20 px.
        mSmartRefreshLayout.setDragRate(0.2f);//显示下拉高度/手指真实下拉高度=阻尼效果
        mSmartRefreshLayout.setReboundDuration(400);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableOverScrollBounce(true);
        // Load-more on the refresh layout is off, so paging comes only from the adapter's
        // load-more listener set in setListener.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setFooterTriggerRate(0.0f);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        CustomHeader header = new CustomHeader(this);
        mSmartRefreshLayout.setRefreshHeader(header);
        CustomFooter footer = new CustomFooter(this);
        View footerView = footer.findViewById(R.id.foot_layout);
        footerView.setBackgroundColor(Color.parseColor("#ffffffff"));
        mSmartRefreshLayout.setRefreshFooter(footer);

        mSmartRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                log_d("percent==>" + percent + "||offset==>" + offset);
                // As the header is pulled, the backdrop's left, right and bottom margins are set
                // to the negated offset. Example: offset 50 gives margins of -50 on each of those
                // sides, so the blurred image follows the pull.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgBlur.getLayoutParams();
                int loffset = offset * -1;
                layoutParams.bottomMargin = loffset;
                layoutParams.rightMargin = loffset;
                layoutParams.leftMargin = loffset;
                bgBlur.setLayoutParams(layoutParams);
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getWriterVideo();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });
    }

    /**
     * Shows the network error toast and the no-data state, then switches the back button to its
     * dark icon after 200 ms.
     */
    private void netFailed() {
        ToastUtil.showShortMessage(mContext, "网络异常，请检查网络设置");
        setNoData(true);
        backButton.postDelayed(() -> {
            setBackButtonDefaultIcon();
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the RxManager drops the pay event subscription, so a later event cannot reload
        // info into a destroyed screen.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }
}
