/*
 * Prunes the log directory so at most 20 regular and 10 crash log files remain, deleting the least
 * recently modified first.
 */
package rx.lxy.base.log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.lxy.base.utils.file.FileUtil;

public class LogManager {
    /**
     * 检查本程序的log文件。
     */
    public static void checkLog() {

        checkInternalLog(LogCfg.LOG_PREFIX, 20);
        checkInternalLog(LogCfg.LOG_CRASH_PREFIX, 10);
    }

    /**
     * Lists files in LOG_PATH whose names start with prefix. "crash_xhuo_" does not start with
     * "xhuo_", so the regular and crash groups never overlap.
     */
    private static void checkInternalLog(final String prefix, final int max_num) {
        String LOGFILE = LogCfg.LOG_PATH;

        File logfile = new File(LOGFILE);

        File[] logfiles = logfile.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.getName().startsWith(prefix)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is pruned.
        if (logfiles == null) {
            return;
        }

        int count = logfiles.length;
        if (logfiles != null && logfiles.length > max_num) {

            ArrayList<File> al = new ArrayList<File>();

            for (int i = 0; i < logfiles.length; i++) {
                al.add(logfiles[i]);
            }
            // oldest files first
            Collections.sort(al, new FileComparator2());

            // With 23 matching files and max_num 20, delnum is 3, so the three oldest files by
            // modification time are deleted.
            int delnum = logfiles.length - max_num;
            for (int j = 0; j < delnum; j++) {
                LLog.v("delete inn log file="
                        + al.get(j).getAbsolutePath());
                FileUtil.deleteFile(al.get(j));
            }

        }
    }

    /**
     * Orders files by ascending lastModified. Equal times compare as 0 and keep their listing
     * order, because Collections.sort is stable.
     */
    private static class FileComparator2 implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if (f1.lastModified() < f2.lastModified()) {
                return -1;
            } else if (f1.lastModified() == f2.lastModified()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
