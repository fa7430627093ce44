/*
 * Runs an Alipay SDK payment off the calling thread and reports the outcome through a PayListener.
 * pay starts an AlipayThread that blocks in PayTask.payV2, then posts the result map as a message
 * to AlipayHandler. The handler, built with the no-argument Handler constructor in the Alipay
 * constructor, runs handleMessage on that constructing thread's looper, where the result status
 * picks exactly one listener method.
 */
package com.brirobex.ceolesson;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brirobex.ceolesson.alipay.PayResult;
import com.brirobex.ceolesson.interface2.PayListener;

import java.util.Map;

public class Alipay {
    
    private Activity activity;
    private AlipayHandler alipayHandler;
    private PayListener payListener;
    
    public Alipay(Activity activity,PayListener payListener){
        this.activity=activity;
        // The handler binds to the current thread's looper, so Alipay must be constructed on a
        // thread that has one, usually the main thread.
        this.alipayHandler=new AlipayHandler(this.activity);
        this.payListener=payListener;
    }
    /**
     * 页面销毁时调用
     */
    public void onDestroy(){
    	// Dropping the listener makes the handler's null checks skip any callback for a result
    	// that arrives later.
    	this.alipayHandler=null;
    	this.activity=null;
    	this.payListener=null;
    }
    /**
     * 开始支付
     * @param orderInfo
     */
    public void pay(String orderInfo){
        new AlipayThread(orderInfo).start();
    }
    
    public class AlipayThread extends Thread{
        private String orderInfo;
        private static final int SDK_PAY_FLAG = 1;
        private AlipayThread(String orderInfo){
            this.orderInfo=orderInfo;
        }
        @Override
        public void run() {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the payment flow ends, which is why it runs on this separate
            // thread rather than the caller's.
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            // Must equal the handler's SDK_PAY_FLAG or the message falls through to the default
            // case and is ignored.
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }
    
    public class AlipayHandler extends Handler{
    	private Context context;
        private static final int SDK_PAY_FLAG = 1;
        public AlipayHandler(Context context){
        	this.context=context;
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的验证。
                	if(payListener!=null){
                	    payListener.doWhenPaySuccess();
                	}
                } else if(TextUtils.equals(resultInfo, "6001")){
                	if(payListener!=null){
                	    payListener.dealWithLogoutClick();
                	}
                }else if(TextUtils.equals(resultInfo, "8000")){
                	if(payListener!=null){
                	    payListener.doWhenPaying();
                	}
                }else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                	if(payListener!=null){
                	    payListener.doWhenPayFailed();
                	}
                }
                break;
            }
            default:
                break;
            }
        };
    };
}
