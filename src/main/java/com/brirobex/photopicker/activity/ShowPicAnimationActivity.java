/*
 * Shows a list of large images in a full-screen swipeable pager and lets the user save the image
 * on the current page to device storage. The intent extras fill imageUrls: "imagelist" is used
 * first, then the urls of the "myimages" entries, then those of the "imgposlist" entries, but the
 * pager adapter itself is built only from imageInfos. As each page finishes loading,
 * loadingListener adds its URL to loadedImages. refreshIndexAndBtns then uses that list and the
 * shared position to show or hide the save button and to set the "n/total" label. Saving checks
 * storage permissions and runs SaveImageTask, which copies the image from the image loader's disk
 * cache or downloads it again, then registers the saved file with the media store.
 */
package com.brirobex.photopicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.common.io.IoUtils;
import app.http.HttpTask;
import app.util2.StorageUtil;
import app.util2.ToastUtil;

import com.brirobex.ceolesson.R;
import com.brirobex.photopicker.entity.ImageInfos;
import com.brirobex.photopicker.entity.MyImages;
import com.brirobex.photopicker.view.photoview.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import photo.pager.PhotoPagerAdapter;

import xtom.frame.XtomActivity;

public class ShowPicAnimationActivity extends XtomActivity {

    private HackyViewPager viewPager;
    private View backButton;

    private ArrayList<String> imageUrls;
    private ArrayList<MyImages> myImages;
    private ArrayList<ImageInfos> imageInfos;
    /**
     * Index of the page currently shown; it is shared by the pager listener, the index label, the
     * save button check and saveCurrentImage.
     */
    private int position;

    private ArrayList<String> loadedImages; // 存放已经加载完成的大图url列表
    private View saveButton;
    private TextView indexText;
    /**
     * Comes from the "show_save" extra, defaulting to true; when false, the save button stays
     * hidden even after the current image has loaded.
     */
    private boolean showSaveButton = true;

    @Override
    public void findView() {

        viewPager = (HackyViewPager) findViewById(xtom.frame.R.id.gallery);
        saveButton = (View) findViewById(R.id.save_btn);
        indexText  = (TextView) findViewById(R.id.indextxt);
        backButton = (View) findViewById(R.id.pic_back);

        View rootLay = (View)findViewById(R.id.rootlay);

    }

