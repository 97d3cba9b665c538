/*
 * Lists the signed-in user's own jobs and lets them open, add, modify or delete one. Each fetch
 * asks the server for one page and saves or overwrites those jobs, keyed by jId, in the local
 * LitePal table. updateData then rebuilds the list from this user's local rows, newest update
 * first. onResume reloads page 1, and pull-to-refresh and load-more run through mHandler after 500
 * ms. Swiping a row offers modify, which opens JobModifyActivity, and delete, which removes the
 * job locally after confirmation and then asks the server to delete it.
 */
package sz.xy.xhuo.view.view.job;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

public class JobUserListActivity extends BaseActivity implements IXListViewListener {
	private ImageView mAddIV;
	private MySwipeListView mListView = null;
	private JobUserAdapter mModel = null;
	private ArrayList<Job> mDataList = null;
	private int mDeleteIndex = -1;
	private String mUserId = null;

	/**
	 * mCurPage is the next page to request: onResume and onLoadMore pass it and then increment it.
	 */
	private int mCurPage = 1;
	private int mPageSize = 10;
	/**
	 * Until the first response replaces it, this lets pages 1 and 2 pass the check in
	 * getUserJobList.
	 */
	private int mTotalPage = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userjoblist);
		mModel = new JobUserAdapter(this, null);
		initView();

		User user = DataSupport.findFirst(User.class);
		if (user != null) {
			mUserId = user.getUId();
		}
	}
	
	private void getUserJobList(int curPage){
		// With mTotalPage 2, a load-more asking for page 3 returns here, though onLoadMore has
		// already advanced mCurPage to 4.
		if(curPage > mTotalPage){
			return;
		}
		User user = DataSupport.findFirst(User.class);
		if (user != null) {
			HttpReq.getUserJobList(JobUserListActivity.this, user.token, curPage, mPageSize, new HttpListener() {
				@Override
				public void onResult(boolean result, Object obj, Object obj1, Object obj2, Object obj3, Object obj4) {
					if (result && obj != null) {
						// obj holds the page's jobs and obj2 the total page count, which limits
						// later load-more requests.
						mTotalPage = (Integer) obj2;
						@SuppressWarnings("unchecked")
						ArrayList<Job> list = (ArrayList<Job>) obj;
						if (list != null && list.size() > 0) {

							// Merging only saves new rows or overwrites existing ones. No local
							// row is removed here, and an empty page skips updateData.
							for (int i = 0; i < list.size(); ++i) {
								Job item = list.get(i);
								Job dbItem = DataSupport.where("jId=?", "" + item.getJId()).findFirst(Job.class);
								if (dbItem == null) {
									item.save();
								} else {
									ContentValues cValues = new ContentValues();
									cValues.put("userId", item.getUserId());
									cValues.put("name", item.getName());
									cValues.put("tel", item.getTel());
									cValues.put("title", item.getTitle());
									cValues.put("content", item.getContent());
									cValues.put("city", item.getCity());
									cValues.put("address", item.getAddress());
									cValues.put("status", item.getStatus());
									cValues.put("wechat", item.getWechat());
									cValues.put("email", item.getEmail());
									
									// Both times are stored as the string form of their values.
									cValues.put("creatTime", "" + item.getCreatTime());
									cValues.put("updateTime", "" + item.getUpdateTime());
									DataSupport.updateAll(Job.class, cValues, "jId = ?", "" + item.getJId());
								}
							}
							// The list is rebuilt from the local table rather than from this page,
							// so it shows every stored job with the user's id.
							updateData();
						}
					}
				}
			});
		}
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
				Intent intent = new Intent(JobUserListActivity.this, JobDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Position 0 is the header, so position - 1 indexes mDataList.
				intent.putExtra("jid", mDataList.get(position - 1).getJId());
				startActivity(intent);
			}
		});
		mAddIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobUserListActivity.this, JobCreateActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
	}
	
	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "modify" item
				SwipeMenuItem modifyItem = new SwipeMenuItem(JobUserListActivity.this);
				// set item background
				modifyItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0xAA, 0x25)));
				// set item width
				modifyItem.setWidth(AppUtil.dip2px(JobUserListActivity.this, 90));
				// set item title
				modifyItem.setTitle(R.string.str_modify);
				// set item title fontsize
				modifyItem.setTitleSize(20);
				// set item title font color
				modifyItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(modifyItem);
				
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(JobUserListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(AppUtil.dip2px(JobUserListActivity.this, 90));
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

		// listener item click event
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				Log.e("_xhuo_", "onMenuItemClick index=" + index + ",name=" + mDataList.get(position).getTitle());
				// The index follows the order the menu creator added the items: 0 is modify, 1 is
				// delete. The position indexes mDataList directly.
				switch (index) {
				case 0:
					showModifyJob(position);
					break;
				case 1:
					showDeleteRouteConfirmDialog(position);
					break;
				}
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
				Log.e("_xhuo_", "onSwipeStart ");
			}

			@Override
			public void onSwipeEnd(int position) {
				Log.e("_xhuo_", "onSwipeEnd ");
			}

		});
	}

	public void updateData() {
		if (mModel == null) {
			return;
		}
		// Rows are filtered by the user id read in onCreate. The adapter then shares mDataList by
		// reference.
		mDataList = (ArrayList<Job>) DataSupport.where("userId=?", mUserId).order("updateTime desc").find(Job.class);
		if (mDataList != null) {
			Log.e("_xhuo_", "updateData data size1=" + mDataList.size());
		} else {
			Log.e("_xhuo_", "updateData data size null");
		}
		mModel.uploadList(mDataList);
		mModel.notifyDataSetChanged();
	}

	/**
	 * Used only to post the delayed refresh and load-more runnables; handleMessage acts on no
	 * message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			switch (id) {
				default:
					break;
			}
		}
	};

	/**
	 * Stops both pull indicators and shows the stored refresh time. Both callers run it before
	 * fetching, so the indicators stop without waiting for the response.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(this));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Returning to this screen restarts paging: page 1 is requested and mCurPage moves to 2.
		mCurPage = 1;
		getUserJobList(mCurPage++);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			public void run() {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"MM-dd HH:mm", Locale.getDefault());
				// Records the current time as the label onLoad shows, then requests page 1 without
				// resetting mCurPage.
				RefreshTime.setRefreshTime(JobUserListActivity.this, sDateFormat.format(new Date()));
				onLoad();
				getUserJobList(1);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			public void run() {
				onLoad();
				getUserJobList(mCurPage++);
			}
		}, 500);
	}
	
	private void showModifyJob(int index){
		int jId = mDataList.get(index).getJId();
		Intent intent = new Intent(JobUserListActivity.this, JobModifyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("jid", jId);
		startActivity(intent);
	}
	
	private void showDeleteRouteConfirmDialog(int index) {
		// The confirm listener receives no position, so the row index is kept here until the
		// dialog is confirmed.
		mDeleteIndex = index;
		MyDialog.showConfirmTipDialog(this , getString(R.string.job_del_msg)
				+ mDataList.get(index).getTitle(), mDeleteListener);
	}
	
	private View.OnClickListener mDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDeleteIndex >= 0) {
				int jId = mDataList.get(mDeleteIndex).getJId();
				DataSupport.deleteAll(Job.class, "jId=?", "" + jId);
				// mDataList is the adapter's own list, so removing and notifying drops the row at
				// once, before the server replies.
				mDataList.remove(mDeleteIndex);
				mModel.notifyDataSetChanged();
				deleteJob(jId);
			}
		}
	};
	
	private void deleteJob(int jId){
		User user = DataSupport.findFirst(User.class);
		if (user != null) {
			// The result is ignored: the local row is already gone whether or not this request
			// succeeds, and without a User row no request is sent.
			HttpReq.deleteJob(JobUserListActivity.this, user.token, jId,new HttpListener() {
				@Override
				public void onResult(boolean result, Object obj, Object obj1, Object obj2, Object obj3, Object obj4) {
				}
			});
		}
	}

}
