/*
 * Shows and speaks the ambient light level reported by LightManager. onCreate registers this
 * screen as listener, then starts the manager. onLightDetect throttles readings to at most one per
 * 2.5 seconds and posts each accepted one to mHandler, which stops current speech, speaks the text
 * for the level and shows that text followed by the raw value. onDestroy stops the manager and
 * speech.
 */
package sz.xy.xhuo.view.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.light.LightManager;
import sz.xy.xhuo.view.BaseActivity;

public class LightActivity extends BaseActivity implements LightManager.LightListener{
	private TextView mLuxTv;
	/**
	 * Elapsed time of the last accepted reading; starting at 0 lets the first reading through.
	 */
	private long mLastTime = 0;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				//这里添加播放
				MyApp.getInstance().stopSpeak();
				int level = msg.arg1;
				int sId = getSpeechText(level);
				MyApp.getInstance().speak(sId, false);
				String text = MyApp.getInstance().getString(sId);
				text +=  msg.obj;
				mLuxTv.setText(text);
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light);
		initView();
		LightManager.getInstance().registerListener(this);
		LightManager.getInstance().start(this);
	}

	@Override
	protected void initView(){
		super.initView();
		mLuxTv = findViewById(R.id.luxtv);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LightManager.getInstance().stop();
		MyApp.getInstance().stopSpeak();
	}


	@Override
	public void onLightDetect(int type, float value) {
		Log.e("_myface_", "onLightDetect level=" + type);
		// Example: after a reading accepted at 10000 ms, one at 11000 ms is dropped and one at
		// 12600 ms (2600 ms later) is posted.
		if((TimeUtil.getElapsedTime() - mLastTime) > 2500) {
			mLastTime = TimeUtil.getElapsedTime();
			Message msg = new Message();
			msg.what = 1001;
			msg.arg1 = type;
			msg.obj = value;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Levels 0 to 3 map to their own strings; any other value falls through to the level-4 string.
	 */
	private int getSpeechText(int type) {
		Log.e("_myface_", "level=" + type);
		if (type == LightManager.LIGHT_LEVEL_0) {
			return R.string.light_level0;
		} else if (type == LightManager.LIGHT_LEVEL_1) {
			return R.string.light_level1;
		} else if (type == LightManager.LIGHT_LEVEL_2) {
			return R.string.light_level2;
		} else if (type == LightManager.LIGHT_LEVEL_3) {
			return R.string.light_level3;
		} else {
			return R.string.light_level4;
		}
	}
}
