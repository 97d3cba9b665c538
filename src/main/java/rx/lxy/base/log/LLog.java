/*
 * Wraps android.util.Log and can also copy each message into FileLog. Two static switches, both on
 * by default, turn console and file output on or off independently. One-argument variants use the
 * settable TAG. Messages that FileLog rejects (null or empty) still reach the console.
 */
package rx.lxy.base.log;

import android.util.Log;

public class LLog {
    /**
     * Public and mutable, so callers may change it directly as well as through setEnable.
     */
    public static boolean LogSwitch = true;
    public static boolean FileLogSwitch = true;
    /**
     * Tag for the one-argument variants. setLogTag changes it for all later calls in the process.
     */
    public static String TAG = LogCfg.LOG_DEFAULT_TAG;

    public static void setLogTag(String tag){
        TAG = tag;
    }
    public static void setEnable(boolean enableConsole, boolean enableFile){
        LogSwitch = enableConsole;
        FileLogSwitch = enableFile;
    }
    /**
     * The level methods differ only in console priority. The file copy is the same for every
     * level, so the level is not recorded in the file.
     */
    public static void v(String tag, String msg) {
        if (LogSwitch) {
            Log.v(tag, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LogSwitch) {
            Log.i(tag, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LogSwitch) {
            Log.e(tag, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LogSwitch) {
            Log.d(tag, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LogSwitch) {
            Log.w(tag, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(tag, msg);
        }
    }
    /**
     * One-argument variants exist for v, i, e and d only; there is no tagless w.
     */
    public static void v(String msg) {
        if (LogSwitch) {
            Log.v(TAG, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (LogSwitch) {
            Log.i(TAG, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (LogSwitch) {
            Log.e(TAG, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (LogSwitch) {
            Log.d(TAG, msg);
        }
        if (FileLogSwitch) {
            FileLog.write(TAG, msg);
        }
    }
}
