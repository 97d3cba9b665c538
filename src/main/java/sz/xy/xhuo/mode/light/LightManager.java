/*
 * Turns ambient light sensor readings into one of five brightness levels and passes them to one
 * registered listener. A lazily created singleton holds the sensor manager, the listener and a
 * started flag. start registers an inner sensor listener and stop unregisters it. Each event is
 * mapped from lux to a level and delivered with the raw lux value.
 */
package sz.xy.xhuo.mode.light;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class LightManager {
	/**
	 * Levels rise with brightness, so a higher constant always means more light.
	 */
	public static final int LIGHT_LEVEL_0 = 0; //极暗
	public static final int LIGHT_LEVEL_1 = 1; //很暗
	public static final int LIGHT_LEVEL_2 = 2; //比较暗
	public static final int LIGHT_LEVEL_3 = 3; //基本
	public static final int LIGHT_LEVEL_4 = 4; //明亮
	
	private SensorManager mSM = null;
	private LightListener mListener = null;
	private boolean mHasStarted = false;
	private LightSensorListener mLightSensorListener;
	
	private static LightManager sInstance;
	
	private LightManager(){
		
	}
	
	/**
	 * Creates the single instance on first call, then returns that same instance on every later
	 * call.
	 */
	public static LightManager getInstance(){
		if(sInstance == null){
			synchronized(LightManager.class){
				if(sInstance == null){
					sInstance = new LightManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Keeps only one listener; a later call replaces the earlier one, and events are dropped while
	 * it is null.
	 */
	public void registerListener(LightListener listener){
		mListener = listener;
	}
	
	public void start(Context context){
		Log.e("_myface_", "start mHasStarted=" + mHasStarted);
		if(mHasStarted){
			return;
		}
		// The flag is set before the sensor lookup, so on a device without a light sensor later
		// start calls still return early.
		mHasStarted = true;
		mSM = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = mSM.getDefaultSensor(Sensor.TYPE_LIGHT);
		Log.e("_myface_", "start lightSensor=" + lightSensor);
		if(lightSensor != null){
			mLightSensorListener = new LightSensorListener();
			Log.e("_myface_", "start mLightSensorListener=" + mLightSensorListener);
			mSM.registerListener(mLightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	/**
	 * Resets the flag only when a sensor manager exists, which lets a later start register again.
	 */
	public void stop(){
		if(mHasStarted){
			if(mSM != null){
				mHasStarted = false;
				mSM.unregisterListener(mLightSensorListener);
			}
		}
	}
	
	private class LightSensorListener implements SensorEventListener{

		private float lux;
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if(event.sensor.getType() == Sensor.TYPE_LIGHT){
				Log.e("_myface_", "LightSensorListener mListener=" + mListener);
				lux = event.values[0]; //得到光照强度
				if(mListener != null){
					// Lux bands are [0,30), [30,100), [100,300), [300,1200) and 1200 and up; for
					// example 250 lux fails the first two tests and gives level 2.
					if(lux < 30f){
						//极暗
						mListener.onLightDetect(LIGHT_LEVEL_0, lux);
					}else if(lux < 100f){
						//很暗
						mListener.onLightDetect(LIGHT_LEVEL_1, lux);
					}else if(lux < 300){
						//比较暗
						mListener.onLightDetect(LIGHT_LEVEL_2, lux);
					}else if(lux < 1200){
						//基本
						mListener.onLightDetect(LIGHT_LEVEL_3, lux);
					}else{
						//明亮
						mListener.onLightDetect(LIGHT_LEVEL_4, lux);
					}
				}
			}
		}
		
	}
	
	public interface LightListener{
		/**
		 * 
		 * @param lightLevel 0-4五个检测级别
		 * @param lux 光照强度
		 */
		void onLightDetect(int lightLevel, float lux);
	}
}
