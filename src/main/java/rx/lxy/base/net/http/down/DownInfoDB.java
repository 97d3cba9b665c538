/*
 * Stores download progress records in the downx table, reaching it only through a ContentResolver
 * at TABLE_URL, which the download provider serves from its SQLite database. Records are DownInfo
 * objects mapped to and from columns by getContentValues and getItemByCursor. Most lookups,
 * updates and deletes match on the flag column, and a few match on _id. The public data methods
 * are synchronized on the instance, so calls made through one shared DownInfoDB do not overlap.
 */
package rx.lxy.base.net.http.down;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import rx.lxy.base.log.LLog;

public class DownInfoDB {
	
	public static String TABLE_NAME = "downx";
	private static String T_ID = "_id";
	private static String T_FLAG = "flag";
	private static String T_URL = "url";
	private static String T_SAVEPATH = "path";
	private static String T_TOTALSIZE = "totl";
	private static String T_DOWNSIZE = "dsiz";
	private static String T_VERSION = "ver";
	private static String T_STATE = "stat";
	
    /**
     * Executed by the database helper's onCreate and onUpgrade; the column names here must stay in
     * step with the T_ constants read by getItemByCursor.
     */
    public static String sql = "create table if not exists " + TABLE_NAME + " ("
			+ T_ID       		+ " integer primary key autoincrement,"
			+ T_FLAG			+ " varchar,"
			+ T_URL				+ " varchar,"
			+ T_SAVEPATH		+ " varchar,"
			+ T_TOTALSIZE 		+ " long,"
			+ T_DOWNSIZE 		+ " long,"
			+ T_VERSION 		+ " varchar,"
			+ T_STATE 			+ " int)";
	
	private Context mContext = null;
	ContentResolver mCR = null;
	
	/**
	 * Resolves to the provider's whole-table pattern, so inserts, queries, updates and deletes all
	 * address the table as a whole and narrow rows by selection.
	 */
	public static Uri TABLE_URL = Uri.parse("content://" + DownConst.DOWNLOAD_PROVIDER + "/"+TABLE_NAME);
	
	public DownInfoDB(Context ctx) {
		mCR = ctx.getContentResolver();
	}

	/**
	 * Returns 1 when the resolver hands back a row Uri, and 0 for a null info or a null Uri; the
	 * new row id itself is not returned.
	 */
	public synchronized long addDownInfo(DownInfo info) {
		if (info == null) {
			return 0;
		}
	
		ContentValues cv = getContentValues(info);
		Uri uri = mCR.insert(TABLE_URL, cv);
		if (uri == null) {
			return 0;
		}
		return 1;
	}
	
	/**
	 * Returns -1 for a null or empty list, otherwise the count from bulkInsert; the provider does
	 * not override bulkInsert, so ContentProvider's default inserts each value in turn.
	 */
	public synchronized int addDownInfos(ArrayList<DownInfo> infoList) {
		ContentValues cvs[] = null;
		if (infoList == null ||
				infoList.size() < 1) {
			return -1;
		}
		
		int len = infoList.size();
		cvs =  new ContentValues[len];
		for (int i = 0; i < len; i++) {
			DownInfo info = infoList.get(i);
			cvs[i] = getContentValues(info);
		}
		
		int count = mCR.bulkInsert(TABLE_URL, cvs);
		
		return count;
	}

	/**
	 * Matches by flag rather than _id, so every row sharing info.flag gets the same values;
	 * returns the number of rows changed, 0 when no row has that flag.
	 */
	public synchronized int updateDownInfo(DownInfo info) {
		ContentValues cv = getContentValues(info);
		return updateByFlag(info.flag, cv);
	}
	
	/**
	 * Removes every row with info.flag and logs how many were deleted.
	 */
	public synchronized void deleteDownInfo(DownInfo info) {
		String selection = T_FLAG + "=?";
    	String[] whereArgs = new String[]{info.flag};
    	int num = mCR.delete(TABLE_URL, selection, whereArgs);
    	LLog.v("DriverDB deleteItem num="+num);
	}
	
