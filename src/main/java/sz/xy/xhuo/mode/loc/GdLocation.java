/*
 * Runs continuous high-accuracy positioning through the AMap location client and forwards usable
 * fixes to one listener. prepare must run first to build the client and attach the inner callback;
 * start and stop then toggle positioning, and destroy releases the client so prepare is needed
 * again. Each accepted fix increments a counter, and on every thirtieth fix, starting with the
 * third, the city, area code, address and coordinates are stored in LocPref. The address has its
 * province-plus-city prefix removed before it is saved and passed on.
 */
package sz.xy.xhuo.mode.loc;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationClientOption.GeoLanguage;
import com.amap.api.location.AMapLocationListener;

import sz.xy.xhuo.db.LocPref;

public class GdLocation {
	private Context mContext = null;
	private boolean mbStarted = false;
	
	private LocPref mPref = null;
	
	private AMapLocationClient mClient = null; 
	private AMapLocationClientOption mOption = null;
	
	private LocationListener mLocListener = null;
	
	/**
	 * Counts accepted fixes only; it drives the save schedule in the location callback.
	 */
	private int mLocNum = 0;
	private int mSaveCityCount = 0;
	
	public GdLocation(Context context){
		mContext = context;
		mPref = new LocPref(mContext);
		mLocNum = 0;
	}
	
	public void setLocListener (LocationListener listener){
		mLocListener = listener;
	}
	
	/**
	 * Idempotent: a second call keeps the existing client and its options.
	 */
	public void prepare(){
		if(mClient != null){
			return;
		}
		mClient = new AMapLocationClient(mContext);
		mOption = getDefaultOption();
		
		mClient.setLocationOption(mOption);
		mClient.setLocationListener(locationListener);
	}
	
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption option = new AMapLocationClientOption();
		AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;//设置定位模式为高精度模式
		option.setLocationMode(mode);
		option.setGpsFirst(true);//设置gps优先
		option.setHttpTimeOut(30000);//设置网络请求超时时间
		// Interval in milliseconds; with continuous mode below, fixes arrive about once a second.
		option.setInterval(1000);//设置定位间隔
		option.setNeedAddress(true);//设置返回逆地理地址信息
		option.setOnceLocation(false);//设置持续定位
		option.setOnceLocationLatest(false);//设置不等待wifi刷新
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);//设置网络请求的协议
		option.setSensorEnable(false);//设置不使用传感器
		option.setWifiScan(true); //设置开启wifi扫描
		option.setLocationCacheEnable(true); //设置使用缓存定位
		option.setGeoLanguage(GeoLanguage.DEFAULT);//设置逆地理信息的语言
		return option;
	}
	
	/**
	 * Does nothing until prepare has created the client; a repeated call while running is ignored.
	 */
	public void start(){
		if(mClient == null){
			mbStarted = false;
			return;
		}
		if(mbStarted){
			return;
		}
		mClient.setLocationOption(mOption);
		mClient.startLocation();
		mbStarted = true;
	}
	
	/**
	 * Keeps the client and its options, so start can resume positioning without prepare.
	 */
	public void stop(){
		if(mClient != null){
			mClient.stopLocation();
		}
		mbStarted = false;
	}
	
	/**
	 * The callback is detached before stopping so no late fix reaches the listener after teardown.
	 */
	public void destroy(){
		if(mClient != null){
			mClient.setLocationListener(null);
			mClient.stopLocation();
			mClient.onDestroy();
			mClient = null;
		}
		mbStarted = false;
	}
	
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				double lat = location.getLatitude();
				double lot = location.getLongitude();
				// Fixes with either coordinate at or below 0.0001 are ignored entirely: not
				// counted, not saved, not forwarded.
				if ((lat > 0.0001f) && (lot > 0.0001f)) {
					mLocNum++;
					String cityCode = location.getAdCode(); //获取城市编码
		            String city = location.getCity(); //城市
		            String cityAndProvince = location.getProvince() + location.getCity();
		            String addr = location.getAddress();
		            if (addr != null) {
		                // Example: with province "P" and city "C", an address "PCRoad 5" becomes
		                // "Road 5"; an address without that prefix is kept whole.
		                if (addr.startsWith(cityAndProvince)) {
		                    addr = addr.substring(cityAndProvince.length());
		                }
		            }
		            // True on fixes 3, 33, 63 and so on, so at a one-second interval the stored
		            // location is refreshed about every 30 seconds.
		            if(mLocNum % 30 == 3){
		            	//save location
		            	mPref.setCity(city);
			            mPref.setAdcode(cityCode);
			            if (addr != null) {
			                mPref.setAddress(addr);
			            }
			            mPref.setLat(lat);
			            mPref.setLot(lot);
			            Log.e("_xhuo_", "latitude=" + lat + ",longitude=" + lot + ",city=" + mPref.getCity() + ",addr=" + mPref.getAddress() + ",adcode=" + mPref.getAdcode());
			        }
		            // Every accepted fix is forwarded, not only the saved ones, with the trimmed
		            // address.
		            if(mLocListener != null){
		            	mLocListener.onLocated(lat, lot, city, addr);
		            }
				}
	            
			}
		}
	};
}
