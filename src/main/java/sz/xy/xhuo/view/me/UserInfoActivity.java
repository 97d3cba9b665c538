/*
 * Shows the locally stored user's profile read-only and offers a route to the editor. onCreate
 * binds the views through initView, then loads the first User row with LitePal and copies
 * nickname, phone, age, city and gender into them. With no stored user the fields keep their
 * layout defaults.
 */
package sz.xy.xhuo.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.view.BaseActivity;

public class UserInfoActivity extends BaseActivity {
    private TextView mNickNameTV = null;
    private TextView mTelTV = null;
    private TextView mAgeTV = null;
    private TextView mCityTV = null;
    private TextView mSexTV = null;
    private TextView mEditBtn = null;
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
        setContentView(R.layout.userinfo);
        // initView must run before the lookup below, because the text views stay null until it
        // binds them.
        initView();
        User user = DataSupport.findFirst(User.class);
        Log.e("_xhuo_","user info user="+user);
        if(user!=null){
            mNickNameTV.setText(user.getNickName());
            mTelTV.setText(user.getTel());
            mAgeTV.setText(user.getAge());
            mCityTV.setText(user.getCity());
            mSexTV.setText(user.getGender());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mNickNameTV = findViewById(R.id.nicknametv);
        mTelTV = findViewById(R.id.teltv);
        mAgeTV = findViewById(R.id.agetv);
        mCityTV = findViewById(R.id.citytv);
        mSexTV = findViewById(R.id.sextv);

        // The edit button opens ChangeUserActivity and finishes this screen, so no copy showing
        // the pre-edit values is left on the back stack.
        mEditBtn = findViewById(R.id.modifybtn);
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ChangeUserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
