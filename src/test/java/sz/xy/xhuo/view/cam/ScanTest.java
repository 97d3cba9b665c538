/*
 * Tests colour naming, barcode scanning with lookup and storage, barcode decoding of a turned
 * frame, and the daily counter reset. Barcodes are EAN-13 images made with ZXing's writer and fed
 * as camera frames through CamHost. An unknown code is looked up on the server, saved as a LitePal
 * BarCode row and then spoken. The last three tests call ColorController, QrCode and StatisticPref
 * directly, with no screen open.
 */
package sz.xy.xhuo.view.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.Spoken;
import rx.lxy.base.utils.sound.AssetPlayerManager;
import sz.xy.xhuo.FreshProcess;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.StandIn;
import sz.xy.xhuo.data.BarCode;
import sz.xy.xhuo.db.StatisticPref;
import sz.xy.xhuo.mode.barcode.QrCode;
import sz.xy.xhuo.mode.controller.BarcodeController;
import sz.xy.xhuo.mode.controller.ColorController;

/** Colour and barcode recognition, and the rules they and the daily counters rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        StandIn.start();
        tts = Spoken.engine(app);
    }

    static Bitmap ean13(String code) {
        // The writer returns a 600x300 matrix, which is copied pixel by pixel in black onto white
        // at offset 60, 490. That centres it, since (720-600)/2 = 60 and (1280-300)/2 = 490.
        BitMatrix m = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 600, 300);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    b.setPixel(60 + x, 490 + y, Color.BLACK);
                }
            }
        }
        return b;
    }

    @Test
    public void colourTapStartsARedPictureIsNamedAndASecondTapStops() throws Exception {
        ColorRegActivity a = CamHost.open(ColorRegActivity.class);
        Screen.tap(a, R.id.takephotobtn);
        // The first tap announces the start, frames of plain red must then be named red, and the
        // next tap announces the stop.
        assertEquals(app.getString(R.string.tts_color_start), Spoken.said(tts));
        String red = app.getString(R.string.col_hongse);
        assertTrue(CamHost.watch(a, CamHost.plain(Color.RED), () -> Spoken.said(tts).startsWith(red)));
        Screen.tap(a, R.id.takephotobtn);
        assertEquals(app.getString(R.string.tts_color_stop), Spoken.said(tts));
    }

    @Test
    public void colourNamesOfPureColoursAndGrey() {
        // Grey here is the midpoint 128,128,128. Each plain picture must map to the name at the
        // same index in the names array.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.rgb(128, 128, 128)};
        int[] names = {R.string.col_hongse, R.string.col_xianlv, R.string.col_lan, R.string.col_white, R.string.col_black,
                R.string.col_gray};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(app.getString(names[i]), ColorController.getInstance().detectColor(CamHost.plain(colours[i])));
        }
    }

    @Test
    public void unknownBarcodeIsLookedUpAndStoredThenItsNameIsSpoken() throws Exception {
        BarcodeRegActivity a = CamHost.open(BarcodeRegActivity.class);
        // The finally block stops the controller and the asset player even if an assertion fails,
        // so no scanning or sound carries into the next test.
        try {
            Screen.tap(a, R.id.takephotobtn);
            assertEquals(app.getString(R.string.tts_barcode_start), Spoken.said(tts));
            Bitmap code = ean13("6920202888883");
            // Waits until the looked-up code is stored. The last speech must then be the scan
            // prompt, not the product name.
            assertTrue(CamHost.watch(a, code, () -> DataSupport.where("barcode=?", "6920202888883").findFirst(BarCode.class) != null));
            assertEquals(app.getString(R.string.qrcode_scan_barcode), Spoken.said(tts));
            BarCode row = DataSupport.where("barcode=?", "6920202888883").findFirst(BarCode.class);
            // The stored name is the product name followed by the price "4.50", formatted with the
            // app's goods_name_price string.
            assertEquals("康师傅红烧牛肉面" + String.format(app.getString(R.string.goods_name_price), "4.50"), row.name);
            // With the row now stored, showing the same code again must lead to the product name
            // being spoken.
            assertTrue(CamHost.watch(a, code, () -> Spoken.said(tts).contains("康师傅红烧牛肉面")));

            // Stopped during the pause after the name: the wait sound stays off.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
            // The media info provider lets ShadowMediaPlayer accept any source, so a sound started
            // after this stop would create a player and not fail.
            Screen.tap(a, R.id.takephotobtn);
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
            Field player = AssetPlayerManager.class.getDeclaredField("mPlayer");
            player.setAccessible(true);
            // mPlayer stays null only if no sound was started during the seven seconds of looper
            // time.
            assertNull(player.get(AssetPlayerManager.getInstance(app)));
        } finally {
            BarcodeController.getInstance().setWorking(false);
            AssetPlayerManager.getInstance(app).stop();
        }
    }

    @Test
    public void qrCodeDecodesTheTurnedFrame() {
        // The barcode goes through frame, so the decoder receives a 1280x720 sideways NV21 image.
        // A plain white frame must decode to null.
        byte[] frame = CamHost.frame(ean13("6901234567892"));
        Result r = new QrCode().decode(frame, 1280, 720);
        assertNotNull(r);
        assertEquals("6901234567892", r.getText());
        assertNull(new QrCode().decode(CamHost.frame(CamHost.plain(Color.WHITE)), 1280, 720));
    }

    @Test
    public void dailyCountersStartAgainOnANewDay() {
        StatisticPref pref = new StatisticPref(app);
        pref.addOcrCount();
        pref.addOcrCount();
        assertEquals(2, pref.getOcrCount());
        // counts kept on an earlier day
        pref.setNote("ocr", "{\"day\":\"20000101\",\"count\":99}");
        pref.setNote("obj", "{\"day\":\"20000101\",\"count\":9}");
        assertEquals(0, pref.getOcrCount());
        assertEquals(0, pref.getObjCount());
        pref.addOcrCount();
        assertEquals(1, pref.getOcrCount());
    }
}
