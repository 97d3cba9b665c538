/*
 * Shows the user's orders as a pull-to-refresh list fed from the local LitePal table rather than
 * straight from the network. Each page request sends the stored user's token and upserts the
 * returned orders by order id. updateData then rereads the whole table, so pages accumulate and
 * the list shows every saved order, newest first. The table is wiped on creation, and the page
 * callbacks share mCurPage and mTotalPage, which decide how far paging goes.
 */
package sz.xy.xhuo.view.view.order;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.litepal.crud.DataSupport;

import rx.lxy.base.view.mylist.MySwipeListView;
import rx.lxy.base.view.mylist.pulltorefresh.interfaces.IXListViewListener;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenu;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnMenuItemClickListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnSwipeListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.SwipeMenuCreator;
import rx.lxy.base.view.mylist.util.RefreshTime;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.OrderData;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements IXListViewListener {
    private MySwipeListView mListView = null;
    private OrderAdapter mModel = null;
    private ArrayList<OrderData> mDataList = null;
    /**
     * Next page for load-more; onCreate consumes page 1 with a post-increment, leaving 2.
     */
    private int mCurPage = 1;
    private int mPageSize = 10;
    /**
     * Starts at 2 so pages 1 and 2 can be requested before any reply has reported the real total;
     * each successful reply overwrites it.
     */
    private int mTotalPage = 2;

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
        setContentView(R.layout.orderlist);

        // Clears orders saved by earlier visits so that they do not mix with this fetch.
        DataSupport.deleteAll(OrderData.class);

        mModel = new OrderAdapter(this, null);

        initView();

        // The post-increment requests page 1 and leaves mCurPage at 2 for the first load-more.
        getOrderList(mCurPage++);
    }


    /**
     * 获取订单列表
     */
    private void getOrderList(int page){
        // Pages past the last known total are dropped silently; with mTotalPage 3, a call for page
        // 4 sends nothing.
        if (page > mTotalPage) {
            return;
        }
        // The token comes from the first stored User; with no user, no request is made and the
        // list stays empty.
        User user = DataSupport.findFirst(User.class);
        if (null == user) {
            return;
        }
        HttpReq.getOrderList(this, user.token, page, mPageSize, new HttpListener() {
            @Override
            public void onResult(boolean success, Object obj, Object p2, Object totalPage, Object p4, Object p5) {
                if (success && null != obj) {
                    // The fourth result argument carries the total page count and is unboxed to
                    // int here.
                    mTotalPage = (int)totalPage;
                    ArrayList<OrderData> orders = (ArrayList<OrderData>) obj;
                    if (orders != null && orders.size() > 0) {
                        for (int i = 0; i < orders.size(); i++) {
                            OrderData orderdata = orders.get(i);
                            // Looks for a saved row with the same order id to choose between
                            // update and insert, which keeps one row per order across refreshes.
                            OrderData localD = DataSupport.where("oderId=?", "" + orderdata.getOrderId()).findFirst(OrderData.class);
                            if (localD != null) {
                                ContentValues values = new ContentValues();
                                values.put("orderCode", orderdata.getOrderCode());
                                values.put("userId", orderdata.getUserId());
                                values.put("memShipId", orderdata.getMemShipId());
                                values.put("price", orderdata.getPrice());
                                values.put("payMethod", orderdata.getPayMethod());
                                values.put("status", orderdata.getStatus());
                                values.put("createTime", "" + orderdata.getCreateTime());
                                values.put("updateTime", "" + orderdata.getUpdateTime());

                                // Only the columns put into values above are rewritten on the
                                // matching row.
                                DataSupport.updateAll(OrderData.class, values, "oderId = ?", "" + orderdata.getOrderId());
                            } else {
                                orderdata.save();
                            }

                        }
                        // Runs only when the page held at least one order, so an empty page leaves
                        // the list as it was.
                        updateData();
                    }

                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = findViewById(R.id.list_view);
        mListView.setAdapter(mModel);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        initSwipeMenu();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header, the footer and a list not yet loaded are no orders.
                if (mDataList == null || position < 1 || position > mDataList.size()) {
                    return;
                }
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The list's header row sits at position 0, so position 1 maps to index 0 of
                // mDataList.
                intent.putExtra("orderid", mDataList.get(position - 1).getOrderId());
                startActivity(intent);
            }
        });
    }

    /**
     * Registers an empty menu creator and an empty menu click handler, so no swipe actions are
     * built; swipe start and end are only logged.
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
            }
        };

        // set creator
        mListView.setMenuCreator(creator);
        // listener item click event
        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            }
        });

        // set SwipeListener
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
        // Reads every saved order sorted by createTime descending, not just the page just fetched.
        mDataList = (ArrayList<OrderData>) DataSupport.order("createTime desc").find(OrderData.class);
        if (mDataList != null) {
            Log.e("_xhuo_", "updateData data size=" + mDataList.size());
        } else {
            Log.e("_xhuo_", "updateData data size null");
        }

        // The adapter receives this same list, so the click handler's indexes line up with the
        // rows shown.
        mModel.uploadList(mDataList);
        mModel.notifyDataSetChanged();
    }

    /**
     * Stops both the refresh and load-more indicators and shows the stored refresh time. Its
     * callers run it before sending the request, so the indicators do not wait for the reply.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(OrderListActivity.this));
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 下拉刷新时查询数据
     */
    @Override
    public void onRefresh() {
        // Runs after 500 ms on the main-thread handler; the refresh time is saved first so that
        // onLoad reads back the new value.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                Date date = new Date();
                String time = format.format(date);
                RefreshTime.setRefreshTime(OrderListActivity.this, time);
                onLoad();
                // Always refetches page 1 and leaves mCurPage unchanged, so the next load-more
                // continues from where paging stood.
                getOrderList(1);
            }
        }, 500);
    }


    /**
     * 上拉获取更多数据
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
                // The post-increment sends the current page and advances the counter even when the
                // page is beyond mTotalPage and nothing is sent.
                getOrderList(mCurPage++);
            }
        }, 500);
    }
}
