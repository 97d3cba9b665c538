/*
 * Runs a text-recognition camera screen with the same flow as the object screen. A shutter tap
 * arms OcrController after 500 ms; the next preview frame is written straight to a JPEG in the OCR
 * folder and its path is submitted. A gallery pick submits the picked file's path instead.
 * onOcrDetect turns the outcome into a MSG_WHAT_DETECT_OCR_RESULT message whose arg1 selects the
 * case: 0 for text, 1 for an empty list, 2 for a null list. The handler speaks the matching tip
 * and, for case 0, shows the image and text. Use stops once the counter reaches 100.
 */
package sz.xy.xhuo.view.cam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rx.lxy.base.cam.CameraListener;
import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.file.FileUtil;
import rx.lxy.base.utils.image.ImageUtils;
import rx.lxy.base.utils.sound.AssetPlayerManager;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.db.StatisticPref;
import sz.xy.xhuo.mode.controller.ControllerListener;
import sz.xy.xhuo.mode.controller.OcrController;
import sz.xy.xhuo.util.FilePath;

public class OcrRegActivity extends CamPreviewActivity implements CameraListener, ControllerListener{
	private static final int MSG_WHAT_DETECT_OCR_RESULT = 1001;
	private static final int MSG_WHAT_TO_DETECT_OCR = 1002;
	private static final int MSG_DELAY_CLOSE = 1005;
	
	/**
	 * Counter read before each capture or gallery analysis; the limit is 100, and every
	 * onOcrDetect call increments it.
	 */
	private StatisticPref mStPref = null;
	
	ImageView mClosePanelBtn;
	ImageView mTakeBtn;
	ImageView mPhotoGraghBtn;
	TextView mMsgTV;
	
