/*
 * Drives the whole app under Robolectric: the consent dialog on first launch, the two bottom tabs,
 * the home grid tiles and recent list, the Me tab's logged-in and logged-out states, the in-app
 * update, and CoreService's location and face-model work. Every test starts StandIn first. Most
 * tests launch MainActivity through agreedLaunch, which stores consent so the dialog is skipped,
 * while the consent tests launch without it. Pages are found by scanning the activity's fragments
 * with page. Results are read back through Robolectric shadows, SetPref, LocPref, the LitePal User
 * table and StandIn's server log, and background work is waited on through StandIn.await.
 */
package sz.xy.xhuo.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.lxy.base.log.CrashHandler;
import rx.lxy.base.view.MyGridView;
import sz.xy.xhuo.CoreService;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.StandIn;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.db.LocPref;
import sz.xy.xhuo.db.SetPref;
import sz.xy.xhuo.mode.face.FConst;
import sz.xy.xhuo.msg.ZdLocMessage;
import sz.xy.xhuo.msg.ZdMessage;
import sz.xy.xhuo.util.FilePath;
import sz.xy.xhuo.view.cam.OcrRegActivity;
import sz.xy.xhuo.view.me.LoginActivity;
import sz.xy.xhuo.view.me.UserInfoActivity;
import sz.xy.xhuo.view.navi.NaviMainActivity;
import sz.xy.xhuo.view.view.LightActivity;
import sz.xy.xhuo.view.view.job.JobListActivity;

