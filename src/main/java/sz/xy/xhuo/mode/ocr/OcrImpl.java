/*
 * Runs text recognition through the OCR SDK on a picture file, or on a bitmap first saved to the
 * cache, and reports the recognised lines to a registered ControllerListener. init has to run
 * first and completes asynchronously: until the token callback sets hasGotToken, each detect
 * reports "no token" straight away. A detect plays a waiting sound and sends the request. The SDK
 * callback stores the words and posts a success or failure message to mHandler, delayed so the
 * sound lasts at least MIN_PLAY_TIME from the request. The handler stops the sound, calls the
 * listener and clears mbDetecting, while mRequest and the removal of pending messages keep only
 * the latest request's answer.
 */
package sz.xy.xhuo.mode.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;
import java.util.ArrayList;

import rx.lxy.base.log.LLog;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.image.ImageUtils;
import rx.lxy.base.utils.sound.AssetPlayerManager;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.mode.controller.ControllerListener;
import sz.xy.xhuo.mode.controller.ModelControlBase;

public class OcrImpl extends IOcr {

    // 百度云 APP ID
    public static final String APP_ID = "YOUR_APP_ID";
    // 百度云 API KEY
    public static final String APP_KEY = "YOUR_API_KEY";
    // 百度云 SECRET KEY
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";



    /**
     * Context passed to the OCR SDK's getInstance; set by the first init call made while no token
     * is held.
     */
    private Context mContext = null;
    private ControllerListener mListener = null;

    /**
     * Set only by a successful token callback and cleared by destory; gotoBdOcr sends nothing
     * while it is false.
     */
    private boolean hasGotToken = false;

    /**
     * Picture file sent to the service and reported back to the listener with each outcome.
     */
    private String mFilePath = null;
    private Bitmap mBitmap = null;


    /**
     * Least time in milliseconds from sending a request to delivering its answer, so the waiting
     * sound plays for at least this long.
     */
    private static final long MIN_PLAY_TIME = 3000;
    private long mTriggleTime = 0;
    private ArrayList<String> mResultList = null;

    /**
     * What codes for the success and failure messages; each new detect removes both, so an answer
     * queued for an earlier request is not delivered.
     */
    private static final int MSG_WHAT_DELAY_RESULT_SUCCESS = 7600;
    private static final int MSG_WHAT_DELAY_RESULT_FAIL = 7601;

    private boolean mbDetecting = false;
    // Counts the recognition requests; an answer to an earlier one than the latest is dropped.
    private volatile int mRequest = 0;

