/*
 * Robolectric checks for several platform-facing helpers. They cover SysTts speaking through the
 * shadow TextToSpeech, SysTts keeping one engine per singleton, CamManager applying parameters to
 * a shadow camera, FaceRectView drawing without changing its face boxes, and CrashHandler logging
 * an uncaught thread exception. Tests that touch process-wide statics, such as the SysTts
 * singleton or the default uncaught exception handler, save them first and restore them in
 * finally.
 */
package rx.lxy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.cam.CamConst;
import rx.lxy.base.cam.CamManager;
import rx.lxy.base.cam.CameraParam;
import rx.lxy.base.log.CrashHandler;
import rx.lxy.base.log.LogCfg;
import rx.lxy.base.tts.SysTts;
import rx.lxy.base.view.face.FaceDrawInfo;
import rx.lxy.base.view.face.FaceRectView;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sysTtsSpeaksTheText() throws Exception {
        // Spoken.engine marks Chinese as available and completes the engine's initialisation, so
        // speak can go through.
        ShadowTextToSpeech shadow = Spoken.engine(context);
        SysTts tts = SysTts.getInstance(context);
        // speak must return true, and its text must be the last one the shadow engine was given.
        assertTrue(tts.speak("前方路口右转"));
        assertEquals("前方路口右转", shadow.getLastSpokenText());
    }

    @Test
    public void sysTtsStartsOneEngineUntilItAnswers() throws Exception {
        // Reflection reaches the private static singleton and the engine field, so the test can
        // start from no instance.
        Field singleton = SysTts.class.getDeclaredField("singleton");
        Field engine = SysTts.class.getDeclaredField("mTTS");
        singleton.setAccessible(true);
        engine.setAccessible(true);
        Object before = singleton.get(null);
        try {
            // Clearing the singleton makes getInstance build a new SysTts and engine.
            singleton.set(null, null);
            SysTts tts = SysTts.getInstance(context);
            Object first = engine.get(tts);
            SysTts.getInstance(context);
            // A second getInstance call must keep the first engine, even before that engine's init
            // callback has run.
            assertSame(first, engine.get(tts));
        } finally {
            // The earlier singleton is put back so other tests keep their engine.
            singleton.set(null, before);
        }
    }

    @Test
    public void cameraPreviewStartsWhenNoSupportedRangeHoldsTheFrameRate() {
        // Registers one back-facing camera at id 0 for the shadow camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        CamManager cm = new CamManager(context, CamConst.CAMERA_TYPE_BACK);
        CameraParam param = new CameraParam();
        // A frame rate of 500 is one no supported range holds, yet the parameters must still be
        // applied.
        param.prevfps = 500;
        param.previewWidth = 1280;
        param.previewHeight = 720;
        cm.setParameter(param);
        assertTrue(cm.open());
        // A null holder applies the parameters without a preview surface.
        cm.setParameters((SurfaceHolder) null);
        // The requested 1280x720 preview size must reach the camera.
        assertEquals(1280, cm.mCamera.getParameters().getPreviewSize().width);
    }

    @Test
    public void faceBoxesKeepTheirPreviewPlaceOnEveryDraw() {
        FaceRectView view = new FaceRectView(context);
        // Lays the view out at 720x1280 so draw has a size to work with.
        view.layout(0, 0, 720, 1280);
        FaceDrawInfo face = new FaceDrawInfo();
        face.l = 100;
        face.t = 200;
        face.r = 300;
        face.b = 400;
        view.addFaceInfo(face);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // Drawn twice, so a change made to the boxes in place would show after the second pass.
        view.draw(canvas);
        view.draw(canvas);
        assertEquals(List.of(100, 200, 300, 400), List.of(face.l, face.t, face.r, face.b));
    }

    @Test
    public void crashHandlerWritesTheCrashLog() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Marks external storage as mounted so the handler can write its log.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Cleared before init, so no earlier default handler is in place.
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().init(context);
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            }, "worker");
            t.start();
            // join waits until the worker has died and its exception has been handled.
            t.join();
        } finally {
            // Restores the process-wide handler whatever the outcome.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] logs = new File(LogCfg.LOG_PATH).listFiles();
        // Exactly one log file is expected under LogCfg.LOG_PATH.
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The log must name the thread and the exception class with its message.
        assertTrue(text.contains("thread worker") && text.contains("IllegalStateException: boom in worker"));
    }
}