/** The app as one whole: launch, first run, the home grid, the Me tab, CoreService and the update. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application cast to MyApp, so tests can read its mUser field directly.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works against a started StandIn.
        StandIn.start();
        // Reports external storage as mounted, so storage-state checks in app code see it
        // available; the update and face-model tests use folders from FilePath.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the first attached fragment of the given type. A test that asks for a page
     * MainActivity has not added fails here with an AssertionError, rather than with a
     * NullPointerException later.
     */
    private static <T extends Fragment> T page(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Stores consent before the activity is built, so setup runs past the consent dialog, the same
     * path the second launch in firstRunAsksForConsentAndAgreeStartsTheApp takes.
     */
    private MainActivity agreedLaunch() {
        new SetPref(app).setPrivacyAgree(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchShowsHomeAndMeTabsWithTheCrashHandlerSet() {
        // Checked before any activity is built, so the crash handler must already be in place once
        // the application itself exists.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        MainActivity a = agreedLaunch();
        TabLayout tabs = a.findViewById(R.id.mtab);
        assertEquals(2, tabs.getTabCount());
        // Tab labels are read from each tab's custom view, because the text lives in its tabtxt
        // TextView rather than in the tab's own text.
        assertEquals("首页", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tabtxt)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabtxt)).getText().toString());
    }

    @Test
    public void firstRunAsksForConsentAndAgreeStartsTheApp() {
        // No consent is stored here, so setup leaves the consent dialog showing.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.dialogText().contains("《用户协议》") && Screen.dialogText().contains("《隐私政策》"));
        // Agreeing must do three things: store the consent, request a runtime permission, and
        // start CoreService with the start command.
        ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.okbtn).performClick();
        assertTrue(new SetPref(app).getPrivacyAgree());
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), service.getComponent().getClassName());
        assertEquals("start", service.getStringExtra("cmd"));

        // once agreed, the next launch starts at once
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // getNextStartedService removes what it returns, and the first launch's service was
        // already taken above, so this result is the second launch's own start.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void disagreeTwiceClosesTheApp() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first refusal does not close the app; it opens a second dialog whose text or cancel
        // label offers to exit.
        ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.cancelbtn).performClick();
        assertTrue(Screen.dialogText().contains("退出应用") || ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(rx.lxy.base.R.id.canceltv)).getText().toString().equals("退出应用"));
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.cancelbtn).performClick();
        // Only the second refusal finishes the activity, and no service was started along the way.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsUnsignedFileIsNotInstalled() throws Exception {
        // Tells StandIn to offer version 3. The finally block puts it back to 2, which
        // versionScreenOffersANewerVersion in AccountTest expects as current.
        StandIn.call("GET", "/stub/apk?version=3", null);
        try {
            MainActivity a = agreedLaunch();
            // The update check runs in the background, so each poll idles the main looper for half
            // a second to let its result post the download dialog.
            assertTrue(StandIn.await(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return app.getString(R.string.set_version_download).equals(Screen.dialogText());
            }));
            // Accepting starts the download; the server log is where the test sees the request
            // arrive.
            ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.okbtn).performClick();
            File log = new File("target/standin/server.log");
            assertTrue(StandIn.await(() -> {
                try {
                    return Files.readString(log.toPath()).contains("GET api.example/files/xhuo_newest.apk");
                } catch (Exception e) {
                    return false;
                }
            }));
            // Once the request is seen, a second of real time and an idle let the download finish
            // and post its next step on the main thread.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Drains every other started activity. Only an ACTION_VIEW intent, the kind used to
            // hand a package file to the installer, stops the loop early.
            while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // Reaching null means the queue ran out without any ACTION_VIEW, and the versioned
            // file must not be left in the APK folder.
            assertNull("an unsigned package is not installed", next);
            assertFalse(new File(FilePath.getApkFolder(), "xhuo_3.apk").exists());
        } finally {
            StandIn.call("GET", "/stub/apk?version=2", null);
        }
    }

    @Test
    public void gridTilesOpenTheirScreensAndRecentShowsTheLastFour() throws Exception {
        MainActivity a = agreedLaunch();
        MainPage home = page(a, MainPage.class);
        MyGridView tools = home.getView().findViewById(R.id.listview_tools);
        MyGridView fun = home.getView().findViewById(R.id.listview_entermain);
        MyGridView service = home.getView().findViewById(R.id.listview_service);
        // Each row holds a grid, a position and the expected screen. A null screen means the tap
        // is made only to feed the recent list, and its start is not checked. The taps run
        // navigation, OCR, light, jobs, then tool 5.
        Object[][] taps = {{tools, 0, NaviMainActivity.class}, {tools, 1, OcrRegActivity.class},
                {fun, 0, LightActivity.class}, {service, 0, JobListActivity.class}, {tools, 5, null}};
        for (Object[] t : taps) {
            MyGridView grid = (MyGridView) t[0];
            // The click goes to a tile view made by the adapter, so the click handling must be set
            // on the view getView returns.
            grid.getAdapter().getView((Integer) t[1], null, grid).performClick();
            ShadowLooper.idleMainLooper();
            // Read after idling, so a start posted to the main thread is included. Reading also
            // removes it, so each tap is checked against its own start.
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (t[2] != null) {
                assertEquals(((Class<?>) t[2]).getName(), opened.getComponent().getClassName());
            }
            // The pause gives each tap a later clock time than the one before.
            Thread.sleep(5);
        }
        MyGridView recent = home.getView().findViewById(R.id.listview_recent);
        ListAdapter r = recent.getAdapter();
        // Five tiles were tapped but the recent list keeps four, newest first: tool 5, jobs,
        // light, OCR. The first navigation tap drops out, and tool 5 shows as the face-recognition
        // tile.
        assertEquals(4, r.getCount());
        String[] want = {"人脸识别", "招聘", "光线检测", "文字识别"};
        for (int i = 0; i < 4; i++) {
            assertEquals(want[i], ((TextView) r.getView(i, null, recent).findViewById(R.id.name)).getText().toString());
        }
    }

    @Test
    public void meTabShowsTheLoggedOutHeaderThenTheUsersRowsAndDeletesTheAccount() throws Exception {
        MainActivity a = agreedLaunch();
        MePage me = page(a, MePage.class);
        View root = me.getView();
        // Logged out, the second header shows and the exit button is hidden, and tapping the
        // avatar leads to login.
        assertEquals(View.VISIBLE, root.findViewById(R.id.header2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.exitbtn).getVisibility());
        root.findViewById(R.id.avtariv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // StandIn.loggedIn signs a user in and returns their mobile. onResume is called by hand so
        // the page rereads the user; nothing else in the test resumes it.
        String mobile = StandIn.loggedIn();
        me.onResume();
        assertEquals(View.GONE, root.findViewById(R.id.header2).getVisibility());
        // For a logged-in user the VIP and order rows stay hidden, and the self row opens
        // UserInfoActivity.
        assertEquals(View.GONE, root.findViewById(R.id.viptv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ordertv).getVisibility());
        root.findViewById(R.id.selftv).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Deleting the account first asks for confirmation with the zhuxiao_tip text.
        root.findViewById(R.id.zhuxiaotv).performClick();
        assertEquals(app.getString(R.string.zhuxiao_tip), Screen.dialogText());
        ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.okbtn).performClick();
        // Deletion finishes in the background. It counts as done only when both the in-memory user
        // and the stored User row are gone.
        assertTrue(StandIn.await(() -> app.mUser == null && DataSupport.findFirst(User.class) == null));
        // A new login with the same mobile is refused with the wrong mobile-or-password message,
        // so the account was removed at the server as well as on the device.
        String login = StandIn.call("POST", "/svc/users/login", "mobile=" + mobile + "&password=secret1");
        assertTrue(login, login.contains("手机号或密码错误"));
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        MainActivity a = agreedLaunch();
        StandIn.loggedIn();
        MePage me = page(a, MePage.class);
        me.onResume();
        // Logout is checked straight after the click with no await. Clearing mUser, deleting the
        // User row and showing the logged-out header must all happen within the click.
        me.getView().findViewById(R.id.exitbtn).performClick();
        assertNull(app.mUser);
        assertNull(DataSupport.findFirst(User.class));
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.header2).getVisibility());
    }

    /** Collects the location events CoreService posts. */
    public static class Events {
        /**
         * Location messages in the order they were received.
         */
        final List<ZdLocMessage> fixes = new ArrayList<>();

        /**
         * Subscribes to the ZdMessage type, so every message of that type arrives here; only the
         * location ones are kept.
         */
        @Subscribe
        public void on(ZdMessage m) {
            if (m instanceof ZdLocMessage) {
                fixes.add((ZdLocMessage) m);
            }
        }
    }

    @Test
    public void coreServicePostsFixesAndFetchesTheFaceModels() throws Exception {
        // Permission is granted and the GPS provider enabled before the service starts, so its
        // location request is allowed and receives fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Events events = new Events();
        // Registered on the default bus and removed in finally, so a failed assertion does not
        // leave this subscriber receiving events in later tests.
        EventBus.getDefault().register(events);
        try {
            ServiceController<CoreService> service = Robolectric.buildService(CoreService.class,
                    new Intent(app, CoreService.class).putExtra("cmd", "start")).create().startCommand(0, 1);
            for (int i = 0; i < 3; i++) {
                // Three fixes one second apart, with longitude moved by 1e-5 each time so every
                // fix is a new position. The elapsed-realtime stamp makes each fix current for the
                // clock.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(22.6097);
                l.setLongitude(114.0290 + i * 1e-5);
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(l);
                ShadowLooper.idleMainLooper();
            }
            // Each fix yields one ZdLocMessage, and the stored city and latitude come from these
            // fixes.
            assertEquals(3, events.fixes.size());
            assertEquals("深圳市", new LocPref(app).getCity());
            assertEquals(22.6097, new LocPref(app).getLat(), 1e-5);

            File models = new File(FilePath.getFaceResFolder(), "faceres");
            // The face models are fetched in the background. The test waits for the fr model, then
            // expects the fd and pd models to be valid as well.
            assertTrue(StandIn.await(() -> FConst.isValidFrModel(new File(models, FConst.frModel).getPath())));
            assertTrue(FConst.isValidFdModel(new File(models, FConst.fdModel).getPath()));
            assertTrue(FConst.isValidPdModel(new File(models, FConst.pdModel).getPath()));
            assertNotNull(service.get());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