    @Override
    public void setListener() {


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The position is stored before the refresh because refreshIndexAndBtns reads this
                // field to pick the URL and label for the new page.
                position = arg0;
                refreshIndexAndBtns();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentImage();
            }
        });
    }




    /**
     * Sends the list only as "imgposlist" with no "imagelist", so getExras builds imageUrls from
     * each ImageInfos url in the same order as the pager pages.
     */
    public static void startAcvity(Activity activity, int position, ArrayList<ImageInfos> imageInfos){
        Intent intent = new Intent(activity,ShowPicAnimationActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("showlargeimg_flag", true);
        intent.putExtra("show_save", true);
        intent.putExtra("imgposlist", imageInfos);
        activity.startActivity(intent);
        activity.overridePendingTransition(xtom.frame.R.anim.alpha_in3,
                xtom.frame.R.anim.none);
        return;
    }


    @Override
    public void getExras() {
        // A non-empty "imagelist" takes priority; the two fallbacks below fill imageUrls only
        // while it is still null or empty, so "myimages" wins over "imgposlist" when both are
        // present.
        imageUrls = intent.getStringArrayListExtra("imagelist");
        position = intent.getIntExtra("position", 0);
        myImages = intent.getParcelableArrayListExtra("myimages");
        showSaveButton = intent.getBooleanExtra("show_save", true);


     imageInfos = getIntent().getParcelableArrayListExtra("imgposlist");

    if(myImages!=null&&myImages.size()>0){
      if(imageUrls==null||imageUrls .size()==0){
        imageUrls=new ArrayList<>();
        for (int i = 0; i < myImages.size(); i++) {
          String s = myImages.get(i).getUrl();
          imageUrls.add(s);
        }
      }

    }

         if(imageInfos!=null&&imageInfos.size()>0){
      if(imageUrls==null||imageUrls .size()==0){
        imageUrls=new ArrayList<>();
        for (int i = 0; i < imageInfos.size(); i++) {
          String s = imageInfos.get(i).getUrl();
          imageUrls.add(s);
        }
      }
    }
    }

    @Override
    public void callBackForGetDataSuccess(HttpTask httptask, Object obj) {

    }

    @Override
    public void addTokenManager() {

    }

    @Override
    public void callBeforeDataBack(HttpTask httptask) {

    }

    @Override
    public void callAfterDataBack(HttpTask httptask) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why the layout is set
        // here ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_showlargepic);
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        boolean firstLargeimgFlag = intent.getBooleanExtra("has_first_large_img", false);
        boolean firstSmall = intent.getBooleanExtra("has_first_small_img", false);


        // backButton and viewPager must already be assigned by findView at this point, or these
        // calls throw.
        backButton.setVisibility(View.VISIBLE);

        // The pager gets an adapter only when "imgposlist" had entries; launches with only
        // "imagelist" or "myimages" show no pages.
        if (imageInfos != null && imageInfos.size() > 0) {
            int[] fanwei = new int[imageInfos.size()];
            viewPager.setVisibility(View.VISIBLE);
            // The adapter receives loadingListener, so each page's load result flows back into
            // loadedImages and the save button state.
            PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, imageInfos, loadingListener, position);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }
    }
    ImageLoadingListener loadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Relies on the loaded view carrying its ProgressBar under the R.id.progress tag and
            // its error layout under R.id.errorlay; a missing tag causes a NullPointerException
            // here.
            ProgressBar progress = (ProgressBar) view.getTag(R.id.progress);
            progress.setVisibility(View.GONE);

            View errorlay = (View) view.getTag(R.id.errorlay);
            errorlay.setVisibility(View.VISIBLE);
            refreshIndexAndBtns();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImages == null) {
                loadedImages = new ArrayList<String>();
            }

            // The contains check keeps each URL only once when a page is reloaded after being
            // recycled by the pager.
            if (!loadedImages.contains(imageUri)) {
                loadedImages.add(imageUri);
            }
            ProgressBar progress = (ProgressBar) view.getTag(R.id.progress);
            progress.setVisibility(View.GONE);
            Log.d("down", "下载大图完成" + imageUri);
            view.setVisibility(View.VISIBLE);
            refreshIndexAndBtns();

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * For example, if the page at position 1 has finished loading and its URL is in loadedImages,
     * the save button appears, provided showSaveButton is true.
     */
    private void refreshIndexAndBtns() {
        boolean saveBtnShow = false;

        if (loadedImages != null && loadedImages.size() > 0) {
            if (imageUrls != null && imageUrls.size() > 0) {

                // Indexes imageUrls by pager position, so imageUrls must have the same order and
                // length as the adapter's pages.
                String imgUrlPre = imageUrls.get(position);
                if (!isNull(imgUrlPre) && loadedImages.contains(imgUrlPre)) {
                    saveBtnShow = true;
                }
            }
        }

        if (saveBtnShow && showSaveButton) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }

        if (imageUrls != null && imageUrls.size() > 0) {
            // With position 2 and five URLs, the label reads "3/5".
            indexText.setText((position + 1) + "/" + imageUrls.size());
            indexText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Always returns true. When permission has to be requested, the URL is kept in pendingSavePath
     * and the save resumes in onRequestPermissionsResult.
     */
    private boolean saveCurrentImage() {
        if (imageUrls != null && imageUrls.size() > position) {
            String url = imageUrls.get(position);

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is the value onRequestPermissionsResult matches on.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                pendingSavePath = url;

            } else {
                new SaveImageTask().execute(url);
            }


        }
        return true;
    }

    private String pendingSavePath;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Saves the URL that was stored when the permission request started.
                new SaveImageTask().execute(pendingSavePath);
            } else {
                ToastUtil.showShortMessage(activity, "图片保存失败!");
            }
        }
    }

    @Override
    public boolean onKeyBack() {
        backneedfinish();
        return true;
    }

    @Override
    public boolean onKeyMenu() {

        return false;
    }

    public void backneedfinish() {
        this.finish();
    }



    @Override
    public void onResume() {
        super.onResume();

    }



    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void finish() {
        super.finish();
        // The fade-out transition is applied after super.finish and mirrors the fade-in used by
        // startAcvity.
        this.overridePendingTransition(xtom.frame.R.anim.none,
                xtom.frame.R.anim.alpha_out3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs off the main thread and returns the path of the saved file, or null when both the cache
     * copy and the re-download fail.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String str = params[0];

            // The cached file is tried first so that an image already shown in the pager is copied
            // byte for byte, without being re-encoded.
            File imageFile = DiskCacheUtils.findInCache(str,
                    ImageLoader.getInstance().getDiskCache());


            if (imageFile != null) {
                InputStream in = null;
                FileOutputStream out = null;
                String filepath = null;
                try {

                    in = new FileInputStream(imageFile);

                    // The file name is the last path segment of the URL, for example
                    // ".../photos/cat" gives "cat", which has no dot and so gets an extension from
                    // the cached file's image type.
                    String filename = str.substring(str.lastIndexOf("/") + 1);
                    if (filename.lastIndexOf(".") < 0) {
                        // 文件名不带扩展名

                        filename = getFileNameWithExtension(imageFile.getAbsolutePath(),
                                filename);

                    }
                    filepath = StorageUtil.getImagesDir(activity) + filename;

                    // The second argument, false, overwrites any earlier file with the same name.
                    out = new FileOutputStream(filepath, false);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();


                    return filepath;
                } catch (Exception e) {
                    IoUtils.close(in);
                    IoUtils.close(out);
                    // A non-null out means the target file was created, so the partly written copy
                    // is deleted before falling back to the download path.
                    if (out != null) {
                        new File(filepath).delete();
                    }
                }
            }
            // 缓存中没有或复制失败时，重新加载图片并保存
            FileOutputStream out = null;
            String filepath = null;
            try {
                // Any exception in the copy above falls through to here after the partly written
                // file is removed.
                String filename = str.substring(str.lastIndexOf("/") + 1);
                if (filename.lastIndexOf(".") < 0) {
                    // 文件名不带扩展名
                    filename = getFileNameWithExtension(str, filename);
                }
                // This fallback writes to getExternalImagesDir, while the cache copy above writes
                // to getImagesDir.
                filepath = StorageUtil.getExternalImagesDir(activity) + filename;

                out = new FileOutputStream(filepath, false);

                // Loads the image synchronously, which is acceptable on this background thread. A
                // null bitmap throws on compress, and the catch block then deletes the empty file
                // so the method returns null.
                Bitmap bitmapImage = ImageLoader.getInstance().loadImageSync(str);
                // The image is always re-encoded as JPEG at quality 100, whatever extension the
                // file name received.
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                return filepath;
            } catch (Exception e) {
                IoUtils.close(out);
                if (out != null) {
                    new File(filepath).delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            if (!isNull(str)) {

                ToastUtil.showShortMessage(activity, "图片已保存");
                try {
                    String name = str.substring(str.lastIndexOf("/") + 1);
                    // A failure while inserting into MediaStore is ignored, so the scanner
                    // broadcast below is still sent and the success toast has already been shown.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            str, name, null);
                } catch (Exception e) {
                }
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(new File(str))));
            } else {
                ToastUtil.showShortMessage(activity, "保存失败!");

            }

        }

    }

    /**
     * Decodes only the image bounds to read its MIME type, without loading pixels. For example,
     * "image/png" adds ".png", "image/webp" adds ".webp", and no readable type adds ".jpg".
     */
    private String getFileNameWithExtension(String str, String filename) {

        // 根据图片的mime类型补全扩展名，取不到类型时用.jpg
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, opts);
        String type = opts.outMimeType;
        if (!isNull(type)) {
            if (type.contains("png")) {
                filename += ".png";
            } else if (type.contains("jpg") || type.contains("jpeg")) {
                filename += ".jpg";
            } else if (type.startsWith("image/")) {
                filename += "." + type.substring("image/".length());
            } else {
                filename += ".jpg";
            }
        } else {
            filename += ".jpg";
        }

        return filename;
    }

    /**
     * Only closes the screen, using the fade-out transition from finish.
     */
    public void toogleTitle() {
        finish();
    }


}
