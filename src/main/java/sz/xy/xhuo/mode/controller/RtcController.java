/*
 * A minimal controller created with the constructor, not a singleton. init and destory only set
 * the ready flag, start and stop do nothing, and its prompts speak the tts_obj_start and
 * tts_obj_stop resources.
 */
package sz.xy.xhuo.mode.controller;

import android.content.Context;
import android.os.Handler;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;

public class RtcController extends Controller{

    /**
     * Unlike the singleton controllers, which pass null, this constructor forwards the caller's
     * handler to the base field.
     */
    public RtcController(Context context, Handler handler) {
        super(context, handler);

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

    @Override
    public void playStartVoice() {
        MyApp.getInstance().speak(R.string.tts_obj_start, false);
    }

    @Override
    public void playStopVoice() {
        MyApp.getInstance().speak(R.string.tts_obj_stop, false);
    }
}
