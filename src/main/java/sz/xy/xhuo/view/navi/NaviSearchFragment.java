/*
 * Lists the stored point records of type 0 in a swipe list, keeping only the newest 40 when the
 * view is created. Swiping a row offers three actions: copy it as a terminal (type 2) or
 * intermediate point (type 1), or delete it. A copy is saved only when no record of that type has
 * the same name, and then a refresh broadcast carries the type so the host activity reloads the
 * matching page. Tapping a row posts the point through EventBus and closes the activity.
 * Pull-to-refresh and load-more both reload the whole list after a two second delay.
 */
package sz.xy.xhuo.view.navi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.AppUtil;
import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.view.mylist.MySwipeListView;
import rx.lxy.base.view.mylist.pulltorefresh.interfaces.IXListViewListener;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenu;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenuItem;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnMenuItemClickListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnSwipeListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.SwipeMenuCreator;
import rx.lxy.base.view.mylist.util.RefreshTime;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.PointRecord;
import sz.xy.xhuo.msg.ZdNaviMessage;
import sz.xy.xhuo.util.CConst;

/**
 * 我的路线搜索Fragment
 */

public class NaviSearchFragment extends Fragment implements IXListViewListener {


    /**
     * mDataList is the list handed to the adapter and the one that menu clicks and deletions index
     * into.
     */
    private Activity mContext;
    private View mView = null;
    private SearchAdapter mModel = null;

    private MySwipeListView mListView = null;
    private ArrayList<PointRecord> mDataList = null;//数据

