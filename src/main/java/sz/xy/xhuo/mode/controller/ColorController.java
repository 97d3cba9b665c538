/*
 * Names the colour found in a camera bitmap for a colour-recognition mode, through a lazily
 * created singleton. The lifecycle methods hold no resources: init and destory only flip the ready
 * flag, and start and stop do nothing. detectColor therefore does not depend on start having run.
 */
package sz.xy.xhuo.mode.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.color.ColorReg;

public class ColorController extends Controller {
    private static ColorController sInstance = null;

    public static ColorController getInstance() {
        if (sInstance == null) {
            synchronized (ColorController.class) {
                if (sInstance == null) {
                    sInstance = new ColorController(MyApp.getInstance());
                }
            }
        }
        return sInstance;
    }

    private ColorController(Context context) {
        super(context, null);
        mContext = context;
    }

    @Override
    public boolean init() {
        mbInit = true;
        return true;
    }

    @Override
    public void destory() {
        mbInit = false;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public void stop() {
    }

    /**
     * Samples the bitmap through ColorReg with the fixed arguments 192 and 72, then turns the
     * sampled array into a colour string. If sampling yields null, the method returns null without
     * calling getColorResult.
     */
    public String detectColor(Bitmap bitmap) {
        ColorReg.HR[] hrs = ColorReg.getBitmapColor(bitmap, 192, 72);
        Log.e("_xhuo_", "color reg=" + hrs);

        String colorStr = null;
        if (hrs != null) {
            colorStr = ColorReg.getColorResult(hrs);
            Log.e("_xhuo_", "color colorstr=" + colorStr);
        }

        return colorStr;
    }


    @Override
    public void playStartVoice() {
        MyApp.getInstance().speak(R.string.tts_color_entry, false);
    }

    @Override
    public void playStopVoice() {

    }
}
