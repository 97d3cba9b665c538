/*
 * Turns each content URI into a SQLiteDatabase call on the person table, using the shared
 * DBHelperBase instance. For a single-row URI it builds an _id clause and ANDs it with any caller
 * selection. Unmatched URIs throw IllegalArgumentException. Selection arguments and sort order
 * pass through unchanged, so a sort order string can carry LIMIT and OFFSET.
 */
package sz.xy.xhuo.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import sz.xy.xhuo.util.CConst;

/**
 * Serves the person table. PERSONS matches the whole table, and PERSON_ID matches one row
 * addressed by a numeric id after the table name.
 */
public class PersonProvider extends ContentProvider {
    private static final int PERSONS = 1;
    private static final int PERSON_ID = 2;
    private DBHelperBase dbHelper;

    /**
     * The authority comes from CConst.PERSON_PROVIDER. The "#" in the second pattern matches only
     * a numeric path segment.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CConst.PERSON_PROVIDER, PersonDB.TABLE_NAME, PERSONS);
        MATCHER.addURI(CConst.PERSON_PROVIDER, PersonDB.TABLE_NAME + "/#", PERSON_ID);
    }

    @Override
    public boolean onCreate() {
        // Only fetches the helper. The database itself is opened by the first getWritableDatabase
        // call in a query or write.
        dbHelper = DBHelperBase.getInstance(this.getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        switch (PersonProvider.MATCHER.match(uri)) {
            case PERSONS:
                break;
            case PERSON_ID:
                long id = ContentUris.parseId(uri);
                String where = " _id=" + id;
                where = (("".equals(selection) || selection == null) ? where : "(" + selection + ") and " + where);
                return db.query(PersonDB.TABLE_NAME, projection, where, selectionArgs, null, null, sortOrder);

            default:
                throw new IllegalArgumentException("unknow uri" + uri.toString());
        }
        // The whole-table case leaves the switch and uses the caller's selection as given.
        return db.query(PersonDB.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);

    }

    @Override
    public String getType(Uri uri) {
        switch (PersonProvider.MATCHER.match(uri)) {
            case PERSONS:
                // MIME types follow Android's dir and item cursor convention, with the table name
                // as the subtype.
                return "vnd.android.cursor.dir/" + PersonDB.TABLE_NAME;

            case PERSON_ID:
                return "vnd.android.cursor.item/" + PersonDB.TABLE_NAME;

            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (PersonProvider.MATCHER.match(uri)) {
            case PERSONS:
                // Passing "_id" as the null-column hack lets SQLite insert a row even when values
                // is empty. Only the whole-table URI is accepted, so inserting at a single-row URI
                // throws.
                long rowid = db.insert(PersonDB.TABLE_NAME, "_id", values);
                // For example, inserting into .../person with new row 7 returns .../person/7; a
                // failed insert returns null.
                return rowid == -1 ? null : ContentUris.withAppendedId(uri, rowid);
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (PersonProvider.MATCHER.match(uri)) {
            case PERSONS:
                break;
            case PERSON_ID:
                long rowid = ContentUris.parseId(uri);
                String where = "_id=" + rowid;
                where = ((selection == null || "".equals(selection)) ? where : "(" + selection + ") and " + where);
                return db.delete(PersonDB.TABLE_NAME, where, selectionArgs);

            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return db.delete(PersonDB.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Holds the number of rows changed, 0 when none matched. Unknown URIs throw before it is
        // returned.
        int row = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (PersonProvider.MATCHER.match(uri)) {
            case PERSONS:
                row = db.update(PersonDB.TABLE_NAME, values, selection, selectionArgs);
                break;
            case PERSON_ID:
                long id = ContentUris.parseId(uri);
                String where = "_id=" + id;
                where = ((selection != null) && !"".equals(selection)) ? "(" + selection + ") and " + where : where;
                row = db.update(PersonDB.TABLE_NAME, values, where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return row;
    }
}
