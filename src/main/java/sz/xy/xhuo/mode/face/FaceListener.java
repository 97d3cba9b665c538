/*
 * Callbacks for a license check outcome and engine initialization success or failure.
 */
package sz.xy.xhuo.mode.face;

public interface FaceListener {
    void onCheckLicenseResult(boolean licensed, String message, String UUID);
    void onEngineInitSuccess();
    void onEngineInitFail(int errorCode, String errorinfo);
}
