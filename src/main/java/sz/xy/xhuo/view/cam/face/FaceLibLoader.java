/*
 * Loads every stored Person from PersonDB on an AsyncTask and passes the list to an
 * OnSortCompletedListener on the UI thread. The loaded list is handed over without being
 * reordered, and the type given to startSorting is not read. A listener must be set before the
 * task finishes, because onPostExecute calls it without a null check.
 */
package sz.xy.xhuo.view.cam.face;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sz.xy.xhuo.db.Person;
import sz.xy.xhuo.db.PersonDB;

public class FaceLibLoader {

    private Context mContext = null;
    private OnSortCompletedListener mSortCompletedListener;
    private List<Person> mTotalList = null;
    private int mTotalCount = 0;
    private PersonDB mDB = null;

    public FaceLibLoader(Context context) {
        mContext = context;
        mDB = new PersonDB(mContext);
    }

    /*
     * 设置回调接口
     */
    public void setOnSortCompletedListerner(OnSortCompletedListener sortListener) {
        mSortCompletedListener = sortListener;
    }

    /*
     * 开始排序的办法
     */
    public void startSorting(int type) {
        // Each call starts a new task that writes the shared mTotalList and mTotalCount fields.
        new SortTask().execute(type);
    }

    /*
     * 声明接口
     */
    public interface OnSortCompletedListener {
        public void onSortCompletedSucceed(List<Person> sortedData);

        public void onSortCompletedFailed(String message);
    }

    /*
     * 声明任务
     */
    private class SortTask extends AsyncTask<Integer, Void, List<Person>> {

        @Override
        protected List<Person> doInBackground(Integer... params) {
            // The fields are reset first, so if the query returns null or nothing, an empty list
            // is passed to onSortCompletedSucceed.
            mTotalCount = 0;
            mTotalList = new ArrayList<Person>();
            // The cast requires queryPersons to return an ArrayList.
            ArrayList<Person> list = (ArrayList<Person>) mDB.queryPersons();
            if (list != null && list.size() > 0) {
                mTotalCount = list.size();
                mTotalList = list;
            }

            return mTotalList;

        }

        @Override
        protected void onPostExecute(List<Person> result) {
            if (null == result) {
                mSortCompletedListener.onSortCompletedFailed("------------------faild");
            } else {
                Log.v("_xhuo_", "onPostExecute onSortCompletedSucceed");
                mSortCompletedListener.onSortCompletedSucceed(result);
            }
        }
    }
}
