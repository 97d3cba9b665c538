/*
 * Shows the installed version code and, on request, compares it with the server's version and
 * offers a download. The version button calls checkVersion. Its callback reports a failure with
 * one of two toasts; otherwise it parses the server version from obj. If that version is greater
 * than the local code, it shows a confirm dialog whose button passes the URL from obj2 and a file
 * name built from the version to HttpReq.downloadApk.
 */
package sz.xy.xhuo.view.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import rx.lxy.base.utils.AppUtil;
import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

public class VersionActivity extends BaseActivity {
    private TextView mVersionTV = null;
    private TextView mVersionBtn = null;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version);
        initView();
        try {
            // The code is shown as text; if reading it throws, the label keeps its layout text.
            mVersionTV.setText(""+ AppUtil.getVersionCode(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mVersionTV = findViewById(R.id.versiontv);
        mVersionBtn = findViewById(R.id.verbtn);
        mVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
    }

    private void checkVersion(){
        HttpReq.checkVersion(this, new HttpListener() {
            @Override
            public void onResult(boolean success, Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
                if(!success){
                    // A non-null obj5 on failure selects the "no version" message; otherwise the
                    // failure is reported as a network problem.
                    if(obj5!=null){
                        ToastUtil.toast(VersionActivity.this, R.string.set_version_noexist);
                    }else {
                        ToastUtil.toast(VersionActivity.this, R.string.set_version_checknet);
                    }
                    return ;
                }
                String netVersion = (String)obj;
                String dstUrl = (String)obj2;
                final int netver = Integer.parseInt(netVersion);
                // A server version of 12 gives the file name "xhuo_12.apk".
                final String apkName = "xhuo_"+netver+".apk";
                // If reading the local code throws, 1 is used, so any server version above 1 still
                // offers the download.
                int currentVer = 1;
                try {
                    currentVer = AppUtil.getVersionCode(VersionActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A server version equal to or lower than the local one only shows the up-to-date
                // toast.
                if(netver > currentVer){
                    MyDialog.showConfirmTipDialog(VersionActivity.this, R.string.set_version_download, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HttpReq.downloadApk(dstUrl, apkName);
                        }
                    });
                }else{
                    ToastUtil.toast(VersionActivity.this, R.string.set_version_newest);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
