/*
 * Mutable holder for one file's name, path, time and size, each kept both as a raw value and as
 * display text. Setting the name also derives the numeric type through FileTypes.classify. Type is
 * refreshed only by setName, so writing the public name field directly leaves type out of step
 * with the name.
 */
package app.filemanager;

/**
 * 文件信息
 */

public class FileInfo {
    public String name;
    public String path;
    public String timestr; // 文件时间的显示文本
    public long time;
    public String filesizestr;
    public long filesize;
    public int type; //  1: doc, 2: excel, 3: ppt, 4: pdf, 5: other, 6: audio, 7: video, 8: txt

    public long getFileSize() {
        return filesize;
    }

    public String getSizeStr() {
        return filesizestr;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public String getTimeStr() {
        return timestr;
    }

    public int getType() {
        return type;
    }

    /**
     * Setting the size does not touch filesizestr, so keep both in step, for example with
     * FileUtils.formatFileSize.
     */
    public void setFileSize(long filesize) {
        this.filesize = filesize;
    }

    public void setSizeStr(String filesizestr) {
        this.filesizestr = filesizestr;
    }

    public void setName(String name) {
        this.name = name;
        // The type follows the name's suffix, so a null or empty name gives 5 rather than failing.
        this.type = FileTypes.classify(name);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timestr) {
        this.timestr = timestr;
    }

    @Override
    public String toString() {
        // Lists every field, including both the raw and the formatted size and time, which makes
        // mismatches between them visible in logs.
        return "FileInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", timestr='" + timestr + '\'' +
                ", time=" + time +
                ", filesizestr='" + filesizestr + '\'' +
                ", filesize=" + filesize +
                ", type=" + type +
                '}';
    }
}
