/*
 * Runs the checkout screen for a course package: it loads the package contents, the user's C-coin
 * balance and the usable coupon from the server, works out the amount due, and pays through
 * WeChat, Alipay or C-coins. The three loads start together in onCreate and each ends in
 * setFinalMoney, which combines realMoney, selCoupon and coinNum into the shown total, the C-coin
 * shortfall and finalPrice, and may switch the payment method. Submitting either creates a server
 * order and hands it to the WeChat or Alipay SDK, or places a C-coin order directly. Success
 * arrives by the WeChat result broadcast, the Alipay handler message, an order-status poll on
 * resume, or the C-coin order reply, and every one of these ends in paySuccessDialog, which opens
 * the purchase-done screen and closes this one.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ThrottledClickListener;
import com.channel.reader.helper.ChannelUtil;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.alipay.PayResult;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.entity.CoinEntity;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.SubjectPackageEntity;
import com.brirobex.ceolesson.entity.VoucherBuy;
import com.brirobex.ceolesson.entity.WxPayOrderInfo;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.DeviceUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

import app.core.exception.ParseException2;

/**
 *
 简介：课程套餐支付界面
 */

public class PayMoreSubjectActivity extends BaseActivity implements View.OnClickListener {
    //TitleBar
    private ImageButton button_title_left;
    private Button button_title_right;
    private TextView text_title;
    private ImageView title_bottom_line;

    private TextView payInfoTv, payEndTimeTv;
    private TextView payRealMoneyTv;
    private TextView originalMoneyTv;
    private TextView shengMoneyTv;
    private RecyclerView subjectPackageList;
    private RelativeLayout payWechatRl;
    private ImageView payWechatSelectIv;
    private RelativeLayout payAlipayRl;
    private ImageView payAlipaySelectIv;
    private RelativeLayout payCRl;
    private View payCRecharge;
    private TextView payCCoinTx;
    private TextView paySubmitMoneyTv;
    private TextView couponPrice;
    private View paySubmitLl;
    public String title;
    public String subjectId;
    public String subjectName;
    public String subjectImg;
    public String subjectIntro;
    private int from;//1.介绍页  2.播放页
    public String payInfo;
    public String endTime;
    //原价
    public String originalMoney;
    //实际价格
    public String realMoney;
    //支付方式(1微信，2支付宝，3C点)
    public String payType = "1";
    /**
     * Package id from the extra, "1" when absent; getExras copies it into subjectId, which is the
     * value every request sends.
     */
    private String packageId;
    private float finalPrice;//通过优惠券计算后的最终价格
    /**
     * Becomes true once the coupon chooser returns a result; it only changes the label shown when
     * no coupon is applied.
     */
    private boolean isShoosed = false;
    /**
     * orderCoupon keeps the coupon the server offered, while selCoupon is the one subtracted from
     * the price and sent with orders.
     */
    private CouponEntity orderCoupon, selCoupon;

    /**
     * Last loaded package; setData reads it and paySuccessDialog posts its subject ids.
     */
    private SubjectPackageEntity mData;

    //--pay
    //微信接口返回数据
    private WxPayOrderInfo orderData;
    private IWXAPI msgApi;
    //c点
    private int needCCoin;
    /**
     * Latest balance, null until loaded; while null, setFinalMoney skips the C-coin checks and
     * needCCoin keeps its previous value.
     */
    private CoinEntity coinNum;
    /**
     * Backing list for ItemAdapter: initList and setData fill it, and paySuccessDialog takes the
     * first entry's image.
     */
    private List<SubjectData.ListItemsBean> allSubjectPackageLists = new ArrayList<>();

