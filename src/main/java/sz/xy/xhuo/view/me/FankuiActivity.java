/*
 * Sends feedback text and a contact phone number to the server. The publish button validates the
 * content and the phone, then publicJob reads the first stored User for its token and calls
 * HttpReq.createFeedback. Success toasts and closes the screen. Failure toasts a fixed message and
 * leaves the input in place for another try. Without a stored user, no request is made.
 */
package sz.xy.xhuo.view.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.utils.validate.ValidateUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

public class FankuiActivity extends BaseActivity {

    private TextView mPubBtn = null;

    private EditText mTelET = null;
    private EditText mContentET = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fankui);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mPubBtn = findViewById(R.id.publicbtn);

        mTelET = findViewById(R.id.telet);
        mContentET = findViewById(R.id.contentet);

        mPubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = mTelET.getEditableText().toString();
                String content = mContentET.getEditableText().toString();
                // Content must be at least 30 characters; for example, 29 characters shows the
                // warning and stops before the phone check.
                if ((content == null) || (content.length() < 30)) {
                    showMsgDialog(R.string.error_iuyan_content);
                    return;
                }
                // The phone is checked after the content, so when both are wrong only the content
                // warning appears.
                if (!ValidateUtil.isValidTel(tel)) {
                    showMsgDialog(R.string.error_tel);
                    return;
                }
                publicJob(tel, content);
            }
        });
    }

    private void publicJob(String tel, String content) {

        // The token comes from the locally saved login, so feedback can be sent only after a login
        // has saved a User row.
        User user = DataSupport.findFirst(User.class);
        if (user != null) {
            HttpReq.createFeedback(this, user.token, tel, content, new HttpListener() {
                @Override
                public void onResult(boolean isOK, Object msg, Object subcode, Object code, Object collect, Object job) {
                    if (isOK) {
                        ToastUtil.toast(FankuiActivity.this, R.string.liuyan_public_succ);
                        finish();
                    } else {
                        // This failure toast always uses the fixed string and never shows msg,
                        // unlike the other screens in this package.
                        ToastUtil.toast(FankuiActivity.this, R.string.liuyan_public_fail);
                    }
                }
            });
        } else {
            ToastUtil.toast(this, R.string.job_public_notuse_fail);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showMsgDialog(int resId) {
        MyDialog.showSimpleWarnDialog(this, resId);
    }

}
