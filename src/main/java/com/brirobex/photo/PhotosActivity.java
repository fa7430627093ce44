/*
 * Lets the user pick photos, and also videos when opened from chat, from the device media store,
 * then returns them to the caller or hands one image to a cropper. On create it checks storage
 * permission. Once permission is granted, loadImages and optionally loadVideos fill allPhotos and
 * group items by parent folder into albumMap, which feed a four-column photo grid and a sliding
 * album list. Selection lives in PhotoAdapter, and updateSelectionState mirrors it onto the send,
 * preview and original-size controls. Preview, album, camera and crop screens are launched for
 * results, with large payloads passed through TempDataUtil. onActivityResult routes each request
 * code to restore selection, switch album, crop or finish with a result.
 */
package com.brirobex.photo;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.picker.CatalogAdapter;
import photo.picker.PhotoAdapter;
import album.model.AlbumPhoto;
import album.model.PicItem;

import com.brirobex.ceolesson.BaseFloatActivity;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.CropImgFor11Util;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.TempDataUtil;
import com.brirobex.photo.preivew.PhotoPreviewActivity;
import com.githang.clipimage.ClipImageActivity;

import app.util.UiUtils;
import app.util2.AppInfo;
import app.util2.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotosActivity extends BaseFloatActivity {
    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult;
     * the camera launches use the literal 1, which equals REQUEST_CAMERA.
     */
    public static final int REQUEST_PREVIEW = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 10;
    public static final int REQUEST_ALBUM = 11;

    /**
     * Optional text from the caller, forwarded to each preview launch only when it is non-empty.
     */
    public String toastmsg;
    /**
     * Set from the isFromChat extra; when true, videos are merged into the grid and the flag is
     * forwarded to every preview launch.
     */
    public boolean isfromChat = false;
    public Context activityContext;
    public RecyclerView photosRecycler;
    public PhotoAdapter photoAdapter;
    public TextView backTextView;
    public Button sendButton;

    public RecyclerView albumRecycler;
    public CatalogAdapter albumAdapter;
    public TextView albumTextView;
    public TextView albumCountTextView;
    /**
     * Name of the album currently shown; it starts at the all-photos label, and selecting that
     * label switches the grid back to allPhotos.
     */
    public String albumName = "所有图片";
    public LinearLayout originLayout;
    public ImageView originIcon;
    public TextView originTextView;
    public TextView previewTextView;
    public RelativeLayout albumLayout;

    /**
     * File Uri handed to the camera below Android 11, kept so the REQUEST_CAMERA result can read
     * the photo path back; on Android 11 and above CropImgFor11Util.crop_uri plays this role.
     */
    public Uri cameraUri;
    // 是否发送原图
    public boolean sendOrigin = false;

    /**
     * anim holds the latest panel slide; animating stays true from start until end or cancel, and
     * while it is set showAlbumPanel and hideAlbumPanel return at once so two slides never
     * overlap.
     */
    public ValueAnimator anim;
    public boolean animating;
    /**
     * Pixel height set in bindViews from 390dp, used as the off-screen translation for both slide
     * animations.
     */
    public int albumListHeight; // 相册列表展示高度

    /**
     * True only when no maxselnum extra was given, so the send label then shows the count alone
     * with no limit.
     */
    public boolean unlimit = false;
    public int maxSelectNum;
    public boolean cropMode;
    /**
     * Destination for the current crop, made by createImagePath right before each crop launch and
     * returned as mCropOutputPath when REQUEST_CROP comes back.
     */
    public String cropOutputPath;

    /**
     * Every loaded image, then every video, in load order; the list is resorted by time only after
     * videos are added, and it is shared with both adapters and with PhotoAlbumActivity through
     * TempDataUtil.
     */
    public LinkedList<PicItem> allPhotos = new LinkedList<>();
    /**
     * albumNames records each folder name once, when its first item is seen; albumMap maps a
     * folder name to its items in load order.
     */
    public List<String> albumNames = new ArrayList<>();
    public Map<String, LinkedList<PicItem>> albumMap = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        setContentView(com.brirobex.ceolesson.R.layout.activity_photos);
        activityContext = this;
        // On API 23 and above the status bar is tinted and given the flags UiUtils builds for a
        // stable layout.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.picsel_toolbar));
            getWindow().getDecorView().setSystemUiVisibility(UiUtils.getStatusBarFlags(PhotosActivity.this, View.SYSTEM_UI_FLAG_LAYOUT_STABLE, false)
            );
        }
        // needRequest is set only on API 23 and above when read storage is not granted; below 23
        // permissions come with install, so loading starts at once.
        boolean needRequest = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                needRequest = true;
        }
        // Views and extras are bound on both paths, so the back and send controls and cropMode are
        // ready even while permission is pending.
        bindViews();
        readIntentExtras();
        if (!needRequest) {
            setupAdapters();
        } else {
            // Repeats the visibility setup that setupAdapters would otherwise do, since
            // setupAdapters is skipped until permission arrives.
            if (cropMode) {
                findViewById(com.brirobex.ceolesson.R.id.bottom_rl).setVisibility(View.GONE);
                findViewById(com.brirobex.ceolesson.R.id.line_view).setVisibility(View.GONE);
            } else {
                backTextView.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // When the system says a rationale should be shown, the request is made directly;
                // otherwise a dialog explains the need first and its confirm button asks. Both
                // paths use code 100, handled in onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                } else {
                    // 通过AlertDialog提示用户去设置打开权限
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setMessage("您需要在设置里打开存储空间权限。");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);

                        }
                    });

                    builder.setNegativeButton("取消", null);

                    AlertDialog mPermissionDialog = builder.create();
                    mPermissionDialog.show();
                }

            }
        }
        // Runs while the adapters may still be null; the adapter listeners get attached later,
        // when onRequestPermissionsResult calls this again after setupAdapters.
        bindListeners();


    }

    /**
     * 读取外部传入参数
     */
    public final void readIntentExtras() {
        toastmsg = getIntent().getStringExtra("toastmsg");
        isfromChat = getIntent().getBooleanExtra("isFromChat", false);
        // With no maxselnum extra the limit is Integer.MAX_VALUE; for example maxselnum 9 gives a
        // limit of 9.
        maxSelectNum = getIntent().getIntExtra("maxselnum", Integer.MAX_VALUE);
        cropMode = getIntent().getBooleanExtra("crop", false);
        // Crop handles one image, so the limit is forced to 1 before the unlimit check; as a
        // result unlimit stays false in crop mode.
        if (cropMode)
            maxSelectNum = 1;
        // 最大可选数
        if (maxSelectNum == Integer.MAX_VALUE)
            unlimit = true;
    }

    /**
     * Makes sure the app data directory exists, then returns the directory string followed
     * directly by a unique name and .jpg; no separator is inserted and the file itself is not
     * created here.
     */
    public final String createImagePath() {
        String cropDir = StorageUtil.getAppDataDir(activityContext);
        File file = new File(cropDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cropDir + AppInfo.getUniqueName() + ".jpg";
    }

    /**
     * 绑定视图层对象
     */
    public final void bindViews() {
        backTextView = (TextView) findViewById(R.id.back_tv);
        sendButton = (Button) findViewById(R.id.send_btn);
        photosRecycler = (RecyclerView) findViewById(R.id.photos_rv);
        // Photos show in a four-column grid, while the album list is a plain vertical list.
        photosRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        albumLayout = (RelativeLayout) findViewById(R.id.album_rl);
        albumRecycler = (RecyclerView) findViewById(R.id.album_rv);
        albumRecycler.setLayoutManager(new LinearLayoutManager(this));
        albumTextView = (TextView) findViewById(R.id.album_tv);
        albumCountTextView = (TextView) findViewById(R.id.album_tv2);
        originLayout = (LinearLayout) findViewById(R.id.origin_ll);
        originIcon = (ImageView) findViewById(R.id.origin_iv);
        originTextView = (TextView) findViewById(R.id.origin_tv);
        previewTextView = (TextView) findViewById(R.id.preview_tv);
        albumListHeight = UiUtils.dp2px(PhotosActivity.this, 390.0F);

    }

    /**
     * 开始装载页面的内容
     */
    public final void setupAdapters() {
        if (cropMode) {
            findViewById(com.brirobex.ceolesson.R.id.bottom_rl).setVisibility(View.GONE);
            findViewById(com.brirobex.ceolesson.R.id.line_view).setVisibility(View.GONE);
        } else {
            backTextView.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps repeated calls, such as the one after a permission grant, from
        // duplicating items and folders.
        allPhotos.clear();
        albumNames.clear();
        albumMap.clear();

        loadImages();

        // 从聊天界面弹出时,传入参数指定可以选择视频
        if (isfromChat) {
            // Images arrive newest first by DATE_TAKEN and videos are appended after them, so the
            // merged list is resorted by each item's time; without chat, no sort runs.
            loadVideos();
            sortByDateTaken();
        }

        // Single-select is turned on in crop mode so only one item can be checked; the album
        // adapter gets the same allPhotos plus the folder map.
        photoAdapter = new PhotoAdapter(activityContext, allPhotos, maxSelectNum);
        photoAdapter.setSingleSelect(cropMode);
        photosRecycler.setAdapter(photoAdapter);

        albumAdapter = new CatalogAdapter(activityContext, allPhotos, albumMap);
        albumRecycler.setAdapter(albumAdapter);
    }

    /**
     * 定制事件的监听
     */
    public final void bindListeners() {
        // 顶部返回按钮
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Consumes every touch on the panel backdrop and hides the panel on finger-up while it is
        // visible, so a tap outside the list closes it.
        albumLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (albumLayout.getVisibility() == View.VISIBLE) {


                        hideAlbumPanel();
                    }
                }
                return true;
            }
        });

        // 相册切换
        if (photoAdapter != null) {
            // Switches album through a separate screen: the lists go out through TempDataUtil and
            // the chosen album comes back under REQUEST_ALBUM. This listener is attached only once
            // the adapters exist.
            albumCountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TempDataUtil.getInstance().setmAllPhotos(allPhotos);
                    TempDataUtil.getInstance().setmAlbumMap(albumMap);
                    Intent it = new Intent(activityContext, PhotoAlbumActivity.class);
                    startActivityForResult(it, REQUEST_ALBUM);
                }
            });
        }

        // 相册切换
        albumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumPanel();
            }
        });

        // 原图切换
        originLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles original-size sending; when on, the label shows the total byte size of
                // the selection, e.g. items of 1000000 and 500000 bytes give
                // UiUtils.formatSize(1500000). With nothing selected it shows the bare label.
                sendOrigin = !sendOrigin;
                if (sendOrigin) {
                    originIcon.setImageResource(R.drawable.pic_origin_check_sel);
                    originTextView.setTextColor(0xFF2DC4B9);

                    long size = 0;
                    if (photoAdapter != null && photoAdapter.getSelectedPhotos().size() > 0) {
                        for (PicItem p : photoAdapter.getSelectedPhotos())
                            size += p.size;
                    }
                    if (size > 0) {
                        String sizeStr = UiUtils.formatSize(size);
                        originTextView.setText("原图(共" + sizeStr + ")");
                    } else {
                        originTextView.setText("原图");
                    }


                } else {
                    originIcon.setImageResource(R.drawable.pic_origin_check_nor);
                    originTextView.setTextColor(0xFF999999);
                    originTextView.setText(com.brirobex.ceolesson.R.string.picprev_origin);
                }
            }
        });

        // 预览切换
        previewTextView.setOnClickListener(new View.OnClickListener() {
            // Previews only the current selection, starting at index 0, with maxselnum set to the
            // selection count so the preview cannot add beyond it. The items go through
            // TempDataUtil as JSON, and the path list is attached only when non-empty.
            public void onClick(View v) {
                if (photoAdapter == null)
                    return;
                Intent it = new Intent();
                it.setClass(activityContext, PhotoPreviewActivity.class);
                it.putExtra("index", 0);
                it.putExtra("sendOrigin", sendOrigin);
                it.putExtra("maxselnum", photoAdapter.getSelectedPhotos().size());
                it.putExtra("isFromChat", isfromChat);
                if (!TextUtils.isEmpty(toastmsg))
                    it.putExtra("toastmsg", toastmsg);

                // 存入临时变量
                String jsonString = GsonUtil.toJson(photoAdapter.getSelectedPhotos());
                TempDataUtil.getInstance().setPhoto_list(jsonString);
                List<String> list = new ArrayList<>();
                for (PicItem p : photoAdapter.getSelectedPhotos())
                    list.add(p.path);
                if (list.size() > 0)
                    it.putStringArrayListExtra("selector_list", (ArrayList<String>) list);
                startActivityForResult(it, REQUEST_PREVIEW);


            }
        });

        // 发送按钮
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (photoAdapter == null)
                    return;
                List<Uri> filterPathList = new ArrayList<Uri>();
                Map<Uri, Integer> types = new LinkedHashMap<Uri, Integer>();
                for (PicItem p : photoAdapter.getSelectedPhotos()) {
                    int type = 1;
                    if (p.type.contains("video")) {
                        type = 3;
                    }
                    types.put(Uri.parse("file://" + p.path), type);
                    filterPathList.add(Uri.parse("file://" + p.path));
                }
                Intent intent = new Intent();
                String mMedia = GsonUtil.toJson(types);
                intent.putExtra("sendOrigin", sendOrigin);
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, mMedia);
                setResult(RESULT_OK, intent);
                finish();
                // Called after finish so that closing uses the slide-out animation.
                PhotosActivity.this.overridePendingTransition(xtom.frame.R.anim.none, xtom.frame.R.anim.bottom_out);
            }
        });

        // 监听器接口类
        if (photoAdapter != null) {
            photoAdapter.setListener(new PhotoAdapter.PhotoActionListener() {
                @Override
                public void onItemClick(int position, PicItem p) {
                    // A grid tap can change the selection, so the toolbar controls are refreshed
                    // from the adapter.
                    updateSelectionState(photoAdapter.getSelectedPhotos());
                }

                @Override
                public void onCheckChanged(int position, PicItem p) {
                    // In crop mode a check starts a square crop of that photo instead of a
                    // preview, with a fresh output path for each crop.
                    if (cropMode) {
                        cropOutputPath = createImagePath();
                        ClipImageActivity.ClipOptions di = ClipImageActivity.prepare();
                        di.aspectX(3);
                        di.aspectY(3);
                        di.inputPath(p.path);
                        di.outputPath(cropOutputPath);
                        di.startForResult(PhotosActivity.this, REQUEST_CROP);
                        return;
                    }

                    Intent it = new Intent();
                    it.setClass(activityContext, PhotoPreviewActivity.class);
                    it.putExtra("index", position);
                    it.putExtra("sendOrigin", sendOrigin);
                    it.putExtra("maxselnum", maxSelectNum);
                    it.putExtra("isFromChat", isfromChat);
                    if (!TextUtils.isEmpty(toastmsg))
                        it.putExtra("toastmsg", toastmsg);

                    // 存入临时变量
                    String jsonString = GsonUtil.toJson(albumMap.get(albumName) == null ? allPhotos : albumMap.get(albumName));
                    TempDataUtil.getInstance().setPhoto_list(jsonString);
                    List<String> list = new ArrayList<String>();
                    for (PicItem item : photoAdapter.getSelectedPhotos())
                        list.add(item.path);
                    if (list.size() > 0)
                        it.putStringArrayListExtra("selector_list", (ArrayList<String>) list);

                    startActivityForResult(it, REQUEST_PREVIEW);
                }

                @Override
                public void onCameraClick() {

                    int os = Build.VERSION.SDK_INT;
                    // Camera permission follows the same rationale-or-dialog flow as storage, also
                    // on request code 100.
                    if (os >= 23 && activityContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                            builder.setMessage("您需要在设置里打开相机权限。");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                                }
                            });


                            builder.setNegativeButton("取消", null);

                            AlertDialog mPermissionDialog = builder.create();
                            mPermissionDialog.show();
                        }

                    } else {
                        //调用系统相机
                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // On Android 11 and above the output Uri comes from CropImgFor11Util;
                        // below that it is a millis-named file in the app data dir, kept in
                        // cameraUri for the result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            CropImgFor11Util.getCropUriFor11(activityContext);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    CropImgFor11Util.crop_uri);
                        } else {
                            //用于保存调用相机拍照后所生成的文件
                            String cropDir = StorageUtil.getAppDataDir(activityContext);
                            String name = System.currentTimeMillis() + ".jpg";
                            File file = new File(cropDir, name);

                            cameraUri = Uri.fromFile(file);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        }

                        startActivityForResult(intentCamera, 1);
                    }
                }
            });
        }

        if (albumAdapter != null) {
            albumAdapter.setListener(new CatalogAdapter.CatalogSelectListener() {
                @Override
                public void onItemClick(int position, AlbumPhoto album) {
                    // Picking an album swaps the grid contents and slides the panel away; the
                    // all-photos entry maps back to allPhotos rather than to its own list.
                    albumName = album.name;

                    if (albumName.equals("所有图片")) {
                        photoAdapter.setPhotos(allPhotos);
                    } else {
                        photoAdapter.setPhotos(album.photos);
                    }

                    hideAlbumPanel();
                }
            });
        }
    }

    /**
     * Slides the album list down from 0 to albumListHeight over 200ms at a linear rate, then hides
     * the whole panel on end or cancel; the call does nothing while another slide runs.
     */
    public final void hideAlbumPanel() {
        if (animating)
            return;
        animating = true;

        anim = ValueAnimator.ofInt(0, albumListHeight);
        anim.setDuration(200);
        anim.setRepeatCount(0);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                albumRecycler.setTranslationY(value);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                albumLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                albumLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

    }

    /**
     * Reverse of hideAlbumPanel: the panel becomes visible as the animation starts, and the list
     * slides up from albumListHeight to 0.
     */
    public final void showAlbumPanel() {

        if (animating)
            return;
        animating = true;

        anim = ValueAnimator.ofInt(albumListHeight, 0);
        anim.setDuration(200);
        anim.setRepeatCount(0);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                albumRecycler.setTranslationY(value);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                albumLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

    }

    /**
     * 加载图片列表
     */
    public final void loadImages() {
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,

                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE
        };
        // Queries every external image, newest DATE_TAKEN first; a null cursor or an empty result
        // leaves the lists unchanged, after closing any cursor.
        Cursor cursor = activityContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return;
        }
        // Column indexes are looked up once, outside the loop; the Video DATA and DISPLAY_NAME
        // constants name the same shared media columns used in the image projection.
        int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int titleIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int typeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
        int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
        int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);


        // 这里采用do while,因为上面已经有moveToFirst()了
        do {
            // 构建一个数据实体
            PicItem item = new PicItem();
            // uri and path both hold the file path from the DATA column; later folder grouping
            // reads it from uri.
            item.uri = cursor.getString(dataIndex);
            item.name = cursor.getString(titleIndex);
            item.path = cursor.getString(dataIndex);
            item.type = cursor.getString(typeIndex);

            item.width = cursor.getInt(widthIndex);
            item.height = cursor.getInt(heightIndex);
            item.size = cursor.getInt(sizeIndex);

            File file = new File(item.path);
            // Time prefers the file's last-modified time; lastModified returns 0 when the file is
            // missing or cannot be read, and then DATE_TAKEN is used instead.
            item.time = file.lastModified();
            if (item.time == 0)
                item.time = cursor.getLong(dateIndex);


            allPhotos.add(item);


            // 上面得到了一个图像数据实体
            // 下面的代码取得这个图片的父目录
            String path = item.uri;
            String folder;

            // 到最后一个/
            int lastSlashIndex = path.lastIndexOf('/');
            // 最后一个/是出现在第一个字符
            if (lastSlashIndex == 0) {
                folder = "/";
            } else {
                // 上一个文件名称
                int preFolderNameIndex = path.lastIndexOf('/', lastSlashIndex - 1);
                // 这里需要注意left < right
                folder = item.uri.substring(preFolderNameIndex + 1, lastSlashIndex);
            }

            // The first item of a folder creates its list and records the name in albumNames, so
            // albumNames keeps first-seen order; later items only append.
            if (albumMap.containsKey(folder)) {
                List<PicItem> list = albumMap.get(folder);
                list.add(item);
            } else {

                LinkedList<PicItem> list = new LinkedList<>();
                list.add(item);
                albumMap.put(folder, list);
                albumNames.add(folder);

            }

        } while (cursor.moveToNext());

        cursor.close();
    }

    /**
     * Same steps as loadImages but over the video table, also filling duration; items go to the
     * end of allPhotos and into the same folder map, so a folder holding both kinds forms one
     * album.
     */
    public final void loadVideos() {

        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,

                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = activityContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return;
        }
        int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int titleIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        int dateIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
        int typeIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
        int sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        int widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);

        // 这里采用do while,因为上面已经有moveToFirst()了
        do {
            // 构建一个数据实体
            PicItem item = new PicItem();
            item.uri = cursor.getString(dataIndex);
            item.duration = cursor.getInt(durationIndex);
            item.name = cursor.getString(titleIndex);
            item.path = cursor.getString(dataIndex);
            item.type = cursor.getString(typeIndex);

            item.width = cursor.getInt(widthIndex);
            item.height = cursor.getInt(heightIndex);
            item.size = cursor.getLong(sizeIndex);

            File file = new File(item.path);
            // As with images, the file's last-modified time wins, and DATE_TAKEN is used only when
            // that returns 0.
            item.time = file.lastModified();
            if (item.time == 0)
                item.time = cursor.getLong(dateIndex);


            allPhotos.add(item);


            // 上面得到了一个图像数据实体
            // 下面的代码取得这个图片的父目录
            String path = item.uri;
            String folder;

            // 到最后一个/
            int lastSlashIndex = path.lastIndexOf('/');
            // 最后一个/是出现在第一个字符
            if (lastSlashIndex == 0) {
                folder = "/";
            } else {
                // 上一个文件名称
                int preFolderNameIndex = path.lastIndexOf('/', lastSlashIndex - 1);
                // 这里需要注意left < right
                folder = item.uri.substring(preFolderNameIndex + 1, lastSlashIndex);
            }

            if (albumMap.containsKey(folder)) {
                List<PicItem> list = albumMap.get(folder);
                list.add(item);
            } else {

                LinkedList<PicItem> list = new LinkedList<>();
                list.add(item);
                albumMap.put(folder, list);
                albumNames.add(folder);

            }

        } while (cursor.moveToNext());

        cursor.close();
    }

    public final void sortByDateTaken() {
        Collections.sort(allPhotos, new Comparator<PicItem>() {
            @Override
            public int compare(PicItem lhs, PicItem rhs) {
                // Orders by time, larger first: lhs 100 and rhs 200 give 1, placing rhs first. The
                // comparison yields only -1, 0 or 1 instead of the raw long difference, and equal
                // times keep their load order because the sort is stable.
                return lhs.time == rhs.time ? 0 : ((rhs.time - lhs.time > 0) ? 1 : -1);
            }
        });
    }

    public final void updateSelectionState(List<PicItem> items) {

        int size = items.size();
        // With nothing selected, send and preview are disabled and the send label goes back to its
        // plain text.
        if (size == 0) {
            // No user selected
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.picsel_toolbar_send_text_disable));
            sendButton.setText(R.string.picsel_toolbar_send);
            previewTextView.setEnabled(false);
            previewTextView.setTextColor(0xFF999999);
            sendButton.setEnabled(false);
        } else if (size <= maxSelectNum) {
            sendButton.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.picsel_toolbar_send_text_normal));
            // Normal
            if (unlimit) {
                sendButton.setText(String.format(getResources().getString(R.string.picsel_toolbar_send_num2), size));
            } else {
                sendButton.setText(String.format(getResources().getString(R.string.picsel_toolbar_send_num), size, maxSelectNum));
            }
            previewTextView.setEnabled(true);
            previewTextView.setTextColor(0xFF2DC4B9);
            sendButton.setEnabled(true);
        }

        // The original-size row is redrawn from sendOrigin on every call; when it is on, the label
        // is set and then replaced with the total size if that total is above 0.
        if (sendOrigin) {
            originIcon.setImageResource(R.drawable.pic_origin_check_sel);
            originTextView.setTextColor(0xFF2DC4B9);
            originTextView.setText(R.string.picprev_origin);

            long tsize = 0;
            for (PicItem p : items) {
                tsize += p.size;
            }

            if (tsize > 0) {
                String sizeStr = UiUtils.formatSize(tsize);
                originTextView.setText("原图(共" + sizeStr + ")");
            }
        } else {
            originIcon.setImageResource(R.drawable.pic_origin_check_nor);
            originTextView.setTextColor(0xFF999999);
            originTextView.setText(com.brirobex.ceolesson.R.string.picprev_origin);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled album screen closes this one too; other cancelled results, including
        // preview, camera and crop, change nothing.
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_ALBUM:
                    finish();
                    PhotosActivity.this.overridePendingTransition(xtom.frame.R.anim.none, xtom.frame.R.anim.bottom_out);
                    break;
            }
        } else if (resultCode == 1) {
            setResult(RESULT_OK, data);
            finish();
            PhotosActivity.this.overridePendingTransition(xtom.frame.R.anim.none, xtom.frame.R.anim.bottom_out);
        } else {
            switch (requestCode) {
                case REQUEST_ALBUM: {
                    // The chosen album is read from TempDataUtil and then cleared so it is not
                    // reused; the all-photos entry sets a fixed header label and shows allPhotos.
                    AlbumPhoto album = TempDataUtil.getInstance().getAlbum();

                    TempDataUtil.getInstance().setAlbum(null);
                    albumName = album.name;
                    if (albumName.equals("所有图片")) {
                        albumCountTextView.setText("照片");

                        photoAdapter.setPhotos(allPhotos);
                    } else {
                        albumCountTextView.setText(album.name);

                        photoAdapter.setPhotos(album.photos);
                    }
                }
                break;
                case REQUEST_PREVIEW: {
                    // Preview returns its sendOrigin choice; for a normal preview, SelItemList
                    // replaces the grid selection, while a taken-picture preview leaves the
                    // selection alone. Either way the toolbar is refreshed.
                    sendOrigin = data.getBooleanExtra("sendOrigin", false);

                    if (!data.getBooleanExtra("takepic", false)) {
                        List<String> list = data.getStringArrayListExtra("SelItemList");

                        photoAdapter.restoreSelection(list);
                    }
                    updateSelectionState(photoAdapter.getSelectedPhotos());
                }

                break;
                case REQUEST_CROP: {
                    {

                        // The crop succeeded, so cropOutputPath goes back to the caller as
                        // mCropOutputPath and this screen closes.
                        Intent it = new Intent();
                        it.putExtra("mCropOutputPath", cropOutputPath);
                        setResult(RESULT_OK, it);
                        finish();
                        PhotosActivity.this.overridePendingTransition(xtom.frame.R.anim.none, xtom.frame.R.anim.bottom_out);
                    }
                }
                break;
                case REQUEST_CAMERA: {
                    String picurl = null;


                    // The photo path comes from the Android 11 crop Uri or from cameraUri,
                    // matching how the camera was launched; if neither is set, nothing happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (CropImgFor11Util.crop_uri != null)
                            picurl = CropImgFor11Util.getCropFile(PhotosActivity.this, CropImgFor11Util.crop_uri).getAbsolutePath();
                    } else {
                        if (cameraUri != null)
                            picurl = cameraUri.getPath();
                    }
                    if (picurl != null) {
                        // Crop mode sends the new photo straight to a square crop instead of to
                        // preview.
                        if (cropMode) {
                            cropOutputPath = createImagePath();
                            ClipImageActivity.ClipOptions di = ClipImageActivity.prepare();
                            di.aspectX(3);
                            di.aspectY(3);
                            di.inputPath(picurl);
                            di.outputPath(cropOutputPath);
                            di.startForResult(PhotosActivity.this, REQUEST_CROP);
                            return;
                        }

                        // Otherwise the photo is previewed alone with a limit of one and takepic
                        // set, which tells the REQUEST_PREVIEW branch not to overwrite the grid
                        // selection.
                        Intent it = new Intent(this, PhotoPreviewActivity.class);
                        it.putExtra("maxselnum", 1);
                        it.putExtra("takepic", true);
                        it.putExtra("isFromChat", isfromChat);
                        if (!TextUtils.isEmpty(toastmsg))
                            it.putExtra("toastmsg", toastmsg);

                        File fi = null;
                        // 构建一个数据实体
                        PicItem item = new PicItem();
                        item.uri = picurl;

                        fi = new File(item.uri);
                        item.name = fi.getName();
                        item.path = picurl;
                        item.type = "jpeg/png";

                        item.width = 0;
                        item.height = 0;
                        item.size = fi.length();
                        item.time = System.currentTimeMillis();

                        List<PicItem> olist = new ArrayList<>();
                        olist.add(item);

                        // 存入临时变量
                        String jsonString = GsonUtil.toJson(olist);
                        TempDataUtil.getInstance().setPhoto_list(jsonString);
                        startActivityForResult(it, REQUEST_PREVIEW);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 100 serves both the storage and camera requests, so permissions[0] tells them
            // apart; an empty result, as when the request is interrupted, is ignored.
            case 100: {
                if (grantResults.length == 0)
                    break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //同意权限做你想做的事情
                    if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        bindViews();
                        readIntentExtras();
                        setupAdapters();
                        bindListeners();
                    } else if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        //调用系统相机
                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            CropImgFor11Util.getCropUriFor11(activityContext);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    CropImgFor11Util.crop_uri);
                        } else {
                            //用于保存调用相机拍照后所生成的文件
                            String cropDir = StorageUtil.getAppDataDir(activityContext);
                            String name = System.currentTimeMillis() + ".jpg";
                            File file = new File(cropDir, name);

                            cameraUri = Uri.fromFile(file);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        }

                        startActivityForResult(intentCamera, 1);
                    }

                } else {


                    // Storage denied: only the back button is rewired, to close with the slide-out
                    // animation, and the grid stays empty.
                    if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        bindViews();

                        backTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                PhotosActivity.this.overridePendingTransition(xtom.frame.R.anim.none, xtom.frame.R.anim.bottom_out);
                            }
                        });
                    }
                }
            }
            break;
            default:
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open album panel first and consumes the key; otherwise normal back
            // handling runs.
            if (albumLayout != null && albumLayout.getVisibility() == View.VISIBLE) {
                hideAlbumPanel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }
}
