/*
 * Reads and writes Person records in the person table, always through the content resolver at
 * TABLE_URL rather than a direct database handle. Person objects become ContentValues for inserts
 * and updates, and are rebuilt column by column from cursors for reads. The create statement and
 * table name here are also used by DBHelperBase and PersonProvider. Most methods are synchronized
 * on the instance, so calls through one PersonDB run one at a time.
 */
package sz.xy.xhuo.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.util.CConst;

public class PersonDB {
    public static String TABLE_NAME = "person";

    private static String T_ID = "_id";
    private static String T_PID = "pid";
    private static String T_NAME = "name";
    private static String T_SEX = "sex";
    private static String T_AGE = "age";
    private static String T_TEL = "tel";
    private static String T_DETAIL = "detail";
    private static String T_FILETYPE = "ftype";
    private static String T_FILEPATH = "fpath";
    private static String T_FEATURE = "feature";
    private static String T_TIMESTAMP = "tstam";
    /**
     * _id is an autoincrement key, pid is a separate string id not declared unique, and feature is
     * a BLOB. "if not exists" lets the statement run against an existing table without error.
     */
    public static String sql = "create table if not exists " + TABLE_NAME + " ("
            + T_ID + " integer primary key autoincrement,"
            + T_PID + " varchar,"
            + T_NAME + " varchar,"
            + T_SEX + " varchar,"
            + T_AGE + " int,"
            + T_TEL + " varchar,"
            + T_DETAIL + " varchar,"
            + T_FILETYPE + " int,"
            + T_FILEPATH + " varchar,"
            + T_FEATURE + " BLOB,"
            + T_TIMESTAMP + " long)";

    /**
     * Address of the whole table. PersonProvider's matcher accepts this path, and a numeric id
     * appended to it addresses one row.
     */
    public static Uri TABLE_URL = Uri.parse("content://" + CConst.PERSON_PROVIDER + "/" + TABLE_NAME);
    private Context mContext = null;
    ContentResolver mCR = null;

    public PersonDB(Context context) {
        mCR = context.getContentResolver();
    }

    /**
     * 添加数据
     */
    public synchronized long addPerson(Person p) {
        // Returns 0 for a null person or when the resolver returns no URI for the insert. On
        // success it returns 1, not the new row id.
        if (p == null) {
            return 0;
        }
        ContentValues cv = getContentValues(p);
        if (mCR.insert(TABLE_URL, cv) == null)
            return 0;
        Log.e("_xhuo_", "addPerson name=" + p.getName());
        return 1;
    }

    /**
     * Returns -1 for a null or empty list, otherwise the count that bulkInsert reports.
     */
    public synchronized int addPersons(ArrayList<Person> items) {
        if (items == null || items.size() < 1) {
            return -1;
        }
        int ns = items.size();
        ContentValues[] cvs = new ContentValues[ns];
        for (int i = 0; i < ns; i++) {
            cvs[i] = getContentValues(items.get(i));
        }
        return mCR.bulkInsert(TABLE_URL, cvs);
    }

    /**
     * Sets tstam to TimeUtil's current time on the row whose _id equals the pid argument, and
     * returns the number of rows changed.
     */
    public synchronized int updateTimeStamp(int pid, long since) {
        ContentValues cv = new ContentValues();
        cv.put(T_TIMESTAMP, TimeUtil.getCurrentTime());
        return updateData(pid, cv);
    }

    /**
     * Overwrites every column except _id with the person's values, matching on its _id.
     */
    public synchronized int updatePersonById(Person p) {
        ContentValues cv = getContentValues(p);
        return updateDataById(p._id, cv);
    }

    /**
     * Same full overwrite, but matching on pid, so every row sharing that pid gets the same
     * values.
     */
    public synchronized int updatePersonByPid(Person p) {
        ContentValues cv = getContentValues(p);
        return updateDataPid(p.pid, cv);
    }

    public synchronized void deletePerson(Person p) {
        String where = T_ID + "=?";
        String[] values = {String.valueOf(p._id)};
        mCR.delete(TABLE_URL, where, values);
    }

