/*
 * Declares the barcode decoder interface and hands out one shared instance. getInstance lazily
 * creates a single IQrImpl under the class lock, and callers then use init before detect.
 */
package sz.xy.xhuo.mode.barcode;

import android.content.Context;

import com.google.zxing.Result;

public abstract class IQr {

    public abstract boolean init(Context context);

    public abstract Result detect(byte[] data, int width, int height);

    public abstract void destory();

    private static IQr mInstance = null;

    public static synchronized IQr getInstance() {
        if (mInstance == null) {
            mInstance = new IQrImpl();
        }
        return mInstance;
    }

}
