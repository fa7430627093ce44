/*
 * Stand-in for LitePal's storage layer (org.litepal.crud.DataHandler). Rows of LitePalSupport
 * subclasses live in the SQLite database "litepal.db", opened through an SQLiteOpenHelper on the
 * application context. Each class gets a table named after it, made by reflection: the row id
 * plus one column per non-static field of a basic type (String, numbers, boolean); fields of other
 * types are not stored. Columns that a class gains later are added to its table. Values are always
 * bound as SQL parameters.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike LitePal, no litepal.xml is read. The database name and version are fixed, and no list of
 * mapped classes is created up front. A class's table appears the first time that class is saved
 * or queried, and columns are only ever added, never dropped when a field goes away.
 */
public class DataHandler {

    private static Context context;
    private static Context openedFor;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<Class<?>>();
    private static final Map<Class<?>, List<Field>> columns = new HashMap<Class<?>, List<Field>>();

    public static synchronized void setContext(Context c) {
        context = c.getApplicationContext();
    }

    /** The running application (found lazily when nobody passed a context), else the given one. */
    private static Context appContext() {
        // Prefers the running application even after setContext, and falls back to an explicit
        // context only off Android; LitePal itself fails when neither LitePal.initialize nor
        // LitePalApplication supplied a context.
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            // not on Android: only an explicit context will do
        }
        if (context == null) {
            throw new IllegalStateException("LitePal has no context: call LitePal.initialize(context)");
        }
        return context;
    }

    private static SQLiteDatabase db(Class<?> cls) {
        // The application is looked up before the lock is taken: the test framework holds its own
        // lock while it creates an application (whose onCreate calls setContext), and the lookup
        // needs that lock, so a query running on a worker thread meanwhile would deadlock.
        return db(cls, appContext());
    }

    private static synchronized SQLiteDatabase db(Class<?> cls, Context c) {
        if (c != openedFor) {
            if (helper != null) {
                helper.close();
            }
            // LitePal takes the database name and version from litepal.xml; here both are fixed,
            // and the empty onCreate and onUpgrade leave schema work to the table set below.
            helper = new SQLiteOpenHelper(c, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            openedFor = c;
            tables.clear();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(cls)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(cls)) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
            Set<String> have = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table(cls) + ")", null);
            while (cursor.moveToNext()) {
                have.add(cursor.getString(1).toLowerCase());
            }
            cursor.close();
            for (Field f : columns(cls)) {
                if (!have.contains(f.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + table(cls) + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }
        return db;
    }

    private static String table(Class<?> cls) {
        return "\"" + cls.getSimpleName().toLowerCase() + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == boolean.class || t == Boolean.class || t == char.class || t == Character.class
                || (t.isPrimitive() && t != void.class) || Number.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        // Fields of type java.util.Date, byte[] or another model get null here and so are never
        // stored, whereas LitePal stores dates and byte arrays and keeps associations between
        // models.
        return null;
    }

    private static boolean isIdField(Field f) {
        Class<?> t = f.getType();
        return (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id"))
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private static synchronized List<Field> columns(Class<?> cls) {
        List<Field> list = columns.get(cls);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Class<?> c = cls; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                            && sqlType(f.getType()) != null && !isIdField(f)) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            columns.put(cls, list);
        }
        return list;
    }

    private static Field idField(Class<?> cls) {
        for (Class<?> c = cls; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && isIdField(f)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void setId(LitePalSupport o, long id) throws IllegalAccessException {
        o.baseObjId = id;
        Field f = idField(o.getClass());
        if (f != null) {
            f.set(o, f.getType() == int.class || f.getType() == Integer.class ? (Object) (int) id : (Object) id);
        }
    }

    private static boolean isDefault(Object v) {
        return v == null || Boolean.FALSE.equals(v) || (v instanceof Character && (Character) v == 0)
                || (v instanceof Number && ((Number) v).doubleValue() == 0);
    }

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) {
            st.bindNull(i);
        } else if (v instanceof String) {
            st.bindString(i, (String) v);
        } else if (v instanceof Boolean) {
            st.bindLong(i, (Boolean) v ? 1 : 0);
        } else if (v instanceof Character) {
            st.bindLong(i, (Character) v);
        } else if (v instanceof Float || v instanceof Double) {
            st.bindDouble(i, ((Number) v).doubleValue());
        } else {
            st.bindLong(i, ((Number) v).longValue());
        }
    }

    static boolean save(LitePalSupport o) {
        try {
            SQLiteDatabase db = db(o.getClass());
            List<Field> cols = columns(o.getClass());
            if (o.baseObjId > 0 && update(o, true, "id = ?", String.valueOf(o.baseObjId)) > 0) {
                return true;
            }
            StringBuilder names = new StringBuilder(), marks = new StringBuilder();
            for (Field f : cols) {
                names.append(names.length() > 0 ? ", \"" : "\"").append(f.getName()).append('"');
                marks.append(marks.length() > 0 ? ", ?" : "?");
            }
            SQLiteStatement st = db.compileStatement(cols.isEmpty() ? "INSERT INTO " + table(o.getClass()) + " DEFAULT VALUES"
                    : "INSERT INTO " + table(o.getClass()) + " (" + names + ") VALUES (" + marks + ")");
            for (int i = 0; i < cols.size(); i++) {
                bind(st, i + 1, cols.get(i).get(o));
            }
            long id = st.executeInsert();
            st.close();
            if (id > 0) {
                setId(o, id);
            }
            return id > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static int update(LitePalSupport o, String... conditions) {
        return update(o, false, conditions);
    }

    /** Sets every column (all) or the non-default ones on the rows matching the conditions. */
    private static int update(LitePalSupport o, boolean all, String... conditions) {
        try {
            SQLiteDatabase db = db(o.getClass());
            StringBuilder sql = new StringBuilder();
            List<Object> values = new ArrayList<Object>();
            for (Field f : columns(o.getClass())) {
                Object v = f.get(o);
                if (all || !isDefault(v)) {
                    sql.append(sql.length() > 0 ? ", \"" : "\"").append(f.getName()).append("\" = ?");
                    values.add(v);
                }
            }
            if (values.isEmpty()) {
                return 0;
            }
            SQLiteStatement st = db.compileStatement("UPDATE " + table(o.getClass()) + " SET " + sql + where(conditions));
            for (int i = 0; i < values.size(); i++) {
                bind(st, i + 1, values.get(i));
            }
            for (int i = 1; i < conditions.length; i++) {
                bind(st, values.size() + i, conditions[i]);
            }
            int n = st.executeUpdateDelete();
            st.close();
            return n;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String where(String... conditions) {
        return conditions != null && conditions.length > 0 && conditions[0] != null ? " WHERE " + conditions[0] : "";
    }

    private static String[] args(String... conditions) {
        return conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public static int deleteAll(Class<?> cls, String... conditions) {
        SQLiteStatement st = db(cls).compileStatement("DELETE FROM " + table(cls) + where(conditions));
        String[] args = args(conditions);
        for (int i = 0; args != null && i < args.length; i++) {
            bind(st, i + 1, args[i]);
        }
        int n = st.executeUpdateDelete();
        st.close();
        return n;
    }

    /** Rows matching the conditions in id order, at most limit of them (all when limit is 0). */
    public static <T> List<T> find(Class<T> cls, int limit, String... conditions) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db(cls).rawQuery("SELECT * FROM " + table(cls) + where(conditions) + " ORDER BY id"
                + (limit > 0 ? " LIMIT " + limit : ""), args(conditions));
        try {
            while (cursor.moveToNext()) {
                T o = newInstance(cls);
                setId((LitePalSupport) o, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field f : columns(cls)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0) {
                        f.set(o, read(cursor, i, f.getType()));
                    }
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null;
        }
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getLong(i) != 0;
        }
        if (t == char.class || t == Character.class) {
            return (char) c.getLong(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        }
        return c.getLong(i);
    }

    /** Through the constructor with the fewest parameters, given default values, as LitePal does. */
    private static <T> T newInstance(Class<T> cls) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        best.setAccessible(true);
        return cls.cast(best.newInstance(args));
    }
}
