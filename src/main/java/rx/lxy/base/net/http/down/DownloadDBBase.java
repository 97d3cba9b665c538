/*
 * Opens the SQLite database named down through one shared helper instance, creating the downx
 * table from DownInfoDB.sql on first use.
 */
package rx.lxy.base.net.http.down;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBBase extends SQLiteOpenHelper {

    protected static DownloadDBBase mInstance = null;
    
    protected static int VERSION = 1;

    public static DownloadDBBase getInstance(Context context) {
        if (mInstance == null) {
        	mInstance = new DownloadDBBase(context);
        }
        				
        return mInstance;
    }

    private DownloadDBBase(Context context) {
        super(context, "down", null, VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// An upgrade drops the table before recreating it, so every stored download record is lost
    	// when VERSION rises.
    	dropAllDB(db);
        createAllDB(db);
    }
    
    /**
     * Opens the writable database if it is not already open, then closes it.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        
        db.close();
    }

	public void createAllDB(SQLiteDatabase db) {
		db.execSQL(DownInfoDB.sql);
	    
	}

	public void dropAllDB(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + DownInfoDB.TABLE_NAME);
		
	}
}
