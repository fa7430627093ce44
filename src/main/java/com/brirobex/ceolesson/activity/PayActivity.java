/*
 * Checkout screen for buying one subject. It shows the item passed in by startAction, loads the
 * user's C-point balance and a server-suggested coupon, and recomputes the payable amount whenever
 * the coupon, balance or payment method changes. On submit it either places a C-point order or
 * requests a payment order that is handed to WeChat or Alipay. Success arrives by three routes:
 * the Alipay result handler, the WeChat result broadcast followed by a server status query, and a
 * delayed status check in onResume. Each route ends in paySuccessDialog, which opens the
 * completion screen and finishes this one.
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

import com.bumptech.glide.request.RequestOptions;
import app.util.ThrottledClickListener;
import com.channel.reader.helper.ChannelUtil;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.alipay.PayResult;
import com.brirobex.ceolesson.entity.CoinEntity;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.VoucherBuy;
import com.brirobex.ceolesson.entity.WxPayOrderInfo;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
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

import app.http.RequestCallback;
import app.util2.DeviceUtil;
import app.util2.ToastUtil;
import app.http.HttpTask;
import app.http.ApiResponse;
import app.core.exception.ParseException2;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton button_title_left;
    private TextView text_title;
    private Button button_title_right;
    private ImageView title_bottom_line;

    private ImageView paySubjectPicIv;//专题图片
    private TextView paySubjectNameTv;//专题名称
    private TextView paySubjectIntroTv;//专题介绍
    private TextView payInfoTv;
    private TextView payRealMoneyTv;//优惠后pay_price
    private TextView payEndTimeTv;//有效期
    private ImageView payWechatSelectIv;//微信支付选择
    private RelativeLayout payWechatRl;
    private ImageView payAlipaySelectIv;//支付宝选择
    private RelativeLayout payAlipayRl;
    private RelativeLayout payCRl;//c点选择

    private View payCRecharge;
    private TextView payCCoinTx;
    private TextView paySubmitMoneyTv;//支付按钮的价格
    private View paySubmitLl;//提交支付
    private TextView couponPrice;
    private TextView originalMoneyTv;//原价

    public String title;
    public String subjectId;
    public String subjectImg;
    public String subjectName;
    public String subjectIntro;
    public String payInfo;
    public String endTime;
    public String originalMoney;
    public String realMoney;

    /**
     * Read by onClick, setPayMoney (unit text) and paySuccessDialog. Besides the clicks in
     * onClick, setPayType can also force it from "1" to "2" once the price reaches 6000.
     */
    public String payType = "1";//支付类型 1--微信支付 2--支付宝支付 3--C点支付

    /**
     * Filled by the success callbacks of buyC and goPay. checkOrderStatus and getOrderStatus need
     * its order number, and paySuccessDialog needs its vouchers.
     */
    private WxPayOrderInfo orderData;
    private RxManager mRxManager;
    private CoinEntity coinNum;
    /**
     * C points still missing for the current final price, set by setFinalMoney and truncated to an
     * int. For example, a final price of 79.5 with a balance of 50 gives 29. It is 0 when the
     * balance covers the price or the balance is still unknown.
     */
    private int needCCoin;
    /**
     * Coupon actually applied to the price and sent as vouchersid. It may be null, meaning no
     * coupon.
     */
    private CouponEntity selCoupon;
    /**
     * Coupon the server offered for this order, kept apart from selCoupon so the chooser can still
     * show it after the user picks another or none.
     */
    private CouponEntity orderCoupon;//该order可用的优惠券
    /**
     * Stays false until the coupon request succeeds. Until then setFinalMoney only updates the
     * text and never calls setPayType, so finalPrice keeps its default 0.
     */
    private boolean getCouponDone;//优惠券是否获取完成
    /**
     * Set true in paySuccessDialog so checkOrderStatus stops querying. Reset to false whenever an
     * Alipay or WeChat result comes back.
     */
    private boolean paySeccess;
    /**
     * Set once the chooser returns a result, so an empty coupon is labelled as the user's own
     * choice instead of as none available.
     */
    private boolean isShoosed = false;//是否选择过优惠券
    /**
     * Price sent with goPay; only written by setPayType.
     */
    private float finalPrice;//最终价格

    //统计
    private int from;

    /**
     * Packs every display value into extras read back by getExras. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, and it gets no slide animation.
     */
    public static void startAction(Context context, String title, String subjectId, String subjectImg,
                                   String subjectName, String subjectIntro, String payInfo, String endTime,
                                   String realMoney, int from, String originalMoney) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectImg", subjectImg);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("subjectIntro", subjectIntro);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("endTime", endTime);

        intent.putExtra("originalMoney", originalMoney);
        intent.putExtra("realMoney", realMoney);
        intent.putExtra("from", from);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);//开启Activity
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);//开启平移效果切换Activity
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the overload above but without from, so getExras falls back to 0 and none of the
     * entry-specific events fire.
     */
    public static void startAction(Context context, String title, String subjectId, String subjectImg,
                                   String subjectName, String subjectIntro, String payInfo, String endTime,
                                   String realMoney, String originalMoney) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectImg", subjectImg);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("subjectIntro", subjectIntro);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("endTime", endTime);
        intent.putExtra("originalMoney", originalMoney);
        intent.putExtra("realMoney", realMoney);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);//开启Activity
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);//开启平移效果切换Activity
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Binds every view field. The C-point row is stored as payCRl but bound to R.id.payCdianRl,
     * which is the id onClick matches.
     */
    @Override
    public void findView() {
        // TOP BAR
        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        button_title_right = (Button) findViewById(R.id.button_title_right);
        text_title = (TextView) findViewById(R.id.text_title);
        title_bottom_line = (ImageView) findViewById(R.id.title_bottom_line);

        //页面
        paySubjectPicIv = (ImageView) findViewById(R.id.paySubjectPicIv);
        paySubjectNameTv = (TextView) findViewById(R.id.paySubjectNameTv);
        paySubjectIntroTv = (TextView) findViewById(R.id.paySubjectIntroTv);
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
    }

    /**
     * Reads the extras written by startAction; from defaults to 0 when the caller used the
     * overload without it.
     */
    @Override
    public void getExras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        subjectId = intent.getStringExtra("subjectId");
        subjectImg = intent.getStringExtra("subjectImg");
        subjectName = intent.getStringExtra("subjectName");
        subjectIntro = intent.getStringExtra("subjectIntro");
        payInfo = intent.getStringExtra("payInfo");
        endTime = intent.getStringExtra("endTime");
        originalMoney = intent.getStringExtra("originalMoney");
        realMoney = intent.getStringExtra("realMoney");
        from = intent.getIntExtra("from", 0);
    }

    /**
     * Only request code 120 from openCouponChooser is handled. A cancelled chooser returns early,
     * so the current coupon and price stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 120://返回选择的优惠券信息
                isShoosed = true;
                // The chooser may return no coupon; selCoupon then becomes null, and setCouponInfo
                // shows the "不使用" label because isShoosed is now true.
                selCoupon = data.getParcelableExtra("selcoupon");
                setCouponInfo();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            // Each method row selects itself and clears the other two only if it wasn't already
            // selected. setFinalMoney runs either way so the unit text and C-point shortfall match
            // the new payType.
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
            // Opens the wallet with the shortfall computed by setFinalMoney, so the recharge
            // screen knows how many C points are needed.
            case R.id.payCRecharge://C点支付时的引导充值
                startActivity(new Intent(mContext, MyWalletActivity.class).putExtra("price_icon", String.valueOf(needCCoin)));
                break;
            case R.id.paySubmitLl:
                // Reports which entry screen led to the purchase. A from of 0 (the overload
                // without from) or any other value reports nothing.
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
                    default:
                        break;
                }

                if (TextUtils.equals("3", payType)) {//C点支付
                    if (needCCoin > 0) {//C点余额不足，跳转至充值页面
                        startActivity(new Intent(mContext, MyWalletActivity.class).putExtra("price_icon", String.valueOf(needCCoin)));
                    } else {
                        buyC();
                    }
                } else {
                    goPay(payType);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the code below relies on findView and
        // getExras having filled the view fields and extras by the time super.onCreate returns.
        setContentView(R.layout.activity_pay);
        super.onCreate(savedInstanceState);

        Glide.with(CEOLessonApplication.getmAppContext())
                .load(subjectImg)
                .apply(RequestOptions.bitmapTransform(roundedCorners))
                .into(paySubjectPicIv);
        text_title.setText(title);
        paySubjectNameTv.setText(subjectName);
        paySubjectIntroTv.setText(subjectIntro);
        // Splits payInfo at its dash and shrinks the part after it to 11sp. For "99-/年", info[0]
        // is "99", the builder holds "99/年" and the span covers 2 to 4, which is "/年". A null
        // payInfo throws inside the try, and the text is left unset.
        try {
            if (payInfo.contains("-")) {
                String[] info = payInfo.split("-");
                SpannableStringBuilder builder = new SpannableStringBuilder(payInfo.replace("-", ""));
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(11, true);
                builder.setSpan(absoluteSizeSpan, info[0].length(), payInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                payInfoTv.setText(builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        payRealMoneyTv.setText(realMoney);
        // Subject id "3" shows an expiry date. Other subjects show a scope line, wording it by the
        // buy type kept in CoursePlayDetailUtils.
        if ("3".equals(subjectId)) {
            payEndTimeTv.setText("有效期至" + endTime);
        } else {
            if (TextUtils.isEmpty(CoursePlayDetailUtils.getInstance().getSubjectBuyType())) {
                payEndTimeTv.setText("仅限专题《" + subjectName + "》");
            } else {
                if (CoursePlayDetailUtils.getInstance().isVideoSubjectBuy()) {
                    payEndTimeTv.setText("仅限收看《" + subjectName + "》");
                } else {
                    payEndTimeTv.setText("仅限收听《" + subjectName + "》");
                }
            }
        }

        // Initial values before the balance and coupon requests return. WeChat is preselected to
        // match the default payType "1".
        paySubmitMoneyTv.setText(realMoney + "元");
        payWechatSelectIv.setSelected(true);
        payWechatRl.setSelected(true);

        //注册微信广播
        registerReceiver(resultReceiver, new IntentFilter("com.brirobex.ceolesson.wxpay.result"));
        //获取C点余额
        getCoinNum();
        //获取可用优惠券
        getCanUseCoupon();

        //监听网络重新连接事件和充值结果事件
        mRxManager = new RxManager();
        // A reconnect fetches the coupon again, and a finished recharge reloads the balance so the
        // shortfall and recharge link update.
        mRxManager.on("event_network_reconnect", o -> onNetworkReconnected(o));
        mRxManager.on("event_recharge_success", o -> onRechargeSuccess(o));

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

        BaseUtil.onEvent(mContext, "pay_view_enter");
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registerReceiver call in onCreate.
        // The RxManager subscriptions are cleared so the lambdas no longer reach this activity.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    private void onNetworkReconnected(Object o) {
        getCanUseCoupon();
    }

    private void onRechargeSuccess(Object o) {
        getCoinNum();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits one second after the screen resumes, for example on returning from a payment app,
        // and then asks the server whether the last order was paid.
        payWechatSelectIv.postDelayed(this::checkOrderStatus, 1000);
    }

    private void checkOrderStatus() {
        // Queries only when an order exists, has a number, and success hasn't already been
        // handled.
        if (orderData != null && !TextUtils.isEmpty(orderData.getOrder_number()) && !paySeccess) {
            getOrderStatus();
        }
    }

    @Override
    public void setListener() {
        button_title_left.setOnClickListener(this);
        payWechatRl.setOnClickListener(this);
        payAlipayRl.setOnClickListener(this);
        payCRl.setOnClickListener(this);
        payCRecharge.setOnClickListener(this);
        // The struck-through original price is shown only when it is non-empty, not "0", and
        // differs from realMoney. For example, "199" against "99" is visible. INVISIBLE keeps its
        // layout space.
        originalMoneyTv.setText("¥" + originalMoney);
        UIUtils.setDeleteLine(originalMoneyTv);
        originalMoneyTv.setVisibility(!TextUtils.isEmpty(originalMoney) && !TextUtils.equals(originalMoney, "0")
                && !TextUtils.equals(originalMoney, realMoney) ? View.VISIBLE : View.INVISIBLE);
        // Submission goes through a ThrottledClickListener built with 2000L, whose singleClick
        // does the work. It reports the entry source and pay_submit, then routes by payType.
        paySubmitLl.setOnClickListener(new ThrottledClickListener(2000L) {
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
                    default:
                        break;
                }

                BaseUtil.onEvent(mContext, "pay_submit");

                // C-point orders are placed only when the balance covers the price; otherwise the
                // wallet opens with the shortfall. WeChat and Alipay go through goPay with the
                // current payType.
                if (TextUtils.equals("3", payType)) {//C点支付
                    if (needCCoin > 0) {//C点余额不足，跳转至充值页面
                        startActivity(new Intent(mContext, MyWalletActivity.class).putExtra("price_icon", String.valueOf(needCCoin)));
                    } else {
                        buyC();
                    }
                } else {
                    goPay(payType);
                }
            }
        });
        // Opens the coupon chooser; its result comes back to onActivityResult under request code
        // 120.
        findViewById(R.id.chooseCoupon).setOnClickListener(this::openCouponChooser);
    }

    /**
     * C点购买
     */
    private void buyC() {
        // Places a C-point order for the subject. Unlike goPay, it sends no pay_type or price,
        // only the subject and optional coupon id, and treats a successful response as a completed
        // purchase.
        showProgressDialog("");
        String serverUrl = addSysWebService("system_service.php?action=ac_add_order");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("sid", subjectId);
        params.put("appfrom", "CEO");
        if (selCoupon != null) {
            params.put("vouchersid", selCoupon.getId());
        }
        params.put("device_type", "2");
        params.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        params.put("mobile_type", Build.MODEL);
        params.put("channel_name", ChannelUtil.getChannel(mappContext, "360市场"));

        getDataFromServer(serverUrl, params, new RequestCallback() {

            @Override
            public void onSuccess(HttpTask task, ApiResponse re) {
                NewResult result = (NewResult) re;
                // The response order is stored before paySuccessDialog, which reads its number and
                // vouchers.
                orderData = (WxPayOrderInfo) result.getData();
                paySuccessDialog();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse re) {
                ToastUtil.showShortMessage(mappContext, re.getMsg());
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(jsonObject, WxPayOrderInfo.class);
            }

            @Override
            public void onBefore() {
                showProgressDialog("等待支付");

            }

            @Override
            public void onAfter() {
                cancelProgressDialog();

            }
        });
    }

    /**
     * Created in goWechatPay for each WeChat payment and then used by dealWithWxOrderPay, so it is
     * only valid after goWechatPay has run.
     */
    private IWXAPI msgApi;

    //请求支付信息
    private void goPay(String payType) {
        // Asks the server for a payment order at finalPrice. String.valueOf on a float gives
        // "79.5" for 79.5f and "100.0" for 100f.
        String serverUrl = addSysWebService("system_service.php?action=ac_apply_payment");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("sid", subjectId);
        params.put("appfrom", "CEO");
        params.put("pay_type", payType);
        params.put("price", String.valueOf(finalPrice));
        if (selCoupon != null) {
            params.put("vouchersid", selCoupon.getId());
        }
        params.put("device_type", "2");
        params.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        params.put("mobile_type", Build.MODEL);
        params.put("channel_name", ChannelUtil.getChannel(mappContext, "360市场"));

        getDataFromServer(serverUrl, params, new RequestCallback() {

            @Override
            public void onSuccess(HttpTask task, ApiResponse re) {
                NewResult result = (NewResult) re;
                orderData = (WxPayOrderInfo) result.getData();
                // Reads the field through PayActivity.this because the method parameter of the
                // same name shadows it. Value "3" never reaches goPay, since submit routes it to
                // buyC.
                if ("1".equals(PayActivity.this.payType)) {
                    goWechatPay(orderData);
                } else if ("2".equals(PayActivity.this.payType)) {
                    goAliPay(orderData.getOrder_string());
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse re) {
                ToastUtil.showShortMessage(mappContext, re.getMsg());
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(jsonObject, WxPayOrderInfo.class);
            }

            @Override
            public void onBefore() {
                showProgressDialog("等待支付");

            }

            @Override
            public void onAfter() {
                cancelProgressDialog();

            }
        });
    }

    private void goWechatPay(WxPayOrderInfo data) {
        // The API object is created without an app id; registration with the app id from the
        // server order happens in dealWithWxOrderPay.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showShortMessage(mContext, "没有安装微信");
            return;
        }
        dealWithWxOrderPay(data);
    }

    private void goAliPay(String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result
        // returns to the UI through alipayHandler.
        new AlipayThread(payInfo).start();
    }

    /**
     * Built in the field initializer with the no-argument Handler constructor. It binds to the
     * looper of the thread that creates the activity, so handleMessage runs there.
     */
    private AlipayHandler alipayHandler = new AlipayHandler(this);

    /**
     * 支付宝支付业务
     */
    public class AlipayThread extends Thread {

        /**
         * Must equal AlipayHandler.SDK_PAY_FLAG, or handleMessage ignores the result.
         */
        private static final int SDK_PAY_FLAG = 1;
        private String orderInfo;

        private AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(mContext);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            // The raw result map travels as msg.obj and is wrapped in PayResult on the handler
            // side.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }

    public class AlipayHandler extends Handler {

        private static final int SDK_PAY_FLAG = 1;
        /**
         * The activity passed in at construction; used only for the "8000" toast.
         */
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
                    // Cleared before the status is read, so a later onResume check may still query
                    // the server for this order.
                    paySeccess = false;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccessDialog();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showShortMessage(mContext, "已取消支付！");
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtil.showShortMessage(mContext, "支付失败！");
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void dealWithWxOrderPay(WxPayOrderInfo data) {
        // Registration uses the app id returned with the order. If it fails, the method only logs
        // and returns, so no progress dialog is shown.
        if (!msgApi.registerApp(data.getAppid())) {
            log_w("--registerApp失败");
            return;
        }
        PayReq req = new PayReq();
        // This dialog stays up until resultReceiver cancels it when WeChat reports back.
        showProgressDialog("等待支付");
        // Every request field is copied unchanged from the server order, and sendReq hands the
        // request to the WeChat app.
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageName();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        msgApi.sendReq(req);
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brirobex.ceolesson.wxpay.result")) {
                cancelProgressDialog();
                paySeccess = false;
                // A missing arrcode defaults to -2 and is treated as cancelled. Code 0 does not
                // count as success by itself; checkOrderStatus asks the server to confirm.
                int arrcode = intent.getIntExtra("arrcode", -2);
                switch (arrcode) {
                    case 0:
                        checkOrderStatus();
                        break;
                    case -1:
                        ToastUtil.showShortMessage(mContext, "支付失败！");
                        break;
                    case -2:
                        ToastUtil.showShortMessage(mContext, "已取消支付！");
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * 获取订单状态
     *
     */
    private void getOrderStatus() {
        // Callers reach this only through checkOrderStatus, which guarantees orderData and its
        // number are present.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("o_num", orderData.getOrder_number());
        param.put("appfrom", "CEO");
        param.put("deviceType", "2");
        getDataFromServer("http://api.example:8084/other/api/getOrderStatus", param, new RequestCallback() {
            @Override
            public void onSuccess(HttpTask task, ApiResponse res) {
                NewResult result = (NewResult) res;
                VoucherBuy orderStatus = (VoucherBuy) result.getData();
                // Only status "1" counts as paid. Other statuses and failed requests are ignored,
                // leaving the user on this screen.
                if (orderStatus != null && TextUtils.equals(orderStatus.getStatus(), "1")) {
                    paySuccessDialog();
                }
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<VoucherBuy>(jsonObject, VoucherBuy.class);
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse re) {
            }
        });
    }

    private void paySuccessDialog() {
        // Set before the null check, so even without an order no further status checks run.
        paySeccess = true;
        if (orderData == null) {
            return;
        }
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        List<VoucherBuy> voucherBuys = orderData.getAllVouchers();
        ArrayList<VoucherBuy> vouchers = new ArrayList<>();
        vouchers.addAll(voucherBuys);
        startActivity(new Intent(mContext, DoneBuyCourseTipsActivity.class).putExtra("title", "购买成功")
                .putExtra("subjectId", subjectId).putExtra("subjectImg", subjectImg)
                .putExtra("subjectName", subjectName).putExtra("subjectIntro", subjectIntro)
                .putExtra("pay_type", "3".equals(payType) ? "2" : "1")
                .putExtra("order_number", orderData.getOrder_number())
                .putParcelableArrayListExtra("allvouchers", vouchers));
        rightInLeftOut();

        // Finishes half a second after starting the completion screen, letting the transition set
        // by rightInLeftOut start first.
        text_title.postDelayed(this::finishSelf, 500);
        BaseUtil.onEvent(PayActivity.this, "pay_success");
        // Broadcasts the subject id on event_refresh_pay so subscribers can refresh for this
        // subject.
        RxBus.getInstance().post("event_refresh_pay", subjectId);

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
            default:
                break;
        }
    }

    /**
     * Target for the delayed finish in paySuccessDialog.
     */
    private void finishSelf() {
        finish();
    }

    /**
     * 从服务端获得可用优惠券
     */
    private void getCanUseCoupon() {
        // Fetches the coupon the server suggests for this subject. A reconnect also calls it, so
        // any coupon the user picked is replaced again by the server's choice.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("keyid", subjectId);
        param.put("appfrom", "CEO");
        param.put("deviceType", "2");
        getDataFromServer("http://api.example:8084/other/api/getOrderVouchers", param, new RequestCallback() {
            @Override
            public void onSuccess(HttpTask task, ApiResponse res) {
                NewResult result = (NewResult) res;
                CouponEntity couponEntity = (CouponEntity) result.getData();
                getCouponDone = true;
                // The suggestion becomes both the offered and the applied coupon. The chooser row
                // is shown only when the coupon has a non-empty id.
                orderCoupon = couponEntity;
                selCoupon = couponEntity;
                findViewById(R.id.chooseCoupon).setVisibility(couponEntity != null && !TextUtils.isEmpty(couponEntity.getId()) ? View.VISIBLE
                        : View.GONE);
                setCouponInfo();
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<CouponEntity>(jsonObject, CouponEntity.class);
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse re) {

            }
        });
    }

    /**
     * Loads the C-point balance with the current user's token. A response without data returns
     * early and leaves the balance text and price untouched.
     */
    private void getCoinNum() {
        String serverUrl = addSysWebService("other/api/getCoinNum");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appfrom", "CEO");
        params.put("token", getCurrentUser().getToken());

        getDataFromServer(serverUrl, params, new RequestCallback() {

            @Override
            public void onSuccess(HttpTask task, ApiResponse re) {
                NewResult result = (NewResult) re;
                coinNum = (CoinEntity) result.getData();
                if (coinNum == null) {
                    return;
                }
                payCCoinTx.setText("余额" + coinNum.getNum() + " C点");
                setFinalMoney();
            }

            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new NewResult<CoinEntity>(jsonObject, CoinEntity.class);
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse re) {

            }
        });
    }

    /**
     * Turns any exception while reading the amount into a plain Exception, which setCouponInfo
     * catches and prints.
     */
    private String getCouponMoney(CouponEntity couponEntity) throws Exception {
        try {
            return couponEntity.getMoney();
        } catch (Exception e) {
            throw new Exception();
        }
    }

    /**
     * A coupon with an amount shows "-¥" plus that amount in orange. Otherwise the grey label says
     * whether the user declined coupons or none exist. It always ends by recomputing the price.
     */
    private void setCouponInfo() {
        if (selCoupon != null && !TextUtils.isEmpty(selCoupon.getMoney())) {
            try {
                couponPrice.setText("-¥" + getCouponMoney(selCoupon));
            } catch (Exception e) {
                e.printStackTrace();
            }
            couponPrice.setTextColor(Color.parseColor("#FFF95731"));
        } else {
            couponPrice.setText(isShoosed ? "不使用" : "无可用");
            couponPrice.setTextColor(getResources().getColor(R.color.grayBB));
        }
        setFinalMoney();
    }

    /**
     * 最终支付价钱
     *
     */
    private void setFinalMoney() {
        try {
            // Subtracts the coupon from realMoney. For example, "99" minus "20" gives 79; a coupon
            // larger than the price gives 0 instead of a negative amount.
            float configMoney = selCoupon == null ? 0 : getStringFloat(selCoupon.getMoney());
            float realM = getStringFloat(realMoney);
            float finalMoney = realM - configMoney;
            finalMoney = finalMoney < 0 ? 0 : finalMoney;
            if (coinNum != null) {
                float coinPrice = getStringFloat(coinNum.getNum());
                // With a balance of 50 and a final price of 79, the balance is marked
                // insufficient, needCCoin becomes 29 and the recharge link appears. Otherwise
                // needCCoin is reset to 0.
                if (coinPrice < finalMoney) {
                    SpannableString spannableString = new SpannableString("（不足支付）");
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append("余额").append(coinNum.getNum()).append(" C点").append(spannableString);
                    payCCoinTx.setText(spannableStringBuilder);
                    needCCoin = (int) (finalMoney - coinPrice);
                    payCRecharge.setVisibility(View.VISIBLE);
                } else {
                    payCRecharge.setVisibility(View.GONE);
                    needCCoin = 0;
                    payCCoinTx.setText("余额" + coinNum.getNum() + " C点");
                }
            }
            // Rounds half-up to two places and drops trailing zeros. For example, 79.9f widens to
            // 79.9000015…, rounds to 79.90 and shows "79.9", while 100 shows "100" because
            // toPlainString avoids "1E+2".
            setPayMoney(BigDecimal.valueOf(finalMoney).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            // setPayType, and with it finalPrice, waits until the coupon request has succeeded.
            if (getCouponDone) {
                setPayType(finalMoney);
            }
        } catch (Exception e) {
            //出错时按原价显示
            setPayMoney(realMoney);
            if (getCouponDone) {
                setPayType(getStringFloat(realMoney));
            }
        }
    }

    private void setPayMoney(String money) {
        // Uses the unit " C点" at 16sp for C-point payment and "元" at 20sp otherwise. Callers must
        // run it after payType changes for the unit to be right.
        SpannableString spannableString = new SpannableString(TextUtils.equals("3", payType) ? " C点" : "元");
        spannableString.setSpan(new AbsoluteSizeSpan(TextUtils.equals("3", payType) ? 16 : 20, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(money).append(spannableString);
        paySubmitMoneyTv.setText(spannableStringBuilder);
    }

    private void setPayType(float finalMoney) {
        // Totals of 6000 or more hide the WeChat row. If WeChat was selected, the selection moves
        // to Alipay; a C-point selection is left alone. The unit text is already correct, since
        // both methods show "元".
        this.finalPrice = finalMoney;
        if (finalMoney < 6000) {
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
     * 将字符串解析为数字
     *
     * @param num 原始字符
     * @return 解析失败时为0
     */
    private float getStringFloat(String num) {
        // Tries an integer parse first and then a float parse. "12" gives 12, "12.5" gives 12.5,
        // and "abc" gives 0.
        float price = 0;
        try {
            price = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            try {
                price = Float.parseFloat(num);
            } catch (NumberFormatException e1) {
                price = 0;
            }
        }
        return price;
    }

    private void openCouponChooser(View view) {
        // Passes the current and the server-offered coupon plus the subject id. Request code 120
        // must match the case in onActivityResult.
        startActivityForResult(
                new Intent(this, CouponChooseActivity.class).putExtra("selcoupon", selCoupon)
                        .putExtra("ordercoupon", orderCoupon).putExtra("keyType", "1").putExtra("sid", subjectId),
                120);
    }

    /**
     * These base-class network hooks stay empty because each request here handles its result in
     * its own RequestCallback.
     */
    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult re) {
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult re) {
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

}
