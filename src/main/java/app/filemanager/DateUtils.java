/*
 * Formats a millisecond timestamp as year-to-minute text in the default time zone, shortening it
 * when it starts with a given prefix.
 */
package app.filemanager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    // 把时间戳格式化为 yyyy-MM-dd HH:mm 的字符串
    // 若结果以 date 开头，则去掉前面的年份部分
    public static String formatDateTime(long time, String date) {

        String timestr;

        Date now = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timestr = dateFormat.format(now);

        if( timestr.startsWith(date)) {
            // Index 5 skips the four-digit year and its dash, leaving only month, day and time.
            timestr = timestr.substring(5);
        }

        return timestr;
    }

}
