/*
 * Adds one extra callback, onXScrolling, on top of the standard list scroll listener; it receives
 * a view.
 */
package rx.lxy.base.view.mylist.pulltorefresh.interfaces;

import android.view.View;
import android.widget.AbsListView;

public interface OnXScrollListener extends AbsListView.OnScrollListener {
    void onXScrolling(View view);
}
