/*
 * Helpers for files shown in chat: trimming a name out of a path, reading a file's length, finding
 * a second storage mount by parsing "mount" output, and turning a file name into an icon, a type
 * label or a yes/no flag. Name-based checks go through checkSuffix against string arrays from app
 * resources, tried in a fixed order where the first match wins. fileTypeImageId instead maps the
 * numeric code from FileTypes.classify. No state is shared: each call reads resources or runs the
 * command afresh.
 */
package com.brirobex.ceolesson.rongIM.utils;

import android.os.Environment;

import app.filemanager.FileTypes;

import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {


    /**
     * Keeps the text from the last "/" (inclusive) up to the last "." (exclusive). For example
     * "a/b/name.txt" gives "/name".
     */
    public static String getFileName(String url) {
        // Null, empty, or input without a "/" or without a "." after the last "/" returns ""
        // instead of throwing.
        if (url == null || url.isEmpty() || !url.contains("/") || url.lastIndexOf(".") < url.lastIndexOf("/")) {
            return "";
        }
        // A "." right after the last slash yields only the slash: for "dir/.hidden" the slash is
        // at 3 and the dot at 4, so substring(3, 4) is "/".
        return url.substring(url.lastIndexOf("/"), url.lastIndexOf("."));
    }

    /**
     * 获取文件大小
     *
     * @param filepath 文件路径
     * @return 文件大小
     */
    public static long getFilesize(String filepath) {
        File file = new File(filepath);
        // Directories and missing paths both give 0, so 0 does not tell an empty file from an
        // absent one.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Only the name is lower-cased, never the suffixes, so each resource suffix must be lower case
     * to match; a null name or an empty array gives false.
     */
    private static boolean checkSuffix(String fileName, String[] fileSuffix) {
        for (String suffix : fileSuffix) {
            if (fileName != null && fileName.toLowerCase().endsWith(suffix))
                return true;
        }
        return false;
    }

    /**
     * 获取系统设定外置sd卡路径
     */
    public static String getSDCardPath() {
        String default_permission_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (default_permission_path.endsWith("/")) {
            default_permission_path = default_permission_path.substring(0, default_permission_path.length() - 1);
        }
        // Stripping the trailing slash first and then "/0" turns "/storage/emulated/0/" into
        // "/storage/emulated", the base that the skip checks below compare against.
        if (default_permission_path.endsWith("/0")) {
            default_permission_path = default_permission_path.substring(0, default_permission_path.length() - 2);
        }
        Process process = null;
        String sdPath = null;
        try {
            // Each output line is split on single spaces and its second field is taken as the
            // mount point.
            process = Runtime.getRuntime().exec("mount");
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            // The loop never stops early: every later line that passes a branch overwrites sdPath,
            // so the last qualifying mount wins, and null comes back when none qualifies or the
            // command fails.
            while ((line = bufferedReader.readLine()) != null) {
                if ((line.toLowerCase().contains("sdcard") && line.contains(".android_secure"))) {
                    String[] lineArray = line.split(" ");
                    if (lineArray == null || lineArray.length <= 1) continue;
                    // A mount point listed with the secure subfolder is cut back to its root, e.g.
                    // "/mnt/sdcard/.android_secure" becomes "/mnt/sdcard".
                    String strPathTemp = lineArray[1].replace("/.android_secure", "");
                    // 排除相同目录
                    if (default_permission_path.equals(strPathTemp)) {
                        continue;
                    }
                    sdPath = strPathTemp;
                } else if (line.contains("storage") && (line.contains("default_permissions") || line.contains("/dev/"))) {
                    String[] lineArray = line.split(" ");
                    if (lineArray == null || lineArray.length <= 1) continue;
                    String strPathTemp = lineArray[1].replace("/.android_secure", "");
                    // 排除相同目录
                    if (default_permission_path.contains(strPathTemp)) {
                        // This test is the reverse of the third branch: a candidate is skipped
                        // when the base contains it, so with base "/storage/emulated" the mount
                        // "/storage" is dropped.
                        continue;
                    }
                    sdPath = strPathTemp;
                } else if (line.contains("storage") && !line.contains("tmpfs") && line.contains(" rw")) {
                    String[] lineArray = line.split(" ");
                    if (lineArray == null || lineArray.length <= 1) continue;
                    String strPathTemp = lineArray[1];
                    // 排除 相同目录
                    if (strPathTemp.contains(default_permission_path)) {
                        // Candidates that contain the base are skipped, so
                        // "/storage/emulated/legacy" is dropped while "/storage/sdcard1" is kept.
                        continue;
                    }
                    sdPath = strPathTemp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                try {
                    // The process is destroyed even after a parse failure, so the child command
                    // does not outlive the call.
                    process.getInputStream().close();
                } catch (Exception ignored) {
                }
                process.destroy();
            }
        }
        return sdPath;
    }


    /**
     * 文件类型
     */

    public static int fileTypeImageId(String fileName) {
        int id = R.drawable.file_other;
        // Each branch calls classify again on the same name; a code outside the seven handled
        // values keeps the file_other default.
        if (FileTypes.classify(fileName) == 7) {
            id = R.drawable.file_video;
        } else if (FileTypes.classify(fileName) == 6) {
            id = R.drawable.file_mp3;
        } else if (FileTypes.classify(fileName) == 1) {
            id = R.drawable.file_word;
        } else if (FileTypes.classify(fileName) == 2) {
            id = R.drawable.file_excel;
        } else if (FileTypes.classify(fileName) == 4) {
            id = R.drawable.file_pdf;
        } else if (FileTypes.classify(fileName) == 3) {
            id = R.drawable.file_ppt;
        } else if (FileTypes.classify(fileName) == 8) {
            id = R.drawable.file_txt;
        }
        return id;
    }

    /**
     * 文件类型Type
     */
    public static int fileTypeImageId_round(String fileName) {
        int id = R.drawable.file_other;

        // The first matching array decides, so an extension listed in two arrays gets the earlier
        // category's icon; unlike fileTypeImageId this has a picture icon.
        if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_image_file_suffix))) {
            id = R.drawable.rc_file_icon_picture;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_video_file_suffix))) {
            id = R.drawable.file_video;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_audio_file_suffix))) {
            id = R.drawable.file_mp3;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_word_file_suffix))) {
            id = R.drawable.file_word;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_excel_file_suffix))) {
            id = R.drawable.file_excel;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_pdf_file_suffix))) {
            id = R.drawable.file_pdf;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_ppt_file_suffix))) {
            id = R.drawable.file_ppt;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_txt_file_suffix))) {
            id = R.drawable.file_txt;
        }

        return id;
    }

    /**
     * 文件类型Type--string
     */
    public static String fileTypeImageTypeStr(String fileName) {
        String cardv = "unknown";
        // Same order as fileTypeImageId_round but with a rar check between ppt and txt; a null or
        // unmatched name gives "unknown".
        if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_image_file_suffix))) {
            cardv = "image";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_video_file_suffix))) {
            cardv = "video";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_audio_file_suffix))) {
            cardv = "music";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_word_file_suffix))) {
            cardv = "word";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_excel_file_suffix))) {
            cardv = "excel";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_pdf_file_suffix))) {
            cardv = "pdf";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_ppt_file_suffix))) {
            cardv = "ppt";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_rar_file_suffix))) {
            cardv = "rar";
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_txt_file_suffix))) {
            cardv = "txt";
        }
        return cardv;
    }


    public static boolean isJianliFile(String fileName) {

        // Images return true before video and audio are tested, so a suffix in both kinds counts
        // as true; video or audio gives false, the document, rar and txt arrays give true, and
        // anything else, including null, gives false.
        if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_image_file_suffix))) {
            return true;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_video_file_suffix))
                || checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_audio_file_suffix))) {
            return false;
        } else if (checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_word_file_suffix))
                || checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_excel_file_suffix))
                || checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_pdf_file_suffix))
                || checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_ppt_file_suffix))
                || checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_rar_file_suffix))
                || checkSuffix(fileName, UIUtils.getResources().getStringArray(R.array.rc_txt_file_suffix))) {
            return true;
        }
        return false;
    }


}
