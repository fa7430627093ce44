/*
 * Shows the introduction for the subject with sid "3" in a WebView, with a bottom bar that carries
 * the price, an optional coupon and a buy button. getListData first paints any cached copy and
 * then asks the server; setData ignores data for any other sid and loads the HTML only until the
 * WebView becomes visible, so later calls refresh just the price bar. The buy button opens a
 * payment screen built from mData. An RxManager subscription closes the page when
 * "event_refresh_pay" delivers "3", and onDestroy detaches and destroys the WebView and clears
 * that subscription.
 */
package com.brirobex.ceolesson.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.ScrollWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

import org.json.JSONObject;

public class CEOSubjectIntroActivity extends BaseActivity implements View.OnClickListener {

    private ScrollWebView mIntroWeb;
    private ImageButton backButton;
    private TextView tipsBuyCoupon, priceBefore, priceUnit;
    private TextView pricePre, price;
    private ImageView buyButton;
    private LinearLayout bottomBuyLayout;
    /**
     * Created before super.onCreate, then cleared and set to null in onDestroy.
     */
    private RxManager mRxManager;
    /**
     * Last subject data shown, from the cache or the server; onClick builds the payment screen
     * from it.
     */
    private SubjectDetailsData mData;

    /**
     * Always reloads the fixed sid "3".
     */
    private void reloadSubjectData() {
        getListData("3");
    }

    /**
     * Hides the retry view and reloads after a 500 ms delay.
     */
    private void delayedRetry(View view) {
        view.setVisibility(View.GONE);
        view.postDelayed(this::reloadSubjectData, 500);
    }

    /**
     * Paints a cached copy, found by the same url and params as the network request, before the
     * request goes out; on a cache miss nothing changes.
     */
    private void freshDataFromCache(String url, HashMap<String, String> params) {
        SubjectDetailsData data = getDataFromNetCacheDB(SubjectDetailsData.class, url, params);
        if (data != null) {
            mData = data;
            setData(data);
        }
    }

