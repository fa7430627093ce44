/*
 * Shows a paid membership offer and lets the user pay for it by WeChat Pay, Alipay or the in-app C
 * point balance, with an optional coupon taken off the price. Offer data first comes from the
 * launch extras and is then overwritten by getSVipInfo, whose success path rewrites the display
 * fields and reruns setPayData and setFinalMoney. The shared payType string ("1" WeChat, "2"
 * Alipay, "3" C points) decides both the submit route and the unit shown next to the total.
 * Submitting through goPay creates an order on the server and hands it to the WeChat SDK, whose
 * result comes back as a broadcast to resultReceiver, or to the Alipay SDK on a worker thread,
 * whose result comes back through AlipayHandler; C points go through buyC instead. The success
 * paths end in paySuccessDialog, which does nothing beyond setting its flag unless orderData has
 * been stored by goPay or buyC.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.util.ThrottledClickListener;
import com.channel.reader.helper.ChannelUtil;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.alipay.PayResult;
import com.brirobex.ceolesson.entity.CoinEntity;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.SVIPInfo;
import com.brirobex.ceolesson.entity.VoucherBuy;
import com.brirobex.ceolesson.entity.WxPayOrderInfo;
import com.brirobex.ceolesson.rongIM.activity.ChatActivity;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.DeviceUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

/**
 * 选择支付方式
 */