	ImageView mResultIV;
	LinearLayout mResultLayout = null;
	/**
	 * Path of the image under analysis or on show; deleteTempFile removes it only when it lies
	 * inside the OCR folder.
	 */
	private String mOcrFilePath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocrcam);
		mStPref = new StatisticPref(this);
		setCameraListener(this);
		
		super.initParam();
		initView();
		
		// The listener is registered before init; start and the trigger time are applied only when
		// isInit reports success.
		OcrController.getInstance().registerControllerListener(this);
		OcrController.getInstance().init();
		if(OcrController.getInstance().isInit()){
			OcrController.getInstance().start();

			OcrController.getInstance().setTrrigleTime(TimeUtil.getElapsedTime());
		}
	}

	@Override
	protected void initView() {
		super.initView();
		TextureView textureView = findViewById(R.id.surfaceview);
		super.initView(textureView);
		
		mMsgTV = findViewById(R.id.resulttv);
		mResultIV = findViewById(R.id.showbmp);
		
		mTakeBtn = findViewById(R.id.takephotobtn);
		mPhotoGraghBtn = findViewById(R.id.photograhtbtn);
		mClosePanelBtn = findViewById(R.id.closepopbtn);
		
		mResultLayout = findViewById(R.id.resultlayout);
		
		setBtnClickDelayTime(300);
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isBtnCanClick()){
					// The wait dialog shows immediately, and the delayed trigger arms capture;
					// removing a pending one first keeps rapid taps to a single arming.
					showWaitDialog(R.string.wait_dialog_wait);
					mHandler.removeMessages(MSG_WHAT_TO_DETECT_OCR);
					mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_DETECT_OCR, 500);
				}
			}
		});
		
		mPhotoGraghBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isBtnCanClick()){
					start2GetPhoto();
				}
			}
		});
		
		mClosePanelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isBtnCanClick()){
					mResultLayout.setVisibility(View.GONE);
					MyApp.getInstance().stopSpeak();
					// Hiding the panel also stops speech and deletes a captured JPEG, so the next
					// capture starts from a fresh file.
					deleteTempFile();
				}
			}
		});
	}
	
	@Override
	protected String parseGetPhoto(Intent data) {
		String path = super.parseGetPhoto(data);
		Log.e("_xhuo_", "parseGetPhoto path=" + path);
		deleteTempFile();
		mOcrFilePath = path;
		if(mStPref.getOcrCount()<100){
			OcrController.getInstance().setWorking(false);
			showWaitDialog(R.string.wait_dialog_wait);
			mHandler.removeMessages(MSG_WHAT_TO_DETECT_OCR);
			OcrController.getInstance().detectOcr(path);
		}else{
			showMsgDialog(R.string.ocr_max_daily_used);
		}
		return null;
	}
	
	@Override
	public boolean startDetect(){
		super.startDetect();
		return true;
	}
	
	@Override
	public void stopDetect() {
		super.stopDetect();
	}
	
	private void showMsgDialog(int messageId) {
		MyDialog.showSimpleWarnDialog(OcrRegActivity.this, messageId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			prepareClose(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * With reverse true, finish is posted 500 ms after stopping the controller and preview;
	 * removing the earlier message keeps repeated back presses to one finish.
	 */
	private void prepareClose(boolean reverse){
		OcrController.getInstance().stop();
		mHandler.removeMessages(MSG_DELAY_CLOSE);
		stopDetect();
		if(reverse){
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLOSE, 500);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending trigger so the working flag cannot be set after the controller stops.
		mHandler.removeMessages(MSG_WHAT_TO_DETECT_OCR);
		OcrController.getInstance().stop();
		stopDetect();
		MyApp.getInstance().stopSpeak();
		deleteTempFile();
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_DETECT_OCR_RESULT:
				dismissWaitDialog();
				// Starts empty and is always filled by one of the arg1 branches before speak runs.
				String speakContent = "";
				// For arg1 0, null or empty text speaks the empty tip but still shows the panel;
				// otherwise the content prefix is followed by the text. Example: text "ABC" speaks
				// the prefix then "ABC".
				if(msg.arg1==0){
					String message = (String)msg.obj;
					if(message==null||message.length()<1){
						//识别结果为空
						speakContent = MyApp.getInstance().getString(R.string.tts_ocr_reg_empty);
					}else{
						//识别有结果
						speakContent = MyApp.getInstance().getString(R.string.tts_ocr_reg_content) + message;
					}
					mResultLayout.setVisibility(View.VISIBLE);
					if(mOcrFilePath!=null)
						mResultIV.setImageBitmap(ImageUtils.file2Bitmap(mOcrFilePath));
					mMsgTV.setText(message);
				}else if(msg.arg1==1){
					//没有识别结果
					speakContent = MyApp.getInstance().getString(R.string.tts_ocr_reg_empty);
				}else{
					//识别失败
					speakContent = MyApp.getInstance().getString(R.string.tts_ocr_reg_error);
				}
				MyApp.getInstance().speak(speakContent, false);
				break;
			case MSG_WHAT_TO_DETECT_OCR:
				if(mStPref.getOcrCount()<100){
					AssetPlayerManager.getInstance(MyApp.getInstance()).playAsset("xyaudio/takephoto.wav");
					OcrController.getInstance().setWorking(true);
				}else{
					dismissWaitDialog();
					showMsgDialog(R.string.ocr_max_daily_used);
				}
				break;
			case MSG_DELAY_CLOSE:
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onFrame(byte[] frame, int w, int h) {
		if(OcrController.getInstance().isWorking()){
			OcrController.getInstance().setWorking(false);
			FileUtil.mkdirs(FilePath.getOcrFolder());
			String path = FilePath.getOcrFolder() + "/" + TimeUtil.generateMillTimeFilename() + ".jpg";
			ImageUtils.saveToBitmap(frame, w, h, 90, 90, path);
			deleteTempFile();
			mOcrFilePath = path;
			OcrController.getInstance().detectOcr(path);
		}
	}

	@Override
	public void onCameraPrepare() {
		startDetect();
	}

	@Override
	public void onInitResult(int service, boolean succ, String pkgName, String classes) {}

	@Override
	public void onPhotoTaken(int type, String path, String result) {}

	@Override
	public void onError(int service, int error, String msg) {}

	@Override
	public void onInfo(int service, int info, int next, String msg) {}

	@Override
	public void onOcrDetect(ArrayList<String> scenes, String path,
			String error) {
		// Incremented for every outcome. Scenes are concatenated with no separator, so ["AB","CD"]
		// yields "ABCD".
		mStPref.addOcrCount();
		if(scenes!=null&&scenes.size()>0){
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < scenes.size(); i++) {
				String scene = scenes.get(i);
				sb.append(scene);
			}
			Message message = new Message();
			message.what = MSG_WHAT_DETECT_OCR_RESULT;
			message.obj = sb.toString();
			message.arg1 = 0;
			mHandler.sendMessage(message);
		}else if(scenes==null){
			// arg2 is 1 when error equals "no token", else 0; the handler here branches on arg1
			// alone.
			int noToken = 0;
			if("no token".equals(error)){
				//arg2 标记 "no token" 错误
				noToken = 1;
			}
			Message message = new Message();
			message.what = MSG_WHAT_DETECT_OCR_RESULT;
			message.arg1 = 2;
			message.arg2 = noToken;
			mHandler.sendMessage(message);
		}else{
			//没有识别结果
			Message message = new Message();
			message.what = MSG_WHAT_DETECT_OCR_RESULT;
			message.arg1 = 1;			
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onObjDetect(ArrayList<String> objects, String error) {}
	
	/**
	 * Deletes only files under the OCR folder and clears the path only then, so a gallery path
	 * stays set and is never deleted.
	 */
	private void deleteTempFile(){
		if(mOcrFilePath!=null){
			String tempFolder = FilePath.getOcrFolder();
			if(mOcrFilePath.startsWith(tempFolder)){
				FileUtil.deleteFile(mOcrFilePath);
				mOcrFilePath = null;
			}
		}
	}
}
