/*
 * Collects registration details, checks them locally and submits them through HttpReq, then closes
 * the screen on success. initView binds the fields and wires three paths. The privacy text opens
 * PrivacyActivity with a "cmd" extra. The SMS button validates the phone number and starts a
 * countdown before requesting a code. The register button runs a chain of checks, each of which
 * stops at its failure with a dialog or toast. Only when every check passes is a User built and
 * handed to start2Register, whose callback reports the outcome and, on success, stores the
 * agreement flag in SetPref.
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
import android.widget.RadioButton;
import android.widget.TextView;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.utils.validate.ValidateUtil;
import rx.lxy.base.view.privacy.Privacy;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.db.SetPref;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.util.CountDownTextViewUtil;
import sz.xy.xhuo.view.BaseActivity;
import sz.xy.xhuo.view.home.PrivacyActivity;

public class RegisterActivity extends BaseActivity{
    private EditText mNickNameTV = null;
    private EditText mTelTV = null;
    private EditText mAgeTV = null;
    private EditText mCityTV = null;
    private EditText mVerifyTV = null;
    private EditText mPwdTV = null;
    private RadioButton mMaleRB = null;
    private TextView mGetSmsBtn = null;
    private TextView mRegisterBtn = null;
    private LinearLayout mAgreeLayout = null;
    private TextView mAgreeTV = null;
    private CheckBox mAgreeCheckBox = null;
    /**
     * Preference store created in onCreate before initView; it is used only in the register
     * success callback to persist the agreement.
     */
    private SetPref mPref = null;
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
        setContentView(R.layout.register);
        mPref = new SetPref(this);
        // setContentView has already run, so the findViewById calls in initView resolve views of
        // the register layout.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mNickNameTV = findViewById(R.id.nicknametv);
        mTelTV = findViewById(R.id.teltv);
        mAgeTV = findViewById(R.id.agetv);
        mCityTV = findViewById(R.id.citytv);
        mVerifyTV = findViewById(R.id.verifytv);
        mPwdTV = findViewById(R.id.pwdtv);
        mMaleRB = findViewById(R.id.malegb);

        mGetSmsBtn = findViewById(R.id.getsmsbtn);
        mRegisterBtn = findViewById(R.id.registerbtn);

        mAgreeLayout = findViewById(R.id.privacylayout);
        mAgreeTV = findViewById(R.id.privacytv);
        mAgreeCheckBox = findViewById(R.id.pricheck);
        // The agreement row is made visible here, and the register handler refuses to submit until
        // its checkbox is checked.
        mAgreeLayout.setVisibility(View.VISIBLE);
        Privacy.setPrivacyTextView(RegisterActivity.this, mAgreeTV, new Privacy.PrivacyListener() {
            @Override
            public void onClickAgree() {

            }

            @Override
            public void onClickDisagree() {

            }

            @Override
            public void onClickUserProtocol() {
                Log.e("_xhuo_","onClickUserProtocol");
                Intent intent = new Intent(RegisterActivity.this, PrivacyActivity.class);
                // Both links open the same PrivacyActivity; only the "cmd" extra, "user" here and
                // "priv" below, differs between them.
                intent.putExtra("cmd","user");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onClickPrivacy() {
                Log.e("_xhuo_","onClickPrivacy");
                Intent intent = new Intent(RegisterActivity.this, PrivacyActivity.class);
                intent.putExtra("cmd","priv");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        mGetSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = mTelTV.getText().toString();
                // An invalid number shows a dialog and returns before the countdown is created, so
                // the button stays usable.
                if(!ValidateUtil.isValidTel(tel)){
                    showMsgDialog(R.string.error_tel);
                    return;
                }
                // The countdown is given 60000 ms in 1000 ms steps on the SMS button itself and
                // starts before the request is sent; nothing stops it afterwards, whatever the
                // request returns.
                CountDownTextViewUtil downTextView = new CountDownTextViewUtil(mGetSmsBtn, 60000L, 1000L);
                downTextView.start();
                start2GetSmsCode(tel);
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: nickname, phone, password, code, agreement; the
                // first that fails shows its message and returns, so a form with several problems
                // reports only the earliest.
                String nick = mNickNameTV.getText().toString();
                if(nick == null || nick.length() < 1){
                    showMsgDialog(R.string.error_nick);
                    return;
                }
                String tel = mTelTV.getText().toString();
                if(!ValidateUtil.isValidTel(tel)){
                    showMsgDialog(R.string.error_tel);
                    return;
                }
                String pwd = mPwdTV.getText().toString();
                // The password needs at least six characters: "abc12" (5) is rejected, "abc123"
                // (6) passes.
                if(pwd == null || pwd.length() < 6){
                    showMsgDialog(R.string.error_pwd);
                    return;
                }
                String verify = mVerifyTV.getText().toString();
                // The code must be exactly four characters long, so both "123" and "12345" fail.
                if(verify == null || verify.length() != 4){
                    showMsgDialog(R.string.error_verifycode);
                    return;
                }
                // The agreement is checked last and reported with a toast rather than a dialog.
                if(!mAgreeCheckBox.isChecked()) {
                    ToastUtil.toast(RegisterActivity.this, R.string.privacy_tip);
                    return;
                }
                // Age and city are optional and are not validated.
                String age = mAgeTV.getText().toString();
                String city = mCityTV.getText().toString();
                // Submission is further gated by the inherited isBtnCanClick(); when it returns
                // false the click does nothing and no message is shown.
                if(isBtnCanClick()) {
                    User user = new User();
                    user.nickName = nick;
                    user.tel = tel;
                    user.pwd = pwd;
                    if (age != null && age.length() > 0) {
                        user.age = age;
                    } else {
                        // An empty age is sent as "1".
                        user.age = "1";
                    }
                    // Gender is stored as the localized male or female label string, chosen by
                    // whether the male radio button is checked.
                    user.gender = mMaleRB.isChecked() ? getString(R.string.user_sex_male) : getString(R.string.user_sex_female);
                    user.city = city;
                    start2Register(verify, user);
                }
            }
        });
    }

    private void showMsgDialog(int tipid){
        MyDialog.showSimpleWarnDialog(this, tipid);
    }

    /**
     * Sends the code request; its callback is empty, so neither success nor failure is shown to
     * the user.
     */
    private void start2GetSmsCode(String tel){
        HttpReq.getSmsVerifyCode(this, tel, new HttpListener() {
            @Override
            public void onResult(boolean success, Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {

            }
        });
    }

    private void start2Register(String verify, User user){
        HttpReq.register(this, verify, user, new HttpListener() {
            @Override
            public void onResult( boolean success,  Object obj,  Object obj2,  Object obj3,  Object obj4,  Object obj5) {
                // On failure a non-null obj is cast to String and shown as the message; with null,
                // the generic failure text is used.
                if(!success){
                    if(obj != null){
                        ToastUtil.toast(RegisterActivity.this, (String)obj);
                    }else{
                        ToastUtil.toast(RegisterActivity.this, R.string.user_register_fail);
                    }
                }else{
                    // Success records the privacy agreement in SetPref before the toast and
                    // finish().
                    mPref.setPrivacyLoginAgree(true);
                    ToastUtil.toast(RegisterActivity.this, R.string.user_register_succ);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
