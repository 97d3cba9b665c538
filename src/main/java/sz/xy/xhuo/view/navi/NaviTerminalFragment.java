/*
 * Lists saved points of type "2" from the LitePal PointRecord table in a pull-to-refresh swipe
 * list, and lets the user delete one or pick one to navigate to. onCreateView first trims the
 * table to the newest 50 such rows. It then builds the list, the swipe menu and the listeners, and
 * loads the data through updateData. The fragment and its TerminalAdapter share one ArrayList,
 * handed over by uploadList, so a removal from mDataList shows on the next notifyDataSetChanged.
 * Picking a row posts a ZdNaviMessage on the default EventBus and closes the host activity, while
 * refresh and load-more both reload after a two-second delay on mHandler.
 */
package sz.xy.xhuo.view.navi;

import android.app.Activity;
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

public class NaviTerminalFragment extends Fragment implements IXListViewListener{
	private Activity mContext;
	private View mView = null;
	private TerminalAdapter mModel = null;
	private MySwipeListView mListView = null;
	private ArrayList<PointRecord> mDataList = null;
	private int mRenameId = -1;
	/**
	 * Row chosen in the swipe menu, kept between opening the confirm dialog and its confirm click,
	 * because that click only receives a View.
	 */
	private int mDeleteIndex = -1;
	private EditText mRenameEditText = null;
    /**
     * Carries the delayed refresh and load-more runnables; messages get no handling beyond the
     * base class.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mView = inflater.inflate(R.layout.naviterminal, container, false);
		mContext = this.getActivity();
		// The adapter starts with no list; updateData hands it one.
		mModel = new TerminalAdapter(mContext, null);
		// Pruning before initView means the first load never shows more than the kept 50 rows.
		deleteBeyondRecords(50);
		initView();
		return mView;
	}
	 private void initView(){
        mListView = mView.findViewById(R.id.list_view);
        mListView.setAdapter(mModel);
        // Both pull gestures are on, and each calls back into onRefresh or onLoadMore through the
        // listener set on the next line.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        initSwipeMenu();
        updateData();
	 }
	 
	 private void initSwipeMenu(){
	        // create a MenuCreator
	        SwipeMenuCreator creator = new SwipeMenuCreator() {
	            @Override
	            public void create(SwipeMenu input) {
					// The menu has a single item, so the click listener sees index 0 for delete.
					SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
					        0x3F, 0x25)));
	                // Width is 90 dp converted to pixels for the screen density.
	                deleteItem.setWidth(AppUtil.dip2px(mContext, 90));
					deleteItem.setTitle(R.string.str_delete);
					deleteItem.setTitleSize(20);
					deleteItem.setTitleColor(Color.WHITE);
					input.addMenuItem(deleteItem);
	            }
	        };
	        // set creator
	        mListView.setMenuCreator(creator);
	        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener(){
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					// Here position indexes mDataList directly, with no header offset.
					Log.e("_xhuo_", "onMenuItemClick index="+index+",name="+mDataList.get(position).name);
					if(index==0){//delete
						showDeleteRouteConfirmDialog(position);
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
	        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
	        });

	        // position is offset by one for the list header
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                    long id) {
					// The header and the footer are no records.
					if (mDataList == null || position < 1 || position > mDataList.size()) {
						return;
					}
					// The message carries the picked record's name, address, lat and lot; the host
					// activity is then closed.
					EventBus.getDefault().post(new ZdNaviMessage(mDataList.get(position-1).getName(), mDataList.get(position-1).getAddr(), mDataList.get(position-1).getLat(), mDataList.get(position-1).getLot()));
					if(mContext!=null)mContext.finish();
	            }
	        });
	 }
	 
	 /**
	  * Keeps only the newest count rows of type "2". The rows come sorted by time, newest first,
	  * and every index from count upward is deleted by id, walking back from the end. With 53 rows
	  * and count 50, indices 52, 51 and 50 go, which are the three oldest; with 50 or fewer rows
	  * nothing is deleted.
	  */
	 private void deleteBeyondRecords(int count){
		ArrayList<?> data = (ArrayList<?>)DataSupport.where("type=?", "2").order("time desc").find(PointRecord.class);
 		if (data != null && data.size() > count) {
			for(int i=data.size()-1;i>=count;i--){
				DataSupport.deleteAll(PointRecord.class,"id=?",""+((PointRecord)data.get(i)).getId());
			}
		}
	}

	public void updateData(){
		// No order clause here, so rows come in whatever order the store returns them.
		mDataList = (ArrayList<PointRecord>)DataSupport.where("type=?", "2").find(PointRecord.class);
		if(mDataList!=null){
			Log.e("_xhuo_", "updateData data size="+mDataList.size());
		}else{
			Log.e("_xhuo_", "updateData data size null");
		}
		// Passing the same list reference lets later removals from mDataList show in the adapter.
		mModel.uploadList(mDataList);
		mModel.notifyDataSetChanged();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Stamps the header with the stored refresh time and ends both the refresh and the load-more
	 * animations, whichever was running.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(mContext));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A pending refresh would reach a view that is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onRefresh() {
		// After two seconds, records the current time as "MM-dd HH:mm" before reloading, so onLoad
		// shows this refresh's time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(mContext, dateformat.format(new Date()));
				updateData();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// Reruns the same full query as a refresh, with no paging, and leaves the stored refresh
		// time unchanged.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateData();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * The message is the terminal_del_msg string followed by the record's name.
	 */
	private void showDeleteRouteConfirmDialog(int index){
		mDeleteIndex = index;
		String msg = mContext.getString(R.string.terminal_del_msg);
		msg+=mDataList.get(index).getName();
		MyDialog.showConfirmTipDialog(mContext, msg, mDeleteListener);
	}
	
	private View.OnClickListener mDeleteListener = new View.OnClickListener(){
		public void onClick(View v){
			// Deletes the database row by id first, then the list entry, then redraws.
			if(mDeleteIndex>=0){
				DataSupport.deleteAll(PointRecord.class,"id=?",""+mDataList.get(mDeleteIndex).getId());
				mDataList.remove(mDeleteIndex);
				mModel.notifyDataSetChanged();
			}
		}
	};
}
