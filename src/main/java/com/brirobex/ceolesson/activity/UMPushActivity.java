/*
 * Opens when a Umeng push notification is tapped. onMessage logs the body extra and passes it to
 * UmPushSkipUtil, which navigates from it. Both the title back button and the hardware back key
 * open StartActivity and finish this activity, so leaving lands on the app's start screen.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.UmPushSkipUtil;
import com.umeng.message.UmengNotifyClickActivity;

import app.util2.LogUtil;

public class UMPushActivity extends UmengNotifyClickActivity {
    public ImageButton button_title_left;
    public boolean isPushFail=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        
        button_title_left=(ImageButton)findViewById(R.id.button_title_left);
        button_title_left.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		Intent intent=new Intent(UMPushActivity.this,StartActivity.class);
    			startActivity(intent);
    			finish();
        	}
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down press of the back key is consumed; every other key falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	Intent intent=new Intent(this,StartActivity.class);
			startActivity(intent);
			finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
	@Override
    public void onMessage(Intent intent) {
		super.onMessage(intent);
		
		String body = intent.getStringExtra("body");
		LogUtil.info("UMPushActivity","onMessage body :"+body);
		UmPushSkipUtil.offLinePushToDetails(this, body);

    }
	
	
}
