/*
 * Declares the object-recognition operations that callers use, and hands out one shared ObjectImpl
 * behind them, created on first use. getInstance is synchronized, so concurrent first calls still
 * build a single instance.
 */
package sz.xy.xhuo.mode.object;

import android.graphics.Bitmap;

import java.util.ArrayList;

import sz.xy.xhuo.mode.controller.ControllerListener;

public abstract class IObject {

    private static IObject mInstance = null;


    public static synchronized IObject getInstance() {
        if (mInstance == null) {
            mInstance = new ObjectImpl();
        }
        return mInstance;
    }

    public abstract boolean init();
    public abstract void destory();
    public abstract void registerListener(ControllerListener listener);
    public abstract ArrayList<String> detect(Bitmap bitmap);
    public abstract boolean isDetecting();
    public abstract void setObjDetecting(boolean detecting);
}
