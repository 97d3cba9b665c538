/*
 * Wraps a CamManager for one camera facing and adds listener reporting, per-frame forwarding and
 * photo saving. A caller opens the camera, then calls setDisplay, and setFrameCallback if frames
 * are wanted, before startPreview, because both are read only at that moment. takePhoto stores the
 * target path and label under PREV_LOCK and the picture callback consumes them. A DealThread then
 * writes the image and notifies the listener away from the camera callback.
 */
package rx.lxy.base.cam;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;

import java.util.concurrent.Semaphore;

import rx.lxy.base.log.LLog;
import rx.lxy.base.utils.image.ImageUtils;

public class CameraImpl extends ICamera {
    private Context mContext = null;
    private int mCamType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private CameraParam mCamParam = null;
    private CameraListener mListener = null;
    private FrameCallback mFrameCB = null;
    private CamManager mCM = null;
    private TextureView mTextureView = null;
    private boolean mPrevThreadFlag = false;

    private String mTakePhotoLabel = null;

    private String mTakePhotoFilePath = null;
    /**
     * Guards mTakePhotoFilePath and mTakePhotoLabel, so takePhoto sets the pair and the picture
     * callback reads and clears it as one step.
     */
    public final Object PREV_LOCK = new Object();
    private Semaphore mSem = null;

    public CameraImpl(Context context, int camType){
        mContext = context;
        mCamType = camType;
        mCamParam = new CameraParam();
        mCM = new CamManager(mContext, mCamType);
        mSem = new Semaphore(0);
    }


    /**
     * Reports the result to the listener as well as returning it. A listener registered before
     * open hears of success (INFO_CAMERA_OPEN, extra 1) or failure (ERROR_CAMERA_OPEN_ERROR).
     */
    public boolean open(){
        boolean ret = mCM.open();
        if( ret == false  ){
            if( mListener!= null ){
                mListener.onError(mCamType, ResultCode.ERROR_CAMERA_OPEN_ERROR, "camera open fail");
            }

        }else{
            if( mListener!= null ){
                mListener.onInfo(mCamType, ResultCode.INFO_CAMERA_OPEN,1,"camera open succ");
            }
        }
        return ret;
    }

    public void close(){
        LLog.v("Camera close");
        if( mCM != null ){
            mCM.close();
        }
    }

    public void setFrameCallback(FrameCallback cb){
        LLog.v("Camera setFrameCallback ");
        mFrameCB = cb;
    }

    /**
     * Copies into this instance's own CameraParam, so later edits to the caller's object have no
     * effect. DealThread also reads this copy when saving photos. Always returns true.
     */
    public boolean setParameter(CameraParam param){
        mCamParam.copy(param);
        mCM.setParameter(mCamParam);
        return true;
    }

    public void setDisplay(TextureView textureView){
        mTextureView = textureView;
    }
    /**
     * Fails with ERROR_NO_DISPLAY and returns false when setDisplay has not been called. Otherwise
     * returns true, whatever CamManager does.
     */
    public boolean startPreview(){
        LLog.v("Camera startPreview");
        if( mTextureView == null ){
            if( mListener!= null ){
                mListener.onError(mCamType, ResultCode.ERROR_NO_DISPLAY, "not set surface");
            }
            return false;
        }
        if( mCM  != null ) {
            LLog.e("startPreview, mFrameCB="+mFrameCB);
            // The preview callback is installed only if a frame callback exists at this moment. A
            // frame callback set after startPreview gets no frames until preview is started again.
            if( mFrameCB != null ){
                mCM.setPreviewCallback(mPCB);
            }
            mCM.setParameters(mTextureView);
            mCM.startPreview();
         }
        return true;
    }

    public void stopPreview(){
        LLog.v("Camera stopPreview");
        if( mCM != null ){
            mCM.stopPreview();
        }
    }

    /**
     * Also passes the listener to CamManager, so both layers report to the same listener. Replaces
     * any earlier listener.
     */
    public void registerCameraListener(CameraListener listener){
        mListener = listener;
        if( mCM != null ){
            mCM.registerCameraListener(mListener);
        }
    }

    /**
     * Path and label are stored before takePicture so the callback finds them when the capture
     * completes. A second call before that callback overwrites both.
     */
    public void takePhoto(String filePath, String label){
        synchronized(PREV_LOCK) {
            if (mCM != null) {
                Log.e("_test_", "takePhoto file+++");
                mTakePhotoFilePath = filePath;
                mTakePhotoLabel = label;
                mCM.takePicture(mPictureCB);
            }
        }
    }

    private Camera.PictureCallback mPictureCB = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] byteData, Camera camera) {
            synchronized (PREV_LOCK) {
                // Without a listener the captured data is dropped and nothing is saved. Clearing
                // the path after starting the thread turns a repeated callback for the same
                // request into a no-op.
                if( mListener!=null && mTakePhotoFilePath !=null) {
                    new DealThread(byteData, mTakePhotoFilePath, mTakePhotoLabel).start();
                    mTakePhotoFilePath = null;
                }
            }
        }
    };


    /**
     * Hands each non-null preview buffer to the frame callback, tagged with this instance's camera
     * facing.
     */
    private Camera.PreviewCallback mPCB = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] byteData, Camera camera) {
            if( byteData != null && mFrameCB != null ){
                mFrameCB.onFrame(byteData,  mCamType);
            }
        }
    };

    /**
     * Holds the data, path and label captured at callback time, so a later takePhoto cannot change
     * what this thread writes.
     */
    private class DealThread extends Thread {
        private  byte[] mData;
        private String filepath;
        private String label;
        public DealThread(byte[] data, String fpath, String lab){
            mData = data;
            filepath = fpath;
            label = lab;
        }

        public void run() {

            // Size, rotation and quality are read from mCamParam when the thread runs, not when
            // the photo was taken, so a setParameter in between changes the saved image. The
            // preview width and height serve as the image dimensions.
            ImageUtils.saveToBitmap(mData,
                    mCamParam.previewWidth,
                    mCamParam.previewHeight,
                    mCamParam.photoRotation,
                    mCamParam.photoQuality,
                    filepath);
            // Called on this worker thread after the save, with the file path as the second
            // argument.
            if( mListener != null ){
                mListener.onPhotoTaken(mCamType, filepath, label);
            }
        }
    }
}
