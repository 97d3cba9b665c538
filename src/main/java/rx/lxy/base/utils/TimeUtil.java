package rx.lxy.base.utils;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: elapsed time for intervals, wall-clock time for timestamps, and the display formats.
 */
public class TimeUtil {

    /** Monotonic milliseconds since boot, for measuring intervals. */
    public static long getElapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /** Wall-clock milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Parses a server time such as "2023-05-01 10:20:30" or "2023-05-01T10:20:30.000Z"; 0 when unreadable. */
    public static long yyyyMMddHHmmss_2_Time(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim().replace('T', ' ');
        int dot = t.indexOf('.');
        if (dot > 0) {
            t = t.substring(0, dot);
        }
        if (t.endsWith("Z")) {
            t = t.substring(0, t.length() - 1);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatTime_YYYMMDD_DDHHMM(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String mills2FormatTime2(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** Today's key, e.g. "20231201". */
    public static String generateDayStr() {
        return format("yyyyMMdd", getCurrentTime());
    }

    /** A file name from the current time down to the millisecond. */
    public static String generateMillTimeFilename() {
        return format("yyyyMMddHHmmssSSS", getCurrentTime());
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
