/*
 * Lists the stored PointRecord places of type "1" in a swipeable pull-to-refresh list backed by
 * IntPosAdapter. When created, it trims old records from that set and then loads the rows through
 * updateData. Swiping a row shows modify and delete items, which open a rename dialog or a delete
 * confirmation, and both write to the LitePal table. Tapping a row posts a ZdNaviMessage on the
 * default EventBus, carrying the place's name, address and coordinates, and then finishes the
 * hosting activity. Pull-to-refresh and load-more both re-query the whole table after a two-second
 * delay.
 */
package sz.xy.xhuo.view.navi;

import android.app.Activity;
import android.content.ContentValues;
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
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.AppUtil;
import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.view.DialogInput;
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

public class NaviIntposFragment extends Fragment implements IXListViewListener {

    private View mView = null;
    private Activity mContext;
    private IntPosAdapter mModel = null;
    private MySwipeListView mListView = null;
    private ArrayList<PointRecord> mDataList = null;
    /**
     * mRenameId and mDeleteIndex hold the row a dialog was opened for, because the dialog
     * callbacks receive no position.
     */
    private int mRenameId = -1;
    private int mDeleteIndex = -1;
    private EditText mRenameEditText = null;
    /**
     * The refresh and load-more Runnables are posted here, so they run on the thread that created
     * the fragment. handleMessage adds no handling of its own.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.naviintpos, container, false);
        mContext = getActivity();
        // The adapter starts without a list, and updateData, run from initView, gives it one.
        mModel = new IntPosAdapter(mContext, null);
        // Caps type "1" records at 150, keeping the newest by time, before the list loads them.
        deleteBeyondRecords(150);
        initView();
    
        return mView;
    }
    
    private void initView() {
        mListView = mView.findViewById(R.id.list_view);
        mListView.setAdapter(mModel);
        mListView.setPullRefreshEnable(true);
        // Pulling down and pulling up both end in the same full reload of the table.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        
        initSwipeMenu();
        updateData();
    }
    
    /**
     * The order in which items are added to each menu sets the index passed to onMenuItemClick:
     * modify is 0 and delete is 1.
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            public void create(SwipeMenu menu) {
                // create "modify" item
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0xAA, 0x25)));
                // set item width
                openItem.setWidth(AppUtil.dip2px(mContext, 90));
                // set item title
                openItem.setTitle(R.string.str_modify);
                openItem.setTitleSize(20);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(AppUtil.dip2px(mContext, 90));
                deleteItem.setTitle(R.string.str_delete);
                deleteItem.setTitleSize(20);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        // listener item click event
        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                Log.e("_xhuo_", "onMenuItemClick index=" + index + ",name=" + mDataList.get(position).name);
                // Any other index is ignored, since the menu has just two items.
                switch (index) {
                    case 0:
                        showIntposRenameDialog(position);
                        break;

                    case 1:
                        showDeleteRouteConfirmDialog(position);
                        break;

                    default:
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

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so it adds no handling of its
                // own.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header and the footer are no records.
                if (mDataList == null || position < 1 || position > mDataList.size()) {
                    return;
                }
            
                // list positions are offset by one for the header view
                EventBus.getDefault().post(
                    new ZdNaviMessage(
                        mDataList.get(position - 1).getName(), 
                        mDataList.get(position - 1).getAddr(), 
                        mDataList.get(position - 1).getLat(), 
                        mDataList.get(position - 1).getLot()));
            
                // Closes the hosting activity right after the choice is posted. The null check
                // covers a fragment that had no activity when onCreateView ran.
                if (mContext != null) {
                    mContext.finish();
                }
            }
        });
    }

    private void deleteBeyondRecords(int maxCount) {
        // The records are sorted newest first, so the indices from maxCount upward hold the
        // oldest. For example, with 153 records and a maxCount of 150, indices 152, 151 and 150
        // are deleted one at a time, leaving 150.
        ArrayList<PointRecord> list = (ArrayList<PointRecord>) DataSupport.where("type=?", "1").order("time desc").find(PointRecord.class);
        if(list != null && list.size() > maxCount) {
            for (int i = list.size() - 1; i >= maxCount; i--) {
                DataSupport.deleteAll(PointRecord.class, "id=?", list.get(i).getId() + "");
            }
        }
    }
    
    public void updateData() {
        // No order clause is given, so the list keeps the order the query returns, not the time
        // order used for trimming.
        mDataList = (ArrayList<PointRecord>) DataSupport.where("type=?", "1").find(PointRecord.class);
        if (mDataList != null) {
            Log.e("_xhuo_", "updateData data size=" + mDataList.size());
        } else {
            Log.e("_xhuo_", "updateData data size null");
        }
        // The adapter keeps this same list object, which lets the delete listener below change the
        // rows on screen by removing from mDataList.
        mModel.uploadList(mDataList);
        mModel.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending refresh would reach a view that is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops both the refresh indicator and the load-more indicator, whichever is running, and
     * shows the time last stored through RefreshTime.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(mContext));
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The 2000 ms delay is posted on mHandler so onDestroyView can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The time is stored before reloading, so onLoad shows this refresh's time, such
                // as "03-14 09:05".
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(mContext, format.format(new Date()));
                updateData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
                onLoad();
            }
        }, 2000);
    }

    private void showIntposRenameDialog(int index) {
        mRenameId = index;
        MyDialog.showInputDialog(mContext, R.string.naviroute_rename_intpos, R.string.naviroute_rename_hint, mDataList.get(index).getName(),
            new DialogInput.InputListener() {
                @Override
                public void onButtonClick(boolean isOkBtn, String content) {
                    if (isOkBtn) {
                        // Only names of 1 to 15 characters are saved, and both an empty name and
                        // one of 16 or more characters get the same warning.
                        if (content != null && content.length() > 0 && content.length() < 16) {
                            Log.e("_xhuo_", "showIntposRenameDialog content=" + content);
                            ContentValues values = new ContentValues();
                            values.put("name", content);
                            // Updates the row by the database id of the record chosen when the
                            // dialog opened, then reloads so the list shows the new name.
                            DataSupport.updateAll(PointRecord.class, values, "id = ?", mDataList.get(mRenameId).getId() + "");
                            updateData();
                        } else {
                            MyDialog.showSimpleWarnDialog(mContext, R.string.naviroute_rename_toolong);
                        }
                    }
                }
            });
    }
    private void showDeleteRouteConfirmDialog(int id) {
        mDeleteIndex = id;
        // The confirm message is the resource text followed by the place's name.
        String deleteId = mContext.getString(R.string.naviroute_del_msg) + mDataList.get(mDeleteIndex).getName();
        MyDialog.showConfirmTipDialog(mContext, deleteId, mDeleteListener);
    }

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteIndex >= 0) {
                int poiId = mDataList.get(mDeleteIndex).getId();
                // The record is removed from the table and from mDataList, which the adapter
                // shares, so notifyDataSetChanged shows the change without a new query.
                DataSupport.deleteAll(PointRecord.class, "id=?", poiId + "");
                mDataList.remove(mDeleteIndex);
                mModel.notifyDataSetChanged();
            }
        }
    };

}
