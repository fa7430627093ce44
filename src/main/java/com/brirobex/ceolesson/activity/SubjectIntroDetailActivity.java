/*
 * Shows one subject's introduction screen: a collapsing header with cover, title, author and
 * course count, a two-page pager holding an HTML intro in a WebView and the course list, and a
 * bottom purchase bar. getListData first paints from the network cache and then from the server
 * response, both through setData, which posts bindSubjectData to fill the adapters and, for server
 * data only, the price views. Placeholder covers stay up until data and the web page height
 * arrive. The app bar offset listener records state that the list touch listeners read to snap the
 * header open or closed. RxManager and EventBus events keep payment and playing-audio state in
 * sync.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.CoursePlayListAdapter;
import com.brirobex.ceolesson.adapter.ViewPagerAdapter;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.entity.WriterInfo;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.DrawableHintUtils;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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
import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.PlaceholderParameter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.functions.Action1;

public class SubjectIntroDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView webRecyclerView;
    private RecyclerView listRecyclerView;
    private TextView classIntro;
    private TextView classList;
    /**
     * Shown with a strike-through (set in setListener) whenever a discounted or coupon price is
     * displayed.
     */
    private TextView priceBefore;//标价（原价）
    private TextView price;
    private TextView pricePre;//活动价:
    private TextView priceUnit;//￥
    private TextView subTitle, subListCount;
    private ImageView subType, subCover;
    private RelativeLayout headLayout;
    private AppBarLayout appbar;
    private LinearLayout titleLayout;
    private ViewPager contentViewPager;
    private LinearLayout writerInfo;
    private ImageView writerFace;
    private TextView writerBisBtn, writerBisInfo, topTitle, writeName;
    private CoordinatorLayout contentLayout;
    private NestedScrollView contentScrollView;
    private CollapsingToolbarLayout toolbar_layout;
    private WebView mIntroWeb;
    private RelativeLayout subCoverLayout;
    private View topStatusLayout;
    private View joinCover;
    private ImageButton backButton;
    private TextView buyButton;
    private NestedScrollView sWebContainer;
    private LinearLayout bottomBuyLayout;
    /**
     * Set from the app bar offset in onOffsetChanged; not read elsewhere in this class.
     */
    private boolean needScrollContent = false;
    private Broccoli mBroccoli = new Broccoli();
    /**
     * Holds the last HTML document built in WebInfoAdapter.convert around the subject intro.
     */
    private String resultStr = "";
    /**
     * Subject id from the launching intent; setData and updateCourseAudioState drop any data whose
     * sid differs from it.
     */
    private String sId;
    /**
     * Last snapshot read from the network cache; bindSubjectData compares its intro with newer
     * data to decide whether the WebView must reload.
     */
    private SubjectDetailsData cacheData;
    /**
     * Data currently on screen, either the cached copy or the server copy, with is_pay forced to
     * "1" for VIP users.
     */
    private SubjectDetailsData mData;
    /**
     * Becomes true once the intro page is ready or measured taller than half the pager;
     * hideContentCover reads it for page 0.
     */
    private boolean isWebFinish = false;
    /**
     * True after openCoursePlay starts a player screen, so a payment-refresh event does not close
     * this screen; onResume clears it.
     */
    private boolean turnToPlayActivity = false;
    private View lineView;

    /**
     * 是否是从网络收到到数据
     */
    private boolean newServerData = false;
    private TextView tipsBuyCoupon;
    private WebInfoAdapter webAdapter;
    private CoursePlayListAdapter mAdapter;
    /**
     * Set by the payment-refresh event so that the next server data forces the intro adapter to
     * rebind, then cleared in bindSubjectData.
     */
    private boolean needFresh;
    private View joinBtn;

    /**
     * Header measurements captured once in onOffsetChanged while the bar is fully expanded;
     * headHeight minus toolbarMinHeight is the collapsible distance.
     */
    private int headHeight;
    private int toolbarMinHeight;
    private int coverWidth;
    private int coverHeight;
    private float orignTitleSize;
    private int subTypeWidth;
    private int subTypeHeight;
    private RxManager mRxManager;
    private View contentCover;//内容部分的cover
    /**
     * AppBarLayout offsets are 0 when fully expanded and grow more negative while collapsing, so
     * this is zero or negative.
     */
    private int lastVerticalOffset;//滑动时上次的偏移量
    /**
     * True when the header sits fully collapsed or fully expanded; the list touch listeners only
     * snap the header while this is false.
     */
    private boolean toolbarExpandStop = false;//toolbar是否停止滚动
    /**
     * True when the last offset change moved the header further toward collapsed; also reset to
     * false by a repeated identical offset.
     */
    private boolean isToolBarDragDown = false;//toolbar拖拽方向是否向下
    /**
     * Backing list of the intro adapter; it holds one element, the subject whose intro is
     * rendered.
     */
    private List<SubjectDetailsData> subLists = new ArrayList<>();
    private float orignCountSize;

    /**
     * Appends a centred "到底了" text, 50dp tall, as a footer; the RecyclerView's adapter must
     * already be a BaseQuickAdapter or the cast fails.
     */
    private void addFootView(RecyclerView rv) {
        TextView tv = new TextView(this);
        tv.setText("到底了");
        tv.setHeight(BaseUtil.dip2px(SubjectIntroDetailActivity.this, 50));
        tv.setTextSize(11f);
        tv.setTextColor(Color.parseColor("#ff919191"));
        tv.setGravity(Gravity.CENTER);
        BaseQuickAdapter adapte = (BaseQuickAdapter) rv.getAdapter();
        adapte.addFooterView(tv);
    }

    private void reloadListData() {
        getListData(sId);
    }

    /**
     * Reads a stored response for the same url and parameters and shows it immediately with
     * onlyText=true, so prices stay hidden until the server answers.
     */
    private void freshDataFromCache(final String url, final HashMap<String, String> map) {
        cacheData = getDataFromNetCacheDB(SubjectDetailsData.class, url, map);
        if (cacheData != null) {
            mData = cacheData;
            try {
                // VIP users are displayed as having paid; if reading the user info throws, is_pay
                // is left as stored.
                if (!TextUtils.equals("1", cacheData.getIs_pay()) && getUserInfo().getIs_vip() == 1) {
                    mData.setIs_pay("1");
                }
            } catch (Exception e) {

            }
            setData(mData, true);
        }
    }

    /**
     * 获取数据
     */
    private void getListData(String id) {
        // Offline, the no-data view is shown but the cache read and request still run; a
        // successful response hides the view again.
        if (!hasNetWork()) {
            findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.ceomate_home_back);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("token", getToken());
        map.put("sid", id);
        map.put("deviceType", "2");
        // The cache is read before the request is sent, so cached content appears first and the
        // server result overwrites it in onSuccess.
        freshDataFromCache("http://api.example:8084/other/api/subjectIntro", map);
        getDataFromServer("http://api.example:8084/other/api/subjectIntro", map, new RequestCallback() {
            @Override
            public void onBefore() {
                showAlltemp();
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                // A failure keeps whatever the cache already showed and only toasts the server
                // message.
                hideAlltemp();
                ToastUtil.showShortMessage(mContext, result.getMsgStr());
            }

            @Override
            public void onNetFailure(HttpTask task) {
                hideAlltemp();
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<>(json, SubjectDetailsData.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                // The result is the NewResult built in parse; a null data field leaves the screen
                // as it was but still hides the no-data view.
                SubjectDetailsData data = ((NewResult<SubjectDetailsData>) result).getData();
                if (data != null) {
                    try {
                        if (!TextUtils.equals("1", data.getIs_pay()) && getUserInfo().getIs_vip() == 1) {
                            data.setIs_pay("1");
                        }
                    } catch (Exception e) {

                    }
                    mData = data;
                    // From here on, the buy and join buttons are allowed to open the payment
                    // screens.
                    newServerData = true;
                    setData(mData, false);
                }
                hideAlltemp();
                findViewById(R.id.no_data_view).setVisibility(View.GONE);
                backButton.setImageResource(R.drawable.sub_title_back);
            }
        });
    }

    /**
     * 根据当前页和内容加载状态决定是否隐藏内容占位cover
     */
    private void hideContentCover() {
        // Once the cover has been hidden it stays hidden: this method never shows it again after
        // reaching GONE.
        if (contentCover.getVisibility() == View.GONE) return;

        // Intro page: the cover lifts only after the WebView reported ready or measured taller
        // than half the pager.
        if (contentViewPager.getCurrentItem() == 0) {
            if (isWebFinish) {
                contentCover.setVisibility(View.GONE);
            } else {
                contentCover.setVisibility(View.VISIBLE);
            }
        }

        // Course list page: the cover stays while the adapter is missing or has no courses.
        if (contentViewPager.getCurrentItem() == 1) {
            if (mAdapter == null || mAdapter.getData().isEmpty()) {
                contentCover.setVisibility(View.VISIBLE);
            } else {
                contentCover.setVisibility(View.GONE);
            }
        }
    }

    private void updateCouponTipVisibility(SubjectDetailsData data) {
        // Only acts while the tip is showing; bindSubjectData decides whether it shows at all, and
        // this hides it for paid subjects.
        if (tipsBuyCoupon.getVisibility() == View.VISIBLE) {
            tipsBuyCoupon.setVisibility(TextUtils.equals("1", data.getIs_pay()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Places the 30dp indicator centred under the selected tab: half is the space on each side.
     * Example: a 100px tab with 30dp = 60px gives half = 20, so the left margin is the tab's left
     * edge plus 20.
     */
    private void initLineView(int pos) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lp.width = BaseUtil.dip2px(mContext, 30);
        int half = (classIntro.getWidth() - BaseUtil.dip2px(mContext, 30)) / 2;
        int sL = classIntro.getLeft() + half;
        if (pos == 0) {
            classList.setTextColor(Color.parseColor("#B0B0B0"));
            classIntro.setTextColor(Color.parseColor("#333333"));
        } else if (pos == 1) {
            classIntro.setTextColor(Color.parseColor("#B0B0B0"));
            // Selecting the course list refreshes which audio item is marked as playing.
            setCurrentPlayAudio();//切换到学程列表时刷新当前播放状态

            // half is computed from classIntro's width, so centring under classList assumes both
            // tabs are the same width.
            sL = classList.getLeft() + half;
            classList.setTextColor(Color.parseColor("#333333"));
        }

        lp.setMargins(sL, 0, 0, 0);
        lineView.setLayoutParams(lp);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows both covers and grey rectangle placeholders over the title, course count and join
     * button until removePlaceholders runs in setData.
     */
    private void initPlaceholders() {
        contentCover.setVisibility(View.VISIBLE);
        joinCover.setVisibility(View.VISIBLE);
        mBroccoli.clearAllPlaceholders();
        int exVColor = Color.parseColor("#FFB9B6C0");
        mBroccoli.addPlaceholders(
                new PlaceholderParameter.Builder().setView(subTitle).setDrawable(DrawableHintUtils.createRectangleDrawable(exVColor)).build(),
                new PlaceholderParameter.Builder().setView(subListCount).setDrawable(DrawableHintUtils.createRectangleDrawable(exVColor)).build(),
                new PlaceholderParameter.Builder().setView(joinBtn).setDrawable(DrawableHintUtils.createRectangleDrawable(exVColor)).build()
        );
        mBroccoli.show();
    }

    /**
     * Binds the header and tab views; the ones registered here route their clicks to onClick,
     * where only classIntro, classList and join_sub have cases.
     */
    private void initView() {
        backButton = findViewById(R.id.back_button);
        tipsBuyCoupon = findViewById(R.id.tips_buy_coupon);
        pricePre = findViewById(R.id.price_pre);
        price = findViewById(R.id.price);
        priceUnit = findViewById(R.id.price_unit);
        priceBefore = findViewById(R.id.price_before);
        buyButton = findViewById(R.id.buy_button);
        bottomBuyLayout = findViewById(R.id.bottom_buy_layout);
        subCoverLayout = findViewById(R.id.sub_cover_bg);
        subCover = findViewById(R.id.sub_cover);
        subCover.setOnClickListener(this);
        subType = findViewById(R.id.sub_type);
        subType.setOnClickListener(this);
        topTitle = findViewById(R.id.title_top);
        subTitle = findViewById(R.id.sub_title);
        subTitle.setOnClickListener(this);
        subListCount = findViewById(R.id.sub_list_count);
        subListCount.setOnClickListener(this);
        appbar = findViewById(R.id.appbar);
        appbar.setOnClickListener(this);
        classIntro = findViewById(R.id.classIntro);
        classIntro.setOnClickListener(this);
        classList = findViewById(R.id.classList);
        classList.setOnClickListener(this);
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this);
        contentViewPager = findViewById(R.id.contentViewPager);
        contentViewPager.setOnClickListener(this);
        contentLayout = findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(this);
        joinBtn = findViewById(R.id.join_sub);
        joinBtn.setOnClickListener(this);
        joinCover = findViewById(R.id.join_cover);
        lineView = findViewById(R.id.line);
        contentScrollView = findViewById(R.id.contentScrollView);
        contentCover = findViewById(R.id.content_cover);
    }

    @Override
    public void findView() {
        // initView runs last, after the header containers are found.
        headLayout = findViewById(R.id.headLayout);
        toolbar_layout = findViewById(R.id.toolbar_layout);
        topStatusLayout = findViewById(R.id.top_status_layout);
        writerInfo = findViewById(R.id.writer_info);
        writerFace = findViewById(R.id.writer_face);
        writeName = findViewById(R.id.writer_name);
        initView();
    }

    @Override
    public void getExras() {

    }

    /**
     * Hides the no-data view and reloads after 500ms; if the network is still down, getListData
     * shows the view again.
     */
    private void retryLoadData(View view) {
        view.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.sub_title_back);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadListData();
            }
        }, 500);
    }

    private void resetLineView() {
        initLineView(0);
    }

    @Override
    public void finish() {
        // When opened from a push and no FirstPageActivity is in the stack, the start screen is
        // launched, so leaving this page still lands inside the app.
        if (getIntent().getBooleanExtra("frompush", false) && ActivityStack.getTopOf(FirstPageActivity.class) == null) {
            Intent intent = new Intent(mContext, StartActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Each clicked view is disabled for 1500ms, so rapid repeated taps cannot start the same
        // screen or payment twice.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1500);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.business_btn:
                // The business page opens only while business_btn is visible, which setData
                // arranges when the author has has_biz "1".
                if (mData != null && mData.getWriterInfo() != null) {
                    if (findViewById(R.id.business_btn).getVisibility() == View.VISIBLE) {
                        intent = new Intent(this, WriterBusinessPageActivity.class);
                        intent.putExtra("writerId", mData.getAuthor_uid());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.buy_button:
            case R.id.join_sub:
                // Purchase is refused until a server response has arrived, because cached data may
                // carry stale prices or payment state.
                if (!newServerData) {
                    ToastUtil.showShortMessage(mContext, "数据异常，请检查网络链接");
                    return;
                }
                BaseUtil.onEvent(mContext, "subject_bottom_buy_click");
                try {
                    CoursePlayDetailUtils.getInstance().setSubjectBuyType(mData.getIsvideo());
                    // Subject id "3" goes to the CEO payment screen with the annual-card label and
                    // also receives the data as a sticky EventBus event; any other subject uses
                    // the lifetime-card screen. Prices are truncated to int, so 199.9 is passed as
                    // "199".
                    if (TextUtils.equals("3", mData.getSid())) {
                        //CEO定制参数传递
                        EventBus.getDefault().postSticky(mData);
                        PayCEOActivity.startAction(this, "安全支付", mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(),
                                "年卡-（365天）", mData.getNext_expire_time(), String.valueOf((int) mData.getPrice()), String.valueOf((int) mData.getCeo_original_price()));
                    } else {
                        PayActivity.startAction(this, "安全支付", mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(),
                                "终身卡-（永久有效）", mData.getNext_expire_time(), String.valueOf((int) mData.getPrice()), String.valueOf((int) mData.getCeo_original_price()));

                    }
                } catch (Exception e) {

                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.classIntro:
                contentViewPager.setCurrentItem(0);
                break;
            case R.id.classList:
                contentViewPager.setCurrentItem(1);
                break;
            case R.id.writer_info:
                // The author home page opens only when no business button is shown; otherwise
                // setData has already removed this click listener.
                if (mData != null && mData.getWriterInfo() != null) {
                    if (findViewById(R.id.business_btn).getVisibility() != View.VISIBLE) {
                        intent = new Intent(this, WriterHomePageActivity.class);
                        intent.putExtra("writerId", mData.getAuthor_uid());
                        startActivity(intent);
                    }
                }
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the Rx subscription helper exists before any setup in
        // the base class runs.
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_detail_subject);
        sId = getIntent().getStringExtra("sid");
        // The data request starts here; EventBus registration follows so audio events can update
        // the list.
        getListData(sId);
        //注册event接收器
        EventBus.getDefault().register(this);
        BaseUtil.onEvent(mContext, "subject_intro_index");
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and emptied before destroy.
        if (mIntroWeb != null) {
            ViewGroup parent = (ViewGroup) mIntroWeb.getParent();
            if (parent != null) {
                parent.removeView(mIntroWeb);
            }

            mIntroWeb.removeAllViews();
            mIntroWeb.destroy();
        }

        // Clearing drops the Rx subscriptions made in setListener so they stop calling into this
        // destroyed screen.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        //注销event接收器
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the playing-indicator frame animation and the playing-item highlight each time
        // the screen returns.
        ImageView ivPlay = findViewById(R.id.playing_iv);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getBackground();
        animationDrawable.start();
        turnToPlayActivity = false;
        setCurrentPlayAudio();
    }

    @Override
    public void setListener() {
        writerInfo.setOnClickListener(this);
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        UIUtils.setDeleteLine(priceBefore);
        // Placeholders go up before any data arrives; setData removes them.
        initPlaceholders();
        findViewById(R.id.no_data_view).setOnClickListener(view -> retryLoadData(view));

        ArrayList<View> arrayList = new ArrayList<View>();
        // Page 0 is the intro list holding the WebView row, page 1 is the course list; onClick and
        // hideContentCover rely on these indices.
        View introView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_intro_viewpager, null);
        webRecyclerView = introView.findViewById(R.id.hot_rv_middle);
        arrayList.add(introView);
        webRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Seeds the intro adapter with one empty subject, so a row exists and convert runs, but no
        // HTML loads until real intro text arrives.
        subLists.clear();
        subLists.add(new SubjectDetailsData());
        webAdapter = new WebInfoAdapter(subLists);
        webRecyclerView.setAdapter(webAdapter);

        View introView2 = LayoutInflater.from(mContext).inflate(R.layout.item_course_system, null);
        listRecyclerView = introView2.findViewById(R.id.hot_rv_middle);
        introView2.findViewById(R.id.top_line).setVisibility(View.GONE);
        arrayList.add(introView2);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(arrayList);
        contentViewPager.setAdapter(pagerAdapter);
        //滑动viewpager时的上指示条的动画
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                int half = (classIntro.getWidth() - BaseUtil.dip2px(mContext, 30)) / 2;
                if (contentViewPager.getCurrentItem() == 0) {
                    if (i1 > 0) {
                        if (v < 0.5) {
                            lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (classList.getRight() - half - classIntro.getRight()) * (1.0f * (v / 0.5f)));
                            int sL = classIntro.getLeft() + half;
                            lp.setMargins(sL, 0, 0, 0);
                        } else {
                            lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (1.0f * (classList.getLeft() - classIntro.getLeft())) * (1 - ((v - 0.5f) / 0.5f)));
                            lp.setMargins(classIntro.getLeft() + half + (int) (1.0f * (classList.getLeft() - classIntro.getLeft()) * ((v - 0.5f) / 0.5f)), 0, 0, 0);
                        }
                    }
                }

                if (contentViewPager.getCurrentItem() == 1) {
                    if (i1 > 0) {
                        if (v < 0.5) {
                            lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (classList.getRight() - half - classIntro.getRight()) * (1.0f * (v / 0.5f)));
                            int sL = classIntro.getLeft() + half;
                            lp.setMargins(sL, 0, 0, 0);
                        } else {
                            lp.width = (int) (BaseUtil.dip2px(mContext, 30) + (1.0f * (classList.getLeft() - classIntro.getLeft())) * (1 - ((v - 0.5f) / 0.5f)));
                            lp.setMargins(classIntro.getLeft() + half + (int) (1.0f * (classList.getLeft() - classIntro.getLeft()) * ((v - 0.5f) / 0.5f)), 0, 0, 0);
                        }
                    }
                }
                lineView.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int i) {
                // After a page settles, the indicator snaps to the selected tab and the cover is
                // re-evaluated for that page.
                initLineView(i);
                hideContentCover();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Posted so tab widths and positions are known when the indicator is first placed.
        contentViewPager.post(new Runnable() {
            @Override
            public void run() {
                resetLineView();
            }
        });

        mAdapter = new CoursePlayListAdapter(this);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        listRecyclerView.setAdapter(mAdapter);
        // 课程列表项点击
        mAdapter.setOnItemClickListener((course, pos, isVideo, isAudio) -> openCoursePlay(course, pos, isVideo, isAudio));

        //根据titiletop位置决定顶部title动画
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //根据偏移量与可折叠高度的比例切换顶部标题的显示
                LogUtil.debug("scrollview", "verticalOffset==>" + verticalOffset + "||lastVerticalOffset" + lastVerticalOffset);

                // Computed before the equality check, so an unchanged offset leaves this false.
                isToolBarDragDown = lastVerticalOffset > verticalOffset;
                try {
                    // Measurements are taken on the first callback at offset 0 while coverHeight
                    // is still 0, that is, once the expanded header has been laid out.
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
                    if (lastVerticalOffset == verticalOffset) {
                        return;
                    }
                    lastVerticalOffset = verticalOffset;
                    int dis = headHeight - toolbarMinHeight;
                    LogUtil.debug("scrollview", headHeight + " -" + toolbarMinHeight + "dis==>" + dis + "coverWidth==>" + coverWidth + "coverHeight==>" + coverHeight);
                    BaseUtil.dip2px(mappContext, 18);
                    // Fraction collapsed. Example: headHeight 600 and toolbarMinHeight 200 give
                    // dis 400; offset -200 gives 0.5 (mid-drag), and offset -400 gives 1, which
                    // animates in the small top title.
                    float topProgress = Math.abs(verticalOffset * 1.0f) / dis;
                    if (topProgress >= 1) {//toolbar与窗口标题重叠
                        if (topTitle.getVisibility() != View.VISIBLE) {
                            topTitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_in2));
                            topTitle.setVisibility(View.VISIBLE);
                        }
                        toolbarExpandStop = true;
                    } else if (Math.abs(topProgress) == 0) {//toolbar 未收起隐藏顶部标题
                        if (topTitle.getVisibility() != View.INVISIBLE) {
                            topTitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_out));
                            topTitle.setVisibility(View.INVISIBLE);
                        }
                        toolbarExpandStop = true;
                    } else {
                        toolbarExpandStop = false;
                    }

                    needScrollContent = topProgress + 1 <= 0;
                } catch (Exception e) {

                }
            }
        });

        webRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // On release, a header caught mid-way is snapped open or closed. While
                        // collapsing, it reopens only within 10dp of fully open; while opening, it
                        // reopens if more than 10dp remain before fully collapsed. Example with
                        // dis 400 and 10dp = 30px: collapsing at offset -20 reopens, at -100
                        // collapses.
                        if (!toolbarExpandStop) {
                            boolean expand;
                            //滑动块达到一定范围自动补到终点
                            if (isToolBarDragDown) {
                                expand = Math.abs(lastVerticalOffset) < BaseUtil.dip2px(mContext, 10);
                            } else {
                                expand = headHeight - toolbarMinHeight - Math.abs(lastVerticalOffset) > BaseUtil.dip2px(mContext, 10);
                            }
                            appbar.setExpanded(expand, true);
                        }
                        // Consumes the release only while a snap was triggered; the course list's
                        // listener below never consumes it.
                        return !toolbarExpandStop;
                    default:
                        break;
                }
                return false;
            }
        });

        listRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (!toolbarExpandStop) {
                            boolean expand;
                            if (isToolBarDragDown) {
                                expand = Math.abs(lastVerticalOffset) < BaseUtil.dip2px(mContext, 10);
                            } else {
                                expand = headHeight - toolbarMinHeight - Math.abs(lastVerticalOffset) > BaseUtil.dip2px(mContext, 10);
                            }
                            appbar.setExpanded(expand, true);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Audio detail screens report purchase and current-track changes through this event.
        mRxManager.on("event_course_audio", o -> updateCourseAudioState(o));
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // After a payment the data is reloaded with a forced intro refresh. A String
                // payload closes this screen unless a player was opened from it or the intent
                // asked to keep it with "needkeep".
                needFresh = true;
                getListData(sId);
                if (o instanceof String && !turnToPlayActivity && !getIntent().getBooleanExtra("needkeep", false)) {
                    finish();
                }
            }
        });

        // Swallows every touch while the cover is visible, so the half-loaded content underneath
        // cannot be scrolled or tapped.
        contentCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 打开课程播放页面
     */
    private void openCoursePlay(SubjectDetailsData.CourseListBean data, int pos, boolean isVideo, boolean isAudio) {
        // The play controller gets the tapped position, source 3 and this subject's list before
        // the player screen opens.
        CoursePlayListController.setPosition(pos);
        CoursePlayListController.setFrom(3);
        CoursePlayListController.saveSubjectList(mData, 0);
        Intent intent = new Intent();
        if (isVideo) {
            // Video playback first pauses and stops the shared audio playlist.
            SchoolPlayUtil.getInstance(mappContext).pausePlayList();
            SchoolPlayUtil.getInstance(mappContext).stopPlayList();

            intent.setClass(SubjectIntroDetailActivity.this, CourseVideoDetailsActivity.class);
            intent.putExtra("id", data.getCid());
            intent.putExtra("title", data.getCourse_slogan());
            intent.putExtra("sid", mData.getSid());
        } else if (isAudio) {
            intent.setClass(SubjectIntroDetailActivity.this, CourseAudioDetailsActivity.class);
            intent.putExtra("id", data.getCid());
            intent.putExtra("title", data.getCourse_slogan());
            intent.putExtra("sid", mData.getSid());
        }
        ArrayList<Activity> activities = ActivityStack.getActivities();
        // Searches the activity stack for an existing player of the same kind. When one sits
        // directly above a subject intro page, that older intro page is finished and the search
        // stops, so only one such pair stays in the stack.
        for (int i = 0, len = activities.size(); i < len; i++) {
            Activity act = activities.get(i);
            boolean exit = false;
            if (act instanceof SubjectIntroDetailActivity) {
                exit = true;
            }
            if (act instanceof CourseVideoDetailsActivity && isVideo) {
                // 判断上一个页面是否是当前播放列表的科目详情页
                if (i > 0) {
                    Activity activity2 = activities.get(i - 1);
                    if (activity2 instanceof SubjectIntroDetailActivity) {// 如果上一个页面是科目详情页面
                        activity2.finish();
                        break;
                    }
                }
            }

            if (act instanceof CourseAudioDetailsActivity && isAudio) {
                if (i > 0) {
                    Activity activity2 = activities.get(i - 1);
                    if (activity2 instanceof SubjectIntroDetailActivity) {
                        activity2.finish();
                        break;
                    }
                }
            }
        }
        startActivity(intent);
        // Stops the payment-refresh event from closing this screen while the user is in the
        // player.
        turnToPlayActivity = true;
    }

    /**
     * 课程音频页面改变购买状态
     */
    private void updateCourseAudioState(Object o) {
        // Only CourseBriefData events for this subject with a non-empty course id change the
        // list's paid flag and playing item.
        if (o instanceof CourseBriefData) {
            CourseBriefData data = (CourseBriefData) o;
            if (mAdapter != null && mData != null) {
                String cid  = data.cid;
                if (cid != null && !TextUtils.isEmpty(cid)) {
                    if (TextUtils.equals(sId, data.sid)) {
                        mAdapter.setPay(data.isPay);
                        mAdapter.setAudio_id(cid);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void removePlaceholders() {
        mBroccoli.removeAllPlaceholders();
        joinCover.setVisibility(View.GONE);
    }

    @Override
    public void setStatusBar() {
        //设置顶部状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int option = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, false);
            getWindow().getDecorView().setSystemUiVisibility(option);
            int topHeight = UIUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) topStatusLayout.getLayoutParams();
            lp.height = topHeight;
            topStatusLayout.setLayoutParams(lp);
        } else {
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int heightPx = 0;
            boolean hasSetStatusBarColor = false;
            //获取当前的sdk版本 默认只处理4.4以上版本
            int build = Build.VERSION.SDK_INT;
            // Below API 23 the spacer takes the system status_bar_height only if the window
            // already uses a translucent status bar; otherwise it is reduced to 1px.
            if (build >= 19) {
                //4.4以上版本检查状态栏是否为透明
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                if (((lp.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) {
                    hasSetStatusBarColor = true;
                    if (identifier > 0) {
                        heightPx = getResources().getDimensionPixelSize(identifier);
                    }
                }
            }
            ViewGroup.LayoutParams layoutParams = topStatusLayout.getLayoutParams();
            if (hasSetStatusBarColor) {
                if (heightPx > 0) {
                    layoutParams.height = heightPx;
                }
            } else {
                layoutParams.height = 1;
            }
            topStatusLayout.setLayoutParams(layoutParams);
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
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
    }

    private void showAlltemp() {
    }

    private void hideAlltemp() {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    private void onWebMeasured(WebView view) {
        // Example: with a 1000px pager, a WebView still at the 200px set in onPageStarted counts
        // as unfinished.
        isWebFinish = view.getHeight() > contentViewPager.getHeight() / 2;//网页高度超过内容区一半时视为加载完成
        hideContentCover();
    }

    /**
     * Marks the currently playing course in the list, only for audio subjects and only when the
     * shared player reports a current id.
     */
    private void setCurrentPlayAudio() {
        if (mAdapter == null || mData == null) {
            return;
        }
        if (!TextUtils.equals("1", mData.getIsaudio())) {//视频不加播放更新
            return;
        }
        String id = SchoolPlayUtil.getInstance(mappContext).getCurrentId();
        if (id != null && !TextUtils.isEmpty(id)) {
            mAdapter.setPay(mData.getIs_pay().equals("1"));
            String currentId = SchoolPlayUtil.getInstance(mappContext).getCurrentId();
            mAdapter.setAudio_id(currentId);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setWebView(WebView mWebView) {
        mWebView.setPadding(0, 0, 0, 0);
        WebSettings mWebViewSettings = mWebView.getSettings();
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebViewSettings.setDomStorageEnabled(true);//打开DOM存储
        mWebViewSettings.setDatabaseEnabled(true);
        mWebViewSettings.setAppCacheEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        // The JavaScript resize call and the posted ready check run after the page finishes, so
        // the WebView height follows its content.
        mWebView.setWebViewClient(new WebViewClient() {
            private void onWebPageReady(WebView view) {
                LogUtil.debug("web", "height" + view.getHeight());
                isWebFinish = true;
                hideContentCover();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //在页面加载完成时，通过java代码，让页面JS调用测量高度的函数
                mWebView.loadUrl("javascript:window.APP.resize(document.body.getBoundingClientRect().height)");
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        onWebPageReady(view);
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // At page start the WebView is measured unconstrained and given a temporary 200px
                // height until the JavaScript resize arrives.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthMeasureSpec, heightMeasureSpec);
                LogUtil.debug("resizevideomeasure", widthMeasureSpec + "webcontentheightmeasure==>" + heightMeasureSpec);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = 200;
                view.setLayoutParams(params);
            }
        });
        // Posted at setup, before loading finishes, so this first check usually finds the 200px
        // height or less and leaves the cover up.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                onWebMeasured(mWebView);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void OnAudioPlayEvent(RadioEventBean bean) {
        // Status "1" is ignored; any other status marks the player's current id and rebinds the
        // course list so the playing item updates.
        if ("1".equals(bean.status)) {
        } else {
            if (mAdapter != null) {
                mAdapter.setAudio_id(SchoolPlayUtil.getInstance(mappContext).getCurrentId());
                if (mData!=null&&mAdapter!=null)
                    mAdapter.setNewData(mData.getCourse_list());
            }
        }
    }

    private void setData(SubjectDetailsData data, boolean onlyText) {
        // Data for another sid is dropped, so a late response or cache entry for a different
        // subject cannot overwrite this screen.
        if (data == null) return;
        if (!TextUtils.equals(sId, data.getSid())) return;

        WriterInfo wInfo = data.getWriterInfo();
        if (wInfo != null) {
            writeName.setText(wInfo.getWriter_name());
            RequestOptions requestOptions = RequestOptions
                    .circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_default_writer_small)
                    .placeholder(R.drawable.icon_default_writer_small);
            try {
                RequestBuilder<Drawable> builder = Glide.with(mappContext).load(wInfo.getWriter_face()).apply(requestOptions);
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        writerFace.setBackgroundResource(R.drawable.bg_oval_grayee);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                            target, DataSource dataSource, boolean isFirstResource) {
                        writerFace.setBackgroundResource(R.drawable.bg_oval_new_avatar_graya7);
                        return false;
                    }
                });
                builder.into(writerFace);

                // Authors with business rights get a framed author block with a business button
                // and brief. The block's click is removed in favour of the button, and the title
                // and course count are moved to fit.
                if (TextUtils.equals("1", wInfo.getHas_biz())) {
                    //拥有商业权限
                    writerInfo.setPadding(BaseUtil.dip2px(this, 10), BaseUtil.dip2px(this, 10), 0, BaseUtil.dip2px(this, 13));
                    writerInfo.setBackgroundResource(R.drawable.sub_title_bg_writer);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) writerInfo.getLayoutParams();
                    lp.removeRule(RelativeLayout.RIGHT_OF);
                    lp.topMargin = BaseUtil.dip2px(this, 14);
                    lp.rightMargin = BaseUtil.dip2px(this, 15);
                    lp.bottomMargin = BaseUtil.dip2px(this, 18);
                    writerInfo.setLayoutParams(lp);

                    writerBisBtn = findViewById(R.id.business_btn);
                    writerBisBtn.setVisibility(View.VISIBLE);
                    writerBisBtn.setText(wInfo.getBiz_button());
                    writerBisBtn.setOnClickListener(this);
                    writerBisInfo = findViewById(R.id.business_info);
                    writerBisInfo.setVisibility(View.VISIBLE);
                    writerBisInfo.setText(wInfo.getBiz_brief());
                    writerInfo.setOnClickListener(null);

                    findViewById(R.id.line_top).setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams stitle = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
                    stitle.topMargin = BaseUtil.dip2px(this, 21);
                    subTitle.setLayoutParams(stitle);

                    RelativeLayout.LayoutParams stL = (RelativeLayout.LayoutParams) subListCount.getLayoutParams();
                    stL.topMargin = 0;
                    stL.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sub_cover_bg);
                    subListCount.setLayoutParams(stL);
                    subListCount.setPadding(0, 0, 0, BaseUtil.dip2px(this, 8));
                    subListCount.setGravity(Gravity.BOTTOM);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 课程数量
        SpannableString sb = new SpannableString(String.valueOf(data.getCourse_list().size()));
        sb.setSpan(new AbsoluteSizeSpan(18, true), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("共 ").append(sb).append(" 讲");
        subListCount.setText(ssb);

        subTitle.setText(data.getSubject_name());
        topTitle.setText(data.getSubject_name());
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(0, 0)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.cover_sub_intro_header);

        Glide.with(mappContext).load(data.getSubject_cover()).apply(options).into(subCover);

        subType.setVisibility(View.VISIBLE);
        subType.setImageResource(TextUtils.equals("1", data.getIsvideo()) ?
                R.drawable.sub_title_type_video : R.drawable.sub_title_type_audio);
        // Posted so the adapters and prices are bound after the header has been laid out.
        toolbar_layout.post(new Runnable() {
            @Override
            public void run() {
                bindSubjectData(data, onlyText);
            }
        });

        // Paid subjects, including VIP users forced to "1", have no bottom purchase bar.
        bottomBuyLayout.setVisibility(TextUtils.equals("1", data.getIs_pay()) ? View.GONE : View.VISIBLE);
        tipsBuyCoupon.post(new Runnable() {
            @Override
            public void run() {
                updateCouponTipVisibility(data);
            }
        });

        // Removes the header placeholders and the join cover; the content cover is lifted
        // separately by hideContentCover.
        removePlaceholders();
        findViewById(R.id.no_data_view).setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.sub_title_back);
    }

    /**
     * 绑定学程简介、价格与课程列表
     */
    private void bindSubjectData(SubjectDetailsData data, boolean onlyText) {
        // The intro adapter is rebound only when it is empty, when a payment refresh meets server
        // data, while the content cover is still shown, or when the intro text differs from the
        // cached one; otherwise the loaded WebView is kept.
        subLists.clear();
        subLists.add(data);
        //简介数据有无更新
        boolean bEq = true;
        if (cacheData != null) {
            bEq = TextUtils.equals(cacheData.getIntro(), data.getIntro());
        }

        if (webAdapter.getItemCount() == 0 || (needFresh && newServerData) || contentCover.getVisibility() == View.VISIBLE || !bEq) {
            webAdapter.setNewData(subLists);
            if (needFresh) {
                needFresh = false;
            }
        }
        //判断是否存在优惠券
        if (!onlyText) {
            CouponEntity couponEntity = data.getVouchers();
            if (couponEntity != null && !TextUtils.isEmpty(couponEntity.getId())) {
                priceUnit.setVisibility(View.GONE);
                pricePre.setVisibility(View.VISIBLE);//活动
                priceBefore.setVisibility(View.VISIBLE);
                tipsBuyCoupon.setVisibility(View.VISIBLE);
                webAdapter.setShowbottom(true);
                mAdapter.setShowbottom(true);
                findViewById(R.id.bottomLineDiv).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomLineIv).setVisibility(View.GONE);
                String pricePreText = "";
                String tipsBuyString = "";
                // With a coupon and an original price above the current price, the tip reads "活动价
                // N 元 … 再减 M 元" and the struck price is the original; otherwise it reads "立减 M 元"
                // and the struck price is the current price.
                if (data.getCeo_original_price() > 0 && (data.getCeo_original_price() > data.getPrice())) {
                    pricePreText = "再减" + couponEntity.getMoney() + "元";
                    tipsBuyString = "活动价" + (int) data.getPrice() + "元，现在使用优惠券，可";
                    priceBefore.setText("¥" + (int) data.getCeo_original_price());
                } else {
                    pricePreText = "立减" + couponEntity.getMoney() + "元";
                    tipsBuyString = "您有一张优惠券可使用，现在购买";
                    priceBefore.setText("¥" + (int) data.getPrice());
                }
                SpannableString pricePreTextSp = new SpannableString(pricePreText);
                pricePreTextSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6B49")), 0, pricePreTextSp.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder textBuyCoupon = new SpannableStringBuilder();
                textBuyCoupon.append(tipsBuyString).append(pricePreTextSp);
                tipsBuyCoupon.setText(textBuyCoupon);
                //显示使用优惠券后的价格
                float realPrice = data.getPrice();
                String realPriceSub = String.valueOf(realPrice);
                try {
                    float refund = Float.parseFloat(couponEntity.getMoney());
                    if (refund < realPrice) {
                        realPriceSub = String.valueOf((int) (realPrice - refund));
                    } else {
                        realPriceSub = "0";
                    }
                } catch (Exception e) {

                }
                price.setText("¥" + realPriceSub);
            } else {
                // Without a coupon, a real discount shows "活动价" with the original price struck
                // through; otherwise only the plain price is shown.
                if (data.getCeo_original_price() > 0 && (data.getCeo_original_price() > data.getPrice())) {
                    priceUnit.setVisibility(View.GONE);
                    tipsBuyCoupon.setVisibility(View.GONE);
                    webAdapter.setShowbottom(false);
                    mAdapter.setShowbottom(false);
                    pricePre.setVisibility(View.VISIBLE);
                    priceBefore.setVisibility(View.VISIBLE);
                    pricePre.setText("活动价");
                    priceBefore.setText("¥" + (int) data.getCeo_original_price());
                    price.setText("¥" + (int) data.getPrice());
                    //控制显示一直线
                    findViewById(R.id.bottomLineDiv).setVisibility(View.GONE);
                    findViewById(R.id.bottomLineIv).setVisibility(View.VISIBLE);

                } else {
                    price.setText("¥" + (int) data.getPrice());
                    tipsBuyCoupon.setVisibility(View.GONE);
                    webAdapter.setShowbottom(false);
                    mAdapter.setShowbottom(false);
                    pricePre.setVisibility(View.GONE);
                    priceUnit.setVisibility(View.GONE);//不可见移除掉布局
                    priceBefore.setVisibility(View.GONE);
                    findViewById(R.id.bottomLineDiv).setVisibility(View.GONE);
                    findViewById(R.id.bottomLineIv).setVisibility(View.VISIBLE);
                }
            }
            findViewById(R.id.progress_price).setVisibility(View.GONE);
        }
        // The course list always gets the paid flag and courses, and the pager returns to the
        // intro page.
        mAdapter.setPay(TextUtils.equals("1", data.getIs_pay()));
        mAdapter.setNewData(data.getCourse_list());
        contentViewPager.setCurrentItem(0);
    }

    /**
     * Renders the subject intro as an HTML document inside a WebView row. Its showbottom flag, set
     * in bindSubjectData, reserves space above the bottom bar.
     */
    public class WebInfoAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SubjectDetailsData, BaseViewHolder> {

        private boolean showbottom = false;

        public WebInfoAdapter(@Nullable List<SubjectDetailsData> data) {
            super(R.layout.layout_subdetail_web, data);
        }

        public void setShowbottom(boolean showbottom) {
            this.showbottom = showbottom;
        }

        @Override
        public void convert(BaseViewHolder helper, SubjectDetailsData item) {
            // The row's WebView is stored in the activity field, which MyJavaScript resizes and
            // onDestroy tears down.
            mIntroWeb = helper.getView(R.id.container_view);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mIntroWeb.getLayoutParams();
            rlp.bottomMargin = showbottom ? BaseUtil.dip2px(mContext, 50) : 0;// 展示底部布局时留出底部空间
            mIntroWeb.setLayoutParams(rlp);

            // The interface is added before loading so the page script can call window.APP.resize
            // once finished.
            mIntroWeb.addJavascriptInterface(new MyJavaScript(), "APP");
            // An empty intro, as in the seeded placeholder subject, loads nothing and leaves the
            // cover up.
            if (item != null && !TextUtils.isEmpty(item.getIntro())) {
                setWebView(mIntroWeb);
                // Wraps the intro in a page that fits the device width with zoom disabled and a
                // -1px top margin on every element.
                resultStr = "<html><head><meta charset=\"UTF-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">"
                        + "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">"
                        + "<style>*{margin: -1px 0px 0px 0px;padding: 0px;}</style></head>" +
                        "<body><br>" +
                        item.getIntro() +
                        "</body></html>";
                mIntroWeb.loadDataWithBaseURL(null, resultStr, "text/html", "utf-8", null);
            }
        }
    }

    public class MyJavaScript {
        /**
         * The height from the page is passed through dip2px, so 800 becomes 800 times the screen
         * density in pixels.
         */
        private void setWebHeight(float webHeight) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIntroWeb.getLayoutParams();
            lp.height = BaseUtil.dip2px(mContext, webHeight);
            mIntroWeb.setLayoutParams(lp);
        }

        /**
         * 使用JavascriptInterface注解，否则HTML不能访问
         */
        @JavascriptInterface
        public void resize(final float height) {//JS回调不在主线程，切回UI线程修改布局
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWebHeight(height);
                }
            });

        }
    }
}
