/*
 * Callbacks for camera errors, info events and saved photos; camIndex carries the camera facing.
 */
package rx.lxy.base.cam;

public interface CameraListener {
    public void onError(int camIndex, int errno, String strInfo);
    public void onInfo(int camIndex, int what, int extra, String strInfo);
    public void onCameraPrepare();
    public void onPhotoTaken(int camIndex, String strInfo, String lab);
}
