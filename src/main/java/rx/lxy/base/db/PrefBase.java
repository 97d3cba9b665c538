/*
 * Typed read and write helpers over one SharedPreferences file, chosen by name at construction.
 * Each setter commits before returning. Each getter returns the given default when the key is
 * absent, or null for strings.
 */
package rx.lxy.base.db;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefBase {
    private SharedPreferences mPref = null;
    protected Context mContext = null;

    public PrefBase(Context context, String name) {
        mContext = context;
        mPref = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public PrefBase(Context context, String name, int mode) {
        mContext = context;
        mPref = mContext.getSharedPreferences(name, mode);
    }

    /**
     * Overloads are chosen by the value's static type, so a key must be read back with the same
     * type. setNote("k", 5) stores an int, and getNote("k", 0L) then fails with a
     * ClassCastException from SharedPreferences.
     */
    public void setNote(String key, int value) {
        if (mPref == null) {
            return;
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread; its success flag is not passed back
        // to the caller.
        editor.commit();
    }

    public int getNote(String key, int def) {
        if (mPref == null) {
            return def;
        }

        return mPref.getInt(key, def);
    }

    public void setNote(String key, long value) {
        if (mPref == null) {
            return;
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getNote(String key, long def) {
        if (mPref == null) {
            return def;
        }

        return mPref.getLong(key, def);
    }


    public void setNote(String key, boolean value) {
        if (mPref == null) {
            return;
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getNote(String key, boolean def) {
        if (mPref == null) {
            return def;
        }

        return mPref.getBoolean(key, def);
    }


    public void setNote(String key, String value) {
        if (mPref == null) {
            return;
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Unlike the other getters this takes no default and returns null when the key is absent.
     */
    public String getNote(String key) {
        if (mPref == null) {
            return null;
        }

        return mPref.getString(key, null);
    }
}
