/*
 * Edits the profile of the locally stored user. onCreate reads the first User row from the LitePal
 * database into mUser and fills the form from it. The modify button builds a new User from the
 * form and copies tel, pwd and token from mUser, then sends it to the server. On success the local
 * User table is replaced with the returned user, which is also cached on MyApp, and the screen
 * closes. On failure a toast shows the server message or a fixed one.
 */
package sz.xy.xhuo.view.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

public class ChangeUserActivity extends BaseActivity {

    private TextView mModifyBtn = null;

    private EditText mNickNameTV = null;
    private EditText mAgeTV = null;
    private EditText mCityTV = null;
    private RadioButton mMaleRB = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyuser);
        initView();

        // Only the first row is used. When the table is empty, mUser stays null, the form stays
        // blank, and the button later refuses with a warning.
        mUser = DataSupport.findFirst(User.class);
        if (mUser != null) {
            mNickNameTV.setText(mUser.getNickName());
            mAgeTV.setText(mUser.getAge());
            mCityTV.setText(mUser.getCity());
            // The male button is checked only when the stored gender equals the male string
            // resource exactly; any other value leaves it unchecked.
            mMaleRB.setChecked(isMale(mUser.getGender()));
        }
    }

    /**
     * The constant is on the left of equals, so a null gender returns false instead of throwing.
     */
    private boolean isMale(String gender) {
        if (getString(R.string.user_sex_male).equals(gender))
            return true;
        return false;
    }

    @Override
    protected void initView() {
        super.initView();

        mNickNameTV = findViewById(R.id.nicknametv);
        mAgeTV = findViewById(R.id.agetv);
        mCityTV = findViewById(R.id.citytv);

        mMaleRB = findViewById(R.id.malegb);

        mModifyBtn = findViewById(R.id.modifybtn);
        mModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = mNickNameTV.getText().toString();
                // An empty nickname is rejected. Age and city may be left empty.
                if ((nickname == null) || (nickname.length() < 1)) {
                    showMsgDialog(R.string.error_nick);
                    return;
                }
                // The request needs the stored user's credentials.
                if (mUser == null) {
                    showMsgDialog(R.string.job_public_notuse_fail);
                    return;
                }
                String age = mAgeTV.getText().toString();
                String city = mCityTV.getText().toString();

                if (isBtnCanClick()) {
                    User user = new User();
                    user.nickName = nickname;
                    // Credentials come from the stored user rather than the form, because the form
                    // has no fields for them.
                    user.tel = mUser.tel;
                    user.pwd = mUser.pwd;
                    user.token = mUser.token;

                    // A blank age is sent as "1". A non-empty age is sent exactly as typed, with
                    // no numeric check.
                    if ((age == null) || (age.length() <= 0))
                        age = "1";
                    user.age = age;
                    // Gender is saved as the localized label text, which is the same string isMale
                    // compares against. So the radio button is restored correctly on the next
                    // visit.
                    user.gender = mMaleRB.isChecked() ? getString(R.string.user_sex_male) : getString(R.string.user_sex_female);
                    user.city = city;

                    start2Modify(user);
                }
            }
        });
    }

    private void showMsgDialog(int resId) {
        MyDialog.showSimpleWarnDialog(this, resId);
    }

    private void start2Modify(User user) {
        HttpReq.modifyUser(ChangeUserActivity.this, user, new HttpListener() {
            @Override
            public void onResult(boolean isOK, Object msg, Object subcode, Object code, Object collect, Object job) {
                if (isOK) {
                    // Old rows are deleted before saving, so findFirst here and in FankuiActivity
                    // returns the updated user.
                    DataSupport.deleteAll(User.class);

                    // On success msg holds the server's User. On failure it is read as a String,
                    // so the cast happens only in this branch.
                    User user = (User) msg;
                    if (user != null) {
                        user.save();
                    }
                    // The cached user is replaced even when msg is null; in that case the cache
                    // becomes null and the table stays empty.
                    MyApp.getInstance().mUser = user;
                    ToastUtil.toast(ChangeUserActivity.this, R.string.user_infomodify_succ);
                    finish();
                } else {
                    if (msg != null) {
                        ToastUtil.toast(ChangeUserActivity.this, (String)msg);
                    } else {
                        ToastUtil.toast(ChangeUserActivity.this, R.string.user_infomodify_fail);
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

    /**
     * Holds the snapshot read in onCreate. The click handler needs it for the credentials and for
     * its null check.
     */
    private User mUser = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
