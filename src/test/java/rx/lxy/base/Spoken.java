package rx.lxy.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.lang.reflect.Field;
import java.util.Locale;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.tts.SysTts;

/** SysTts's speech engine as the platform hands it over: Chinese available and initialised. */
public final class Spoken {
    private Spoken() {
    }

    public static ShadowTextToSpeech engine(Context context) throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        SysTts tts = SysTts.getInstance(context);
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech shadow = shadowOf((TextToSpeech) field(tts, "mTTS"));
        if (!(Boolean) field(tts, "mbInit")) {
            shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return shadow;
    }

    /** The last text the engine was asked to speak, "" before the first. */
    public static String said(ShadowTextToSpeech shadow) {
        return shadow.getLastSpokenText() == null ? "" : shadow.getLastSpokenText();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
