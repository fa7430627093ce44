/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent both pass the delivered intent to an
 * IWXAPI, which calls back onReq or onResp on this activity. A get-message request from WeChat
 * opens this app's launcher activity. A show-message request carrying an app-extend object toasts
 * its extInfo. A subscribe-message response whose action is confirm hands its open id and template
 * id, together with "1", to the application object.
 */
package com.brirobex.ceolesson.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The third argument is the SDK's signature-check flag. api must be assigned here because
		// onNewIntent uses it without a null check.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

		try {
			// Any exception from dispatch is printed and dropped, so creation still completes.
			api.handleIntent(getIntent(), this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Log.w("mlp","api onGetMessageFromWXReq =");

        PackageManager manager = getPackageManager();
        // Uses this app's own launcher entry, so the user lands on the app's normal start screen.
        Intent open = manager.getLaunchIntentForPackage(getPackageName());
        startActivity(open);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one instead of the
        // intent that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        Log.w("mlp","api onShowMessageFromWXReq =");
        // Only app-extend objects carry extInfo; other media objects and null messages are
        // ignored.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

            // Messages whose getType() returns 7 show nothing; every other app-extend message
            // toasts extInfo briefly.
            if (msg.getType() != 7) {
                Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.w("mlp","api onReqb =");

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.w("mlp","api.onResp =");

        // Only subscribe-message responses are acted on; all other responses are just logged.
        if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            // Calling equalsIgnoreCase on the literal means a null action simply fails the test.
            // Responses with any other action are only logged.
            if ("confirm".equalsIgnoreCase(subscribeMsgResp.action)) {
                ((CEOLessonApplication) getApplicationContext()).sendWxMsg(subscribeMsgResp.openId, subscribeMsgResp.templateID, "1");
            }
            Log.w("mlp","api.onResp opedid=" + subscribeMsgResp.openId + ",action =" + subscribeMsgResp.action + ",t = " + subscribeMsgResp.templateID);
        }
    }
}