    /**
     * Opens the screen with display fields for a subject; the subjectid argument is stored, but
     * getExras later replaces subjectId with packageId, which becomes "1" because this overload
     * sends none. An Activity context also gets the slide transition.
     */
    public static void startAction(Context context, String title, String subjectid, String payinfo, String endtime,
                                   String realMoney, String originalMoney) {
        Intent intent = new Intent(context, PayMoreSubjectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subjectId", subjectid);
        intent.putExtra("payInfo", payinfo);
        intent.putExtra("endTime", endtime);
        intent.putExtra("originalMoney", originalMoney);
        intent.putExtra("realMoney", realMoney);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out); // 界面切换动画效果
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as the overload above plus the from code; values 1 to 4 pick which analytics events
     * onCreate, the submit action and paySuccessDialog send, and any other value sends none.
     */
    public static void startAction(Context context, String title, String subjectid, String payinfo, String endtime,
                                   String realMoney, int from, String originalMoney) {
        Intent intent = new Intent(context, PayMoreSubjectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subjectId", subjectid);
        intent.putExtra("payInfo", payinfo);
        intent.putExtra("endTime", endtime);
        intent.putExtra("originalMoney", originalMoney);
        intent.putExtra("realMoney", realMoney);
        intent.putExtra("from", from);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out); // 界面切换动画效果
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Entry keyed by package: the id goes into the packageId extra, which getExras copies into
     * subjectId, and buyImg becomes subjectImg.
     */
    public static void startAction(Context context, String subjectid, String buyImg) {
        Intent intent = new Intent(context, PayMoreSubjectActivity.class);
        intent.putExtra("packageId", subjectid);
        intent.putExtra("subjectImg", buyImg);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out); // 界面切换动画效果
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Each request in this class passes its own RequestCallback, so these base hooks do nothing
     * here.
     */
    @Override
    public void callAfterDataBack(HttpTask httpTask) {

    }

    @Override
    public void callBackForServerFailed(HttpTask httpTask, BaseResult baseResult) {

    }

    @Override
    public void callBackForServerSucess(HttpTask httpTask, BaseResult baseResult) {

    }

    @Override
    public void callBeforeDataBack(HttpTask httpTask) {

    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    /**
     * onCreate and setListener dereference these fields, so they need them bound first.
     */
    @Override
    public void findView() {
        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        button_title_right = (Button) findViewById(R.id.button_title_right);
        text_title = (TextView) findViewById(R.id.text_title);
        title_bottom_line = (ImageView) findViewById(R.id.title_bottom_line);
        payInfoTv = (TextView) findViewById(R.id.payInfoTv);
        payRealMoneyTv = (TextView) findViewById(R.id.payRealMoneyTv);
        payEndTimeTv = (TextView) findViewById(R.id.payEndTimeTv);
        payWechatSelectIv = (ImageView) findViewById(R.id.payWechatSelectIv);
        payWechatRl = (RelativeLayout) findViewById(R.id.payWechatRl);
        payAlipaySelectIv = (ImageView) findViewById(R.id.payAlipaySelectIv);
        payAlipayRl = (RelativeLayout) findViewById(R.id.payAlipayRl);
        payCRl = (RelativeLayout) findViewById(R.id.payCdianRl);
        payCRecharge = findViewById(R.id.payCRecharge);
        payCCoinTx = (TextView) findViewById(R.id.payCCoinTx);
        paySubmitMoneyTv = (TextView) findViewById(R.id.paySubmitMoneyTv);
        paySubmitLl = findViewById(R.id.paySubmitLl);
        couponPrice = (TextView) findViewById(R.id.couponPrice);
        originalMoneyTv = (TextView) findViewById(R.id.payOriginalMoneyTv);
        shengMoneyTv = (TextView) findViewById(R.id.shengPrice);
        subjectPackageList = (RecyclerView) findViewById(R.id.subjectPackageList);
    }

    /**
     * The title extra is read and then overwritten with the fixed secure-payment caption.
     * packageId falls back to "1" when missing or empty, and subjectId is then forced to
     * packageId, so the coupon lookup, order creation and coupon chooser all send the package id.
     */
    @Override
    public void getExras() {
        title = getIntent().getStringExtra("title");
        //标题重定义
        title = "安全支付";
        subjectId = getIntent().getStringExtra("subjectId");
        subjectImg = getIntent().getStringExtra("subjectImg");
        subjectName = getIntent().getStringExtra("subjectName");
        subjectIntro = getIntent().getStringExtra("subjectIntro");
        payInfo = getIntent().getStringExtra("payInfo");
        endTime = getIntent().getStringExtra("endTime");
        originalMoney = getIntent().getStringExtra("originalMoney");
        realMoney = getIntent().getStringExtra("realMoney");
        from = getIntent().getIntExtra("from", 0);
        packageId = getIntent().getStringExtra("packageId");
        if (TextUtils.isEmpty(packageId)) {
            packageId = "1";
        }
        subjectId = packageId;
    }

    /**
     * Request code 120 is the one openCouponChooser uses. Setting isShoosed makes setCouponInfo
     * show the 'not used' label, rather than 'none available', when the chooser returns no coupon.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 120:
                isShoosed = true;
                selCoupon = (CouponEntity) data.getParcelableExtra("selcoupon");
                setCouponInfo();
                break;
        }
    }

    /**
     * The three payment rows act as a radio group: a row's selected state, its check icon and
     * payType change together. setFinalMoney runs even when the row was already selected, so the
     * total's unit label (yuan or C-coins) follows payType.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            case R.id.payWechatRl:
                if (!payWechatRl.isSelected()) {
                    payAlipaySelectIv.setSelected(false);
                    payWechatSelectIv.setSelected(true);

                    payWechatRl.setSelected(true);
                    payAlipayRl.setSelected(false);
                    payCRl.setSelected(false);

                    payType = "1";
                }
                setFinalMoney();
                break;
            case R.id.payAlipayRl:
                if (!payAlipayRl.isSelected()) {
                    payWechatSelectIv.setSelected(false);
                    payAlipaySelectIv.setSelected(true);

                    payWechatRl.setSelected(false);
                    payAlipayRl.setSelected(true);
                    payCRl.setSelected(false);

                    payType = "2";
                }
                setFinalMoney();
                break;
            case R.id.payCdianRl:
                if (!payCRl.isSelected()) {
                    payWechatSelectIv.setSelected(false);
                    payAlipaySelectIv.setSelected(false);

                    payWechatRl.setSelected(false);
                    payAlipayRl.setSelected(false);
                    payCRl.setSelected(true);

                    payType = "3";
                }
                setFinalMoney();
                break;
            // Sends the shortfall computed by setFinalMoney to the wallet screen; after a
            // recharge, the event_recharge_success subscription reloads the balance.
            case R.id.payCRecharge:
                startActivity(new Intent(mContext, MyWalletActivity.class).putExtra("price_icon", String.valueOf(needCCoin)));
                break;
            case R.id.paySubmitLl:
                switch (from) {
                    case 1:
                        BaseUtil.onEvent(mContext, "ceo_pay_intro_index_buy");
                        break;
                    case 2:
                        BaseUtil.onEvent(mContext, "ceo_pay_from_player_buy");
                        break;
                    case 3:
                        BaseUtil.onEvent(mContext, "ceo_pay_intro_from_player_buy");
                        break;
                    case 4:
                        BaseUtil.onEvent(mContext, "ceo_pay_from_matehome_buy");
                        break;
                }
                // C-coin payment goes to the wallet while the balance is short (needCCoin > 0) and
                // otherwise orders directly with buyC; the other types create a server order
                // through goPay.
                if (TextUtils.equals("3", payType)) {
                    if (needCCoin > 0) {
                        startActivity(new Intent(mContext, MyWalletActivity.class).putExtra("price_icon", String.valueOf(needCCoin)));
                    } else {
                        buyC();
                    }
                } else {
                    goPay(payType);
                }
                break;
        }
    }

    private void finishPage() {
        finish();
    }

    /**
     * Receives the Alipay result on the main thread: the handler is built while the activity is
     * constructed, with no explicit Looper, so it binds to that thread and can update views and
     * show toasts.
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
                    // 6001 is handled as a cancellation and 8000 as pending confirmation, matching
                    // their toasts. paySeccess is cleared first, so after a pending result the
                    // next onResume poll can still confirm the order.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    paySeccess = false;
                    if (TextUtils.equals(resultInfo, "9000")) {
                        paySuccessDialog();
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        ToastUtil.showShortMessage(mContext, "已取消支付！");
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.showShortMessage(mContext, "支付失败！");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Built together with the activity instance; AlipayThread posts its result here.
     */
    private AlipayHandler alipayHandler = new AlipayHandler(this);

    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on this worker thread and posts the
     * raw result map to alipayHandler under the same SDK_PAY_FLAG value the handler switches on.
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
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }

    /**
     * setContentView comes before super.onCreate, and the lines below read text_title, title and
     * realMoney, so these must be set by the time super.onCreate returns. The first price shown is
     * the realMoney extra until getSubjectPackageInfo replaces it. WeChat starts selected,
     * matching payType's initial "1", and the receiver is registered as not exported, so only
     * broadcasts from inside the app reach it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_more);
        super.onCreate(savedInstanceState);
        text_title.setText(title);
        payRealMoneyTv.setText(realMoney);
        paySubmitMoneyTv.setText(realMoney + "元");
        payWechatSelectIv.setSelected(true);
        payWechatRl.setSelected(true);
        registerReceiver(resultReceiver, new IntentFilter("com.brirobex.ceolesson.wxpay.result"),
                Context.RECEIVER_NOT_EXPORTED);
        getSubjectPackageInfo();
        getCoinNum();
        getCanUseCoupon();
        // The reconnect subscription reloads coupons and the recharge subscription reloads the
        // balance; onDestroy clears both.
        mRxManager = new RxManager();
        mRxManager.on("event_network_reconnect", o -> {
            onNetworkReconnected(o);
        });
        mRxManager.on("event_recharge_success", o -> {
            onRechargeSuccess(o);
        });
        switch (from) {
            case 1:
                BaseUtil.onEvent(mContext, "ceo_pay_intro_index");
                break;
            case 2:
                BaseUtil.onEvent(mContext, "ceo_pay_from_player");
                break;
            case 3:
                BaseUtil.onEvent(mContext, "ceo_pay_intro_from_player");
                break;
            case 4:
                BaseUtil.onEvent(mContext, "ceo_pay_from_matehome");
                break;
        }

    }

    /**
     * Unregisters the receiver registered in onCreate, then drops the Rx subscriptions so their
     * callbacks no longer reach this finished screen.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(resultReceiver);//注销广播
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    /**
     * On each return to this screen, for example back from the WeChat or Alipay app, a server
     * check of the last order is scheduled after 1000 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        payWechatSelectIv.postDelayed(() -> checkOrderStatus(), 1000);
    }

    /**
     * --------------------------------------------------------------------------------------------------------
     * 监听支付等事件
     */
    private boolean paySeccess;
    private RxManager mRxManager;

    /**
     * A failed coupon request leaves getCouponDone false and the coupon row unset, so coupons are
     * fetched again after reconnecting.
     */
    private void onNetworkReconnected(Object o) {
        getCanUseCoupon();
    }

    private void onRechargeSuccess(Object o) {
        getCoinNum();
    }

    /**
     * paySeccess is set by paySuccessDialog and cleared whenever a WeChat or Alipay result
     * arrives, so the poll runs only for an order created by goPay or buyC whose success has not
     * been handled yet.
     */
    private void checkOrderStatus() {
        if (orderData != null && !TextUtils.isEmpty(orderData.getOrder_number()) && !paySeccess) {
            getOrderStatus();
        }
    }

    /**
     * Stays false until the coupon request succeeds; setFinalMoney calls setPayType, the only
     * place finalPrice is assigned, only when this is true.
     */
    private boolean getCouponDone = false;

    /**
     * Asks the server for the order voucher for this package (keytype "2", the same key type given
     * to the coupon chooser). The result becomes both orderCoupon and selCoupon, replacing any
     * earlier choice, and the chooser row is shown only when a coupon came back; setCouponInfo
     * then refreshes the label and the total.
     */
    private void getCanUseCoupon() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("keyid", subjectId);
        params.put("keytype", "2");
        params.put("appfrom", "CEO");
        params.put("deviceType", "2");
        getDataFromServer("http://lesson.example:8084/other/api/getOrderVouchers", params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<CouponEntity>(json, CouponEntity.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                CouponEntity data = (CouponEntity) (((NewResult<CouponEntity>) response).getData());
                getCouponDone = true;
                orderCoupon = data;
                selCoupon = data;
                findViewById(R.id.chooseCoupon).setVisibility(data != null ? View.VISIBLE : View.GONE);
                setCouponInfo();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }
        });
    }

