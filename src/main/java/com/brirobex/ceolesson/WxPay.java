/*
 * Starts WeChat payments through the WeChat open SDK and turns the in-app result broadcast into
 * PayListener callbacks. The constructor registers the result receiver on the given context. pay
 * registers the order's app id, shows a progress dialog and sends the request. onDestroy
 * unregisters the receiver and nulls every field, so the object can't be used afterwards.
 */
package com.brirobex.ceolesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.brirobex.ceolesson.entity.WxPayOrderInfo;
import com.brirobex.ceolesson.interface2.PayListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import k.auth.BaseEntity;

public class WxPay extends BaseEntity {

    private Context context;
    private PayListener payListener;
    private IWXAPI msgApi;

    public WxPay(Context context, PayListener payListener) {
        this.context = context;
        this.payListener = payListener;
        this.msgApi = WXAPIFactory.createWXAPI(context, null);
        // resultReceiver is already set here, because field initializers run before the
        // constructor body. The not-exported flag limits delivery to broadcasts from inside the
        // app.
        this.context.registerReceiver(resultReceiver,
                new IntentFilter("com.brirobex.ceolesson.wxpay.result"), Context.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brirobex.ceolesson.wxpay.result")) {
                if (payListener != null) {
                    // The dialog is dismissed for every result, including codes that get no other
                    // callback.
                    payListener.cancelPayProgressDialog();
                }

                // A missing extra defaults to -2, so it takes the same branch as an explicit -2
                // and calls dealWithLogoutClick. Codes other than 0, -1 and -2 only dismiss the
                // dialog.
                int errCode = intent.getIntExtra("arrcode", -2);

                if (errCode == -2) {
                    if (payListener != null) {
                        payListener.dealWithLogoutClick();
                    }
                } else if (errCode == 0) {
                    if (payListener != null) {
                        payListener.doWhenPaySuccess();
                    }
                } else if (errCode == -1) {
                    if (payListener != null) {
                        payListener.doWhenPayFailed();
                    }
                }
            }
        }
    };

    public void onDestroy() {
        this.context.unregisterReceiver(resultReceiver);
        resultReceiver = null;
        context = null;
        payListener = null;
        msgApi = null;
    }

    public void pay(WxPayOrderInfo orderInfo) {

        // If registration fails, it logs and returns before any dialog is shown, so none is left
        // open.
        boolean isRegister = msgApi.registerApp(orderInfo.getAppid());
        if (!isRegister) {
            log_w("--registerApp失败");
            return;
        }

        PayReq req = new PayReq();

        if (payListener != null) {
            payListener.showPayProgressDialog("等待支付");
        }

        // Each order field is copied unchanged into the SDK request.
        req.appId = orderInfo.getAppid();
        req.partnerId = orderInfo.getPartnerid();
        req.prepayId = orderInfo.getPrepayid();
        req.packageValue = orderInfo.getPackageName();
        req.nonceStr = orderInfo.getNoncestr();
        req.timeStamp = orderInfo.getTimestamp();
        req.sign = orderInfo.getSign();
        // The outcome doesn't come back from this call. It arrives later through the broadcast
        // handled by resultReceiver.
        msgApi.sendReq(req);
    }


}
