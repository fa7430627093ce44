/*
 * Lets a signed-in user replace their bound mobile number by entering the new number, requesting
 * an SMS code and submitting both. Text watchers on the two input fields keep the submit button
 * enabled only while the number is 11 characters long and the code is non-empty. Each server
 * request is an HttpTask tagged ID_CODE_2 or ID_BIND_MOBILE_NUMBER. The callBefore, callAfter and
 * callBack overrides switch on that id to show progress, start the resend countdown, or save and
 * broadcast the new number and close this screen together with VerifyMobileActivity. findView must
 * fill the view fields before setListener uses them.
 */
package com.brirobex.ceolesson.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CountDownTime;
import com.brirobex.ceolesson.util.UIUtils;

import java.util.HashMap;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

public class ChangeMobileActivity extends BaseActivity{

	// 请求标识
	private static final int ID_CODE_2 = 2;

	/**
	 * Task id for the bind request; it must differ from ID_CODE_2 because every callback below
	 * dispatches on the task id alone.
	 */
	private static final int ID_BIND_MOBILE_NUMBER = 274;

	private ImageButton back;
    
	private TextView title;
	
	private Button login;
	
	/**
	 * loginname holds the new mobile number and password holds the SMS verification code, not an
	 * account password.
	 */
	private EditText loginname,password;
	
    private ImageButton delbtn;
    
	/**
	 * sendCodeBtn is the first request-code control and is hidden once a code is sent; send is the
	 * repeat-request control handed to CountDownTime together with second, timeunit and again.
	 */
	private TextView sendCodeBtn,second,timeunit,send;
	
	private View again;
	
	private AlertDialog dlg;
	
	/**
	 * At 1, any non-empty code enables submit; the 6-character upper bound comes from the input
	 * filter set in setListener.
	 */
	private static int MIN_CODE_LENGTH = 1;
	
	/**
	 * Number read from loginname when submitting or requesting a code; the bind success callback
	 * saves and broadcasts this field rather than rereading the input.
	 */
	private String  username;
	
	/**
	 * Kept so that showCode and onDestroy can stop a running countdown before replacing it or
	 * leaving; it stays null until the first code is sent.
	 */
	private CountDownTime countDownTime;
	
