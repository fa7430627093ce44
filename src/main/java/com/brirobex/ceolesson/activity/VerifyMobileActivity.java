/*
 * Asks the user to retype the current mobile number before changing it. setListener wires the back
 * and change buttons and a text watcher, using the views bound in findView. The watcher enables
 * the change button once the input reaches 11 characters. A tap compares the input with the stored
 * mobile and opens ChangeMobileActivity on a match or shows an error toast otherwise.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;

import app.http.HttpTask;
import app.util2.ToastUtil;

public class VerifyMobileActivity extends BaseActivity implements View.OnClickListener {

	private View back;
	private EditText editText;
	private TextView title;
	private Button changebtn;
	
	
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
		back=findViewById(R.id.button_title_left);
		title=(TextView) findViewById(R.id.text_title);
		editText = (EditText) findViewById(R.id.edittext);
		changebtn = (Button)findViewById(R.id.changebtn);
	}

	@Override
	public void getExras() {
		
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.changebtn:
			String mobile = editText.getEditableText().toString();
			// The comparison is exact with no trimming, so "138 0013 8000" with spaces fails
			// against "13800138000". ChangeMobileActivity is started without finishing this
			// screen, so back returns here.
			if (getUser_2().getMobile().equals(mobile)) {
				startActivity(new Intent(mContext,ChangeMobileActivity.class));
			} else {
				ToastUtil.showShortMessage(mContext, "手机号输入错误，请重新输入");
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifymobile);
	}
	@Override
	public void setListener() {
		back.setOnClickListener(this);
		changebtn.setOnClickListener(this);
		title.setText("验证当前手机");
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// 10 characters leave the button disabled and 11 enable it. Longer input also
				// enables it but cannot match in the comparison. Before any edit, the button's
				// state comes from the layout.
				if (text.length() >= 11) {
					changebtn.setEnabled(true);
				} else {
					changebtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
	}

}
