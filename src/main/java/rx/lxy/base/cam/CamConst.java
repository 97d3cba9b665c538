/*
 * Shared camera constants: the back and front camera type codes and a log tag.
 */
package rx.lxy.base.cam;

public class CamConst {

    public static final int CAMERA_TYPE_BACK = 0;
    public static final int CAMERA_TYPE_FRONT = 1;

    public static final String TAG = "XCam_";

}
