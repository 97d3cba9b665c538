/*
 * Shows the face library screen: it builds a back button and a button that opens
 * FaceRegisterActivity, and hands the list itself to a faceLibModel bound to this activity. The
 * list is reloaded through mModel.init() on every onResume and whenever a FACELIB_REFRESH_ACTION
 * broadcast arrives with cmd "refresh". The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package sz.xy.xhuo.view.cam.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import sz.xy.xhuo.R;
import sz.xy.xhuo.util.CConst;
import sz.xy.xhuo.view.BaseActivity;

/**
 * 人脸库页面
 */
public class RegFaceLibActivity extends BaseActivity {
    private View mBackBtn = null;
    private View mFaceRegBtn = null;
    private faceLibModel mModel = null;
    private BroadcastReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.regfacelib);

        initView();
        initReceiver();
        registerRCV();

        mModel = new faceLibModel(this);
    }

    @Override
    protected void initView() {
        super.initView();

        mBackBtn = findViewById(R.id.backbtn);
        mFaceRegBtn = findViewById(R.id.regface);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mFaceRegBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(RegFaceLibActivity.this, FaceRegisterActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRCV();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen comes back to the front, such as
        // after registering a face, so the list is rebuilt from the loader each time.
        mModel.init();
    }

    public void initReceiver(){
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if( intent != null ) {
                    String cmd = intent.getStringExtra("cmd");
                    // Other cmd values, and intents without the extra, are ignored.
                    if("refresh".equals(cmd)){
                        mModel.init();
                    }
                }
            }
        };
    }

    private void registerRCV(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CConst.FACELIB_REFRESH_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterRCV(){
        // Guarded so that onDestroy never passes a null receiver to unregisterReceiver.
        if( null != mReceiver )
            unregisterReceiver(mReceiver);
    }



}
