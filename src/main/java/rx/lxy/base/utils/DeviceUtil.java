/*
 * Estimates the share of device memory in use, as a whole percentage. It takes MemTotal in kB from
 * the first line of /proc/meminfo and available bytes from ActivityManager, converts both to kB,
 * and divides.
 */
package rx.lxy.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtil {
    /**
    * 获取当前内存使用率(百分比)
    */
    public static int getMemoryRate(Context context) {
        long totalMemorySize = getTotalMemory();
        // availMem is in bytes; dividing by 1024 gives kB to match MemTotal.
        long availableSize = getAvailableMemory(context) / 1024;
        // Example: total 4000000 kB, available 1024000000 bytes → 1000000 kB → (3000000 / 4000000)
        // × 100 = 75.
        int percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
        return percent;
    }

    private static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Reads only the first line and removes every non-digit, so "MemTotal:  3856120 kB" gives
     * 3856120. An IOException gives 0.
     */
    private static long getTotalMemory() {
        long initial_memory;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            String readLine = localBufferedReader.readLine();
            int beginIndex = readLine.indexOf("MemTotal:");
            String substring = readLine.substring(beginIndex);
            localBufferedReader.close();
            initial_memory = Integer.parseInt(substring.replaceAll("\\D+", ""));
        } catch (IOException e) {
            e.printStackTrace();
            initial_memory = 0;
        }
        return initial_memory;

    }


}
