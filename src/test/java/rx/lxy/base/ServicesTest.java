package rx.lxy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.log.CrashHandler;
import rx.lxy.base.log.LogCfg;
import rx.lxy.base.tts.SysTts;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sysTtsSpeaksTheText() throws Exception {
        ShadowTextToSpeech shadow = Spoken.engine(context);
        SysTts tts = SysTts.getInstance(context);
        assertTrue(tts.speak("前方路口右转"));
        assertEquals("前方路口右转", shadow.getLastSpokenText());
    }

    @Test
    public void crashHandlerWritesTheCrashLog() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().init(context);
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            }, "worker");
            t.start();
            t.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] logs = new File(LogCfg.LOG_PATH).listFiles();
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("thread worker") && text.contains("IllegalStateException: boom in worker"));
    }
}
