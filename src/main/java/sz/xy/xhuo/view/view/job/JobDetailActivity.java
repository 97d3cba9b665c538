/*
 * Shows one job read from the local database, looked up by the "jid" intent extra against the jId
 * column. If no row matches, the views keep their layout defaults. If a row matches, show fills in
 * the title, update time, indented content, contact fields, and the city followed by the address.
 */
package sz.xy.xhuo.view.view.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.view.BaseActivity;

public class JobDetailActivity extends BaseActivity {
    private Job mJob = null;

    private int mJobId;
    private TextView mTitleTV;
    private TextView mTimeTV;
    private TextView mContentTV;

    private TextView mNameTV;
    private TextView mTelTV;
    private TextView mWechatTV;
    private TextView mAddrTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobdetail);

        Intent intent = getIntent();
        // A missing extra gives 0, which only shows a job if a row has jId 0.
        mJobId = intent.getIntExtra("jid", 0);

        // The views must be found before the lookup, because show writes straight into them.
        initView();

        mJob = DataSupport.where("jId=?", "" + mJobId).findFirst(Job.class);
        Log.e("_xhuo_", "mJob mJob="+mJob+",mJobId="+mJobId);
        if (mJob != null){
            show();
        }
    }
    private void show(){
        if (mJob != null){
            Log.e("_xhuo_", "mJob title="+mJob.getTitle()+",name="+mJob.getName()+",tel="+mJob.getTel()+",wechat="+mJob.getWechat());
            mTitleTV.setText(mJob.getTitle());
            mTimeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM(mJob.getUpdateTime()));
            // Four leading spaces indent the first line of the content.
            mContentTV.setText("    "+mJob.getContent());

            mNameTV.setText(mJob.getName());
            mTelTV.setText(mJob.getTel());
            mWechatTV.setText(mJob.getWechat());

            // City and address are joined with no separator, so city "A" and address "B" give
            // "AB".
            mAddrTV.setText(mJob.getCity()+mJob.getAddress());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleTV = findViewById(R.id.titletv);
        mTimeTV = findViewById(R.id.timetv);
        mContentTV = findViewById(R.id.contenttv);
        mNameTV = findViewById(R.id.nametv);
        mTelTV = findViewById(R.id.teltv);
        mAddrTV = findViewById(R.id.addrtv);
        mWechatTV = findViewById(R.id.wechattv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //Handler
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
}
