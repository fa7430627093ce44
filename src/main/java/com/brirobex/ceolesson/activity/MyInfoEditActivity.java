/*
 * Lets the signed-in user edit their profile: avatar, name, company, job title and a one-line
 * introduction, with the mobile number only displayed. Each text field opens EditNameActivity for
 * a result under its own request code. onActivityResult writes the returned "name" extra into the
 * label and, for company, job and introduction, into the cached user as well. Picking an avatar
 * runs a cropping photo picker, previews the local file at once and uploads it under "avatar/".
 * When the upload succeeds, saveuserinfo sends the object key and the name label's text to the
 * server, then updates the cached user and RongIM and notifies listeners.
 */
package com.brirobex.ceolesson.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.FileUtils;
import com.brirobex.photo.PhotosActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.AppInfo;
import app.util2.StorageUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;

import app.core.exception.ParseException2;

public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes that onActivityResult uses to route each returned result; every one must stay
     * distinct.
     */
    private final int PIC_SEL_REQUEST_CODE=100;
    private final int EDIT_NAME_REQUEST_CODE=101;
    private final int EDIT_COMPANY_REQUEST_CODE=102;
    private final int EDIT_JOB_REQUEST_CODE=103;
    private final int EDIT_INTRO_REQUEST_CODE=104;

    private ImageView avatarimg;
    private TextView name;
    private TextView title;
    private RelativeLayout avatarlay,namelay,companyInfo,jobInfo,phoneNumber,information;
    private TextView companyShow,jobShow,phonenumberShow,inforShow;
    private ImageView temp1,temp2;
    /**
     * True from the start of an avatar upload until the OSS callback reports success or failure.
     */
    public boolean uping;
    private boolean isPersonInfoChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myinfoedit);
        // The layout is set before super.onCreate, and the lines below use views that only
        // findView assigns, so this code relies on findView having run inside super.onCreate.
        super.onCreate(savedInstanceState);
        addHeadPic(getUser_2().getAvatar());
        name.setText(getUser_2().getNickname());
        BaseUtil.onEvent(mContext, "edit_myinfo");
        setContentText(companyShow,getUser_2().getcompany());
        setContentText(jobShow,getUser_2().getUserjob());
        setContentText(phonenumberShow,getUser_2().getMobile());
        setContentText(inforShow,getUser_2().getDeptid());
    }

    /**
     * 添加头像到ImageView
     * @param dataSource
     */
    private void addHeadPic(String dataSource){
    	// A null or empty avatar shows the default drawable directly; otherwise the same drawable
    	// is the placeholder while the oval image loads.
    	if(!isNull(dataSource)){
    		loadImageOval(dataSource, R.drawable.mysetting_default_avatar, avatarimg);
			
		}else{
			avatarimg.setImageResource(R.drawable.mysetting_default_avatar);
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

    @Override
    public void setListener() {
        findViewById(R.id.button_title_left).setOnClickListener(this);
        findViewById(R.id.avatarlay).setOnClickListener(this);
        findViewById(R.id.namelay).setOnClickListener(this);
        // Hints use a light grey so an empty field stands apart from real content, which
        // setContentText draws in a darker grey.
        title.setText("编辑资料");
        setHintText(name,"请输入姓名");
        // Company, job and introduction rows are wired here through lambdas, while avatar and name
        // rows go through onClick; the phone row gets no listener.
        companyInfo.setOnClickListener(view -> {  editCompanyName(view); });
        setHintText(companyShow,"请输入公司名称");
        jobInfo.setOnClickListener(view -> {  editJobTitle(view); });
        setHintText(jobShow,"请输入职位");
        setHintText(phonenumberShow,"请输入手机号");
        information.setOnClickListener(view ->{ editIntroduction(view); });
        setHintText(inforShow,"用一句话介绍自己");
    }

    @Override
    public void findView() {
        // initView binds the company, job, phone and introduction views, which setListener and
        // onCreate then use.
        initView();
        avatarimg = (ImageView)findViewById(R.id.avatarimg);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.text_title);
    }

    /**
     * OSS object key of the avatar just uploaded; saveuserinfo sends it only when non-empty, and
     * it is reset to null if saving fails.
     */
    private String avatar_large;
    @SuppressLint("MissingSuperCall")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens return early, so data is never read for them.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            case PIC_SEL_REQUEST_CODE:
                // The cropping picker returns the path of the cropped image in the
                // "mCropOutputPath" extra.
                String dataSource = data.getStringExtra("mCropOutputPath");
                File file1 = new File(dataSource);
                file1.setReadable(true);
                long filesize = file1.length();

                // A length of 0 is taken to mean the file can't be read, so it is copied to a new
                // file in the app data directory and that copy's path is used for both the preview
                // and the upload.
                if(filesize == 0){//说明不能读取
	        		File copyFile = getCopyTempFile();
	        		FileUtils.copyFile(file1, copyFile, false);
	        		filesize = copyFile.length();
	        		dataSource = copyFile.getAbsolutePath();	        		
	        	}
                
                isPersonInfoChange = true;
                addHeadPic(ImageDownloader.Scheme.FILE.wrap(dataSource));
                uping = true;
                showProgressDialog(R.string.uploading);
                log_w("send file sendFileToOss");
                // Objects are uploaded under the "avatar/" prefix; the callbacks clear the
                // progress dialog and the uping flag on both outcomes.
                sendFileToOss("avatar/",dataSource,new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onFailure(PutObjectRequest arg0, ClientException clientExcepion, ServiceException serviceException) {
                    	cancelProgressDialog();
                    	// The toast is posted through runOnUiThread, so it can show even when this
                    	// callback arrives off the main thread.
                    	runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
	                    		ToastUtil.showShortMessage(mContext, "网络异常，请检查网络设置");								
							}
						});
                    	
                        uping = false;
                        if (clientExcepion != null) {
                        	log_w("clientExcepion ="+clientExcepion.getMessage());
                        }
                        if (serviceException != null) {
                            // serivce execpion
                        	log_w("serviceException ="+serviceException.getMessage());
                        }
                        log_w("send file error");
                    }

                    @Override
                    public void onSuccess(PutObjectRequest arg0, PutObjectResult arg1) {
                    	cancelProgressDialog();
                        // On success the object key, not a full URL, becomes avatar_large and is
                        // saved to the profile at once.
                        String objectKey = arg0.getObjectKey();
                        avatar_large = objectKey;
                        saveuserinfo();
                        uping = false;
                        log_w("send file  objectKey="+objectKey);
                    }
                });
                break;
            case EDIT_NAME_REQUEST_CODE:
                // Every EditNameActivity result comes back under the "name" extra. The new name is
                // only placed in the label; saveuserinfo later reads the nickname from this label.
                String newName = data.getStringExtra("name");
                name.setText(newName);
                ToastUtil.showShortMessage(mappContext, "保存成功");
                break;
            case EDIT_COMPANY_REQUEST_CODE:
                String company= data.getStringExtra("name");
                setContentText(companyShow,company);
                getUser_2().setcompany(company);
                ToastUtil.showShortMessage(mappContext, "保存成功");
                break;
            case EDIT_JOB_REQUEST_CODE:

                String job= data.getStringExtra("name");
                setContentText(jobShow,job);
                getUser_2().setUserjob(data.getStringExtra("name"));
                ToastUtil.showShortMessage(mappContext, "保存成功");
                break;
            case EDIT_INTRO_REQUEST_CODE:
                String intro= data.getStringExtra("name");
                setContentText(inforShow,intro);
                getUser_2().setDeptid(data.getStringExtra("name"));
                ToastUtil.showShortMessage(mappContext, "保存成功");
                break;


            default:break;
        }
    }
    /**
     * Makes sure the app data directory exists, then creates an empty .jpg file named by
     * AppInfo.newFileName() to copy into.
     */
    private File getCopyTempFile(){
		String dir = StorageUtil.getAppDataDir(mContext);
		File dirFile = new File(dir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		
		// The file name is appended straight onto the directory string, so that string must
		// already end with a path separator.
		dir += AppInfo.newFileName()+".jpg";
		File file = new File(dir);
		try {
			file.createNewFile();
		} catch (IOException e) {}
		return file;
	}
    @Override
    public void onClick(View view) {
        Intent intentToVoice;
        switch (view.getId()){
            case R.id.button_title_left:
                MyInfoEditActivity.this.finish();
                break;
            case R.id.avatarlay:
            	BaseUtil.onEvent(mContext, "edit_avatar");
            	// Limits the picker to one photo with cropping on; the result comes back under
            	// PIC_SEL_REQUEST_CODE.
            	intentToVoice = new Intent(mappContext, PhotosActivity.class);//裁剪
    			intentToVoice.putExtra("maxselnum", 1);
    			intentToVoice.putExtra("crop", true);    					
    			startActivityForResult(intentToVoice, PIC_SEL_REQUEST_CODE);
    			overridePendingTransition(R.anim.bottom_in, R.anim.none);
                break;
            case R.id.namelay:
                BaseUtil.onEvent(mContext, "edit_name");
                intentToVoice= new Intent(mappContext,EditNameActivity.class);
                // The current nickname is passed in as the starting text, together with a hint, a
                // title and a "hintlength" value.
                intentToVoice.putExtra("name",getUser_2().getNickname());
                intentToVoice.putExtra("hintStr","请输入姓名");
                intentToVoice.putExtra("titleStr","姓名");
                intentToVoice.putExtra("hintlength",11);
                startActivityForResult(intentToVoice,EDIT_NAME_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void getExras() {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }
    
	/**
	 * Posts the profile to "user/info" with token, uid and the name label's text, adding "avatar"
	 * only when an upload has just set avatar_large.
	 */
	private void saveuserinfo(){
	    String url=addLoginService("user/info");
	    HashMap<String,String> para=new HashMap<String, String>();
	    para.put("token",getToken());
	    para.put("uid",getUser_2().getId());
	    para.put("nickname", name.getText().toString());
	    if(!isNull(avatar_large)){
	    	para.put("avatar", avatar_large);
	    }
	    para.put("dx_encrypt_login", "1");
	
	    getDataFromServer(url, para, new RequestCallback() {
	
	        @Override
	        public void onSuccess(HttpTask task, ApiResponse resp) {
	            User m = getUser_2();
	
	            // The server is sent the same key for both fields, so both avatar and avatarbig
	            // hold the uploaded object key.
	            if(!isNull(avatar_large)){
	            	m.setAvatar(avatar_large);	    			        	
	            	m.setAvatarbig(avatar_large);
	    			
	    		}   
	            
	            String id = getUser_2().getId();
	            // The edited user is stored back on the application context so other screens read
	            // the new values.
	            getApplicationContext().setUser(m);
	            
	            // Subscribers to "event_update_user_avatar" are told only when the avatar changed,
	            // not for name-only saves.
	            if(!TextUtils.isEmpty(avatar_large))
	            {
	            	RxBus.getInstance().post("event_update_user_avatar", avatar_large);
	            }
	            
	            String avatar = m.getAvatar();
	            Uri avatarUri = null;
	    		// Without an avatar the RongIM UserInfo gets a null portrait URI instead of a
	    		// parsed empty string.
	    		if(!isNull(avatar)){
	    			avatarUri =  Uri.parse(avatar);
	    		}          
	            UserInfo currentUser = new UserInfo(id, m.getNickname(), avatarUri);
	
	            RongIM.getInstance().setCurrentUserInfo(currentUser);
	            ToastUtil.showShortMessage(mappContext, "保存成功");
	
	            // The "com.brirobex.ceolesson.changemyinfo" local broadcast lets other screens
	            // refresh after a successful save.
	            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mappContext);
	            Intent intent = new Intent();
	            intent.setAction("com.brirobex.ceolesson.changemyinfo");
	            lbm.sendBroadcast(intent);
	        }
	
	        @Override
	        public void onAfter() {
	            cancelProgressDialog();
	        }
	
	        @Override
	        public void onBefore() {
	        	showProgressDialog("请稍后");
	        }
	
	        @Override
	        public void onFailure(HttpTask task, ApiResponse resp) {
	            // Clearing the key and reloading the cached avatar puts back the old picture in
	            // place of the preview shown before the upload.
	            avatar_large = null;
	            addHeadPic(getUser_2().getAvatar());
	            ToastUtil.showShortMessage(mappContext, "保存失败");
	        }
	
	        @Override
	        public Object parse(JSONObject js) throws ParseException2 {
	            return new BaseResult(js);
	        }
	    });
	
	
	}
	
	private void initView()
    {
        companyShow = (TextView)findViewById(R.id.company_show);
        companyInfo = (RelativeLayout)findViewById(R.id.company_info);
        jobShow = (TextView)findViewById(R.id.job_show);
        jobInfo = (RelativeLayout)findViewById(R.id.job_info);
        phonenumberShow = (TextView)findViewById(R.id.phonenumber_show);
        phoneNumber = (RelativeLayout)findViewById(R.id.phone_number);
        inforShow = (TextView)findViewById(R.id.infor_show);
        information = (RelativeLayout)findViewById(R.id.information);
    }



    /**
     * Each editor passes the current label text plus its own hint, title and "hintlength" value
     * (15 here, 8 for job, 50 for introduction, 11 for name).
     */
    private void editCompanyName(View v)
    {
        Intent intent;
        intent= new Intent(mappContext,EditNameActivity.class);
        intent.putExtra("name",companyShow.getText());
        intent.putExtra("hintStr","请输入公司名称");
        intent.putExtra("titleStr","公司名称");
        intent.putExtra("hintlength",15);
        startActivityForResult(intent,EDIT_COMPANY_REQUEST_CODE);
    }
    private void editJobTitle(View v)
    {
        Intent intent;
        intent= new Intent(mappContext,EditNameActivity.class);
        intent.putExtra("name",jobShow.getText().toString());
        intent.putExtra("hintStr","请输入职位");
        intent.putExtra("titleStr","职位");
        intent.putExtra("hintlength",8);
        startActivityForResult(intent,EDIT_JOB_REQUEST_CODE);
    }
    private void editIntroduction(View v)
    {
        Intent intent;
        intent= new Intent(mappContext,EditNameActivity.class);
        intent.putExtra("name",inforShow.getText().toString());
        intent.putExtra("hintStr","用一句话介绍自己");
        intent.putExtra("titleStr","自我介绍");
        intent.putExtra("hintlength",50);
        startActivityForResult(intent,EDIT_INTRO_REQUEST_CODE);
    }
    /**
     * Content text is drawn in a darker grey than the hint colour that setHintText uses.
     */
    private void setContentText(TextView tv,String text)
    {
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#FF444444"));
    }
    private void setHintText(TextView tv, String text)
    {
        tv.setHint(text);
        tv.setHintTextColor(Color.parseColor("#FFD0D0D0"));
    }

}