	/**
	 * Watches the number field: shows the clear button whenever it has text, and enables submit
	 * only when it is exactly 11 characters and the code field has at least MIN_CODE_LENGTH
	 * characters; e.g. a 10-character number keeps submit disabled whatever the code.
	 */
	private TextWatcher watcher1 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int used = s.length();
            if(used == 0){
                delbtn.setVisibility(View.GONE);
            }else{
                delbtn.setVisibility(View.VISIBLE);
            }
            String code = password.getEditableText().toString();
            // Same rule as watcher2, so editing either field re-evaluates the submit state.
            if(used == 11 && code != null && code.length() >= MIN_CODE_LENGTH){  
                login.setEnabled(true);//登录按钮可用
            }else
                login.setEnabled(false);
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {     
        }
        
    };
    
    /**
     * Watches the code field; s is the code and the number is read back from loginname, e.g. an
     * 11-character number plus one code character enables submit, and clearing the code disables
     * it again.
     */
    private TextWatcher watcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String phone = loginname.getEditableText().toString();
			if (s != null && s.length() >= MIN_CODE_LENGTH
					&& phone != null && phone.length() == 11) {
				login.setEnabled(true);//登录按钮可用
			}else
				login.setEnabled(false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemobile);
	}

	@Override
	public void onDestroy() {
		// Stops any running countdown before teardown; it is null if no code was ever sent.
		if(countDownTime != null) countDownTime.stop();
		super.onDestroy();
	}

	/**
	 * 获取手机验证码
	 */
	private void getCode2(String phone,String type){
		// Builds the SMS code request for phone; both callers here pass type "2". The reply is
		// wrapped as a BaseResult and routed to the callbacks below under ID_CODE_2.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("type", type);
		map.put("dx_get", "1");
		String url = addLoginService("user/sms");
		map.put("dx_encrypt_login", "1");
		HttpTask dataTask = new HttpTask(ID_CODE_2, url, map) {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new BaseResult(json);
			}
		};
		getDataFromServer(dataTask);
	}
	
	@Override
	public void getExras() {
		
	}

	@Override
	public void findView() {
		//左边返回按钮
		back = (ImageButton) findViewById(R.id.button_title_left);
		//标题
		title = (TextView) findViewById(R.id.text_title);

		loginname = (EditText) findViewById(R.id.username);
		login = (Button) findViewById(R.id.login);
		password = (EditText) findViewById(R.id.password);
		sendCodeBtn = (TextView) findViewById(R.id.send_phone_code);
		send = (TextView) findViewById(R.id.send); 
		again = (View) findViewById(R.id.again);
		second = (TextView) findViewById(R.id.second);
		timeunit = (TextView) findViewById(R.id.timeunit);
		delbtn = (ImageButton) findViewById(R.id.delbtn);
		
	}

	@Override
	public void setListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		title.setText("修改手机绑定");
		
        loginname.addTextChangedListener(watcher1);
        
        // On gaining focus the clear button follows whether the field has text. On losing focus it
        // is hidden, and a toast warns if the trimmed text fails BaseUtil.isMobileNumber; this
        // does not block submitting, because the submit handler validates again.
        loginname.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String username = loginname.getText().toString();
                     if(!isNull(username)){
                         delbtn.setVisibility(View.VISIBLE);            
                     }else{
                         delbtn.setVisibility(View.GONE);               
                     }
                } else {
                    delbtn.setVisibility(View.GONE);  
                    
                    if(!(BaseUtil.isMobileNumber(loginname.getText().toString().trim())))
                    	ToastUtil.showShortResource(mappContext, R.string.reg_email_error);

    				
                }
            }
        });
        //清空按钮
        delbtn.setOnClickListener(new  OnClickListener() {

            @Override
            public void onClick(View v) {
                loginname.setText("");
            }

        });
        
        // Submit checks in order: a non-empty number, UIUtils.isMobile, then that it differs from
        // the currently bound number (shown as a dialog). Only then is the bind request sent with
        // the user id, the new number and the code; the code itself relies on the watchers that
        // enabled the button.
        login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				username = loginname.getText().toString();
				
				if (isNull(username)) { //如果用户名没有输入
					ToastUtil.showShortResource(mappContext,R.string.error_empty_phone);
					return;
				}
				if (!UIUtils.isMobile(username)) {
					ToastUtil.showShortResource(mappContext, R.string.error_code_101);
					return;
				}
				String pswrd = password.getText().toString();
				if(getCurrentUser().getMobile().equals(username)){
					showErrordialog("该手机号与当前绑定的手机号相同，请勿重复绑定");
					return ;
				}
				changeMobileNumber(getCurrentUser().getId(),username,pswrd);
				
			}
        	
		});

         password.addTextChangedListener(watcher2);
        
        // Caps the code at 6 characters; setFilters replaces any filters the field already had.
        password.setFilters( new InputFilter[]{new InputFilter.LengthFilter(6)});
        
        // Refuses the currently bound number, then disables itself and validates the trimmed
        // number with BaseUtil.isPhoneMobile. If the number is invalid, it re-enables at once;
        // otherwise it re-enables after 2000 ms, guarding against double taps, and requests a type
        // "2" code.
        sendCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String oldphone=getCurrentUser().getMobile();
				username=loginname.getText().toString();
				if(oldphone.equals(username)){
					showErrordialog("该手机号与当前绑定的手机号相同，请勿重复绑定");
					return ;
				}
				// 手机输入框中的手机号转为字符串
				v.setEnabled(false);
				String account = loginname.getText().toString().trim();
				// 判断手机号是否有效的工具类
				boolean b = BaseUtil.isPhoneMobile(mappContext, account);
				if (!b) {
					v.setEnabled(true);
					return;
				}

				sendCodeBtn.postDelayed(new Runnable() {

					@Override
					public void run() {
						sendCodeBtn.setEnabled(true);

					}
				}, 2000);

				getCode2(account,"2");
			}
		});
        
        
        // Same validation and 2000 ms double-tap guard as sendCodeBtn, but without the same-number
        // check; sendCodeBtn is hidden after a successful code request, so later requests come
        // through here.
        send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 手机输入框中的手机号转为字符串
				v.setEnabled(false);
				String account = loginname.getText().toString().trim();
				// 判断手机号是否有效的工具类
				boolean b = BaseUtil.isPhoneMobile(mappContext, account);
				if (!b) {
					v.setEnabled(true);
					return;
				}

				send.postDelayed(new Runnable() {

					@Override
					public void run() {
						send.setEnabled(true);

					}
				}, 2000);

				getCode2(account,"2");
			}
		});

	}
	
	/**
	 * 显示验证码的倒计时
	 */
	public void showCode() {
		// Stops the previous countdown before creating a new one, so two timers never drive the
		// same views.
		if(countDownTime != null) countDownTime.stop();
		countDownTime = new CountDownTime(second, send, timeunit, again);
		countDownTime.startTime();
	}
	
	public AlertDialog showErrordialog(String value) {
		// Dialog width is 74.6% of the screen width, e.g. (int)(1080 × 0.746) = 805 px. The custom
		// layout is set on the window after show(), and the dialog is kept in dlg so its OK button
		// can dismiss it; each call overwrites dlg.
		int  width = (int) (getResources().getDisplayMetrics().widthPixels* 0.746f);
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(getLayoutInflater().inflate(R.layout.dialog_same, null),new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView dialogtitle = (TextView) window.findViewById(R.id.content);
		dialogtitle.setText(value);
		TextView dialogbtn = (TextView) window.findViewById(R.id.ok);
		dialogbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		return dlg;
	}
	/**
	 * 绑定手机号码
	 * @param uid
	 * @param ModifyUserMobile
	 * @param code
	 */
	public void changeMobileNumber(String uid,final String ModifyUserMobile,String code){
		// The reply to this request, carrying the session token, user id, new number and SMS code,
		// comes back under ID_BIND_MOBILE_NUMBER.
		String url = addLoginService("user/mobile/bind");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token",getToken());
		map.put("uid",uid);
		map.put("mobile", ModifyUserMobile);
		map.put("code", code);
		map.put("dx_encrypt_login", "1");

		HttpTask dataTask = new HttpTask(ID_BIND_MOBILE_NUMBER, url, map) {
			@Override
			public Object parse(JSONObject json) throws ParseException2 {
				return new BaseResult(json);
			}
		};

		getDataFromServer(dataTask);
	}

	@Override
	public void callBeforeDataBack(HttpTask task) {

		// Shows a progress dialog whose text depends on the task id; callAfterDataBack cancels it
		// for the same two ids.
		switch (task.getId()) {
		case ID_BIND_MOBILE_NUMBER: 
			showProgressDialog("请稍候");
			break;
		case ID_CODE_2:
			showProgressDialog(R.string.coding);
			break;

		default:
			break;
		}
	}

	@Override
	public void callAfterDataBack(HttpTask task) {

		switch (task.getId()) {
        case ID_CODE_2:
			cancelProgressDialog();
        	break;
		case ID_BIND_MOBILE_NUMBER:
			cancelProgressDialog();
			break;   		
		default:
			break;
		}
	}

	@Override
	public void callBackForServerSucess(HttpTask task, BaseResult baseResult) {
		
		switch (task.getId()) {
		// 验证码发送成功后开始倒计时
		case ID_CODE_2:
			//保存用户输入的手机号
			PrefsUtil.putString2(mappContext, "temp_input_phone", loginname.getText().toString().trim());

             // Hides the first request control and starts the countdown on the repeat-request
             // views.
             sendCodeBtn.setVisibility(View.GONE);
			ToastUtil.showShortMessage(mContext, "验证码已发送");
			showCode();
			break;
			
		case ID_BIND_MOBILE_NUMBER:

			//保存用户名

			PrefsUtil.putString2(mContext, "username", username);
			PrefsUtil.putString2(mContext, "edit_username", username);
	         // With the new number saved under both preference keys, the in-memory current user is
	         // updated too, so the same-number checks compare against it.
	         getCurrentUser().setMobile(username);
			ToastUtil.showShortMessage(mContext, "手机号更换成功");
			
			// 发送一个广播，修改绑定手机号
			Intent intent=new Intent();
			// Local broadcast with the new number in the "newphone" extra, for receivers
			// registered for this action.
			intent.setAction("com.brirobex.ceolesson.changephone");
			intent.putExtra("newphone",username);
			LocalBroadcastManager.getInstance(mappContext).sendBroadcast(intent);
			
		    // Closes this screen and also VerifyMobileActivity through ActivityStack, so the flow
		    // returns past the verification step.
		    finish();
			//finish掉两个界面，VerifyMobileActivity，ChangeMobileActivity
			ActivityStack.finishByClass(VerifyMobileActivity.class);
			break;
		
		default:
			break;
		}
		
	}

	@Override
	public void callBackForServerFailed(HttpTask task,BaseResult baseResult) {
		
		switch (task.getId()) {
		case ID_CODE_2:
		
			ToastUtil.showShortMessage(mappContext, baseResult.getMsg());
			break;
			
		case ID_BIND_MOBILE_NUMBER:
		
			// Error 413 shows a dialog saying the number is already bound to another account; 401
			// and every other code show the server message as a toast.
			if(baseResult.getError_code()==401){
				ToastUtil.showShortMessage(mContext, baseResult.getMsg());
			}
			else if(baseResult.getError_code()==413)
				 showErrordialog("该手机号已被其他账号绑定，为了你的账号安全，暂时不能绑定该手机号。");
			else
			ToastUtil.showShortMessage(mappContext, baseResult.getMsg());
			
			break;
			
		default:
			break;
		}		
		
	}

	@Override
	public boolean onKeyBack() {
		return false;
	}

	@Override
	public boolean onKeyMenu() {
		return false;
	}	
	
}
