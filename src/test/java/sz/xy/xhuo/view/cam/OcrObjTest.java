/*
 * Checks text and object recognition from a live camera frame and from a picked photo, together
 * with the daily limits counted in StatisticPref. Frames are drawn bitmaps, either black text on
 * white or a flat colour, fed through CamHost after a tap starts the screen. Each successful
 * recognition must be spoken with its prefix and must add one to the day's count. The limit tests
 * first fill today's counter up to the limit, and then a tap must bring up the limit dialog.
 */
package sz.xy.xhuo.view.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.Spoken;
import sz.xy.xhuo.FreshProcess;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.StandIn;
import sz.xy.xhuo.db.StatisticPref;
import sz.xy.xhuo.mode.ocr.IOcr;

/** Text and object recognition, from a camera frame and from a picked photo, and their daily limits. */
@RunWith(RobolectricTestRunner.class)
public class OcrObjTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        StandIn.start();
        tts = Spoken.engine(app);
    }

    /**
     * Draws 96-pixel black text starting at x 60 with its baseline at y 640, the vertical middle
     * of the 720x1280 scene.
     */
    static Bitmap printed(String text) {
        Bitmap b = CamHost.plain(Color.WHITE);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(96);
        new Canvas(b).drawText(text, 60, 640, p);
        return b;
    }

    @Test
    public void ocrReadsAFrameAndAPickedPhotoAndSpeaksTheText() throws Exception {
        OcrRegActivity a = CamHost.open(OcrRegActivity.class);
        Screen.tap(a, R.id.takephotobtn);
        String prefix = app.getString(R.string.tts_ocr_reg_content);
        // Waits for the announcement prefix, then checks that the recognised words appear both in
        // the speech and in the result view.
        assertTrue(CamHost.watch(a, printed("OPEN 9 TO 5"), () -> Spoken.said(tts).startsWith(prefix)));
        assertTrue(Spoken.said(tts), Spoken.said(tts).contains("OPEN"));
        assertTrue(((TextView) a.findViewById(R.id.resulttv)).getText().toString().contains("OPEN"));

        Screen.tap(a, R.id.photograhtbtn);
        CamHost.pick(a, CamHost.save(printed("CLOSED"), "sign.jpg"));
        assertTrue(CamHost.until(() -> Spoken.said(tts).contains("CLOSED")));
        // The camera read and the photo read each add one, so the day's total is 2.
        assertEquals(2, new StatisticPref(app).getOcrCount());

        // The recognizer singleton, called with no screen action, must still lead to the text
        // being spoken.
        IOcr.getInstance().detect(printed("EXIT"));
        assertTrue(CamHost.until(() -> Spoken.said(tts).contains("EXIT")));
    }

    @Test
    public void ocrStopsAfterOneHundredADay() throws Exception {
        StatisticPref pref = new StatisticPref(app);
        // A hundred increments bring today's counter up to the limit before the screen opens.
        for (int i = 0; i < 100; i++) {
            pref.addOcrCount();
        }
        OcrRegActivity a = CamHost.open(OcrRegActivity.class);
        Screen.tap(a, R.id.takephotobtn);
        // No frames are fed here, so the dialog must come from the tap alone, and its message must
        // be the daily-limit string.
        assertTrue(CamHost.until(() -> app.getString(R.string.ocr_max_daily_used).equals(Screen.dialogText())));
    }

    @Test
    public void objectRecognitionSpeaksTheServersKeywords() throws Exception {
        ObjRegActivity a = CamHost.open(ObjRegActivity.class);
        Screen.tap(a, R.id.takephotobtn);
        String prefix = app.getString(R.string.tts_object_recongine_prefix);
        // For a flat green frame, the full speech must be the prefix followed by the keywords
        // exactly as the server returns them.
        assertTrue(CamHost.watch(a, CamHost.plain(Color.rgb(30, 160, 40)), () -> Spoken.said(tts).startsWith(prefix)));
        assertEquals(prefix + "绿色物体/普通光线的画面", Spoken.said(tts));

        // The result popup is closed before the photo button is tapped.
        Screen.tap(a, R.id.closepopbtn);
        Screen.tap(a, R.id.photograhtbtn);
        CamHost.pick(a, CamHost.save(CamHost.plain(Color.rgb(250, 250, 250)), "white.jpg"));
        assertTrue(CamHost.until(() -> Spoken.said(tts).equals(prefix + "白色物体/明亮的画面")));
        assertEquals(2, new StatisticPref(app).getObjCount());
    }

    @Test
    public void objectRecognitionStopsAfterTenADay() throws Exception {
        StatisticPref pref = new StatisticPref(app);
        // Ten increments bring the object counter up to its limit.
        for (int i = 0; i < 10; i++) {
            pref.addObjCount();
        }
        ObjRegActivity a = CamHost.open(ObjRegActivity.class);
        Screen.tap(a, R.id.takephotobtn);
        assertTrue(CamHost.until(() -> app.getString(R.string.obj_max_daily_used).equals(Screen.dialogText())));
    }
}
