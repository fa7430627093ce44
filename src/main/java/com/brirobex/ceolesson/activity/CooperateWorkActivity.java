/*
 * Shows a form where the user applies to invest or to cooperate, chosen by the "type" extra (0 for
 * invest, anything else for cooperate), and posts the name, phone and message to the server.
 * getExras reads the extras, findView binds the views through initView, and setListener applies
 * the type's banner, the input length caps and a layout listener that hides the submit button
 * while the keyboard is open. Tapping submit checks minimum lengths, disables the button and calls
 * sendContentToServer. Its callbacks re-enable the button on every failure path, and after a
 * success they close the screen 1.5 seconds later.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.KeyBoardUtil;

import java.util.HashMap;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.ToastUtil;

import org.json.JSONObject;

/**
 * 我要合作，我要投资
 */
public class CooperateWorkActivity extends BaseActivity implements View.OnClickListener {
    private EditText message;
    private EditText titleInput;
    private ImageButton buttonTitleLeft;
    private Button buttonTitleRight;
    private FrameLayout title;
    private TextView textTitle;
    private Button submitBtn;
    private ImageView ivRight;
    private ImageView titleBottomLine;
    private EditText phone;
    private int cooperateType;//0:我要投资，1:我要合作
    private ImageView topImg;
    private RelativeLayout containerLayout;
    private boolean iskeyboardUp;
    private String titleStr;
    @Override
    public void findView() {
        initView();
    }

    @Override
    public void getExras() {
        // A missing "type" extra defaults to 0, the invest form.
        titleStr = mIntent.getStringExtra("title");
        cooperateType = mIntent.getIntExtra("type",0);
    }

    @Override
    public void onClick(View v) {
        // The phone field, the message field and the right title button are also routed here, but
        // they match no case, so their clicks do nothing.
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            case R.id.submit_btn:
                // Only lower bounds are checked here, because the LengthFilters in setListener
                // enforce the upper ones. For example, a one-character name stops at the first
                // toast and nothing is sent.
                if (titleInput.getText().length() < 2) {
                    ToastUtil.showShortMessage(mContext,"请输入2-10个字的申请人姓名");
                    return;
                } else if (phone.getText().length() < 7) {
                    ToastUtil.showShortMessage(mContext,"请输入7-13位电话号码");
                    return;
                } else if (message.getText().length() < 5) {
                    ToastUtil.showShortMessage(mContext, "留言字数应在5-200字");
                    return;
                }
                // Disabling the button before the request keeps a second tap from posting twice.
                // Each failure path in sendContentToServer turns it back on.
                v.setEnabled(false);
                sendContentToServer();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperate_work);
    }

    @Override
    public void setListener() {
        textTitle.setText(cooperateType == 0 ? "我要投资" : "我要合作");
        textTitle.setText(titleStr);
        // Type 0 gets the invest banner, and any other value gets the course banner.
        topImg.setImageResource(cooperateType == 0 ? R.drawable.cooperate_work_top : R.drawable.cooperate_work_course_top);
        // The filters cap input at 13, 10 and 200 characters, matching the maximums quoted in the
        // toasts in onClick.
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        // This runs on every layout pass, so the button's visibility follows the keyboard as it
        // opens and closes.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // treat a height loss of more than a quarter of the root view as an open keyboard
                int rootViewHeight = containerLayout.getRootView().getHeight();
                int containerHeight = containerLayout.getHeight();
                // For example, with a root height of 2000 the threshold is 500. A container height
                // of 1400 gives a difference of 600, so the button is hidden. A container height
                // of 1900 gives 100, so the button is shown.
                int threshold = (int) (rootViewHeight * 0.25f);
                int heightDiff = rootViewHeight - containerHeight;
               iskeyboardUp= (heightDiff > threshold);
                if(heightDiff > threshold){
                    submitBtn.setVisibility(View.GONE);
                }else {
                    // Showing the button is posted rather than done inline, so the visibility
                    // change runs after the current layout pass.
                    containerLayout.post(() -> showSubmitButton());
                }
            }
        });
        // Tapping the empty part of the form, or the input block, dismisses the keyboard.
        containerLayout.setOnClickListener(v -> closeKeyboardOnContainer(v));
        findViewById(R.id.input_content).setOnClickListener(v -> closeKeyboardOnInput(v));
    }

    private void closeKeyboardOnInput(View v) {
        KeyBoardUtil.closeKeyboard(mContext);
    }

    private void closeKeyboardOnContainer(View v) {
        KeyBoardUtil.closeKeyboard(mContext);
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    private void initView() {
        buttonTitleLeft = findViewById(R.id.button_title_left);
        buttonTitleRight = findViewById(R.id.button_title_right);
        ivRight = findViewById(R.id.iv_right);
        textTitle = findViewById(R.id.text_title);
        titleBottomLine = findViewById(R.id.title_bottom_line);
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
        titleInput = findViewById(R.id.title_input);
        phone = findViewById(R.id.phone);
        phone.setOnClickListener(this);
        message = findViewById(R.id.message);
        message.setOnClickListener(this);
        submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
       containerLayout= findViewById(R.id.write_lay);
        topImg = findViewById(R.id.top_img);
    }

    /**
     * Without a network the request is skipped and the button is re-enabled at once, so the user
     * can try again.
     */
    private void sendContentToServer() {
        if (!hasNetWork()) {
            ToastUtil.showShortMessage(mContext, getResources().getString(R.string.failed_get_init));
            submitBtn.setEnabled(true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token",getToken());
        // The server's keytype is one-based: type 0 sends "1" and any other type sends "2".
        params.put("keytype",cooperateType == 0 ? "1" : "2");
        params.put("appfrom", "CEO");
        params.put("name",titleInput.getText().toString());
        params.put("mobile",phone.getText().toString());
        params.put("content",message.getText().toString());
        getDataFromServer("http://api.example:8084/other/api/setInvestor", params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                // The server's own error message is shown as it was returned.
                ToastUtil.showShortMessage(mContext,result.getMsg());
                submitBtn.setEnabled(true);
            }

            @Override
            public Object parse(JSONObject mJsonObject) throws ParseException2 {
                // The reply's data is parsed as a plain String, and onSuccess never reads it.
                return new NewResult<String>(mJsonObject, String.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                ToastUtil.showShortMessage(mContext, "感谢您的关注，\n请等待工作人员与你联系");
                // The delay lets the thank-you toast be seen before the screen closes. Posting
                // through titleInput runs the close on the UI thread.
                titleInput.postDelayed(() -> finishAndEnableSubmit(),1500);
            }

            private void finishAndEnableSubmit() {
                CooperateWorkActivity.this.finish();
                submitBtn.setEnabled(true);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                submitBtn.setEnabled(true);
                ToastUtil.showShortMessage(mContext, getResources().getString(R.string.failed_get_init));
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * This is posted from the layout listener once the height difference falls back to the
     * threshold or below.
     */
    private void showSubmitButton() {
        submitBtn.setVisibility(View.VISIBLE);
    }
    private void submit() {
        // validate
        String phoneString = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)) {
            Toast.makeText(this, "phoneString不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String messageString = message.getText().toString().trim();
        if (TextUtils.isEmpty(messageString)) {
            Toast.makeText(this, "messageString不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }
}
