/*
 * Appends timestamped lines to a log file under LogCfg.LOG_PATH and starts a new file for each
 * 4-hour block of the day. openLogFile names the file after the current block and stores the next
 * block boundary in mNextCreateFileTime. Each write checks the clock against that boundary and
 * reopens once it has passed; it also reopens if the file was deleted. All methods synchronize on
 * the class, so lines from different threads do not interleave and the recursive retry re-enters
 * the same lock. On an I/O error a console line is logged and the message is dropped.
 */
package rx.lxy.base.log;

import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.lxy.base.utils.TimeUtil;

/**
 * 创建日志文件，向文件中写日志
 */
public class FileLog {
    /**
     * Stream for the current block's file, or null when none could be opened; closeLogFile resets
     * it to null.
     */
    private static FileOutputStream fos = null;

    /**
     * Path of the open file, checked before each write to detect deletion.
     */
    private static String mFileName = "";
    /**
     * Start of the next 4-hour block, as computed by calcTime in openLogFile.
     */
    private static long mNextCreateFileTime = 0;
    /**
     * genrateFileName and calcTime both floor hours to multiples of this value, so it must divide
     * 24 for blocks to start at midnight; with 4 they start at 0, 4, 8, 12, 16 and 20.
     */
    private static final int LOG_DELAY_HOUR = 4;
    /**
     * Shared formatter, used only inside the class's synchronized methods.
     */
    private static SimpleDateFormat timelogFormatter = new SimpleDateFormat(
            "HH:mm:ss");

    public synchronized static void write(String TAG, String msg) {

        // Null or empty messages are not written.
        if (msg == null || msg.equals("")) {
            Log.v(LLog.TAG, "Ubi writeLog failed1");
            return;
        }

        long currTimes = TimeUtil.getCurrentTime();
        long systemTime = SystemClock.elapsedRealtime();

        // Non-negative once the clock reaches the stored boundary. A file opened at 14:35 gets the
        // boundary 16:00, so the first write at or after 16:00 switches to the "-16" file.
        long l = currTimes - mNextCreateFileTime;

        if (l >= 0) {
            closeLogFile();
            openLogFile();
        }

        try {
            if (fos != null) {

                // Recreates the file when its path no longer exists, for example after LogManager
                // deleted it. Otherwise the append stream would keep writing to the unlinked file.
                File tmpExist = new File(mFileName);
                if (!tmpExist.exists()) {
                    closeLogFile();
                    openLogFile();
                }

                Date logdate = new Date();
                String currentTime = timelogFormatter.format(logdate) + "   ";

                // Line format: the "HH:mm:ss" time, four spaces, milliseconds since boot from
                // elapsedRealtime, the tag, then the message, ending in CRLF.
                StringBuffer sb = new StringBuffer();
                sb.append(currentTime);
                sb.append(" ");
                sb.append(systemTime);
                sb.append(" ");
                sb.append(TAG);
                sb.append(" ");
                sb.append(msg);
                sb.append("\r\n");
                // Checked again because the reopen above leaves fos null when storage is
                // unavailable.
                if (fos != null)
                    fos.write(sb.toString().getBytes());

            } else {
                // Retries once after opening. The recursive call sees a fresh boundary and a
                // non-null stream, so it cannot loop; if the open fails, nothing is written.
                openLogFile();
                if (fos != null) {
                    write(TAG, msg);
                }
            }
        } catch (IOException e) {
            Log.v(LLog.TAG, "writeLogToFile err111");
        }

    }


    /**
     * Same flow as write, but the tag goes on its own line above the message, so multi-line crash
     * text starts on a fresh line. It is written into the same current file.
     */
    public synchronized static void writeCrashLog(String TAG, String msg) {

        if (msg == null || msg.equals("")) {
            Log.v(LLog.TAG, "writeLogToFile failed1");
            return;
        }

        long currTimes = TimeUtil.getCurrentTime();
        long systemTime = SystemClock.elapsedRealtime();

        long l = currTimes - mNextCreateFileTime;

        if (l >= 0) {
            closeLogFile();
            openLogFile();
        }

        try {
            if (fos != null) {

                File tmpExist = new File(mFileName);
                if (!tmpExist.exists()) {
                    closeLogFile();
                    openLogFile();
                }

                Date logdate = new Date();
                String currentTime = timelogFormatter.format(logdate) + "   ";

                StringBuffer sb = new StringBuffer();
                sb.append(currentTime);
                sb.append(" ");
                sb.append(systemTime);
                sb.append(" ");
                sb.append(TAG);
                sb.append("\r\n");
                sb.append(msg);
                sb.append("\r\n");
                if (fos != null)
                    fos.write(sb.toString().getBytes());
            } else {

                openLogFile();
                if (fos != null) {
                    writeCrashLog(TAG, msg);
                }
            }
        } catch (IOException e) {
            Log.v(LLog.TAG, "writeLogToFile err111");
        }

    }




    /**
     * 打开文件
     */
    private synchronized static void openLogFile() {

        try {

            // The boundary is advanced even if the open below fails. A failed open is then retried
            // by the next write's null-stream branch, not by rollover.
            mNextCreateFileTime = calcTime(TimeUtil.getCurrentTime());

            String fileName = LogCfg.LOG_PREFIX + genrateFileName() + ".txt";

            // Without mounted external storage no file is opened and fos stays null; any exception
            // from opening the stream is swallowed with the same result.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File logfileDir = getLogDirectory();
                if (logfileDir != null) {
                    mFileName = logfileDir.getAbsolutePath() + "/" + fileName;
                    // Append mode means reopening within the same block continues the existing
                    // file; a reopen at 14:50 reuses the "-12" file.
                    fos = new FileOutputStream(mFileName, true);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Builds "yyyy-MM-dd-HH" with the hour floored to its block, so 14:35 gives the hour field
     * "12". The 100 ms shift moves a call made just before a boundary, such as 15:59:59.950, into
     * the next block, "16".
     */
    private synchronized static String genrateFileName() {
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();

        calendar.setTimeInMillis(time + 100);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY)/LOG_DELAY_HOUR*LOG_DELAY_HOUR;
        String name = String.format("%04d-%02d-%02d-%02d",
                year,
                month, day, hour);
        return name;
    }


    /**
     * Adds 4 hours, then floors to the start of that 4-hour block. So 14:35:10 gives 16:00:00,
     * and 22:10 gives 00:00 the next day.
     */
    private synchronized static long calcTime(long time) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(time);

        calendar.add(Calendar.HOUR_OF_DAY,LOG_DELAY_HOUR);
        calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)/LOG_DELAY_HOUR*LOG_DELAY_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        time = calendar.getTimeInMillis();

        return time;
    }

    /**
     * Flushes and closes, then nulls fos so the next write takes the reopen path.
     */
    private synchronized static void closeLogFile() {
        try {
            if (null != fos) {
                fos.flush();
                fos.close();
                fos = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized static void close() {
        closeLogFile();
    }


    /**
     * Creates the directory tree on demand; the returned File is never null, even if mkdirs fails.
     */
    public synchronized static File getLogDirectory() {

        File logfileDir = new File(LogCfg.LOG_PATH);
        if (!logfileDir.exists()) {
            logfileDir.mkdirs();
        }
        return logfileDir;
    }

}
