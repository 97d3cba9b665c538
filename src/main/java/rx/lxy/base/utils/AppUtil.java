/*
 * Independent static Android helpers covering dp-to-pixel rounding, posting work to the UI thread,
 * reading the app's version code, scanning tasks for an activity, and launching the package
 * installer. Only runOnUiThread uses shared state, the main-looper handler.
 */
package rx.lxy.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class AppUtil {
    /**
     * The handler is bound to the main looper when the class loads. Tasks posted from any thread
     * therefore run on the UI thread, queued behind the work already there.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // then 5.0, so the result is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Runs the task on the main thread. */
    public static void runOnUiThread(Runnable task) {
        sMainHandler.post(task);
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /** Whether an activity of the given class is in one of this app's tasks. */
    public static boolean isActivityRun(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are scanned, and a task matches if either its top or its base activity
        // has the given class name.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (is(task.topActivity, className) || is(task.baseActivity, className)) {
                return true;
            }
        }
        return false;
    }

    private static boolean is(ComponentName name, String className) {
        return name != null && className.equals(name.getClassName());
    }

    /** Hands the downloaded package file to the system installer. */
    public static void installApk(Context context, String apkFilePath) {
        File file = new File(apkFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N the file goes out as a content URI from the app's FileProvider, whose
        // authority is the package name plus ".fileprovider", and the installer is granted read
        // permission. Older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
