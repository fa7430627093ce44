/*
 * Lets the user pick files from two tabs and hands them back to the caller as a list of parcelable
 * file entries. The two tabs are a recent-files list and local storage, shown as two fragments in
 * one container. The fragments report each check or uncheck through the FileSelListener callbacks,
 * which keep mSelected, the summary text and the send button in step. The fragments also read the
 * limits through these callbacks. Fragments are added only once the storage permission check or
 * request is answered. Sending first writes each pick to RecentFileDb, then sets the result and
 * finishes, and every finish plays a slide-out animation.
 */
package com.brirobex.filemanager.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import com.brirobex.filemanager.DdFileInfo;
import com.brirobex.filemanager.R;

import app.filemanager.FileInfo;
import app.filemanager.FileRecord;
import app.filemanager.FileUtils;
import app.filelist.db.RecentFileDb;
import filemanager.fragment.FileListFragment;
import filemanager.fragment.LocalFileFragment;
import filemanager.listener.FileSelListener;

import java.util.ArrayList;
import java.util.List;

public class DdFileManagerActivity extends BaseActivity implements FileSelListener{
    public Button lastTabButton, localTabButton;
    public TextView cancelText, tipsText;
    public Button sendButton;
    /**
     * Shared with the fragments through getsels; setsel re-creates it if null, does not check for
     * duplicates on add, and removes only the first equal entry on uncheck.
     */
    public List<FileInfo> mSelected = new ArrayList<FileInfo>();//保存选中的文件
    /**
     * Defaults to Integer.MAX_VALUE when the caller passes no limit, which the send-button text
     * treats as unlimited.
     */
    public int maxFileNum;// 最大选择文件数
    /**
     * Defaults to Long.MAX_VALUE when absent; fragments read it through getMaxFileSize and call
     * aboveMaxFileSize themselves.
     */
    public long maxFileSize;// 最大文件大小
    public String myId;
    public AlertDialog guideDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_activity_filemanager);
        getExras();
        findView();
        setListener();
        // Request code 100 links this call to onRequestPermissionsResult. That callback adds the
        // fragments in the same order, so they exist only after an answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            // The local tab is added hidden first, then the recent tab is added and shown,
            // matching lastTabButton starting selected in setListener.
            switchFragment(LocalFileFragment.class, true);
            switchFragment(FileListFragment.class, false);
        }
        // The guide shows only while this flag is unset, and showGuideDialog sets it, so it
        // appears once per install.
        boolean show1 = PrefsUtil.getBoolean2(this, "dd_file_guide");
        if (!show1) {
            showGuideDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Refusal only shows a toast. The fragments are added in both cases, so the screen
            // still opens without the permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                ToastUtil.showShortMessage(DdFileManagerActivity.this, "您现在禁止了盯盯的文件读取权限，请在安全设置中开启!");
            }
            switchFragment(LocalFileFragment.class, true);
            switchFragment(FileListFragment.class, false);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none2, R.anim.bottom_out2);

    }

    public void getExras() {
        myId = getIntent().getStringExtra("myid");
        maxFileSize = getIntent().getLongExtra("maxfilesize", Long.MAX_VALUE);
        // No limit is read as Integer.MAX_VALUE; for example, with no "maxfilenum" extra the
        // button reads just "发送".
        maxFileNum = getIntent().getIntExtra("maxfilenum", Integer.MAX_VALUE);
    }

    public void findView() {
        lastTabButton = (Button) findViewById(R.id.files_last);
        localTabButton = (Button) findViewById(R.id.files_local);
        cancelText = (TextView) findViewById(R.id.canceltxt);
        sendButton = (Button) findViewById(R.id.send_btn);
        tipsText = (TextView) findViewById(R.id.file_tips);
        // The container is only looked up here; switchFragment places fragments into
        // R.id.frag_container by id.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frag_container);
    }

    public void setListener() {
        lastTabButton.setSelected(true);
        localTabButton.setSelected(false);
        // A click on the already selected tab does nothing, so the fragment is not re-shown;
        // otherwise selection, colours and the visible fragment all switch together.
        lastTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    v.setSelected(true);
                    localTabButton.setSelected(false);
                    lastTabButton.setTextColor(0xFF28B7AD);
                    localTabButton.setTextColor(0xFF666666);
                    switchFragment(FileListFragment.class, false);
                }
            }
        });
        localTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    v.setSelected(true);
                    lastTabButton.setSelected(false);
                    lastTabButton.setTextColor(0xFF666666);
                    localTabButton.setTextColor(0xFF28B7AD);
                    switchFragment(LocalFileFragment.class, false);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerSend();
            }
        });
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The counter appears only for a real limit: maxFileNum 9 gives "发送(0/9)", while 0 or
        // Integer.MAX_VALUE gives plain "发送".
        if (maxFileNum > 0 && maxFileNum < Integer.MAX_VALUE) {
            sendButton.setText("发送(" + "0/" + maxFileNum + ")");
        } else {
            sendButton.setText("发送");
        }
    }

    @Override
    public void setsel(FileInfo info, boolean add) {
        // Called by the fragments on every check or uncheck; the counts are then rebuilt from the
        // whole list rather than adjusted.
        if (add) {
            if (mSelected == null) {
                mSelected = new ArrayList<FileInfo>();
            }
            mSelected.add(info);
        } else {
            if (mSelected != null) {
                mSelected.remove(info);
            }
        }
        // total and size start at zero, so an empty list leaves the button disabled and, with
        // maxFileNum 5, its text at "发送(0/5)".
        int total = 0;
        long size = 0;
        if (mSelected != null && mSelected.size() > 0) {
            // Example: two files of 1024 and 2048 bytes give total 2 and size 3072, passed to
            // FileUtils.formatFileSize for the tip.
            for (FileInfo fp : mSelected) {
                total++;
                size += fp.getFileSize();
            }
            String text = FileUtils.formatFileSize(size);
            tipsText.setText("已选" + total + "个文件，共" + text);
            sendButton.setEnabled(true);
        } else {
            tipsText.setText("已选0个文件，共0B");
            sendButton.setText("发送");
            sendButton.setEnabled(false);
        }
        // Runs after both branches, so it decides the final button text, e.g. total 3 and
        // maxFileNum 9 give "发送(3/9)".
        if (maxFileNum > 0 && maxFileNum < Integer.MAX_VALUE) {
            sendButton.setText("发送(" + total + "/" + maxFileNum + ")");
        } else {
            sendButton.setText("发送");
        }
    }

    @Override
    public int getSeledNum() {
        if (mSelected == null)
            return 0;
        return mSelected.size();
    }

    @Override
    public List<FileInfo> getsels() {
        return mSelected;
    }

    @Override
    public long getMaxFileSize() {
        return maxFileSize;
    }

    @Override
    public void aboveMaxFileSize() {
        ToastUtil.showShortMessage(this, "所选文件不能超过" + FileUtils.formatFileSizeShort(maxFileSize));
    }

    @Override
    public int getMaxFileNum() {
        return maxFileNum;
    }

    @Override
    public void aboveMaxFilenum() {
        ToastUtil.showShortMessage(this, "只能选择" + maxFileNum + "个文件");
    }

    /**
     * Files under this user's download directory are recorded by name only, others by full path,
     * all with the same timestamp tm. With nothing selected no result is set, so the caller sees
     * the default cancel.
     */
    public final void triggerSend() {

        RecentFileDb fileDb = RecentFileDb.getInstance(this, myId);
        ArrayList<FileRecord> records = new ArrayList<FileRecord>();
        long tm = System.currentTimeMillis();
        if (mSelected != null && mSelected.size() > 0) {
            ArrayList<DdFileInfo> files = new ArrayList<>();
            String downDir = FileUtils.getDownloadDir(this, myId);
            for (FileInfo fi : mSelected) {
                if (fi.getPath().startsWith(downDir)) {
                    records.add(new FileRecord(fi.getName(), tm));
                } else {
                    records.add(new FileRecord(fi.getPath(), tm));
                }
                DdFileInfo ddFileInfo = new DdFileInfo(fi.getName(), fi.getPath(), fi.getFileSize(), fi.getType());
                files.add(ddFileInfo);
            }
            // Records are saved before setResult and finish, so the recent tab reflects this send
            // the next time the screen opens.
            fileDb.saveRecords(true, records, myId);
            Intent ret = new Intent();
            ret.putParcelableArrayListExtra("sendSelectedFiles", files);
            setResult(RESULT_OK, ret);
        }
        finish();
    }

    /**
     * The class name is the fragment tag, so each class has at most one instance and a second call
     * reuses it. New instances get the user id under "myuid". With quiet true the fragment is only
     * added hidden; otherwise every other tagged fragment is hidden and this one shown. The
     * transaction is committed at the end.
     */
    public final void switchFragment(Class<? extends Fragment> cls, boolean quiet) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        String tag = cls.getName();
        Fragment fragment = null;
        FragmentTransaction trans = fragmentManager.beginTransaction();

        fragment = fragmentManager.findFragmentByTag(tag);
        try {
            if (fragment == null) {
                fragment = cls.newInstance();
                Bundle args = new Bundle();
                args.putString("myuid", myId);
                fragment.setArguments(args);
                trans.add(R.id.frag_container, fragment, tag);

            }
        } catch (Exception e) {
        }

        if (quiet) {
            trans.hide(fragment);
        } else {
            List<Fragment> fs = fragmentManager.getFragments();
            if (fs != null) {
                for (Fragment es : fs) {
                    // The tag check limits hiding to fragments in this container, which were all
                    // added with a tag.
                    if (es != null && es.getTag() != null && !es.equals(fragment)) {
                        trans.hide(es);
                    }
                }
            }
            trans.show(fragment);
        }
        trans.commit();
    }

    /**
     * The dialog is created once and reused while guideDialog is non-null. Its window content is
     * set after show(). Both buttons dismiss it and null the field, so a later call builds a fresh
     * dialog.
     */
    public final void showGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new AlertDialog.Builder(this, R.style.defdialog).create();
            guideDialog.setCanceledOnTouchOutside(false);
        }
        if (!guideDialog.isShowing()) {
            guideDialog.show();
        }
        // The flag is written as soon as the dialog is shown, not when it is closed, so leaving
        // the screen still counts as seen.
        PrefsUtil.putBoolean2(this, "dd_file_guide", true);
        Window dialogWindow = guideDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_style);
        dialogWindow.setContentView(R.layout.file_guide);
        dialogWindow.findViewById(R.id.guide_enter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.brirobex.ceolesson.showtipactivity");
                // Type 5 is passed as given to the activity that handles this action.
                intent.putExtra("type", 5);
                startActivity(intent);
                if (null != guideDialog) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
            }
        });
        ImageView guideClose = dialogWindow.findViewById(R.id.guide_close);
        guideClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != guideDialog) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
            }
        });
    }
}
