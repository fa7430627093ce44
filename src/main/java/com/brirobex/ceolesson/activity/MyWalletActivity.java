/*
 * Runs the wallet screen, which shows the user's coin balance and a three-column grid of recharge
 * packages and then charges the chosen package through WeChat Pay or Alipay. onCreate starts two
 * requests at once: getCoinNum loads the balance and getCoinGoodList loads the packages. Each
 * success callback calls getSelCoin, which picks a default package only after both results are
 * present. The submit button opens PaySelTypeDialogFragment, whose listener calls dealWithOkClick.
 * For WeChat, a server-built order is handed to IWXAPI and the result comes back as a broadcast to
 * resultReceiver. For Alipay, a server order reaches callBackForServerSucess, AlipayThread runs
 * the SDK off the main thread, and AlipayHandler reads the status; both success paths end in
 * doWhenPaySuccess.
 */
package com.brirobex.ceolesson.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.alipay.PayResult;
import com.brirobex.ceolesson.entity.AlipayOrderInfo;
import com.brirobex.ceolesson.entity.CoinEntity;
import com.brirobex.ceolesson.entity.WxPayOrderInfo;
import com.brirobex.ceolesson.fragment.PaySelTypeDialogFragment;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.GridSpacingItemDecoration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyp.cardview.YcCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.http.ApiResponse;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {
    private RecyclerView priceGradle;
    /**
     * Created in setListener with nine empty placeholder entries, which getCoinGoodList later
     * replaces with the server list.
     */
    private ItemAdapter coinPriceAdapter;
    private NestedScrollView contentScrollView;
    private TextView cAmountTx;
    private ImageView backButton;//返回按钮
    private View submitButton;//确定按钮
    private View statusLayout;//状态栏layout
    private TextView titleView;
    private View topBgImg;
    private View titleBgView;
    /**
     * Null until getCoinGoodList succeeds; getSelCoin reads it to pick the default package.
     */
    private List<CoinEntity> allCoinDatas;
    /**
     * Optional coin amount passed in the intent. When it is non-empty, getSelCoin parses it as a
     * float to preselect a package, and doWhenPaySuccess closes the screen after a successful
     * payment.
     */
    private String price_icon;
    /**
     * The package being bought. While it is null, showPaySeldialog does nothing; getSelCoin sets
     * it once, and grid clicks on real entries replace it.
     */
    private CoinEntity selCoinEntity;
    /**
     * Balance entity from getCoinNum; getSelCoin returns without choosing until this is set.
     */
    private CoinEntity coinData;
    /**
     * Created in dealWithOkClick for the WeChat path and reused by dealWithWxOrderPay, so
     * dealWithOkClick must run before any WeChat order is paid.
     */
    private IWXAPI msgApi;
    private YcCardView tipsLayout;
    private TextView tipsContent;
    private ImageView tipsImg;
    private AnimationDrawable animationDrawable;
    private TextView moneyTips;
    private View topStatus;
    private LinearLayout topStatusLayout;
    /**
     * The payment dialog calls this with the chosen type: 2 for WeChat and 1 for Alipay.
     */
    public PaySelTypeDialogFragment.PaySelListener paySelListener = new PaySelTypeDialogFragment.PaySelListener() {//付款方式选择
        @Override
        public void pay(int coinpayType) {
            dealWithOkClick(coinpayType);
        }
    };
    /**
     * Built during activity construction on the main thread, so its messages are handled on the
     * main thread.
     */
    private AlipayHandler alipayHandler = new AlipayHandler(this);
    /**
     * Only read in doWhenPayFailed: when true, a failure opens PaySuccessActivity with
     * success=false instead of showing a toast.
     */
    private boolean from_web_cz;
    /**
     * Makes setStatusBar add the extra 20dp bottom margin to cAmountTx only once, because the
     * scroll listener calls setStatusBar again on each event with scrollY below 10.
     */
    private boolean amountMarginAdded;

    @Override
    public void getExras() {
        price_icon = this.getIntent().getStringExtra("price_icon");
    }
    /**
     * Receives the WeChat payment result broadcast. arrcode 0 means success and -1 means failure.
     * Both -2 and a missing extra, which defaults to -2, are shown as a cancelled payment.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brirobex.ceolesson.wxpay.result")) {
                // Dismisses the "等待支付" dialog that dealWithWxOrderPay left open while WeChat was
                // in front.
                cancelProgressDialog();
                int arrcode = intent.getIntExtra("arrcode", -2);
                switch (arrcode) {
                    case 0:
                        // WeChat success uses the same doWhenPaySuccess path as Alipay success.
                        runOnUiThread(() -> runPaySuccess());
                        break;
                    case -1://支付失败
                        doWhenPayFailed();
                        break;
                    case -2:
                        dealWithLogoutClick();
                        break;
                }
            }
        }
        private void runPaySuccess() {
            doWhenPaySuccess();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // The two requests run in parallel. Whichever finishes last lets getSelCoin make its
        // choice, because it needs both the balance and the package list.
        getCoinNum();
        getCoinGoodList();
        // On Android 8.0 and later, RECEIVER_NOT_EXPORTED delivers only broadcasts sent from inside
        // this app. The receiver must be unregistered in onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(resultReceiver,
                    new IntentFilter("com.brirobex.ceolesson.wxpay.result"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, new IntentFilter("com.brirobex.ceolesson.wxpay.result"));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Asks the server to create an Alipay order for the selected package, using task id 377. The
     * parsed MResult arrives in callBackForServerSucess, and callAfterDataBack dismisses the
     * progress dialog. selCoinEntity must be non-null, which showPaySeldialog ensures before the
     * dialog can call this.
     */
    private void dealWithAlipayLayoutClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("v", getVersionString());
        params.put("appfrom", "CEO");
        params.put("coin_goods_id", selCoinEntity.getId());
        params.put("coin_num", selCoinEntity.getCoin_num());
        String url = addSysWebService("system_service.php?action=add_ali_order");
        getDataFromServer(new HttpTask(377, url, params) {
            @Override
            public Object parse(JSONObject jo) throws ParseException2 {
                // Wraps the response so its objects are AlipayOrderInfo entries;
                // callBackForServerSucess reads the first one.
                return new MResult<AlipayOrderInfo>(jo){
                    @Override
                    public AlipayOrderInfo parse(JSONObject json) throws ParseException2 {
                        return new AlipayOrderInfo(json);
                    }
                };
            }
        });
    }

    /**
     * Shared cancel message for WeChat arrcode -2 and Alipay status 6001.
     */
    private void dealWithLogoutClick() {
        ToastUtil.showShortMessage(mContext, "已取消支付!");
    }

    /**
     * Shows a progress dialog and routes by payment type: 2 is WeChat, 1 is Alipay, and any other
     * value only dismisses the dialog. Each route dismisses the dialog itself on completion or
     * failure.
     */
    private void dealWithOkClick(int coinpayType) {
        showProgressDialog("正在充值…");
        if (coinpayType == 2) {
            // The API is created without an app id; dealWithWxOrderPay registers the app id taken
            // from the server order.
            msgApi = WXAPIFactory.createWXAPI(MyWalletActivity.this, null);
            boolean isPaySupported = msgApi.isWXAppInstalled();
            if (!isPaySupported) {
                ToastUtil.showShortMessage(mContext, "没有安装微信");
                cancelProgressDialog();
                return;
            }
            dealWithWxpayLayoutClick();
        } else if (coinpayType == 1) {
            dealWithAlipayLayoutClick();
        } else {
            cancelProgressDialog();
        }
    }

    /**
     * Registers the order's app id with WeChat, then copies the order fields one to one into a
     * PayReq and sends it. If registration fails, the dialog is dismissed and the payment is
     * reported as failed. sendReq only hands the request to WeChat; the outcome arrives later
     * through resultReceiver, which dismisses the "等待支付" dialog shown here.
     */
    private void dealWithWxOrderPay(WxPayOrderInfo orderInfo) {
        boolean isPaySupported;
        isPaySupported = msgApi.registerApp(orderInfo.getAppid());
        if (!isPaySupported) {
            log_w("--registerApp失败");
            cancelProgressDialog();
            doWhenPayFailed();
            return;
        }
        PayReq request = new PayReq();
        showProgressDialog("等待支付");
        request.appId = orderInfo.getAppid();
        request.partnerId = orderInfo.getPartnerid();
        request.prepayId = orderInfo.getPrepayid();
        request.packageValue = orderInfo.getPackageName();
        request.nonceStr = orderInfo.getNoncestr();
        request.timeStamp = orderInfo.getTimestamp();
        request.sign = orderInfo.getSign();
        System.out.println(request.appId + "," + request.partnerId + "," + request.prepayId + "," + request.packageValue
                + "," + request.nonceStr + "," + request.timeStamp + "," + request.sign);
        msgApi.sendReq(request);
    }


    /**
     * Asks the server to create a WeChat order for the selected package. parse below turns the
     * JSON into a NewResult holding a WxPayOrderInfo, and onSuccess passes that order on to
     * dealWithWxOrderPay.
     */
    private void dealWithWxpayLayoutClick() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("v", getVersionString());
        params.put("appfrom", "CEO");
        params.put("coin_goods_id", selCoinEntity.getId());
        params.put("coin_num", selCoinEntity.getCoin_num());
        String wx_pay_url = addSysWebService("system_service.php?action=add_wx_order");
        getDataFromServer(wx_pay_url, params, new RequestCallback() {
            @Override
            public void onBefore() {
            }
            @Override
            public void onSuccess(HttpTask request, ApiResponse result) {
                // The cast holds because parse below always builds a NewResult for this request.
                WxPayOrderInfo wxOrderInfo = (WxPayOrderInfo) ((NewResult) result).getData();
                dealWithWxOrderPay(wxOrderInfo);
            }

            @Override
            public void onFailure(HttpTask request, ApiResponse result) {

            }

            @Override
            public void onAfter() {
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject, WxPayOrderInfo.class);
            }
        });
    }

    private void doWhenPayFailed() {
        if (from_web_cz) {
            Intent intent = new Intent(mContext, PaySuccessActivity.class);
            intent.putExtra("success", false);
            startActivity(intent);
        } else
            ToastUtil.showShortMessage(mContext, "支付失败!");
    }

    /**
     * Runs the success steps in order: it queues the PaySuccessActivity launch, posts an RxBus
     * event, shows a toast, updates the balance locally, refetches the balance from the server,
     * and closes the screen if it was opened with price_icon.
     */
    private void doWhenPaySuccess() {
        // The launch goes through myHandler, so PaySuccessActivity starts from the main message
        // queue after this method returns.
        Message msg = myHandler.obtainMessage();
        msg.what = 0;
        myHandler.sendMessage(msg);
        RxBus.getInstance().post("event_recharge_success");
        ToastUtil.showShortMessage(mContext, "支付成功!");
        try {
            // Adds the package's coins to the displayed balance. For example, "100" plus "20"
            // gives 120.0, which equals (int) 120, so "120" is shown with no decimals. "100" plus
            // "25.5" gives 125.5, which keeps the formatDouble3 text.
            double coin_num1 = Double.parseDouble(selCoinEntity.getCoin_num());
            double coin_num2 = Double.parseDouble(cAmountTx.getText().toString());
            double coin_total_num = coin_num1 + coin_num2;
            String num_total_str = BaseUtil.formatDouble3(coin_total_num);
            int coinTolInt = (int) coin_total_num;
            if (coin_total_num == (double) coinTolInt) {
                num_total_str = String.valueOf(coinTolInt);
            }
            cAmountTx.setText(num_total_str);
            // Caches the new total per user under the key coin_num_ followed by the user id.
            String key = "coin_num_" + getLoginUser().getId();
            PrefsUtil.putString2(mContext, key, num_total_str);

        } catch (NumberFormatException e) {
        }
        getCoinNum();
        // A caller that passes price_icon gets the screen closed right after recharging.
        if (!TextUtils.isEmpty(price_icon))
            finish();
    }


    /**
     * Message 0 opens PaySuccessActivity with the bought package's coin number and runs the slide
     * transition.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(mContext, PaySuccessActivity.class);
                    intent.putExtra("success", true);
                    intent.putExtra("number", selCoinEntity.getCoin_num());
                    intent.putExtra("title", "充值成功");
                    startActivity(intent);
                    rightInLeftOut();
                    break;

            }
        }
    };


    private void onSubmitClick(View v) {
        //充值
        showPaySeldialog();
    }

    /**
     * Returns silently while no package is selected, for example before the package list has
     * loaded.
     */
    private void showPaySeldialog() {
        if (selCoinEntity == null) {
            return;
        }
        PaySelTypeDialogFragment dialogFragment = new PaySelTypeDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "paySelTypeDialogFragment");
        dialogFragment.setPaySelListener(paySelListener);
    }


    /**
     * Loads the recharge packages as a NewResult list of CoinEntity, with device_type fixed to
     * "2". The first entry's recharge_tips decides whether the tips banner is shown.
     */
    private void getCoinGoodList() {
        String url = addSysWebService("system_service.php?action=get_coin_goods_list");
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("device_type", "2");
        map.put("token", getLoginUser().getToken());
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask request, ApiResponse result) {
                NewResult castList = (NewResult) result;
                allCoinDatas = castList.getDatas();
                // Runs before setNewData; getSelCoin may set the adapter's selected index, and
                // setNewData then redraws the grid with the real entries.
                getSelCoin();
                if (coinPriceAdapter != null)
                    coinPriceAdapter.setNewData(allCoinDatas);
                if (allCoinDatas != null && !allCoinDatas.isEmpty()) {
                    CoinEntity coinEntity = allCoinDatas.get(0);
                    String recharge_tips = coinEntity.getRecharge_tips();
                    if (TextUtils.isEmpty(recharge_tips)) {
                        tipsLayout.setVisibility(View.GONE);
                    } else {
                        tipsContent.setText(recharge_tips);

                        tipsLayout.setVisibility(View.VISIBLE);
                        // Both adjustments run in posted callbacks so they read heights measured
                        // after layout; the banner height is only known once it is visible.
                        topBgImg.post(() -> adjustTipsLayoutTop());
                        tipsLayout.post(() -> adjustMoneyTipsTop());
                    }
                }
            }

            private void adjustTipsLayoutTop() {//动态调整提示信息的margintop
                // Places the banner so it overlaps the bottom 15dp of the header image. For
                // example, a 200px image at density 2 gives a top margin of 200 - 30 = 170px.
                int top = topBgImg.getHeight() - BaseUtil.dip2px(mContext, 15);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
                layoutParams.topMargin = top;
                tipsLayout.setLayoutParams(layoutParams);
            }

            private void adjustMoneyTipsTop() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moneyTips.getLayoutParams();
                // Pushes the money tips below the banner plus 7dp. For example, an 80px banner at
                // density 2 gives a top margin of 80 + 14 = 94px.
                layoutParams.topMargin = tipsLayout.getHeight() + BaseUtil.dip2px(mContext, 7);
                moneyTips.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailure(HttpTask request, ApiResponse result) {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject, CoinEntity.class);
            }
        });
    }

    /**
     * Fetches the balance as a single CoinEntity, shows its num, and then lets getSelCoin try to
     * choose a default package.
     */
    private void getCoinNum() {
        String url = addSysWebService("other/api/getCoinNum");
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("token", getLoginUser().getToken());
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask request, ApiResponse result) {
                NewResult castList = (NewResult) result;
                coinData = (CoinEntity) castList.getData();
                cAmountTx.setText(coinData.getNum());
                getSelCoin();
            }

            @Override
            public void onFailure(HttpTask request, ApiResponse result) {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject, CoinEntity.class);
            }
        });
    }

    /**
     * Chooses the default package once. It returns early if a choice exists, so later balance
     * refreshes never override the user's pick. It also waits until both the package list and the
     * balance are loaded.
     */
    private void getSelCoin() {
        if (selCoinEntity != null)
            return;
        if (allCoinDatas != null && !allCoinDatas.isEmpty()) {
            if (coinData == null) {
                return;
            }
            // With no price_icon, the first package is chosen; this matches the adapter's initial
            // selIndex of 0, so no redraw is needed.
            if (TextUtils.isEmpty(price_icon)) {
                selCoinEntity = allCoinDatas.get(0);
                return;
            }
            // price_icon and every coin_num must be numeric strings here, because Float.parseFloat
            // throws NumberFormatException otherwise.
            float curHaveCoinNum = Float.parseFloat(price_icon);//当前币
            boolean findInSrc = false;
            for (int i = 0; i < allCoinDatas.size(); i++) {
                CoinEntity coinEntity = allCoinDatas.get(i);
                float itemCoinNum = Float.parseFloat(coinEntity.getCoin_num());
                // Picks the first package, in list order, whose coins are at least price_icon. For
                // example, with packages 60, 120 and 300 and price_icon "150", index 2 (300) is
                // chosen; with "500" nothing matches and the fallback below picks the last
                // package.
                if (curHaveCoinNum <= itemCoinNum) {
                    coinPriceAdapter.setSelIndex(i);
                    selCoinEntity = allCoinDatas.get(i);
                    findInSrc = true;
                    break;
                }
            }
            if (!findInSrc) {//找最后一个
                coinPriceAdapter.setSelIndex(allCoinDatas.size() - 1);
                selCoinEntity = allCoinDatas.get(allCoinDatas.size() - 1);
            }
        }
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyBack() {
        // If FirstPageActivity is not in the activity stack, it is started first so going back
        // does not leave the app with no screen; the key event is consumed.
        if (ActivityStack.getTopOf(FirstPageActivity.class) == null) {
            Intent intent = new Intent(mContext, FirstPageActivity.class);
            startActivity(intent);
        }
        finish();
        return true;
    }

    @Override
    public void findView() {
        priceGradle = (RecyclerView) findViewById(R.id.price_gradle);
        topStatus = findViewById(R.id.top_status);
        topStatusLayout = (LinearLayout) findViewById(R.id.top_status_layout);
        cAmountTx = (TextView) findViewById(R.id.cAmount);
        backButton = (ImageView) findViewById(R.id.back_button);
        submitButton = findViewById(R.id.submit_button);
        // statusLayout and topStatus both point to R.id.top_status.
        statusLayout = findViewById(R.id.top_status);
        titleView = (TextView) findViewById(R.id.title);
        titleBgView = findViewById(R.id.titlebg);
        topBgImg = findViewById(R.id.top_bg_img);
        contentScrollView = findViewById(R.id.contentScroll);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsImg = findViewById(R.id.tips_img);
        tipsContent = findViewById(R.id.tips_content);
        moneyTips = findViewById(R.id.money_tips);

    }

    @Override
    public void setListener() {
        // Sets up a three-column grid. The count check keeps the 17dp spacing decoration from
        // being added twice if setListener runs again.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        priceGradle.setLayoutManager(layoutManager);
        int count = priceGradle.getItemDecorationCount();
        if (count < 1) {
            priceGradle.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dip2px(mContext, 17), false));
        }
        // Nine empty entries render the tipsGroup layout until getCoinGoodList delivers the real
        // list.
        List<CoinEntity> coinEntities = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            CoinEntity coinEntity = new CoinEntity();
            coinEntities.add(coinEntity);
        }
        coinPriceAdapter = new ItemAdapter(coinEntities);
        coinPriceAdapter.bindToRecyclerView(priceGradle);
        coinPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemAdapter coinEntityBaseQuickAdapter = (ItemAdapter) adapter;
                // Placeholder entries have no coin_num, so clicks on them are ignored.
                if (TextUtils.isEmpty(coinEntityBaseQuickAdapter.getItem(position).getCoin_num()))
                    return;
                selCoinEntity = coinEntityBaseQuickAdapter.getItem(position);
                coinEntityBaseQuickAdapter.setSelIndex(position);
            }
        });
        backButton.setOnClickListener(v -> onBackClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        // The title bar starts fully transparent over the header image.
        titleBgView.setAlpha(0f);
        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                log_d("scrollY" + scrollY + "cAmountTx.getTop() - titleBgView.getHeight()" +
                        Math.abs(cAmountTx.getTop() - titleBgView.getHeight()));
                //1.计算可滑动的距离;
                // WalletTopImg的高减去titleBgView的高(状态栏高加上title的高)
                int scollHeight = Math.abs(topBgImg.getHeight() - titleBgView.getHeight());
                // The distance d is the gap between the balance text and the title bar. Past d the
                // bar is opaque; below d the ratio scrollY/d is used only above 0.5. For example,
                // with d=15 and scrollY=9 the ratio is 0.6, so the alpha is 0.6.
                if (scrollY > Math.abs(cAmountTx.getTop() - titleBgView.getHeight())) {
                    titleBgView.setAlpha(1f);
                } else {
                    //计算滑动的高度占头部可滑动的距离
                    //cAmountTx.getTop() - titleBgView.getHeight()：从TitleView到金额距离
                    float cur = (scrollY * 1.0f) / (Math.abs(cAmountTx.getTop() - titleBgView.getHeight()) * 1.0f);
                    //此方法的透明度只在此控件达到下限或超出的时候有效
                    if (cur > 0.5f) {
                        titleBgView.setAlpha(cur);
                    } else {
                        titleBgView.setAlpha(0f);
                    }
                }
                // From scrollY 10 on, this block overrides the alpha above with 1 and switches to
                // a white bar, dark icons and dark status bar text; below 10 it restores the
                // transparent light style.
                if (scrollY >= 10) {

                    titleBgView.setAlpha(1f);
                    titleBgView.setBackgroundColor(Color.WHITE);
                    backButton.setImageResource(R.drawable.icon_back_my_wallet_dark);
                    titleView.setTextColor(getResources().getColor(R.color.title_txt));
                    setStatusBarDark();
                    findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                } else {
                    titleBgView.setBackgroundColor(Color.parseColor("#00000000"));//透明
                    backButton.setImageResource(R.drawable.icon_back_my_wallet);
                    titleView.setTextColor(getResources().getColor(R.color.white));
                    setStatusBar();
                    findViewById(R.id.bottom_line).setVisibility(View.GONE);
                }

            }
        });

        // tipsImg's background must be an AnimationDrawable, or this cast throws; the animation
        // starts as soon as the views are wired.
        animationDrawable = (AnimationDrawable) tipsImg.getBackground();
        animationDrawable.start();
    }

    @Override
    public void setStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //android 6.0以上设置状态栏颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            option = setStatusBarDarkFont(option, false);
            getWindow().getDecorView().setSystemUiVisibility(option);

            int statusBarHeight = UIUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topStatus.getLayoutParams();
            layoutParams.height = statusBarHeight;
            topStatus.setLayoutParams(layoutParams);

        } else
        {
            // Before 6.0 the spacer is hidden and the balance text gets 20dp more bottom margin,
            // at most once.
            statusLayout.setVisibility(View.GONE);
            if (!amountMarginAdded) {
                amountMarginAdded = true;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cAmountTx.getLayoutParams();
                layoutParams.bottomMargin += BaseUtil.dip2px(mContext, 20);
                cAmountTx.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Same window flags as setStatusBar, but with the dark font option. The spacer height is left
     * as setStatusBar last set it.
     */
    public void setStatusBarDark() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //android 6.0以上设置状态栏颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            option = setStatusBarDarkFont(option, true);
            getWindow().getDecorView().setSystemUiVisibility(option);
        } else
        {
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the progress dialog once task 376 or 377 has finished.
     */
    @Override
    public void callAfterDataBack(HttpTask request) {
        int taskId = request.getId();
        switch (taskId) {
            case 376:
            case 377:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    public void callBeforeDataBack(HttpTask request) {

    }

    /**
     * Both order tasks take the first object of their MResult: 376 goes to the WeChat request and
     * 377 starts the Alipay thread with the order string from getResult.
     */
    @Override
    public void callBackForServerSucess(HttpTask mTask, BaseResult result) {
        int taskId = mTask.getId();
        switch (taskId) {
            case 376:
                final WxPayOrderInfo order = ((MResult<WxPayOrderInfo>) result)
                        .getObjects().get(0);
                dealWithWxOrderPay(order);
                break;
            case 377:
                final AlipayOrderInfo alipayOrder = ((MResult<AlipayOrderInfo>) result)
                        .getObjects().get(0);
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread instead of
                // the main thread.
                new AlipayThread(alipayOrder.getResult()).start();
                break;
        }
    }

    @Override
    public void callBackForServerFailed(HttpTask mTask, BaseResult result) {

    }

    /**
     * Reads the Alipay result map posted by AlipayThread. Its SDK_PAY_FLAG value 1 matches the
     * thread's value, and any other what is ignored. Status 9000 leads to doWhenPaySuccess, 6001
     * to the cancel toast, and 8000 only to a "pending" toast with no balance refresh; every other
     * status counts as a failure.
     */
    public class AlipayHandler extends Handler {
        private static final int SDK_PAY_FLAG = 1;
        private Context context;

        public AlipayHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        runOnUiThread(() -> runPaySuccess());
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // "已取消支付!"
                        dealWithLogoutClick();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // "支付失败!"
							doWhenPayFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private void runPaySuccess() {
            doWhenPaySuccess();
        }
    }

    /**
     * Shows each package as a card. Entries without coin_num show the placeholder group. The card
     * at selIndex gets the highlighted background.
     */
    public class ItemAdapter extends BaseQuickAdapter<CoinEntity, BaseViewHolder> {
        private int selIndex = 0;

        public ItemAdapter(@Nullable List<CoinEntity> data) {
            super(R.layout.item_recharge_price, data);
        }

        /**
         * Redraws the whole grid so the old and new selected cards both update.
         */
        public void setSelIndex(int selIndex) {
            this.selIndex = selIndex;
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, CoinEntity item) {
            if (TextUtils.isEmpty(item.getCoin_num())) {
                helper.setGone(R.id.tipsGroup, true).setGone(R.id.contentGroup, false);
            } else {
                // Shows coin_num as the price and the price field truncated to whole yuan, so
                // "9.90" displays as "9元"; price must parse as a float.
                helper.setGone(R.id.tipsGroup, false).setGone(R.id.contentGroup, true)
                        .setText(R.id.price, item.getCoin_num())
                        .setBackgroundRes(R.id.content_layout, selIndex == helper.getLayoutPosition() ? R.drawable.wallet_price_item_sel_bg :
                                R.drawable.wallet_price_item_bg)
                        .setText(R.id.money, String.valueOf((int) Float.parseFloat(item.getPrice())) + "元");
            }
        }
    }

    /**
     * Runs the Alipay SDK on a worker thread and hands the raw result map to alipayHandler, which
     * processes it on the main thread.
     */
    public class AlipayThread extends Thread {
        private static final int SDK_PAY_FLAG = 1;
        private String orderInfo;

        private AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(mContext);
            // Blocks this thread until the user finishes or leaves the Alipay flow.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }
}
