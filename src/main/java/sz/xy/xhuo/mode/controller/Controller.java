/*
 * Common base for the recognition-mode controllers, holding the context, a ready flag, a working
 * flag, a listener, an optional handler and a trigger time. Subclasses supply the lifecycle
 * through init, destory, start and stop, plus the spoken prompts.
 */
package sz.xy.xhuo.mode.controller;

import android.content.Context;
import android.os.Handler;

public abstract  class Controller {
    protected Context mContext = null;
    protected boolean mbInit = false;
    protected boolean mbWorking = false;
    protected ControllerListener mListener = null;
    /**
     * Stays null for controllers built with super(context, null); only a subclass that passes a
     * handler gets one.
     */
    protected Handler mHandler = null;
    /**
     * Nothing here changes it except setTrrigleTime, and getTrrigleTime returns it as stored.
     */
    protected long mTrrigleTime = 0;

    public Controller(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public boolean isInit() {
        return mbInit;
    }

    public void setInit(boolean init) {
        mbInit = init;
    }

    public boolean isWorking() {
        return mbWorking;
    }

    public void setWorking(boolean working) {
        mbWorking = working;
    }

    public long getTrrigleTime() {
        return mTrrigleTime;
    }

    public void setTrrigleTime(long trrigleTime) {
        mTrrigleTime = trrigleTime;
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void registerControllerListener(ControllerListener l) {
        mListener = l;
    }

    public abstract boolean init();

    public abstract void destory();

    public abstract boolean start();

    public abstract void stop();

    public abstract void playStartVoice();

    public abstract void playStopVoice();
}
