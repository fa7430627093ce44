/*
 * Picks app storage folders and copies or writes files. getDir prefers Android/data/<package> on
 * external storage when it is mounted, falls back to the internal cache dir, appends a subfolder
 * and creates it; the download, cache and icon getters all go through it. copyFile and writeFile
 * stream bytes and report success as a boolean, closing their streams in every case.
 */
package com.brirobex.ceolesson.util;

import android.os.Environment;

import app.common.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件相关工具类
 *
 */
public class FileUtils {

    /**
     * 下载目录
     */
    public static final String DOWNLOAD_DIR = "download";

    /**
     * 缓存目录
     */
    public static final String CACHE_DIR = "cache";

    /**
     * icon目录
     */
    public static final String ICON_DIR = "icon";

    /**
     * 根目录
     */
    public static final String ROOT_DIR = "Android/data/" + UIUtils.getPackageName();

    /**
     * 判断磁盘是否挂载
     *
     * @return true 代表存在 否侧反之
     */
    public static boolean isSDCardAvailable() {
        // Only the fully mounted state counts; read-only media reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建目录
     *
     * @param path 路径
     * @return true 代表创建成功 否则反之
     */
    public static boolean createDirs(String path) {
        // A path that exists as a regular file gives false, since mkdirs cannot create a directory
        // over it.
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            return true;
        } else {
            return f.mkdirs();
        }
    }

    /**
     * 获取外部存储路径
     *
     * @return 返回存储路径
     */
    public static String getExternalStoragePath() {
        // Ends with a separator because getDir appends the subfolder name directly.
        return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator).append(ROOT_DIR).append(File.separator).toString();
    }

    /**
     * 获取应用缓存路径
     *
     * @return 获取缓存路径
     */
    public static String getCachePath() {
        File file = UIUtils.getContext().getCacheDir();
        // The trailing slash serves the same purpose as in getExternalStoragePath.
        return file == null ? null : file.getAbsolutePath() + "/";
    }

    /**
     * 获取路径
     *
     * @param sub 子路径
     * @return 获取路径
     */
    public static String getDir(String sub) {
        StringBuilder sb = new StringBuilder();
        // 判断是否有SD卡
        if (isSDCardAvailable()) {
            sb.append(getExternalStoragePath());
        } else {
            sb.append(getCachePath());
        }
        // With external storage and sub "download", this gives <external
        // root>/Android/data/<package>/download/.
        sb.append(sub).append(File.separator);
        String dir = sb.toString();
        // 创建文件夹
        if (createDirs(dir)) {
            return dir;
        } else {
            return null;
        }
    }

    /**
     * 获取下载路径
     *
     * @return 下载路径
     */
    public static String getDownloadDir() {
        return getDir(DOWNLOAD_DIR);
    }

    /**
     * 获取缓存路径
     *
     * @return 缓存路径
     */
    public static String getCacheDir() {
        return getDir(CACHE_DIR);
    }

    /**
     * 拷贝文件
     *
     * @param srcFilePath  源文件路径
     * @param destFilePath 目标文件路径
     * @return true 代表拷贝成功 否则反之
     */
    public static boolean copyFile(String srcFilePath, String destFilePath, boolean isDelete) {
        File srcFiel = new File(srcFilePath);
        File descFile = new File(destFilePath);
        return copyFile(srcFiel, descFile, isDelete);
    }

    /**
     * 拷贝文件
     *
     * @param srcFile  源文件
     * @param destFile 目标文件路径
     * @return true 代表拷贝成功 否则反之
     */
    public static boolean copyFile(File srcFile, File destFile, boolean isDelete) {
        // A missing source or a directory returns false before any destination file is opened.
        if (!srcFile.exists() || !srcFile.isFile()) {
            // 源文件不存在，或者源文件不是文件
            return false;
        }
        FileOutputStream out = null;
        InputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int read = -1;
            // read returns -1 at end of stream, ending the loop; each chunk is flushed as it is
            // written.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                out.flush();
            }
            // The source is deleted only after the full copy, turning the call into a move; the
            // delete result is not checked.
            if (isDelete) {
                srcFile.delete();
            }
            return true;
        } catch (Exception e) {
        } finally {
            IoUtils.close(out);
            IoUtils.close(in);
        }
        return false;
    }

    /**
     * 获取ICON目录
     *
     * @return ICON目录
     */
    public static String getIconDir() {
        return getDir(ICON_DIR);
    }

    /**
     * 写入文件
     *
     * @param inputStream Inputstream
     * @param filePath    文件路径
     * @param isOverwrite 是否覆盖
     * @return true 代表写入成功
     */
    public static boolean writeFile(InputStream inputStream, String filePath, boolean isOverwrite) {
        FileOutputStream outputStream = null;
        File file = new File(filePath);
        boolean result = false;
        try {
            // Without isOverwrite an existing file is left alone and the method returns false.
            if (isOverwrite && file.exists()) {
                file.delete();
            }
            // A null stream writes nothing and returns false.
            if (!file.exists() && inputStream != null) {
                File dir = new File(file.getParent());
                // Missing parent folders are created so the output stream can open.
                dir.mkdirs();
                int len;
                byte buf[] = new byte[8192];
                outputStream = new FileOutputStream(file);
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                result = true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.close(outputStream);
            // The caller's input stream is closed here in every case, including when nothing was
            // written.
            IoUtils.close(inputStream);
        }
        return result;
    }
}
