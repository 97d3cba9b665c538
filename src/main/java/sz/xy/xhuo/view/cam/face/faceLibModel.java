/*
 * Backs the face library list: init() binds the activity's list view to a new FaceLibItemAdapter
 * over mList and asks a FaceLibLoader to sort. The loader reports back through
 * onSortCompletedSucceed or onSortCompletedFailed. mList is one list object kept for the model's
 * life; each result clears and refills it, then passes it to the adapter. The activity must
 * already have set a layout containing R.id.list_view before init() is called.
 */
package sz.xy.xhuo.view.cam.face;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import rx.lxy.base.view.MyListView;

import sz.xy.xhuo.R;
import sz.xy.xhuo.db.Person;

public class faceLibModel implements FaceLibLoader.OnSortCompletedListener, View.OnClickListener {
    private Activity mActivity = null;
    private MyListView mListView = null;
    private FaceLibItemAdapter mAdapter = null;
    private FaceLibLoader mLoader = null;
    private List<Person> mList = new ArrayList<>();
    private Handler mHandler = null;
    private Dialog mProgressDialog = null;

    public faceLibModel(Activity activity) {
        this.mActivity = activity;
    }

    public void init(){
        initHandler();
        mListView = mActivity.findViewById(R.id.list_view);
        initGridView();
        refresh();
    }

    /**
     * The loader is created once and keeps this model as its listener, so repeated refreshes reuse
     * it; startSorting is always called with 0.
     */
    public void refresh(){
        if (mLoader == null) {
            mLoader = new FaceLibLoader(mActivity);
            mLoader.setOnSortCompletedListerner(this);
        }
        mLoader.startSorting(0);
    }

    private void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Initialize the GridView
     */
    private void initGridView() {
        // A new adapter is built on each init(), over the same mList instance.
        mAdapter = new FaceLibItemAdapter(mActivity, mList);
        mAdapter.setOnFooterViewClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onSortCompletedSucceed(List<Person> list) {
        // Null and empty results both end with an empty list shown. For a result of three persons,
        // mList is cleared, gets those three, and the adapter is updated and notified.
        if (list == null || list.size() < 1) {
            Log.v("_xhuo_", "onSortCompletedSucceed no item");
            mList.clear();
            mAdapter.uploadList(mList);
        }else{
            Log.v("_xhuo_", "onSortCompletedSucceed size="+list.size());
            if (mList != null) {
                mList.clear();
            }
            mList.addAll(list);
            mAdapter.uploadList(mList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSortCompletedFailed(String error) {
        closeProgressDialog();
    }

}
