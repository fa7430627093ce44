/*
 * Shows the signed-in user's coupons in three pages (usable, used and expired), each a
 * RecyclerView inside a NoScrollViewPager whose pages are switched only by tapping the tab titles.
 * onCreate fires three requests to the same endpoint, one per status code "1", "2" and "3". Each
 * success refills the matching list and notifies its adapter. RxBus events registered in onCreate
 * can reload all three lists or jump to FirstPageActivity. The shared lists are owned here and
 * handed to the adapters by reference, so they must be cleared and refilled in place rather than
 * replaced.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.CouponListAdapter;
import com.brirobex.ceolesson.adapter.ViewPagerAdapter;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.MyCouponEntity;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton button_title_left;
    private Button button_title_right;
    private ImageView iv_right;
    private TextView text_title;
    private ImageView title_bottom_line;
    private TabHost tabHost;
    private TabWidget tabs;
    private FrameLayout tabcontent;
    /**
     * findView creates plain RecyclerViews here, but setListener reassigns all three to the lists
     * inflated inside each pager page, and those are the ones the adapters bind to.
     */
    private RecyclerView useRecyclerView, usedRecyclerView, uselessRecyclerView;
    private TextView useTitle, usedTitle, uselessTitle;
    private NoScrollViewPager content_layout;
    private String sid; //若传入了课程sid则支持这个课程的优惠券
    private CouponListAdapter useAdapter, usedAdapter, uselessAdapter;
    private List<CouponEntity> useList = new ArrayList<CouponEntity>(); //可用优惠券
    private List<CouponEntity> usedList = new ArrayList<CouponEntity>(); //已使用优惠券
    private List<CouponEntity> useLessList = new ArrayList<CouponEntity>(); //失效优惠券
    /**
     * Created in onCreate and cleared and nulled in onDestroy, so both event subscriptions live
     * only as long as this screen.
     */
    private RxManager mRxManager = null;
    private boolean fromPush; //从推送来(需要判断是否打开首页)

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult jsonObject) {
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult jsonObject) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    /**
     * Appends a grey "no more data" footer 50dp tall. It casts the current adapter to
     * CouponListAdapter, so it must be called only after bindToRecyclerView has attached one, or
     * the cast fails on null.
     */
    private void addFootView(RecyclerView recyclerView) {
        TextView textView = new TextView(this);
        textView.setText("没有更多数据了");
        textView.setHeight(BaseUtil.dip2px(this, 50));
        textView.setTextSize(11);
        textView.setTextColor(Color.parseColor("#ff919191"));
        textView.setGravity(Gravity.CENTER);
        ((CouponListAdapter) recyclerView.getAdapter()).addFooterView(textView);
    }

    /**
     * Handler for "event_coupon_tips_fresh": the event payload is ignored and all three status
     * lists are reloaded.
     */
    private void refreshCouponDetails(Object obj) {
        getMyCouponDetails("1");
        getMyCouponDetails("2");
        getMyCouponDetails("3");
    }

    /**
     * Handler for "event_refresh_pay". A String payload of "3" opens the first page with isFirst,
     * and any other String opens it with isSubject. Non-String payloads do nothing. CLEAR_TOP
     * returns to an existing FirstPageActivity instead of stacking a new one.
     */
    private void onPayRefreshEvent(Object event) {
        if (event instanceof String) {
            String obj = (String) event;
            Intent intent = new Intent(mContext, FirstPageActivity.class);
            if ("3".equals(obj)) {
                intent.putExtra("isFirst", true);
            } else {
                intent.putExtra("isSubject", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Loads one coupon list. The status string is also passed as the task description, which is
     * how onSuccess decides which of the three lists the reply belongs to.
     */
    private void getMyCouponDetails(String status) {
        // Shows the error view early when offline with nothing usable loaded, but the request
        // below is still sent.
        if (useList.isEmpty() && !hasNetWork()) {
            setNetErrorView();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("deviceType", "2");
        params.put("status", status);
        // keytype "0" asks for all coupons. With a course sid, for example "42", it becomes
        // keytype "1" with keyid "42", limiting results to coupons for that course.
        params.put("keytype", "0");
        if (!TextUtils.isEmpty(sid)) {
            params.put("keytype", "1");
            params.put("keyid", sid);
        }
        getDataFromServer("http://api.example:8084/other/api/userVouchersList", params, status, new RequestCallback() {
            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                setNetErrorView();

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                setNetErrorView();
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse apiResponse) {
                // The unchecked cast holds because parse below always builds a NewResult of
                // MyCouponEntity.
                NewResult<MyCouponEntity> newResult = (NewResult<MyCouponEntity>) apiResponse;
                MyCouponEntity result = newResult.getData();
                // An unrecognised description falls through the switch without touching any list,
                // yet the content is still revealed below.
                switch (task.getDescription()) {
                    case "1": //未使用
                        useList.clear();
                        useList.addAll(result.getList());
                        useRecyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    case "2": //已使用
                        usedList.clear();
                        usedList.addAll(result.getList());
                        usedRecyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    case "3": //已失效
                        useLessList.clear();
                        useLessList.addAll(result.getList());
                        uselessRecyclerView.getAdapter().notifyDataSetChanged();
                        break;
                }
                // Any single successful status reply reveals the content and hides the error view,
                // even if the other two requests failed.
                findViewById(R.id.contentGroup).setVisibility(View.VISIBLE);
                findViewById(R.id.netError).setVisibility(View.GONE);
                RxBus.getInstance().post("event_coupon_tips_cancel");
            }

            @Override
            public Object parse(JSONObject jObj) throws ParseException2 {
                return new NewResult<>(jObj, MyCouponEntity.class);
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
     * 显示可用优惠券
     */
    private void showUseTab(View view) {
        content_layout.setCurrentItem(0);
    }

    private void initData() {
        useList.add(new CouponEntity("新人专享券", "全场通用，可订阅或购买任意课程", "2019.12.31", "100", "1399", "3"));
        useList.add(new CouponEntity("新人专享券", "全场通用，可订阅或购买任意课程", "2019.12.28", "200", "1399", "3"));
        useList.add(new CouponEntity("新人专享券", "全场通用，可订阅或购买任意课程", "2020.12.11", "5", "1399", "3"));

        usedList.add(new CouponEntity("新人专享券", "全场通用，可订阅或购买任意课程", "2019.12.11", "5", "1399", "3"));
        usedList.add(new CouponEntity("新人专享券", "全场通用，可订阅或购买任意课程", "2019.12.11", "5", "1399", "3"));
        usedList.add(new CouponEntity("新人专享券", "全场通用，可订阅或购买任意课程", "2019.12.11", "5", "1399", "3"));
        usedList.add(new CouponEntity("新人专享券", "全场通用，可订阅或购买任意课程", "2019.12.11", "5", "1399", "3"));
    }

    /**
     * 显示已使用优惠券
     */
    private void showUsedTab(View view) {
        content_layout.setCurrentItem(1);
    }

    /**
     * 显示失效优惠券
     */
    private void showUselessTab(View view) {
        content_layout.setCurrentItem(2);
    }

    private void retryLoadCoupons(View view) {
        findViewById(R.id.netError).setVisibility(View.GONE);
        findViewById(R.id.contentGroup).setVisibility(View.INVISIBLE);
        getMyCouponDetails("1");
        getMyCouponDetails("2");
        getMyCouponDetails("3");
    }

    /**
     * The retry click listener is reattached on every call, replacing any previous one.
     */
    private void setNetErrorView() {
        findViewById(R.id.netError).setVisibility(View.VISIBLE);
        findViewById(R.id.no_data_view).setOnClickListener(v -> retryLoadCoupons(v));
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
        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        button_title_right = (Button) findViewById(R.id.button_title_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        text_title = (TextView) findViewById(R.id.text_title);
        title_bottom_line = (ImageView) findViewById(R.id.title_bottom_line);
        tabs = (TabWidget) findViewById(android.R.id.tabs);
        useRecyclerView = new RecyclerView(this);
        usedRecyclerView = new RecyclerView(this);
        uselessRecyclerView = new RecyclerView(this);
        useTitle = (TextView) findViewById(R.id.useTitle);
        usedTitle = (TextView) findViewById(R.id.usedTitle);
        uselessTitle = (TextView) findViewById(R.id.uselessTitle);
        content_layout = (NoScrollViewPager) findViewById(R.id.content_layout);
    }

    /**
     * When opened from a push and no FirstPageActivity is in the activity stack, StartActivity is
     * launched before closing so the app does not simply exit. Otherwise it just finishes.
     */
    @Override
    public void finish() {
        if (fromPush && ActivityStack.getTopOf(FirstPageActivity.class) == null) {
            startActivity(new Intent(mContext, StartActivity.class));
            super.finish();
        } else {
            super.finish();
        }
    }

    @Override
    public void getExras() {
        sid = getIntent().getStringExtra("sid");
        fromPush = getIntent().getBooleanExtra("frompush", false);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled. The right button has a listener set in
        // setListener, but its clicks fall to default and do nothing.
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * text_title and the RecyclerViews are used right after setContentView, so this relies on
     * findView and setListener having already bound them by this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        // The three requests run independently and may complete in any order.
        text_title.setText("我的优惠券");
        getMyCouponDetails("1");
        getMyCouponDetails("2");
        getMyCouponDetails("3");
        mRxManager = new RxManager();
        mRxManager.on("event_coupon_tips_fresh", (o) -> refreshCouponDetails(o));
        mRxManager.on("event_refresh_pay", (event) -> onPayRefreshEvent(event));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the offline check each time the screen returns to the foreground, while the
        // usable list is still empty.
        if (useList.isEmpty() && !hasNetWork()) {
            setNetErrorView();
        }
    }

    @Override
    public void setListener() {
        button_title_left.setOnClickListener(this);
        button_title_right.setOnClickListener(this);
        // Swiping is disabled, so the tab titles are the only way to change pages.
        content_layout.setScroll(false);
        // The page order 0, 1, 2 (usable, used, expired) must match the indexes used by the
        // show*Tab methods and onPageSelected.
        ArrayList<View> mViews = new ArrayList<>();
        // All three pages inflate the same layout. Looking up the list inside each inflated view
        // keeps the three R.id.recyclerview instances apart.
        View useView = LayoutInflater.from(mContext).inflate(R.layout.content_my_coupon, null);
        useRecyclerView = useView.findViewById(R.id.recyclerview);
        mViews.add(useView);

        View usedView = LayoutInflater.from(mContext).inflate(R.layout.content_my_coupon, null);
        usedRecyclerView = usedView.findViewById(R.id.recyclerview);
        mViews.add(usedView);

        View uselessView = LayoutInflater.from(mContext).inflate(R.layout.content_my_coupon, null);
        uselessRecyclerView = uselessView.findViewById(R.id.recyclerview);

        mViews.add(uselessView);

        useRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        usedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        uselessRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        useAdapter = new CouponListAdapter(useList);
        useAdapter.bindToRecyclerView(useRecyclerView);
        usedAdapter = new CouponListAdapter(usedList);
        // The used and expired adapters get type values 1 and 2. The usable adapter keeps the
        // default.
        usedAdapter.setTypeUse(1);
        usedAdapter.bindToRecyclerView(usedRecyclerView);
        uselessAdapter = new CouponListAdapter(useLessList);
        uselessAdapter.setTypeUse(2);
        uselessAdapter.bindToRecyclerView(uselessRecyclerView);
        // Only usable coupons react to taps. The tap is routed by the coupon's sid.
        useAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.use || view.getId() == R.id.item_container) {
                    CouponEntity item = (CouponEntity) adapter.getItem(position);
                    // An empty sid or "0" opens the first page with index0.
                    if (TextUtils.isEmpty(item.getSid()) || TextUtils.equals("0", item.getSid())) {
                        Intent intent = new Intent(mContext, FirstPageActivity.class);
                        intent.putExtra("index0", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else if (TextUtils.equals("-1", item.getSid())) {
                        Intent intent = new Intent(mContext, FirstPageActivity.class);
                        intent.putExtra("isSubject", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else {
                        CommonWebActivity.openSubjectDetails(mContext, item.getSid(), "");
                    }
                }
            }
        });

        // Footers are added here, after each adapter has been bound, because addFootView reads the
        // adapter back from the RecyclerView.
        addFootView(usedRecyclerView);
        addFootView(useRecyclerView);
        addFootView(uselessRecyclerView);
        content_layout.setAdapter(new ViewPagerAdapter(mViews));
        content_layout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps exactly one tab title selected, matching the page index.
                useTitle.setSelected(arg0 == 0);
                usedTitle.setSelected(arg0 == 1);
                uselessTitle.setSelected(arg0 == 2);
            }
        });

        useTitle.setOnClickListener(v -> showUseTab(v));
        usedTitle.setOnClickListener(v -> showUsedTab(v));
        uselessTitle.setOnClickListener(v -> showUselessTab(v));
        // The first title is selected directly rather than through the page listener.
        useTitle.setSelected(true);
        content_layout.setCurrentItem(0);
    }

}
