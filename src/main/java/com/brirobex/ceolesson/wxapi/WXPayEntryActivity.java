package com.brirobex.ceolesson.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirobex.ceolesson.MConstant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat delivers the result of a payment (the SDK's wxapi.WXPayEntryActivity convention). The
 * pay response goes to the waiting pay screens as the MConstant.PAY_INTENT broadcast with its error
 * code in "arrcode" (0 paid, -1 failed, -2 cancelled); then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, MConstant.WX_APP_ID);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			sendBroadcast(new Intent(MConstant.PAY_INTENT).setPackage(getPackageName()).putExtra("arrcode", resp.errCode));
		}
	}
}