    /**
     * -1 means no row is chosen for deletion; the dialog listener checks for a value of 0 or more.
     */
    private int mDeleteIndex = -1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.navisearch, container, false);
        mContext = getActivity();

        // The adapter starts empty; updateData fills it through initView.
        mModel = new SearchAdapter(mContext, null);
        // Trimmed before initView loads the list, so only stored rows are shown.
        deleteBeyondRecords(40);//超出一定数量删除
        initView();
        return mView;
    }

    private void initView() {
        mListView = mView.findViewById(R.id.list_view);
        mListView.setAdapter(mModel);
        //设置可以在刷新或加载更多的状态（关于这个接口一个是下拉刷新一个时上拉加载）
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        //设置可以刷新还有加载更多的监听器
        mListView.setXListViewListener(this);

        // The swipe menu is set up before the first load so rows can be swiped as soon as they
        // appear.
        initSwipeMenu();
        updateData();
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Items are added in the order terminal, intermediate, delete, which gives the
                // indices 0, 1 and 2 handled in onMenuItemClick.
                SwipeMenuItem setAsTerminalItem = new SwipeMenuItem(mContext);
                setAsTerminalItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0xAA, 0x25)));
                // set item width
                setAsTerminalItem.setWidth(AppUtil.dip2px(mContext, 90));
                // set item title
                setAsTerminalItem.setTitle(R.string.str_setasterminal);
                // set item title fontsize
                setAsTerminalItem.setTitleSize(20);
                // set item title font color
                setAsTerminalItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(setAsTerminalItem);


                SwipeMenuItem setAsIntPosItem = new SwipeMenuItem(mContext);
                setAsIntPosItem.setBackground(new ColorDrawable(Color.rgb(0xE9, 0x9A, 0x25)));
                // set item width
                setAsIntPosItem.setWidth(AppUtil.dip2px(mContext, 90));
                // set item title
                setAsIntPosItem.setTitle(R.string.str_setasinpos);
                // set item title fontsize
                setAsIntPosItem.setTitleSize(20);
                // set item title font color
                setAsIntPosItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(setAsIntPosItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(AppUtil.dip2px(mContext, 90));
                // set item title
                deleteItem.setTitle(R.string.str_delete);
                // set item title fontsize
                deleteItem.setTitleSize(20);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Each action acts on the row at position in mDataList.
                PointRecord item = mDataList.get(position);
                Log.e("_xhuo_", "onMenuItemClick index=" + index + ",name=" + item.name);
                boolean ret = false;
                switch (index) {
                    case 0://设为终点
                        // A clone is saved rather than item itself, because add2Record overwrites
                        // the type and time of the record it receives.
                        PointRecord pointRecordTerm = item.clone();
                        // Type 2 is the terminal type; the activity's receiver reloads the
                        // terminal page for it.
                        ret = add2Record(pointRecordTerm, 2);
                        if (ret) {
                            ToastUtil.toast(mContext, R.string.termianl_coll_ok);
                        } else {
                            ToastUtil.toast(mContext, R.string.termianl_coll_fail);
                        }
                        break;
                    case 1://设为中间点
                        PointRecord pointRecordIntPos = item.clone();
                        // Type 1 is the intermediate-point type.
                        ret = add2Record(pointRecordIntPos, 1);
                        if (ret) {
                            ToastUtil.toast(mContext, R.string.termianl_coll_ok);
                        } else {
                            ToastUtil.toast(mContext, R.string.termianl_coll_fail);
                        }
                        break;
                    case 2:
                        // Deletes at once from the database and the list; no dialog is shown.
                        showDeleteRouteConfirmDialog(position);
                        break;
                }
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
        // 长按删除（取消删除）
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, final int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        //短按查看详细内容
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
                //由于添加了一个头部的header view,原来的索引减1
                int newPos = position - 1;
                // The header and the footer are no records.
                if (mDataList == null || newPos < 0 || newPos >= mDataList.size()) {
                    return;
                }
                // The message carries the chosen record's name, address, lat and lot; the activity
                // is then finished so the screen closes after a choice.
                EventBus.getDefault().post(new ZdNaviMessage(mDataList.get(newPos).getName(), mDataList.get(newPos).getAddr(), mDataList.get(newPos).getLat(), mDataList.get(newPos).getLot()));
                if (mContext != null) {
                    mContext.finish();
                }
            }
        });
    }


    // only keep the given number of records
    private void deleteBeyondRecords(int number) {
        // Newest first, so the rows from index number onward are the oldest; with 45 rows and
        // number 40, indices 44 down to 40 are deleted, leaving 40.
        ArrayList<PointRecord> list = (ArrayList<PointRecord>) DataSupport.where("type=?", "0").order("time desc").find(PointRecord.class);
        if (list != null) {
            if (list.size() > number) {
                for (int i = list.size() - 1; i >= number; i--) {
                    DataSupport.deleteAll(PointRecord.class, "id=?", "" + list.get(i).getId());
                }
            }
        }
    }

    private boolean add2Record(PointRecord record, int type) {
        // Duplicates are detected by name within the target type only; a match returns false, and
        // nothing is saved or broadcast.
        PointRecord item = DataSupport.where("name=? and type=?", record.name, type + "").findFirst(PointRecord.class);
        if (item != null) {
            return false;
        }
        record.setType(type);
        record.setTime(TimeUtil.getCurrentTime());
        //保存数据库
        record.save();
        // The type in the broadcast tells NaviPointActivity which page to reload.
        Intent intent = new Intent(CConst.POINTRECORD_REFRESH_ACTION);
        intent.putExtra("type", type);
        mContext.sendBroadcast(intent);
        return true;
    }


    public void updateData() {
        // Unlike the trimming query, no order is requested here.
        mDataList = (ArrayList<PointRecord>) DataSupport.where("type=?", "0").find(PointRecord.class);

        if (mDataList != null) {
            Log.e("_xhuo_", "updateData data size=" + mDataList.size());
        } else {
            Log.e("_xhuo_", "updateData data size null");
        }
        // The adapter gets the new list first, then redraws.
        mModel.uploadList(mDataList);
        mModel.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void onLoad() {
        // Both indicators are stopped, because onRefresh and onLoadMore share this method.
        mListView.setRefreshTime(RefreshTime.getRefreshTime(mContext));  //刷新控件的显示上次刷新的事件
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Reloads after a 2000 ms delay, then stores the current time as the last refresh time
        // shown by the list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat(
                        "MM-dd HH:mm", Locale.getDefault());
                // 设置最近刷新的时间---调用这个方法的目的是为了设置上拉加载时的上次刷新时间（也就是这个时间控件下方的时间控件）
                RefreshTime.setRefreshTime(mContext, format.format(new Date()));
                updateData();
                NaviSearchFragment.this.onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Load-more reloads the whole list; no further page is fetched.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                updateData();
                NaviSearchFragment.this.onLoad();
            }
        }, 2000);
    }

    private void showDeleteRouteConfirmDialog(int position) {

        mDeleteIndex = position;
        // The database row is deleted by id, then the same position is removed from the list, so
        // both stay in step.
        DataSupport.deleteAll(PointRecord.class, "id=?", "" + mDataList.get(mDeleteIndex).getId());
        mDataList.remove(mDeleteIndex);
        mModel.notifyDataSetChanged();
    }

    /**
     * Stores the position and shows a confirm dialog naming the record; the deletion itself runs
     * in mDeleteListener.
     */
    private void showDeleteRouteConfirmDialog2(int position) {

        mDeleteIndex = position;
        String msg = mContext.getString(R.string.naviroute_del_msg) + mDataList.get(mDeleteIndex).getName();
        MyDialog.showConfirmTipDialog(mContext, msg, mDeleteListener);
    }

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The guard skips deletion while no row has been chosen.
            if (mDeleteIndex >= 0) {
                DataSupport.deleteAll(PointRecord.class, "id=?", "" + mDataList.get(mDeleteIndex).getId());
                mDataList.remove(mDeleteIndex);
                mModel.notifyDataSetChanged();
            }
        }
    };
}
