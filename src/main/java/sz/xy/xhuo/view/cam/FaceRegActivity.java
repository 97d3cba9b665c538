/*
 * Face recognition screen built on CamPreviewActivity. After the camera is prepared the detect
 * thread runs, and while FaceController is working and initialised each onFrame passes the raw
 * NV21 frame with rotation 0 to detectFace; a result with at least one face is stored in
 * mDetectResult and its showBitmap is shown through mHandler. The take button toggles working, the
 * photo button turns working off and detects on a picked image after cropping it to multiples of
 * 16, and the register button opens RegFaceLibActivity. If init failed, frames produce a spoken
 * notice at most every 15 seconds.
 */
package sz.xy.xhuo.view.cam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.lxy.base.cam.CameraListener;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.image.ImageUtils;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.controller.FaceController;
import sz.xy.xhuo.mode.face.FaceDetectResult;
import sz.xy.xhuo.view.cam.face.RegFaceLibActivity;

public class FaceRegActivity extends CamPreviewActivity implements CameraListener {

	private static final int MSG_WHAT_DETECT_FACE = 1001;
	private static final int MSG_DELAY_CLOSE = 1005;
	TextView mMsgTV;
	ImageView mTakeBtn;
	ImageView mPhotoGraghBtn;
	ImageView mFaceaddBtn;
	ImageView mResultIV;
	/**
	 * Written by onFrame on DetectThread and by parseGetPhoto, read by the handler; the handler
	 * shows whichever result was stored last when it runs.
	 */
	private FaceDetectResult mDetectResult = null;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DELAY_CLOSE:
					finish();
					break;
				case MSG_WHAT_DETECT_FACE:
					Log.e("myface","face MSG_WHAT_DETECT_FACE");
					// Only the latest stored result is shown, so several queued messages all
					// display the same bitmap.
					if(mDetectResult != null) {
						Bitmap file = mDetectResult.showBitmap;
						mResultIV.setImageBitmap(file);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facecam);
		setCameraListener(this);
		super.initParam();

		initView();
		FaceController.getInstance().init();
		// Unlike the color screen, start is not called; only the trigger time and the face library
		// are set when init succeeds.
		if(FaceController.getInstance().isInit()) {
			Log.e("myface","act FaceController start");
			FaceController.getInstance().setTrrigleTime(TimeUtil.getElapsedTime());
			FaceController.getInstance().updateFaceLib();
		}
		Log.e("_xhuo_", "oncreate work=" + FaceController.getInstance().isWorking());
	}

	@Override
	protected void initView() {
		super.initView();
		super.initView(findViewById(R.id.surfaceview));
		mMsgTV = findViewById(R.id.resulttv);
		mTakeBtn = findViewById(R.id.takephotobtn);
		mPhotoGraghBtn = findViewById(R.id.photograhtbtn);
		mResultIV = findViewById(R.id.resultiv);
		mFaceaddBtn = findViewById(R.id.registerbtn);
		setBtnClickDelayTime(300L);
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isBtnCanClick()) {
					return;
				}

				if(FaceController.getInstance().isWorking()) {
					MyApp.getInstance().stopSpeak();
					MyApp.getInstance().speak(R.string.tts_face_stop2,false);
					FaceController.getInstance().setWorking(false);
				} else {
					MyApp.getInstance().speak(R.string.tts_face_start2,false);
					FaceController.getInstance().setWorking(true);
				}
			}
		});

		mPhotoGraghBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isBtnCanClick()) {
					return;
				}
				// Turning working off makes onFrame return early, so camera frames are not
				// detected while the picked photo is processed.
				FaceController.getInstance().setWorking(false);
				start2GetPhoto();
			}
		});

		mFaceaddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isBtnCanClick()) {
					return;
				}
				Intent intent = new Intent(FaceRegActivity.this, RegFaceLibActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		Log.e("_xhuo_", "initView work=" + FaceController.getInstance().isWorking());
	}

	@Override
	protected String parseGetPhoto(Intent data) {
		String photoPath = super.parseGetPhoto(data);
		Log.e("_xhuo_", "parseGetPhoto path=" + photoPath);

		Bitmap bitmap = ImageUtils.file2Bitmap(photoPath);
		if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			// crop to multiples of 16 before NV21 conversion
			int w = bitmap.getWidth() / 16 * 16;
			int h = bitmap.getHeight() / 16 * 16;
			// Integer division rounds down: a 1000x750 image becomes 992x736, cut from the
			// top-left corner; an already aligned image is used as is.
			if(w !=  bitmap.getWidth() || h != bitmap.getHeight()) {
				bitmap = ImageUtils.cutBitmap(bitmap, 0,0, w, h, null);
			}
			Log.e("_xhuo_", "parseGetPhoto width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
			byte[] nv21Buffer = ImageUtils.bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight());
			if(nv21Buffer != null) {
				// The picked photo is passed with rotation 90, while camera frames in onFrame use
				// 0.
				FaceDetectResult ret = FaceController.getInstance().detectFace(nv21Buffer, bitmap.getWidth(), bitmap.getHeight(), 90);
				if (ret != null && ret.faceNum > 0) {
					mDetectResult = ret;
					mHandler.sendEmptyMessage(MSG_WHAT_DETECT_FACE);
				}
			}
		}

		return null;
	}

	@Override
	public boolean startDetect() {
		super.startDetect();
		return true;
	}

    @Override
    public void stopDetect() {
        super.stopDetect();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			prepareClose(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void prepareClose(boolean isShowCatFinish) {
		FaceController.getInstance().stop();
		// Removing a pending close first means repeated back presses leave a single finish, 500 ms
		// after the last one.
		mHandler.removeMessages(MSG_DELAY_CLOSE);
		stopDetect();
		if(isShowCatFinish) {
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLOSE, 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FaceController.getInstance().setWorking(false);
		FaceController.getInstance().stop();

		stopDetect();
	}
	private long mLastTime = 0;
	@Override
	public void onFrame(byte[] nv21, int w, int h) {

		if(!FaceController.getInstance().isWorking()) {
			return;
		} else if(!FaceController.getInstance().isInit()) {
			// Example: a notice at 20000 ms suppresses the next until the elapsed time passes
			// 35000 ms; frames in between return without detection.
			if(TimeUtil.getElapsedTime() - mLastTime > 15000) {
				mLastTime = TimeUtil.getElapsedTime();
				MyApp.getInstance().speak(R.string.face_not_init,false);
			}
			return;
		}
		Log.e("_xhuo_", "onFrame work=" + FaceController.getInstance().isWorking());
		FaceDetectResult ret = FaceController.getInstance().detectFace(nv21, w, h, 0);
		// A frame without a face leaves the previously shown bitmap on screen.
		if (ret != null && ret.faceNum > 0) {
			mDetectResult = ret;
			mHandler.sendEmptyMessage(MSG_WHAT_DETECT_FACE);
		}
	}

	@Override
	public void onPhotoTaken(int state, String path, String extra) {
	}

	@Override
	public void onCameraPrepare() {
		// Called once preview is running, so the detect thread and mbEnable start only when frames
		// can arrive.
		startDetect();
	}

	@Override
	public void onError(int what, int extra, String message) {

	}

	@Override
	public void onInfo(int what, int extra, int extra2, String message) {

	}
}