    /**
     * Loads the C-coin balance into coinNum. A null balance returns early and leaves the label and
     * total as they were; otherwise setFinalMoney recomputes the shortfall against the new
     * balance.
     */
    private void getCoinNum() {
        String url = addSysWebService("other/api/getCoinNum");
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getUser_2().getToken());
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<CoinEntity>(json, CoinEntity.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                CoinEntity data = (CoinEntity) (((NewResult<CoinEntity>) response).getData());
                coinNum = data;
                if (coinNum == null) {
                    return;
                }
                payCCoinTx.setText("余额" + coinNum.getNum() + " C点");
                setFinalMoney();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }
        });
    }

    /**
     * Any exception while reading the amount is rethrown as a bare Exception, which setCouponInfo
     * catches and prints, leaving the label text unchanged.
     */
    private String getCouponMoney(CouponEntity coupon) throws Exception {
        try {
            return coupon.getMoney();
        } catch (Exception e) {
            throw new Exception();
        }
    }

    /**
     * Polls the order held in orderData; only status "1" counts as paid and opens the success
     * flow, while any other status or a failed request does nothing and leaves the next onResume
     * to try again.
     */
    private void getOrderStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("o_num", orderData.getOrder_number());
        params.put("appfrom", "CEO");
        params.put("deviceType", "2");
        getDataFromServer("http://lesson.example:8084/other/api/getOrderStatus", params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<VoucherBuy>(json, VoucherBuy.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                VoucherBuy result = (VoucherBuy) (((NewResult<VoucherBuy>) response).getData());
                if (result != null && TextUtils.equals(result.getStatus(), "1")) {
                    paySuccessDialog();
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }
        });
    }


    /**
     * --------------------------------------------------------------------------------------------------------
     * 数据操作
     */
    //支付结果回调
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        // Handles the WeChat result broadcast: it cancels the progress dialog shown by
        // dealWithWxOrderPay and clears paySeccess. A missing arrcode defaults to -2 and so shows
        // the cancel toast; codes other than 0, -1 and -2 show nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brirobex.ceolesson.wxpay.result")) {
                cancelProgressDialog();
                paySeccess = false;
                int code = intent.getIntExtra("arrcode", -2);
                switch (code) {
                    case 0: //成功
                        paySuccessDialog();
                        break;
                    case -1: //错误
                        ToastUtil.showShortMessage(mContext, "支付失败！");
                        break;
                    case -2: //用户取消
                        ToastUtil.showShortMessage(mContext, "已取消支付！");
                        break;
                }
            }
        }
    };

    /**
     * Tries an integer parse first, then a float parse, and yields 0 for a non-null string that
     * neither accepts. For example "199" gives 199, "99.5" gives 99.5 once the integer parse
     * fails, and "abc" gives 0.
     */
    private float getStringFloat(String price) {
        float num = 0;
        try {
            num = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            try {
                num = Float.parseFloat(price);
            } catch (NumberFormatException ex) {
                num = 0;
            }
        }
        return num;
    }

    /**
     * Loads the package and its subjects; setData fills the list and prices, then setFinalMoney
     * applies the coupon and balance to the new realMoney. A null package leaves realMoney at the
     * extra's value, and a failed request changes nothing.
     */
    private void getSubjectPackageInfo() {
        String url = addSysWebService("other/api/getPackageInfo");
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getUser_2().getToken());
        params.put("package_id", packageId);
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<SubjectPackageEntity>(json, SubjectPackageEntity.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                SubjectPackageEntity data = (SubjectPackageEntity) (((NewResult<SubjectPackageEntity>) response).getData());
                mData = data;
                setData(mData);
                setFinalMoney();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }
        });
    }

    /**
     * -------------------------------------------------------------------------------------------------------------------
     * pay
     */

    /**
     * 申请支付（微信或支付宝）
     */
    private void goPay(String type) {
        // Creates a WeChat or Alipay order on the server for the package, sending finalPrice and,
        // if one is selected, the coupon id. The price goes through String.valueOf(float), so 179
        // is sent as "179.0". A server failure shows the server's message.
        String url = addSysWebService("system_service.php?action=ac_apply_payment");
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("package_id", subjectId);
        params.put("appfrom", "CEO");
        params.put("pay_type", type);
        params.put("price", String.valueOf(finalPrice));
        if (selCoupon != null) {
            params.put("vouchersid", selCoupon.getId());
        }
        params.put("device_type", "2");
        params.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        params.put("mobile_type", Build.MODEL);
        params.put("channel_name", ChannelUtil.getChannelName(mappContext, "360市场"));
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {
                showProgressDialog("等待支付");
            }

            @Override
            public void onAfter() {
                cancelProgressDialog();
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(json, WxPayOrderInfo.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                WxPayOrderInfo data = (WxPayOrderInfo) (((NewResult<WxPayOrderInfo>) response).getData());
                orderData = data;
                // Dispatches on the current payType, not on the type argument: "1" passes the
                // order's signing fields to the WeChat SDK, "2" passes the order string to Alipay
                // on a worker thread.
                if ("1".equals(payType)) {
                    goWechatPay(orderData);
                } else if ("2".equals(payType)) {
                    goAliPay(orderData.getOrder_string());
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                ToastUtil.showShortMessage(mappContext, response.getMsg());
            }
        });
    }

    /**
     * Places a C-coin order: no price is sent, only the package, the optional coupon and device
     * details, and success goes straight to paySuccessDialog without involving an external app.
     * The progress dialog is shown here and again in onBefore, and onAfter cancels it.
     */
    private void buyC() {
        showProgressDialog("");
        String url = addSysWebService("system_service.php?action=ac_add_order");
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("package_id", subjectId);
        params.put("appfrom", "CEO");
        if (selCoupon != null) {
            params.put("vouchersid", selCoupon.getId());
        }
        params.put("device_type", "2");
        params.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        params.put("mobile_type", Build.MODEL);
        params.put("channel_name", ChannelUtil.getChannelName(mappContext, "360市场"));
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {
                showProgressDialog("等待支付");
            }

            @Override
            public void onAfter() {
                cancelProgressDialog();
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(json, WxPayOrderInfo.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                WxPayOrderInfo data = (WxPayOrderInfo) (((NewResult<WxPayOrderInfo>) response).getData());
                orderData = data;
                paySuccessDialog();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                ToastUtil.showShortMessage(mappContext, response.getMsg());
            }
        });
    }

    /**
     * Each call starts a new AlipayThread for the order string; the result returns through
     * alipayHandler.
     */
    private void goAliPay(String orderInfo) {
        new AlipayThread(orderInfo).start();
    }

    /**
     * The API is created without an app id; dealWithWxOrderPay registers the id from the server
     * order before sending. If WeChat is missing, only a toast is shown and the server order stays
     * unpaid.
     */
    private void goWechatPay(WxPayOrderInfo order) {
        //微信
        msgApi = WXAPIFactory.createWXAPI(this, null);
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showShortMessage(mContext, "没有安装微信");
        } else {
            dealWithWxOrderPay(order);
        }
    }

    /**
     * Copies the server's signed order fields into the PayReq one by one. The progress dialog
     * shown here stays up until resultReceiver cancels it when WeChat reports back; if registerApp
     * fails, a warning is logged and no request is sent.
     */
    private void dealWithWxOrderPay(WxPayOrderInfo order) {
        boolean result = msgApi.registerApp(order.getAppid());
        if (!result) {
            log_w("--registerApp失败");
            return;
        }
        PayReq req = new PayReq();
        showProgressDialog("等待支付");
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = order.getPackageName();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.sign = order.getSign();
        msgApi.sendReq(req);
    }

    //支付成功
    private void paySuccessDialog() {
        // paySeccess is set before the null check, so the on-resume poll stops even when there is
        // no order data to show.
        paySeccess = true;
        if (orderData == null) return;
        List<VoucherBuy> allVouchers = orderData.getAllVouchers();
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        ArrayList<VoucherBuy> vouchers = new ArrayList<>();
        vouchers.addAll(allVouchers);
        // Any exception here is ignored, so with an empty subject list subjectImg and subjectName
        // keep their previous values.
        try {
            subjectImg = allSubjectPackageLists.get(0).getCeoimg();
            if (!TextUtils.isEmpty(orderData.getSubject_name()))
                subjectName = orderData.getSubject_name();
        } catch (Exception e) {
        }
        // The done screen gets pay_type "2" for C-coin purchases and "1" for the others, plus the
        // order number and vouchers.
        startActivity(new Intent(mContext, DoneBuyCourseTipsActivity.class).putExtra("title", "购买成功")
                .putExtra("subjectId", subjectId).putExtra("subjectImg", subjectImg)
                .putExtra("subjectName", subjectName).putExtra("subjectIntro", subjectIntro)
                .putExtra("pay_type", "3".equals(payType) ? "2" : "1").putExtra("order_number", orderData.getOrder_number())
                .putParcelableArrayListExtra("allvouchers", vouchers));
        // This screen finishes 500 ms after the done screen is started, and event_refresh_pay
        // carries the package's subject ids to other listeners.
        text_title.postDelayed(() -> finishPage(), 500);
        BaseUtil.onEvent(this, "pay_success");
        RxBus.getInstance().post("event_refresh_pay", mData.getSids());
        switch (from) {
            case 1:
                BaseUtil.onEvent(mContext, "ceo_pay_intro_index_done");
                break;
            case 2:
                BaseUtil.onEvent(mContext, "ceo_pay_from_player_done");
                break;
            case 3:
                BaseUtil.onEvent(mContext, "ceo_pay_intro_from_player_done");
                break;
            case 4:
                BaseUtil.onEvent(mContext, "ceo_pay_from_matehome_done");
                break;
        }
    }

    /**
     * A null coupon or one without an amount shows 'not used' once the user has returned from the
     * chooser and 'none available' before that, in gray; otherwise the amount is shown as a
     * negative price in the highlight color. The total is recomputed in both cases because the
     * coupon amount feeds setFinalMoney.
     */
    private void setCouponInfo() {
        if (selCoupon == null || TextUtils.isEmpty(selCoupon.getMoney())) {
            couponPrice.setText(isShoosed ? "不使用" : "无可用");
            couponPrice.setTextColor(getResources().getColor(R.color.grayBB));
        } else {
            try {
                couponPrice.setText("-¥" + getCouponMoney(selCoupon));
            } catch (Exception e) {
                e.printStackTrace();
            }
            couponPrice.setTextColor(Color.parseColor("#FFF95731"));
        }
        setFinalMoney();
    }

    /**
     * Replaces the list with the package's subjects; the adapter holds this same list, so
     * notifyDataSetChanged is enough to redraw. The struck-through original price is the sum of
     * the subject prices truncated to whole yuan: "850" and "682.5" give 1532.5, shown as "¥1532".
     * realMoney becomes the package price, and the savings label is hidden when save_price is
     * empty.
     */
    private void setData(SubjectPackageEntity data) {
        if (data == null) return;
        allSubjectPackageLists.clear();
        allSubjectPackageLists.addAll(data.getAllSubjectLists());
        subjectPackageList.getAdapter().notifyDataSetChanged();
        shengMoneyTv.setText(data.getSave_price() + "元");
        float originMoney = 0;
        for (SubjectData.ListItemsBean items : allSubjectPackageLists) {
            originMoney += getStringFloat(items.getPrice());
        }
        originalMoney = String.valueOf((int) originMoney);
        realMoney = data.getPrice();
        payRealMoneyTv.setText(realMoney);
        paySubmitMoneyTv.setText(realMoney + "元");
        originalMoneyTv.setText("¥" + originalMoney);
        shengMoneyTv.setVisibility(TextUtils.isEmpty(data.getSave_price()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 计算优惠券后的最终价格
     */
    private void setFinalMoney() {
        // An empty realMoney means no price is known yet, so nothing is computed.
        if (TextUtils.isEmpty(realMoney)) return;
        float max = 0f;
        float coupon = 0;
        try {
            if (selCoupon != null) {
                coupon = getStringFloat(selCoupon.getMoney());
            }
            // The coupon is subtracted and the result floored at 0. Example: realMoney "199" and a
            // "20" coupon give 179; with a balance of 100 C-coins, 100 < 179, so the label gains
            // the small 'not enough' note, needCCoin becomes 79 and the recharge button appears. A
            // balance of 200 hides the button and resets needCCoin to 0.
            float finMoney = getStringFloat(realMoney) - coupon;
            max = finMoney < 0 ? 0 : finMoney;
            //C点
            if (coinNum != null) {
                float coin = getStringFloat(coinNum.getNum());
                if (coin < max) {
                    SpannableString ss = new SpannableString("（不足支付）");
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);
                    ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("余额").append(coinNum.getNum()).append(" C点").append(ss);
                    payCCoinTx.setText(ssb);
                    // The cast truncates, so a shortfall of 78.5 becomes 78.
                    needCCoin = (int) (max - coin);
                    payCRecharge.setVisibility(View.VISIBLE);
                } else {
                    payCRecharge.setVisibility(View.GONE);
                    needCCoin = 0;
                    payCCoinTx.setText("余额" + coinNum.getNum() + " C点");
                }
            }
            // Rounded half-up to two decimals with trailing zeros removed, so 179.0 shows as "179"
            // and 99.50 as "99.5".
            setPayMoney(BigDecimal.valueOf(max).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            // Until the coupon request has succeeded, finalPrice and the WeChat limit are left as
            // they were. If any step above throws, the undiscounted realMoney is shown and used
            // instead.
            if (getCouponDone) setPayType(max);
        } catch (Exception e) {
            setPayMoney(realMoney);
            if (getCouponDone) setPayType(getStringFloat(realMoney));
        }
    }

    /**
     * Appends the unit to the amount in a fixed smaller size: C-coins at 16dp when payType is "3",
     * yuan at 20dp otherwise.
     */
    private void setPayMoney(String money) {
        SpannableString ss = new SpannableString(TextUtils.equals("3", payType) ? " C点" : "元");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(TextUtils.equals("3", payType) ? 16 : 20, true);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(money).append(ss);
        paySubmitMoneyTv.setText(ssb);
    }

    /**
     * Stores the amount goPay will send. At exactly 6000 the WeChat row is already hidden, and if
     * WeChat was selected the selection moves to Alipay; dropping back below 6000 shows the row
     * again but does not restore WeChat. A C-coin selection is never changed here.
     */
    private void setPayType(float max) {
        finalPrice = max;
        //微信支付只支持小于6000元
        if (max < 6000) {
            payWechatRl.setVisibility(View.VISIBLE);
        } else {
            payWechatRl.setVisibility(View.GONE);
            if (TextUtils.equals("1", payType)) {
                payWechatSelectIv.setSelected(false);
                payAlipaySelectIv.setSelected(true);

                payWechatRl.setSelected(false);
                payAlipayRl.setSelected(true);
                payCRl.setSelected(false);

                payType = "2";
            }
        }
    }

    /**
     * Passes the current and server-offered coupons, keyType "2" and the package id; the answer
     * returns in onActivityResult under request code 120.
     */
    private void openCouponChooser(View view) {
        startActivityForResult(new Intent(this, CouponChooseActivity.class).putExtra("selcoupon", selCoupon).putExtra("ordercoupon", orderCoupon).putExtra("keyType", "2").putExtra("sid", subjectId), 120);
    }


    /**
     * The payment rows and the recharge button share onClick, while the submit row gets its own
     * ThrottledClickListener(2000) whose singleClick repeats the submit branch of onClick. The
     * original price and the "265元" savings text set here are initial values that setData
     * overwrites once the package loads.
     */
    @Override
    public void setListener() {
        button_title_left.setOnClickListener(this);
        payWechatRl.setOnClickListener(this);
        payAlipayRl.setOnClickListener(this);
        payCRl.setOnClickListener(this);
        payCRecharge.setOnClickListener(this);
        originalMoneyTv.setText("¥" + originalMoney);
        UIUtils.setDeleteLine(originalMoneyTv);
        shengMoneyTv.setText("265元");
        paySubmitLl.setOnClickListener(new ThrottledClickListener(2000) {
            @Override
            public void singleClick(View v) {
                switch (from) {
                    case 1:
                        BaseUtil.onEvent(mContext, "ceo_pay_intro_index_buy");
                        break;
                    case 2:
                        BaseUtil.onEvent(mContext, "ceo_pay_from_player_buy");
                        break;
                    case 3:
                        BaseUtil.onEvent(mContext, "ceo_pay_intro_from_player_buy");
                        break;
                    case 4:
                        BaseUtil.onEvent(mContext, "ceo_pay_from_matehome_buy");
                        break;
                }
                if (TextUtils.equals("3", payType)) {
                    if (needCCoin > 0) {
                        startActivity(new Intent(mContext, MyWalletActivity.class).putExtra("price_icon", String.valueOf(needCCoin)));
                    } else {
                        buyC();
                    }
                } else {
                    goPay(payType);
                }
            }
        });
        findViewById(R.id.chooseCoupon).setOnClickListener(view -> {
            openCouponChooser(view);
        });
        // initList fills the list before the adapter is built, so the first layout shows two
        // entries with empty titles, which convert draws with their covers hidden; setData later
        // clears them. The layout manager is set before bindToRecyclerView attaches the adapter.
        initList();
        subjectPackageList.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter itemAdapter = new ItemAdapter(allSubjectPackageLists);
        itemAdapter.bindToRecyclerView(subjectPackageList);
    }

    /**
     * Adds two entries that have images and original prices but empty titles; convert checks only
     * the title, so neither binds its image or text.
     */
    private void initList() {
        SubjectData.ListItemsBean test1 = new SubjectData.ListItemsBean();
        SubjectData.ListItemsBean test2 = new SubjectData.ListItemsBean();
        SubjectData.ListItemsBean test22 = new SubjectData.ListItemsBean();
        test1.setTitle("");
        test1.setCeoimg("https://cdn.example/author/2020/7/27/1555222ySI1niskPonXkel95.jpeg");
        test1.setOriginalPrice("850");
        test2.setTitle("");
        test2.setCeoimg("https://cdn.example/author/2020/7/27/155448QMm4U2J8psqMg8dFpp.jpeg");
        test2.setOriginalPrice("682");
        allSubjectPackageLists.add(test1);
        allSubjectPackageLists.add(test2);
    }


    /**
     * Shares allSubjectPackageLists with the activity, so changes made there appear after a notify
     * call.
     */
    public class ItemAdapter extends BaseQuickAdapter<SubjectData.ListItemsBean, BaseViewHolder> {
        public ItemAdapter(@Nullable List<SubjectData.ListItemsBean> data) {
            super(R.layout.item_pay_subject_info_layout, data);
        }

        /**
         * An empty title hides the cover views and skips binding. Otherwise the image loads
         * through Glide with the application context, so the load is not tied to this activity,
         * and the bottom divider is shown on every titled row except the last.
         */
        @Override
        public void convert(BaseViewHolder helper, SubjectData.ListItemsBean item) {
            if (item.getTitle().isEmpty()) {
                helper.setGone(R.id.cover1, true).setGone(R.id.cover_layout, true);
            } else {
                helper.setGone(R.id.cover1, false).setGone(R.id.cover_layout, false);
                ImageView subjectPic = helper.getView(R.id.paySubjectPicIv);
                Glide.with(CEOLessonApplication.getmAppContext()).load(item.getCeo_inimg()).into(subjectPic);
                helper.setText(R.id.paySubjectNameTv, item.getSname())
                        .setText(R.id.paySubjectIntroTv, "¥" + item.getPrice()).setVisible(R.id.bottom_line, helper.getLayoutPosition() == getItemCount() - 1 ? false : true);
            }
        }
    }
}
