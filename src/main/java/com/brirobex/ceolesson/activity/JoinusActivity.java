/*
 * Shows three fixed job postings in a list and lets the user send a résumé file from the device.
 * Tapping the upload text checks storage permission and then opens a file chooser. The chosen path
 * goes through checkFileName, which filters by file type and a 10 MB cap, and then uploadfile
 * sends the file to object storage under the "zhaopin/" prefix. On upload success the object key
 * and the file's base name are kept in avatar_large and fileName. sendFileToServer then posts them
 * with the user token, and a success dialog closes the flow.
 */
package com.brirobex.ceolesson.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import widget.file.chooser.FileChooser;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.entity.JobEntity;
import com.brirobex.ceolesson.rongIM.utils.FileUtils;
import com.brirobex.ceolesson.util.ContentUriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.ToastUtil;

import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class JoinusActivity extends BaseActivity {
  
  private ImageView backIv;            //返回按钮

  private TextView  titleHide;        //标题栏信息
  private RelativeLayout toobarRl;

  private RecyclerView hotRvTop;
  private TextView topUsIntro;
  private TextView bottomTips;
  private TextView uploadFileTx;

  /**
   * Backing list for the adapter, filled in setListener with three entries, so each further call
   * to setListener appends the same three again.
   */
  private List<JobEntity> dataList = new ArrayList<>();
  private ItemAdapter mAdapter;

  /**
   * Set true when uploadfile starts and cleared in both the success and the failure callback of
   * the object-storage upload.
   */
  private boolean uping;
  /**
   * Object key returned by the storage upload; sendFileToServer sends it as file_url.
   */
  private String avatar_large;
  /**
   * Last path segment of the uploaded file's local path; sendFileToServer sends it as file_name.
   */
  private String fileName;
  /**
   * Latest success dialog; each success_dialog call replaces it, and the OK button or runnable
   * dismisses it.
   */
  private AlertDialog dlg;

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
  public void callBeforeDataBack(HttpTask what) {
  
  }
  
  @Override
  public void callBackForServerSucess(HttpTask what, BaseResult newResult) {
  
  }
  
  @Override
  public void callBackForServerFailed(HttpTask what, BaseResult newResult) {
  
  }
  
  @Override
  public void callAfterDataBack(HttpTask what) {
  
  }
  
  @Override
  public void findView() {
    initView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_us);
  }
  
  /**
   * Builds each posting from a title and two multi-line texts, which ItemAdapter shows as duty and
   * requirement, and then binds the list; it relies on initView having already filled the view
   * fields.
   */
  @Override
  public void setListener() {
    JobEntity j1 = new JobEntity("人力资源专员", "1. 负责各类招聘渠道的拓展和维护，保证招聘任务顺利完成；\n" +
            "2. 办理入职、转正、异动、离职等各项手续，并定期调整优化流程；\n" +
            "3. 员工人事信息管理与员工档案的维护； \n4. 绩效数据管理； \n" +
            "5. 负责员工考勤管理。", "" +
            "1、统招本科及以上学历，1年以上人力资源相关从业经验，熟悉国家相关劳动法律、法规；\n" +
            "2、有责任心、亲和力，执行力强。");
    JobEntity j2 = new JobEntity("编辑", "1. 深入理解专栏选题方向，把握用户需求； \n" +
            "2. 根据选题定位选取高质量书目； \n" +
            "3. 负责所分配内容的深度理解和概要抽取工作； \n" +
            "4. 对专栏内容负责，输出有价值的内容，做精品栏目，时刻了解用户反馈改进内容。", "" +
            "1、较强的阅读、文字理解、总结和文字表达能力； \n" +
            "2、较强的逻辑思维能力； \n" +
            "3、热爱阅读和文字工作； \n" +
            "4、耐心、有责任心，团队合作； \n" +
            "5、媒体、咨询等行业熟悉企业管理、商业案例分析等相关工作三年及以上工作经验者优先考虑。");
    JobEntity j3 = new JobEntity("区域合伙人", "1. 服务所在区域的用户。 \n" +
            "2. 开发所在区域会员。 \n" +
            "3. 承接所在区域线下活动。", "" +
            "1、充分认同CEO周课价值观，愿意从事知识传播工作。 \n" +
            "2、能够组织开展线下活动。 \n" +
            "3、所在区域有CEO圈子，且有学习热情。 \n" +
            "4、在某一领域意见领袖优先考虑。 \n" +
            "5、有创业精神和合作精神。 ");

    dataList.add(j1);
    dataList.add(j2);
    dataList.add(j3);
    backIv.setOnClickListener(view -> onBackClicked(view));
    // Turns off nested scrolling on the list, which matters when it sits inside another scrolling
    // container.
    hotRvTop.setNestedScrollingEnabled(false);
    hotRvTop.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new ItemAdapter();
    // Data is set before bindToRecyclerView, which attaches this adapter to hotRvTop.
    mAdapter.setNewData(dataList);
    mAdapter.bindToRecyclerView(hotRvTop);
    uploadFileTx.setOnClickListener(view -> onUploadClicked(view));
  }
  
  
  /* 初始化View */
  private void initView(){
    backIv = findViewById(R.id.back_iv);
    titleHide = findViewById(R.id.title_hide);
    toobarRl = findViewById(R.id.toobar_rl);
    hotRvTop = findViewById(R.id.hot_rv_top);
    topUsIntro = findViewById(R.id.us_intro);
    bottomTips = findViewById(R.id.other_tips);
    uploadFileTx = findViewById(R.id.upload_file);
  }
  
  //////点击事件
  private void onBackClicked(View view) {
    finish();
  }
  /**
   * Result code checked in onActivityResult to recognise a pick from the system document picker.
   */
  private final int REQUEST_CODE = 0x114;

  /**
   * Rejects names that FileUtils.isJianliFile does not accept, then rejects files over
   * 10*1024*1024 = 10,485,760 bytes; a path with no file behind it has length 0 and passes the
   * size check.
   */
  private void checkFileName(String fileName) {
    if (FileUtils.isJianliFile(fileName)) {
      long length = new File(fileName).length();
      if (length > 10*1024*1024) {
        ToastUtil.showShortMessage(mappContext, "所选文件不得超过10M，请重新选择");
        return;
      }
      uploadfile(fileName);
    } else {
      ToastUtil.showShortMessage(mappContext, "选择的文件类型有误，请重新选择");
    }
  }

  /**
   * In-app chooser limited to one plain file; the callback hands its path straight to
   * checkFileName.
   */
  private void chooseFile() {
    FileChooser fileChooseUtil = new FileChooser(mContext, new FileChooser.OnFileChooseListener() {
      @Override
      public void onFileChoosen(String file) {
        checkFileName(file);
      }
    });
    fileChooseUtil.setBackIcon(R.drawable.ceomate_home_back);
    fileChooseUtil.setTitle("选择简历文件");
    fileChooseUtil.setConfirmText("确定");
    fileChooseUtil.setTitleBarColor(R.color.white);
    fileChooseUtil.setChooseType("type_file");
    fileChooseUtil.setMultiSelect(false);
    fileChooseUtil.show();
  }

  private void chooseFileold() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("*/*");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivityForResult(intent, REQUEST_CODE);
  }

  /**
   * Asks for both storage permissions under request code 100 only when neither is granted;
   * otherwise it opens the chooser at once.
   */
  private void onUploadClicked(View view) {
    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    } else {
      chooseFile();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
          grantResult) {
    // Only the first entry is checked, which is READ_EXTERNAL_STORAGE given the request order; a
    // denial just leaves the screen as it was.
    if (requestCode == 100) {
      if (grantResult.length > 0 && grantResult[0] == PERMISSION_GRANTED) {
        chooseFile();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }
  }

  /**
   * Any result that is not RESULT_OK, including a cancel, is ignored; a picked content URI is
   * turned into a file path by ContentUriUtil and then validated like a path from the in-app
   * chooser.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK)
      return;
    String path;
    switch (requestCode) {
      case REQUEST_CODE:
        Uri uri = data.getData();
        path = ContentUriUtil.getPath(this, uri);
        checkFileName(path);
        break;
    }
  }

  private static String getPath(final Context context, final Uri uri, String selection) {
    String path = null;
    final String column = MediaStore.Files.FileColumns.DATA;

    try {
      Cursor cursor = context.getContentResolver()
              .query(uri, null, selection, null,
                      null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(column);
          path = cursor.getString(index);
        }
        cursor.close();
      }
    } catch (Exception ignore) {
    }

    return path;
  }


  /**
   * Inflates item_join_us_job_intro for each JobEntity and fills its name, requirement and duty
   * text views.
   */
  public class ItemAdapter extends BaseQuickAdapter<JobEntity, BaseViewHolder> {

    public ItemAdapter() {
      super(R.layout.item_join_us_job_intro);
    }

    @Override
    public void convert(BaseViewHolder helper, JobEntity item) {
      helper.setText(R.id.jobName, item.getName())
              .setText(R.id.jobRequirement, item.getRequirement())
              .setText(R.id.jobDuty, item.getDuty());
    }
  }

  private Handler handler = new Handler();
  /**
   * Dismisses the current success dialog; the null check covers a run before any dialog was shown.
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      if (dlg != null) {
        dlg.dismiss();
      }
    }
  };

  /**
   * 成功提示dialog
   */
  public void success_dialog(String str) {
    // The window content is set after show(), replacing the default alert layout with
    // dialog_same_tips, whose content text receives str and whose ok button dismisses the dialog.
    dlg = new AlertDialog.Builder(this, R.style.defdialog).create();
    dlg.setCanceledOnTouchOutside(false);
    dlg.show();
    Window window = dlg.getWindow();
    window.setWindowAnimations(R.style.dialog_style); // 添加动画
    window.setContentView(R.layout.dialog_same_tips);
    TextView tv = (TextView) window.findViewById(R.id.content);
    tv.setText(str);
    TextView confirm = (TextView) window.findViewById(R.id.ok);
    confirm.setOnClickListener(v -> onDialogOkClicked(v));
  }
  private void onDialogOkClicked(View view) {
    dlg.dismiss();
  }

  /**
   * Shows a progress dialog, then starts the upload; views and fields change only in the
   * callbacks, after the upload has finished.
   */
  public void uploadfile(String srcPath) {
    uping = true;
    showProgressDialog(R.string.uploading);
    log_w("send file sendFileToOss");
    sendFileToOss("zhaopin/", srcPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
      @Override
      public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
        // Work moves to the UI thread before closing the progress dialog and chaining
        // sendFileToServer.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            cancelProgressDialog();
            String objectKey = request.getObjectKey();
            String uploadFilePath = request.getUploadFilePath();
            // Takes the text after the last slash, for example "/sdcard/docs/cv.pdf" gives
            // "cv.pdf"; with no slash, lastIndexOf returns -1, so +1 gives 0 and the whole path is
            // kept.
            fileName = uploadFilePath.substring(uploadFilePath.lastIndexOf("/")+1);
            avatar_large = objectKey;
            uping = false;
            sendFileToServer();
            log_w("send file  objectKey=" + objectKey);
          }
        });
      }

      @Override
      public void onFailure(final PutObjectRequest request, ClientException clientException, ServiceException
          serviceException) {
        // The toast is posted to the UI thread; both exception kinds are logged when present,
        // since either may be null.
        cancelProgressDialog();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            netFailed();
          }
        });
        uping = false;
        if (clientException != null) {
          log_w("clientExcepion =" + clientException.getMessage());
        }
        if (serviceException != null) {
          log_w("serviceException =" + serviceException.getMessage());
        }
        log_w("send file error");
      }
    });
  }

  private void netFailed() {
    ToastUtil.showShortMessage(mContext, "网络异常，请检查网络设置");
  }
  /**
   * Without a network it only shows the network toast; otherwise it posts appfrom, token,
   * file_name and file_url, and success opens the confirmation dialog.
   */
  private void sendFileToServer() {
    if (!hasNetWork()) {
      netFailed();
      return;
    }
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("appfrom", "CEO");
    params.put("token", getToken());
    params.put("file_name", fileName);
    params.put("file_url", avatar_large);
    getDataFromServer("https://api.example:8084/other/api/resumeUpload", params,
            new RequestCallback() {
              @Override
              public void onBefore() {

              }

              @Override
              public void onSuccess(HttpTask task, ApiResponse ret) {
                success_dialog("简历发送成功");
              }

              @Override
              public void onFailure(HttpTask task, ApiResponse ret) {
                // A server message, if not empty, is shown as is; an empty one falls back to the
                // generic network toast.
                if (TextUtils.isEmpty(ret.getMsg())) {
                  netFailed();
                } else {
                  ToastUtil.showShortMessage(mContext, ret.getMsg());
                }
              }

              @Override
              public void onNetFailure(HttpTask task) {
                netFailed();
              }

              @Override
              public void onAfter() {
              }

              @Override
              public Object parse(JSONObject t)
                      throws ParseException2 {
                // Wraps the JSON reply in a NewResult typed to SubjectData; the success handler
                // does not read its content.
                return new NewResult<SubjectData>(t, SubjectData.class);
              }
            });
  }

}