    /**
     * Built without a Looper argument, so handleMessage runs on the Looper of the thread that
     * created this object; success and failure messages both stop the sound and clear mbDetecting.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_DELAY_RESULT_SUCCESS) {
                AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
                if (mListener != null) {
                    mListener.onOcrDetect(mResultList, mFilePath, "success");
                }
                deleteFile();
                mbDetecting = false;
            } else if (msg.what == MSG_WHAT_DELAY_RESULT_FAIL) {
                AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
                if (mListener != null) {
                    mListener.onOcrDetect(null, mFilePath, "err");
                }
                mbDetecting = false;
            }
        }
    };


    @Override
    public boolean init(Context context) {
        // Once a token has been obtained, further calls do nothing.
        if (hasGotToken) {
            return true;
        }
        mContext = context;
        if (!hasGotToken) {
            // The token arrives asynchronously, so true is returned before the outcome is known;
            // the outcome reaches the listener through onInitResult, and a listener registered
            // after this call misses it.
            initAccessTokenWithAkSk();
        }
        return true;
    }

    @Override
    public void registerListener(ControllerListener listener) {
        mListener = listener;
    }

    @Override
    public void destory() {
        Log.e("_xhuo_", "Ocr destory");
        mbDetecting = false;
        AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
        // Forces the next init to request a new token; until then detect reports no token.
        hasGotToken = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_DELAY_RESULT_SUCCESS);
            mHandler.removeMessages(MSG_WHAT_DELAY_RESULT_FAIL);
        }
    }

    @Override
    public boolean detect(String filePath) {
        mbDetecting = true;
        if (mHandler != null) {
            // Drops an answer still waiting for delivery from an earlier request.
            mHandler.removeMessages(MSG_WHAT_DELAY_RESULT_SUCCESS);
            mHandler.removeMessages(MSG_WHAT_DELAY_RESULT_FAIL);
        }
        mFilePath = filePath;
        mBitmap = null;
        gotoBdOcr();
        return true;
    }

    @Override
    public boolean detect(Bitmap bitmap) {
        mbDetecting = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_DELAY_RESULT_SUCCESS);
            mHandler.removeMessages(MSG_WHAT_DELAY_RESULT_FAIL);
        }
        // The service reads a picture file, so the bitmap is saved to one first.
        mFilePath = new File(MyApp.getInstance().getCacheDir(), "ocr_bitmap.jpg").getPath();
        // Every bitmap is written to the same cache file, so each call overwrites the previous
        // picture.
        ImageUtils.saveBitmap(bitmap, mFilePath, 90);
        mBitmap = bitmap;
        gotoBdOcr();
        return true;
    }

    private void gotoBdOcr() {
        LLog.e("+++++++++++++++ baidu online ocr");
        // Without a token, the failure is reported synchronously on the caller's thread with the
        // status "no token", and no request is sent.
        if (!hasGotToken) {
            Log.e("_xhuo_", "detect Ocr token fail");
            deleteFile();
            if (mListener != null) {
                mListener.onOcrDetect(null, mFilePath, "no token");
            }
            mbDetecting = false;
            return;
        }

        // 调用通用文字识别服务 start



        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);// 是否检测图像朝向，默认不检测，即：false。朝向是指输入图像是正常方向、逆时针旋转90/180/270度。可选值包括:
        // - true：检测朝向；
        // - false：不检测朝向。
        // 设置图片文件
        param.setImageFile(new File(mFilePath));
        Log.e("_xhuo_", "detect online Ocr filePath=" + mFilePath);

        // Holds the calling thread for 250 ms before the waiting sound starts.
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AssetPlayerManager.getInstance(MyApp.getInstance()).playAsset("xyaudio/wait_sound_ocr.mp3", true);
        // The trigger time is taken after the pause, so the minimum play time is counted from when
        // the sound starts.
        mTriggleTime = TimeUtil.getElapsedTime();
        // Captured before the call, so each callback can compare its own number with the current
        // one.
        final int request = ++mRequest;
        OCR.getInstance(mContext).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                if (request != mRequest) {
                    return;
                }
                Log.e("_xhuo_", "detectOcr onDetectOcr msg=" + result.getJsonRes());
                ArrayList<String> words = new ArrayList<String>();
                // Each recognised line becomes one string, in the order the SDK returns them; a
                // picture with no text gives an empty list.
                for (WordSimple wordSimple : result.getWordList()) {
                    words.add(wordSimple.getWords());
                }
                mResultList = words;
                long curTime = TimeUtil.getElapsedTime();
                // If the answer comes 1000 ms after the trigger, the success message waits 2000
                // ms; if 3000 ms or more have passed, it is sent at once.
                if ((curTime - mTriggleTime) < MIN_PLAY_TIME) {
                    long delayTime = MIN_PLAY_TIME - (curTime - mTriggleTime);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_DELAY_RESULT_SUCCESS, delayTime);
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_WHAT_DELAY_RESULT_SUCCESS);
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                if (request != mRequest) {
                    return;
                }
                deleteFile();
                Log.e("_xhuo_", "detectOcr err msg=" + error.getMessage());
                long curTime = TimeUtil.getElapsedTime();
                // A failure is held back the same way, and it also goes out at once when the clock
                // has not moved past the trigger time.
                if ((curTime - mTriggleTime) < MIN_PLAY_TIME && curTime > mTriggleTime) {
                    long delayTime = MIN_PLAY_TIME - (curTime - mTriggleTime);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_DELAY_RESULT_FAIL, delayTime);
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_WHAT_DELAY_RESULT_FAIL);
                    }
                }
            }
        });
        // 调用通用文字识别服务 end
    }


    @Override
    public boolean isDetecting() {
        return mbDetecting;
    }


    @Override
    public void setOcrDetecting(boolean detecting) {
        mbDetecting = detecting;
    }

    private void initAccessTokenWithAkSk()
    {
        // Requests a token with the key pair through the application context; a failure leaves
        // hasGotToken false, so a later init tries again.
        OCR.getInstance(mContext).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                result.getAccessToken();
                // From here on, gotoBdOcr sends requests.
                hasGotToken = true;
                LLog.i("ocr init success");
                if (mListener != null) {
                    // Tells the listener that the OCR model is ready, under
                    // ModelControlBase.MODEL_REG_OCR.
                    mListener.onInitResult(ModelControlBase.MODEL_REG_OCR, true, "success", "");
                }
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                LLog.i("ocr init fail, msg=" + error.getMessage() + ",errorcode=" + error.getErrorCode());
                if (mListener != null) {
                    mListener.onInitResult(ModelControlBase.MODEL_REG_OCR, false, error.getMessage(), "");
                }
            }
        }, MyApp.getInstance(),  APP_KEY, SECRET_KEY);
    }

    private void deleteFile() {
    }
}
