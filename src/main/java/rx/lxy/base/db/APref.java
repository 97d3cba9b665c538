/*
 * Keeps a log tag string in the "aprf" preferences file under key "tag"; getLogTag returns null
 * until one is set.
 */
package rx.lxy.base.db;

import android.content.Context;

public class APref extends PrefBase {
    public static final String prefName = "aprf";

    private static final String TAG = "tag";

    public APref(Context context) {
        super(context, prefName);
    }

    public void setLogTag(String str) {
        setNote(TAG, str);
    }

    public String getLogTag() {
        return getNote(TAG);
    }

}
