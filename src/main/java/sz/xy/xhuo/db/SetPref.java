/*
 * Holds user settings in their own preference store: two privacy consent flags, a stored device id
 * string, a face match score, and switches for face age and sex.
 */
package sz.xy.xhuo.db;

import android.content.Context;

import rx.lxy.base.db.PrefBase;

import sz.xy.xhuo.util.CConst;

public class SetPref extends PrefBase {
    public static final String prefName = "setprf";

    /**
     * Direction report style codes, numbered 0 to 2 in the order declared.
     */
    public static final int NAVI_DIRECT_REPORT_TYPE_CLOCK = 0;//钟表式
    public static final int NAVI_DIRECT_REPORT_TYPE_LTRB = 1;//左右前后
    public static final int NAVI_DIRECT_REPORT_TYPE_ANGLE = 2;//角度

    public SetPref(Context context) {
        super(context, prefName);
    }

    public void setPrivacyAgree(boolean agr) {
        setNote("privagr", agr);
    }

    /**
     * Both consent flags default to false, so a fresh store reads as not yet agreed.
     */
    public boolean getPrivacyAgree() {
        return getNote("privagr", false);
    }

    public void setPrivacyLoginAgree(boolean agr) {
        setNote("privlgagr", agr);
    }

    public boolean getPrivacyLoginAgree() {
        return getNote("privlgagr", false);
    }

    public void setBdFaceDevice(String deviceId) {
        setNote("bddevid", deviceId);
    }

    public String getBdFaceDevice() {
        return getNote("bddevid");
    }

    public int getFaceScore() {
        // When no score was saved, the default comes from CConst.FACE_DEFAULT_SCORE.
        return getNote("fms", CConst.FACE_DEFAULT_SCORE);
    }

    public void setFaceScore(int score) {
        setNote("fms", score);
    }

    public void setFaceAgeEnable(boolean eb) {
        setNote("faceage", eb);
    }

    public boolean getFaceAgeEnable() {
        // Both face switches default to true, so age and sex stay on until turned off.
        return getNote("faceage", true);
    }

    public void setFaceSexEnable(boolean eb) {
        setNote("facesex", eb);
    }

    public boolean getFaceSexEnable() {
        return getNote("facesex", true);
    }
}
