/*
 * SQLite helper over "ddfile.db" that stores file records as a path and a time, split per user
 * into a recent table ("last_file" plus suffix) and a local table ("local_file" plus suffix).
 * getInstance hands out one shared object. saveRecords and loadRecords synchronize on a static
 * lock, choose the table from isLastFile, and open and close the database on each call. Both
 * methods write the chosen table name into the lastFileTable field, even for the local table.
 */
package app.filelist.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.filemanager.FileRecord;

import java.util.ArrayList;

public class RecentFileDb extends SQLiteOpenHelper {

	/**
	 * Appended to table names so each user's rows live in separate tables.
	 */
	public String userSuffix;// 用后缀来区分不同用户的记录
	public String lastFileTable = "last_file";
	public String localFileTable = "local_file";
	public static RecentFileDb instance;
	public static Object lock = new Object();

	public RecentFileDb(Context context, String userSuffix) {
		super(context, "ddfile.db", null, 1);
		this.userSuffix = userSuffix;
	}

	/**
	 * The first call's context and suffix are kept; later calls get that same instance whatever
	 * suffix they pass.
	 */
	public static RecentFileDb getInstance(Context context, String userSuffix) {
		if (instance == null) {
			instance = new RecentFileDb(context, userSuffix);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {// DB初始化
		// onCreate runs only when the database file is first created, so only the constructor
		// suffix gets tables here; tables for other suffixes come from saveRecords.
		lastFileTable = "last_file" + userSuffix;
		db.execSQL("create table " + lastFileTable + " (name text primary key,time long, back text)");
		localFileTable = "local_file" + userSuffix;
		db.execSQL("create table " + localFileTable + " (name text primary key,time long, back text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

	/**
	 * Returns false for a null or empty list, or when a create or replace fails. Rows are keyed by
	 * path, so saving "/a" at time 100 and then at 200 leaves one row with time 200. There is no
	 * transaction, so rows written before a failure stay stored.
	 */
	public boolean saveRecords(boolean isLastFile, ArrayList<FileRecord> records, String userSuffix) {
		synchronized (lock) {
			if (records == null || records.size() == 0) {
				return false; // 没有记录
			}
			SQLiteDatabase db = getWritableDatabase();
			if (isLastFile) {
				lastFileTable = "last_file" + userSuffix;
			} else {
				lastFileTable = "local_file" + userSuffix;
			}
			try {
				db.execSQL("create table if not exists " + lastFileTable + " (name text primary key,time long, back text)");
			} catch (SQLException e) {
				db.close();
				return false;
			}
			for (FileRecord record : records) {
				try {
					db.execSQL("replace into " + lastFileTable + "(name,time) values (?,?)",
							new Object[]{record.getPath(), record.getTime()});
				} catch (SQLException e) {
					Log.w("DB", "replace_Servier  e=" + e);
					db.close();
					return false;
				}
			}
			db.close();
			return true;
		}
	}

	/**
	 * Returns rows newest first. It returns null rather than an empty list when the table is empty
	 * or missing, or when the query throws, because the exception is swallowed.
	 */
	public ArrayList<FileRecord> loadRecords(boolean isLastFile, String userSuffix) {
		synchronized (lock) {
			ArrayList<FileRecord> records = null;
			SQLiteDatabase db = getWritableDatabase();
			if (isLastFile) {
				lastFileTable = "last_file" + userSuffix;
			} else {
				lastFileTable = "local_file" + userSuffix;
			}

			Cursor cur = null;
			try {
				cur = db.rawQuery("select * from " + lastFileTable + " order by time desc", null);
				if (cur != null && cur.getCount() > 0) {
					records = new ArrayList<FileRecord>();
					cur.moveToFirst();
					for (int i = 0; i < cur.getCount(); i++) {
						// Column 0 is the path and column 1 the time, following the create
						// statement's column order.
						FileRecord record = new FileRecord(cur.getString(0), cur.getLong(1));
						records.add(record);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
			} finally {
				if (cur != null)
					cur.close();
				db.close();
			}
			return records;
		}
	}
}
