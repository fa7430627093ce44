/*
 * Shows a simple completion screen whose heading and message both come from the title extra,
 * falling back to a default. Only the done button does anything, closing the screen.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;

import app.http.HttpTask;

public class DoneTipsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Default text, replaced when the title extra is non-empty.
     */
    public String titlestr = "兑换成功";
    private Button button_title_right;
    private ImageView iv_right;
    private ImageButton button_title_left;
    private TextView text_title;
    private ImageView title_bottom_line;
    private FrameLayout title;
    public TextView tips;
    private Button done_btn;

    @Override
    public void findView() {
        initView();
    }

    @Override
    public void callBeforeDataBack(HttpTask httpTask) {

    }

    @Override
    public void callBackForServerSucess(HttpTask httpTask, BaseResult responseStr) {

    }

    @Override
    public void callBackForServerFailed(HttpTask httpTask, BaseResult responseStr) {
    }

    @Override
    public void callAfterDataBack(HttpTask httpTask) {

    }

    @Override
    public void getExras() {
        String tempTitle = getIntent().getStringExtra("title");
        // A missing or empty extra keeps the default title.
        if (!TextUtils.isEmpty(tempTitle)) {
            titlestr = tempTitle;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donetips);

    }

    @Override
    public void setListener() {
        text_title.setText(titlestr);
        tips.setText(titlestr);
        button_title_left.setVisibility(View.INVISIBLE);

        // A view holds one click listener, so this lambda replaces the activity listener that
        // initView registered on the done button.
        done_btn.setOnClickListener(v -> {
            onDoneButtonClick(v);
        });

    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyBack() {
        return true;
    }

    private void onDoneButtonClick(View v) {
        finish();
    }

    private void initView() {


        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        button_title_right = (Button) findViewById(R.id.button_title_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        text_title = (TextView) findViewById(R.id.text_title);
        title_bottom_line = (ImageView) findViewById(R.id.title_bottom_line);
        title = (FrameLayout) findViewById(R.id.title);

        tips = (TextView) findViewById(R.id.tips);
        done_btn = (Button) findViewById(R.id.done_btn);

        // The title buttons route to onClick, which reacts to no id.
        button_title_left.setOnClickListener(this);
        button_title_right.setOnClickListener(this);
        done_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every id falls through to default, so clicks routed here have no effect.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
