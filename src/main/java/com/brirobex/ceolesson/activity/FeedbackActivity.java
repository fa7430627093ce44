/*
 * Collects a contact field and a message and submits them as a report, with fixed appfrom and
 * keytype values. initView, run from findView, binds the views and routes title and submit clicks
 * to onClick. setListener caps the message at 200 characters and watches layout changes to hide
 * the submit button while the keyboard takes up the screen. A message shorter than 5 characters is
 * rejected before any request. The submit button is disabled on each send and re-enabled on every
 * outcome path: no network, server failure, network failure, or after the success delay.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton buttonTitleLeft;
	
	private Button buttonTitleRight;
	
	private TextView textTitle;
	
	private ImageView titleBottomLine;

	private FrameLayout title;

	private EditText phone;

	private EditText message;

	private RelativeLayout containerLayout;

	private Button submitBtn;
	
	private boolean iskeyboardUp;
	
	@Override
	public void getExras() {
		
	}
	
	public void findView() {
		initView();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.submit_btn:
			// Four characters such as "abcd" are rejected here. The button stays enabled because
			// the return comes before it is disabled.
			if(message.getText().length() < 5){
				ToastUtil.showShortMessage(mContext, "相关内容应在5-200字");
				return;
			}
			// Disabling blocks repeat submissions while a request is in flight. Each exit path of
			// sendContentToServer enables it again.
			v.setEnabled(false);
			sendContentToServer();
			break;
		default:
			break;
		}
	}
	
	public void setListener() {
		textTitle.setText("投诉举报");
		// The filter stops input at 200 characters, which together with the 5-character check
		// gives the 5 to 200 range.
		message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        containerLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int rootHeight = containerLayout.getRootView().getHeight();
                        int containerHeight = containerLayout.getHeight();
                        // The threshold is a quarter of the root height. With a root of 2000 and a
                        // container of 1200, delta is 800, which exceeds 500, so the button is
                        // hidden.
                        int delta = rootHeight - containerHeight;
                        int eighth = (int) (rootHeight * .25f);
                        // keyboard probably just became visible
                        iskeyboardUp = delta > eighth;
    					if (delta > eighth) {
    						submitBtn.setVisibility(View.GONE);
    					} else {
    						// Showing the button is posted to run after the current layout pass,
    						// not inside the layout callback.
    						containerLayout.post(() -> showSubmitButton());
    					}
                    }

					private void showSubmitButton() {
						submitBtn.setVisibility(View.VISIBLE);
					}
                });
        // Tapping either the container or the input area closes the keyboard.
        containerLayout.setOnClickListener(v->hideKeyboardOnContainerClick(v));
        findViewById(R.id.input_content).setOnClickListener(v->hideKeyboardOnInputClick(v));
	}

	private void hideKeyboardOnInputClick(View v) {
		KeyBoardUtil.closeKeyboard(mContext);
	}
	
	private void hideKeyboardOnContainerClick(View v) {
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperate_feedback);
	}

	private void initView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		buttonTitleRight = (Button) findViewById(R.id.button_title_right);
		textTitle = (TextView) findViewById(R.id.text_title);
		titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		// Clicks on the phone and message fields reach onClick but fall to the default branch and
		// do nothing.
		phone.setOnClickListener(this);
		message = (EditText) findViewById(R.id.message);
		message.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		containerLayout = (RelativeLayout) findViewById(R.id.write_lay);
	}
	
	@Override
	public void callBackForServerSucess(HttpTask httpTask,BaseResult baseResult) {

	}

	@Override
	public void callBeforeDataBack(HttpTask httpTask) {

	}

	@Override
	public void callAfterDataBack(HttpTask httpTask) {

	}

	@Override
	public void callBackForServerFailed(HttpTask httpTask,BaseResult baseResult2) {

	}
	
	private void sendContentToServer() {
		// When there is no network, no request is made and the button is re-enabled so the user
		// can retry.
		if(!hasNetWork()){
			ToastUtil.showShortMessage(mContext, getResources().getString(R.string.failed_get_init));
			submitBtn.setEnabled(true);
			return;
		}
        HashMap<String, String> param = new HashMap<>();
        param.put("token", getToken());
        // appfrom and keytype are constants for every submission. Only the name and content come
        // from the user.
        param.put("appfrom", "CEO");
        param.put("keytype", "3");
        param.put("name", phone.getText().toString());
        param.put("content", message.getText().toString());
        getDataFromServer("https://api.coursehub.example:8084/other/api/setInvestor", param, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
            	ToastUtil.showShortMessage(mContext, "感谢您的关注，\n请等待工作人员与你联系");
            	// The screen closes 1500 ms after the toast appears, and the button is re-enabled
            	// after finish.
            	phone.postDelayed(()->finishAndEnableSubmit(), 1500);
            }

            private void finishAndEnableSubmit() {
            	finish();
            	submitBtn.setEnabled(true);
			}

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                ToastUtil.showShortMessage(mContext, response.getMsg());
                submitBtn.setEnabled(true);
            }
            
            @Override
            public void onNetFailure(HttpTask task) {
            	// The base network-failure handling runs first, then the button is re-enabled and
            	// the error toast is shown.
            	super.onNetFailure(task);
            	submitBtn.setEnabled(true);
            	ToastUtil.showShortMessage(mContext, getResources().getString(R.string.failed_get_init));
            }


            @Override
            public Object parse(JSONObject response) throws ParseException2 {
                // The success data is parsed as a String, which onSuccess never reads.
                NewResult<String> result = new NewResult<>(response, String.class);
                return result;
            }
        });
	}
}
