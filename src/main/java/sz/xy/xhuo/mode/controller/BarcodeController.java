/*
 * Wraps a QR detector in the shared controller lifecycle as a lazily built singleton tied to the
 * application context. init only marks the controller ready. start builds and initialises a fresh
 * IQr, and stop and destory release it. Between those calls, detectQrCode passes NV21 frames to
 * the detector.
 */
package sz.xy.xhuo.mode.controller;

import android.content.Context;

import com.google.zxing.Result;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.barcode.IQr;

public class BarcodeController extends Controller {
    private static BarcodeController sInstance = null;
    private IQr mQr = null;

    private BarcodeController(Context context){
        super(context, null);

        mContext = context;
    }

    /**
     * Double-checked locking builds the one instance on first call, with the application object as
     * its context.
     */
    public static BarcodeController getInstance() {
        if (sInstance == null) {
            synchronized (BarcodeController.class) {
                if (sInstance == null) {
                    sInstance = new BarcodeController(MyApp.getInstance());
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
        if (mQr != null) {
            mQr.destory();
            mQr = null;
        }

        mbInit = false;
    }

    @Override
    public boolean start() {
        // A repeated start releases the previous detector first, so each start begins with a newly
        // initialised one.
        if (mQr != null) {
            mQr.destory();
            mQr = null;
        }

        if (mQr == null) {
            mQr = IQr.getInstance();
            mQr.init(mContext);
        }

        return true;
    }

    @Override
    public void stop() {
        if (mQr != null) {
            mQr.destory();
            mQr = null;
        }
    }

    /**
     * Returns null before start or after stop has released the detector, so callers must handle a
     * null result in those states.
     */
    public Result detectQrCode(byte[] nv21, int w, int h) {
        if (mQr != null) {
            return mQr.detect(nv21, w, h);
        }

        return null;
    }

    @Override
    public void playStartVoice() {
        MyApp.getInstance().speak(R.string.tts_barcode_entry, false);
    }

    @Override
    public void playStopVoice() {

    }
}
