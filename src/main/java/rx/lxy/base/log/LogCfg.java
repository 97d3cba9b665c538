/*
 * Names and location of log files. LOG_PATH is fixed when the class loads, from
 * FileUtil.getRootPath() plus "/xhuo/log".
 */
package rx.lxy.base.log;

import rx.lxy.base.utils.file.FileUtil;

public class LogCfg {
    public static final String LOG_DEFAULT_TAG = "_xhuo_";
    public static final String LOG_PREFIX = "xhuo_";
    public static final String LOG_CRASH_PREFIX = "crash_xhuo_";
    private static final String TNAME = "xhuo";
    public static final String LOG_FOLDER = "/" + TNAME + "/log";
    public static final String LOG_PATH = FileUtil.getRootPath() + LOG_FOLDER;
}
