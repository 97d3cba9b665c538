/*
 * Installs one shared handler for uncaught exceptions in front of whichever handler was set
 * before. Each crash is written to the crash log with its thread name, then passed on to that
 * earlier handler.
 */
package rx.lxy.base.log;

import android.content.Context;
import android.util.Log;

/**
 * Default handler of uncaught exceptions: writes the stack trace through FileLog.writeCrashLog,
 * then hands the exception to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Skipping a second init keeps this instance from recording itself as the earlier handler
        // and then calling itself again.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        FileLog.writeCrashLog(LLog.TAG, "thread " + thread.getName() + "\r\n" + Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