	/**
	 * Rows come newest first because queryAll orders by _id descending; an empty or null cursor
	 * yields an empty list, and the cursor is closed before returning.
	 */
	public synchronized List<DownInfo> queryAllDownInfos() {
		List<DownInfo> list = new ArrayList<DownInfo>();
		DownInfo info = null;
		
		Cursor cur = queryAll();
		if (cur != null
				&& cur.getCount() > 0) {
			
			if (cur.moveToFirst()) {
				do {
					
					info = getItemByCursor(cur);
					list.add(info);
					
				} while (cur.moveToNext());
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}
		
		return list;
	}
	
	/**
	 * Same as queryAllDownInfos but limited to one flag and without an explicit order; Download
	 * treats more than one result as a reason to delete all rows for that flag.
	 */
	public synchronized List<DownInfo> queryDownInfo(String flag) {
		List<DownInfo> list = new ArrayList<DownInfo>();
		DownInfo info = null;
		
		Cursor cur = queryAll(flag);
		if (cur != null
				&& cur.getCount() > 0) {
			
			if (cur.moveToFirst()) {
				do {
					
					info = getItemByCursor(cur);
					list.add(info);
					
				} while (cur.moveToNext());
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}
		
		return list;
	}
	
	/**
	 * Returns null when no row has that _id.
	 */
	public synchronized DownInfo getDownInfo(int localid) {
		DownInfo info = null;
		
		Cursor cur = queryByID(localid);
		if (cur != null
				&& cur.getCount() > 0) {
			
			if (cur.moveToFirst()) {
				info = getItemByCursor(cur);
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}
		
		return info;
	}
	
	public synchronized void delete(int localid) {
    	String selection = T_ID + "=?";
    	String[] whereArgs = new String[]{""+localid};
    	mCR.delete(TABLE_URL, selection, whereArgs);

	}
	
	public synchronized void delete(String flag) {
    	String selection = T_FLAG + "=?";
    	String[] whereArgs = new String[]{flag};
    	mCR.delete(TABLE_URL, selection, whereArgs);

	}
	
	/**
	 * Returns a cursor holding only the _id column; the caller owns it and must close it.
	 */
	public synchronized Cursor queryNumber2() {
		Cursor c = null;
    	String[] columns = new String[] { T_ID };
    	c = mCR.query(TABLE_URL, columns, null, null, null);
    	return c;
			
	}
	
    /**
     * The three query methods return raw cursors that the caller must close; the list methods
     * above close theirs themselves.
     */
    public synchronized Cursor queryAll() {
    	Cursor c = null;	
    	String orderBy = T_ID + " desc";
    	c = mCR.query(TABLE_URL, null, null, null, orderBy);
    	return c;
    }
    
    public synchronized Cursor queryAll(String flag) {
    	Cursor c = null;
    	String selection = T_FLAG + " = ?";
    	String[] selectionArgs = new String[] { flag };
    	c = mCR.query(TABLE_URL, null, selection, selectionArgs, null);   	
    	return c;
    }
    
    public synchronized Cursor queryByID(int localid) {
    	Cursor c = null;
    	String selection = T_ID + " = ?";
    	String[] selectionArgs = new String[] { String.valueOf(localid) };
    	c = mCR.query(TABLE_URL, null, selection, selectionArgs, null);   	
    	return c;
    }

    public synchronized void clearTable() {
    	mCR.delete(TABLE_URL, null, null);
    }
	
    /**
     * 修改数据
     */
    private synchronized int updateById(int feedid, ContentValues contentValues) {
    	String where = T_ID + " = ?";
    	String[] whereArgs = new String[]{""+feedid};
    	return mCR.update(TABLE_URL, contentValues, where, whereArgs);
    }
    
    private synchronized int updateByFlag(String flag, ContentValues contentValues) {
    	String where = T_FLAG + " = ?";
    	String[] whereArgs = new String[]{flag};
    	return mCR.update(TABLE_URL, contentValues, where, whereArgs);
    }
    
    private synchronized int updateData(int feedid, ContentValues contentValues) {
    	String where = T_ID + " = ?";
    	String[] whereArgs = new String[] { String.valueOf(feedid) };
    	return mCR.update(TABLE_URL, contentValues, where, whereArgs);
    }
    
	/**
	 * Leaves out _id so inserts get a fresh autoincrement id and updates keep the existing one.
	 */
	private ContentValues getContentValues(DownInfo info) {
    	ContentValues cv = new ContentValues();
    	cv.put(T_FLAG, info.flag);
    	cv.put(T_URL, info.url);
    	cv.put(T_SAVEPATH, info.savepath);
    	cv.put(T_TOTALSIZE, info.totalsize);
    	cv.put(T_DOWNSIZE, info.downloadsize);
    	cv.put(T_VERSION, info.version);
    	cv.put(T_STATE, info.state);

		return cv;
	}
	
	/**
	 * Reads the current row by column name, so the cursor must carry all the T_ columns, as the
	 * null-projection queries do.
	 */
	private DownInfo getItemByCursor(Cursor cur) {
		if (cur != null) {
			DownInfo info = new DownInfo();
			info._id = cur.getInt(cur.getColumnIndex(T_ID));
			info.flag = cur.getString(cur.getColumnIndex(T_FLAG));
			info.url = cur.getString(cur.getColumnIndex(T_URL));
			info.savepath = cur.getString(cur.getColumnIndex(T_SAVEPATH));
			info.totalsize = cur.getLong(cur.getColumnIndex(T_TOTALSIZE));
			info.downloadsize = cur.getLong(cur.getColumnIndex(T_DOWNSIZE));
			info.version = cur.getString(cur.getColumnIndex(T_VERSION));
			info.state = cur.getInt(cur.getColumnIndex(T_STATE));
			
			return info;
		}
		
		return null;
	}
	
	/**
	 * Its body is empty, so calling it has no effect.
	 */
	public void closeDB() {
		
	}
	
}
