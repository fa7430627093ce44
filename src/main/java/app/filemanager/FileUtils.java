/*
 * Static helpers for file display and paths: splitting a slash-separated path into name and
 * parent, taking a name's extension, building the per-user download folder, and turning a byte
 * count into text in B, KB, MB or GB steps of 1024. The two size formatters share thresholds but
 * differ in precision. formatFileSize keeps two decimals for MB and GB, while formatFileSizeShort
 * shows whole KB and trims trailing zeros. Both cut extra digits off rather than round them.
 */
package app.filemanager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * 文件信息工具类
 */

public class FileUtils {

    public static String formatTwoDigits(double value) {
        // getNumberInstance follows the default locale, so the decimal separator may be a comma.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2); // 最小显示小数位数
        nf.setMaximumFractionDigits(2); // 最大显示小数位数
        nf.setRoundingMode(RoundingMode.DOWN); // 去掉精度采取截断原则
        nf.setGroupingUsed(false); // 如果为true，格式化输出的字符串会包含分组分隔符
        // For example 1.339 gives "1.33" and 2.0 gives "2.00".
        return nf.format(value);
    }

    public static String formatUpToTwoDigits(double value) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(0); // 最小显示小数位数
        nf.setMaximumFractionDigits(2); // 最大显示小数位数
        nf.setRoundingMode(RoundingMode.DOWN); // 去掉精度采取截断原则
        nf.setGroupingUsed(false); // 如果为true，格式化输出的字符串会包含分组分隔符
        // Trailing zeros are dropped: 2.0 gives "2", 1.5 gives "1.5" and 1.339 gives "1.33".
        return nf.format(value);
    }

    public static final boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 下载文件夹目录
     */
    public static final String getDownloadDir(Context context, String myid) {
        File externalDir = null;
        if (isExternalStorageMounted()) {
            externalDir = Environment.getExternalStorageDirectory();
        }
        if (externalDir != null) {
            // External storage path plus a fixed subfolder and the user id, ending in a slash so
            // relative names can be appended directly.
            String dir = externalDir.getPath() + "/DingWork" + "/" + myid + "/";
            File dir_file = new File(dir);
            if (!dir_file.exists()) {
                // The path string is returned whether or not mkdirs succeeds.
                dir_file.mkdirs();
            }
            return dir;
        } else {
            return null;
        }
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int start;
        start = path.lastIndexOf('/');
        // A path with no slash yields null, not the path itself; "a/b.txt" gives "b.txt", and a
        // trailing slash gives an empty name.
        if( start < 0) {
            return null;
        }
        start += 1;
        String name;
        name = path.substring(start);
        return name;
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int end;
        end = path.lastIndexOf('/');
        if( end < 0) {
            return null;
        }
        String parent;
        // For "/a/b" this gives "/a", but for "/a" it gives an empty string.
        parent = path.substring(0, end);
        return parent;
    }

    // 文件大小的描述字符串
    // 大小 < 1K,                      1023B;                  显示 1023B；
    // 1K <=大小 < 1M,             1M-1B; 1024KB-1KB;	    显示 1.33KB；
    // 1M <=大小 < 1G,             1G-1B; 1024MB-1MB;      显示 1.33MB；
    // 1G <=大小,                     1024GB-1GB;	          显示 1.33GB.
    public static String formatFileSize(long filesize) {
        String filesizestr;

        // Negative sizes also fall below 1024 and are printed as they are, with B.
        if (filesize < 1024) {
            filesizestr = filesize + "B";
        } else {
            // Worked example: 1363 bytes is 1.331 KB, shown as "1.33KB"; 1048576 bytes is exactly
            // 1024 KB and so moves on to "1.00MB".
            double kb = filesize/1024.0;
            if (kb < 1024.0) {
                filesizestr = formatUpToTwoDigits(kb) + "KB";
            } else {
                double mb = kb/1024.0;
                if (mb < 1024.0) {
                    filesizestr = formatTwoDigits(mb) + "MB";
                } else {
                    double gb = mb/1024.0;
                    filesizestr = formatTwoDigits(gb) + "GB";
                }
            }
        }

        return filesizestr;
    }

    // 文件大小的描述字符串
    // 大小 < 1K,                      1023B;                  显示 1023B；
    // 1K <=大小 < 1M,             1M-1B; 1024KB-1KB;	    显示 1KB；
    // 1M <=大小 < 1G,             1G-1B; 1024MB-1MB;      显示 1.33MB；
    // 1G <=大小,                     1024GB-1GB;	          显示 1.33GB.
    public static String formatFileSizeShort(long filesize) {
        String filesizestr;

        if (filesize < 1024) {
            filesizestr = filesize + "B";
        } else {
            // Shifting by 10 floors to whole KB, and MB is then computed from that floored value;
            // for example 1535 bytes gives "1KB".
            long kb = filesize >> 10; // 2^10 = 1024;
            if (kb < 1024.0) {
                filesizestr = kb + "KB";
            } else {
                double mb = kb/1024.0;
                if (mb < 1024.0) {
                    filesizestr = formatUpToTwoDigits(mb) + "MB";
                } else {
                    double gb = mb/1024.0;
                    filesizestr = formatUpToTwoDigits(gb) + "GB";
                }
            }
        }

        return filesizestr;
    }

    // 文件的后缀名
    public static String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int point;
        point = filename.lastIndexOf('.');
        String extension;
        // Requiring point > 0 gives a leading-dot name such as ".hidden" no extension; a found
        // extension keeps its dot, as in ".pdf".
        if (point > 0) {
            extension = filename.substring(point);
        } else {
            extension = "";
        }
        return extension;
    }

}
