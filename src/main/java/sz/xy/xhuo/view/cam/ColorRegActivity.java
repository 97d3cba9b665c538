/*
 * Color recognition screen built on CamPreviewActivity. Once the camera is prepared the detect
 * thread starts, and while ColorController is working each onFrame turns the frame into a Bitmap
 * at most once every 4 seconds, asks ColorController for a color name, shows it through mHandler
 * and speaks it. The take button toggles working with spoken feedback, and the photo button runs
 * the same detection on a picked image through parseGetPhoto. The back key stops the controller
 * and detection and finishes 500 ms later; onDestroy stops them as well.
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
import sz.xy.xhuo.mode.controller.ColorController;

public class ColorRegActivity extends CamPreviewActivity implements CameraListener {

	private static final int MSG_WHAT_DETECT_COLOR_RESULT = 1001;
	private static final int MSG_DELAY_CLOSE = 1005;
	TextView mMsgTV;
	ImageView mTakeBtn;
	ImageView mPhotoGraghBtn;
	/**
	 * onFrame runs on DetectThread, so the color name is posted here to update mMsgTV on the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DELAY_CLOSE:
					finish();
					break;
				case MSG_WHAT_DETECT_COLOR_RESULT:
					String cname = (String)msg.obj;
					if(cname != null) {
						mMsgTV.setText(cname);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorcam);

		// Must precede the camera opening, since the listener is registered when the camera
		// instance is created.
		setCameraListener(this);
		super.initParam();

		initView();
		ColorController.getInstance().init();
		// start and the trigger time are set only when init reports success.
		if(ColorController.getInstance().isInit()) {
			ColorController.getInstance().start();
			ColorController.getInstance().setTrrigleTime(TimeUtil.getElapsedTime());
		}
	}

	@Override
	protected void initView() {
		super.initView();
		super.initView(findViewById(R.id.surfaceview));
		mMsgTV = findViewById(R.id.resulttv);
		mTakeBtn = findViewById(R.id.takephotobtn);
		mPhotoGraghBtn = findViewById(R.id.photograhtbtn);
		setBtnClickDelayTime(300L);
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isBtnCanClick()) {
					return;
				}
				if(ColorController.getInstance().isWorking()) {
					MyApp.getInstance().stopSpeak();
					MyApp.getInstance().speak(R.string.tts_color_stop,false);
					ColorController.getInstance().setWorking(false);
				} else {
					// Backdating by 1000 ms shortens the first wait: with the 4000 ms gap in
					// onFrame, the first color is announced after about 3000 ms instead of 4000.
					mLastPlayTime = TimeUtil.getElapsedTime() - 1000;
					MyApp.getInstance().speak(R.string.tts_color_start,false);
					ColorController.getInstance().setWorking(true);
				}
			}
		});

		mPhotoGraghBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isBtnCanClick()) {
					return;
				}
				start2GetPhoto();
			}
		});
	}

	@Override
	protected String parseGetPhoto(Intent data) {
		// The result is delivered through the handler and speech, so null is returned in every
		// case.
		String photoPath = super.parseGetPhoto(data);
		Log.e("_xhuo_", "parseGetPhoto path=" + photoPath);
		Bitmap bitmap = ImageUtils.file2Bitmap(photoPath);
		if(bitmap == null ) {
			return null;
		}
		String cname = ColorController.getInstance().detectColor(bitmap);
		if(cname != null) {
			Message msg = new Message();
			msg.obj = cname;
			msg.what = MSG_WHAT_DETECT_COLOR_RESULT;
			mHandler.sendMessage(msg);
			MyApp.getInstance().speak(cname,false);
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
		ColorController.getInstance().stop();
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
		ColorController.getInstance().setWorking(false);
		ColorController.getInstance().stop();

		stopDetect();
	}
	private long mLastPlayTime = 0;
	@Override
	public void onFrame(byte[] nv21, int w, int h) {
		if(!ColorController.getInstance().isWorking()) {
			return;
		}
		// Example: with mLastPlayTime at 10000, frames are ignored until the elapsed time passes
		// 14000; frames in between are consumed without detection.
		if(TimeUtil.getElapsedTime() - mLastPlayTime > 4000 ) {
			mLastPlayTime = TimeUtil.getElapsedTime();
			Bitmap bmp = ImageUtils.nv21ToBitmap(nv21,w,h,90,90);
			if(bmp != null) {
				String cname = ColorController.getInstance().detectColor(bmp);
				if(cname != null) {
					Message msg = new Message();
					msg.obj = cname;
					msg.what = MSG_WHAT_DETECT_COLOR_RESULT;
					mHandler.sendMessage(msg);
					MyApp.getInstance().speak(cname,false);
				}
			}
		}


	}

	@Override
	public void onPhotoTaken(int state, String path, String extra) {
	}

	/**
	 * Called once preview is running, so the detect thread and mbEnable start only when frames can
	 * arrive.
	 */
	@Override
	public void onCameraPrepare() {
		startDetect();
	}

	@Override
	public void onError(int what, int extra, String message) {

	}

	@Override
	public void onInfo(int what, int extra, int extra2, String message) {

	}
}
