/*
 * Shows the cooperation page from the activity_cooperate layout, titled investment cooperation for
 * a "type" extra of 0 or missing and course cooperation otherwise. Its submit button opens
 * CooperateWorkActivity with the same type and a fixed course-cooperation title, and back finishes
 * the activity. Unlike CooperateActivity, clicks are handled directly, without a temporary
 * disable. It makes no network requests, so the data callbacks are empty. getExras must run before
 * setListener, since the title depends on cooperateType.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;

import app.http.HttpTask;

/**
 * 课程合作和投资合作界面
 */
public class CooperateCourseActivity extends BaseActivity implements OnClickListener {

    private TextView textTitle;
    private Button buttonTitleRight;
    private ImageView ivRight;
    private ImageButton buttonTitleLeft;
    private ImageView adImg;
    private ImageView titleBottomLine;
    private Button submitBtn;
    private String titleStr;
    private int cooperateType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperate);
    }

    @Override
    public void getExras() {
        titleStr = mIntent.getStringExtra("title");
        // A missing "type" extra defaults to 0, which selects the investment title.
        cooperateType = mIntent.getIntExtra("type", 0);
    }

    @Override
    public void findView() {
        initView();
        adImg = (ImageView) findViewById(R.id.pic_ad);
    }

    /**
     * The back, right title and submit buttons all report to this activity's onClick; the right
     * button has no case there, so its taps do nothing.
     */
    private void initView() {
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        buttonTitleRight = (Button) findViewById(R.id.button_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        textTitle = (TextView) findViewById(R.id.text_title);
        titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void setListener() {
        // 0 gives "投资合作"; any other value gives "课程合作".
        textTitle.setText(cooperateType == 0 ? "投资合作" : "课程合作");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            // The title extra is always the course wording, even when cooperateType is 0; the type
            // extra carries the actual choice.
            case R.id.submit_btn:
                // 在这里跳入下一个页面
                startActivity(new Intent(mContext, CooperateWorkActivity.class)
                        .putExtra("title","课程合作").putExtra
                                ("type",cooperateType));
                break;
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
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult base) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult base) {

    }
}
