/*
 * Holds the face model file names and a resource download location, plus size checks that accept a
 * model path only when it is an existing regular file above a minimum byte count.
 */
package sz.xy.xhuo.mode.face;

import java.io.File;

import rx.lxy.base.log.LLog;

public class FConst {
    public static String fdModel = "face_detector.csta";
    public static String pdModel = "face_landmarker_pts5.csta";
    public static String frModel = "face_recognizer.csta";
    public static String FACE_RES_URL = "https://downloads.example/face_res.zip";

    /**
     * Accepts only files larger than 3 MiB (3145728 bytes); a missing path or a directory is
     * logged and rejected.
     */
    public static boolean isValidFdModel(String path){
        File file = new File(path);
        if (file.isFile()) {
            return (file.length() > 1024 * 1024 * 3);
        }
        LLog.e("isValidFdModel not exist=" + path);
        return false;
    }

    /**
     * Threshold is 300 KiB, so a 307200-byte file still fails.
     */
    public static boolean isValidPdModel(String path){
        File file = new File(path);
        if (file.isFile()) {
            return (file.length() > 1024 * 300);
        }
        LLog.e("isValidPdModel not exist=" + path);
        return false;
    }
    
    /**
     * Needs more than 95 MiB (99614720 bytes).
     */
    public static boolean isValidFrModel(String path){
        File file = new File(path);
        if (file.isFile()) {
            return (file.length() > 1024 * 1024 * 95);
        }
        LLog.e("isValidFrModel not exist=" + path);
        return false;
    }
}
