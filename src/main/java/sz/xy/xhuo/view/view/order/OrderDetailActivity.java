/*
 * Reads the intent extras, looks up a Job by "jid" and an order by "orderid" in the local LitePal
 * tables, and writes whichever is found into the same six text views. initView must run before
 * either lookup because both paths write to those fields. When both records exist, the order is
 * applied second, so its values replace the job's in every field.
 */
package sz.xy.xhuo.view.view.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.data.OrderData;
import sz.xy.xhuo.view.BaseActivity;

/**
 * Shows one Job loaded from the local LitePal store by the "jid" extra, or the order that the order
 * list hands over by its "orderid" extra. Nothing is fetched from the network here.
 */
public class OrderDetailActivity extends BaseActivity {
    private Job mJob = null;

    /**
     * Defaults to 0 when the "jid" extra is absent, and that 0 is still used as the query value.
     */
    private int mJobId;

    private TextView mTitleTV;
    private TextView mTimeTV;
    private TextView mContentTV;
    private TextView mNameTV;
    private TextView mTelTV;
    private TextView mAddrTV;

    // 主线程Handler
    // 用于处理异步消息
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobdetail);

        mJobId = getIntent().getIntExtra("jid", 0);

        initView();
        mJob = DataSupport.where("jId=?", "" + mJobId).findFirst(Job.class);
        Log.e("_xhuo_", "mJob mJob=" + mJob + ",mJobId=" + mJobId);
        if (mJob != null) {
            show();
        }
        // A missing "orderid" extra queries with 0. The column name "oderId" matches the one
        // OrderListActivity queries when it saves orders.
        OrderData order = DataSupport.where("oderId=?", "" + getIntent().getIntExtra("orderid", 0)).findFirst(OrderData.class);
        if (order != null) {
            mTitleTV.setText(order.getTitle());
            mTimeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM(order.getCreateTime()));
            // Order fields go into views laid out for job content: the order code into the content
            // view, the status into the name view, and the price with pay method into the tel
            // view.
            mContentTV.setText(order.getOrderCode());
            mNameTV.setText(order.getStatus());
            mTelTV.setText(order.getPrice() + "(" + order.getPayMethod() + ")");
            // Cleared so that a job address set earlier by show() does not stay next to the order.
            mAddrTV.setText("");
        }
    }

    private void show() {
        if (null != mJob) {
            mTitleTV.setText(mJob.getTitle());
            mTimeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM(mJob.getUpdateTime()));
            // Four leading spaces indent the first line of the content.
            mContentTV.setText("    " + mJob.getContent());
            mNameTV.setText("");
            mTelTV.setText(mJob.getTel());
            mAddrTV.setText(mJob.getCity() + mJob.getAddress());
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
