/*
 * Supplies shared behaviour for the app's screens: a time-based guard against repeated button
 * taps, a gallery pick flow, and a back button that finishes the screen. The gallery pick launches
 * with REQUEST_GET_PHOTO and routes a successful, non-null result to parseGetPhoto, which
 * subclasses override to use the chosen image. initView looks up R.id.backbtn, so it has to run
 * after setContentView.
 */
package sz.xy.xhuo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import rx.lxy.base.log.LLog;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.UriUtil;

import sz.xy.xhuo.R;

public abstract class BaseActivity extends AppCompatActivity {
    protected Handler mHandler = null;
    protected View mBackBtn;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Time of the last tap checked by isBtnCanClick, or a future time set by setBtnClickDelayTime
     * to hold taps off.
     */
    private long mBtnClickTime = 0;

    /**
     * Every call restamps the time, even a rejected one, so a tap passes only when more than 500
     * ms have gone by since the previous tap; taps kept 400 ms apart are all rejected after the
     * first.
     */
    protected boolean isBtnCanClick() {
        long elapsed = TimeUtil.getElapsedTime() - mBtnClickTime;
        mBtnClickTime = TimeUtil.getElapsedTime();
        if(elapsed > 500){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Storing a future time shrinks the next gap: a delay of 300 set at 1000 ms stores 1300, so a
     * tap at 1700 ms (gap 400) is rejected and one at 1900 ms (gap 600) passes.
     */
    protected void setBtnClickDelayTime(long delayMs) {
        mBtnClickTime = TimeUtil.getElapsedTime() + delayMs;
    }

    public static final int REQUEST_GET_PHOTO = 1101;

    protected void start2GetPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GET_PHOTO);
    }

    protected String parseGetPhoto(Intent data){
        return UriUtil.getImagePath(this,data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LLog.e("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_PHOTO: {
                    if(data != null) {
                        // The returned path is dropped here; an overriding parseGetPhoto does the
                        // actual work.
                        parseGetPhoto(data);
                    }
                    break;
                }
            }
        }
    }

    protected void initView() {
        // If the layout has no backbtn, findViewById returns null and the next line throws.
        mBackBtn = findViewById(R.id.backbtn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
