/*
 * Adapts QrCode to IQr. init creates the QrCode and returns false, and detect forwards each frame
 * to it, so init must run before detect.
 */
package sz.xy.xhuo.mode.barcode;

import android.content.Context;

import com.google.zxing.Result;

public class IQrImpl extends IQr {

     private QrCode mQrCode = null;

    @Override
    public boolean init(Context context) {
        mQrCode = new QrCode();
        return false;
    }

    @Override
    public Result detect(byte[] data, int width, int height) {
        return mQrCode.decode(data, width, height);
    }

    @Override
    public void destory() {

    }

}
