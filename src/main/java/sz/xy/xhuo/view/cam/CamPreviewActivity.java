/*
 * Base activity that asks for camera permission, opens the back camera once its TextureView
 * surface is available, and hands preview frames to a subclass's onFrame on a separate polling
 * thread. Frames arrive through mFrameCallback, which copies the NV21 data into mFrameBuffer and
 * raises mbDealReg. DetectThread checks that flag every 100 ms, calls onFrame with the configured
 * preview size, then clears it, so one frame is held at a time and frames arriving meanwhile are
 * dropped. Subclasses call setCameraListener, initParam and initView before the surface comes up,
 * and frames are copied only after startDetect or enableCapture sets mbEnable.
 */
package sz.xy.xhuo.view.cam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.lxy.base.cam.CameraInstance;
import rx.lxy.base.cam.CameraListener;
import rx.lxy.base.cam.CameraParam;
import rx.lxy.base.cam.FrameCallback;
import rx.lxy.base.cam.ICamera;
import rx.lxy.base.view.WaitingDialog_h;

import sz.xy.xhuo.view.BaseActivity;

public abstract class CamPreviewActivity extends BaseActivity {
	protected void initView(TextureView previewview) {
		mTexture = previewview;
		// The listener opens the camera when the surface becomes available and closes it when the
		// surface is destroyed.
		mTexture.setSurfaceTextureListener(new MySurfaceSurfaceListener());
	}
	
