/*
 * Shows the detail page for one subject, identified by the "sid" intent extra: a cover and title
 * header, a price and buy bar, and a two-page pager with an HTML introduction page and a course
 * list page. getListData first renders any cached response and then requests fresh data from the
 * server; both paths go through setData, which ignores data for any other sid and posts
 * applySubjectData to fill the pages and the price bar. A collapsing app bar, a tab underline
 * driven by pager scroll, and a touch-blocking content cover react to layout state kept in fields.
 * RxManager and EventBus messages about payment, playback and reconnection update the course list
 * or reload the data. Tapping a course stores the list in CoursePlayListController and opens a
 * video or audio player screen.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.CoursePlayListAdapter;
import com.brirobex.ceolesson.adapter.ViewPagerAdapter;
import com.brirobex.ceolesson.ceomates.activity.MatesListActivity;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.DrawableHintUtils;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.TopCeomatesGroupAvatar;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.PlaceholderParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.LogUtil;
import app.util2.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.functions.Action1;

public class CEOIntroDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onOffsetChanged from the collapse fraction; nothing shown here reads it.
     */
    private boolean needScrollContent = false;
    /**
     * Draws placeholder blocks over the title, count and join button until the first data is
     * bound; removePlaceholders clears them.
     */
    private Broccoli mBroccoli = new Broccoli();
    private CoursePlayListAdapter mAdapter;
    private TextView subListCount;
    private TextView classIntro;
    private TextView classList;
    private ViewPager contentViewPager;
    private RecyclerView listRecyclerView;
    /**
     * Adapter for the introduction page; it holds at most one item, the current subject, whose
     * intro HTML is rendered in a WebView.
     */
    private WebInfoAdapter webAdapter;
    private String sId;
    /**
     * Latest subject data shown on screen, from the cache or the server; buy clicks, playback
     * updates and course launches read it.
     */
    private SubjectDetailsData mData;
    private RxManager mRxManager;
    /**
     * HTML document most recently built by WebInfoAdapter.convert and loaded into mIntroWeb.
     */
    private String resultStr = "";
    private ImageButton backButton;
    private TextView tipsBuyCoupon;
    private TextView pricePre;
    private TextView price;
    private TextView priceUnit;
    private TextView priceBefore;
    private TextView buyButton;
    private LinearLayout bottomBuyLayout;
    private RelativeLayout subCoverLayout;
    private View lineView;
    private ImageView subCover;
    private ImageView subType;
    private TextView topTitle;
    private TextView subTitle;
    private AppBarLayout appbar;
    private LinearLayout titleLayout;
    private WebView mIntroWeb;
    /**
     * True once the intro WebView is taller than half the pager, which lets hideContentCover drop
     * the cover on page 0.
     */
    private boolean isWebFinish = false;
    private View contentCover;
    private CoordinatorLayout contentLayout;
    private NestedScrollView contentScrollView;
    /**
     * Set only when a server response has arrived; guards the EventBus post on buy and one of the
     * intro-refresh conditions.
     */
    private boolean newServerData;
    /**
     * Set by the payment-refresh event so the next server response reloads the intro page even if
     * it looks unchanged; cleared once that reload is done.
     */
    private boolean needFresh;
    /**
     * True between starting a player screen and the next onResume; while true, a payment-refresh
     * event carrying a String does not close this screen.
     */
    private boolean turnToPlayActivity = false;
    private boolean isFromPlay;
    private String unitStr = "";
    private TopCeomatesGroupAvatar matesAvatar;
    private View joinCover;
    private View joinBtn;
    private View toolbar_layout;
    private RelativeLayout headLayout;
    /**
     * App bar offset from the previous callback: 0 when fully expanded, more negative as the bar
     * collapses.
     */
    private int lastVerticalOffset;
    /**
     * True when the last offset change moved the bar toward collapsed, because the offset became
     * more negative.
     */
    private boolean isToolBarDragDown;
    /**
     * These sizes are captured once, on the first callback with the bar fully expanded;
     * coverHeight == 0 marks them as not yet captured.
     */
    private int headHeight;
    private int toolbarMinHeight;
    private int coverHeight;
    private int coverWidth;
    private int subTypeWidth;
    private int subTypeHeight;
    private float orignTitleSize;
    private float orignCountSize;
    /**
     * True when the bar rests fully expanded or fully collapsed; the intro list's touch listener
     * snaps the bar only when this is false.
     */
    private boolean toolbarExpandStop;
    private View topStatusLayout;
    /**
     * Response read from the local network cache; applySubjectData compares its intro with newer
     * data to decide whether to reload the WebView.
     */
    private SubjectDetailsData cacheData;
    private NestedScrollView sWebContainer;
    private RecyclerView webRecyclerView;
    /**
     * Backing list shared with webAdapter; applySubjectData replaces its contents with the single
     * current subject.
     */
    private List<SubjectDetailsData> subLists = new ArrayList<>();

    @Override
    public void findView() {
        // Looks up the header views that the collapse handling measures, then binds the rest of
        // the layout.
        headLayout = findViewById(R.id.headLayout);
        toolbar_layout = findViewById(R.id.toolbar_layout);
        topStatusLayout = findViewById(R.id.top_status_layout);
        matesAvatar = (TopCeomatesGroupAvatar) findViewById(R.id.mates_avatar);
        initView();
    }

    /**
     * Binds the header, price bar and tab views, and makes many of them report taps to onClick;
     * only the buttons, tabs and join view have cases there.
     */
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.back_button);
        tipsBuyCoupon = (TextView) findViewById(R.id.tips_buy_coupon);
        pricePre = (TextView) findViewById(R.id.price_pre);
        price = (TextView) findViewById(R.id.price);
        priceUnit = (TextView) findViewById(R.id.price_unit);
        priceBefore = (TextView) findViewById(R.id.price_before);
        buyButton = (TextView) findViewById(R.id.buy_button);
        bottomBuyLayout = (LinearLayout) findViewById(R.id.bottom_buy_layout);
        subCoverLayout = (RelativeLayout) findViewById(R.id.sub_cover_bg);
        subCover = (ImageView) findViewById(R.id.sub_cover);
        subCover.setOnClickListener(this);
        subType = (ImageView) findViewById(R.id.sub_type);
        subType.setOnClickListener(this);
        topTitle = (TextView) findViewById(R.id.title_top);
        subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setOnClickListener(this);
        subListCount = (TextView) findViewById(R.id.sub_list_count);
        subListCount.setOnClickListener(this);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.setOnClickListener(this);
        classIntro = (TextView) findViewById(R.id.classIntro);
        classIntro.setOnClickListener(this);
        classList = (TextView) findViewById(R.id.classList);
        classList.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this);
        contentViewPager = (ViewPager) findViewById(R.id.contentViewPager);
        contentViewPager.setOnClickListener(this);
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(this);
        joinBtn = findViewById(R.id.join_sub);
        joinBtn.setOnClickListener(this);
        joinCover = findViewById(R.id.join_cover);
        lineView = findViewById(R.id.line);
        contentScrollView = (NestedScrollView) findViewById(R.id.contentScrollView);
        contentCover = findViewById(R.id.content_cover);
    }

    @Override
    public void getExras() {
        // Records whether the screen was opened from the player; this selects analytics events and
        // the source code passed to the CEO pay screen.
        isFromPlay = getIntent().getBooleanExtra("fromPlay", false);
    }

    @Override
    public void setListener() {
        // Creates both pager pages and wires their adapters, scroll and touch handlers, and the Rx
        // event handlers; mRxManager must already exist here, which is why onCreate creates it
        // before super.onCreate.
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // Strikes through the original-price text shown beside the current price.
        UIUtils.setDeleteLine(priceBefore);
        initPlaceholders();
        // The no-data view doubles as a retry button; tapping it hides itself and reloads after a
        // short delay.
        findViewById(R.id.no_data_view).setOnClickListener(view -> hideNoDataAndRetry(view));
        ArrayList<View> list = new ArrayList<>();
        // Page 0: a RecyclerView whose single row renders the intro HTML.
        View webView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        webRecyclerView = webView.findViewById(R.id.hot_rv_middle);
        list.add(webView);
        webRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        subLists.clear();
        webAdapter = new WebInfoAdapter(subLists);
        webRecyclerView.setAdapter(webAdapter);

        // Page 1: the course list, reusing the same RecyclerView id inside a different layout.
        View listView = LayoutInflater.from(mContext).inflate(R.layout.item_course_system, null);
        listRecyclerView = listView.findViewById(R.id.hot_rv_middle);
        listView.findViewById(R.id.top_line).setVisibility(View.GONE);
        list.add(listView);

        ViewPagerAdapter adapter = new ViewPagerAdapter(list);
        contentViewPager.setAdapter(adapter);
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Moves and stretches the underline between the two tab labels as the pager scrolls.
            // Example with classIntro at left 40, width 100 (right 140) and classList at left 200,
            // width 100 (right 300): at offset 0.25 the width is 100 + 160 * 0.5 = 180 with margin
            // 40; at 0.5 it spans 40..300; at 0.75 the width is 100 + 160 * 0.5 = 180 with margin
            // 40 + 160 * 0.5 = 120; at 1.0 it sits under classList alone.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                float distance;
                float itemWidth;
                float s;
                // ViewPager reports position as the left page, so the same interpolation between
                // the two tabs applies whichever page is current; a zero pixel offset leaves the
                // underline where it is.
                if (contentViewPager.getCurrentItem() == 0) {
                    if (positionOffsetPixels > 0) {
                        if (positionOffset < 0.5f) {
                            itemWidth = classIntro.getWidth() + (classList.getRight() - classIntro.getRight()) * (positionOffset / 0.5f);
                            lp.width = (int) itemWidth;
                            lp.setMargins(classIntro.getLeft(), 0, 0, 0);
                        } else {
                            itemWidth = classList.getWidth();
                            distance = classList.getLeft() - classIntro.getLeft();
                            s = positionOffset - 0.5f;
                            lp.width = (int) (itemWidth + distance * (1 - (s / 0.5f)));
                            lp.setMargins(classIntro.getLeft() + (int) ((classList.getLeft() - classIntro.getLeft()) * (s / 0.5f)), 0, 0, 0);
                        }
                    }
                }

                if (contentViewPager.getCurrentItem() == 1) {
                    if (positionOffsetPixels > 0) {
                        if (positionOffset < 0.5f) {
                            itemWidth = classIntro.getWidth() + (classList.getRight() - classIntro.getRight()) * (positionOffset / 0.5f);
                            lp.width = (int) itemWidth;
                            lp.setMargins(classIntro.getLeft(), 0, 0, 0);
                        } else {
                            itemWidth = classList.getWidth();
                            distance = classList.getLeft() - classIntro.getLeft();
                            s = positionOffset - 0.5f;
                            lp.width = (int) (itemWidth + distance * (1 - (s / 0.5f)));
                            lp.setMargins(classIntro.getLeft() + (int) ((classList.getLeft() - classIntro.getLeft()) * (s / 0.5f)), 0, 0, 0);
                        }
                    }
                }

                lineView.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                int margins = classIntro.getLeft();
                if (position == 0) {
                    classList.setTextColor(Color.parseColor("#B0B0B0"));
                    classIntro.setTextColor(Color.parseColor("#333333"));

                    lp.width = classIntro.getWidth();
                } else if (position == 1) {
                    classIntro.setTextColor(Color.parseColor("#B0B0B0"));
                    setCurrentPlayAudio();
                    margins = classList.getLeft();

                    lp.width = classList.getWidth();
                    classList.setTextColor(Color.parseColor("#333333"));
                }

                lp.setMargins(margins, 0, 0, 0);

                lineView.setLayoutParams(lp);
                hideContentCover();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //合集列表
        mAdapter = new CoursePlayListAdapter(this);
        // Course list; a tap on a row opens the matching player via playCourse.
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        listRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((bean, position, isVideo, isAudio) -> {
            playCourse(bean, position, isVideo, isAudio);
        });
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                isToolBarDragDown = lastVerticalOffset > verticalOffset;

                // Measures the header once while it is fully expanded, so the values used below
                // describe the expanded state.
                if (verticalOffset == 0 && coverHeight == 0) {
                    coverHeight = subCoverLayout.getHeight();
                    coverWidth = subCoverLayout.getWidth();
                    orignTitleSize = subTitle.getTextSize();
                    orignCountSize = subListCount.getTextSize();
                    subTypeWidth = subType.getWidth();
                    subTypeHeight = subType.getHeight();
                    headHeight = headLayout.getHeight();
                    toolbarMinHeight = toolbar_layout.getMinimumHeight();
                }

                // Repeated offsets are ignored, so lastVerticalOffset and the drag direction
                // change only on real movement.
                if (lastVerticalOffset == verticalOffset) {
                    return;
                }
                lastVerticalOffset = verticalOffset;
                int totalHeight = headHeight - toolbarMinHeight;
                BaseUtil.dip2px(mappContext, 18f);
                // Fraction of the collapsible height used: with a header of 600 px and a minimum
                // toolbar height of 150 px, the total is 450, so an offset of -450 gives 1 (fully
                // collapsed) and -225 gives 0.5.
                float fraction = Math.abs(verticalOffset * 1f) / totalHeight;
                // The title animations run only when the visibility actually changes, so repeated
                // callbacks at either end do not restart them.
                if (fraction == 1) {
                    if (topTitle.getVisibility() != View.VISIBLE) {
                        topTitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_in2));
                        topTitle.setVisibility(View.VISIBLE);
                    }
                    toolbarExpandStop = true;
                } else if (Math.abs(fraction) == 0) {
                    if (topTitle.getVisibility() != View.INVISIBLE) {
                        topTitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_out));
                        topTitle.setVisibility(View.INVISIBLE);
                    }
                    toolbarExpandStop = true;
                } else {
                    toolbarExpandStop = false;
                }

                needScrollContent = fraction + 1 <= 0;

            }
        });

        // When a finger lifts from the intro page while the app bar is partly collapsed, the bar
        // snaps open or shut and the event is consumed.
        webRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean openToobar = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //open toolbar
                    if (!toolbarExpandStop) {
                        boolean flag = false;
                        // With 10 dp equal to 30 px and 450 px collapsible: moving toward
                        // collapsed at offset -20, the bar expands, and at -100 it collapses.
                        // Moving toward expanded at -430, only 20 px remain, so it collapses, and
                        // at -300 it expands.
                        if (isToolBarDragDown) {
                            flag = Math.abs(lastVerticalOffset) < BaseUtil.dip2px(mContext, 10);
                        } else {
                            flag = headHeight - toolbarMinHeight - Math.abs(lastVerticalOffset) > BaseUtil.dip2px(mContext, 10);
                        }
                        appbar.setExpanded(flag, true);
                    }
                    // Returning true consumes the up event only when a snap was requested.
                    openToobar = !toolbarExpandStop;
                }
                return openToobar;
            }
        });
        // Rx messages: course-audio updates the list's playing state, reconnect reloads the data,
        // and payment refresh reloads and may close the screen.
        mRxManager.on("event_course_audio", this::onCourseAudioEvent);
        mRxManager.on("event_network_reconnect", this::onNetworkReconnect);
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object s) {
                needFresh = true;
                getListData(sId);
                if (s instanceof String) {//带了返回值
                    if (!turnToPlayActivity && !getIntent().getBooleanExtra("needkeep", false))
                        finish();
                }
            }
        });
        // The cover swallows every touch, so the content under it cannot be scrolled or tapped
        // until hideContentCover hides it.
        contentCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void onNetworkReconnect(Object o) {
        getListData(sId);
    }

    /**
     * Applies a course-audio event to the list's paid flag and playing id. Events without a cid,
     * or arriving before data and adapter exist, are ignored.
     */
    private void onCourseAudioEvent(Object o) {
        if (o instanceof CourseBriefData) {
            CourseBriefData courseEventBean = (CourseBriefData) o;
            if (mAdapter != null && mData != null) {
                if (courseEventBean != null && courseEventBean.cid != null && !TextUtils.isEmpty(courseEventBean.cid)) {
                    mAdapter.setPay(courseEventBean.isPay);
                    mAdapter.setAudio_id(courseEventBean.cid);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Hides the no-data view, restores the normal back icon and retries the request 500 ms later.
     */
    private void hideNoDataAndRetry(View view) {
        view.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.sub_title_back);
        view.postDelayed(() -> reloadListData(), 500);
    }

    private void reloadListData() {
        getListData(sId);
    }

    /**
     * Stores the subject and the tapped position in CoursePlayListController before starting the
     * player, so the player can rebuild the list. Video first pauses and stops the current play
     * list; audio does not.
     */
    private void playCourse(SubjectDetailsData.CourseListBean courseListBean, int position, boolean isVideo, boolean isAudio) {
        CoursePlayListController.setPosition(position);
        CoursePlayListController.setFrom(3);
        CoursePlayListController.saveSubjectList(mData, 0);

        Intent intent = new Intent();
        // With CLEAR_TOP, an existing instance of the player screen in the task is reused and the
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isVideo) {
            SchoolPlayUtil.getInstance(mappContext).pausePlayList();
            SchoolPlayUtil.getInstance(mappContext).stopPlayList();
            intent.setClass(CEOIntroDetailActivity.this, CourseVideoDetailsActivity.class);
            intent.putExtra("id", courseListBean.getCid());
            intent.putExtra("title", courseListBean.getCourse_slogan());
            intent.putExtra("sid", mData.getSid());
        } else if (isAudio) {
            intent.setClass(CEOIntroDetailActivity.this, CourseAudioDetailsActivity.class);
            intent.putExtra("id", courseListBean.getCid());
            intent.putExtra("title", courseListBean.getCourse_slogan());
            intent.putExtra("sid", mData.getSid());
        }
        startActivity(intent);
        // Marked after launching so a payment-refresh event arriving before the next onResume does
        // not finish this screen.
        turnToPlayActivity = true;
    }

    @Override
    public void callBeforeDataBack(HttpTask request) {

    }

    @Override
    public void callAfterDataBack(HttpTask request) {

    }

    @Override
    public void callBackForServerSucess(HttpTask request, BaseResult ret) {

    }

    @Override
    public void callBackForServerFailed(HttpTask request, BaseResult ret) {

    }

    /**
     * 播放用来控制 更新视频播放状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAudioPlayEvent(RadioEventBean event) {
        if ("1".equals(event.status))
            return;
        if (mAdapter != null) {
            String currentId = SchoolPlayUtil.getInstance(mappContext).getCurrentId();
            mAdapter.setAudio_id(currentId);
            if (mData != null) {
                if (mAdapter != null) {
                    mAdapter.setNewData(mData.getCourse_list());
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Starts the playing-indicator frame animation and refreshes the playing-audio highlight.
        // It also clears turnToPlayActivity, so later payment-refresh events can close the screen
        // again.
        super.onResume();
        ImageView playIv = (ImageView) findViewById(R.id.playing_iv);
        AnimationDrawable drawable = (AnimationDrawable) playIv.getBackground();
        drawable.start();
        turnToPlayActivity = false;
        setCurrentPlayAudio();
    }

    @Override
    public void setStatusBar() {
        // On API 23+ the layout draws under a transparent status bar, so the top spacer view is
        // sized to the status bar height. On older versions the spacer takes the system dimension
        // only when the window has a translucent status bar; otherwise it is 1 px.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int noLightBar = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
            getWindow().getDecorView().setSystemUiVisibility(noLightBar);
            int statusBarH = UIUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topStatusLayout.getLayoutParams();
            params.height = statusBarH;
            topStatusLayout.setLayoutParams(params);
        } else {
            int statusBarHeight = 0;
            boolean hasLightBar = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                hasLightBar = true;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }
            ViewGroup.LayoutParams lp = topStatusLayout.getLayoutParams();
            if (hasLightBar) {
                if (statusBarHeight > 0) {
                    lp.height = statusBarHeight;
                }
            } else {
                lp.height = 1;
            }
            topStatusLayout.setLayoutParams(lp);
        }

    }

    /**
     * Loads the subject twice: cached data is rendered synchronously first, then the server
     * response replaces it. With no network the no-data view is shown, but the request is still
     * sent.
     */
    private void getListData(String sid) {
        if (!hasNetWork()) {
            findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.ceomate_home_back);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("sid", sid);
        params.put("deviceType", "2");
        String pathStr = "https://api.example:8084/other/api/subjectIntro";
        // Runs before the request, so cached content is visible while the network call is pending.
        freshDataFromCache(pathStr, params);
        getDataFromServer(pathStr, params, new RequestCallback() {

            @Override
            public void onBefore() {
                showAlltemp();
            }

            @Override
            public Object parse(JSONObject response) throws ParseException2 {

                return new NewResult<SubjectDetailsData>(response, SubjectDetailsData.class);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                hideAlltemp();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse errorInfo) {
                hideAlltemp();
                ToastUtil.showShortMessage(mContext, errorInfo.getMsgStr());
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse rr) {
                SubjectDetailsData data = ((NewResult<SubjectDetailsData>) rr).getData();
                if (data != null) {
                    // Marking server data lets buy clicks post it over EventBus and, together with
                    // needFresh, forces an intro reload.
                    mData = data;
                    newServerData = true;
                    setData(mData, false);
                }

                hideAlltemp();
                findViewById(R.id.no_data_view).setVisibility(View.GONE);
                backButton.setImageResource(R.drawable.sub_title_back);
            }

            @Override
            public void onAfter() {
            }
        });
    }

    /**
     * Renders a cached response for the same URL and parameters, if one exists, and keeps it for
     * the intro comparison in applySubjectData.
     */
    private void freshDataFromCache(String pathStr, HashMap<String, String> params) {
        cacheData = getDataFromNetCacheDB(SubjectDetailsData.class, pathStr, params);
        if (cacheData != null) {
            mData = cacheData;
            setData(mData, true);
        }
    }

    /**
     * Shared by the cache and server paths. Data whose sid differs from this screen's sId is
     * dropped, so a stale or foreign response never overwrites the page.
     */
    private void setData(SubjectDetailsData data, boolean getcache) {
        if (data == null) {
            return;
        }
        if (!TextUtils.equals(sId, data.getSid())) {
            return;
        }
        subTitle.setText(data.getSubject_name());
        topTitle.setText(data.getSubject_name());

        // The cover is loaded through the application context with rounded corners, and the
        // placeholder is shown until the image arrives.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        options.override(0, 0);
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        options.placeholder(R.drawable.cover_sub_intro_header);
        Glide.with(CEOLessonApplication.getmAppContext())
                .load(data.getSubject_cover())
                .apply(options)
                .into(subCover);
        subType.setVisibility(View.VISIBLE);
        // Subjects with isvideo "1" get the video badge; anything else gets the audio badge.
        int type = TextUtils.equals("1", data.getIsvideo()) ? R.drawable.sub_title_type_video : R.drawable.sub_title_type_audio;
        subType.setImageResource(type);

        matesAvatar.setAllMates(data.getMateList());
        matesAvatar.setImage5Info(R.drawable.ceomate_intro_top_bg, R.drawable.ceomate_intro_top)
                .setTopTextColor(Color.parseColor("#FFE4E6F1"));
        // Posting to toolbar_layout defers the page and price binding to the next main-thread
        // pass, after the header text and images set above.
        toolbar_layout.post(() -> applySubjectData(data, getcache));
        removePlaceholders();

        findViewById(R.id.no_data_view).setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.sub_title_back);
    }

    /**
     * Fills both pages and the price bar from one subject. The intro WebView reloads only when
     * needed, because each reload re-runs the height measuring in setWebView.
     */
    private void applySubjectData(SubjectDetailsData data, boolean getcache) {
        subLists.clear();
        subLists.add(data);
        boolean same = true;
        if (cacheData != null) {
            // Compares the cached intro with the incoming one; when data is the cached object
            // itself, they match.
            same = TextUtils.equals(cacheData.getIntro(), data.getIntro());
        }
        // The intro reloads when the adapter is empty, when a payment refresh is waiting and
        // server data has arrived, when the cover still hides the content, or when the intro text
        // changed.
        if (webAdapter.getItemCount() == 0 || (needFresh && newServerData)
                || contentCover.getVisibility() == View.VISIBLE || !same) {//请求返回的是最新数据
            webAdapter.setNewData(subLists);
            if (needFresh) {
                needFresh = false;
            }
        }
        // Paid subjects (is_pay "1") get one button label and unpaid subjects the other.
        if ("1".equals(data.getIs_pay())) {
            buyButton.setText("立即续费");
        } else {
            buyButton.setText("立即购买");
        }
        // Price fields are bound only from server data; a cached render leaves the progress_price
        // indicator and the earlier price views in place.
        if (!getcache) {
            CouponEntity couponBean = data.getVouchers();

            // Coupon case: the struck-through price becomes the original price when it exceeds the
            // current price, and the current price otherwise. A colored coupon tip is shown, and
            // the intro gets a bottom margin so the tip does not cover it.
            if (couponBean != null && !TextUtils.isEmpty(couponBean.getId())) {
                priceUnit.setVisibility(View.VISIBLE);
                pricePre.setVisibility(View.VISIBLE);
                priceBefore.setVisibility(View.VISIBLE);
                pricePre.setText("券后");
                priceBefore.setText("¥" + (int) data.getPrice() + "/年");
                tipsBuyCoupon.setVisibility(View.VISIBLE);
                webAdapter.showBottom(true);
                findViewById(R.id.bottomLineDiv).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomLineIv).setVisibility(View.GONE);

                String tipStr1, tipStr2;
                if (data.getCeo_original_price() > 0 && data.getCeo_original_price() > data.getPrice()) {//原价大于专享价
                    tipStr1 = "再减" + couponBean.getMoney() + "元";
                    tipStr2 = "活动价" + (int) data.getPrice()+ "元，现在使用优惠券，可";
                    priceBefore.setText("¥" + (int) data.getCeo_original_price() + "/年");
                } else {//没有设置原价
                    tipStr1 = "立减" + couponBean.getMoney() + "元";
                    priceBefore.setText("¥" + (int) data.getPrice() + "/年");
                    tipStr2 = "您有一张优惠券可使用，现在购买";
                }
                // The coupon amount part is colored, then appended after the plain lead-in text.
                SpannableString span = new SpannableString(tipStr1);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6B49")), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(tipStr2).append(span);
                tipsBuyCoupon.setText(builder);

                // Price after the coupon. With a price of 299 and coupon money "50", this gives
                // "249"; coupon money "400" gives "0"; money that does not parse keeps the float
                // text "299.0".
                float p = data.getPrice();
                String priceStr = p + "";
                try {
                    float val = Float.parseFloat(couponBean.getMoney());
                    if (val < p) {
                        priceStr = String.valueOf((int) (p - val));
                    } else {
                        priceStr = "0";
                    }
                } catch (Exception e) {
                }
                price.setText("¥" + priceStr);
            } else {
                // No coupon: if the original price exceeds the current price, both are shown with
                // a lead-in label; otherwise only the per-year price is shown.
                if (data.getCeo_original_price() > 0 && data.getCeo_original_price() > data.getPrice()) {//原价大于专享价
                    priceUnit.setVisibility(View.VISIBLE);
                    pricePre.setVisibility(View.VISIBLE);
                    priceBefore.setVisibility(View.VISIBLE);
                    tipsBuyCoupon.setVisibility(View.GONE);
                    webAdapter.showBottom(false);
                    pricePre.setText("活动价");
                    priceBefore.setText("¥" + (int) data.getCeo_original_price() + "/年");
                    price.setText("¥" + (int) data.getPrice());
                    findViewById(R.id.bottomLineDiv).setVisibility(View.GONE);
                    findViewById(R.id.bottomLineIv).setVisibility(View.VISIBLE);
                } else {
                    price.setText("¥" + (int) data.getPrice() + "/年");
                    tipsBuyCoupon.setVisibility(View.GONE);
                    webAdapter.showBottom(false);
                    pricePre.setVisibility(View.GONE);
                    priceUnit.setVisibility(View.GONE);
                    priceBefore.setVisibility(View.GONE);
                    findViewById(R.id.bottomLineDiv).setVisibility(View.GONE);
                    findViewById(R.id.bottomLineIv).setVisibility(View.VISIBLE);
                }
            }
            findViewById(R.id.progress_price).setVisibility(View.GONE);
        }
        // The course list is rebound on every call, and the pager returns to the intro page.
        mAdapter.setNewData(data.getCourse_list());
        contentViewPager.setCurrentItem(0);
    }

    /**
     * Highlights the currently playing course in the list, but only for audio subjects (isaudio
     * "1") and only when SchoolPlayUtil reports a non-empty current id.
     */
    private void setCurrentPlayAudio() {
        if (mAdapter != null && mData != null && TextUtils.equals("1", mData.getIsaudio())) {
            String currentId = SchoolPlayUtil.getInstance(mappContext).getCurrentId();
            if (currentId != null && !TextUtils.isEmpty(currentId)) {
                mAdapter.setPay(mData.getIs_pay().equals("1"));
                currentId = SchoolPlayUtil.getInstance(mappContext).getCurrentId();
                mAdapter.setAudio_id(currentId);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after the WebView's first layout; it marks the intro finished once the WebView is
     * taller than half the pager, then re-evaluates the cover.
     */
    private void checkWebHeight(WebView webView) {
        LogUtil.debug("web", "height" + webView.getHeight());
        isWebFinish = webView.getHeight() > (contentViewPager.getHeight() / 2);
        hideContentCover();
    }

    //如果内容过多 则隐藏掉占位
    private void hideContentCover() {
        // Once the cover is gone, this method never shows it again. Before that, page 0 shows the
        // cover until the intro is tall enough, and page 1 shows it until the course list has
        // rows.
        if (contentCover.getVisibility() == View.GONE) {
            return;
        }
        if (contentViewPager.getCurrentItem() == 0) {
            if (isWebFinish) {
                contentCover.setVisibility(View.GONE);
            } else {
                contentCover.setVisibility(View.VISIBLE);
            }
        }
        if (contentViewPager.getCurrentItem() == 1) {
            if (mAdapter != null && !mAdapter.getData().isEmpty()) {
                contentCover.setVisibility(View.GONE);
            } else {
                contentCover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the content and join covers and puts placeholder blocks on the title, count and join
     * button; setData removes them when the first data is bound.
     */
    private void initPlaceholders() {
        contentCover.setVisibility(View.VISIBLE);
        joinCover.setVisibility(View.VISIBLE);
        findViewById(R.id.avatar_tips).setVisibility(View.VISIBLE);
        mBroccoli.clearAllPlaceholders();
        int placeholderColor = Color.parseColor("#FFB9B6C0");
        mBroccoli.addPlaceholders(new PlaceholderParameter.Builder().setView(subTitle).setDrawable(DrawableHintUtils.createRectangleDrawable(placeholderColor)).build(),
                new PlaceholderParameter.Builder().setView(subListCount).setDrawable(DrawableHintUtils.createRectangleDrawable(placeholderColor)).build(),
                new PlaceholderParameter.Builder().setView(joinBtn).setDrawable(DrawableHintUtils.createRectangleDrawable(placeholderColor)).build());
        mBroccoli.show();
    }

    private void removePlaceholders() {
        mBroccoli.removeAllPlaceholders();
        joinCover.setVisibility(View.GONE);
        findViewById(R.id.avatar_tips).setVisibility(View.GONE);
    }

    /**
     * Appends a fixed 50 dp centered end-of-list label as a footer; the RecyclerView's adapter
     * must be a BaseQuickAdapter.
     */
    private void addFootView(RecyclerView recyclerView) {
        TextView footView = new TextView(this);
        footView.setText("到底了");
        footView.setHeight(BaseUtil.dip2px(this, 50f));
        footView.setTextSize(11f);
        footView.setTextColor(Color.parseColor("#ff919191"));
        footView.setGravity(Gravity.CENTER);
        ((BaseQuickAdapter) recyclerView.getAdapter()).addFooterView(footView);
    }

    /**
     * Single-row adapter for the intro page. It is an inner class so it can reach mIntroWeb,
     * resultStr and setWebView on the activity.
     */
    public class WebInfoAdapter extends BaseQuickAdapter<SubjectDetailsData, BaseViewHolder> {

        private boolean showbottom = false;

        public WebInfoAdapter(@Nullable List<SubjectDetailsData> data) {
            super(R.layout.layout_subdetail_web, data);
        }

        /**
         * Read in convert; the value applies to the row when it is next bound, which happens when
         * setNewData is called.
         */
        public void showBottom(boolean c) {
            showbottom = c;
        }

        @Override
        public void convert(BaseViewHolder helper, SubjectDetailsData data) {
            // Each bind replaces the activity's mIntroWeb reference with this row's WebView, which
            // MyJavaScript and onDestroy then use.
            mIntroWeb = (WebView) helper.getView(R.id.container_view);
            setWebView(mIntroWeb);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIntroWeb.getLayoutParams();
            // A 40 dp bottom margin makes room for the coupon tip when it is visible.
            int bottom = showbottom ? BaseUtil.dip2px(mContext, 40) : 0;
            lp.bottomMargin = bottom;
            mIntroWeb.setLayoutParams(lp);
            // The WebView is configured and its margin applied even when there is no intro; only
            // the page load is skipped.
            if (data == null || TextUtils.isEmpty((data.getIntro()))) {
                return;
            }
            // Wraps the intro fragment in a full page with a fixed, non-zoomable device-width
            // viewport and zeroed margins, and puts a line break before the content.
            resultStr = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" " +
                    "content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">" +
                    "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\"><style>*{margin: -1px 0px 0px 0px;padding: 0px;}</style></head><body><br>" +
                    data.getIntro() + "</body></html>";
            mIntroWeb.loadDataWithBaseURL("about:blank", resultStr, "text/html", "utf-8", null);
            log_w("webview load data ceo");
        }
    }

    //webview
    private void setWebView(WebView webView) {
        // Configures the intro WebView and measures it: each page load starts at 200 px tall, then
        // the page reports its body height through the "APP" JavaScript bridge, and the view is
        // resized to match.
        webView.setPadding(0, 0, 0, 0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // The bridge name "APP" must match the window.APP call made from onPageFinished.
        webView.addJavascriptInterface(new MyJavaScript(), "APP");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Resetting to 200 px at load start keeps an earlier, taller size from lingering
                // while the new page lays out.
                params.height = 200;
                view.setLayoutParams(params);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Asks the page for its body height in CSS pixels; MyJavaScript.resize turns it
                // into view pixels.
                webView.loadUrl("javascript:window.APP.resize(document.body.getBoundingClientRect().height)");
                // The height check is posted so it runs after any resize already queued on the
                // main thread.
                webView.post(() -> {
                    LogUtil.debug("web", "height client" + view.getHeight());
                    isWebFinish = webView.getHeight() > (contentViewPager.getHeight() / 2);
                    hideContentCover();
                });
            }
        });
        // Checks the height once the WebView has been laid out, even if no page has loaded yet.
        webView.post(() -> checkWebHeight(webView));
    }

    /**
     * JavaScript bridge exposed as window.APP; its only exposed method is resize.
     */
    public class MyJavaScript {
        @JavascriptInterface
        public void resize(final float height) {
            runOnUiThread(() -> setWebHeight(height));
        }

        /**
         * Treats the reported height as dp. A body height of 300 on a 3x density screen becomes
         * 900 px.
         */
        private void setWebHeight(float height) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIntroWeb.getLayoutParams();
            lp.height = BaseUtil.dip2px(mContext, height);
            mIntroWeb.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its parent before it is destroyed.
        if (mIntroWeb != null) {
            ViewGroup parent = (ViewGroup) mIntroWeb.getParent();
            if (parent != null) {
                parent.removeView(mIntroWeb);
            }
            mIntroWeb.removeAllViews();
            mIntroWeb.destroy();
        }
        // Drops every Rx handler registered in setListener and clears the field.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        // Matches the register call in onCreate, which subscribes OnAudioPlayEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.buy_button:
                try {
                    // If mData is still null, the resulting exception is caught below, so the
                    // click does nothing.
                    BaseUtil.onEvent(mContext, "subject_bottom_buy_click");
                    CoursePlayDetailUtils.getInstance().setSubjectBuyType(mData.getIsvideo());

                    // Subject sid "3" goes to the CEO pay screen with a year card, source code 3
                    // when opened from the player and 1 otherwise; every other subject goes to the
                    // general pay screen with a lifetime card.
                    if (TextUtils.equals("3", mData.getSid())) {
                        if (isFromPlay) {
                            BaseUtil.onEvent(mContext, "ceo_intro_click_buy_from_player");
                        } else {
                            BaseUtil.onEvent(mContext, "ceo_intro_click_buy");
                        }
                        // Only server data is broadcast; a cached copy is never posted to other
                        // screens.
                        if (newServerData) {
                            EventBus.getDefault().post(mData);
                        }

                        PayCEOActivity.startAction(this, "安全支付", mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(), "年卡-（365天）",
                                mData.getNext_expire_time(), String.valueOf((int) mData.getPrice()), isFromPlay ? 3 : 1, String.valueOf((int) mData.getCeo_original_price()));
                    } else {
                        PayActivity.startAction(this, "安全支付", mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(), "终身卡-（永久有效）",
                                mData.getNext_expire_time(), String.valueOf((int) mData.getPrice()), String.valueOf((int) mData.getCeo_original_price()));
                    }

                } catch (Exception e) {
                }
                break;
            case R.id.classIntro:
                contentViewPager.setCurrentItem(0);
                break;
            case R.id.classList:
                contentViewPager.setCurrentItem(1);
                break;
            case R.id.join_sub:
                startActivity(new Intent(this, MatesListActivity.class));
                BaseUtil.onEvent(mContext, "ceo_mate_click", "entry", "instruction");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that mRxManager already exists when setListener
        // registers on it.
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_detail_ceo);
        // The sid is read before loading; setData compares every response against it.
        sId = getIntent().getStringExtra("sid");
        getListData(sId);
        // Registers for OnAudioPlayEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        if (isFromPlay) {
            BaseUtil.onEvent(mContext, "ceo_intro_index_from_player");
        } else {
            BaseUtil.onEvent(mContext, "ceo_intro_index");
        }

        BaseUtil.onEvent(mContext, "subject_intro_index");
    }

    private void hideAlltemp() {
    }

    private void showAlltemp() {
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public void finish() {
        // When opened from a push and no FirstPageActivity is on the activity stack, StartActivity
        // is launched before this screen closes, so the app stays open.
        if (getIntent().getBooleanExtra("frompush", false)) {
            if (ActivityStack.getTopOf(FirstPageActivity.class) == null) {
                Intent intent = new Intent(mContext, StartActivity.class);
                startActivity(intent);
            }
        }
        super.finish();
    }
}
