/*
 * Drives the shop, elderly-care, weather, joke, quote and light screens under Robolectric.
 * StandIn.start runs before each test, and StandIn.await waits for the asynchronous loads. Spoken
 * text is read back from the ShadowTextToSpeech that Spoken.engine gives, and light readings are
 * injected as sensor events through the shadow SensorManager. The activity controllers hand
 * intents recorded by one screen to the next, so each list's tap is followed into its detail
 * screen.
 */
package sz.xy.xhuo.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.Spoken;
import rx.lxy.base.view.MyGridView;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.StandIn;
import sz.xy.xhuo.data.Shop;
import sz.xy.xhuo.data.Yanglao;
import sz.xy.xhuo.db.LocPref;
import sz.xy.xhuo.db.OtherPref;
import sz.xy.xhuo.mode.light.LightManager;
import sz.xy.xhuo.view.view.shop.ShopDetailActivity;
import sz.xy.xhuo.view.view.shop.ShopListActivity;
import sz.xy.xhuo.view.view.yanglao.YangDetailActivity;
import sz.xy.xhuo.view.view.yanglao.YanglaoListActivity;

/** Shop, elderly care, weather, jokes, quotes and light, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
    /**
     * The Robolectric application, used for strings, preferences and system services.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Trims the text, because the screens pad some labels with whitespace.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void shopShowsProductsWithTheirPicturesAndATapOpensOne() throws Exception {
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        MyGridView grid = list.findViewById(R.id.listview);
        // Waits for both conditions because the grid can fill before every product's picture has
        // been saved and its filePath set.
        assertTrue(StandIn.await(() -> grid.getAdapter().getCount() == 4
                && DataSupport.where("filePath is not null").find(Shop.class).size() == 4));
        Shop first = (Shop) grid.getAdapter().getItem(0);
        assertTrue(new java.io.File(first.getFilePath()).length() > 0);
        // A grid has no header, so position 0 is the first product, unlike the swipe lists.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
        assertEquals(first.getName(), text(detail, R.id.titletv));
        // The price label is the value prefixed with ￥.
        assertEquals("￥" + first.getPrice(), text(detail, R.id.pricetv));
        assertTrue(((ImageView) detail.findViewById(R.id.shopiv)).getDrawable() != null);
    }

    @Test
    public void elderlyCareListsPensionsAndATapOpensOne() throws Exception {
        YanglaoListActivity list = Robolectric.buildActivity(YanglaoListActivity.class).setup().get();
        MyGridView grid = list.findViewById(R.id.listview);
        assertTrue(StandIn.await(() -> grid.getAdapter().getCount() == 3
                && DataSupport.where("filePath is not null").find(Yanglao.class).size() == 3));
        Yanglao first = (Yanglao) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        YangDetailActivity detail = Robolectric.buildActivity(YangDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(first.getName(), text(detail, R.id.titletv));
        assertEquals(first.getAddress(), text(detail, R.id.addrtv));
    }

    @Test
    public void weatherShowsAndSpeaksTheStoredCitysForecast() throws Exception {
        ShadowTextToSpeech tts = Spoken.engine(app);
        // With no city in LocPref, the screen shows the loc_not_loc warning dialog.
        WeatherActivity none = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.loc_not_loc),
                ((TextView) warn.findViewById(rx.lxy.base.R.id.content)).getText().toString().trim());
        none.finish();

        new LocPref(app).setCity("深圳市");
        // left before the forecast came
        Robolectric.buildActivity(WeatherActivity.class).setup().pause().stop().destroy();
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertTrue(StandIn.await(() -> text(a, R.id.date5tv).length() > 0));
        // Gives any late reply from the destroyed screen time to arrive and run, so the count at
        // the next lines includes it.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        String forecast = tts.getLastSpokenText();
        assertEquals(1, tts.getSpokenTextList().stream().filter(forecast::equals).count());
        // The stored city 深圳市 is shown as 深圳.
        assertEquals("深圳", text(a, R.id.datetv));
        assertEquals("今天", text(a, R.id.date1tv));
        assertTrue(text(a, R.id.wea1tv).contains("晴"));
        assertTrue(tts.getLastSpokenText().contains("深圳"));
    }

    @Test
    public void jokesPlayNextAndPreviousAcrossPagesAndKeepThePosition() throws Exception {
        ShadowTextToSpeech tts = Spoken.engine(app);
        LaughActivity a = Robolectric.buildActivity(LaughActivity.class).setup().get();
        assertTrue(StandIn.await(() -> text(a, R.id.resulttv).startsWith("老师问")));
        assertEquals(text(a, R.id.resulttv), tts.getLastSpokenText());
        // Three taps move from the first joke to the fourth. The comment below places that joke
        // first on page 2, which implies three jokes per page, and the page number is then kept in
        // OtherPref.
        for (int i = 0; i < 3; i++) {
            Screen.tap(a, R.id.nextbtn);
        }
        // the fourth joke is the first of page 2
        assertTrue(StandIn.await(() -> text(a, R.id.resulttv).startsWith("老王去买西瓜")));
        assertEquals(2, new OtherPref(app).getLaughPage());
        // Previous crosses back to the last joke of page 1.
        Screen.tap(a, R.id.prevbtn);
        assertTrue(StandIn.await(() -> text(a, R.id.resulttv).startsWith("妈妈问儿子")));
        Screen.tap(a, R.id.playbtn);
        assertTrue(tts.getLastSpokenText().contains("妈妈问儿子"));
        a.finish();

        // A fresh screen reopens at the joke last shown, so the position survives finishing the
        // activity.
        LaughActivity again = Robolectric.buildActivity(LaughActivity.class).setup().get();
        assertTrue(StandIn.await(() -> text(again, R.id.resulttv).startsWith("妈妈问儿子")));
    }

    @Test
    public void quotesNextFetchesANewOneAndPlaySpeaksIt() throws Exception {
        ShadowTextToSpeech tts = Spoken.engine(app);
        QinghuaActivity a = Robolectric.buildActivity(QinghuaActivity.class).setup().get();
        assertTrue(StandIn.await(() -> text(a, R.id.resulttv).length() > 0));
        String first = text(a, R.id.resulttv);
        Screen.tap(a, R.id.nextbtn);
        assertTrue(StandIn.await(() -> !text(a, R.id.resulttv).equals(first)));
        Screen.tap(a, R.id.playbtn);
        // The spoken text is trimmed before comparing, since the shown text is trimmed by the text
        // helper.
        assertEquals(text(a, R.id.resulttv), tts.getLastSpokenText().trim());
    }

    /**
     * Builds an event for the default light sensor with one lux value and hands it to every
     * registered listener. getDefaultSensor gives a sensor only after a test has added one with
     * addSensor.
     */
    private static void light(float lux) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_LIGHT),
                new float[]{lux}).build());
    }

    @Test
    public void lightSensorValueGivesTheSpokenLevel() throws Exception {
        ShadowTextToSpeech tts = Spoken.engine(app);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before setup so the screen can find it when it registers.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ActivityController<LightActivity> screen = Robolectric.buildActivity(LightActivity.class).setup();
        LightActivity a = screen.get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // 500 lux falls in [300, 1200), which the band test maps to level 3, so light_level3 is
        // spoken and luxtv shows it followed by the float's text "500.0".
        light(500f);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.light_level3), tts.getLastSpokenText());
        assertEquals(app.getString(R.string.light_level3) + "500.0", text(a, R.id.luxtv));
        // Destroying the screen lets it drop its sensor registration.
        screen.destroy();
    }

    @Test
    public void luxBandsAreHalfOpen() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // A one-element array lets the lambda store the last level it was given.
        final int[] level = {-1};
        LightManager.getInstance().registerListener((l, lux) -> level[0] = l);
        LightManager.getInstance().start(app);
        try {
            // Each band edge is probed just below and at its value, so the bands are [0,30)→0,
            // [30,100)→1, [100,300)→2, [300,1200)→3 and 1200 or more→4. For example, 29.9 gives 0
            // and 30 gives 1.
            float[] lux = {0f, 29.9f, 30f, 99.9f, 100f, 299.9f, 300f, 1199.9f, 1200f, 50000f};
            int[] want = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
            for (int i = 0; i < lux.length; i++) {
                light(lux[i]);
                // No idling happens between send and assert, so this relies on the level reaching
                // the listener during the send call.
                assertEquals("lux " + lux[i], want[i], level[0]);
            }
        } finally {
            // The manager is a singleton, so it is stopped even on failure to keep its sensor
            // listening out of later tests.
            LightManager.getInstance().stop();
        }
    }
}
