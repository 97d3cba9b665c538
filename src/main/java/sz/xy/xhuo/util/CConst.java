/*
 * Collects app-wide constants in one class: the log tag, the app code, broadcast action names, the
 * person provider authority, feature switches and numeric limits. It holds no state and no logic.
 */
package sz.xy.xhuo.util;

public class CConst {
    public static final String TAG = "_xhuo_";
    public static final String MY_APP_CODE = "xhuo";
    public static final String FACELIB_REFRESH_ACTION = "sz.xy.xhuo.facelibrefresh";
    public static final String POINTRECORD_REFRESH_ACTION = "sz.xy.xhuo.prfresh";

    public static final String PERSON_PROVIDER = "sz.xy.xhuo.db.personprovider";
    /**
     * These switches are static final booleans, so they are compile-time constants and the
     * branches they guard are fixed when the app is built.
     */
    public static final boolean TEST_PHONE = true;
    public static final boolean SUPPORT_AGE_GENDER_DETECT = false;
    public static final boolean SUPPORT_FACE_DETECT = true;
    public static final boolean SUPPORT_LICENSE_FAIL_REPORT = true;

    public static final int FACE_DEFAULT_SCORE = 90;//人脸识别默认分数
    public static final int NOTVIP_MAX_OCR_COUNT = 100;//非VIP限制最多ORC 识别纪录数
    public static final int NOTVIP_MAX_OBJ_COUNT = 10;//非VIP限制最多物体识别纪录数

    public CConst() {
    }
}
