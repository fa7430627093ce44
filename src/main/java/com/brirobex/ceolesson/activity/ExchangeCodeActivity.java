/*
 * Lets the user type a redemption code and sends it, with the session token, to the coupon
 * activation endpoint. setListener wires the back, clear and exchange buttons, plus a text watcher
 * that shows the clear icon for any non-empty input and enables exchange only at 12 or more
 * characters. exchangeCode posts through getDataFromServer; the callback's parse wraps the JSON in
 * a NewResult of ExchangeCodeSuccessData, and onSuccess reads it back, posts an array sid joined
 * by commas on RxBus under "event_refresh_pay", then opens DoneTipsActivity and closes this
 * screen. findView must run before setListener, because the listeners are attached to the views it
 * looks up.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.ExchangeCodeSuccessData;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.HashMap;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 卡卷兑换
 */
public class ExchangeCodeActivity extends BaseActivity{
	private TextView title;
	private View back;
	private EditText editText;
	private ImageView delimg;
	private Button exchangebtn;
	@Override
	public void getExras() {
		
	}
	
	public void findView() {
		back = findViewById(R.id.button_title_left);
		title = (TextView) findViewById(R.id.text_title);
		editText = (EditText) findViewById(R.id.edittext);
		delimg = (ImageView) findViewById(R.id.delimg);
		exchangebtn= (Button) findViewById(R.id.exchangebtn);
	}
	
	public void setListener() {
		title.setText("兑换码");
		 back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		 delimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});
		 exchangebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exchangeCode();
			}
		});
		 editText.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The same length decides both the clear icon's visibility and whether the
					// exchange button is enabled.
					int length = s.length();
					if (length == 0) {
						delimg.setVisibility(View.GONE);
					} else {
						delimg.setVisibility(View.VISIBLE);
					}
					String phonestr = editText.getEditableText().toString();
					// Eleven characters leave the button disabled and twelve enable it, so a
					// request is only possible for input of at least 12 characters.
					if (length < 12 || phonestr == null) {
						exchangebtn.setEnabled(false);
					} else {
						exchangebtn.setEnabled(true);
					}
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				public void afterTextChanged(Editable s) {
				}
			});
		 // Tapping the background closes the soft keyboard using the editText's window token.
		 findViewById(R.id.bg_container).setOnClickListener(v -> hideSoftKeyboard(v));
	}

	private void hideSoftKeyboard(View v) {
		mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangecode);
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
	
	/**
	 * The code is sent exactly as typed, including any surrounding spaces.
	 */
	private void exchangeCode(){
		String code = editText.getEditableText().toString();
		HashMap<String, String> param = new HashMap<>();
		param.put("token", getToken());
		param.put("code", code);
		getDataFromServer("https://api.coursehub.example:8084/other/api/couponCodeActive", param, new RequestCallback() {
			@Override
			public void onBefore() {
				showProgressDialog("请稍候");
			}
			
			@Override
			public void onAfter() {
				cancelProgressDialog();
			}
			
			@Override
			public void onSuccess(HttpTask task, ApiResponse response) {
				// The success event is logged before the data is read, so it is counted even when
				// the catch block below runs.
				BaseUtil.onEvent(mContext, "exchange_code_suc");
				try{
					// This relies on parse having returned a NewResult of ExchangeCodeSuccessData.
					// A failed cast or a null data object ends in the catch block, which shows a
					// toast and leaves the screen open.
					ExchangeCodeSuccessData loginData = (ExchangeCodeSuccessData) ((NewResult<?>) response).getData();
					if(loginData.getSid() != null){
						Object sid = loginData.getSid();
						// A sid that is not a JSONArray posts no refresh event, but the done
						// screen still opens.
						if(sid instanceof JSONArray){
							JSONArray array = (JSONArray) sid;
							int length = array.length();
							String result = "";
							// For example, ["a","b","c"] gives "a,b,c", and an empty array posts
							// an empty string.
							for (int i = 0; i < length; i++) {
								result += array.getString(i);
								if(i < length -1){
									result += ",";
								}
							}
							RxBus.getInstance().post("event_refresh_pay", result);
						}
					}
					startActivity(new Intent(mContext,DoneTipsActivity.class));
					finish();
				}catch(Exception e) {
					ToastUtil.showShortMessage(mContext, "数据异常，请稍后重试");
				}
			}
			
			@Override
			public void onFailure(HttpTask task, ApiResponse response) {
				// On failure the server's message is shown and the screen stays open, so the user
				// can correct the code.
				ToastUtil.showShortMessage(mContext, response.getMsg());
			}

			@Override
			public Object parse(JSONObject response) throws ParseException2 {
				NewResult<ExchangeCodeSuccessData> result = new NewResult<>(response, ExchangeCodeSuccessData.class);
				return result;
			}
		});
	}

}
