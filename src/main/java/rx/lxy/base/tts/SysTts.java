/*
 * Wraps one Android TextToSpeech engine in a shared instance that speaks Chinese text. getInstance
 * creates the instance and calls init. init starts a new engine, and the engine's onInit callback
 * sets locale, pitch and rate, registers this object for utterance callbacks, and sets mbInit only
 * when the language is usable. The speak overloads check mbInit before queueing text, and
 * stopSpeak halts output. mbIniting blocks a second engine from being created while one is still
 * starting.
 */
package rx.lxy.base.tts;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

public class SysTts extends UtteranceProgressListener
        implements TextToSpeech.OnUtteranceCompletedListener {
    /**
     * Log tag used by the speak overloads when the engine is not ready.
     */
    private static final String TAG = "_systt_";
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static SysTts singleton = null;

    /**
     * Set only in onInit; every speak overload refuses to speak while it is false.
     */
    private boolean mbInit = false;
    /**
     * True from engine creation until onInit runs, so repeated init calls in that window return at
     * once.
     */
    private boolean mbIniting = false;
    private TextToSpeech mTTS;
    /**
     * Context from the first getInstance call; later calls' contexts are ignored. Used to build
     * the engine and to resolve string resource ids.
     */
    private Context mContext = null;

    private SysTts(Context context) {
        mContext = context;
    }

    public static SysTts getInstance(Context context) {
        if (singleton == null) {
            synchronized (SysTts.class) {
                if (singleton == null) {
                    singleton = new SysTts(context);
                    singleton.init();
                }
            }
        }
        // Retries setup whenever the last attempt has not succeeded. Example: a second getInstance
        // before onInit fires sees mbInit false and calls init, which returns at the mbIniting
        // check.
        if (!singleton.mbInit) {
            singleton.init();
        }
        return singleton;
    }

    /**
     * Engine setup finishes asynchronously and this always returns false. Readiness is known only
     * after onInit sets mbInit. While an engine is still starting no other is made; otherwise the
     * call releases mTTS and replaces it with a new engine.
     */
    public boolean init() {
        if (mbIniting) {
            return false;
        }
        if (mTTS != null) {
            mTTS.shutdown();
        }
        // Set before the engine is constructed so a call to init during setup cannot start another
        // engine.
        mbIniting = true;
        mTTS = new TextToSpeech(mContext,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // Cleared for every status, so a failed start still lets a later init try
                        // again.
                        mbIniting = false;
                        if (status == TextToSpeech.SUCCESS) {
                            for (TextToSpeech.EngineInfo engine : mTTS.getEngines()) {
                            }

                            // 设置发音语言
                            int result = mTTS.setLanguage(Locale.CHINA);
                            mTTS.setPitch(1.0f);                        // 设置音调
                            mTTS.setSpeechRate(1.5f);                   // 设置语速

                            // 注册语音播放回调
                            mTTS.setOnUtteranceProgressListener(SysTts.this);
                            mTTS.setOnUtteranceCompletedListener(SysTts.this);

                            // 判断是否支持上面设置的语言
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                mbInit = false;
                            } else {
                                mbInit = true;
                            }
                        }
                    }
                });
        return false;
    }

    /**
     * Appends text behind queued speech with QUEUE_ADD, passing no params bundle and no utterance
     * id.
     */
    public boolean speak(String textToSpeech) {
        if(!mbInit) {
            Log.e(TAG, "speech not init");
            return false;
        }
        if (mTTS != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTTS.speak(textToSpeech, TextToSpeech.QUEUE_ADD, null, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Same as the text overload, with the text looked up from a string resource through mContext.
     */
    public boolean speak(int resId) {
        if(!mbInit) {
            Log.e(TAG, "speech not init");
            return false;
        }
        if (mTTS != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTTS.speak(mContext.getString(resId), TextToSpeech.QUEUE_ADD, null, null);
        }
            return true;
        }
        return false;
    }

    /**
     * flush true uses QUEUE_FLUSH, dropping queued and current speech before this text; false
     * appends.
     */
    public boolean speak(String textToSpeech, boolean flush) {
        if(!mbInit) {
            Log.e(TAG, "speech not init");
            return false;
        }
        if (mTTS != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTTS.speak(textToSpeech, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
            }
            return true;
        }
        return false;
    }

    public boolean speak(int resId, boolean flush) {
        if(!mbInit) {
            Log.e(TAG, "speech not init");
            return false;
        }
        if (mTTS != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTTS.speak(mContext.getString(resId), flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks only for a null engine, so it can run before setup finishes; mbInit is left as it is.
     */
    public void stopSpeak() {
        if (mTTS != null) {
            mTTS.stop();
        }
    }

    /**
     * Registered in onInit as the completion listener; this and the three progress callbacks below
     * have empty bodies.
     */
    @Override
    public void onUtteranceCompleted(String s) {

    }

    @Override
    public void onStart(String s) {

    }

    @Override
    public void onDone(String s) {

    }

    @Override
    public void onError(String s) {

    }
}
