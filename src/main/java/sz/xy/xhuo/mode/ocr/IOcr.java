/*
 * Declares the text-recognition operations, for a file path or a bitmap, and supplies one OcrImpl
 * shared by all callers, created on first use. getInstance is synchronized, so concurrent first
 * calls get the same instance, and init takes the Context used for the service.
 */
package sz.xy.xhuo.mode.ocr;

import android.content.Context;
import android.graphics.Bitmap;

import sz.xy.xhuo.mode.controller.ControllerListener;

public abstract class IOcr {

    private static IOcr mInstance = null;


    public static synchronized IOcr getInstance() {
        if (mInstance == null) {
            mInstance = new OcrImpl();
        }
        return mInstance;
    }

    public abstract boolean init(Context context);
    public abstract void destory();
    public abstract void registerListener(ControllerListener listener);
    public abstract boolean detect(String filePath);
    public abstract boolean detect(Bitmap bitmap);
    public abstract boolean isDetecting();
    public abstract void setOcrDetecting(boolean detecting);
}
