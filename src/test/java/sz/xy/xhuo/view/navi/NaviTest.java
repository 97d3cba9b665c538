/*
 * Tests navigation: destination search on NaviMainActivity from a position stored in LocPref, and
 * walking guidance on WalkActivity fed simulated GPS fixes. It also tests GdLocation's listener
 * and its writes to LocPref, the angle and distance helpers in DirectCls and MapUtil, and
 * NaviCmdManager's reading of spoken commands. Fixes go through the shadow LocationManager and are
 * delivered by idling the main looper, one simulated second apart, through walkTo. Guidance is
 * judged by the order of phrase prefixes in the text-to-speech shadow's spoken list, not by whole
 * sentences.
 */
package sz.xy.xhuo.view.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.Spoken;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.data.PointRecord;
import sz.xy.xhuo.db.LocPref;
import sz.xy.xhuo.mode.loc.GdLocation;
import sz.xy.xhuo.mode.navi.WalkActivity;
import sz.xy.xhuo.mode.navi.cmd.NaviCmd;
import sz.xy.xhuo.mode.navi.cmd.NaviCmdData;
import sz.xy.xhuo.mode.navi.cmd.NaviCmdManager;
import sz.xy.xhuo.mode.navi.mis.DirectCls;
import sz.xy.xhuo.mode.navi.util.MapUtil;

