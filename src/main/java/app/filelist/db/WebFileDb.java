/*
 * SQLite helper over "ddwebfile.db" with one web_file table, keyed by web path, that holds a
 * network file's local path, size, name, md5, owner uid, type, sender, upload time, download id
 * and finish flag. getInstance hands out one shared object. saveRecord and loadRecord synchronize
 * on a static lock and open and close the database on each call.
 */
package app.filelist.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.filelist.model.FileRecord;

/**
 * 用于记录网络文件的信息
 */
public class WebFileDb extends SQLiteOpenHelper {

	public static WebFileDb instance;
	public static Object lock = new Object();

	public WebFileDb(Context context) {
		super(context, "ddwebfile.db", null, 1);
	}

	public static WebFileDb getInstance(Context context) {
		if (instance == null) {
			instance = new WebFileDb(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {// DB初始化
		// Column order here must match the FileRecord constructor, because loadRecord reads
		// columns 0 to 10 by position; back1 is never written or read.
		db.execSQL("create table web_file (web_path text primary key,local_path text,file_size long,file_name text,file_md5 text,myuid text,type integer,sender_name text,upload_time long,downloadId integer,downfinish integer,back1 text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

	/**
	 * 保存一条记录
	 */
	public boolean saveRecord(FileRecord record) {
		synchronized (lock) {
			if (record == null) {
				return false; // 没有记录
			}
			SQLiteDatabase db = getWritableDatabase();
			try {
				// Recreates the table if it is missing, so a save works even without onCreate.
				db.execSQL("create table if not exists web_file (web_path text primary key,local_path text,file_size long,file_name text," +
						"file_md5 text,myuid text,type integer,sender_name text,upload_time long,downloadId integer,downfinish integer,back1 text)");
			} catch (SQLException e) {
				db.close();
				return false;
			}
			try {
				// REPLACE deletes any row with the same web_path and inserts a new one, so every
				// column of the old row is lost, including back1, which becomes null.
				db.execSQL("replace into web_file(web_path,local_path,file_size,file_name," +
								"file_md5,myuid,type,sender_name,upload_time,downloadId,downfinish) values (?,?,?,?,?,?,?,?,?,?,?)",
						new Object[]{record.getWebPath(), record.getLocalPath(), record.getFileSize(), record.getFileName(),
								record.getFileMd5(), record.getMyuid(), record.getType(), record.getSenderName(),
								record.getUploadTime(), record.getDownloadId(), record.getDownFinish()});
			} catch (SQLException e) {
				Log.w("DB", "replace_Servier  e=" + e);
				db.close();
				return false;
			}
			db.close();
			return true;
		}
	}

	/**
	 * 加载一条记录
	 */
	public FileRecord loadRecord(String webPath) {
		// Returns null when no row matches the web path or when the query throws.
		synchronized (lock) {
			FileRecord record = null;
			SQLiteDatabase db = getWritableDatabase();

			Cursor cur = null;
			try {
				cur = db.rawQuery("select * from web_file where web_path=?", new String[]{webPath});
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					record = new FileRecord(cur.getString(0), cur.getString(1), cur.getLong(2),
							cur.getString(3), cur.getString(4), cur.getString(5), cur.getInt(6),
							cur.getString(7), cur.getLong(8), cur.getInt(9), cur.getInt(10));
					// Returning inside try still runs the finally block, so the cursor and
					// database are closed first.
					return record;
				}
			} catch (Exception e) {
			} finally {
				if (cur != null)
					cur.close();
				db.close();
			}
			return null;
		}
	}
}
