/*
 * Scans product barcodes from camera frames or a gallery photo, looks each code up in the local
 * BarCode table and speaks the product name. Codes not found locally go to a web lookup whose
 * answer is saved for later scans. Frames are decoded only while BarcodeController is working, one
 * at a time under the mbDecodeBar flag. decodeBarCode either clears that flag at once, or leaves
 * it set and schedules the wait-sound replay message, whose handling clears it. Each announcement
 * therefore pauses scanning for a few seconds.
 */
package sz.xy.xhuo.view.cam;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import rx.lxy.base.cam.CameraListener;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.image.ImageUtils;
import rx.lxy.base.utils.sound.AssetPlayerManager;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.data.BarCode;
import sz.xy.xhuo.mode.controller.BarcodeController;
import sz.xy.xhuo.mode.controller.ControllerListener;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.RtApiReq;
import sz.xy.xhuo.util.CConst;

public class BarcodeRegActivity extends CamPreviewActivity implements CameraListener, ControllerListener {
    private static final int MSG_WHAT_DETECT_BARCODE_RESULT = 1001;
    public static final int MSG_WHAT_REPLAY_QRCODE_WAITSOUND = 1002;
    private static final int MSG_DELAY_CLOSE = 1008;
    LinearLayout mResultLayout = null;
    TextView mMsgTV;
    ImageView mResultIV;
    ImageView mTakeBtn;
    ImageView mPhotoGraghBtn;
    ImageView mClosePanelBtn;
    /**
     * Path of the last gallery photo, set by parseGetPhoto and read when the result panel shows
     * the image.
     */
    private String mFilePath = null;
    /**
     * Text of the last non-QR code announced; a different code is announced at once, but the same
     * one only passes the 5-second repeat check.
     */
    private String mLastBarCode = null;
    /**
     * Set only on the repeat path of decodeBarCode; since it starts at 0, the first repeat passes
     * as soon as the elapsed clock is beyond 5000 ms.
     */
    private long mLastBarCodeTime = 0;
    /**
     * True while a frame decode or its announcement is in progress; onFrame skips frames until
     * decodeBarCode, the replay message or the stop button sets it back to false.
     */
    private boolean mbDecodeBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcodecam);
        setCameraListener(this);
        super.initParam();
        initView();

        // The listener is registered before init, and start runs only when init reports success.
        BarcodeController.getInstance().registerControllerListener(BarcodeRegActivity.this);
        BarcodeController.getInstance().init();
        if (BarcodeController.getInstance().isInit()) {
            BarcodeController.getInstance().start();
            BarcodeController.getInstance().setTrrigleTime(TimeUtil.getElapsedTime());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        TextureView previewSurface = findViewById(R.id.surfaceview);
        super.initView(previewSurface);
        mMsgTV = findViewById(R.id.resulttv);
        mResultIV = findViewById(R.id.showbmp);
        mTakeBtn = findViewById(R.id.takephotobtn);
        mPhotoGraghBtn = findViewById(R.id.photograhtbtn);
        mClosePanelBtn = findViewById(R.id.closepopbtn);
        mResultLayout = findViewById(R.id.resultlayout);

        // Combined with the 500 ms guard in isBtnCanClick, this blocks every tap until more than
        // 800 ms after the buttons are set up.
        setBtnClickDelayTime(300);

        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnCanClick()) {
                    if (!BarcodeController.getInstance().isWorking()) {
                        // The wait sound and any current speech are stopped before the start
                        // prompt is spoken.
                        AssetPlayerManager.getInstance(BarcodeRegActivity.this).stop();
                        MyApp.getInstance().stopSpeak();
                        MyApp.getInstance().speak(R.string.tts_barcode_start, false);
                        BarcodeController.getInstance().setWorking(true);
                    } else {
                        AssetPlayerManager.getInstance(BarcodeRegActivity.this).stop();
                        MyApp.getInstance().stopSpeak();
                        MyApp.getInstance().speak(R.string.tts_barcode_stop, false);
                        BarcodeController.getInstance().setWorking(false);
                        // A pending replay would start the wait sound again; decoding is re-armed
                        // for the next start instead.
                        mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
                        mbDecodeBar = false;
                    }
                }
            }
        });
        mPhotoGraghBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnCanClick()) {
                    start2GetPhoto();
                }
            }
        });
        mClosePanelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnCanClick()) {
                    mResultLayout.setVisibility(View.GONE);
                    MyApp.getInstance().stopSpeak();
                }
            }
        });
    }

    @Override
    protected String parseGetPhoto(Intent data) {
        String path = super.parseGetPhoto(data);
        Log.e(CConst.TAG, "parseGetPhoto path=" + path);
        mFilePath = path;
        Bitmap bmp = ImageUtils.file2Bitmap(path);
        if (bmp != null) {
            byte[] nv21Bytes = ImageUtils.bitmapToNv21(bmp, bmp.getWidth(), bmp.getHeight());
            if(nv21Bytes != null) {
                Result result = BarcodeController.getInstance().detectQrCode(nv21Bytes, bmp.getWidth(), bmp.getHeight());
                decodeBarCode(result, true);
            }
        }
        return null;
    }


    @Override
    public void onInitResult(int result, boolean bHttp, String keyinfo, String resultdetail) {
    }


    @Override
    public boolean startDetect() {
        // Returns true whatever the base class returns.
        super.startDetect();
        return true;
    }

    @Override
    public void stopDetect() {
        super.stopDetect();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen through prepareClose with a 500 ms delay instead of
                // finishing at once.
                prepareClose(true);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the controller and detection. Removing any queued close first means repeated back
     * presses schedule a single finish, 500 ms after the latest press.
     */
    private void prepareClose(boolean bDelay) {
        BarcodeController.getInstance().stop();
        mHandler.removeMessages(MSG_DELAY_CLOSE);
        stopDetect();
        if (bDelay) {
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLOSE, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the replay keeps the wait sound from restarting after the screen is gone, and
        // the sound already playing is stopped.
        mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
        AssetPlayerManager.getInstance(BarcodeRegActivity.this).stop();
        BarcodeController.getInstance().stop();
        stopDetect();
    }



    /**
     * This handler hides the field of the same name in BaseActivity; built with the no-argument
     * constructor, it runs on the looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the result panel with the last picked photo and the text carried in
                // msg.obj; a null text leaves the panel unchanged.
                case MSG_WHAT_DETECT_BARCODE_RESULT:
                    String data = (String) msg.obj;
                    if (data != null) {
                        mResultLayout.setVisibility(View.VISIBLE);
                        mResultIV.setImageBitmap(ImageUtils.file2Bitmap(mFilePath));
                        mMsgTV.setText(data);
                    }
                    break;
                case MSG_DELAY_CLOSE:
                    finish();
                    break;
                case MSG_WHAT_REPLAY_QRCODE_WAITSOUND: {
                    // Re-arms frame decoding and restarts the wait sound; removing queued copies
                    // stops a second replay from firing behind this one.
                    mbDecodeBar = false;
                    mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
                    AssetPlayerManager.getInstance(MyApp.getInstance()).playAsset("xyaudio/wait_sound_qrcode.mp3", true);
                    break;
                }
            }
        }
    };

    @Override
    public void onObjDetect(ArrayList<String> arrayList, String objResultUrl) {
    }

    @Override
    public void onPhotoTaken(int errorCode, String reason, String path) {
    }

    @Override
    public void onOcrDetect(ArrayList<String> msg, String objResultUrl, String jsonMsg) {

    }

    @Override
    public void onFrame(byte[] data, int width, int height) {
        if (BarcodeController.getInstance().isWorking()) {
            if (mbDecodeBar == false) {
                // The flag is set before decoding so later frames are skipped while this one is
                // handled.
                mbDecodeBar = true;
                Result result = BarcodeController.getInstance().detectQrCode(data, width, height);
                decodeBarCode(result, false);
            }
        }
    }

    @Override
    public void onInfo(int infoType, int param, int param2, String data) {

    }

    @Override
    public void onError(int trrigle, int errCode, String msg) {

    }


    /**
     * Branches on the decode result. A non-QR code with new text is announced. The same text is
     * announced again only after more than 5000 ms since the last repeat; otherwise decoding is
     * re-armed at once. QR codes and null text only re-arm. A null result from a photo speaks a
     * nothing-found tip and schedules the replay in 3000 ms, while a null result from a frame
     * re-arms.
     */
    private void decodeBarCode(Result result, boolean bPhoto) {
        if (result != null) {
            String barcodeStr = result.getText();
            // QR codes are not announced here, only other barcode formats.
            if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
                if (barcodeStr != null && !barcodeStr.equals(mLastBarCode)) {
                    mLastBarCode = result.getText();
                    AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
                    // Matches the exact code text and takes the first stored row.
                    BarCode byBarCode = DataSupport.where("barcode=?", barcodeStr).findFirst(BarCode.class);
                    if (byBarCode != null) {
                        Log.e(CConst.TAG, "detect goods in db goods=" + byBarCode.name);
                        String tips = null;
                        // A row with a null or empty name is announced as a product that does not
                        // exist.
                        if (byBarCode.name != null && byBarCode.name.length() > 0) {
                            tips = MyApp.getInstance().getString(R.string.qrcode_scan_barcode) + "," + MyApp.getInstance().getString(R.string.goods_name) + byBarCode.name;
                        } else {
                            tips = MyApp.getInstance().getString(R.string.qrcode_scan_barcode) + "," + MyApp.getInstance().getString(R.string.goods_no_exist);
                        }
                        MyApp.getInstance().speak(tips, false);
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
                            // Decoding stays paused for 6000 ms after a known product, against
                            // 3500 ms (1000 * 3 + 500) for a code sent to the web lookup.
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_REPLAY_QRCODE_WAITSOUND, 1000 * 6);
                        }
                    } else {
                        MyApp.getInstance().speak(R.string.qrcode_scan_barcode, false);
                        mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_REPLAY_QRCODE_WAITSOUND, 1000 * 3 + 500);
                        //数据库中没有该条码，提交到网络查询，成功后录入数据库。
                        getBarcodeFromeWeb(barcodeStr);
                    }
                } else if (barcodeStr != null) {
                    // The same code seen again is announced only when more than 5000 ms have
                    // passed since the previous repeat; a repeat at 12000 ms after one at 9000 ms
                    // falls to the else and re-arms decoding without speaking.
                    if (TimeUtil.getElapsedTime() - mLastBarCodeTime > 5000) {
                        mLastBarCodeTime = TimeUtil.getElapsedTime();
                        AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
                        mLastBarCode = result.getText();
                        BarCode byBarCode = DataSupport.where("barcode=?", barcodeStr).findFirst(BarCode.class);
                        if (byBarCode != null) {
                            Log.e(CConst.TAG, "detect goods in db goods2=" + byBarCode.name);
                            String tips = null;
                            if (byBarCode.name != null && byBarCode.name.length() > 0) {
                                tips = MyApp.getInstance().getString(R.string.qrcode_scan_barcode) + "," + MyApp.getInstance().getString(R.string.goods_name) + byBarCode.name;
                            } else {
                                tips = MyApp.getInstance().getString(R.string.qrcode_scan_barcode) + "," + MyApp.getInstance().getString(R.string.goods_no_exist);
                            }
                            MyApp.getInstance().speak(tips, false);
                            if (mHandler != null) {
                                mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
                                mHandler.sendEmptyMessageDelayed(MSG_WHAT_REPLAY_QRCODE_WAITSOUND, 1000 * 6);
                            }
                        } else {
                            MyApp.getInstance().speak(R.string.qrcode_scan_barcode, false);
                            mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_REPLAY_QRCODE_WAITSOUND, 1000 * 3 + 500);
                            //数据库中没有该条码，提交到网络查询，成功后录入数据库。
                            getBarcodeFromeWeb(barcodeStr);
                        }
                    } else {
                        mbDecodeBar = false;
                    }
                } else {
                    mbDecodeBar = false;
                }
            } else {
                mbDecodeBar = false;
            }
        } else {
            // A photo with no code is reported aloud, while an empty camera frame only re-arms
            // decoding.
            if (bPhoto == true) {
                AssetPlayerManager.getInstance(MyApp.getInstance()).stop();
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_REPLAY_QRCODE_WAITSOUND);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_REPLAY_QRCODE_WAITSOUND, 1000 * 3);
                }
                String tips = MyApp.getInstance().getString(R.string.qrcode_scan_nothing);
                MyApp.getInstance().speak(tips, false);
            } else {
                mbDecodeBar = false;
            }
        }
    }

    private void getBarcodeFromeWeb(String barcode) {
        // Runs the lookup through RtApiReq with a callback. On success, result holds the code and
        // result2 the name; the row is updated if the code is now stored and inserted otherwise.
        // Nothing is spoken here, so the name is heard on the next scan that finds the row. A
        // failed lookup changes nothing.
        RtApiReq.getBarcodeInfo(BarcodeRegActivity.this, barcode, new HttpListener() {
            @Override
            public void onResult(boolean bOk, Object result, Object result2, Object result3, Object result4, Object result5) {
                if (bOk) {
                    String barcode = (String) result;
                    String name = (String) result2;
                    BarCode byBarCode = DataSupport.where("barcode=?", barcode).findFirst(BarCode.class);
                    if (byBarCode != null) {
                        ContentValues values = new ContentValues();
                        values.put("name", name);
                        values.put("barcode", barcode);
                        // updateAll rewrites every row with this code, not only the first one
                        // found above.
                        DataSupport.updateAll(BarCode.class, values, "barcode = ?", barcode);
                    } else {
                        byBarCode = new BarCode();
                        byBarCode.setBarcode(barcode);
                        byBarCode.setName(name);
                        byBarCode.save();
                    }
                }
            }
        });
    }

    @Override
    public void onCameraPrepare() {
        // Detection starts only once the camera reports it is ready.
        startDetect();
    }
}
