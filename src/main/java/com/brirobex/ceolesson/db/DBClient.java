/*
 * Opens the app's SQLite file at schema version 5 and, on every upgrade, drops old tables.
 * onCreate creates nothing, so the file's tables must come from elsewhere. The static copyDataBase
 * writes the same-named asset file over whatever sits at the database path. The table-name
 * constants and the public static Object are shared fields for the rest of the data layer.
 */
package com.brirobex.ceolesson.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.common.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DBClient extends SQLiteOpenHelper {

    private final static String DBNAME = "dingding.db";

    public final static String SYSINITINFO = "sysinitinfo";
    public static final String GROUPS = "groups2";
    public static final String NEWDOWORKS = "newdoworks";
    public static final String USERS = "users";
    public final static String PERSIONS = "persions";

    public static Object obj = new Object();

    public static final String DISTRICT="sys_cascade_district";



    public DBClient(Context context) {
        // Passes schema version 5 with no cursor factory, so opening a file stored at a lower
        // version runs onUpgrade.
        super(context, DBNAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 drops the persions table, and a failed drop is ignored.
        if (oldVersion == 1){
            try {
                db.execSQL("drop table if exists " + PERSIONS);
            }catch (SQLException e){}
        }

        //删除所有以groups2开头的表
        ArrayList<String> tables = new ArrayList<String>();
        // Reads every table name, sorted, and keeps those starting with groups2 (for example
        // groups2 and groups2_a, but not users). It does this on every upgrade, whatever the old
        // version. Names are collected and the cursor is closed before any drop runs.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (cursor.moveToNext()) {
            //遍历出表名
            String name = cursor.getString(0);
            Log.w("GroupListDBClient", "find tablename = " + name);
            if (name.startsWith(GROUPS)) {
                tables.add(name);
            }
        }
        cursor.close();
        if (tables.size() > 0) {
            for (String name : tables) {
                Log.w("GroupListDBClient", "del  tablename = " + name);
                // Plain drop without "if exists" is enough because each name was just read from
                // sqlite_master.
                db.execSQL("drop table " + name);
            }
        }

    }


    /**
     * 将assets中的db文件拷贝到应用数据库目录
     *
     * @return 是否拷贝成功
     */
    public static boolean copyDataBase(Context context) {
        boolean ret = false;
        String path = context.getDatabasePath(DBNAME).getPath();
        // Strips the file name to get the directory, e.g. .../databases/dingding.db becomes
        // .../databases/.
        String oldPath = path.replace(DBNAME, "");
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(DBNAME);
            File dir = new File(oldPath);
            if (!dir.exists()) {
                // mkdir creates only the last directory level, not missing parents.
                dir.mkdir();
            }
            File db = new File(path);
            // createNewFile leaves an existing file alone, and the FileOutputStream then truncates
            // it, so the asset fully replaces the old contents.
            db.createNewFile();
            fos = new FileOutputStream(db);
            byte[] buffer = new byte[1024];

            int lenght = 0;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((lenght = is.read(buffer)) > 0) {
                fos.write(buffer, 0, lenght);
            }
            fos.close();
            is.close();
            // True only after every byte is written and both streams close. Any IOException leaves
            // false, and finally still closes both streams through IoUtils.
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fos);
            IoUtils.close(is);
        }
        return ret;
    }
}
