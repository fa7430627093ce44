/*
 * Plain holder for one network file's metadata, mirroring the web_file columns one field each. All
 * fields are public and set only by the constructor, and the getters return them as stored.
 */
package app.filelist.model;

public class FileRecord {
	public String webPath;// 服务器地址
	public String localPath;// 本地地址
	public long fileSize;// 大小
	public String fileName;// 文件名
	public String fileMd5;// md5
	public String myuid;//我的uid
	public int type;//类型
	public String senderName;//发送者名字
	public long uploadTime;//上传时间
	public int downloadId;//下载id
	/**
	 * Stored as an integer column; the value is not interpreted here.
	 */
	public int downFinish;//下载完成

	/**
	 * Parameter order equals the web_file column order, which loadRecord relies on when it passes
	 * cursor columns 0 to 10 straight in.
	 */
	public FileRecord(String webPath, String localPath, long fileSize, String fileName,
					  String fileMd5, String myuid, int type,String senderName,
					  long uploadTime, int downloadId,int downFinish) {
		this.webPath = webPath;
		this.localPath = localPath;
		this.fileSize = fileSize;
		this.fileName = fileName;
		this.fileMd5 = fileMd5;
		this.myuid = myuid;
		this.type = type;
		this.senderName = senderName;
		this.uploadTime = uploadTime;
		this.downloadId = downloadId;
		this.downFinish = downFinish;
	}

	public int getDownFinish() {
		return downFinish;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getMyuid() {
		return myuid;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getType() {
		return type;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public String getWebPath() {
		return webPath;
	}
}
