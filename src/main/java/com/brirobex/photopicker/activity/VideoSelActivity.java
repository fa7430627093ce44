/*
 * Queries the device's external video collection, groups each result under the name of its parent
 * directory, and shows the videos in a grid whose cells carry a thumbnail and a formatted
 * duration. onCreate binds the views and, once read-storage permission is held or granted, calls
 * setupGridView, which loads the videos before attaching the adapter and click handlers. Tapping a
 * cell opens VideoPreViewActivity for a result, and an OK result from it is handed straight back
 * to this activity's caller. The send button instead returns the paths of items whose selected
 * flag is set. Two static holders carry lists through saved instance state and are cleared in
 * onDestroy.
 */
package com.brirobex.photopicker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.collection.ArrayMap;

import app.util.ImageCacheManager;
import app.util.ParcelUtils;
import app.util.UiUtils;
import app.util2.StorageUtil;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.BaseFloatActivity;
import com.brirobex.ceolesson.CEOLessonApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xtom.frame.R;

public class VideoSelActivity extends BaseFloatActivity {


    /**
     * 相册视频和摄像视频列表
     */
    public List<VideoItem> items;
    /**
     * 每个文件夹的视频列表
     */
    public Map<String, List<VideoItem>> itemsByFolder;
    /**
     * 文件夹名列表
     */
    public List<String> folderNames;
    /**
     * 视频显示控件
     */
    public GridView gridView;
    //返回按钮
    public TextView backView;

    //预览图片的请求码
    public static final int REQUEST_PREVIEW = 0;
    //拍照的请求码
    public static final int REQUEST_CAMERA = 1;
    //存储权限的请求码
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * 完成按钮
     */
    public Button sendButton;


    //视频最大容量限制
    public long maxSize;

    //当前的文件夹名，用过过滤只显示该文件夹的图片，即筛选图片时该字段不为空
    public String currentFolder = "";

    //相机
    public Uri captureUri;

    //是否选中原图
    public boolean sendOrigin = false;

    /**
     * 返回指定文件夹中指定位置的视频
     */
    public final VideoItem getFolderItem(String folderName, int idx) {
        // Counts positions while walking the folder's list; returns null when the folder is not a
        // key or idx is past the end, e.g. idx 5 in a folder of 3 items.
        if (itemsByFolder.containsKey(folderName)) {
            int i = 0;
            for (VideoItem item : this.itemsByFolder.get(folderName)) {
                if (i == idx) {
                    return item;
                }
                i++;
            }
        }
        return null;
    }

    public final void setupGridView() {
        //加载视频
        loadVideos();

        gridView.setAdapter(new VideoGridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
                // The grid position indexes the full items list; the preview gets the item and the
                // size limit under the keys "item" and "maxsize".
                VideoItem item = items.get(index);
                Intent intent = new Intent(
                        VideoSelActivity.this,
                        VideoPreViewActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("maxsize", maxSize);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成操作，返回结果
                Intent data = new Intent();
                ArrayList<String> resultList = new ArrayList<String>();
                ArrayList<VideoItem> selectedVideos = new ArrayList<VideoItem>();


                // Selections are gathered folder by folder, so the returned order follows
                // itemsByFolder's key iteration and then each folder's newest-first order, not the
                // grid order.
                for (String dateKey : itemsByFolder.keySet()) {
                    List<VideoItem> subItems = itemsByFolder.get(dateKey);
                    for (VideoItem subItem : subItems) {
                        if (subItem.selected) {
                            selectedVideos.add(subItem);
                            resultList.add(subItem.path);
                        }
                    }
                }

                data.putExtra("sendOrigin", sendOrigin);
                // The caller receives only path strings under EXTRA_RETURN_RESULT, plus the
                // sendOrigin flag.
                data.putExtra(Intent.EXTRA_RETURN_RESULT, resultList);
                setResult(RESULT_OK, data);
                finish();
                // Called after finish so the closing screen slides out with bottom_out while
                // nothing animates in.
                overridePendingTransition(R.anim.none, R.anim.bottom_out);

            }
        });

