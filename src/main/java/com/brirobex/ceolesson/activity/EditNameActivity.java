/*
 * Edits one profile text field and saves it to the user/info endpoint. The title extra selects the
 * field (nickname, company, job or profile) and also sets the screen title, while the hint length
 * extra sets both the input limit and the visible character counter. On a successful save, the
 * cached user is updated, the chat SDK's current user info is refreshed, a local "changemyinfo"
 * broadcast is sent, and the edited text is returned as the "name" result before the screen
 * closes.
 */
package com.brirobex.ceolesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.view.MyEditWithRightClear;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.core.exception.ParseException2;
import app.util2.ToastUtil;

import org.json.JSONObject;

public class EditNameActivity extends BaseActivity implements View.OnClickListener {

    private View back;
    private Button save;
    private TextView title;


    private MyEditWithRightClear editText;
    private String namestr;
    private TextView nameLenght;
    private TextView hintLenghtText;
    private String hintStr;
    private String titleStr;
    private int hintLenght;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so the views are already inflated when the base
        // class runs its setup.
        setContentView(R.layout.activity_editname);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void callAfterDataBack(HttpTask httpTask) {


    }


    @Override
    public void callBeforeDataBack(HttpTask httpTask) {

    }

    @Override
    public void callBackForServerSucess(HttpTask httpTask,
                                        BaseResult responseStr) {

    }

    @Override
    public void callBackForServerFailed(HttpTask httpTask,
                                        BaseResult responseStr) {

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
    public void findView() {

        back = this.findViewById(R.id.button_title_left);
        save = (Button) this.findViewById(R.id.button_title_right);
        title = (TextView) this.findViewById(R.id.text_title);
        editText = (MyEditWithRightClear) this.findViewById(R.id.edittext);
        initView();

    }

    @Override
    public void getExras() {
        namestr = getIntent().getStringExtra("name");
        hintStr = getIntent().getStringExtra("hintStr");
        titleStr = getIntent().getStringExtra("titleStr");
        // The maximum length defaults to 10 characters when the extra is absent.
        hintLenght = getIntent().getIntExtra("hintlength", 10);
        // A null name becomes an empty string, so later length and setText calls never see null.
        if (TextUtils.isEmpty(namestr))
            namestr = "";
    }


    @Override
    public void setListener() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        // The filter is installed before setText, and TextView applies input filters to setText as
        // well. With the default limit of 10, a 12-character preset name appears truncated to 10.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(hintLenght)});

        editText.setHint(hintStr);
        // The counter reads as the current length over the limit; a 3-character name with limit 10
        // shows "3" and "/10".
        hintLenghtText.setText("/" + String.valueOf(hintLenght));
        save.setText("保存");
        if (TextUtils.isEmpty(titleStr)) {
            title.setText("昵称");
        } else {
            title.setText(titleStr);
        }
        if (!TextUtils.isEmpty(namestr)) {

            editText.setText(namestr);
            Editable ea = editText.getText();
            // The cursor is placed at the end of the preset text so typing appends to it.
            editText.setSelection(ea.length());
        } else {
            editText.setText("");
        }
        nameLenght.setText(String.valueOf(editText.getText().length()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is refreshed after every edit, and the length filter keeps it at or
                // below the limit.
                nameLenght.setText(String.valueOf(s.length()));
            }
        });

        // One specific hint turns the field into a free-text box: at least 170dp tall, wrapping
        // content, top-aligned, with unlimited lines and no clear button. Every other hint gets a
        // single-line field.
        if (TextUtils.equals("用一句话介绍自己", hintStr)) {
            editText.setMinHeight(BaseUtil.dip2px(mContext, 170.0F));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            editText.setGravity(Gravity.TOP);
            editText.setLayoutParams(layoutParams);
            editText.setMaxLines(Integer.MAX_VALUE);
            editText.hideRightClear();
        } else {
            editText.setMaxLines(1);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            case R.id.button_title_right:
                // The empty check applies only to the name title, so any other field can be saved
                // blank.
                if (isNull(editText.getText().toString().trim()) && TextUtils.equals(titleStr, "姓名")) {
                    ToastUtil.showShortMessage(mContext, "请输入姓名");
                } else {
                    saveuserinfo();
                }
        }

    }


    private void saveuserinfo() {
        String url = addLoginService("user/info");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("uid", getUser_2().getId());
        // The current nickname is always sent, so updating another field resubmits the existing
        // nickname; the name case then overwrites it with the edited text.
        params.put("nickname", getUser_2().getNickname());
        // A missing title is treated as the nickname field. A title outside the four cases
        // sends only the base parameters.
        switch (titleStr == null ? "姓名" : titleStr) {
            case "姓名":
                params.put("nickname", editText.getText().toString());
                break;
            case "公司名称":
                params.put("company", editText.getText().toString());
                break;
            case "职位":
                params.put("job", editText.getText().toString());
                break;
            case "自我介绍":
                params.put("profile", editText.getText().toString());
                break;
        }
        params.put("dx_encrypt_login", "1");

        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {
                showProgressDialog("请稍后");
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                User user = getUser_2();
                // Applies the same title-to-field mapping as the request, so the cached user
                // matches what was sent. A null title again maps to the nickname case, because a
                // switch on a null String would throw NullPointerException.
                switch (titleStr == null ? "姓名" : titleStr) {
                    case "姓名":
                        user.setNickname(editText.getText().toString());
                        break;
                    case "公司名称":
                        user.setcompany(editText.getText().toString());
                        break;
                    case "职位":
                        user.setUserjob(editText.getText().toString());
                        break;
                    case "自我介绍":
                        user.setDeptid(editText.getText().toString());
                        break;
                }
                // The id is read before setUser replaces the cached user, then paired with the new
                // nickname for the chat profile.
                String userId = getUser_2().getId();
                getApplicationContext().setUser(user);
                String portraitUrl = user.getAvatar();
                Uri uri = null;
                // With no avatar, the chat profile is given a null portrait Uri instead of parsing
                // an empty string.
                if (!isNull(portraitUrl)) {
                    uri = Uri.parse(portraitUrl);
                }
                UserInfo userInfo = new UserInfo(userId, user.getNickname(), uri);
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mappContext);
                Intent i = new Intent();
                i.setAction("com.brirobex.ceolesson.changemyinfo");
                mLocalBroadcastManager.sendBroadcast(i);

                Intent intent = new Intent();
                // The result always carries the edited text under "name", whichever field was
                // edited.
                intent.putExtra("name", editText.getText().toString());
                setResult(Activity.RESULT_OK, intent);


                finish();
            }

            // A short message is shown on failure. The progress dialog is still dismissed in onAfter.
            @Override
            public void onFailure(HttpTask task, ApiResponse error) {
                ToastUtil.showShortMessage(mContext, "保存失败");
            }

            @Override
            public void onNetFailure(HttpTask task) {
                ToastUtil.showShortMessage(mContext, "保存失败");
            }

            @Override
            public void onAfter() {
                // onAfter dismisses the progress dialog opened in onBefore, whatever the outcome.
                cancelProgressDialog();
            }

            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new BaseResult(json);
            }
        });
    }


    private void initView() {

        nameLenght = (TextView) findViewById(R.id.nameLenght);
        hintLenghtText = (TextView) findViewById(R.id.hintLenght);
    }
}
