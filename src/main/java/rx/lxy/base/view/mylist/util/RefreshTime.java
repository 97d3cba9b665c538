/*
 * Saves and reads one refresh-time string under a single key in the SharedPreferences file named
 * by PRE_NAME.
 */
package rx.lxy.base.view.mylist.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 刷新时间工具类 自定义UI刷新组件的时间
 */
public class RefreshTime {

    static final String PRE_NAME = "refresh_time";
    static final String SET_FRESHTIME = "set_refresh_time";

    /**
     * 获取刷新时间
     *
     * @param context
     * @return
     */
    public static String getRefreshTime(Context context) {
        // Returns an empty string when no time has been saved yet, so callers must handle "" as
        // "never refreshed".
        SharedPreferences preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
        return preferences.getString(SET_FRESHTIME, "");
    }

    /**
     * 设置刷新时间
     *
     * @param context
     * @param time
     */
    public static void setRefreshTime(Context context, String time) {
        SharedPreferences preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SET_FRESHTIME, time);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }
}
