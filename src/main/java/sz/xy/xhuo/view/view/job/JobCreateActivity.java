/*
 * Form screen for publishing a job: it fills a province spinner from the local area database,
 * rebuilds the city spinner whenever a province is picked, checks the typed fields and sends them
 * with the stored user's token through HttpReq.createJob. The province listener sets mCityList and
 * the city listener sets mCityIndex, and publicJob reads both, so a job can only be sent once a
 * province has been chosen. A successful request closes the screen, and a failed one is reported
 * in a toast.
 */
package sz.xy.xhuo.view.view.job;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.utils.validate.ValidateUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.util.city.DbCityManager;
import sz.xy.xhuo.view.BaseActivity;

public class JobCreateActivity extends BaseActivity {
    private TextView mPubBtn;
    private EditText mTitleET;
    private EditText mContentET;

    private EditText mNameET;
    private EditText mTelET;
    private EditText mWechatET;
    private EditText mAddrET;
    private Spinner mProvinSpin;
    private Spinner mCitySpin;
    private ArrayList<String> mProvinceList;
    private ArrayList<String> mCityList;
    private ArrayList<String> mDistrictList;
    private int mProvIndex = 0;
    private int mCityIndex = 0;
    private int mDistrictIndex = 0;

    private long mLastTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobcreate);
        // The area database file is copied into place before getProvince reads from it, so these
        // two calls must stay in this order.
        DbCityManager.getInstance(this).copyDbFile("area.db");
        mProvinceList = DbCityManager.getInstance(this).getProvince();



        // Every locally cached Job row is deleted when this screen opens; JobListActivity saves
        // rows again on its next successful fetch.
        DataSupport.deleteAll(Job.class);
        initView();
        // setProvinSpinner needs both mProvinceList and mProvinSpin, so it runs after the list is
        // loaded and initView has found the spinner.
        setProvinSpinner();
    }

    @Override
    protected void initView() {
        super.initView();
        mPubBtn = findViewById(R.id.publicbtn);
        mTitleET = findViewById(R.id.titletv);
        mContentET = findViewById(R.id.contentet);

        mNameET = findViewById(R.id.nameet);
        mTelET = findViewById(R.id.telet);
        mWechatET = findViewById(R.id.wechatet);
        mAddrET = findViewById(R.id.addret);

        mProvinSpin = findViewById(R.id.provsp);
        mCitySpin= findViewById(R.id.citysp);


        mPubBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = mTitleET.getEditableText().toString();
                String content = mContentET.getEditableText().toString();

                String name = mNameET.getEditableText().toString();
                String tel = mTelET.getEditableText().toString();
                String wechat = mWechatET.getEditableText().toString();
                String addr = mAddrET.getEditableText().toString();
                // The checks run in order, and the first one that fails shows its warning and
                // stops; for example, a 29-character description fails the 30-character minimum
                // even when the title is filled in.
                if (title == null || title.length() < 1){
                    showMsgDialog(R.string.error_job_title);
                    return;
                }
                if (content == null || content.length() < 30){
                    showMsgDialog(R.string.error_job_content);
                    return;
                }

                if (name == null || name.length() < 1){
                    showMsgDialog(R.string.error_job_name);
                    return;
                }

                // The wechat and address fields are not checked and may be sent empty.
                if (!ValidateUtil.isValidTel(tel)){
                    showMsgDialog(R.string.error_tel);
                    return;
                }

                // mCityList stays null until the province spinner reports its first selection, so
                // this blocks sending with no city to pick from.
                if (mCityList == null){
                    showMsgDialog(R.string.error_job_nocity);
                    return;
                }

                publicJob(addr, title, content,name, tel, wechat);
            }
        });

    }
    private void setProvinSpinner(){
        ArrayAdapter<String> provAdapter = new ArrayAdapter<String>(this, R.layout.spinertxt, mProvinceList);
        mProvinSpin.setAdapter(provAdapter);
        mProvinSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mProvIndex = i;
                mCityList = DbCityManager.getInstance(JobCreateActivity.this).getCitis(mProvinceList.get(i));
                setCitySpinner(mCityList);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    private void setCitySpinner(ArrayList<String> citylist){


        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,R.layout.spinertxt,citylist);
        mCitySpin.setAdapter(cityAdapter);
        mCitySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // publicJob later uses this index to read the city name out of mCityList.
                mCityIndex = i;


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    private void publicJob(String addr, String title, String content,String name, String tel, String wechat){
        String city = mCityList.get(mCityIndex);
        // The first User row in the local database supplies the token; with no stored user,
        // nothing is sent and only a toast is shown.
        User user = DataSupport.findFirst(User.class);
        if (user != null){
            HttpReq.createJob(this, user.token,city, addr, title, content,name,tel, wechat,new HttpListener() {

                @Override
                public void onResult(boolean success, Object obj, Object obj2, Object obj3, Object obj4,
                        Object obj5) {
                    // On success this screen finishes, which returns the user to the screen that
                    // opened it.
                    if (success) {
                        ToastUtil.toast(JobCreateActivity.this, R.string.job_public_succ);
                        JobCreateActivity.this.finish();
                    }else {
                        ToastUtil.toast(JobCreateActivity.this, R.string.job_public_fail);
                    }
                }
            });
        }else {
            ToastUtil.toast(JobCreateActivity.this, R.string.job_public_notuse_fail);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    private void showMsgDialog(int msgId){
        MyDialog.showSimpleWarnDialog(this, msgId);
    }

    //Handler
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
}
