/*
 * Builds the app's storage folder paths by appending a fixed subfolder under /xhuo to
 * FileUtil.getRootPath(). Each getter recomputes the string on every call, and none of them
 * creates the directory.
 */
package sz.xy.xhuo.util;

import rx.lxy.base.utils.file.FileUtil;

public class FilePath {
    /**
     * Each name starts with a slash and is appended as-is, so the root path is expected to have no
     * trailing slash; a root of /sdcard gives /sdcard/xhuo/apk.
     */
    private static final String FOLDER_APK = "/xhuo/apk";
    private static final String FOLDER_AD = "/xhuo/ad";
    private static final String FOLDER_OCR = "/xhuo/ocr";
    private static final String FOLDER_OBJ = "/xhuo/obj";
    private static final String FOLDER_SHOP = "/xhuo/shop";
    private static final String FOLDER_YANGLAO = "/xhuo/yang";
    private static final String FOLDER_FACE = "/xhuo/face";
    private static final String FOLDER_FACERES = "/xhuo/faceres";

    public static String getApkFolder() {
        return FileUtil.getRootPath() + FOLDER_APK;
    }

    public static String getAdFolder() {
        return FileUtil.getRootPath() + FOLDER_AD;
    }

    public static String getOcrFolder() {
        return FileUtil.getRootPath() + FOLDER_OCR;
    }

    public static String getObjFolder() {
        return FileUtil.getRootPath() + FOLDER_OBJ;
    }

    public static String getShopFolder() {
        return FileUtil.getRootPath() + FOLDER_SHOP;
    }

    public static String getYanglaoFolder() {
        return FileUtil.getRootPath() + FOLDER_YANGLAO;
    }

    public static String getFaceLibFolder() {
        return FileUtil.getRootPath() + FOLDER_FACE;
    }

    public static String getFaceResFolder() {
        return FileUtil.getRootPath() + FOLDER_FACERES;
    }


}
