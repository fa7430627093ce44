/*
 * Resolves app directories, preferring external storage when it is mounted and falling back to
 * internal storage, and creates each directory before returning its path. The getters that create
 * folders return paths ending in "/" so file names can be appended. createAudioFile builds on
 * getAppDataDir to name a new recording file.
 */
package app.util2;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StorageUtil {
	
	public static File createAudioFile(Context ctx) {
		String dir = StorageUtil.getAppDataDir(ctx);
		File fdir = new File(dir);
		if (!fdir.exists()) {
			fdir.mkdirs();
			Log.d("XtomFileUtil", "Created directory");
		}
		// Only a File object is returned; the file itself is not created. The millisecond
		// timestamp gives each call a distinct name unless two calls share a millisecond.
		long now = System.currentTimeMillis();
		File f = new File(fdir, "aacrecode_" + now + ".m4a");
		return f;
	}

	/**
	 * Same result as getImagesDir: a folder under the shared external storage root, or null when
	 * storage is not mounted.
	 */
	public static final String getExternalImagesDir(Context ctx) {
		File base = null;
		if (isExternalStorageMounted()) {
			base = Environment.getExternalStorageDirectory();
		}
		if (base != null) {
			String dir = base.getPath() + "/DingWork/Images/";
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
			return dir;
		}
		return null;
	}

	public static final String getImagesDir(Context ctx) {
		File base = null;
		if (isExternalStorageMounted()) {
			base = Environment.getExternalStorageDirectory();
		}
		if (base != null) {
			String dir = base.getPath() + "/DingWork/Images/";
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
			return dir;
		}
		return null;
	}
	/**
	 * 获得外存卡路径,不检查是否存在
	 * @return 没有返回空
	 */
	public static final String getExternalStoragePath(){
		if (isExternalStorageMounted()) {
			return Environment.getExternalStorageDirectory().getPath() ;
		}else{
			return null;
		}
	}
	/**
	 * 获得app私有路径,如果sdcard没有问题,优先保存到sdCard
	 */
	public static final String getAppFilesDir(Context ctx) {
		String base = null;
		if (isExternalStorageMounted()) {
			// getExternalFilesDir can still return null while storage is mounted, so base stays
			// null and the internal files directory is used.
			File  baseFile = ctx.getExternalFilesDir(null);
			if (baseFile != null) {
				base = baseFile.getPath() + "/";
			}
		}
		if (base == null) {
			base = ctx.getFilesDir().getPath() + "/";
		}
		File f = new File(base);
		if (!f.exists()) {
			f.mkdirs();
		}
		return base;
	}
	/**
	 * 获得私有文件夹路径
	 */
	public static final String getMyFilesDir(Context ctx) {
		String base = null;
		if (isExternalStorageMounted()) {
			File baseFile = ctx.getExternalFilesDir(null);
			if (baseFile != null) {
				base = baseFile.getPath() + "/myfiles/";
			}
		}
		if (base == null) {
			base = ctx.getFilesDir().getPath() + "/myfiles/";
		}
		File f = new File(base);
		if (!f.exists()) {
			f.mkdirs();
		}
		return base;
	}

	public static final String getAppDataDir(Context ctx) {
		String dataDir = getAppFilesDir(ctx);
		File dir = new File(dataDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dataDir;
	}
	/**
	 * Checks if external storage is available for read and write
	 */
	public static final boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as available; read-only media returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
}
