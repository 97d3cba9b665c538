/*
 * Resets a password using an SMS code. The SMS button validates the phone, starts a countdown on
 * itself and requests a code. The modify button validates the phone, a four-character code and a
 * password, then sends them to HttpReq.modifyPassword. Success toasts and closes the screen;
 * failure shows the server message when present, otherwise a fixed one. The phone field is read
 * and validated again on modify, so the number used there can differ from the one the code was
 * sent to.
 */
package sz.xy.xhuo.view.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.utils.validate.ValidateUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.util.CountDownTextViewUtil;
import sz.xy.xhuo.view.BaseActivity;

public class ForgotpwdActivity extends BaseActivity {

    private TextView mGetSmsBtn = null;
    private TextView mModifyBtn = null;

    private EditText mTelTV = null;
    private EditText mVerifyTV = null;
    private EditText mPwdTV = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mTelTV = findViewById(R.id.teltv);
        mVerifyTV = findViewById(R.id.verifytv);
        mPwdTV = findViewById(R.id.pwdtv);
        mGetSmsBtn = findViewById(R.id.getsmsbtn);
        mModifyBtn = findViewById(R.id.modifybtn);

        mGetSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = mTelTV.getText().toString();
                if (!ValidateUtil.isValidTel(tel)) {
                    showMsgDialog(R.string.error_tel);
                    return;
                }
                // 60 s countdown, ticking every second
                CountDownTextViewUtil countDownTextViewUtil = new CountDownTextViewUtil(mGetSmsBtn, 60000L, 1000L);
                countDownTextViewUtil.start();

                start2GetSmsCode(tel);
            }
        });
        mModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = mTelTV.getText().toString();
                if (!ValidateUtil.isValidTel(tel)) {
                    showMsgDialog(R.string.error_tel);
                    return;
                }
                String verifyCode = mVerifyTV.getText().toString();
                // The code must be exactly 4 characters, so "123" and "12345" both show the
                // warning. Digits are not checked here.
                if ((verifyCode == null) || (verifyCode.length() != 4)) {
                    showMsgDialog(R.string.error_verifycode);
                    return;
                }
                String password = mPwdTV.getText().toString();
                // The minimum length is 6 characters, the same rule as login; for example, "12345"
                // is refused.
                if ((password == null) || (password.length() < 6)) {
                    showMsgDialog(R.string.error_pwd);
                    return;
                }
                // This request is gated by the base class's isBtnCanClick. The SMS button is not.
                if (isBtnCanClick()) {
                    start2ChangePwd(verifyCode, tel, password);
                }
            }
        });
    }

    private void start2ChangePwd(String verifyCode, String tel, String password) {
        HttpReq.modifyPassword(ForgotpwdActivity.this, verifyCode, tel, password, new HttpListener() {
            @Override
            public void onResult(boolean isOK, Object msg, Object subcode, Object code, Object collect, Object job) {
                if (isOK) {
                    ToastUtil.toast(ForgotpwdActivity.this, R.string.user_chgpwd_succ);
                    finish();
                } else {
                    if (msg != null) {
                        // On failure, a non-null msg is treated as the server's error text. A null
                        // msg falls back to the fixed failure string.
                        ToastUtil.toast(ForgotpwdActivity.this, (String)msg);
                    } else {
                        ToastUtil.toast(ForgotpwdActivity.this, R.string.user_chgpwd_fail);
                    }
                }
            }
        });
    }

    /**
     * The listener body is empty, so nothing on screen depends on the reply to the SMS request.
     */
    private void start2GetSmsCode(String tel) {
        HttpReq.getSmsVerifyCode(ForgotpwdActivity.this, tel, new HttpListener() {
            @Override
            public void onResult(boolean isOK, Object msg, Object subcode, Object code, Object collect, Object job) {
            }
        });

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            }

        }
    };

    private void showMsgDialog(int resId) {
        MyDialog.showSimpleWarnDialog(this, resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