	/**
	 * DetectThread reports previewWidth and previewHeight to onFrame as the frame size, so
	 * subclasses treat every frame as 1280x720.
	 */
	protected void initParam() {
		mParams  = new CameraParam();
		mParams.previewWidth = 1280;
		mParams.previewHeight = 720;
		mParams.mbXMirror = false;
		mParams.prevfps = 15;
		mParams.photoQuality = 90;
		mParams.photoRotation = 90;
		mParams.previewRotation = 90;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the permission is requested here; the camera is opened later by the surface
		// listener.
		checkPermissions(needPermissions);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	TextureView mTexture;
	ICamera mCamera = null;
	private CameraListener mCameraListener = null;
	public void setCameraListener(CameraListener l) {
		mCameraListener = l;
	}
	protected CameraParam mParams = null;
	/**
	 * Frames are dropped in the callback while this is false; volatile so a change made on the UI
	 * thread is seen by the frame callback.
	 */
	private volatile boolean mbEnable = false;
	/**
	 * Handoff flag. True means mFrameBuffer holds a frame not yet processed. The frame callback
	 * writes only while it is false, and the detect thread clears it after onFrame returns.
	 */
	private volatile boolean mbDealReg = false;
	/**
	 * Reused for each accepted frame and reallocated only when the frame length changes; a
	 * 1280x720 NV21 frame needs 1280*720*3/2 = 1,382,400 bytes.
	 */
	private byte[] mFrameBuffer = null;
	DetectThread mThread = null;
	protected WaitingDialog_h mDialog = null;

	protected void enableCapture(boolean b) {
		mbEnable = b;
	}

	/**
	 * Lets the callback copy the next frame; DetectThread also clears the flag after each onFrame.
	 */
	protected void enableNextFrame() {
		mbDealReg = false;
	}
	public static String[] needPermissions = {
			Manifest.permission.CAMERA
	};

	private static final int PERMISSON_REQUESTCODE = 0;

	private static final int SETTING_REQUESTCODE = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the settings screen re-checks, and requests again if the permission is
		// still missing.
		if(requestCode == SETTING_REQUESTCODE){
			checkPermissions(needPermissions);
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A surface that came up before the grant could not open the camera; it is opened now.
		if (requestCode == PERMISSON_REQUESTCODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && mTexture != null && mTexture.isAvailable()) {
			// The listener is invoked by hand with the current texture and its size, since the
			// surface is already available and will not be reported again.
			mTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(mTexture.getSurfaceTexture(),
					mTexture.getWidth(), mTexture.getHeight());
		}
	}

	private void checkPermissions(String... permissions) {
		List<String> needRequestPermissonList = findDeniedPermissions(permissions);
		if (null != needRequestPermissonList
				&& needRequestPermissonList.size() > 0) {
			ActivityCompat.requestPermissions(this,
					needRequestPermissonList.toArray(
							new String[needRequestPermissonList.size()]),
					PERMISSON_REQUESTCODE);
		}
	}

	/**
	 * 获取权限集中需要申请权限的列表
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		// A permission is listed when not granted, or when the system says a rationale should be
		// shown; an empty list makes checkPermissions request nothing.
		List<String> needRequestPermissonList = new ArrayList<String>();
		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(this,
					perm) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, perm)) {
				needRequestPermissonList.add(perm);
			}
		}
		return needRequestPermissonList;
	}
	protected boolean startDetect() {

		// The old thread sees its stop flag after its current sleep; the interrupt cuts that sleep
		// short, so at most one thread keeps polling.
		if(mThread != null) {
			mThread.setStop();
			mThread.interrupt();
		}
		mThread = new DetectThread();
		mThread.start();
		mbEnable = true;

		return true;
	}

	protected void stopDetect() {
		// Cleared first so the callback stops copying frames before the thread is told to stop.
		mbEnable = false;

		if(mThread != null) {
			mThread.setStop();
			mThread = null;
		}
	}

	protected void showWaitDialog(int msgid) {
		// Any dialog still showing is dismissed so only one is on screen.
		if(mDialog!=null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new WaitingDialog_h(this, msgid);
		mDialog.show();
	}

	protected void dismissWaitDialog() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	private class DetectThread extends Thread {
		private volatile boolean mbStop = false;
		public void run() {
			while(mbStop == false) {
				// Polling every 100 ms means onFrame runs at most about 10 times a second,
				// although the preview runs at 15 fps.
				if(mbDealReg) {
					onFrame(mFrameBuffer, mParams.previewWidth, mParams.previewHeight);
					// Cleared only after onFrame returns, so the callback cannot overwrite
					// mFrameBuffer while the subclass is reading it.
					mbDealReg = false;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void setStop() {
			mbStop = true;
		}
	}

	protected FrameCallback mFrameCallback = new FrameCallback() {
		@Override
		public void onFrame( byte[] nv21, int nCameraID) {
			if(!mbEnable) return;
			// While a frame waits for processing, new frames are skipped rather than queued.
			if(!mbDealReg) {
				if(mFrameBuffer == null || mFrameBuffer.length != nv21.length) {
					mFrameBuffer = new byte[nv21.length];
				}

				System.arraycopy(nv21, 0, mFrameBuffer, 0, nv21.length);
				mbDealReg = true;
			}
		}
	};

	public abstract void onFrame(byte[] nv21, int w, int h);
	private class MySurfaceSurfaceListener implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// After the surface is destroyed mCamera is null, so a new camera is obtained; the
			// listener is registered at that point, so setCameraListener must come first.
			if (mCamera == null) {
				mCamera = CameraInstance.getICamera(CamPreviewActivity.this, Camera.CameraInfo.CAMERA_FACING_BACK);
				mCamera.registerCameraListener(mCameraListener);
			}
			// Parameters, display and frame callback are set only if open succeeds;
			// onCameraPrepare then tells the subclass that preview is running.
			if (mCamera.open()) {
				mCamera.setParameter(mParams);
				mCamera.setDisplay(mTexture);
				mCamera.setFrameCallback(mFrameCallback);
				mCamera.startPreview();
				if (mCameraListener != null) {
					mCameraListener.onCameraPrepare();
				}
			}
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			if (surface != null) {
				surface.release();
			}
			if (mCamera != null) {
				// The frame callback is detached before stopping preview so no frame reaches
				// mFrameCallback from a closing camera.
				mCamera.setFrameCallback(null);
				mCamera.stopPreview();
				mCamera.close();
				mCamera = null;
			}
			// Returning false leaves releasing the SurfaceTexture to this method, which it did
			// above.
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}
}
