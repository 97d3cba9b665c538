/*
 * Opens the SQLite database file that holds the person table and hands out one shared helper
 * through getInstance. Creating the database runs the person create statement. Any version change
 * drops the table and recreates it, so stored rows are lost on upgrade.
 */
package sz.xy.xhuo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperBase extends SQLiteOpenHelper {

    protected static DBHelperBase mInstance = null;
    protected static int VERSION = 1;

    /**
     * Builds the helper lazily on the first call. Later calls return that same instance, whatever
     * context they pass.
     */
    public static DBHelperBase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelperBase(context);
        }
        return mInstance;
    }

    private static final String DB_NAME = "xh01.db";

    private DBHelperBase(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllDB(db);
        createAllDB(db);
    }

    /**
     * Fetches the writable handle, opening it first if needed, and then closes it.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    public void createAllDB(SQLiteDatabase db) {
        db.execSQL(PersonDB.sql);
    }

    public void dropAllDB(SQLiteDatabase db) {
        String sql;
        sql = "DROP TABLE IF EXISTS " + PersonDB.TABLE_NAME;
        db.execSQL(sql);
    }
}
