/*
 * Drives one legacy android.hardware.Camera through its lifecycle. open() picks a device by
 * facing. A setParameters overload then attaches a SurfaceHolder or TextureView and applies the
 * stored CameraParam: fps range, landscape preview size, display rotation, NV21 format and
 * continuous focus. startPreview and the preview-callback methods then run the frame flow.
 * Settings passed to setParameter only take effect at the next surface attach, so the order is
 * open, setParameter, setParameters(surface), startPreview.
 */
package rx.lxy.base.cam;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

import rx.lxy.base.log.LLog;

/**
 * Wraps one android.hardware.Camera. Failures reach the listener as onError codes
 * ERROR_CAMERA_OPEN_ERROR, ERROR_SET_SURFACE_ERROR and ERROR_SET_PARAMETER_ERROR, and a close is
 * reported as onInfo INFO_CAMERA_CLOSE.
 */
public class CamManager{

    private Context mContext = null;

    /**
     * The default is CAMERA_TYPE_FRONT, but the constructor always overwrites it.
     */
    private int mCamType = CamConst.CAMERA_TYPE_FRONT;

    /**
     * Internal settings object that setParameter fills through copy(). initCameraParam reads
     * prevfps, the preview size and the rotation from it.
     */
    private CameraParam mCamParam = null;

    /**
     * Null until open() succeeds and null again after close(). Methods here use it as the "camera
     * is open" flag.
     */
    public Camera mCamera = null;

    private CameraListener mListener = null;

    private SurfaceHolder mHolder = null;

    /**
     * camType only matters in open(), where it selects the facing to search for.
     */
    public CamManager(Context context, int camType) {
        mContext = context;
        mCamType = camType;
        mCamParam = new CameraParam();
    }

    public void registerCameraListener(CameraListener listener) {
        mListener = listener;
    }

    /**
     * Always returns true. The values are applied only when a setParameters overload next runs
     * initCameraParam.
     */
    public boolean setParameter(CameraParam param) {
        mCamParam.copy(param);
        return true;
    }

    /**
     * Releases any camera already held, then opens one matching mCamType's facing. Returns false
     * after reporting ERROR_CAMERA_OPEN_ERROR.
     */
    public boolean open() {
        if (null != mCamera) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();

        // CAMERA_TYPE_BACK (0) maps to the back facing. Every other value, including
        // CAMERA_TYPE_FRONT (1), maps to the front facing.
        int openCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
        if (mCamType == CamConst.CAMERA_TYPE_BACK) {
            openCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            openCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        // 只有一个摄像头时直接打开
        if(numberOfCameras == 1){
            try{
                LLog.i("open camera ,openCamera=" + openCamera);
                // CAMERA_FACING_BACK equals 0, so this opens index 0, the only device, whatever
                // facing was requested. A front-only phone therefore still opens.
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                return true;
            }catch (Exception ex) {
                LLog.i("open camera err ="+ ex.getMessage());
                if (mListener != null) {
                    mListener.onError(mCamType, ResultCode.ERROR_CAMERA_OPEN_ERROR, "open camera type="+mCamType+", err="+ ex.getMessage());
                }
                return false;
            }
        }

        // Opens the first index whose facing matches. If that open throws, the error is reported
        // and the scan continues, so each failing matching index can produce its own onError.
        for (int camIdx=0; camIdx<numberOfCameras; camIdx++) {
        	Camera.getCameraInfo(camIdx, cameraInfo);
        	Log.e(LLog.TAG, "open openCamera="+openCamera+",facing="+cameraInfo.facing+",cameraCount="+numberOfCameras);
            if(cameraInfo.facing == openCamera){
                try {
                    LLog.i("open camera camIdx ="+camIdx+",openCamera="+openCamera);
                    mCamera = Camera.open(camIdx);
                    return true;
                }catch (Exception ex) {
                    LLog.i("open camera err ="+ ex.getMessage());
                    if (mListener != null) {
                        mListener.onError(mCamType, ResultCode.ERROR_CAMERA_OPEN_ERROR, "open camera type="+mCamType+", err="+ ex.getMessage());
                    }
                }
            }
        }
        // Reached when no index had the requested facing, which reports no error, or when every
        // matching open failed.
        return false;
    }

    /**
     * Detaches the buffered callback before stopping and releasing. INFO_CAMERA_CLOSE is sent only
     * when a camera was open, so a second call does nothing.
     */
    public void close() {
        LLog.e("camera to close camera="+mCamera);
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            if (mListener != null) {
                mListener.onInfo(mCamType, ResultCode.INFO_CAMERA_CLOSE, 0, "open camera type="+mCamType+", close");
            }
        }
    }

