/*
 * Runs object recognition on bitmaps through an IObject engine, held by a lazily built singleton
 * on the application context. The engine exists only between start and stop or destory. start
 * discards any previous engine, obtains a new one, hands it the current listener and initialises
 * it; detectObj then passes bitmaps to it. Spoken prompts mark entering and leaving the mode.
 */
package sz.xy.xhuo.mode.controller;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.object.IObject;

public class ObjController extends Controller {
    private static ObjController sInstance = null;
    private IObject mObj = null;

    private ObjController(Context context){
        super(context, null);

        mContext = context;
    }

    public static ObjController getInstance() {
        if (sInstance == null) {
            synchronized (ObjController.class) {
                if (sInstance == null) {
                    sInstance = new ObjController(MyApp.getInstance());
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
        if (mObj != null) {
            mObj.destory();
            mObj = null;
        }

        mbInit = false;
    }

    @Override
    public boolean start() {
        // Releasing first makes a repeated start begin with a fresh engine instead of reusing the
        // old one.
        if (mObj != null) {
            mObj.destory();
            mObj = null;
        }

        if (mObj == null) {
            mObj = IObject.getInstance();
            // The listener is handed over at start time, so registerControllerListener must be
            // called before start. A listener registered later reaches the engine only on the next
            // start.
            mObj.registerListener(mListener);
            mObj.init();
        }

        return true;
    }

    @Override
    public void stop() {
        if (mObj != null) {
            mObj.destory();
            mObj = null;
        }
    }

    /**
     * Returns null when no engine is held, that is before start or after stop.
     */
    public ArrayList<String> detectObj(Bitmap bitmap){
        if (mObj != null) {
            return mObj.detect(bitmap);
        }

        return null;
    }

    @Override
    public void playStartVoice() {
        MyApp.getInstance().speak(R.string.tts_obj_start, false);
    }

    @Override
    public void playStopVoice() {
        MyApp.getInstance().speak(R.string.tts_obj_stop, false);
    }
}
