/*
 * Pairs a stored file path with the millisecond moment it was recorded; the no-argument
 * constructor leaves path null and time zero.
 */
package app.filemanager;

public class FileRecord {
    public String path; // 文件路径（绝对路径或下载目录下的相对路径）
    public long time; // 时间戳（精确到毫秒）

    public FileRecord() {
    }

    public FileRecord(String path, long time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

}
