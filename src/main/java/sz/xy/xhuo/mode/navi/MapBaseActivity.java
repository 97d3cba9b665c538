/*
 * Base screen for AMap turn-by-turn navigation that wires the shared navigation engine to a view
 * and implements its callbacks. onCreate obtains the engine from the application context and
 * registers this activity as its listener; the lifecycle methods forward resume, pause and destroy
 * to the navigation view and shut the engine down at the end. Most callbacks only log, so
 * subclasses override the ones they need. Route failures are voiced or shown as a toast,
 * cancelling navigation closes the screen, and parallel-road changes are shown as toasts.
 */
package sz.xy.xhuo.mode.navi;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.view.BaseActivity;

/**
 * Subclasses must assign mAMapNaviView during onCreate, because onResume, onPause and onDestroy
 * call it without a null check.
 */
public class MapBaseActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener, ParallelRoadListener {
	
	/**
	 * Not assigned in this class; it is left for subclasses.
	 */
	protected AMap mAmap;
	protected AMapNaviView mAMapNaviView;
	protected AMapNavi mAMapNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The engine comes from the application context, so it is shared rather than tied to this
		// activity.
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		mAMapNavi.addAMapNaviListener(this);
		// Connection timeout for the engine, in milliseconds.
		mAMapNavi.setConnectionTimeout(5000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}
	
	/**
	 * Releases the view first, then stops guidance and destroys the shared engine, so any later
	 * use needs getInstance again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		mAMapNavi.stopNavi();
		mAMapNavi.destroy();
	}
	
	@Override
	public void onArriveDestination() {
		Log.e("_testnavi_", "+++ onArriveDestination");
	}

	@Override
	public void onArrivedWayPoint(int wayId) {
		Log.e("_testnavi_", "+++ onArrivedWayPoint wayID=" + wayId);
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		Log.e("_testnavi_", "+++ onCalculateRouteFailure errorInfo=" + errorInfo);
		MyApp.getInstance().speak(R.string.calc_navi_error_not_loc, false);
	}

	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		Log.e("_testnavi_", "+++ onCalculateRouteSuccess");
	}
	
	@Override
	public void onEndEmulatorNavi() {
		Log.e("_testnavi_", "+++ onEndEmulatorNavi");
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
		Log.e("_testnavi_", "+++ onLocationChange");
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		Log.e("_testnavi_", "+++ onReCalculateRouteForTrafficJam");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		Log.e("_testnavi_", "+++ onReCalculateRouteForYaw");
	}

	@Override
	public void onStartNavi(int type) {
		Log.e("_testnavi_", "+++ onStartNavi type=" + type);
	}

	@Override
	public void onTrafficStatusUpdate() {
		Log.e("_testnavi_", "+++ onTrafficStatusUpdate");
	}
	
	@Override
	public void onInitNaviSuccess() {
		Log.e("_testnavi_", "+++ onInitNaviSuccess");
	}
	
	@Override
	public void onInitNaviFailure() {
		Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
		Log.e("_testnavi_", "+++ onGpsOpenStatus enabled=" + enabled);
	}

	@Override
	public void onNaviSetting() {
		Log.e("_testnavi_", "+++ onNaviSetting");
	}

	@Override
	public void onNaviMapMode(int naviMode) {
		Log.e("_testnavi_", "+++ onNaviMapMode naviMode=" + naviMode);
	}

	/**
	 * Closing the screen leads to onDestroy, which stops navigation and destroys the engine.
	 */
	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviTurnClick() {
		Log.e("_testnavi_", "+++ onNaviTurnClick");
	}

	@Override
	public void onNextRoadClick() {
		Log.e("_testnavi_", "+++ onNextRoadClick");
	}

	@Override
	public void onScanViewButtonClick() {
		Log.e("_testnavi_", "+++ onScanViewButtonClick");
	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
		Log.e("_testnavi_", "+++ updateCameraInfo");
	}
	
	/**
	 * Both text overloads are empty, so guidance text is not voiced or shown from this class.
	 */
	@Override
	public void onGetNavigationText(int type, String text) {
		
	}

