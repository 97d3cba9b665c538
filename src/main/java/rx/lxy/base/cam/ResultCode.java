/*
 * Codes passed to CameraListener. Error and info values both fall in the 2000 range, so the
 * callback used (onError or onInfo) tells them apart, not the number.
 */
package rx.lxy.base.cam;

public class ResultCode {
    public final static int  ERROR_CAMERA_NOT_INIT = 1001;
    public final static int  ERROR_CAMERA_NOT_OPEN = 1002;
    public final static int  ERROR_CAMERA_OPEN_ERROR = 1003;
    public final static int  ERROR_NO_DISPLAY = 1004;
    public final static int  ERROR_SET_SURFACE_ERROR = 2004;
    public final static int  ERROR_SET_PARAMETER_ERROR = 2005;

    public final static int INFO_CAMERA_OPEN = 2001;
    public final static int INFO_CAMERA_CLOSE = 2002;

}
