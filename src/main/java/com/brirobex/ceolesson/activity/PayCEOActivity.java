/*
 * Runs the checkout screen for one course. The user picks a price spec and a coupon, sees the
 * amount due, and pays by WeChat, by Alipay or from a C点 coin balance. Specs and each spec's
 * default coupon arrive from the sticky SubjectDetailsData event or from getCanUseCoupon. Both
 * paths go through setSelPriceDataInfo, setCouponInfo and setFinalMoney, which keep realMoney,
 * selCoupon, needCCoin, finalPrice and the shown totals in step. Submitting either creates a coin
 * order in buyC or requests a payment order in goPay and passes it to the matching SDK. Every
 * success path ends in paySuccessDialog, and onResume polls the order status while paySeccess is
 * false.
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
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
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.CEOPriceEntity;
import com.brirobex.ceolesson.entity.CoinEntity;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.VoucherBuy;
import com.brirobex.ceolesson.entity.WxPayOrderInfo;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.DeviceUtil;
import app.util2.ToastUtil;
import app.core.exception.ParseException2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PayCEOActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton button_title_left;
    private TextView text_title;
    private ImageView paySubjectPicIv;
    private TextView paySubjectNameTv;
    private TextView paySubjectIntroTv;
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
    /**
     * Launch extras read in getExras. realMoney is overwritten with the selected spec's price in
     * setSelPriceDataInfo, so once a spec loads it no longer holds the value passed at launch.
     */
    public String title;
    public String subjectId;
    public String subjectImg;
    public String subjectName;
    public String subjectIntro;
    public String payInfo;
    public String endTime;
    public String realMoney;
    //pay_type
    public String payType = "1";
    /**
     * Last order returned by buyC or goPay. checkOrderStatus and paySuccessDialog do nothing while
     * it is null.
     */
    private WxPayOrderInfo orderData;
    /**
     * Rebuilt by goWechatPay on each WeChat payment.
     */
    private IWXAPI msgApi;
    private RxManager mRxManager;
    /**
     * Set true by paySuccessDialog and reset to false whenever an SDK result arrives. While it is
     * false and an order exists, onResume asks the server for that order's status.
     */
    private boolean paySeccess;

    private RecyclerView priceList;
    private PriceAdapter mAdapter;

    /**
     * Defaults to 0 when the extra is absent. Only 1 to 4 select source-specific analytics events;
     * any other value logs none of them.
     */
    private int from;

    @Override
    public void findView() {
        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        text_title = (TextView) findViewById(R.id.text_title);
        paySubjectPicIv = (ImageView) findViewById(R.id.paySubjectPicIv);
        paySubjectNameTv = (TextView) findViewById(R.id.paySubjectNameTv);
        paySubjectIntroTv = (TextView) findViewById(R.id.paySubjectIntroTv);
        payWechatSelectIv = (ImageView) findViewById(R.id.payWechatSelectIv);
        payWechatRl = (RelativeLayout) findViewById(R.id.payWechatRl);
        payAlipaySelectIv = (ImageView) findViewById(R.id.payAlipaySelectIv);
        payAlipayRl = (RelativeLayout) findViewById(R.id.payAlipayRl);
        payCRl = (RelativeLayout) findViewById(R.id.payCdianRl);
        payCRecharge = findViewById(R.id.payCRecharge);
        payCCoinTx = (TextView) findViewById(R.id.payCCoinTx);
        paySubmitMoneyTv = (TextView) findViewById(R.id.paySubmitMoneyTv);
        paySubmitLl = findViewById(R.id.paySubmitLl);
        couponPrice = findViewById(R.id.couponPrice);
        priceList = findViewById(R.id.price_list);
    }

    @Override
    public void getExras() {
        title = getIntent().getStringExtra("title");
        subjectId = getIntent().getStringExtra("subjectId");
        subjectImg = getIntent().getStringExtra("subjectImg");
        subjectName = getIntent().getStringExtra("subjectName");
        subjectIntro = getIntent().getStringExtra("subjectIntro");
        payInfo = getIntent().getStringExtra("payInfo");
        endTime = getIntent().getStringExtra("endTime");
        realMoney = getIntent().getStringExtra("realMoney");
        from = getIntent().getIntExtra("from", 0);
    }

    /**
     * Both coupon fields are reset to the selected spec's voucher in setSelPriceDataInfo. Only
     * selCoupon changes when the picker returns; orderCoupon is sent to the picker alongside the
     * current choice.
     */
    private CouponEntity selCoupon ;//当前选择的优惠券，可能是不用
    private CouponEntity orderCoupon ;//可能是不用
    /**
     * Turns true after the first picker result and is never reset. It only changes which
     * placeholder text setCouponInfo shows for a null coupon.
     */
    private boolean isShoosed = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 120 matches onChooseCouponClick. The returned coupon may be null; with
        // isShoosed now true, setCouponInfo labels that case as not used rather than none
        // available.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 120) {
            isShoosed = true;
            selCoupon = data.getParcelableExtra("selcoupon");
            setCouponInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_title_left://返回
                finish();
                break;
            case R.id.payAlipayRl://选择支付宝
                // Tapping the row that is already selected leaves the selection as it is but still
                // recomputes the total.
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
            case R.id.payCRecharge://C点充值
                // Opens the wallet with the current shortfall, for example "29", taken from
                // needCCoin as last computed by setFinalMoney.
                startActivity(new Intent(mContext, MyWalletActivity.class)
                    .putExtra ( "price_icon",String.valueOf(needCCoin)) );
                break;
            case R.id.payCdianRl://C点
                // The coin row has no check icon of its own, so both payment icons are cleared
                // when it is chosen.
                if (!payCRl.isSelected()) {
                    payWechatSelectIv.setSelected(false);
                    payAlipaySelectIv.setSelected(false);

                    payWechatRl.setSelected(false);
                    payAlipayRl.setSelected(false);
                    payCRl.setSelected(true);

                    payType = "3";
                }
                // Recomputed here because setPayMoney's unit and size depend on payType.
                setFinalMoney();
                break;
            case R.id.paySubmitLl://提交
                // priceDatas stays empty until a spec list has loaded, so submit is refused with a
                // network message instead of ordering without a spec.
                if (priceDatas.isEmpty()) {//保护
                    ToastUtil.showShortMessage(mContext, "数据异常，请检查网络连接");
                    return;
                }
                //btnclick
                switch (from){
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
                //支付
                if (TextUtils.equals("3",payType)) {
                    if (needCCoin>0) {
                        //去充值
                        startActivity(new Intent(mContext, MyWalletActivity.class)
                                .putExtra ( "price_icon",String.valueOf(needCCoin)) );
                        return;
                    }
                    buyC();
                }else{
                    goPay(payType);
                }
                break;
            case R.id.payWechatRl://微信支付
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
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_ceo);
        // findView, setListener and mAdapter are used right below and by sticky delivery, so they
        // must be ready once super.onCreate returns.
        super.onCreate(savedInstanceState);
        // Registering can deliver a stored sticky SubjectDetailsData at once to onDataReciver,
        // which needs mAdapter to exist.
        EventBus.getDefault().register(this);

        Glide.with(CEOLessonApplication.getmAppContext()).load(subjectImg).apply(RequestOptions.bitmapTransform(roundedCorners)).into(paySubjectPicIv);

        text_title.setText(title);
        paySubjectNameTv.setText(subjectName);
        paySubjectIntroTv.setText(subjectIntro);
        paySubmitMoneyTv.setText(realMoney + "元");
        // Selecting the WeChat row up front matches the initial payType "1".
        payWechatSelectIv.setSelected(true);
        payWechatRl.setSelected(true);

        // Receives the WeChat payment result broadcast; it is unregistered in onDestroy.
        registerReceiver(resultReceiver, new IntentFilter("com.brirobex.ceolesson.wxpay.result"));
        // The two requests run independently. Each one ends in setFinalMoney, so the shown total
        // is right whichever finishes last.
        getCoinNum();
        getCanUseCoupon();
        mRxManager = new RxManager();
        // Subscriptions held here are cleared in onDestroy.
        mRxManager.on("event_network_reconnect", this::onNetworkReconnect);
        mRxManager.on("event_recharge_success", this::onRechargeSuccess);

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

    private void onNetworkReconnect(Object o){
        // After reconnecting, both the balance and the spec list are fetched again, as
        // reloadNetData does.
        getCoinNum();
        getCanUseCoupon();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataReciver(SubjectDetailsData data0) {
        // Uses the same selection steps as getCanUseCoupon's success. Whichever of the two arrives
        // last sets the list and resets the coupon choice.
        if (data0 == null || data0.getSpecs()==null) {
            return;
        }

        priceDatas.clear();
        priceDatas.addAll(data0.getSpecs());
        mAdapter.setNewData(priceDatas);
        // Picks the first spec flagged is_default "1". For flags ["0","1","1"] DEFAULTSEL becomes
        // 1. If none is flagged, DEFAULTSEL keeps its earlier value, 0 at start.
        for (int i = 0 ; i < priceDatas.size() ; i++){
            if (TextUtils.equals("1",priceDatas.get(i).getIs_default())) {
                DEFAULTSEL = i;
                break;
            }
        }
        mAdapter.setSelect(DEFAULTSEL);
        setSelPriceDataInfo(DEFAULTSEL);

        //移除粘性事件
        EventBus.getDefault().removeStickyEvent(data0);
    }

    /**
     * Null until a spec is chosen. buyC and goPay return silently while it is null, and
     * checkNetData uses it to decide between the error view and the bottom bar.
     */
    private CEOPriceEntity selPriceEntity;
    private List<CEOPriceEntity> priceDatas = new ArrayList<>();
    private int DEFAULTSEL = 0;
    /**
     * Set only by getCanUseCoupon's success. It gates setPayType, so finalPrice and the WeChat
     * limit apply only after that request has succeeded.
     */
    private boolean getCouponDone = false;

    private void getCanUseCoupon() {
        // Offline, the error view appears only if nothing has loaded yet; an already selected spec
        // stays usable.
        if (!hasNetWork ( )) {
            checkNetData();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken ());
        params.put("keyid", subjectId);
        params.put("appfrom", "CEO");
        params.put("deviceType", "2");
        String url = "http://api.lesson-pay.example:8084/other/api/getOrderVouchers";
        getDataFromServer(url, params, new RequestCallback ( ) {
            @Override
            public Object parse(JSONObject obj) throws ParseException2 {
                return new NewResult<CouponEntity> (obj, CouponEntity.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                CouponEntity couponData = (CouponEntity)((NewResult)response).getData();
                // Set before setSelPriceDataInfo so the setFinalMoney call reached through
                // setCouponInfo also runs setPayType.
                getCouponDone = true;
                priceDatas.clear();
                // ArrayList.addAll throws NullPointerException on a null collection, so this
                // relies on the response carrying a specs list.
                priceDatas.addAll(couponData.getSpecs());
                mAdapter.setNewData(priceDatas);
                for (int i = 0 ; i < priceDatas.size() ; i++){
                    if (TextUtils.equals("1",priceDatas.get(i).getIs_default())) {
                        DEFAULTSEL = i;
                        break;
                    }
                }
                mAdapter.setSelect(DEFAULTSEL);
                setSelPriceDataInfo(DEFAULTSEL);
            }

            @Override
            public void onBefore() {

            }
            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public void onAfter() {

            }
            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
            }
        });
    }

    private CoinEntity coinNum;
    private int needCCoin;
    private void getCoinNum(){
        // Unlike getCanUseCoupon, this request is made without checking for a network first.
        String url = addSysWebService("other/api/getCoinNum");
        HashMap<String, String> params = new HashMap <> ();
        params.put("appfrom", "CEO");
        params.put("token", getUser_2().getToken ());
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public Object parse(JSONObject obj) throws ParseException2 {
                return new NewResult<CoinEntity>(obj, CoinEntity.class);
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                CoinEntity coin = (CoinEntity)((NewResult)response).getData();
                coinNum = coin;
                // setFinalMoney right after may replace this text with the balance plus an
                // insufficient-funds note.
                payCCoinTx.setText("余额"+coinNum.getNum()+" C点");
                setFinalMoney();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Returns the coupon's money string unchanged. Any exception from the getter is rethrown as a
     * plain Exception, which setCouponInfo catches, leaving the coupon label's earlier text in
     * place.
     */
    private String getCouponMoney(CouponEntity couponEntity) throws Exception {
        try {
            String couponMoney  = couponEntity.getMoney();
            return couponMoney;
        } catch (Exception e) {
            throw new Exception();
        }
    }

    /**
     * Amount after the coupon, written only by setPayType and sent as price by goPay. It stays 0
     * until setPayType first runs.
     */
    private float finalPrice;//余额或现金支付金额
    /**
     * Reached only through checkOrderStatus, which ensures orderData has an order number. Only
     * status "1" counts as paid. Other statuses and failed requests change nothing, so a later
     * onResume asks again.
     */
    private void getOrderStatus(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken ());
        params.put("o_num", orderData.getOrder_number());//通过查询订单状态，判断支付成功与否
        params.put("appfrom", "CEO");
        params.put("deviceType", "2");
        String url = "http://api.lesson-pay.example:8084/other/api/getOrderStatus";
        getDataFromServer(url, params, new RequestCallback ( ) {
            @Override
            public Object parse(JSONObject obj) throws ParseException2 {
                return new NewResult<VoucherBuy> (obj, VoucherBuy.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                VoucherBuy buyCoupon = (VoucherBuy)((NewResult)response).getData();
                if (buyCoupon!=null) {
                    if (TextUtils.equals(buyCoupon.getStatus(),"1")) {
                        paySuccessDialog();//通知支付成功
                    }
                }
            }

            @Override
            public void onBefore() {

            }
            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * The request carries the spec fields and optional voucher but no price or pay_type. Submit
     * calls it only when the coin shortfall is 0, and its success goes straight to
     * paySuccessDialog.
     */
    private void buyC() {
        if (selPriceEntity ==null) {
            return;
        }
        showProgressDialog("");
        //差额为0,使用C点支付
        String url = addSysWebService("system_service.php?action=ac_add_order");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("sid", subjectId);
        params.put("appfrom", "CEO");
        // Leaving vouchersid out orders without a coupon.
        if (selCoupon != null) {
            params.put("vouchersid", selCoupon.getId());
        }

        params.put("device_type", "2");
        params.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        params.put("mobile_type", android.os.Build.MODEL);
        params.put("channel_name", ChannelUtil.getChannelName(mappContext, "360市场"));

        //分版本价格
        params.put("spec_price",String.valueOf(selPriceEntity.getPrice()));
        params.put("spec_title",selPriceEntity.getTitle());
        params.put("spec_valid_days",selPriceEntity.getValid_days());

        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public Object parse(JSONObject obj) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(obj, WxPayOrderInfo.class);
            }

            @Override
            public void onBefore() {
                showProgressDialog("等待支付");
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<WxPayOrderInfo> result = (NewResult<WxPayOrderInfo>) response;
                orderData = result.getData();
                paySuccessDialog();//通知支付成功
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                ToastUtil.showShortMessage(mappContext, response.getMsg() );
            }

            @Override
            public void onAfter() {
                cancelProgressDialog();
            }

        });
    }

    /**
     * type is "1" or "2" here; coin payment goes through buyC instead.
     */
    private void goPay(String type) {
        if (selPriceEntity ==null) {
            return;
        }
        String url = addSysWebService("system_service.php?action=ac_apply_payment");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("sid", subjectId);
        params.put("appfrom", "CEO");
        params.put("pay_type", type);
        // String.valueOf on a float always has a decimal part, so 179 is sent as "179.0".
        params.put("price", String.valueOf(finalPrice));
        if (selCoupon != null) {
            params.put("vouchersid", selCoupon.getId());
        }

        params.put("device_type", "2");
        params.put("device_sn", DeviceUtil.getDeviceSn(mContext));
        params.put("mobile_type", android.os.Build.MODEL);
        params.put("channel_name", ChannelUtil.getChannelName(mappContext, "360市场"));

        //分版本价格
        params.put("spec_price",String.valueOf(selPriceEntity.getPrice()));
        params.put("spec_title",selPriceEntity.getTitle());
        params.put("spec_valid_days",selPriceEntity.getValid_days());

        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public Object parse(JSONObject obj) throws ParseException2 {
                return new NewResult<WxPayOrderInfo>(obj, WxPayOrderInfo.class);
            }

            @Override
            public void onBefore() {
                showProgressDialog("等待支付");
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<WxPayOrderInfo> result = (NewResult<WxPayOrderInfo>) response;
                orderData = result.getData();
                // Chooses the SDK from the current payType, which submit also passed in as type.
                if ("1".equals(payType)) {//微信支付
                    goWechatPay(orderData);

                } else if ("2".equals(payType)) {//支付宝支付
                    // Alipay needs only the signed order string, while WeChat needs the separate
                    // fields copied in dealWithWxOrderPay.
                    goAliPay(orderData.getOrder_string());
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                ToastUtil.showShortMessage(mappContext, response.getMsg() );
            }

            @Override
            public void onAfter() {
                cancelProgressDialog();
            }

        });
    }


    /**
     * Tries an int parse, then a float parse, and falls back to 0 when both fail. "199" gives
     * 199.0, "12.5" gives 12.5 and "abc" gives 0. For null, Float.parseFloat throws
     * NullPointerException, which is not caught here and reaches the caller's try block.
     */
    private float getStringFloat(String s) {
        float numerical = 0f;
        try {
            int value = Integer.parseInt(s);
            numerical = value;
        } catch (NumberFormatException e) {
            try {
                float value = Float.parseFloat(s);
                numerical = value;
            } catch (NumberFormatException b) {

            }
        }
        return numerical;
    }

    //支付金额结算
    private void setFinalMoney() {
        try {
            // Example: realMoney "199" and coupon money "20" give price 179. A coupon worth more
            // than the price clamps the price to 0.
            float price_icon = selCoupon == null ? 0 : getStringFloat(selCoupon.getMoney());

            float price = getStringFloat(realMoney) - price_icon ;
            if (price<0) {
                price = 0f;
            }
            if (coinNum!=null) {
                float payPriceCoin = getStringFloat(coinNum.getNum());
                // With a balance of "150" against price 179, needCCoin becomes 29, the recharge
                // button shows, and the balance text gets the insufficient note. A balance of
                // "200" hides the button and sets needCCoin to 0.
                if (payPriceCoin<price) {
                    //C点余额不足够支付现金
                    SpannableString numTips = new SpannableString("（不足支付）");
                    AbsoluteSizeSpan spantips = new AbsoluteSizeSpan(14,true);
                    numTips.setSpan(spantips, 0, numTips.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder builderTips = new SpannableStringBuilder();
                    builderTips.append("余额").append(coinNum.getNum()).append(" C点").append(numTips);
                    payCCoinTx.setText(builderTips);
                    needCCoin = (int) (price - payPriceCoin);
                    payCRecharge.setVisibility(View.VISIBLE);
                } else {
                    payCRecharge.setVisibility(View.GONE);
                    needCCoin = 0;
                    payCCoinTx.setText("余额"+coinNum.getNum()+" C点");
                }
            } else {
                // Before the balance has loaded, it counts as 0, so any positive price shows a
                // shortfall equal to the whole price.
                float payPriceCoin = 0f;
                if (payPriceCoin<price) {
                    //C点余额不足够支付现金
                    SpannableString numTips = new SpannableString("（不足支付）");
                    AbsoluteSizeSpan spantips = new AbsoluteSizeSpan(14,true);
                    numTips.setSpan(spantips, 0, numTips.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder builderTips = new SpannableStringBuilder();
                    builderTips.append("余额").append("0").append(" C点").append(numTips);
                    payCCoinTx.setText(builderTips);
                    needCCoin = (int) (price - payPriceCoin);
                    payCRecharge.setVisibility(View.VISIBLE);
                } else {
                    payCRecharge.setVisibility(View.GONE);
                    needCCoin = 0;
                    payCCoinTx.setText("余额"+"0"+" C点");
                }
            }

            // The shown total drops any fraction, so 179.9 is shown as 179.
            setPayMoney(String.valueOf((int)price));
            if (getCouponDone) {
                setPayType(price);
            }
        } catch (Exception e) {
            // Any exception, such as a null coupon money reaching getStringFloat, falls back to
            // the undiscounted realMoney for both the display and finalPrice.
            setPayMoney(realMoney);
            if (getCouponDone) {
                setPayType(getStringFloat(realMoney));
            }
        }

    }

    /**
     * Appends the unit to the amount: 元 at 20dp, or C点 at 16dp when paying by coin. The second
     * span argument makes the size density-independent.
     */
    private void setPayMoney(String string){
        String string2 = "元";
        if (TextUtils.equals("3",payType)) {
            //C点支付
            string2 = " C点";
        }
        SpannableString numTips = new SpannableString(string2);
        AbsoluteSizeSpan spantips = new AbsoluteSizeSpan(TextUtils.equals("3",payType)?16:20,true);
        numTips.setSpan(spantips, 0, numTips.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builderTips = new SpannableStringBuilder();
        builderTips.append(string).append(numTips);
        paySubmitMoneyTv.setText(builderTips);
    }

    /**
     * Example: 5999 keeps the WeChat row visible. 6000 or more hides it and, if WeChat was
     * selected, moves the selection and payType to Alipay. A coin selection is left alone.
     */
    private void setPayType(float price){
        finalPrice = price;
        if (price<6000) {
            payWechatRl.setVisibility(View.VISIBLE);
        } else{
            payWechatRl.setVisibility(View.GONE);
            if (TextUtils.equals("1",payType)) {
                payWechatSelectIv.setSelected(false);
                payAlipaySelectIv.setSelected(true);
                payWechatRl.setSelected(false);
                payAlipayRl.setSelected(true);
                payCRl.setSelected(false);
                payType = "2";
            }

        }
    }

    private void setSelPriceDataInfo(int position) {
        // position must be a valid index into priceDatas.
        selPriceEntity = priceDatas.get(position);
        realMoney = String.valueOf(selPriceEntity.getPrice());
        orderCoupon = selPriceEntity.getVouchers();
        // Choosing a spec discards any coupon picked earlier and restores that spec's own voucher.
        selCoupon = selPriceEntity.getVouchers();
        // The coupon picker row is shown only when the spec's voucher has a non-empty id.
        findViewById(R.id.chooseCoupon).setVisibility(selCoupon!=null&&!TextUtils.isEmpty(selCoupon.getId())?View.VISIBLE:View.GONE);
        setCouponInfo();

        // A loaded spec always reveals the bottom bar and hides the network error.
        findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.netError).setVisibility(View.GONE);
    }


    private void checkNetData() {
        if (selPriceEntity==null) {
            findViewById(R.id.netError).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            // The retry area reruns both requests through reloadNetData.
            findViewById(R.id.no_data_view).setOnClickListener((v) -> reloadNetData(v));
        } else {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.netError).setVisibility(View.GONE);
        }
    }

    private void reloadNetData(View v) {
        findViewById(R.id.netError).setVisibility(View.GONE);
        getCoinNum();
        getCanUseCoupon();
    }

    private void setCouponInfo() {
        // A missing coupon or empty money shows a grey placeholder: not used after a picker
        // result, none available before one.
        if (selCoupon==null||TextUtils.isEmpty(selCoupon.getMoney())) {
            couponPrice.setText(isShoosed?"不使用":"无可用");
            couponPrice.setTextColor(getResources().getColor(R.color.grayBB));
        } else {
            try {
                // Shown as a minus sign with the currency sign, for example -¥20.
                couponPrice.setText("-\u00A5"+getCouponMoney(selCoupon));
            } catch (Exception e) {
                e.printStackTrace();
            }
            couponPrice.setTextColor(Color.parseColor("#FFF95731"));
        }
        // Always recomputes the total, so every coupon change updates the amount due.
        setFinalMoney();
    }

    private void goAliPay(String payInfo){
        // A new thread per payment, because the Alipay call below blocks until the user finishes.
        new AlipayThread(payInfo).start();
    }

    /**
     * Built during field initialisation on the main thread, so the no-argument Handler constructor
     * ties it to the main looper and results are handled there.
     */
    private AlipayHandler alipayHandler = new AlipayHandler(this);

    public class AlipayThread extends Thread {
        private String orderInfo;
        /**
         * Must equal the handler's SDK_PAY_FLAG, or the result message falls into the default
         * branch and is dropped.
         */
        private static final int SDK_PAY_FLAG = 1;

        private AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(mContext);
            // Blocks this thread until the payment flow ends, then passes the result map to the
            // handler.
            Map<String, String> result = alipay.payV2(orderInfo,true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }

    public class AlipayHandler extends Handler {
        private Context context;
        private static final int SDK_PAY_FLAG = 1;

        public AlipayHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    paySeccess = false;
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccessDialog();
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        ToastUtil.showShortMessage(mContext, "已取消支付！");
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }else{
                        ToastUtil.showShortMessage(mContext, "支付失败！");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing arrcode defaults to -2 and is treated as a cancel. The progress dialog
            // shown in dealWithWxOrderPay is closed here whatever the code.
            if (intent.getAction().equals("com.brirobex.ceolesson.wxpay.result")) {
                cancelProgressDialog();
                paySeccess = false;
                int param = intent.getIntExtra("arrcode", -2);
                switch (param) {
                    case -2:
                        ToastUtil.showShortMessage(mContext, "已取消支付！");
                        break;
                    case -1:
                        ToastUtil.showShortMessage(mContext, "支付失败！");
                        break;
                    case 0:
                        paySuccessDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void dealWithWxOrderPay(WxPayOrderInfo info) {
        // Registers the app id from the server's order. If that fails, it only logs and returns:
        // no dialog, no message to the user.
        boolean flag = msgApi.registerApp(info.getAppid());
        if(!flag){
            log_w("--registerApp失败");
            return;
        }
		PayReq req = new PayReq();
        // Stays open until resultReceiver gets the WeChat result.
        showProgressDialog("等待支付");
		req.appId = info.getAppid();
		req.partnerId = info.getPartnerid();
		req.prepayId = info.getPrepayid();
		req.packageValue = info.getPackageName();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		req.sign = info.getSign();
		msgApi.sendReq(req);
    }

    private void goWechatPay(WxPayOrderInfo info){
        // Created without an app id; dealWithWxOrderPay registers the order's own id before
        // sending.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        if (msgApi.isWXAppInstalled()) {
            dealWithWxOrderPay(info);
        } else {
            ToastUtil.showShortMessage(mContext, "没有安装微信");
        }
    }

    private void onRechargeSuccess(Object event){
        //充值成功后刷新C点余额
        getCoinNum();
    }

    private void checkOrderStatus(){
        // Polls only when an order exists and no success has been shown yet, so each order opens
        // the success screen once.
        if (orderData!=null&&!TextUtils.isEmpty(orderData.getOrder_number())) {
            //检测一下订单状态
            if (!paySeccess) {
                getOrderStatus();
            }
        }
    }

    // 按键监听 start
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

    private void closeActivity(){
        finish();
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult baseResult){}

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult baseResult) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void setListener() {
        button_title_left.setOnClickListener(this);
        payWechatRl.setOnClickListener(this);
        payAlipayRl.setOnClickListener(this);
        payCRl.setOnClickListener(this);
        payCRecharge.setOnClickListener(this);
        // Submit uses a ThrottledClickListener with a 2000 ms interval. Unlike onClick, it also
        // logs pay_submit and has no empty-list guard; buyC and goPay return while no spec is
        // selected.
        paySubmitLl.setOnClickListener(new ThrottledClickListener(2000L) {
            @Override
            public void singleClick(View view) {
                //btnclick
                switch (from){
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
                BaseUtil.onEvent(mContext, "pay_submit");
                if (TextUtils.equals("3",payType)) {
                    if (needCCoin>0) {
                        //去充值
                        startActivity(new Intent(mContext, MyWalletActivity.class)
                                .putExtra ( "price_icon",String.valueOf(needCCoin)) );
                        return;
                    }
                    buyC();
                }else{
                    goPay(payType);
                }
            }
        });
        findViewById(R.id.chooseCoupon).setOnClickListener((v)->onChooseCouponClick(v));
        // The adapter is created here, so setListener must run before any spec list is delivered.
        priceList.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PriceAdapter();
        priceList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PriceAdapter priceAd = (PriceAdapter) adapter;
                priceAd.setSelect(position);
                setSelPriceDataInfo(position);
            }
        });
    }

    private void onChooseCouponClick(View v) {
        // Reads selPriceEntity's price, so it assumes a spec is selected. The result comes back
        // through onActivityResult with request code 120.
        startActivityForResult(new Intent(this,CouponChooseActivity.class)
                .putExtra("selcoupon",selCoupon)
                .putExtra("ordercoupon",orderCoupon)
                .putExtra("keyType","1")
                .putExtra("subjectPrice",String.valueOf(selPriceEntity.getPrice()))
                .putExtra("sid",subjectId), 120);
    }

    @Override
    public void onDestroy() {
        // Undoes the broadcast, Rx and EventBus registrations made in onCreate.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void paySuccessDialog(){
        // Set before the null check so a success with no order still stops onResume from polling.
        paySeccess = true;//防止一次支付，多次弹出

        if (orderData==null) {
            return;
        }
        List<VoucherBuy> coupons = orderData.getAllVouchers();
        ArrayList<VoucherBuy> list = new ArrayList<>();
        // ArrayList.addAll throws on null, so this relies on the order carrying a voucher list;
        // the copy is needed for the parcelable list extra.
        list.addAll(coupons);

        startActivity(new Intent(mContext, DoneBuyCourseTipsActivity.class)
                .putExtra("title","购买成功")
                .putExtra("subjectId",subjectId)
                .putExtra("subjectImg",subjectImg)
                .putExtra("subjectName",subjectName)
                .putExtra("subjectIntro",subjectIntro)
                .putExtra("pay_type",TextUtils.equals(payType,"3")?"2":"1")
                .putExtra("order_number",orderData.getOrder_number())
                .putParcelableArrayListExtra("allvouchers",list));
        rightInLeftOut();
        // Finishes 500 ms later through a posted callback, after the next screen has started.
        text_title.postDelayed(()-> closeActivity(),500);
        BaseUtil.onEvent(this, "pay_success");
        //通知更新支付状态
        RxBus.getInstance().post("event_refresh_pay",subjectId);
        switch (from){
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

    @Override
    public void onResume() {
        super.onResume();
        /*
        支付后查询订单支付状态，防止出现支付成功但未弹出的情况
         */
        payWechatSelectIv.postDelayed(()->checkOrderStatus(),1000);
    }

    public static void startAction(Context context, String title, String subjectId, String subjectImg,
            String subjectName, String subjectIntro, String payInfo, String endTime, String realMoney,
            String originalMoney) {
        // from is not set, so the launched screen sees 0 and logs no source-specific events.
        Intent intent = new Intent(context, PayCEOActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectImg", subjectImg);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("subjectIntro", subjectIntro);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("endTime", endTime);
        intent.putExtra("originalMoney", originalMoney);
        intent.putExtra("realMoney", realMoney);
        // From an Activity the slide animation is applied. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startAction(Context context, String title, String subjectId, String subjectImg,
            String subjectName, String subjectIntro, String payInfo, String endTime, String realMoney,
            int from, String originalMoney) {
        Intent intent = new Intent(context, PayCEOActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectImg", subjectImg);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("subjectIntro", subjectIntro);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("endTime", endTime);
        intent.putExtra("originalMoney", originalMoney);
        intent.putExtra("realMoney", realMoney);
        // Same as the overload above, plus the from code used for analytics.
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

    public class PriceAdapter extends BaseQuickAdapter<CEOPriceEntity, BaseViewHolder>{

        /**
         * Index of the highlighted row, set by setSelect; it starts at 0 before any list arrives.
         */
        private int selIndex = 0;

        public PriceAdapter() {
            super(R.layout.item_pay_ceo_price);
        }

        public void setSelect(int position){
            selIndex = position;
            // Redraws every row so the old highlight is cleared and the new one applied.
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, CEOPriceEntity coupon) {

            TextView payInfoTv = helper.getView(R.id.payInfoTv);
            TextView payRealMoneyTv= helper.getView(R.id.payRealMoneyTv);
            TextView payEndTimeTv= helper.getView(R.id.payEndTimeTv);

            // setGone shows a view when its flag is true, so the tips and original-price views
            // appear only when discount text exists.
            helper.setGone(R.id.tips, !TextUtils.isEmpty(coupon.getDiscount_text()))
                    .setGone(R.id.payOriginalMoneyTv, !TextUtils.isEmpty(coupon.getDiscount_text()))
                    .setText(R.id.payOriginalMoneyTv, coupon.getDiscount_text())
                    .setText(R.id.payInfoTv,coupon.getTitle())
                    .setText(R.id.dayTips,coupon.getDays_text());

            Typeface typeface = ResourcesCompat.getFont(mContext, R.font.din_alternate_bold);
            payRealMoneyTv.setText(String.valueOf(coupon.getPrice()));
            payRealMoneyTv.setTypeface(typeface);

            payEndTimeTv.setText("有效期至"+coupon.getNext_expire_time());

            RelativeLayout layout = helper.getView(R.id.container_layout);
            // The row is highlighted when its layout position equals selIndex.
            layout.setSelected(selIndex == helper.getLayoutPosition()?true:false);
        }
    }
}