	@Override
	public void onGetNavigationText(String text) {
		
	}
	
	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
		Log.e("_testnavi_", "+++ onServiceAreaUpdate");
	}

	@Override
	public void showCross(AMapNaviCross cross) {
		Log.e("_testnavi_", "+++ showCross");
	}

	@Override
	public void hideCross() {
		Log.e("_testnavi_", "+++ hideCross");
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] infos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
		Log.e("_testnavi_", "+++ showLaneInfo");
	}

	@Override
	public void hideLaneInfo() {
		Log.e("_testnavi_", "+++ hideLaneInfo");
	}
	
	/**
	 * Returns false for every back click in the navigation view.
	 */
	@Override
	public boolean onNaviBackClick() {
		return false;
	}
	
	@Override
	public void notifyParallelRoad(int parallelRoadType) {
		Log.e("_testnavi_", "+++ notifyParallelRoad");
	}
	
	/**
	 * The single-item overload is empty; only the array overload logs.
	 */
	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
		
	}
	
	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
		Log.e("_testnavi_", "+++ OnUpdateTrafficFacility");
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat stat) {
		Log.e("_testnavi_", "+++ updateAimlessModeStatistics");
	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
		Log.e("_testnavi_", "+++ updateAimlessModeCongestionInfo");
	}
	
	@Override
	public void onPlayRing(int type) {
		Log.e("_testnavi_", "+++ onPlayRing");
	}

	@Override
	public void onLockMap(boolean isLock) {
		Log.e("_testnavi_", "+++ onLockMap");
	}
	
	/**
	 * Guidance progress updates are ignored here; subclasses override this to show distance or
	 * road data.
	 */
	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {
		
	}
	
	@Override
	public void onNaviViewLoaded() {
		Log.e("_testnavi_", "+++ onNaviViewLoaded");
		Log.d("wlx", "导航页面加载成功");
		Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
	}
	
	@Override
	public void onMapTypeChanged(int mapType) {
		Log.e("_testnavi_", "+++ onMapTypeChanged");
	}
	
	@Override
	public void onNaviViewShowMode(int showMode) {
		Log.e("_testnavi_", "+++ onNaviViewShowMode");
	}
	
	@Override
	public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera, AMapNaviCameraInfo endCamera, int status) {
		
	}

	@Override
	public void showModeCross(AMapModelCross cross) {
		Log.e("_testnavi_", "+++ showModeCross");
	}

	@Override
	public void hideModeCross() {
		Log.e("_testnavi_", "+++ hideModeCross");
	}

	@Override
	public void showLaneInfo(AMapLaneInfo infos) {
		Log.e("_testnavi_", "+++ showLaneInfo");
	}

	@Override
	public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
		Log.e("_testnavi_", "+++ onCalculateRouteSuccess");
	}

	/**
	 * Logs the error code and description and shows a long toast built from the result's detail
	 * and description.
	 */
	@Override
	public void onCalculateRouteFailure(AMapCalcRouteResult result) {
		Log.e("_testnavi_", "+++ onCalculateRouteFailure");
		Log.e("dm", "--------------------------------------------");
		Log.i("dm", "路线计算失败：错误码=" + result.getErrorCode() + ",Error Message= " + result.getErrorDescription());
		Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
		Log.e("dm", "--------------------------------------------");
		Toast.makeText(this, "errorInfo：" + result.getErrorDetail() + ", Message：" + result.getErrorDescription(), Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
		Log.e("_testnavi_", "+++ onNaviRouteNotify");
	}

	@Override
	public void onGpsSignalWeak(boolean isWeak) {
		Log.e("_testnavi_", "+++ onGpsSignalWeak");
	}
	
	@Override
	public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
		Log.e("_testnavi_", "+++ notifyParallelRoad");
        // Elevated flag 1 means on the elevated road and 2 means below it; any other value shows
        // nothing.
        if(status.getmElevatedRoadStatusFlag() == 1){
            Toast.makeText(this, "当前在高架上", Toast.LENGTH_SHORT).show();
            Log.d("wlx","当前在高架上");
        }else if(status.getmElevatedRoadStatusFlag() == 2){
            Toast.makeText(this, "当前在高架下", Toast.LENGTH_SHORT).show();
            Log.d("wlx","当前在高架下");
        }
        // Checked separately from the elevated flag, so one call can show two toasts: flag 1 is
        // the main road and 2 the side road.
        if(status.getmParallelRoadStatusFlag() == 1){
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show();
            Log.d("wlx","当前在主路");
        }else if(status.getmParallelRoadStatusFlag() == 2){
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show();	
            Log.d("wlx","当前在辅路");
        }
	}
}
