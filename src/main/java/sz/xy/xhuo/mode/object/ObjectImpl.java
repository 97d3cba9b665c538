/*
 * Classifies what a bitmap shows with the image-classification client, and passes up to two
 * keywords to a registered ControllerListener. init builds the client once. detect marks the
 * instance busy, records the start time and returns null at once. A background thread then plays a
 * waiting sound, makes the blocking request and stores the keywords in mResultList. That thread
 * posts a message to mHandler, delayed so the sound lasts at least MIN_PLAY_TIME from the start;
 * the handler stops the sound, passes mResultList to the listener with "ok" and clears
 * mbDetecting.
 */
package sz.xy.xhuo.mode.object;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.aip.imageclassify.AipImageClassify;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.lxy.base.log.LLog;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.image.ImageUtils;
import rx.lxy.base.utils.sound.AssetPlayerManager;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.mode.controller.ControllerListener;

public class ObjectImpl extends IObject {

    // 设置APPID/AK/SK
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * What code of the message that carries a finished result to mHandler; removing messages with
     * this code cancels a result that has not yet been delivered.
     */
    private static final int MSG_WHAT_DELAY_RESULT = 7600;

    /**
     * Least time in milliseconds between a detect call and the delivery of its result, so the
     * waiting sound plays for at least this long.
     */
    private static final long MIN_PLAY_TIME = 3500;

    private boolean mbInit = false;


    private AipImageClassify mAipCls = null;
    private ControllerListener mListener = null;

    /**
     * Keywords of the last request, written by the worker thread and read by mHandler; null when
     * the request failed or there was no client.
     */
    private ArrayList<String> mResultList = null;

    private boolean mbDetecting = false;

    /**
     * Elapsed-clock time of the last detect call, used as the base for the MIN_PLAY_TIME delay.
     */
    private long mTriggleTime = 0;


    /**
     * Built with no Looper argument, so it attaches to the Looper of the thread that creates this
     * object and runs handleMessage there, not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_DELAY_RESULT) {
                AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
                if (mListener != null) {
                    mListener.onObjDetect(mResultList, "ok");
                }
                mbDetecting = false;
            }
        }
    };


    @Override
    public boolean init() {
        // Repeated calls keep the existing client until destory clears mbInit.
        if (mbInit) {
            return true;
        }
        mAipCls = new AipImageClassify(APP_ID, API_KEY, SECRET_KEY);
        // 可选：设置网络连接参数
        mAipCls.setConnectionTimeoutInMillis(2000);
        // Connecting may take 2 s, while waiting for a response may take up to 60 s before the
        // client gives up.
        mAipCls.setSocketTimeoutInMillis(60000);
        mbInit = true;
        return true;
    }

    @Override
    public void destory() {
        mbDetecting = false;
        if (mHandler != null) {
            // Cancels a result still waiting in the queue, so it is not delivered after teardown.
            mHandler.removeMessages(MSG_WHAT_DELAY_RESULT);
        }
        AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
        mbInit = false;
        mAipCls = null;
    }

    @Override
    public void registerListener(ControllerListener listener) {
        mListener = listener;
    }

    @Override
    public ArrayList<String> detect(Bitmap bitmap) {
        // Before init, or after destory, nothing is started and mbDetecting keeps its old value.
        if (mAipCls == null) {
            return null;
        }
        mbDetecting = true;
        mTriggleTime = TimeUtil.getElapsedTime();
        runObject(bitmap);
        // Keywords never come back from this call; they reach the listener through onObjDetect
        // once the worker thread finishes.
        return null;
    }


    @Override
    public boolean isDetecting() {
        return mbDetecting;
    }

    @Override
    public void setObjDetecting(boolean detecting) {
        mbDetecting = detecting;
    }

    private void runObject(final Bitmap bmp) {
        new Thread() {
            public void run() {
                try {
                    // Short pause of 250 ms before the waiting sound starts.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AssetPlayerManager.getInstance(MyApp.getInstance()).playAsset("xyaudio/wait_sound_ocr.mp3", true);
                // Blocks this worker thread for the network call; the field is replaced even when
                // the result is null.
                mResultList = detectCommonObject(mAipCls, bmp);
                Log.e("_xhuo_", "detect object mResultList=" + mResultList);
                if (mHandler != null) {
                    // Clears any result still queued from an earlier request, so only this one is
                    // delivered.
                    mHandler.removeMessages(MSG_WHAT_DELAY_RESULT);
                    long curTime = TimeUtil.getElapsedTime();
                    // With the trigger at 10000 ms and the answer at 11200 ms, 1200 ms have
                    // passed, so delivery waits 2300 ms and lands at 13500 ms. If 3500 ms or more
                    // have passed, or the clock has not moved forward, the result goes out at
                    // once.
                    if ((curTime - mTriggleTime) < MIN_PLAY_TIME && curTime > mTriggleTime) {
                        long delayTime = MIN_PLAY_TIME - (curTime - mTriggleTime);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_DELAY_RESULT, delayTime);
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_WHAT_DELAY_RESULT);
                        }
                    }

                }
            }
        }.start();
    }

    private ArrayList<String> detectCommonObject(AipImageClassify client, Bitmap bitmap) {
        if (client != null) {
            // The whole bitmap is encoded to bytes and sent in a single request.
            byte[] bmpData = ImageUtils.bitmapToBytes(bitmap, 100);
            HashMap<String, String> options = new HashMap<String, String>();
            options.put("baike_num", "2");
            JSONObject response = client.advancedGeneral(bmpData, options);
            if (response != null) {
                try {
                    ArrayList<String> retList = new ArrayList<String>();
                    // A response without a result array, or with an empty one, throws
                    // JSONException here or just below, which ends in the catch and a null return.
                    JSONArray jArray = response.getJSONArray("result");
                    if (jArray != null) {
                        // Only the first two entries of the result array are read, giving at most
                        // two keywords in response order; an empty keyword is left out, so the
                        // list may be empty.
                        JSONObject jObject = jArray.getJSONObject(0);
                        if (jObject != null) {
                            String msg = jObject.getString("keyword");
                            if (msg != null && msg.length() > 0) {
                                retList.add(msg);
                            }
                        }
                        if (jArray.length() > 1) {
                            JSONObject j2Object = jArray.getJSONObject(1);
                            if (j2Object != null) {
                                String msg2 = j2Object.getString("keyword");
                                if (msg2 != null && msg2.length() > 0) {
                                    retList.add(msg2);
                                }
                            }
                        }
                        return retList;
                    }
                } catch (JSONException e) {
                    // Clears the busy flag at once; the worker thread still posts its result
                    // message, which then carries null.
                    mbDetecting = false;
                    e.printStackTrace();
                    LLog.e("object detect err=" + e.getMessage());
                }
            }
        } else {
            LLog.e("object detect err client is null");
        }
        return null;
    }

}
