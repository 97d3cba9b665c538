/*
 * Runs a walking-guidance session. A start command stores the destination in the app-wide
 * NaviCmdManager and asks AMapNavi for a walking route. When the route succeeds, the path becomes
 * XyLinks, the app's navigating flag is set and GPS guidance starts. Each location fix then either
 * plays the off-route prompt or speaks turn, nearby-place and direction prompts, and navi-info
 * updates give the remaining distance and time. Arrival and destroy both clear the navigating
 * flag; mAMapNavi and mAMapNaviView come from MapBaseActivity, and several callbacks call super
 * first.
 */
package sz.xy.xhuo.mode.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.navi.bean.XyLink;
import sz.xy.xhuo.mode.navi.bean.XyPoi;
import sz.xy.xhuo.mode.navi.cmd.NaviCmd;
import sz.xy.xhuo.mode.navi.cmd.NaviCmdManager;
import sz.xy.xhuo.mode.navi.cmd.NaviConst;
import sz.xy.xhuo.mode.navi.mis.POICls;
import sz.xy.xhuo.mode.navi.sound.RoutePlay;
import sz.xy.xhuo.mode.navi.util.MapUtil;
import sz.xy.xhuo.mode.navi.util.XyNaviUtil;

/**
 * Walking guidance to the destination of a start command (cmd 257 with lat and lot), from the
 * Intent or, while it runs, from the voice-command broadcast. Plans the route with AMapNavi and
 * speaks the app's own prompts (RoutePlay) on each fix.
 */
public class WalkActivity extends MapBaseActivity implements POICls.PoiSearchListener {
    /** Metres from the current link beyond which a fix counts as off the route. */
    private static final int DEVIATION_METERS = 30;
    /**
     * The guidance type passed to startNavi once a route is ready.
     */
    private static final int NAVI_TYPE_GPS = 1;

    private RoutePlay mPlay;
    private POICls mPoi;
    /**
     * Rebuilt on each successful route and read by the turn prompt on every fix.
     */
    private ArrayList<XyLink> mLinks;
    /**
     * The last fix's position and bearing, kept so the arrival prompt can speak from where the
     * walker last was.
     */
    private double mLat, mLot;
    private float mHeading;

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcast commands reach this
     * screen only while it exists. A broadcast goes through the same navigate path as the
     * launching Intent.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            navigate(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walk);
        initView();
        mAMapNaviView = findViewById(R.id.naviview);
        // AMapNaviView needs the Activity's lifecycle passed to it, starting here with the saved
        // state.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        mPlay = new RoutePlay(this);
        mPoi = new POICls(this);
        registerReceiver(mReceiver, new IntentFilter(NaviConst.ACTION_NAVI_VOICECMD));
        navigate(getIntent());
    }

    private void navigate(Intent intent) {
        // Any other cmd is ignored, as is an Intent without one (read as 0), and the current route
        // keeps running.
        if (intent.getIntExtra("cmd", 0) != NaviCmd.VOICECMD_NAVICMD_START) {
            return;
        }
        NaviCmdManager cmd = MyApp.getInstance().mNaviCmd;
        // If lat or lot is missing, the destination already stored on the shared NaviCmdManager is
        // kept. A start command without coordinates therefore re-plans to the previous target.
        cmd.mDestLat = intent.getDoubleExtra("lat", cmd.mDestLat);
        cmd.mDestLot = intent.getDoubleExtra("lot", cmd.mDestLot);
        // Ends any running guidance first, so the new route takes over. The result comes back
        // through onCalculateRouteSuccess.
        mAMapNavi.stopNavi();
        mAMapNavi.calculateWalkRoute(new NaviLatLng(cmd.mDestLat, cmd.mDestLot));
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        super.onCalculateRouteSuccess(ids);
        // Parses the new path into mLinks before any prompt reads it. The start prompt uses the
        // first link's lat and lot, so the list must not be empty.
        mLinks = XyNaviUtil.parseNaviPath(mAMapNavi.getNaviPath());
        XyNaviUtil.xyLink2Stage(mLinks);
        // Set before guidance starts and cleared on arrival or destroy, so other code reading
        // MyApp can tell whether a walk is in progress.
        MyApp.getInstance().mbIsNavigating = true;
        mPlay.playNaviStart(mLinks.get(0).lat, mLinks.get(0).lot);
        mAMapNavi.startNavi(NAVI_TYPE_GPS);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        super.onLocationChange(location);
        // Stored first, so the prompts below and a later arrival use this fix.
        mLat = location.getCoord().getLatitude();
        mLot = location.getCoord().getLongitude();
        mHeading = location.getBearing();
        List<AMapNaviStep> steps = mAMapNavi.getNaviPath().getSteps();
        // AMap's current step and link indices place the fix on the planned path. Both index into
        // the same steps list that is used below.
        int step = location.getCurStepIndex(), link = location.getCurLinkIndex();
        // Being more than 30 m off the route speaks the deviation prompt and skips every other
        // prompt for this fix. The test is strictly greater, so 42 m triggers it and exactly 30 m
        // does not.
        if (XyNaviUtil.getDeviationDistance(new ArrayList<>(steps), step, link, mLat, mLot) > DEVIATION_METERS) {
            mPlay.playDeviationSound();
            return;
        }
        // Runs on every on-route fix, so the deviation prompt state is reset as soon as the walker
        // is back within 30 m.
        mPlay.playDeviationSoundReset();
        mPlay.playTurnnerSound(mLinks, mLat, mLot, step);
        // Searches for nearby places from this fix and bearing; results come back through
        // onCurrentPoiSearchResult.
        mPoi.searchAround(mLat, mLot, mHeading, this);
        // Takes the last coordinate of the current link as the point ahead, then computes the
        // bearing from the fix to it. playDirectSound gets both the walker's heading and that
        // bearing.
        List<NaviLatLng> coords = steps.get(step).getLinks().get(link).getCoords();
        NaviLatLng ahead = coords.get(coords.size() - 1);
        mPlay.playDirectSound(mHeading, (float) MapUtil.getAngle(new LatLng(mLat, mLot),
                new LatLng(ahead.getLatitude(), ahead.getLongitude())));
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        // The remaining path distance and time come straight from AMap's NaviInfo on each update.
        mPlay.playDestDistanceTimeSound(info.getPathRetainDistance(), info.getPathRetainTime());
    }

    @Override
    public void onCurrentPoiSearchResult(XyPoi currentPoi) {
        mPlay.playCurrentPOISound(currentPoi);
    }

    @Override
    public void onArriveDestination() {
        super.onArriveDestination();
        NaviCmdManager cmd = MyApp.getInstance().mNaviCmd;
        // Passes the last stored fix rather than the exact destination, along with the stored
        // destination and the last heading.
        mPlay.playNaviStop(new LatLng(mLat, mLot), new LatLng(cmd.mDestLat, cmd.mDestLot), mHeading);
        MyApp.getInstance().mbIsNavigating = false;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. The flag is cleared here too, for a session that
        // ends without an arrival.
        unregisterReceiver(mReceiver);
        MyApp.getInstance().mbIsNavigating = false;
        super.onDestroy();
    }
}
