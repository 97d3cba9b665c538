/*
 * Stand-in for LitePal 1.x's DataSupport (org.litepal.crud), which no registry here serves. Only
 * what the app calls: each model class named in assets/litepal.xml is a table on Android's SQLite,
 * each plain field a column (an int field named id receives the row id); where and order strings
 * are the SQL fragments the caller gives, with its values bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

public class DataSupport {
    private long baseObjId;

    private static Helper sHelper;

    public synchronized boolean save() {
        SQLiteDatabase db = db();
        ContentValues values = toValues(this);
        String table = table(getClass());
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id < 0) {
            return false;
        }
        baseObjId = id;
        Field idField = field(getClass(), "id");
        if (idField != null) {
            try {
                idField.setInt(this, (int) id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery().findFirst(modelClass);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return db().delete(table(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db().update(table(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    static synchronized <T> ArrayList<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor c = db().query(table(modelClass), null, whereClause(conditions), whereArgs(conditions),
                null, null, orderBy, limit)) {
            List<Field> fields = columns(modelClass);
            int[] index = new int[fields.size()];
            for (int k = 0; k < index.length; k++) {
                index[k] = columnIndex(c, fields.get(k).getName());
            }
            int id = columnIndex(c, "id");
            while (c.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (int k = 0; k < index.length; k++) {
                    if (index[k] >= 0 && !c.isNull(index[k])) {
                        setField(row, fields.get(k), c, index[k]);
                    }
                }
                ((DataSupport) row).baseObjId = c.getLong(id);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static int columnIndex(Cursor c, String name) {
        String[] names = c.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void setField(Object row, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class) {
            f.setInt(row, c.getInt(i));
        } else if (t == long.class) {
            f.setLong(row, c.getLong(i));
        } else if (t == double.class) {
            f.setDouble(row, c.getDouble(i));
        } else if (t == float.class) {
            f.setFloat(row, c.getFloat(i));
        } else if (t == boolean.class) {
            f.setBoolean(row, c.getInt(i) != 0);
        } else {
            f.set(row, c.getString(i));
        }
    }

    private static ContentValues toValues(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(row.getClass())) {
                if (f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                Object v = f.get(row);
                if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v == null ? null : v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** The persisted fields: non-static, non-transient fields of plain types, up to DataSupport. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = modelClass; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && (t.isPrimitive() || t == String.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field field(Class<?> modelClass, String name) {
        for (Field f : columns(modelClass)) {
            if (f.getName().equalsIgnoreCase(name) && f.getType() == int.class) {
                return f;
            }
        }
        return null;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String createSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table(modelClass))
                .append(" (id integer primary key autoincrement");
        for (Field f : columns(modelClass)) {
            if (f.getName().equalsIgnoreCase("id")) {
                continue;
            }
            Class<?> t = f.getType();
            String type = t == String.class ? "text"
                    : (t == double.class || t == float.class) ? "real" : "integer";
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        return sql.append(')').toString();
    }

    private static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sHelper.mContext != context) {
            sHelper = Helper.fromConfig(context);
        }
        return sHelper.getWritableDatabase();
    }

    /** The database that assets/litepal.xml describes: its name, version and mapped classes. */
    private static class Helper extends SQLiteOpenHelper {
        private final Context mContext;
        private final List<Class<?>> mClasses;

        Helper(Context context, String name, int version, List<Class<?>> classes) {
            super(context, name, null, version);
            mContext = context;
            mClasses = classes;
        }

        static Helper fromConfig(Context context) {
            String name = "litepal.db";
            int version = 1;
            List<Class<?>> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (p.getName().equals("dbname")) {
                        name = p.getAttributeValue(null, "value") + ".db";
                    } else if (p.getName().equals("version")) {
                        version = Integer.parseInt(p.getAttributeValue(null, "value"));
                    } else if (p.getName().equals("mapping")) {
                        classes.add(Class.forName(p.getAttributeValue(null, "class")));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml: " + e, e);
            }
            return new Helper(context, name, version, classes);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> k : mClasses) {
                db.execSQL(createSql(k));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (Class<?> k : mClasses) {
                db.execSQL("drop table if exists " + table(k));
            }
            onCreate(db);
        }
    }
}