/** Destination search, walking guidance, location, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NaviTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    /**
     * Shadow of the speech engine the app speaks through, used to read what was said.
     */
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        // Taken fresh before each test. Both location permissions are granted so location requests
        // are not refused.
        tts = Spoken.engine(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Writes the city and position into LocPref; the search tests stand at these points, and the
     * too-far case depends on the distance from here.
     */
    static void standAt(double lat, double lot) {
        LocPref pref = new LocPref(RuntimeEnvironment.getApplication());
        pref.setCity("深圳市");
        pref.setLat(lat);
        pref.setLot(lot);
    }

    /**
     * Runs the main-looper work that falls due within the next 100 ms, such as work posted by
     * typing or by a tap.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Types the key and lets it settle, then presses search and lets the result post.
     */
    private static void search(NaviMainActivity a, String key) {
        ((AutoCompleteTextView) a.findViewById(R.id.searchkey)).setText(key);
        idle();
        a.findViewById(R.id.searchbtn).performClick();
        idle();
    }

    @Test
    public void searchShowsTipsAndOneHitConfirmsThenNavigates() {
        standAt(22.5431, 114.0595);
        NaviMainActivity a = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        ((AutoCompleteTextView) a.findViewById(R.id.searchkey)).setText("公园");
        idle();
        ListView tips = a.findViewById(R.id.sug_list);
        assertEquals(3, tips.getAdapter().getCount());

        // A key with a single hit goes straight to a confirm dialog that includes the distance.
        search(a, "世界之窗");
        assertTrue(Screen.dialogText(), Screen.dialogText().startsWith("是否导航到世界之窗？距离"));
        ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.okbtn).performClick();
        idle();
        // Confirming stores the place as a PointRecord of type 0 with latitude 22.5362. It also
        // starts WalkActivity with cmd 257 and the place's longitude 113.9734.
        PointRecord saved = DataSupport.where("name=? and type=?", "世界之窗", "0").findFirst(PointRecord.class);
        assertEquals(22.5362, saved.getLat(), 1e-6);
        Intent walk = shadowOf(a).getNextStartedActivity();
        assertEquals(WalkActivity.class.getName(), walk.getComponent().getClassName());
        assertEquals(257, walk.getIntExtra("cmd", 0));
        assertEquals(113.9734, walk.getDoubleExtra("lot", 0), 1e-6);
    }

    @Test
    public void severalHitsAreListedAndATapConfirms() {
        standAt(22.5431, 114.0595);
        NaviMainActivity a = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        // A key with several hits fills poi_list instead, and tapping the second row brings the
        // same confirm dialog.
        search(a, "公园");
        ListView list = a.findViewById(R.id.poi_list);
        assertEquals(3, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(Screen.dialogText().startsWith("是否导航到"));
    }

    @Test
    public void aPlaceThirtyKilometresAwayIsRefused() {
        // From this position the destination is too far, so the refusal is spoken and no confirm
        // dialog appears.
        standAt(22.4819, 113.9116);
        NaviMainActivity a = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        search(a, "大梅沙");
        assertEquals(app.getString(R.string.navi_distance_too_long), tts.getLastSpokenText());
        assertFalse(Screen.dialogText().startsWith("是否导航到"));
    }

    /**
     * A GPS fix stamped with wall-clock time; walkTo adds the elapsed-realtime stamp when it sends
     * the fix.
     */
    private static Location fix(double lat, double lot, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lot);
        l.setBearing(bearing);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** A second later, the next fix. */
    private static void walkTo(LocationManager lm, Location l) {
        // Advances the main looper a second first, then stamps the fix with the later elapsed time
        // so it is current, and idles again to deliver it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first index at or after from whose text starts with prefix, or -1.
     */
    private static int indexOf(List<String> said, String prefix, int from) {
        for (int i = from; i < said.size(); i++) {
            if (said.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void walkingGuidanceSpeaksStartTurnDistanceAndArrival() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        double lat0 = 22.5400, lot0 = 114.0500, lat1 = 22.5430, lot1 = 114.0530;
        // A first fix is known before the activity starts, so guidance has a position to plan
        // from.
        shadowOf(lm).simulateLocation(fix(lat0, lot0, 0));
        Intent go = new Intent(app, WalkActivity.class).putExtra("cmd", NaviCmd.VOICECMD_NAVICMD_START)
                .putExtra("lat", lat1).putExtra("lot", lot1);
        WalkActivity a = Robolectric.buildActivity(WalkActivity.class, go).setup().get();
        idle();
        assertTrue(app.mbIsNavigating);
        // north to the corner, then east
        for (int i = 1; i <= 10; i++) {
            // Ten steps of 0.0003 degrees of latitude, about 33 m each at bearing 0, reach the
            // corner. Ten steps of 0.0003 degrees of longitude, about 31 m each at this latitude
            // with bearing 90, then reach the destination.
            walkTo(lm, fix(lat0 + (lat1 - lat0) * i / 10, lot0, 0));
        }
        for (int i = 1; i <= 10; i++) {
            walkTo(lm, fix(lat1, lot0 + (lot1 - lot0) * i / 10, 90));
        }
        // The spoken list is copied, so later speech cannot change it while it is searched.
        List<String> said = new ArrayList<>(tts.getSpokenTextList());
        int start = indexOf(said, "从当前位置", 0);
        int distance = indexOf(said, "距目的地", start);
        int turn = indexOf(said, "前方路口右转", start);
        int arrive = indexOf(said, "目的地在您", start);
        // The phrases must come in this order: start, a distance report, the right turn at the
        // crossing ahead, then arrival, each searched from the start phrase on.
        assertTrue(said.toString(), start >= 0 && distance > start && turn > distance && arrive > turn);
        assertFalse(app.mbIsNavigating);

        // a new destination while it runs plans again, and a fix far off the route is told
        Intent again = new Intent("com.lhs.blg.navi.voice").putExtra("cmd", NaviCmd.VOICECMD_NAVICMD_START)
                .putExtra("lat", 22.5400).putExtra("lot", 114.0530);
        // The broadcast sets a new destination south of the corner, on longitude 114.0530, and
        // navigation must be running again.
        app.sendBroadcast(again);
        idle();
        assertTrue(app.mbIsNavigating);
        for (int i = 0; i < 7; i++) {
            // Seven fixes a second apart, 0.0015 degrees of longitude east of that road (about 154
            // m) and facing south, must produce the off-route message.
            walkTo(lm, fix(lat1 - 0.0008, lot1 + 0.0015, 180));
        }
        assertTrue(tts.getSpokenTextList().contains(app.getString(R.string.direct_route_error)));
    }

    @Test
    public void locationFixesReachTheListenerAndLocPref() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<double[]> heard = new ArrayList<>();
        // GdLocation is driven directly: set the listener, prepare, start, and destroy at the end.
        GdLocation loc = new GdLocation(app);
        loc.setLocListener((lat, lot, city, addr) -> heard.add(new double[]{lat, lot}));
        loc.prepare();
        loc.start();
        for (int i = 0; i < 3; i++) {
            walkTo(lm, fix(22.5363, 113.9735 + i * 1e-5, 0));
        }
        // Three fixes give three callbacks. The city, adcode and latitude from the fixes are
        // stored in LocPref.
        assertEquals(3, heard.size());
        LocPref pref = new LocPref(app);
        assertEquals("深圳市", pref.getCity());
        assertEquals("440305", pref.getAdcode());
        assertEquals(22.5363, pref.getLat(), 1e-5);
        loc.destroy();
    }

    @Test
    public void directionsAndDistances() {
        // getDirect compares two headings with wrap-around. A 15-degree gap is straight on, 90
        // against 0 is right, and 0 against 90 is left. 350 minus 100 is 250, which wraps to -110,
        // so left. 175 minus -175 is 350, which wraps to -10, so straight on.
        assertEquals(DirectCls.DIRECT_OK, DirectCls.getDirect(10f, 25f));
        assertEquals(DirectCls.DIRECT_RIGHT, DirectCls.getDirect(90f, 0f));
        assertEquals(DirectCls.DIRECT_LEFT, DirectCls.getDirect(0f, 90f));
        assertEquals(DirectCls.DIRECT_LEFT, DirectCls.getDirect(350f, 100f));
        assertEquals(DirectCls.DIRECT_OK, DirectCls.getDirect(175f, -175f));
        assertEquals(90, DirectCls.getAngle(0f, 90f));
        // MapUtil.getAngle measures clockwise from north: due north is 0, east 90, west 270.
        assertEquals(0.0, MapUtil.getAngle(new LatLng(22.5, 114.0), new LatLng(22.6, 114.0)), 1e-9);
        assertEquals(90.0, MapUtil.getAngle(new LatLng(22.5, 114.0), new LatLng(22.5, 114.1)), 1e-9);
        assertEquals(270.0, MapUtil.getAngle(new LatLng(22.5, 114.0), new LatLng(22.5, 113.9)), 1e-9);
        // A tenth of a degree of latitude is about 11120 m, checked to within 20 m.
        assertEquals(11120, MapUtil.calcLineDistance(22.5, 114.0, 22.6, 114.0), 20);
        // getCorner takes its headings in the other order from getDirect: the right turn that
        // getDirect reports for (90, 0) is getCorner(0, 90).
        assertEquals("右转", MapUtil.getCorner(0, 90));
        assertEquals("左转", MapUtil.getCorner(90, 0));
        LatLng start = new LatLng(22.5, 114.0);
        // Behind the start of a road east: how far back along the road, not the 143 m straight line.
        assertEquals(106.3, MapUtil.calcPoint2RouteDistance(new LatLng(22.5009, 113.999), start, new LatLng(22.5, 114.01)), 0.5);
        // Beside an 11 m road with sides 11, 7 and 7 m: Heron's height, half metres kept.
        assertEquals(4.33, MapUtil.calcPoint2RouteDistance(new LatLng(22.50005, 114.000055), start, new LatLng(22.5, 114.00011)), 0.05);
    }

    @Test
    public void spokenCommandsStartAndStop() {
        NaviCmdManager m = new NaviCmdManager();
        m.setState(NaviCmdManager.STATE_IDLE);
        // When idle, a sentence starting with the navigate-to phrase becomes a start command
        // carrying the rest as the destination, and unrelated speech gives null.
        NaviCmdData start = m.deal("导航到世界之窗", false);
        assertEquals(NaviCmd.VOICECMD_NAVICMD_START, start.cmd);
        assertEquals("世界之窗", start.msg);
        assertNull(m.deal("今天天气不错", false));
        // While navigating, the full stop phrase stops whatever the flag. The bare stop word gives
        // nothing, and a new go-to request answers that navigation is already running.
        m.setState(NaviCmdManager.STATE_NAVI);
        assertEquals(NaviCmd.VOICECMD_NAVICMD_STOP, m.deal("停止导航", false).cmd);
        assertEquals(NaviCmd.VOICECMD_NAVICMD_STOP, m.deal("停止导航", true).cmd);
        assertNull(m.deal("停止", false));
        assertEquals(NaviCmd.VOICECMD_NAVICMD_ALREADY_RUN, m.deal("我要去深圳北站", true).cmd);
        m.setState(NaviCmdManager.STATE_IDLE);
    }
}
