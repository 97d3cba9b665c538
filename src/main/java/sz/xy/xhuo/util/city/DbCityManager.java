/*
 * Keeps one instance per application Context. It copies a bundled SQLite asset into the database
 * folder and reads province and city names from it with read-only queries. copyDbFile should run
 * before the queries, because they open the file named by the last copy call, or area.db if there
 * was none. Each query opens and closes the database itself, so no connection is held between
 * calls.
 */
package sz.xy.xhuo.util.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Provinces and their cities, from the SQLite file shipped as an asset (tables province and city),
 * copied once into the app's database folder.
 */
public class DbCityManager {
    private static DbCityManager sInstance;
    private final Context mContext;
    /**
     * Starts as area.db. copyDbFile replaces it with the asset name, so later queries open that
     * file.
     */
    private String mDbName = "area.db";

    private DbCityManager(Context context) {
        mContext = context;
    }

    public static synchronized DbCityManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is made when the application Context differs. Keeping only the
        // application Context means no Activity is held.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DbCityManager(app);
        }
        return sInstance;
    }

    /** Copies the asset into the database folder unless it is already there. */
    public void copyDbFile(String assetName) {
        // Set before the exists check, so even when the copy is skipped because the file is
        // already there, the queries still use that name.
        mDbName = assetName;
        File db = mContext.getDatabasePath(assetName);
        // An existing file is left as it is, so a newer asset with the same name is never copied
        // over it.
        if (db.exists()) {
            return;
        }
        // The databases folder may not exist yet, so it is created before writing.
        db.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(assetName); OutputStream out = new FileOutputStream(db)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // After a failed copy the partial file is deleted, so the next call tries again
            // instead of the exists check accepting a broken file.
            db.delete();
        }
    }

    public ArrayList<String> getProvince() {
        return names("select name from province order by id", null);
    }

    public ArrayList<String> getCitis(String province) {
        // The province name is bound as an argument, so quotes in it need no escaping. An unknown
        // name gives an empty list.
        return names("select city.name from city join province on city.province_id = province.id"
                + " where province.name = ? order by city.id", new String[]{province});
    }

    /**
     * Collects column 0 of each row in query order. A failure to open or query shows up as an
     * unchecked SQLite exception.
     */
    private ArrayList<String> names(String sql, String[] args) {
        ArrayList<String> list = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(mDbName).getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }
}
