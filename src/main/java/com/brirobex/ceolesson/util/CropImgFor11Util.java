/*
 * Maps image Uris to files through MediaStore and creates a MediaStore entry for a crop output
 * JPEG. getCropFile reads the DATA column of a content Uri to build a File, and getCropUriFor11
 * inserts a new row under the public Pictures folder, leaving its Uri in the static crop_uri for
 * later callers to read.
 */
package com.brirobex.ceolesson.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import app.util2.AppInfo;

public class CropImgFor11Util {

    /**
     * Set by getCropUriFor11 and shared app-wide; null until that runs, and again null if the
     * insert returns null.
     */
    public static Uri crop_uri;

    /**
     * 获取裁剪文件
     * @param mContent
     * @param imageUri 图片Uri
     * @return 裁剪文件
     */
    public static File getCropFile(Context mContent, Uri imageUri) {
        ContentResolver cr = mContent.getContentResolver();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Only the file path column is requested; an empty cursor leads to a null return.
        Cursor cursor = cr.query(imageUri, filePathColumn, null, null, null);
        if(cursor.moveToFirst()){
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);  //获取照片路径
            cursor.close();
            return new File(picturePath);
        }else{
            cursor.close();
            return null;
        }
    }

    /**
     * 获取裁剪文件地址
     * @param mContent
     */
    public static void getCropUriFor11(Context mContent) {
        /**
         * 创建裁剪文件名
         */
        String cropFileName = AppInfo.getPrefix() +  "_CROP.jpg";
        /**
         * 创建裁剪文件存放的地址
         */
        File cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + cropFileName);
        // The row records the absolute path, display name and JPEG type, so the file lands at
        // cropFile's path under Pictures.
        ContentValues cr= new ContentValues();
        cr.put(MediaStore.Images.Media.DATA, cropFile.getAbsolutePath());
        cr.put(MediaStore.Images.Media.DISPLAY_NAME,cropFileName);
        cr.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
        // Each call inserts a new row and replaces the previous value of crop_uri.
        crop_uri = mContent.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,cr);
    }
}