    /**
     * Passes only the JPEG callback; the shutter and raw callbacks are null. Does nothing when no
     * camera is open.
     */
    public void takePicture(Camera.PictureCallback callback) {
        if (mCamera != null) {
            mCamera.takePicture(null, null, callback);
        }
    }

    /**
     * If setPreviewDisplay throws, ERROR_SET_SURFACE_ERROR is reported but initCameraParam still
     * runs.
     */
    public void setParameters(SurfaceHolder holder) {
        if (null == mCamera) {
            return;
        }
        try {
            mHolder = holder;
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            LLog.e("camera set parameters err="+e.getMessage());
            if (mListener != null) {
                mListener.onError(mCamType, ResultCode.ERROR_SET_SURFACE_ERROR, "setPreviewTexture err="+e.getMessage());
            }
        }

        initCameraParam();
    }

    /**
     * Same flow as the SurfaceHolder overload, but it binds the view's SurfaceTexture and leaves
     * mHolder untouched.
     */
    public void setParameters(TextureView textureView) {
        if (null == mCamera) {
            return;
        }
        try {
            mCamera.setPreviewTexture(textureView.getSurfaceTexture());
        } catch (IOException e) {
            e.printStackTrace();
            LLog.e("camera set parameters err="+e.getMessage());
            if (mListener != null) {
                mListener.onError(mCamType, ResultCode.ERROR_SET_SURFACE_ERROR, "setPreviewTexture err="+e.getMessage());
            }
        }

        initCameraParam();
    }

    /**
     * Queues one buffer and switches to buffered callbacks. Each frame consumes a queued buffer,
     * so the callback must hand buffers back through addCallbackBuffer or frames stop arriving. An
     * NV21 buffer needs width*height*3/2 bytes, e.g. 1280x720 needs 1382400.
     */
    public void startPreviewCallback(byte[] buffer, Camera.PreviewCallback listener) {
    	LLog.v("Camera startPreviewCallback mCamera="+mCamera);
        if (mCamera == null) {
            return ;
        }
        LLog.v("Camera startPreviewCallback mCamera buffer="+buffer);
        mCamera.addCallbackBuffer(buffer);
        mCamera.setPreviewCallbackWithBuffer(listener);
    }

    /**
     * Unbuffered variant: the camera supplies each frame's array itself, so no addCallbackBuffer
     * is needed.
     */
    public void setPreviewCallback(Camera.PreviewCallback listener) {
        if (mCamera == null) {
            return;
        }

        mCamera.setPreviewCallback(listener);
    }

    /**
     * Call only while a camera is open; with mCamera null this throws NullPointerException.
     */
    public void stopPreviewCallback() {
        LLog.v("Camera stopPreviewCallback");
        mCamera.addCallbackBuffer(null);
        mCamera.setPreviewCallbackWithBuffer(null);
    }

