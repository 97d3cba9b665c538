package rx.lxy.base.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class VersionUtil {
    /** From Android O on, a background start must be a foreground service. */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
