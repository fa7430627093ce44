/*
 * Starts the file picker and file-detail screens through intents, and records recently used files.
 * The two start methods are static and add only the extras whose values are set, so the receiving
 * screens must cope with absent keys. saveRecentFiles needs an instance, which getInstance creates
 * with the first context it is given. It resolves relative paths against the per-user download
 * folder from FileUtils and stores only files that exist, all with one shared timestamp.
 */
package app.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirobex.filemanager.R;
import com.brirobex.filemanager.activity.DdFileInfoActivity;
import com.brirobex.filemanager.activity.DdFileManagerActivity;

import app.filelist.db.RecentFileDb;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件管理器的Helper
 */

public class FileManagerHelper {

    /**
     * Lazily creates one shared helper without locking; later calls ignore their context argument
     * and reuse the first.
     */
    public static FileManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileManagerHelper(context);
        }
        return instance;
    }

    // 启动文件管理器
    public static void startFileManager(Activity context, int requestCode,String myid, long maxFileSize, int maxFileNum) {
        Intent intent = new Intent(context, DdFileManagerActivity.class);
        intent.putExtra("myid", myid);
        // Sizes and counts of zero or below are left out, so the extra is simply absent from the
        // intent.
        if (maxFileSize > 0) {
            intent.putExtra("maxfilesize", maxFileSize);
        }
        if (maxFileNum > 0) {
            intent.putExtra("maxfilenum", maxFileNum);
        }
        context.startActivityForResult(intent, requestCode);
        // The transition override is applied right after starting the activity, because it only
        // affects the transition that was just started.
        context.overridePendingTransition(R.anim.bottom_in, R.anim.none);
    }

    // 打开文件信息界面
    public static void startFileInfo(final Context context, final String webPath, final String localPath, final String fileName, final long fileSize, final String fileSizeStr, final String myuid) {
        Intent intent = new Intent(context, DdFileInfoActivity.class);
        if (!TextUtils.isEmpty(webPath)) {
            intent.putExtra("web_path", webPath);
        }
        if (!TextUtils.isEmpty(localPath)) {
            intent.putExtra("local_path", localPath);
        }
        intent.putExtra("file_name", fileName);
        if (fileSize > 0) {
            intent.putExtra("file_size", fileSize);
        }
        if (!TextUtils.isEmpty(fileSizeStr)) {
            intent.putExtra("file_size_str", fileSizeStr);
        }
        intent.putExtra("myuid", myuid);
        intent.putExtra("need_complete_broadcast", true);
        context.startActivity(intent);
    }

    public Context context;
    public static FileManagerHelper instance = null;

    public FileManagerHelper(Context context) {
        this.context = context;
    }

    // 把最近使用的文件保存到文件数据库中。
    public void saveRecentFiles(ArrayList<String> paths, String myid) {
        if (paths == null || paths.size() == 0) {
            return;
        }

        RecentFileDb db = RecentFileDb.getInstance(context, myid);
        // One timestamp is taken before the loop, so every record in the batch shares it.
        long now = System.currentTimeMillis();
        ArrayList<FileRecord> records = new ArrayList<>();
        String downdir = FileUtils.getDownloadDir(context, myid);
        for (String path : paths) {
            boolean exist;
            // A leading slash marks an absolute path; anything else is relative to the download
            // folder, so "a.pdf" is checked as downdir plus "a.pdf", and a null downdir makes new
            // File(null, path) use path on its own.
            if (path.startsWith("/")) {
                File file = new File(path);
                exist = file.exists();
            } else {
                File file = new File(downdir, path);
                exist = file.exists();
            }
            if (exist) {   // 只有文件存在的情况下才会添加
                records.add(new FileRecord(path, now));
            }
        }
        // Stored paths keep the form they were given, relative or absolute, not the resolved file
        // location.
        db.saveRecords(true, records, myid);
    }
}
