/*
 * Shows a tip message that arrives as a sticky EventBus TipPostEvent. findView binds the title,
 * class name, image and text views. onCreate loads the layout, reformats the tip text view for
 * long left-aligned text, and then registers with the default bus. Because the subscription is
 * sticky, an event posted before this activity registers is still delivered, on the main thread.
 * The handler fills in the views, and onDestroy unregisters.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.TipPostEvent;

import app.http.HttpTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TipActivity extends BaseActivity {
    private ImageButton button_left;
    private TextView classNameTv;
    private TextView text_title;
    private TextView tipText;
    private View tipImg;


    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void findView() {
        button_left = (ImageButton) findViewById(R.id.button_title_left);
        text_title = (TextView) findViewById(R.id.text_title);
        classNameTv = (TextView) findViewById(R.id.classNameTv);
        tipImg = findViewById(R.id.tipimg);
        tipText = (TextView) findViewById(R.id.tiptext);
    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_nochoosetip);
        // Unlimited lines let long messages show in full. The margins passed to setMargins are raw
        // pixels, while setTextSize(12) is read as sp.
        tipText.setMaxLines(Integer.MAX_VALUE);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tipText.getLayoutParams();
        llp.setMargins(15, 20, 15, 20);
        llp.gravity = Gravity.LEFT;
        llp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        tipText.setLayoutParams(llp);
        tipText.setGravity(Gravity.LEFT);
        tipText.setTextSize(12);
        // Registration comes last: a pending sticky event can be delivered during this call, and
        // the handler writes to tipText, which is configured above.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTipPostEvent(TipPostEvent tipPostEvent) {
        log_w("-----------------------onTipPostEvent");
        text_title.setText(isNull(tipPostEvent.title) ? "选择团队" : tipPostEvent.title);
        button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipImg.setVisibility(View.GONE);
        tipText.setText(tipPostEvent.msg);
        tipText.setTextIsSelectable(true);
        classNameTv.setText(tipPostEvent.className);
    }
}
