/*
 * Serves the downx table to the ContentResolver calls made by DownInfoDB, backed by the shared
 * DownloadDBBase helper. Each operation matches the Uri against two patterns: the whole table, or
 * one row addressed by a trailing numeric id. For a single row, an _id condition is added to the
 * caller's selection. Any other Uri raises IllegalArgumentException, and inserts are accepted only
 * for the whole-table Uri.
 */
package rx.lxy.base.net.http.down;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DownloadProvider_xinghuo extends ContentProvider {
    /*
     * 定义要操作的数据库 
     */
	private DownloadDBBase dbHelper;
	
	/* 定义Uri的静态变量，用来初始化UriMatcher对象 */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Match codes: ITEMS for the table path, ITEM for the table path plus a numeric id.
     */
    private static final int ITEMS = 1;
    private static final int ITEM = 2;
    static {
    	/*
    	 * 注册要匹配的内容URI。match()方法要求输入一个Uri对象。
    	 * 这里使用addURI()方法及其三个参数，分别是表示Authority的字符串变量，表示路径的字符串变量，如果匹配成功，返回的代码。
    	 */
            MATCHER.addURI(DownConst.DOWNLOAD_PROVIDER, DownInfoDB.TABLE_NAME, ITEMS);                     //匹配整张表，返回匹配码为1
            MATCHER.addURI(DownConst.DOWNLOAD_PROVIDER, DownInfoDB.TABLE_NAME + "/#", ITEM);               //匹配表中带ID的单条记录，返回匹配码为2
    }

	@Override
	public boolean onCreate() {
		// Only obtains the helper; the database file is opened by the first getWritableDatabase
		// call from an operation below.
		this.dbHelper = DownloadDBBase.getInstance(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		    //通过getWritableDatabase()方法打开数据库准备读取数据
		    SQLiteDatabase db = this.dbHelper.getWritableDatabase();            
		    switch (MATCHER.match(uri)) {
		    case ITEMS:
		    	//使用query()方法执行查询操作
		        return db.query(DownInfoDB.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		    case ITEM:
		        // For a Uri ending in /7 with selection flag = ?, the where clause becomes flag =
		        // ? and _id=7, and selectionArgs still fill only the caller's placeholders.
		        long id = ContentUris.parseId(uri);               //通过ContentUris类从URL中获取ID
		        String where = " _id=" + id;                      //设置查询条件
		        if (selection != null && !"".equals(selection)) { //如果原来的Where子句存在，追加查询条件
		            where = selection + " and " + where;
		        }
		        //使用query()方法执行查询操作
		        return db.query(DownInfoDB.TABLE_NAME, projection, where, selectionArgs, null, null, sortOrder);
		    default:
		        throw new IllegalArgumentException("unknow uri" + uri.toString());
		    }
	}

	@Override
	public String getType(Uri uri) {
	    switch (MATCHER.match(uri)) {
	    case ITEMS:
	        // Directory type for the table Uri, single-item type for one row.
	        return "vnd.android.cursor.dir/" + DownInfoDB.TABLE_NAME;
	    case ITEM:
	        return "vnd.android.cursor.item/" + DownInfoDB.TABLE_NAME;
	    default:
	        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
	    }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
	    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
	    switch (MATCHER.match(uri)) {
	    case ITEMS:
	        //执行添加操作
	        long rowid = db.insert(DownInfoDB.TABLE_NAME, "_id", values);
	        return ContentUris.withAppendedId(uri, rowid);       //返回一条带ID的Uri。
	    default:
	        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
	    }
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
	    SQLiteDatabase db = this.dbHelper.getWritableDatabase();             
	    switch (MATCHER.match(uri)) {
	    case ITEMS:
	        // A null selection deletes every row, which DownInfoDB.clearTable relies on.
	        return db.delete(DownInfoDB.TABLE_NAME, selection, selectionArgs);  //直接执行删除
	    case ITEM:                                                  
	        long id = ContentUris.parseId(uri);                     //通过ContentUris从URL中获取ID
	        String where = "_id=" + id;                             //设置删除条件
	        if (selection != null && !"".equals(selection)) {       //如果原来的where子句存在，追加删除条件
	            where = selection + " and " + where;
	        }
	        return db.delete(DownInfoDB.TABLE_NAME, where, selectionArgs);
	    default:
	        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
	    }
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
	    SQLiteDatabase db = this.dbHelper.getWritableDatabase();           
	    int num;                                                   
	    switch (MATCHER.match(uri)) {
	    case ITEMS:
	        // Unlike insert, updates accept both table and single-row Uris; DownInfoDB uses the
	        // table Uri with a flag or _id selection.
	        num = db.update(DownInfoDB.TABLE_NAME, values, selection, selectionArgs);           //直接执行修改
	        break;
	    case ITEM:                                                     
	        long id = ContentUris.parseId(uri);                  //通过ContentUris从URL中获取ID
	        String where = "_id=" + id;                          //设置修改条件
	        if (selection != null && !"".equals(selection)) {    //如果原来的where子句存在，追加修改条件
	            where = selection + " and " + where;
	        }
	        num = db.update(DownInfoDB.TABLE_NAME, values, where, selectionArgs);
	        break;
	    default:
	        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
	    }
	    return num;   //返回当前修改数据的条数
	}

}