public class PaySVIPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by both startAction overloads and getExras; renaming one side
     * without the other makes getExras read null.
     */
    public static final String TITLE = "title";
    public static final String SUBJECT_ID = "subjectId";
    public static final String SUBJECT_IMG = "subjectImg";
    public static final String SUBJECT_NAME = "subjectName";
    public static final String SUBJECT_INTRO = "subjectIntro";
    public static final String SUBJECT_PAY_INFO = "payInfo";
    public static final String SUBJECT_ENDTIME = "endTime";
    public static final String SUBJECT_ORIGMONEY = "originalMoney";
    public static final String SUBJECT_REALMONEY = "realMoney";
    /**
     * Request code for the coupon chooser; onActivityResult only reacts to results that carry this
     * code.
     */
    private static final int CHOOSE_COUPON_CODE = 120;
    private ImageButton button_title_left;
    private Button button_title_right;
    private TextView text_title;
    private ImageView title_bottom_line;
    private ImageView paySubjectPicIv;
    private TextView paySubjectNameTv;
    private TextView paySubjectIntroTv;
    private TextView payInfoTv;
    private TextView payRealMoneyTv;
    private TextView payEndTimeTv;
    private ImageView payWechatSelectIv;
    private RelativeLayout payWechatRl;
    private ImageView payAlipaySelectIv;
    private RelativeLayout payAlipayRl;
    private RelativeLayout payCRl;
    private View payCRecharge;
    private TextView payCCoinTx;
    private TextView paySubmitMoneyTv;
    private View paySubmitLl;
    private TextView couponPrice;
    private TextView originalMoneyTv;

    /**
     * Decides in setPayData whether the WeChat row is shown and preselected. It defaults to false
     * when the extra is absent, and getSVipInfo replaces it with is_wxPay == 1.
     */
    private boolean isWxpaySupport;
    /**
     * Payment route: "1" WeChat, "2" Alipay, "3" C points. setPayData resets it to "1" or "2", and
     * setPayMoney reads it to pick the unit.
     */
    public String payType = "1";
    /**
     * Order returned by goPay or buyC. paySuccessDialog returns early while it is null, and
     * getOrderStatus reads its order number.
     */
    private WxPayOrderInfo orderData;
    private FrameLayout titleLayout;
    /**
     * Set to true at the start of paySuccessDialog and back to false whenever a WeChat or Alipay
     * result is handled.
     */
    private boolean paySeccess;
    /**
     * Entry source code, 0 to 4, used only to choose analytics event names. Only the second
     * startAction overload sets it; otherwise it stays 0.
     */
    private int from;
    private RxManager mRxManager;
    /**
     * Becomes true once the coupon chooser returns RESULT_OK, so an empty coupon then reads "不使用"
     * instead of "无可用".
     */
    private boolean isShoosed = false;
    /**
     * Coupon returned by getCanUseCoupon, passed to the chooser under "ordercoupon".
     */
    private CouponEntity orderCoupon;
    /**
     * Coupon currently applied. setFinalMoney subtracts its money, and goPay and buyC send its id
     * as vouchersid when it is non-null.
     */
    private CouponEntity selCoupon;
    /**
     * C point balance loaded by getCoinNum. While it is null, setFinalMoney skips the balance
     * comparison and needCCoin keeps its last value.
     */
    private CoinEntity coinNum;
    /**
     * Whole C points still missing, computed in setFinalMoney. A value above 0 sends the submit to
     * MyWalletActivity with this amount instead of buying.
     */
    private int needCCoin;
    /**
     * Network error overlay. It is inflated once and reused each time checkNetData adds it to the
     * decor view.
     */
    private View guideView;
    private View connectKefu;

    /**
     * 原本金额
     */
    public String originalMoney;
    /**
     * 真实支付金额
     */
    public String realMoney;
    /**
     * 标题
     */
    public String title;
    /**
     * 课程名称
     */
    public String subjectName;
    /**
     * 课程图片url
     */
    public String subjectImg;
    /**
     * 课程简介
     */
    public String subjectIntro;
    /**
     * 支付信息
     */
    public String payInfo;
    /**
     * 到期时间
     */
    public String endTime;
    /**
     * Sent as keyid to the coupon request and as sid to the coupon chooser.
     */
    public String subjectId;

    /**
     * Receives the WeChat payment result. It is registered in onCreate and unregistered in
     * onDestroy, and it closes the progress dialog that dealWithWxOrderPay opened.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramContext, Intent data) {
            if (data.getAction().equals("com.brirobex.ceolesson.wxpay.result")) {
                cancelProgressDialog();
                paySeccess = false;
                // A missing extra falls back to -2 and is treated as a cancel. Codes other than 0,
                // -1 and -2 only close the dialog, with no message.
                int arrcode = data.getIntExtra("arrcode", -2);
                switch (arrcode) {
                    case 0:
                        paySuccessDialog();
                        break;
                    case -1:
                        ToastUtil.showShortMessage(mContext, "支付失败！");
                        break;
                    case -2:
                        ToastUtil.showShortMessage(mContext, "已取消支付！");
                        break;
                }

            }
        }
    };
    /**
     * Created in goWechatPay; dealWithWxOrderPay uses it, so it must run after goWechatPay has
     * assigned this field.
     */
    private IWXAPI msgApi;
    /**
     * Built during field initialisation, so the Handler binds to the looper of the thread that
     * creates the activity, the main thread. This is why AlipayThread results are handled on the
     * UI thread.
     */
    private AlipayHandler alipayHandler = new AlipayHandler(this);


    /**
     * Description .
     *
     * @param context      context
     * @param title        标题
     * @param subjectId    subjectId
     * @param subjectImg   课程图片地址
     * @param subjectName  课程名称
     * @param subjectIntro 课程简介
     * @param payInfo      支付信息
     * @param endTime      到期时间
     * @param realMoney    支付金额
     * @param originalMoney 原本价格　
     * @param isWxpaySupport 是否支持微信支付
     */
    public static void startAction(Context context, String title ,String subjectId, String subjectImg, String subjectName,
                                   String subjectIntro, String payInfo, String endTime, String realMoney, String originalMoney,
                                   boolean isWxpaySupport) {
        // This overload carries isWxpaySupport but not from, so getExras reads from as 0.
        Intent intent = new Intent(context, PaySVIPActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(SUBJECT_IMG, subjectImg);
        intent.putExtra(SUBJECT_NAME, subjectName);
        intent.putExtra(SUBJECT_INTRO, subjectIntro);
        intent.putExtra(SUBJECT_PAY_INFO, payInfo);
        intent.putExtra(SUBJECT_ENDTIME, endTime);
        intent.putExtra(SUBJECT_ORIGMONEY, originalMoney);
        intent.putExtra(SUBJECT_REALMONEY, realMoney);
        intent.putExtra("isWxpaySupport", isWxpaySupport);
        // When launched from an Activity, the new screen stays in that task and gets the slide
        // animation. Other contexts need FLAG_ACTIVITY_NEW_TASK, because Android refuses to start
        // an activity from a non-activity context without it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Description .
     *
     * @param context      context
     * @param title        标题
     * @param subjectId    subjectId
     * @param subjectImg   课程图片地址
     * @param subjectName  课程名称
     * @param subjectIntro 课程简介
     * @param payInfo      支付信息
     * @param endTime      到期时间
     * @param realMoney    支付金额
     * @param from         进入来源
     * @param originalMoney 原本价格　
     */
    public static void startAction(Context context, String title ,String subjectId, String subjectImg, String subjectName,
                                   String subjectIntro, String payInfo, String endTime, String realMoney, int from, String originalMoney) {
        // This overload carries from but not isWxpaySupport, so the WeChat row stays hidden until
        // getSVipInfo reports is_wxPay == 1.
        Intent intent = new Intent(context, PaySVIPActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(SUBJECT_IMG, subjectImg);
        intent.putExtra(SUBJECT_NAME, subjectName);
        intent.putExtra(SUBJECT_INTRO, subjectIntro);
        intent.putExtra(SUBJECT_PAY_INFO, payInfo);
        intent.putExtra(SUBJECT_ENDTIME, endTime);
        intent.putExtra(SUBJECT_ORIGMONEY, originalMoney);
        intent.putExtra(SUBJECT_REALMONEY, realMoney);
        intent.putExtra("from", from);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * setPayData and setListener dereference these fields, so this binding must have run before
     * either of them.
     */
    @Override
    public void findView() {
        button_title_left = findViewById(R.id.button_title_left);
        button_title_right = findViewById(R.id.button_title_right);
        text_title = findViewById(R.id.text_title);
        title_bottom_line = findViewById(R.id.title_bottom_line);
        paySubjectPicIv = findViewById(R.id.paySubjectPicIv);
        paySubjectNameTv = findViewById(R.id.paySubjectNameTv);
        paySubjectIntroTv = findViewById(R.id.paySubjectIntroTv);
        payInfoTv = findViewById(R.id.payInfoTv);
        payRealMoneyTv = (TextView) findViewById(R.id.payRealMoneyTv);
        payEndTimeTv = findViewById(R.id.payEndTimeTv);
        payWechatSelectIv = findViewById(R.id.payWechatSelectIv);
        payWechatRl = findViewById(R.id.payWechatRl);
        payAlipaySelectIv = findViewById(R.id.payAlipaySelectIv);
        payAlipayRl = findViewById(R.id.payAlipayRl);
        titleLayout = findViewById(R.id.title);
        payCRl = findViewById(R.id.payCdianRl);
        payCRecharge = findViewById(R.id.payCRecharge);
        payCCoinTx = findViewById(R.id.payCCoinTx);
        paySubmitMoneyTv = findViewById(R.id.paySubmitMoneyTv);
        paySubmitLl = findViewById(R.id.paySubmitLl);
        couponPrice = findViewById(R.id.couponPrice);
        originalMoneyTv = findViewById(R.id.payOriginalMoneyTv);
        connectKefu = findViewById(R.id.text_connect);
    }

    /**
     * Missing string extras become null. Both setPayData and setFinalMoney tolerate a null through
     * their try blocks.
     */
    @Override
    public void getExras() {
        title = getIntent().getStringExtra(TITLE);
        subjectId = getIntent().getStringExtra(SUBJECT_ID);
        subjectImg = getIntent().getStringExtra(SUBJECT_IMG);
        subjectName = getIntent().getStringExtra(SUBJECT_NAME);
        subjectIntro = getIntent().getStringExtra(SUBJECT_INTRO);
        payInfo = getIntent().getStringExtra(SUBJECT_PAY_INFO);
        endTime = getIntent().getStringExtra(SUBJECT_ENDTIME);
        originalMoney = getIntent().getStringExtra(SUBJECT_ORIGMONEY);
        realMoney = getIntent().getStringExtra(SUBJECT_REALMONEY);
        from = getIntent().getIntExtra("from", 0);
        isWxpaySupport = getIntent().getBooleanExtra("isWxpaySupport", false);
    }

    /**
     * Only RESULT_OK results are handled. The chooser returns its pick under "selcoupon", and a
     * null pick clears the coupon, which setCouponInfo then shows as "不使用".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_COUPON_CODE:
                isShoosed = true;
                selCoupon = data.getParcelableExtra("selcoupon");
                setCouponInfo();
                break;
            default:
                break;
        }
    }

    /**
     * The three payment rows act as a single choice: selecting one clears the other two.
     * setFinalMoney reruns even when the row was already selected, because the total's unit
     * follows payType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            // Opens the wallet with the current shortfall so the user can recharge exactly what is
            // missing.
            case R.id.payCRecharge:
                startActivity(new Intent(mContext, MyWalletActivity.class).putExtra("price_icon", String.valueOf(needCCoin)));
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
                    case 0:
                    default:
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
                break;
            // Both contact views lead here. Any open ChatActivity is finished first, and then a
            // private chat opens with a fixed target id and display name.
            case R.id.text_connect:
            case R.id.connect_kefu:
                ActivityStack.finishByClass(ChatActivity.class);
                RongIM.getInstance()
                        .startConversation(mContext, Conversation.ConversationType.PRIVATE, "941531", "客服小安");
                break;
            default:
                break;
        }
    }

    /**
     * Adds the error overlay below the title area when there is no network, and removes it
     * otherwise. The retry listener is reattached on every call. Exceptions are swallowed: if the
     * overlay already has a parent, addView throws IllegalStateException and the existing overlay
     * simply stays.
     */
    private void checkNetData() {
        try {
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            if (guideView == null) {
                guideView = LayoutInflater.from(mContext).inflate(R.layout.item_network_error, null);
            }
            guideView.findViewById(R.id.no_data_view).setOnClickListener(v -> onNetErrorRetry(decorViewGroup, v));

            if (!hasNetWork()) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin equals the margin_90 dimension plus the status bar height, so the
                // overlay leaves the title bar visible.
                int top = (int) getResources().getDimension(R.dimen.margin_90) + UIUtils.getStatusBarHeight(this);
                lp.setMargins(0, top, 0, 0);
                decorViewGroup.addView(guideView, lp);
            } else {
                decorViewGroup.removeView(guideView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a fresh info request, and then removes the overlay after that request has started.
     */
    private void onNetErrorRetry(ViewGroup decorViewGroup, View view) {
        getSVipInfo();
        decorViewGroup.removeView(guideView);
    }

    /**
     * setPayData runs first so the launch extras show right away. getCoinNum and getSVipInfo then
     * run in parallel, and each ends by calling setFinalMoney, so the later response settles the
     * total.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_svip);
        super.onCreate(savedInstanceState);
        setPayData();
        IntentFilter paramIntentFilter = new IntentFilter("com.brirobex.ceolesson.wxpay.result");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(resultReceiver, paramIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        getCoinNum();
        getSVipInfo();

        // Refetches the offer after the network reconnects and reloads the balance after a
        // recharge. onDestroy clears these subscriptions.
        mRxManager = new RxManager();
        mRxManager.on("event_network_reconnect", o -> onNetworkReconnect(o));
        mRxManager.on("event_recharge_success", o -> onRechargeSuccess(o));

        // Logs an entry analytics event named after the source; from 0 logs no source event.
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
            case 0:
            default:
        }
        BaseUtil.onEvent(mContext, "pay_view_enter");
    }

    private void onNetworkReconnect(Object o) {
        getSVipInfo();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
        if (null != mRxManager) {
            mRxManager.clear();
            mRxManager = null;
        }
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
    public void onResume() {
        super.onResume();
        // Runs checkOrderNumber one second after every resume, on the UI thread through the view's
        // handler.
        payWechatSelectIv.postDelayed(() -> checkOrderNumber(), 1000);
    }

    @Override
    public void setListener() {
        button_title_left.setOnClickListener(this);
        payWechatRl.setOnClickListener(this);
        payAlipayRl.setOnClickListener(this);
        payCRl.setOnClickListener(this);
        payCRecharge.setOnClickListener(this);
        connectKefu.setOnClickListener(this);
        findViewById(R.id.connect_kefu).setOnClickListener(this);
        // The submit view gets its own ThrottledClickListener, built with 2000, instead of this
        // activity's onClick; singleClick picks the payment route.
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
                    case 0:
                    default:
                        break;
                }
                BaseUtil.onEvent(mContext, "pay_submit");
                // For C points, a shortfall opens the wallet and a full balance buys through buyC.
                // Every other payType goes through goPay.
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
        // The chooser's result returns through onActivityResult with CHOOSE_COUPON_CODE.
        findViewById(R.id.chooseCoupon).setOnClickListener(v -> openCouponChooser(v));

        // Applies the bundled font to the displayed price.
        Typeface fontFace = ResourcesCompat.getFont(mContext, R.font.din_alternate_bold);
        payRealMoneyTv.setTypeface(fontFace);
    }

    /**
     * These base callbacks stay empty because each request here passes its own RequestCallback.
     */
    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    private void onRechargeSuccess(Object o) {
        getCoinNum();
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on this worker thread. The raw result
     * map is then posted to alipayHandler, which handles it on the main thread.
     */
    public class AlipayThread extends Thread {
        private static final int SDK_PAY_FLAG = 1;
        private String orderInfo;

        private AlipayThread(String orderInfoM) {
            orderInfo = orderInfoM;
        }


        @Override
        public void run() {
            PayTask alipay = new PayTask(mContext);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            // SDK_PAY_FLAG must equal the handler's own constant, or handleMessage ignores the
            // message.
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }

    /**
     * Turns the Alipay result map into PayResult and reacts to its status on the main thread.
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

                    String resultStatus = payResult.getResultStatus();
                    // 9000 goes to paySuccessDialog, 6001 shows a cancel message and 8000 shows
                    // "still confirming". Any other status, null included, shows the failure
                    // message.
                    paySeccess = false;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccessDialog();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showShortMessage(mContext, "已取消支付！");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.showShortMessage(mContext, "支付失败！");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Asks the server for the stored order's status, and a status of "1" counts as paid. orderData
     * must be non-null before this is called, since its order number goes into the request.
     */
    private void getOrderStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("o_num", orderData.getOrder_number());
        map.put("appfrom", "CEO");
        map.put("deviceType", "2");
        String url = "https://app.example:8084/other/api/getOrderStatus";
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject, VoucherBuy.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<VoucherBuy> result = (NewResult<VoucherBuy>) response;
                VoucherBuy data = result.getData();
                if (data != null && TextUtils.equals(data.getStatus(), "1")) {
                    paySuccessDialog();
                }
            }
        });
    }

    /**
     * Refreshes the offer and the user's VIP state. A null payload leaves everything unchanged,
     * and errors while updating the user object are swallowed so the screen still refreshes.
     */
    private void getSVipInfo() {
        checkNetData();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("appfrom", "CEO");
        map.put("deviceType", "2");
        String url = "https://app.example:8084/other/api/getSpecialGoodsInfo";
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<>(jsonObject, SVIPInfo.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<SVIPInfo> result = (NewResult<SVIPInfo>) response;
                SVIPInfo data = result.getData();
                if (data == null) {
                    return;
                }
                try {
                    getUser_2().setIs_vip(data.getIs_vip());
                    getUser_2().setVip_start_time(data.getVip_start_time());
                    getUser_2().setVip_end_time(data.getVip_end_time());
                } catch (Exception e) {
                }
                subjectImg = data.getImg();
                subjectName = data.getTitle();
                subjectIntro = data.getTitledesc();
                // setPayData later splits this string on "-". For example, 365 days gives
                // "年卡-（365天）".
                payInfo = "年卡-（" + data.getExpire_days() + "天）";
                endTime = data.getNext_expire_time();
                realMoney = String.valueOf(data.getPrice());
                originalMoney = String.valueOf(data.getOriginal_price());
                // Only an is_wxPay value of exactly 1 enables WeChat Pay.
                isWxpaySupport = 1 == data.getIs_wxPay();
                // setPayData resets payType to "1" or "2", so it must run before setFinalMoney,
                // which formats the unit from payType.
                setPayData();
                setFinalMoney();
            }
        });
    }

    /**
     * Loads the C point balance, using the token from getUser_2 rather than getToken. It writes
     * the plain balance label first, and setFinalMoney may then replace it with the shortfall
     * version.
     */
    private void getCoinNum() {
        String url = addSysWebService("other/api/getCoinNum");
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("token", getUser_2().getToken());
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<CoinEntity>(jsonObject, CoinEntity.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                NewResult<CoinEntity> r = (NewResult) result;
                coinNum = r.getData();
                if (coinNum == null) {
                    return;
                }
                payCCoinTx.setText("余额" + coinNum.getNum() + " C点");
                setFinalMoney();
            }
        });
    }

    /**
     * A null coupon or one with empty money shows a grey label. Otherwise the label shows "-¥"
     * plus the money in orange-red, and the total is recomputed either way.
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
     * Turns any failure while reading the money into a plain Exception. setCouponInfo catches it
     * and keeps the old label text.
     */
    private String getCouponMoney(CouponEntity coupon) throws Exception {
        String money;
        try {
            money = coupon.getMoney();
        } catch (Exception e) {
            throw new Exception();
        }
        return money;
    }

    /**
     * Parses "199" as an int (199.0) and "19.9" as a float (19.9), and returns 0 for other text
     * such as "abc". A null is not mapped to 0: Float.parseFloat(null) throws
     * NullPointerException, which propagates to the caller.
     */
    private float getStringFloat(String money) {
        float ret = 0;
        try {
            ret = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            try {
                ret = Float.parseFloat(money);
            } catch (NumberFormatException e1) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Fetches the coupon usable for subjectId and applies it at once by setting both orderCoupon
     * and selCoupon. It does not refresh the label or the total.
     */
    private void getCanUseCoupon() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("keyid", subjectId);
        map.put("appfrom", "CEO");
        map.put("deviceType", "2");
        String url = "https://app.example:8084/other/api/getOrderVouchers";
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<CouponEntity>(jsonObject, CouponEntity.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<CouponEntity> result = (NewResult<CouponEntity>) response;
                orderCoupon = result.getData();
                selCoupon = orderCoupon;
            }
        });
    }

    /**
     * Creates a payment order for the selected method, sending the coupon id only when one is
     * selected. The progress dialog brackets the request, and a failure shows the server's
     * message.
     */
    private void goPay(String paytype) {
        String url = addSysWebService("system_service.php?action=ac_apply_payment");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("sid", "1");
        map.put("appfrom", "LARGE");
        map.put("pay_type", paytype);
        if (selCoupon != null) {
            map.put("vouchersid", selCoupon.getId());
        }
        map.put("device_type", "2");
        map.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        map.put("mobile_type", Build.MODEL);
        map.put("channel_name", ChannelUtil.getChannel(mappContext, "360市场"));
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {
                showProgressDialog("等待支付");
            }

            @Override
            public void onAfter() {
                cancelProgressDialog();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                ToastUtil.showShortMessage(mappContext, result.getMsg());
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(jsonObject, WxPayOrderInfo.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                NewResult<WxPayOrderInfo> newR = (NewResult<WxPayOrderInfo>) result;
                orderData = newR.getData();
                // This branch reads the payType field, not the paytype argument, so it follows the
                // selection at the time the response arrives. For "3" neither SDK is started.
                if ("1".equals(payType)) {
                    goWechatPay(orderData);
                } else if ("2".equals(payType)) {
                    goAliPay(orderData.getOrder_string());
                }
            }
        });
    }

    /**
     * Places the order to be paid in C points; no pay_type is sent. A successful response counts
     * as a completed purchase right away.
     */
    private void buyC() {
        showProgressDialog("");
        String url = addSysWebService("system_service.php?action=ac_add_order");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("sid", "1");
        map.put("appfrom", "LARGE");
        if (selCoupon != null) {
            map.put("vouchersid", selCoupon.getId());
        }
        map.put("device_type", "2");
        map.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        map.put("mobile_type", Build.MODEL);
        map.put("channel_name", ChannelUtil.getChannel(mappContext, "360市场"));
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {
                showProgressDialog("等待支付");
            }

            @Override
            public void onAfter() {
                cancelProgressDialog();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                ToastUtil.showShortMessage(mappContext, result.getMsg());
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(jsonObject, WxPayOrderInfo.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                NewResult<WxPayOrderInfo> newR = (NewResult<WxPayOrderInfo>) result;
                orderData = newR.getData();
                paySuccessDialog();
            }
        });
    }

    /**
     * The API is created without an app id; dealWithWxOrderPay registers the app id from the order
     * afterwards. If WeChat is not installed, a message is shown and no request is sent.
     */
    private void goWechatPay(WxPayOrderInfo orderInfo) {
        msgApi = WXAPIFactory.createWXAPI(this, null);
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showShortMessage(mContext, "没有安装微信");
            return;
        }
        dealWithWxOrderPay(orderInfo);
    }

    /**
     * Starts a new worker thread on each call, because payV2 must not block the UI thread.
     */
    private void goAliPay(String order_string) {
        new AlipayThread(order_string).start();
    }

    private void checkOrderNumber() {
        if (orderData != null) {
            TextUtils.isEmpty(orderData.getOrder_number());
        }
    }

    private void exitPage() {
        finish();
    }

    /**
     * Passes the current pick, the server coupon, keyType "1" and the subject id. The result comes
     * back to onActivityResult under CHOOSE_COUPON_CODE.
     */
    private void openCouponChooser(View v) {
        startActivityForResult(new Intent(this, CouponChooseActivity.class)
                .putExtra("selcoupon", selCoupon).putExtra("ordercoupon", orderCoupon).putExtra("keyType", "1")
                .putExtra("sid", subjectId), CHOOSE_COUPON_CODE);
    }

    /**
     * The flag is set before the null check, so a result that arrives with no stored order only
     * sets the flag. Otherwise it opens DoneTipsActivity, finishes this screen after 500 ms, posts
     * "event_refresh_pay" with "super_vip" on RxBus and logs success events.
     */
    private void paySuccessDialog() {
        paySeccess = true;
        if (orderData == null) {
            return;
        }
        startActivity(new Intent(mContext, DoneTipsActivity.class).putExtra("title", "购买成功"));
        text_title.postDelayed(() -> {
            exitPage();
        }, 500);
        BaseUtil.onEvent(this, "pay_success");
        RxBus.getInstance().post("event_refresh_pay", "super_vip");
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
            case 0:
            default:
                BaseUtil.onEvent(mContext, "super_vip_pay_done");
                break;
        }
    }

    private void setFinalMoney() {
        try {
            // The total is realMoney minus the coupon, floored at 0. For example, "199" minus "20"
            // gives 179; with a balance of 150 the shortfall is 29 and the recharge button
            // appears.
            float couponMoney = getStringFloat(selCoupon == null ? "0" : selCoupon.getMoney());
            float payMoney = getStringFloat(realMoney) - couponMoney;
            if (payMoney < 0) payMoney = 0;

            if (coinNum != null) {
                float hasCoin = getStringFloat(coinNum.getNum());
                if (hasCoin < payMoney) {//C点不足
                    SpannableString buff = new SpannableString("（不足支付）");
                    buff.setSpan(new AbsoluteSizeSpan(14, true), 0, buff.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("余额").append(coinNum.getNum()).append(" C点").append(buff);
                    payCCoinTx.setText(ssb);
                    // The shortfall is truncated to a whole number. For example, paying 178.5 with
                    // 150 points gives (int) 28.5 = 28.
                    needCCoin = (int) (payMoney - hasCoin);
                    payCRecharge.setVisibility(View.VISIBLE);
                } else {
                    payCRecharge.setVisibility(View.GONE);
                    needCCoin = 0;
                    payCCoinTx.setText("余额" + coinNum.getNum() + " C点");
                }
            }
            // Rounds to two places half up, then drops trailing zeros: 179.00 becomes "179", and
            // 19.9f, widened to 19.8999996…, becomes "19.9". toPlainString keeps the result out of
            // exponent form, such as "1.79E+2".
            setPayMoney(BigDecimal.valueOf(payMoney).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        } catch (Exception e) {
            // Any failure, such as a null parsed inside getStringFloat, falls back to showing
            // realMoney as given.
            setPayMoney(this.realMoney);
        }
    }

    /**
     * Writes the current offer fields into the views and sets the default payment method.
     * getSVipInfo reruns it after each refresh.
     */
    private void setPayData() {
        Glide.with(CEOLessonApplication.getmAppContext())
                .load(subjectImg).apply(RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.cover_sub_ico_tips)).into(paySubjectPicIv);
        text_title.setText(title);
        paySubjectNameTv.setText(subjectName);
        paySubjectIntroTv.setText(subjectIntro);
        try {
            // For "年卡-（365天）", the hyphen is removed and the text from index 2 (the length of
            // "年卡") to index 8 is shown at 11sp, covering "（365天）". Text without "-" leaves
            // payInfoTv unchanged, and a null payInfo is caught.
            if (payInfo.contains("-")) {
                String[] split = payInfo.split("-");
                SpannableStringBuilder ssb = new SpannableStringBuilder(payInfo.replace("-", ""));
                ssb.setSpan(new AbsoluteSizeSpan(11, true), split[0].length(), payInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                payInfoTv.setText(ssb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        payRealMoneyTv.setText(realMoney);
        payEndTimeTv.setText("有效期至" + endTime);
        // This plain text is temporary; setFinalMoney replaces it with the styled total.
        paySubmitMoneyTv.setText(realMoney + "元");
        originalMoneyTv.setText("¥" + originalMoney);
        UIUtils.setDeleteLine(originalMoneyTv);

        // The crossed-out original price is hidden when empty, "0" or equal to realMoney.
        // INVISIBLE keeps its layout space.
        originalMoneyTv.setVisibility(TextUtils.isEmpty(originalMoney)
                || TextUtils.equals(originalMoney, "0")
                || TextUtils.equals(originalMoney, realMoney) ? View.INVISIBLE : View.VISIBLE);

        // WeChat is preselected when supported. Otherwise its row is hidden and Alipay becomes the
        // default.
        if (isWxpaySupport) {
            payWechatSelectIv.setSelected(true);
            payWechatRl.setSelected(true);
            payWechatRl.setVisibility(View.VISIBLE);

            payType = "1";
        } else {
            payWechatRl.setVisibility(View.GONE);

            payAlipayRl.setSelected(true);
            payAlipaySelectIv.setSelected(true);
            payType = "2";
        }
    }

    /**
     * Appends the unit to the amount: " C点" at 16sp when payType is "3", otherwise "元" at 20sp.
     * For example, "179" shows as "179元".
     */
    private void setPayMoney(String money) {
        SpannableString s = new SpannableString(TextUtils.equals("3", payType) ? " C点" : "元");
        s.setSpan(new AbsoluteSizeSpan(TextUtils.equals("3", payType) ? 16 : 20, true), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(money).append(s);
        paySubmitMoneyTv.setText(ssb);
    }

    private void dealWithWxOrderPay(WxPayOrderInfo wexinOrderInfo) {
        // Registers the app id that comes with the order. If registration fails, it only logs and
        // returns, so no progress dialog is left open.
        boolean isRegisterApp = msgApi.registerApp(wexinOrderInfo.getAppid());
        if (!isRegisterApp) {
            log_w("--registerApp失败");
            return;
        }
        PayReq req = new PayReq();
        // This dialog stays up until resultReceiver gets the WeChat result broadcast and cancels
        // it.
        showProgressDialog("等待支付");
        // Every PayReq field is copied from the server's order, which must supply all of them for
        // the SDK to accept the request.
        req.appId = wexinOrderInfo.getAppid();
        req.partnerId = wexinOrderInfo.getPartnerid();
        req.prepayId = wexinOrderInfo.getPrepayid();
        req.packageValue = wexinOrderInfo.getPackageName();
        req.nonceStr = wexinOrderInfo.getNoncestr();
        req.timeStamp = wexinOrderInfo.getTimestamp();
        req.sign = wexinOrderInfo.getSign();
        msgApi.sendReq(req);
    }
}