    private void getListData(String sid) {
        // No network shows no_data_view but still sends the request; onNetFailure shows it again.
        if (!hasNetWork()) {
            findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("sid", sid);
        params.put("deviceType", "2");
        freshDataFromCache("https://api.example:8084/other/api/subjectIntro", params);
        String url = "https://api.example:8084/other/api/subjectIntro";
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {
                // showAlltemp and hideAlltemp are empty, so these calls do nothing yet.
                showAlltemp();
            }

            @Override
            public void onAfter() {
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                NewResult<SubjectDetailsData> result = new NewResult<>(json, SubjectDetailsData.class);
                return result;
            }

            @Override
            public void onSuccess(HttpTask httpTask, ApiResponse response) {
                NewResult<SubjectDetailsData> result = (NewResult<SubjectDetailsData>) response;
                // A response without data keeps whatever the cache painted, but still hides
                // no_data_view.
                if (result.getData() != null) {
                    mData = result.getData();
                    setData(mData);
                }
                hideAlltemp();
                findViewById(R.id.no_data_view).setVisibility(View.GONE);
            }

            // Unlike onNetFailure, a server failure leaves no_data_view as it is.
            @Override
            public void onFailure(HttpTask httpTask, ApiResponse response) {
                hideAlltemp();
            }

            @Override
            public void onNetFailure(HttpTask httpTask) {
                hideAlltemp();
                findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
            }

        });
    }

    private void initView() {
        mIntroWeb = (ScrollWebView) findViewById(R.id.container_view);
        backButton = findViewById(R.id.back_button);
        tipsBuyCoupon = findViewById(R.id.tips_buy_coupon);

        pricePre = findViewById(R.id.price_pre);
        price = findViewById(R.id.price);
        priceUnit = (TextView) findViewById(R.id.price_unit);

        priceBefore = findViewById(R.id.price_before);
        buyButton = (ImageView) findViewById(R.id.buy_button);

        bottomBuyLayout = findViewById(R.id.bottom_buy_layout);
    }

    private void setData(SubjectDetailsData data) {
        if (data == null) {
            return;
        }
        // Only data for sid "3" is rendered; anything else is dropped silently.
        if(!TextUtils.equals("3", data.getSid())) {
            return;
        }
        // onPageFinished makes the WebView visible, so after the first page load this block is
        // skipped and a server result arriving after the cached one updates only the price bar.
        // The intro fragment is wrapped in a minimal page with a CSS margin/padding reset.
        if (mIntroWeb.getVisibility() != View.VISIBLE) {
            String head = "<html><head><style>*{margin: -1px 0px 0px 0px;padding: 0px;}</style></head><body>";
            String bottom = "</body></html>";
            String mHtml = head + data.getIntro() + bottom;
            mIntroWeb.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
        }

        // An is_pay of "1" shows the buy-again image; any other value, null included, shows
        // buy-now.
        if ("1".equals(data.getIs_pay())) {//已购买
            buyButton.setImageResource(R.drawable.bg_buy_again);
        } else {//未购买
            buyButton.setImageResource(R.drawable.bg_buy_now);
        }
        final CouponEntity coupon = data.getVouchers();
        // With no coupon, or one with an empty id, the price is cast to int with "元/年" appended,
        // e.g. 299.9 → "299元/年", and every coupon view is hidden.
        if (coupon == null || TextUtils.isEmpty(coupon.getId())) {//没有优惠券信息
            price.setText((int) data.getPrice() + "元/年");
            tipsBuyCoupon.setVisibility(View.GONE);
            pricePre.setVisibility(View.GONE);
            priceUnit.setVisibility(View.GONE);
            priceBefore.setVisibility(View.GONE);

            findViewById(R.id.bottomLineDiv).setVisibility(View.GONE);
            findViewById(R.id.bottomLineIv).setVisibility(View.VISIBLE);
        } else {//有优惠券信息
            // With a coupon, the original price goes to priceBefore and the discounted price,
            // without a unit suffix, goes to price.
            priceUnit.setVisibility(View.VISIBLE);
            pricePre.setVisibility(View.VISIBLE);
            priceBefore.setVisibility(View.VISIBLE);
            priceBefore.setText("原价" + (int) data.getPrice() + "元/年");
            tipsBuyCoupon.setVisibility(View.VISIBLE);

            findViewById(R.id.bottomLineDiv).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomLineIv).setVisibility(View.GONE);
            // The colour span covers the whole "立省…元" segment, which is appended after the plain
            // prompt text.
            SpannableString spanStr = new SpannableString("立省" + coupon.getMoney() + "元");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFCF8621"));
            spanStr.setSpan(span, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("您有一张优惠券可使用，购买").append(spanStr);
            tipsBuyCoupon.setText(builder);
            // Example: price 299.0 with money "50" gives "249"; if money does not parse as a
            // float, the exception is swallowed and the undiscounted "299.0" is shown.
            float sumPrice = data.getPrice();
            String endPrice = String.valueOf(sumPrice);
            try {
                endPrice = String.valueOf((int) (sumPrice - Float.parseFloat(coupon.getMoney())));
            } catch (Exception e) {

            }
            price.setText(endPrice);
        }
        // Both branches end by revealing the buy bar and hiding the retry view.
        bottomBuyLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.no_data_view).setVisibility(View.GONE);
    }

    @Override
    public void getExras() {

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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager =new RxManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_detail);
        // Loads the fixed subject "3", painting from the cache first.
        getListData("3");

        // An event carrying the string "3" closes this page; other values and non-string events
        // are ignored.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    String result = (String) o;
                    if (TextUtils.equals(result, "3")) {
                        finish();
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its parent and its children are removed before destroy, so
        // the view tree no longer holds the destroyed view.
        if (mIntroWeb != null) {
            ViewGroup parent = (ViewGroup) mIntroWeb.getParent();
            if (parent != null) {
                parent.removeView(mIntroWeb);
            }
            mIntroWeb.removeAllViews();
            mIntroWeb.destroy();
        }

        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        UIUtils.setDeleteLine(priceBefore);

        mIntroWeb.setPadding(0, 0, 0, 0);
        // Default cache mode with DOM storage, database storage and app cache turned on for the
        // intro page.
        WebSettings webSettings = mIntroWeb.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);// 开启 database storage API 功能
        webSettings.setAppCacheEnabled(true);// 开启 Application Caches 功能
        // Scrolling down (t larger than oldt) hides the back button; scrolling up or no vertical
        // change shows it.
        mIntroWeb.setScrollListener(new ScrollWebView.WebScroll() {// 实现回调接口中定义的方法
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (t > oldt) {
                    backButton.setVisibility(View.GONE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // When the page finishes, the progress bar goes away and the WebView becomes visible,
        // which also stops setData from reloading the HTML.
        mIntroWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {//页面结束时执行
                super.onPageFinished(view, url);
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                mIntroWeb.setVisibility(View.VISIBLE);
            }
        });
        // The no-data view works as a retry button through delayedRetry.
        findViewById(R.id.no_data_view).setOnClickListener(this::delayedRetry);
    }

    @Override
    public void setStatusBar() {
        // Applies only on API 23 and above; the flag value is passed through setStatusBarDarkFont
        // with false before it is set on the decor view.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(0);

            int option = 1280;
            option = setStatusBarDarkFont(option, false);

            getWindow().getDecorView().setSystemUiVisibility(option);
        }
    }

    private void hideAlltemp() {

    }

    private void showAlltemp() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_button: {
                // For sid "3", mData is posted as a sticky EventBus event and PayCEOActivity opens
                // with the yearly-card label; any other sid opens PayActivity with the
                // lifetime-card label. Both get the price cast to int and the CEO original price
                // as is.
                CoursePlayDetailUtils.getInstance().setSubjectBuyType(mData.getIsvideo());
                if (TextUtils.equals("3", mData.getSid())){
                    EventBus.getDefault().postSticky(mData);
                    PayCEOActivity.startAction(this,"安全支付"
                            ,mData.getSid(),mData.getSubject_cover()
                            , mData.getSubject_name(), mData.getSubject_title(), "年卡-（365天）"
                            ,mData.getNext_expire_time()
                            ,String.valueOf((int)mData.getPrice())
                            ,String.valueOf(mData.getCeo_original_price()));
                } else {
                    PayActivity.startAction(this, "安全支付"
                            , mData.getSid(), mData.getSubject_cover(), mData.getSubject_name(), mData.getSubject_title(), "终身卡-（永久有效）"
                            , mData.getNext_expire_time()
                            , String.valueOf((int) mData.getPrice())
                            , String.valueOf(mData.getCeo_original_price()));
                }
            }
            break;
            case R.id.back_button: {
                finish();
            }
            break;
        }
    }

    /**
     * Left empty; this screen handles its results in the RequestCallback passed to
     * getDataFromServer.
     */
    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {


    }

}