    /**
     * Fills one Parameters object and commits it with a single setParameters call. If that call is
     * rejected, the listener receives the supported sizes and fps ranges.
     */
    private void initCameraParam() {
        Camera.Parameters params = mCamera.getParameters();

        // 收集支持的帧率范围，用于出错时上报
        List<int[]> fpsList = params.getSupportedPreviewFpsRange();
        // Ranges [15000,30000] and [30000,30000] are recorded as "15000,30000,;30000,30000,;".
        StringBuffer allFpsbf = new StringBuffer();
        if (null != fpsList) {
            for (int i = 0; i < fpsList.size(); i++) {
                int[] ary = fpsList.get(i);
                if (ary != null) {
                    for (int j=0; j<ary.length; j++) {
                        allFpsbf.append(ary[j] + ",");
                    }
                    allFpsbf.append(";");
                }
            }
        }else{
            allFpsbf.append("no limit range");
        }

        getPreviewSizeList(params.getSupportedPreviewSizes());

        // 需要预览范围
        int[] reqPrevFps = findFpsRange(mCamParam.prevfps * 1000, fpsList);
        // With no supported range holding the rate, the camera keeps its own range.
        if (reqPrevFps != null) {
            // Camera fps bounds are scaled by 1000, which is why prevfps was multiplied before the
            // lookup; for example, 25 fps becomes 25000 and falls inside (15000,30000).
            LLog.e("camera set fps range (" + reqPrevFps[0] + "," + reqPrevFps[1] + ")" );

            // 设置到相机
            params.setPreviewFpsRange(reqPrevFps[0], reqPrevFps[1]);
        }

        // 预览尺寸按横向（宽大于高）设置
        if (mCamParam.previewWidth > mCamParam.previewHeight) {
            params.setPreviewSize(mCamParam.previewWidth, mCamParam.previewHeight);
        } else {
            // A portrait request is swapped: 720x1280 is set as 1280x720. Equal sides also take
            // this branch and pass through unchanged.
            params.setPreviewSize(mCamParam.previewHeight, mCamParam.previewWidth);
        }

        // 设置预览显示旋转角度
        mCamera.setDisplayOrientation(mCamParam.previewRotation);

        // 设置相机预览格式
        params.setPreviewFormat(ImageFormat.NV21);

        // 支持时设置连续自动聚焦
        setPreviewFocus(params);
        try {
            // An unsupported size or fps range makes this throw. The exception is reported with
            // diagnostics and not rethrown, so the caller carries on.
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                // The size list is rebuilt here only for the error text.
                String allSizeStr = getPreviewSizeList(params.getSupportedPreviewSizes());
                mListener.onError(mCamType, ResultCode.ERROR_SET_PARAMETER_ERROR, "setParameters err="+ e.getMessage() + ",support PreviewSize=" + allSizeStr + ",fpsRange=" + allFpsbf.toString());
            }
        }
    }

    /**
     * Formats sizes as "(w,h)," pairs, e.g. "(1280,720),(640,480),". A null list yields an empty
     * string.
     */
    private String getPreviewSizeList(List<Camera.Size> szList) {
        if (szList == null) {
            return "";
        }

        StringBuffer btf = new StringBuffer();
        if (null != szList) {
            for (int i = 0; i < szList.size(); i++) {
                btf.append("(" + szList.get(i).width + "," + szList.get(i).height + "),");
            }
        }
        return btf.toString();
    }

    // 找到包含请求帧率的帧率段，没有则返回null
    private int[] findFpsRange(int fpsReq, List<int[]> fpsList) {
        int[] returnAry = null, ary;
        if (null != fpsList) {
            for (int i = 0; i < fpsList.size(); i++) {
                ary = fpsList.get(i);
                // Bounds are inclusive and the first match in list order wins. For 30000 with
                // [[15000,30000],[30000,30000]], the wider first range is returned.
                if (fpsReq >= ary[0] && fpsReq <= ary[1]) {
                    returnAry = ary;
                    break;
                }
            }
        }
        return returnAry;
    }

    /**
     * Preview callbacks use this to return a consumed buffer to the queue. It is ignored when no
     * camera is open.
     */
    public void addCallbackBuffer(byte[] buffer) {
        if (mCamera!=null) {
            mCamera.addCallbackBuffer(buffer);
        }
    }

    /**
     * Call after a setParameters overload has attached a surface and applied the settings.
     */
    public void startPreview() {
    	LLog.e("startPreview");
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
    	LLog.e("stopPreview");
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void setPreviewFocus( Camera mCam){
        Camera.Parameters param = mCam.getParameters();
        if (param
                .getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCam.setParameters(param);
    }

    /**
     * Only edits the passed Parameters; the mode takes effect through initCameraParam's single
     * commit. Devices without continuous-picture focus keep their current mode.
     */
    private void setPreviewFocus( Camera.Parameters param){
        if (param
                .getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Returns the internal object itself, so edits made through it apply at the next
     * initCameraParam.
     */
    public CameraParam getParameters(){
        return mCamParam;
    }
}