    /**
     * Returns every row newest first, by descending _id. It gives an empty list, never null, when
     * the table is empty or the cursor is null.
     */
    public synchronized List<Person> queryPersons() {
        List<Person> result = new ArrayList<Person>();
        Cursor cursor = queryAll();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (true) {
                result.add(getItemByCursor(cursor));
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return result;
    }


    /**
     * Returns a page of rows in the same newest-first order. For example, offset 20 and number 10
     * skip the 20 newest rows and return the next 10.
     */
    public synchronized List<Person> queryPersons(int offset, int number) {
        List<Person> result = new ArrayList<Person>();
        Cursor cursor = queryAll(offset, number);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (true) {
                result.add(getItemByCursor(cursor));
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return result;
    }

    /**
     * Returns null when no row has that _id.
     */
    public synchronized Person getPerson(int _id) {
        Person ret = null;
        Cursor cursor = queryByID(_id);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                ret = getItemByCursor(cursor);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }

    /**
     * If several rows share the pid, only the first one the cursor yields is returned, since no
     * sort order is given.
     */
    public synchronized Person getPerson(String pid) {
        Person ret = null;
        Cursor cursor = queryByID(pid);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                ret = getItemByCursor(cursor);
            }
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }

    /**
     * Counts rows by fetching only the _id column and taking the cursor's row count. It gives 0
     * for an empty table or a null cursor.
     */
    public synchronized int getRecordCount() {
        int result = 0;
        Cursor cursor = queryNumber2();
        if (cursor != null && cursor.getCount() > 0) {
            result = cursor.getCount();
        }
        if (cursor != null)
            cursor.close();
        return result;
    }

    public void closeDB() {
    }

    public synchronized void deleteItem(int _id) {
        String where = T_ID + "=?";
        String[] values = {_id + ""};
        mCR.delete(TABLE_URL, where, values);
    }

    /**
     * Removes every row whose pid matches, not just one.
     */
    public synchronized void deleteItemByPid(String pid) {
        String where = T_PID + "=?";
        String[] s = {pid};
        mCR.delete(TABLE_URL, where, s);
    }

    /**
     * 问询数据
     */
    public synchronized Cursor queryNumber() {
        // The returned cursor has one row whose only column holds the row count. The caller reads
        // column 0 and must close the cursor.
        String[] projection = {"count(*)"};
        return mCR.query(TABLE_URL, projection, null, null, null);
    }

    public synchronized Cursor queryNumber2() {
        String[] projection = {T_ID};
        return mCR.query(TABLE_URL, projection, null, null, null);
    }

    public synchronized Cursor queryAll() {
        String sortOrder = T_ID + " desc";
        return mCR.query(TABLE_URL, null, null, null, sortOrder);
    }

    public synchronized Cursor queryAll(int offset, int number) {
        // LIMIT and OFFSET ride on the sort order, which the provider hands to
        // SQLiteDatabase.query as its ORDER BY text. For offset 20 and number 10 this gives "_id
        // desc LIMIT 10 OFFSET 20".
        String sortOrder = T_ID + " desc LIMIT " + number + " OFFSET " + offset;
        return mCR.query(TABLE_URL, null, null, null, sortOrder);
    }

    public synchronized Cursor queryByID(int _id) {
        String where = T_ID + " = ?";
        String[] values = {String.valueOf(_id)};
        return mCR.query(TABLE_URL, null, where, values, null);
    }

    public synchronized Cursor queryByID(String pid) {
        String where = T_PID + " = ?";
        String[] values = {pid};
        return mCR.query(TABLE_URL, null, where, values, null);
    }


    /**
     * A null selection on the whole-table URI matches every row, so the table is emptied.
     */
    public synchronized void clearTable() {
        mCR.delete(TABLE_URL, null, null);
    }

    private synchronized int updateDataPid(String pid, ContentValues values) {
        String where = T_PID + " = ?";
        String[] args = {pid};
        return mCR.update(TABLE_URL, values, where, args);
    }

    private synchronized int updateDataById(int _id, ContentValues values) {
        String where = T_ID + " = ?";
        String[] args = {_id + ""};
        return mCR.update(TABLE_URL, values, where, args);
    }

    private synchronized int updateData(int _id, ContentValues values) {
        String where = T_ID + " = ?";
        String[] args = {String.valueOf(_id)};
        return mCR.update(TABLE_URL, values, where, args);
    }

    /**
     * Copies the ten data columns but leaves out _id, so inserts get a fresh key and updates keep
     * the existing one.
     */
    private ContentValues getContentValues(Person p) {
        ContentValues cv = new ContentValues();
        cv.put(T_PID, p.pid);
        cv.put(T_NAME, p.name);
        cv.put(T_SEX, p.sex);
        cv.put(T_AGE, p.age);
        cv.put(T_TEL, p.tel);
        cv.put(T_DETAIL, p.detail);
        cv.put(T_FILETYPE, p.filetype);
        cv.put(T_FILEPATH, p.filepath);
        cv.put(T_FEATURE, p.feature);
        cv.put(T_TIMESTAMP, p.timestamp);
        return cv;
    }

    /**
     * Needs a cursor positioned on a row that holds every column, as the null projection in
     * queryAll and queryByID gives. It returns null only for a null cursor.
     */
    private Person getItemByCursor(Cursor cursor) {
        if (cursor != null) {
            Person item = new Person();
            int cIndex = cursor.getColumnIndex(T_ID);
            item._id = cursor.getInt(cIndex);
            cIndex = cursor.getColumnIndex(T_PID);
            item.pid = cursor.getString(cIndex);
            cIndex = cursor.getColumnIndex(T_NAME);
            item.name = cursor.getString(cIndex);
            cIndex = cursor.getColumnIndex(T_SEX);
            item.sex = cursor.getString(cIndex);
            cIndex = cursor.getColumnIndex(T_AGE);
            item.age = cursor.getInt(cIndex);
            cIndex = cursor.getColumnIndex(T_TEL);
            item.tel = cursor.getString(cIndex);
            cIndex = cursor.getColumnIndex(T_DETAIL);
            item.detail = cursor.getString(cIndex);
            cIndex = cursor.getColumnIndex(T_FILETYPE);
            item.filetype = cursor.getInt(cIndex);
            cIndex = cursor.getColumnIndex(T_FILEPATH);
            item.filepath = cursor.getString(cIndex);
            cIndex = cursor.getColumnIndex(T_FEATURE);
            item.feature = cursor.getString(cIndex);
            cIndex = cursor.getColumnIndex(T_TIMESTAMP);
            item.timestamp = cursor.getLong(cIndex);
            return item;
        }
        return null;
    }
}