        // Screen width minus 4dp, split three ways; e.g. 1080px at density 3 gives (1080 - 12) / 3
        // = 356.
        int itemWidth = (((WindowManager) getSystemService("window"))
                .getDefaultDisplay().getWidth() - UiUtils.dp2px(this, 4f)) / 3;
        UiUtils.dp2px(this, 390f);

    }


    //启动系统拍照
    public void launchCamera() {
        //构造写入并返回的路径
        String path = StorageUtil.getAppDataDir(this);

        // A millisecond timestamp names the file, so successive captures get distinct names.
        String fileName = System.currentTimeMillis() + ".jpg";
        captureUri = Uri.fromFile(new File(path, fileName));

        // EXTRA_OUTPUT asks the camera app to write the full image to captureUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        //使用系统提供的相机应用拍照
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every setContentView so any layout set on this activity gets the
        // toolbar-coloured status bar.
        applyStatusBarStyle();
    }

    public void applyStatusBarStyle() {
        // 状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 23
            getWindow().setStatusBarColor(getResources().getColor(com.brirobex.ceolesson.R.color.picsel_toolbar));
            int flags = UiUtils.getStatusBarFlags(this,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE, false);
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /*
     * 扫描视频
     */
    public final void loadVideos() {
        // Column order matters: the loop reads path, duration and size by index 0, 1 and 2.
        String[] cols = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE};

        String sel = null;
        // Newest first, so items and each folder's list come out in descending DATE_TAKEN order.
        String order = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, sel, null, order);

        // The collections are reset before the null-cursor check, so a failed query leaves empty
        // lists and the adapter counts 0.
        items = new ArrayList<VideoItem>();
        folderNames = new ArrayList<String>();
        this.itemsByFolder = new ArrayMap<String, List<VideoItem>>();
        if (cursor == null) return;
        if (cursor.moveToFirst()) {
            do {
                VideoItem item = new VideoItem();
                item.path = cursor.getString(0);
                item.duration = cursor.getLong(1);
                item.size = cursor.getLong(2);
                items.add(item);

                //分文件夹
                String folder = "/";
                // The folder key is the last directory name: for
                // "/storage/emulated/0/DCIM/Camera/a.mp4" end and start bracket "Camera". A file
                // whose only slash is the leading one, like "/a.mp4", keeps "/". Directories with
                // the same last name, such as "/a/Camera" and "/b/Camera", share one key.
                if (item.path.lastIndexOf("/") != 0) {
                    int end = item.path.lastIndexOf("/");
                    int start = item.path.lastIndexOf("/", end - 1);
                    folder = item.path.substring(start + 1, end);
                }

                // A folder seen for the first time is also appended to folderNames, so each name
                // appears once, in the order its newest video was met.
                if (itemsByFolder.containsKey(folder)) {
                    itemsByFolder.get(folder).add(item);
                } else {
                    List<VideoItem> subItems = new ArrayList<VideoItem>();
                    subItems.add(item);
                    itemsByFolder.put(folder, subItems);
                    folderNames.add(folder);
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Static, so the list outlives a single instance; it is written to and read from saved state
     * and nulled in onDestroy.
     */
    public static class ItemsHolder {
        public static ArrayList<VideoItem> cachedItems;

    }

    /**
     * Set to a new empty list on a fresh start, restored from "SelItemList" after recreation.
     */
    public static class SelectedItemsHolder {
        public static ArrayList<String> selectedItems;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; an OK result from the preview is passed on unchanged as
        // this activity's result.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_PREVIEW) {
            //完成操作，返回所选择的图片或视频等
            setResult(RESULT_OK, data);
            finish();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView; requesting a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(com.brirobex.ceolesson.R.layout.activity_videosel);

        // On a fresh start only selectedItems is replaced; cachedItems keeps whatever static value
        // it had.
        if (savedInstanceState != null) {
            ItemsHolder.cachedItems = savedInstanceState.getParcelableArrayList("ItemList");
            SelectedItemsHolder.selectedItems = savedInstanceState.getStringArrayList("SelItemList");
        } else {
            SelectedItemsHolder.selectedItems = new ArrayList<String>();
        }

        // Defaults to 0 when the caller sends no "maxsize"; the value is only forwarded to the
        // preview.
        maxSize = getIntent().getLongExtra("maxsize", 0);

        // Initialised here because getView calls getInstance for every cell and onDestroy destroys
        // it.
        ImageCacheManager.init(getApplicationContext());
        gridView = (GridView) findViewById(com.brirobex.ceolesson.R.id.gridlist);

        backView = (TextView) findViewById(com.brirobex.ceolesson.R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.bottom_out);
            }
        });


        (findViewById(com.brirobex.ceolesson.R.id.lefttxt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.bottom_out);
            }
        });


        sendButton = (Button) findViewById(com.brirobex.ceolesson.R.id.send);


        // Below API 23 storage permission is granted at install, so the grid is built at once;
        // otherwise setupGridView waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && this.checkSelfPermission
                (Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This is false both before the first request and after the user chose not to be asked
            // again, so those cases go through the dialog, whose confirm button makes the request.
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("您需要在设置里打开存储空间权限。")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VideoSelActivity.this.requestPermissions(new String[]{Manifest.permission
                                        .READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();


            }
        } else {
            setupGridView();
        }

    }

    @Override
    public void onDestroy() {
        // Clearing the static holders keeps a later instance from seeing this one's lists.
        ItemsHolder.cachedItems = null;
        SelectedItemsHolder.selectedItems = null;
        ImageCacheManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The first permission name decides whether the grid or the camera is started.
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first grant result is checked; on denial the grid never gets an
                // adapter.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        setupGridView();
                    } else if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        launchCamera();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selections are saved only together with a non-empty item list.
        if (ItemsHolder.cachedItems != null && ItemsHolder.cachedItems.size() > 0) {
            outState.putParcelableArrayList("ItemList", ItemsHolder.cachedItems);
            outState.putStringArrayList("SelItemList", SelectedItemsHolder.selectedItems);
        }
        super.onSaveInstanceState(outState);

    }

    public class VideoGridAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;

        public VideoGridAdapter() {
            inflater = getLayoutInflater();
        }

        /**
         * 返回资源视频个数
         */
        public int getCount() {
            int count = 0;
            // An empty currentFolder means all folders, and the sum equals items.size() because
            // loadVideos puts each item in exactly one folder.
            if (currentFolder.isEmpty()) {
                for (String folder : itemsByFolder.keySet()) {
                    count += ((List) itemsByFolder.get(folder)).size();
                }
            } else {
                // currentFolder must be a key of itemsByFolder here.
                count += ((List) itemsByFolder.get(currentFolder)).size();
            }
            return count;
        }

        /**
         * 返回指定位置的视图
         */
        @TargetApi(Build.VERSION_CODES.M)
        public View getView(int i, View view, ViewGroup viewgroup) {
            final VideoItem item;
            if (currentFolder.isEmpty()) {
                item = items.get(i);
            } else {
                item = getFolderItem(currentFolder, i);
            }

            final ViewHolder holder;
            // A recycled view is reused only when it carries a ViewHolder tag; otherwise a fresh
            // cell is inflated.
            if (view == null || view.getTag() == null) {
                view = inflater.inflate(com.brirobex.ceolesson.R.layout.videosel_grid_item, viewgroup, false);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.image);
                holder.mask = view.findViewById(com.brirobex.ceolesson.R.id.mask);
                holder.durationText = (TextView) view.findViewById(com.brirobex.ceolesson.R.id.duration);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String path = item.path;
            ImageCacheManager.getInstance().addUrl(path);

            // Glide is bound to the application context, so loads follow the application's
            // lifecycle rather than this activity's.
            Glide.with(CEOLessonApplication.getmAppContext()).
                    load(Uri.fromFile(new File(path))).
                    into(holder.thumbnail);

            // MediaStore durations are milliseconds; integer division truncates, e.g. 65999 ms
            // becomes 65 s, shown as "01:05".
            int duration = (int) (item.duration / 1000);
            String durationStr = formatDuration(duration);
            holder.durationText.setText(durationStr);
            // Selected cells get a solid pressed colour; others get the mask drawable.
            if (item.selected) {
                holder.mask.setBackgroundColor(getResources()
                        .getColor(com.brirobex.ceolesson.R.color.picsel_grid_mask_pressed));
            } else {
                holder.mask.setBackgroundDrawable(getResources()
                        .getDrawable(com.brirobex.ceolesson.R.drawable.sp_grid_mask));
            }
            return view;
        }


        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public final String formatDuration(int duration) {
            // Examples: 3725 s gives "1:02:05", 59 s gives "00:59"; below an hour the hour part is
            // dropped.
            if (duration >= 3600) // more than one hour
                return String.format("%d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 60);
            else
                return String.format("%02d:%02d", duration % 3600 / 60, duration % 60);
        }

        // 保存控件的实力
        public class ViewHolder {
            public ImageView thumbnail;
            /**
             * 点击后进行状态设置
             */
            public View mask;
            public TextView durationText;
        }
    }


    /**
     * Parcelable so items can travel in the preview intent and in saved instance state.
     */
    public static class VideoItem implements Parcelable {
        public String path;
        public boolean selected;
        public long duration;
        public long size;

        public long getSize() {
            return size;
        }

        public String getPath() {
            return path;
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so no special contents are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor's read order: path, selected,
            // duration, size.
            ParcelUtils.writeNullableString(dest, path);
            // The boolean travels as 1 or 0 and is read back by comparing with 1.
            ParcelUtils.writeNullableInteger(dest, selected ? 1 : 0);
            ParcelUtils.writeNullableLong(dest, duration);
            ParcelUtils.writeNullableLong(dest, size);
        }

        public VideoItem() {
        }

        public VideoItem(Parcel in) {
            this.path = ParcelUtils.readNullableString(in);
            this.selected = ParcelUtils.readNullableInteger(in).intValue() == 1;
            this.duration = ParcelUtils.readNullableLong(in);
            this.size = ParcelUtils.readNullableLong(in);
        }

        /**
         * Used to rebuild items from a Parcel, as getParcelableArrayList in onCreate does.
         */
        public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
            @Override
            public VideoItem createFromParcel(Parcel source) {
                return new VideoItem(source);
            }

            @Override
            public VideoItem[] newArray(int size) {
                return new VideoItem[size];
            }
        };


    }

}
