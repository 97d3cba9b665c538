/*
 * Hands out one shared CameraImpl per facing, created lazily with the first caller's context.
 * Later contexts are ignored, and any other camType yields null.
 */
package rx.lxy.base.cam;

import android.content.Context;
import android.hardware.Camera;

public class CameraInstance {
    private static ICamera mBackCam = null;
    private static ICamera mFrontCam = null;
    public static ICamera getICamera(Context context, int camType){
        if( camType == Camera.CameraInfo.CAMERA_FACING_BACK ){
            if( mBackCam == null ){
                mBackCam = new CameraImpl(context, camType);

            }
            return mBackCam;
        }else if( camType == Camera.CameraInfo.CAMERA_FACING_FRONT ){
            if( mFrontCam == null ){
                mFrontCam = new CameraImpl(context, camType);
            }
            return mFrontCam;
        }else{
            return null;
        }
    }
}
