/*
 * Logs in with a phone number and password, and links to registration, password reset, the user
 * agreement and the privacy pages. SetPref remembers whether the privacy terms were accepted; the
 * checkbox starts from that saved value. Login is blocked while neither the saved flag nor the
 * checkbox is set. A successful login saves the flag, replaces the local User table with the
 * returned user, caches it on MyApp and closes the screen. Failures show the server message or a
 * fixed one. mPref is created before initView because initView reads it for the checkbox.
 */
package sz.xy.xhuo.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.utils.validate.ValidateUtil;
import rx.lxy.base.view.privacy.Privacy;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.db.SetPref;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;
import sz.xy.xhuo.view.home.PrivacyActivity;

public class LoginActivity extends BaseActivity {

    private TextView mLoginBtn = null;
    private TextView mForgetBtn = null;
    private TextView mRegisterBtn = null;

    private EditText mAccountET = null;
    private EditText mPwdET = null;

    private LinearLayout mAgreeLayout = null;
    private TextView mAgreeTV = null;
    private CheckBox mAgreeCheckBox = null;

    private SetPref mPref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mPref = new SetPref(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mLoginBtn = findViewById(R.id.loginbtn);
        mForgetBtn = findViewById(R.id.forgetbtn);
        mRegisterBtn = findViewById(R.id.registerbtn);

        mAccountET = findViewById(R.id.nameet);
        mPwdET = findViewById(R.id.pwdet);

        mAgreeLayout = findViewById(R.id.privacylayout);
        mAgreeTV = findViewById(R.id.privacytv);
        mAgreeCheckBox = findViewById(R.id.pricheck);
        // Once the terms have been accepted, the box starts checked on later visits.
        mAgreeCheckBox.setChecked(mPref.getPrivacyLoginAgree());

        // The agreement row is shown even after acceptance; only the checkbox state changes.
        mAgreeLayout.setVisibility(View.VISIBLE);

        // The two links open PrivacyActivity with "cmd" set to "user" or "priv" to pick the page.
        // Agree and disagree do nothing on this screen.
        Privacy.setPrivacyTextView(this, mAgreeTV, new Privacy.PrivacyListener() {
            @Override
            public void onClickUserProtocol() {
                Log.e("_xhuo_", "onClickUserProtocol");
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                intent.putExtra("cmd", "user");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            @Override
            public void onClickPrivacy() {
                Log.e("_xhuo_", "onClickPrivacy");
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                intent.putExtra("cmd", "priv");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            @Override
            public void onClickAgree() {
            }
            @Override
            public void onClickDisagree() {
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccountET.getText().toString();
                // Checks run in a fixed order: phone, then password length, then privacy. Only the
                // first failure is reported.
                if (!ValidateUtil.isValidTel(account)) {
                    showMsgDialog(R.string.error_tel);
                    return;
                }
                String password = mPwdET.getText().toString();
                if ((password == null) || (password.length() < 6)) {
                    showMsgDialog(R.string.error_pwd);
                    return;
                }

                // Login proceeds if the terms were accepted earlier or the box is checked now. On
                // a first visit with the box unchecked, the toast shows. After a saved acceptance,
                // unchecking the box does not block login.
                if (!mPref.getPrivacyLoginAgree() && !mAgreeCheckBox.isChecked()) {
                    ToastUtil.toast(LoginActivity.this, R.string.privacy_tip);
                    return;
                }

                // Unlike the other forms in this package, login is not gated by isBtnCanClick.
                start2Login(account, password);
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mForgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotpwdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void start2Login(String account, String password) {
        HttpReq.login(LoginActivity.this, account, password, new HttpListener() {
            @Override
            public void onResult(boolean isOK, Object msg, Object subcode, Object code, Object collect, Object job) {
                if (isOK) {
                    // Acceptance is saved only after a successful login. A failed attempt with the
                    // box checked leaves the saved flag false, so the box starts unchecked on the
                    // next visit.
                    mPref.setPrivacyLoginAgree(true);
                    // Clearing the table first leaves only the returned user stored, which
                    // ChangeUserActivity and FankuiActivity read with findFirst.
                    DataSupport.deleteAll(User.class);

                    // On success msg carries the User. On failure the else branch reads it as a
                    // String message instead.
                    User user = (User) msg;
                    if (user != null) {
                        user.save();
                    }
                    MyApp.getInstance().mUser = user;
                    ToastUtil.toast(LoginActivity.this, R.string.user_login_succ);
                    finish();
                } else {
                    if (msg != null) {
                        ToastUtil.toast(LoginActivity.this, (String)msg);
                    } else {
                        // A null msg on failure falls back to the fixed login-failure text.
                        ToastUtil.toast(LoginActivity.this, R.string.user_login_fail);
                    }
                }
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
