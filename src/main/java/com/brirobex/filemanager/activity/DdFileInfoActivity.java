/*
 * Shows details for one remote file and gets it onto the device. After storage permission,
 * prepareFile uses a file already at the intent's path, or else a database record found by web
 * path: it resumes an unfinished download or offers a download button. Downloads run through
 * OkDownload into a ".temp" file. The listener moves the progress bar, and on completion renames
 * the file, saves records and may broadcast success. downloadState drives both what
 * updateViewState shows and what a button press does: start a download, or open the file in
 * another app.
 */
package com.brirobex.filemanager.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.filemanager.FileManagerHelper;
import app.filemanager.FileTypes;
import app.filemanager.FileUtils;
import app.util2.MimeUtil;
import app.filelist.db.WebFileDb;
import app.filelist.model.FileRecord;

import app.util2.ToastUtil;

import com.brirobex.filemanager.R;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DdFileInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The current OkDownload task, if any; finish and onDestroy both cancel it.
     */
    public DownloadTask downloadTask;
    /**
     * Final path of the local file, without the ".temp" suffix the download writes to. It is set
     * from the intent, the database record or startDownload, and it is the path opened by the
     * chooser.
     */
    public String localPath;
    public String webPath;

    public ImageView fileTypeImage;
    public String fileName;
    public TextView fileNameText;
    public TextView hintText;
    public Button downloadButton;
    public ProgressBar progressBar;

    public long fileSize; // 文件大小，单位byte
    public String fileSizeStr; // 易读的文件大小字符串

    /**
     * taskEnd sets 3 after a failed download; updateViewState also handles 4 and 5, and onClick
     * treats 6 like 1.
     */
    public int downloadState = 0; // 0 未下载  1 已下载  2 下载中

    public String userId; // 当前登陆用户
    /**
     * Optional parcelable from the caller. When present, it alone triggers the success broadcast
     * and travels inside it.
     */
    public Parcelable message;
    public boolean needCompleteBroadcast;
    public ImageButton backButton;
    public TextView titleText;

    /**
     * Maps the category codes returned by FileTypes.classify to icon drawables, falling back to
     * file_other for any other code.
     */
    public static int fileTypeImageId(String fileName) {
        int imageId = R.drawable.file_other;
        if (FileTypes.classify(fileName) == 7)
            imageId = R.drawable.file_video;
        else if (FileTypes.classify(fileName) == 6)
            imageId = R.drawable.file_mp3;
        else if (FileTypes.classify(fileName) == 1)
            imageId = R.drawable.file_word;
        else if (FileTypes.classify(fileName) == 2)
            imageId = R.drawable.file_excel;
        else if (FileTypes.classify(fileName) == 4)
            imageId = R.drawable.file_pdf;
        else if (FileTypes.classify(fileName) == 3)
            imageId = R.drawable.file_ppt;
        else if (FileTypes.classify(fileName) == 8)
            imageId = R.drawable.file_txt;
        return imageId;
    }
    //下载监听
    public DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {

        // Total length reported in infoReady, used for the percentage in progress; it stays 0
        // until infoReady runs.
        private long totalBytes;

        @Override
        public void taskStart(@NonNull DownloadTask task) {

        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            totalBytes = info.getTotalLength();
            Util.humanReadableBytes(totalBytes, true);
        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long increaseBytes, @NonNull SpeedCalculator info) {

        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator info) {
            int progress = 0;
            // A zero total leaves progress at 0 instead of dividing by zero. Otherwise the value
            // is computed in long arithmetic, e.g. 512 of 2048 bytes gives 100*512/2048 = 25.
            if (totalBytes > 0) {
                progress = (int)(100L * currentOffset / totalBytes);
            }
            Log.w("mlp", "progress currentOffset =" + currentOffset + ", totalBytes =" + totalBytes);
            // updateViewState only uses the percentage in state 2, so callbacks arriving in any
            // other state do not move the bar.
            updateViewState(progress);
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo cause, @NonNull SpeedCalculator info) {

        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator info) {

            // Only COMPLETED and ERROR are handled; any other end cause, such as a cancel, leaves
            // the state and the views unchanged.
            if (cause == EndCause.COMPLETED) {
                downloadState = 1;
                File file = task.getFile();
                long fileSize = file.length();
                String localPath = file.getAbsolutePath();
                // Strips the five-character ".temp" suffix, e.g. "/d/a.pdf.temp" becomes
                // "/d/a.pdf", and renames the file on disk to match.
                if (localPath.endsWith(".temp")) {
                    localPath = localPath.substring(0, localPath.length() - 5);
                    file.renameTo(new File(localPath));
                }
                Log.w("mlp", "taskEnd  rp=" + localPath);
                // The record holds the final path and the real length; the record startDownload
                // saves has size 0 and last argument 0, while this one has 1.
                FileRecord record = new FileRecord(webPath, localPath, fileSize, fileName,
                        "", userId, 1, "", 0L, 0, 1);
                WebFileDb.getInstance(getApplicationContext()).saveRecord(record);

                updateViewState(100);
                // file still names the .temp path: record the renamed file's name.
                final String savedName = new File(localPath).getName();
                FileManagerHelper.getInstance(getApplicationContext()).saveRecentFiles(
                        (ArrayList<String>)new ArrayList<String>() {
                            {
                                add(savedName);
                            }
                        }, userId);

                if (message != null || needCompleteBroadcast) {
                    // Passes the path of the File object, which still ends in ".temp";
                    // sendDownloadSuccessBroadcast strips the suffix, so the broadcast carries the
                    // renamed path.
                    sendDownloadSuccessBroadcast(file.getAbsolutePath());
                }

            } else if (cause == EndCause.ERROR) {
                ToastUtil.showShortMessage(DdFileInfoActivity.this, "文件不存在或已失效!");
                // State 3 restores the download button and hides the bar, and a tap from this
                // state starts a fresh download.
                downloadState = 3;
                updateViewState(0);
            }
        }

    };

    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses an off-white bar color in place of the base class's white, but keeps the same
            // dark-font flags.
            getWindow().setStatusBarColor(0xfffdfdfd);
            int flag = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_activity_fileinfo);

        // 放宽 VmPolicy，以便通过 file:// Uri 打开文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Order matters: the extras supply fileName and sizes, and findView must fill the view
        // fields before setListener and bindFileInfo use them. prepareFile needs both, plus
        // storage permission.
        getExras();
        findView();
        setListener();
        bindFileInfo();

        // 相关权限
        if (ContextCompat.checkSelfPermission(DdFileInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DdFileInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DdFileInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        } else {
            prepareFile();
        }

    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            // Stops a running download so its listener stops updating this activity; finish does
            // the same.
            downloadTask.cancel();
        }
        super.onDestroy();
    }

    public void getExras() {
        webPath = getIntent().getStringExtra("web_path");
        localPath = getIntent().getStringExtra("local_path");
        fileName = getIntent().getStringExtra("file_name");
        fileSize = getIntent().getLongExtra("file_size", 0);
        fileSizeStr = getIntent().getStringExtra("file_size_str");
        userId = getIntent().getStringExtra("myuid");
        message = getIntent().getParcelableExtra("message");
        // The flag is only read when the extra exists; otherwise the field keeps its default of
        // false.
        if (getIntent().hasExtra("need_complete_broadcast")) {
            needCompleteBroadcast = getIntent().getBooleanExtra("need_complete_broadcast", false);
        }

        // The byte count is formatted only when no display string was passed and the size is
        // positive.
        if (TextUtils.isEmpty(fileSizeStr) && fileSize > 0) {
            fileSizeStr = FileUtils.formatFileSize(fileSize);
        }
    }

    public void findView() {
        fileTypeImage = (ImageView)findViewById(R.id.rc_ac_iv_file_type_image);
        fileNameText = (TextView)findViewById(R.id.rc_ac_tv_file_name);
        hintText = (TextView)findViewById(R.id.rc_ac_hint);
        downloadButton = (Button)findViewById(R.id.rc_ac_btn_download_button);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        backButton = (ImageButton)findViewById(R.id.button_title_left);
        titleText = (TextView)findViewById(R.id.text_title);
    }

    public final void bindFileInfo() {
        int imageId = fileTypeImageId(fileName);
        fileTypeImage.setImageResource(imageId);
        // The file label and the title bar both show the same fileName.
        fileNameText.setText(fileName);
        titleText.setText(fileName);

    }

    public void setListener() {
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public final void updateViewState(int progress) {
        // Progress is only used in state 2. State 0 changes only the texts and leaves visibility
        // as it was; states 3, 4 and 5 all bring back the download button and hide the progress
        // bar.
        switch (downloadState) {
            case 0:
                downloadButton.setText("下载 (" + fileSizeStr + ")");
                hintText.setText("请下载后预览文件");
                break;
            case 1:
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText("其他应用打开");
                hintText.setText("盯盯无法预览此文件，请使用“其他应用打开”");
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                hintText.setText("请下载后预览文件");
                downloadButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                break;
            case 3:
                hintText.setText("请下载后预览文件");
                downloadButton.setText("下载 (" + fileSizeStr + ")");
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 4:
                hintText.setText("请下载后预览文件");
                downloadButton.setText("下载 (" + fileSizeStr + ")");
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 5:
                hintText.setText("请下载后预览文件");
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText("下载 (" + fileSizeStr + ")");
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here covers both the back button and any other call to finish; onDestroy
        // holds the same cancel.
        if (downloadTask != null) {
            Log.w("mlp", "task.cancel() ");
            downloadTask.cancel();
        }
        // Called right after finish so the custom exit animation replaces the default one.
        overridePendingTransition(R.anim.left_in_file, R.anim.right_out_file);
    }

    public final void sendDownloadSuccessBroadcast(String localPath) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DdFileInfoActivity.this);
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it.
        final Intent intent = new Intent("com.brirobex.ceolesson.filedownload.success");
        if (message != null) {
            intent.putExtra("message", message); // Parcelable
        }
        // Callers may pass the ".temp" path straight from the download task; the suffix is cut
        // here, e.g. "x.doc.temp" becomes "x.doc".
        if (localPath.endsWith(".temp")) {
            localPath = localPath.substring(0, localPath.length() - 5);
        }
        intent.putExtra("local_path", localPath);
        intent.putExtra("web_path", webPath);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Permission is checked again on every tap. If it is missing, request code 100 makes
        // onRequestPermissionsResult repeat this same switch once it is granted.
        if (v == downloadButton) {
            // 相关权限
            if (ContextCompat.checkSelfPermission(DdFileInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DdFileInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(DdFileInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                // States 0, 2, 3, 4 and 5 hide the button, show the bar and call startDownload
                // through downloadFile; states 1 and 6 open the saved file instead.
                switch (downloadState) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        downloadButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        downloadFile();
                        break;
                    case 1:
                    case 6:
                        openFileWithChooser(localPath);
                        break;
                }
            }
        } else if (v == backButton) {
            finish();
        }
    }

    public final void openFileWithChooser(String localPath) {
        // The MIME type is looked up from the file name of the local path.
        String mimetypes = MimeUtil.getMimeType(FileUtils.getFileName(localPath));

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File((localPath))), mimetypes);

        PackageManager packageManager = getPackageManager();
        // If no activity matches the intent, nothing happens and no toast is shown; the toast only
        // appears when every match was skipped by the package filter below.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            List<Intent> intentFilteredList = new ArrayList<Intent>();
            for (int i = 0; i < list.size(); i++) {
                Intent filterIntent = new Intent(android.content.Intent.ACTION_VIEW);
                filterIntent.setDataAndType(Uri.fromFile(new File((localPath))), mimetypes);
                ResolveInfo rf = list.get(i);
                ActivityInfo activityInfo = rf.activityInfo;
                String packageName = activityInfo.packageName;
                // 排除本应用
                if (packageName.contains("com.brirobex.ceolesson")) {
                    continue;
                }
                filterIntent.setPackage(packageName);
                intentFilteredList.add(filterIntent);
            }

            if (intentFilteredList.size() != 0) {
                // The first remaining intent becomes the chooser's target and the rest become
                // initial intents, e.g. three matching apps give one target plus two extras.
                Intent chooserIntent = Intent.createChooser(intentFilteredList.remove(0), "选择打开方式");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentFilteredList.toArray(new Parcelable[intentFilteredList.size()]));
                startActivity(chooserIntent);
            } else {
                ToastUtil.showShortMessage(DdFileInfoActivity.this, "没有可选程序");
            }

        }
    }

    public final void prepareFile() {

        if (!TextUtils.isEmpty(localPath)) {
            if (localPath.startsWith("file://")) {
                localPath = localPath.substring("file://".length());
            }
            File localPathFile = new File(localPath);
            if (localPathFile.exists()) {
                downloadState = 1;
                updateViewState(0);
                return;
            }
        }

        // 无法从intent中取得localPath时，从数据库中查找
        String recordLocalPath;
        // Looks the record up by web path. A finished record whose file still exists marks the
        // file as downloaded, adopts the record's path and may send the success broadcast.
        FileRecord record = WebFileDb.getInstance(getApplicationContext()).loadRecord(webPath);
        if (record != null) {
            if (record.getDownFinish() == 1) {
                File localFile = new File(record.getLocalPath());
                if (localFile.exists()) {
                    downloadState = 1;
                    updateViewState(0);
                    localPath = localFile.getAbsolutePath();
                    // 发送下载成功广播
                    if (message != null || needCompleteBroadcast) {
                        sendDownloadSuccessBroadcast(localPath);
                    }
                    return;
                }
            }

            // 未下载完成的记录，继续下载
            if (record.getDownFinish() == 0) {

                record.getDownloadId();
                recordLocalPath = record.getLocalPath();
                localPath = recordLocalPath;
                // Resumes into the record's directory under its file name plus ".temp", the same
                // layout startDownload uses. The views are not updated here; the first progress
                // callback shows the bar.
                downloadState = 2;
                String downloadDir = FileUtils.getParentPath(recordLocalPath);
                String downloadName = FileUtils.getFileName(localPath) + ".temp";

                File downloadFile = new File(downloadDir);
                DownloadTask.Builder builder = new DownloadTask.Builder(webPath, downloadFile);
                builder.setFilename(downloadName);
                // Progress callbacks come at most every 30 ms, and
                // setPassIfAlreadyCompleted(false) makes the task run even when OkDownload treats
                // it as already complete.
                builder.setMinIntervalMillisCallbackProcess(30);
                builder.setPassIfAlreadyCompleted(false);
                downloadTask = builder.build();
                downloadTask.enqueue(downloadListener);
                return;
            }
        }
        downloadState = 0;
        updateViewState(0);
    }

    public final void downloadFile() {
        startDownload();
    }

    public final void startDownload() {
        String downloadDir = FileUtils.getDownloadDir(this, userId);
        String downloadName;
        // Without a name, the part after the last slash of the web path is used, e.g.
        // ".../files/a.pdf" gives "a.pdf".
        if (TextUtils.isEmpty(fileName)) {
            int index = webPath.lastIndexOf("/");
            fileName = webPath.substring(index + 1);
        }

        // baseName keeps only the last path segment of the supplied name, so separators inside it
        // do not add subdirectories under the download directory.
        downloadName = baseName(fileName);
        String originFileExtension = FileUtils.getFileExtension(fileName);
        String realFileExtension = FileUtils.getFileExtension(webPath);
        // When the given name's extension differs from the web path's, the web path's extension is
        // appended, so the saved name carries the extension the server path shows.
        if (!originFileExtension.equals(realFileExtension)) {
            // provided file name miss this extension. append it.
            downloadName = baseName(fileName + realFileExtension);
        }
        File localFile = new File(downloadDir, downloadName);
        // On a name clash, numbered names are tried from 1 to 9999. For example, with report.pdf
        // taken and matching extensions, report(1).pdf is tried first, then report(2).pdf. If all
        // of them exist, localFile stays the existing file.
        if (localFile.exists()) {

            String rawName;
            String extensionName;
            int lastSub = fileName.lastIndexOf('.');

            // lastSub > 0 treats a name that starts with a dot, such as ".config", as having no
            // extension.
            if (lastSub > 0) {
                rawName = fileName.substring(0, lastSub);
                extensionName = fileName.substring(lastSub);
            } else {
                rawName = fileName;
                extensionName = "";
            }
            if (!extensionName.equals(realFileExtension)) {
                extensionName = extensionName + realFileExtension;
            }

            // 重名时在文件名后追加序号
            for (int index = 1; index < 10000; index++) {
                File candidateFile = new File(downloadDir, baseName(rawName + "(" + index + ")" + extensionName));
                if (!candidateFile.exists()) {
                    localFile = candidateFile;
                    break;
                }
            }
        }

        // The final path doubles as the value stored in the record. The task itself writes to that
        // name plus ".temp", and taskEnd renames it.
        String downloadID = localFile.getAbsolutePath();

        // local_path 为下载目录中的
        String localPath = downloadID;
        String downloadDir2 = FileUtils.getParentPath(localPath);
        String downloadName2 = FileUtils.getFileName(localPath) + ".temp";

        File downloadFile2 = new File(downloadDir2);
        DownloadTask.Builder builder = new DownloadTask.Builder(webPath, downloadFile2);
        builder.setFilename(downloadName2);
        builder.setMinIntervalMillisCallbackProcess(30);
        builder.setPassIfAlreadyCompleted(false);
        downloadTask = builder.build();
        downloadTask.enqueue(downloadListener);

        downloadState = 2;
        // The field gets the final path, not the ".temp" one, so opening the file after completion
        // uses the renamed file.
        this.localPath = downloadID;
        // Saved as soon as the download is queued, with size 0 and last argument 0; taskEnd later
        // saves a record for the same web path with the real size and 1.
        FileRecord record = new FileRecord(webPath, downloadID, 0L, fileName, "", userId, 1, "", 0L, 0, 0);
        WebFileDb.getInstance(getApplicationContext()).saveRecord(record);
    }

    private static String baseName(String name) {
        // Turns backslashes into slashes and returns the last segment, e.g. "a\b/c.txt" gives
        // "c.txt"; "." and ".." become an empty string.
        String base = new File(name.replace('\\', '/')).getName();
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 comes from a download-button tap and replays that tap's action. Code 101 comes
        // from onCreate and either prepares the file or closes the screen when denied.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                switch (downloadState) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        downloadButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        downloadFile();
                        break;
                    case 1:
                    case 6:
                        openFileWithChooser(localPath);
                        break;
                }
            } else {
                ToastUtil.showLongMessage(this, "您现在禁止了盯盯的文件读取权限，请在安全设置中开启!");
            }
        } else if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 获取到权限
                prepareFile();
            } else {
                ToastUtil.showLongMessage(this, "您现在禁止了盯盯的文件读取权限，请在安全设置中开启!");
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
