/*
 * Runs text recognition on image files through an IOcr engine, held by a lazily built singleton on
 * the application context. start discards any earlier engine, creates a new one, gives it the
 * current listener and initialises it. stop and destory release it. detectOcr returns no text
 * itself, so results can only reach the caller through that listener, whose interface carries OCR
 * results.
 */
package sz.xy.xhuo.mode.controller;

import android.content.Context;

import rx.lxy.base.log.LLog;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.ocr.IOcr;

public class OcrController extends Controller {
    private static OcrController sInstance = null;
    private IOcr mOcr = null;

    private OcrController(Context context){
        super(context, null);

        mContext = context;
    }

    public static OcrController getInstance() {
        if (sInstance == null) {
            synchronized (OcrController.class) {
                if (sInstance == null) {
                    sInstance = new OcrController(MyApp.getInstance());
                }
            }
        }
        return sInstance;
    }

    public boolean init() {
        mbInit = true;
        return true;
    }

    public void destory() {
        if (mOcr != null) {
            mOcr.destory();
            mOcr = null;
        }

        mbInit = false;
    }


    public boolean start() {
        // Each start discards any engine left from the previous run before creating a new one.
        if (mOcr != null) {
            mOcr.destory();
            mOcr = null;
        }

        if (mOcr == null) {
            mOcr = IOcr.getInstance();
            // The listener is registered before init, and only the one current at this moment is
            // passed on, so registerControllerListener must come before start.
            mOcr.registerListener(mListener);
            mOcr.init(mContext);
        }

        return true;
    }

    @Override
    public void stop() {
        if (mOcr != null) {
            mOcr.destory();
            mOcr = null;
        }
    }

    /**
     * Returns true even when no engine is held and nothing was submitted, so the result does not
     * show whether recognition ran.
     */
    public boolean detectOcr(String filepath) {
        if (mOcr != null) {
            LLog.e("detectOcr filepath=" + filepath);
            mOcr.detect(filepath);
        }

        return true;
    }

    @Override
    public void playStartVoice() {
        MyApp.getInstance().speak(R.string.tts_ocr_start, false);
    }

    @Override
    public void playStopVoice() {
        MyApp.getInstance().speak(R.string.tts_ocr_stop, false);
    }
}
