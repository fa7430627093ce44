/*
 * Host callbacks through which the list fragments read and toggle the shared selection, its limits
 * and rejections.
 */
package filemanager.listener;

import app.filemanager.FileInfo;

import java.util.List;

public interface FileSelListener
{
    void setsel(FileInfo file, boolean add);

    int getSeledNum();

    long getMaxFileSize();

    void aboveMaxFileSize();

    int getMaxFileNum();

    void aboveMaxFilenum();

    List<FileInfo> getsels();

}
