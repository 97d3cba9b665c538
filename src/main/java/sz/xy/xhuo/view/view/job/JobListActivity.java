/*
 * Lists jobs by fetching pages with HttpReq.getJobList, merging each job into the local LitePal
 * table by its jId, and then redrawing the list from that table rather than from the response.
 * mCurPage holds the next page to load and mTotalPage the last page the server reported;
 * getJobList skips any page beyond that. Pull-to-refresh asks for page 1 again and pull-up asks
 * for the next page, each after a half-second delay. Tapping a row opens JobDetailActivity with
 * its jId, and the add icon opens JobUserListActivity.
 */
package sz.xy.xhuo.view.view.job;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.view.mylist.MySwipeListView;
import rx.lxy.base.view.mylist.pulltorefresh.interfaces.IXListViewListener;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenu;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnMenuItemClickListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnSwipeListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.SwipeMenuCreator;
import rx.lxy.base.view.mylist.util.RefreshTime;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

public class JobListActivity extends BaseActivity implements IXListViewListener {
    private MySwipeListView mListView = null;
    private JobAdapter mModel = null;
    private ArrayList<Job> mDataList = null;

    /**
     * This is the next page to request; it starts at 1, and each load increments it after use.
     */
    private int mCurPage = 1;
    private int mPageSize = 10;
    /**
     * This is an initial value until a response supplies the server's page count in obj3; starting
     * at 2 keeps page 2 from being skipped before then.
     */
    private int mTotalPage = 2;

    private ImageView mAddIV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joblist);
        mModel = new JobAdapter(this, null);

        initView();
        // The post-increment requests page 1 and leaves mCurPage at 2 for the first load-more.
        getJobList(mCurPage++);
        showMsgDialog(R.string.job_tip);
    }



    private void showMsgDialog(int msgId){
        MyDialog.showSimpleWarnDialog(this, msgId);
    }
    private void getJobList(int page){
        // For example, with mTotalPage at 2, a request for page 3 returns here without any network
        // call.
        if (page > mTotalPage)return;
        HttpReq.getJobList(this, page,mPageSize,new HttpListener() {

            @Override
            public void onResult(boolean success, Object obj, Object obj2, Object obj3, Object obj4,
                    Object obj5) {
                if (success) {
                    if (obj != null){
                        // obj holds the page's jobs and obj3 the total page count, which replaces
                        // mTotalPage on every successful response with jobs.
                        mTotalPage = (Integer)obj3;
                        ArrayList<Job> jobs = (ArrayList<Job>)obj;
                        if (jobs != null && jobs.size() > 0) {
                            Job job = null;
                            for (int i = 0; i < jobs.size(); i++) {
                                job = jobs.get(i);
                                // Jobs are matched by server jId: an existing row is overwritten
                                // field by field and an unknown one is inserted, so fetching the
                                // same page twice creates no duplicates.
                                Job oldJob = DataSupport.where("jId=?", ""+job.getJId()).findFirst(Job.class);
                                if (oldJob != null){
                                    ContentValues values = new ContentValues();
                                    values.put("userId", job.getUserId());
                                    values.put("name", job.getName());
                                    values.put("tel", job.getTel());
                                    values.put("title", job.getTitle());
                                    values.put("content", job.getContent());
                                    values.put("city", job.getCity());
                                    values.put("address", job.getAddress());
                                    values.put("status", job.getStatus());
                                    values.put("wechat", job.getWechat());
                                    values.put("email", job.getEmail());
                                    values.put("creatTime", ""+job.getCreatTime());
                                    values.put("updateTime", ""+job.getUpdateTime());
                                    DataSupport.updateAll(Job.class, values, "jId = ?", ""+job.getJId());

                                }else {
                                    job.save();

                                }
                            }
                            // The list is rebuilt from the database only when the page had at
                            // least one job; an empty page leaves the shown rows as they were.
                            updateData();

                        }
                    }


                }

            }
        });
    }


    @Override
    protected void initView() {
        super.initView();
        mListView = findViewById(R.id.list_view);
        mAddIV = findViewById(R.id.addjobiv);
        mListView.setAdapter(mModel);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        initSwipeMenu();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header, the footer and a list not yet loaded are no jobs.
                if (mDataList == null || position < 1 || position > mDataList.size()) {
                    return;
                }
                Intent intent = new Intent(JobListActivity.this,JobDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // the list's first row is the pull-to-refresh header
                intent.putExtra("jid", mDataList.get(position-1).getJId());
                startActivity(intent);

            }

        });

        mAddIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobListActivity.this,JobUserListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }



    private void initSwipeMenu(){
        // The creator adds no items, so a swipe reveals no menu and the menu-click listener below
        // has nothing to react to; the swipe listener only logs.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
            }
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
            }

        });
        mListView.setOnSwipeListener(new OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                Log.e("_xhuo_", "onSwipeStart ");
            }

            @Override
            public void onSwipeEnd(int position) {
                Log.e("_xhuo_", "onSwipeEnd ");
            }
        });
    }



    public void updateData() {
        // Only rows whose status equals this literal are read back, newest updateTime first, so
        // saved jobs with any other status stay local but are never listed.
        mDataList = (ArrayList<Job>) DataSupport.where("status=?", "已审核").order("updateTime desc")
                .find(Job.class);

        if (mDataList != null) {
            Log.e("_xhuo_", "updateData data size=" + mDataList.size());
        } else {
            Log.e("_xhuo_", "updateData data size null");
        }
        // The adapter holds this list by reference, and notifyDataSetChanged makes it redraw.
        mModel.uploadList(mDataList);
        mModel.notifyDataSetChanged();

    }


    private void onLoad() {
        // This stops both the refresh header and the load-more footer; it is called before the
        // fetch, so the indicators close before the data arrives.
        mListView.setRefreshTime(RefreshTime.getRefreshTime(this));
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                // Only a refresh records a new time, which onLoad shows in the header as month-day
                // hour:minute.
                RefreshTime.setRefreshTime(JobListActivity.this, format.format(new Date()));
                onLoad();
                // Page 1 is fetched again while mCurPage is left unchanged, so the next load-more
                // continues from where paging had reached.
                getJobList(1);
            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
                // For example, the first load-more asks for page 2 and moves mCurPage to 3; if the
                // server reported 2 pages, the next one asks for page 3 and getJobList drops it.
                getJobList(mCurPage++);
            }
        }, 500);

    }
    //Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

}
