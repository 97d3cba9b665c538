/*
 * Holds the application folder path as a shared string constant.
 */
package rx.lxy.base;

public class AppPath {
    public static final String APP_FOLDER = "/xhuo";
}
