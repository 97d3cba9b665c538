/*
 * Runs an object-recognition camera screen: a shutter tap or a picked gallery photo yields one
 * image that ObjController analyses, and the onObjDetect callback speaks the labels and shows them
 * beside the image. The take button arms ObjController's working flag only after a 500 ms delay.
 * The next preview frame seen by onFrame clears that flag, so just one frame is used, then saves
 * it as a JPEG and submits it. Results travel back through mHandler, which updates the result
 * panel. mFilePath is shared by the capture and gallery paths, and deleteTempFile removes that
 * file only when it lies inside the object folder.
 */
package sz.xy.xhuo.view.cam;

import android.content.Intent;
import android.graphics.Bitmap;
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
import sz.xy.xhuo.mode.controller.ObjController;
import sz.xy.xhuo.util.FilePath;

public class ObjRegActivity extends CamPreviewActivity implements CameraListener, ControllerListener{

	private static final int MSG_WHAT_DETECT_OBJECT_RESULT = 1001;
	private static final int MSG_WHAT_TO_DETECT_OBJ = 1002;
	private static final int MSG_DELAY_CLOSE = 1005;
	
	/**
	 * Usage counter: capture and gallery analysis both stop once it reaches 10, and every
	 * onObjDetect call adds one.
	 */
	private StatisticPref mStPref = null;
	
	ImageView mClosePanelBtn;
	ImageView mTakeBtn;
	ImageView mPhotoGraghBtn;
	TextView mMsgTV;
	
	ImageView mResultIV;
	LinearLayout mResultLayout = null;
	/**
	 * Image currently under analysis or on show. A captured frame lives in the object folder and
	 * is deleted when replaced, when the panel closes or on destroy. A gallery path is left on
	 * disk.
	 */
	private String mFilePath = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.objcam);
		mStPref = new StatisticPref(this);
		setCameraListener(this);
		super.initParam();
		initView();

		// The listener is registered before init so callbacks can reach this activity; start and
		// the trigger time are applied only when init reports success.
		ObjController.getInstance().registerControllerListener(this);
		ObjController.getInstance().init();
		if(ObjController.getInstance().isInit()){
			ObjController.getInstance().start();
			ObjController.getInstance().setTrrigleTime(TimeUtil.getElapsedTime());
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
					// The wait dialog appears at once, but arming happens 500 ms later in
					// MSG_WHAT_TO_DETECT_OBJ. Removing a pending trigger first means rapid taps
					// arm only once.
					showWaitDialog(R.string.wait_dialog_wait);
					mHandler.removeMessages(MSG_WHAT_TO_DETECT_OBJ);
					mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_DETECT_OBJ, 500);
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
					// Closing the panel also drops the captured JPEG; each later capture writes a
					// new file named from the millisecond time.
					deleteTempFile();
				}
			}
		});
	}
	
	private void showMsgDialog(int messageId) {
		MyDialog.showSimpleWarnDialog(ObjRegActivity.this, messageId);
	}
	
	@Override
	protected String parseGetPhoto(Intent data) {
		String path = super.parseGetPhoto(data);
		Log.e("_xhuo_", "parseGetPhoto path=" + path);
		deleteTempFile();
		mFilePath = path;
		ObjController.getInstance().setWorking(false);
		if(mStPref.getObjCount()<10){
			Bitmap bmp = ImageUtils.file2Bitmap(path);
			showWaitDialog(R.string.wait_dialog_wait);
			mHandler.removeMessages(MSG_WHAT_TO_DETECT_OBJ);
			ObjController.getInstance().detectObj(bmp);
		}else{
			showMsgDialog(R.string.obj_max_daily_used);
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

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			prepareClose(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * With reverse true, finish runs 500 ms after the controller and preview stop; the earlier
	 * close message is removed so repeated back presses finish only once.
	 */
	private void prepareClose(boolean reverse){
		ObjController.getInstance().stop();
		mHandler.removeMessages(MSG_DELAY_CLOSE);
		stopDetect();
		if(reverse){
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLOSE, 500);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending trigger so it cannot set the working flag after the controller has been
		// stopped.
		mHandler.removeMessages(MSG_WHAT_TO_DETECT_OBJ);
		ObjController.getInstance().stop();
		stopDetect();
		MyApp.getInstance().stopSpeak();
		deleteTempFile();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity
	 * instance, so result display posted from callbacks runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_DETECT_OBJECT_RESULT:
				dismissWaitDialog();
				// A null text leaves the panel hidden; onObjDetect posts this message only with a
				// non-empty joined string.
				String message = (String)msg.obj;
				if(message!=null){
					mResultLayout.setVisibility(View.VISIBLE);
					mResultIV.setImageBitmap(ImageUtils.file2Bitmap(mFilePath));
					mMsgTV.setText(message);
				}
				
				break;
			case MSG_WHAT_TO_DETECT_OBJ:
				if(mStPref.getObjCount()<10){
					AssetPlayerManager.getInstance(MyApp.getInstance()).playAsset("xyaudio/takephoto.wav");
					ObjController.getInstance().setWorking(true);
				}else{
					dismissWaitDialog();
					showMsgDialog(R.string.obj_max_daily_used);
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
		if(ObjController.getInstance().isWorking()){
			ObjController.getInstance().setWorking(false);
			FileUtil.mkdirs(FilePath.getObjFolder());
			String pic = FilePath.getObjFolder() + "/" + TimeUtil.generateMillTimeFilename() + ".jpg";
			Bitmap bmp = ImageUtils.nv21ToBitmap(frame, w, h, 90, 90);
			if(bmp!=null){
				deleteTempFile();
				mFilePath = pic;
				ImageUtils.saveBitmap(bmp, pic, 90);
				ObjController.getInstance().detectObj(bmp);
			}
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
			String error) {}

	@Override
	public void onObjDetect(ArrayList<String> objects, String error) {
		// The counter rises on every callback, including empty results. Example: objects
		// ["cup","desk"] are joined as "cup/desk", shown in the panel and spoken after the prefix
		// string.
		mStPref.addObjCount();
		if(objects!=null&&objects.size()>0){
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < objects.size(); i++) {
				String scene = objects.get(i);
				sb.append(scene);
				if(i!=objects.size()-1){
					sb.append("/");
				}
			}
			Log.e("_xhuo_", "detect object="+sb.toString());
			
			String startTips = getString(R.string.tts_object_recongine_prefix);
			Message message = new Message();
			message.what = MSG_WHAT_DETECT_OBJECT_RESULT;
			message.obj = sb.toString();
			mHandler.sendMessage(message);
			MyApp.getInstance().speak(startTips+sb.toString(), false);
		}else{
			// With no objects, only the "none" tip is spoken and the result panel is left
			// unchanged.
			String noObjTips = getString(R.string.tts_object_recongine_none);
			MyApp.getInstance().speak(noObjTips, false);
			dismissWaitDialog();
		}
	}
	
	/**
	 * Deletes only files under the object folder and clears mFilePath only then, so a gallery path
	 * stays set and is never deleted.
	 */
	private void deleteTempFile(){
		if(mFilePath!=null){
			String tempFolder = FilePath.getObjFolder();
			if(mFilePath.startsWith(tempFolder)){
				FileUtil.deleteFile(mFilePath);
				mFilePath = null;
			}
		}
	}
}
