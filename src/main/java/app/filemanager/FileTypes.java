/*
 * Maps a file name to a numeric category by checking its suffix in a fixed order, with 5 for
 * anything unmatched.
 */
package app.filemanager;

import android.text.TextUtils;

/**
 * 文件类型
 */

public class FileTypes {

    public static int classify(String name) {
        int type;
        // Null or empty names count as 5 instead of throwing.
        if (TextUtils.isEmpty(name)) {
                type = 5;
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            type = 1;
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            type = 2;
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            type = 3;
        } else if (name.endsWith(".pdf")) {
            type = 4;
        } else if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".wmv")
                || name.endsWith(".rm") || name.endsWith(".mov") || name.endsWith(".3gp") || name.endsWith(".3GP") || name.endsWith(".flv") || name.endsWith(".mkv")) {
            type = 7;
        } else if (name.endsWith(".mp3") || name.endsWith(".wma") || name.endsWith(".wav")
                || name.endsWith(".aac") || name.endsWith(".ogg")
                || name.endsWith(".ape") || name.endsWith(".flac")) {
            type = 6;
        } else if (name.endsWith(".txt")) {
            type = 8;
        } else {
            type = 5;
        }
        return type;
    }
}
