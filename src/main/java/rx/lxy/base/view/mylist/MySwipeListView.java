/*
 * Wraps the caller's adapter so that each row becomes a SwipeRow, with the item view and a
 * SwipeMenuView to its right. Pull-down refresh, pull-up load and row swiping are all driven from
 * onTouchEvent. Once a touch passes the slop it is fixed as either a horizontal swipe or a
 * vertical drag. Vertical drags grow the header or build up footer pull, and releasing past the
 * pull distance starts a refresh or a load. The refreshing and loading flags stay set until the
 * caller calls stopRefresh or stopLoadMore, and at most one row is tracked as open.
 */
package rx.lxy.base.view.mylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import rx.lxy.base.R;
import rx.lxy.base.view.mylist.pulltorefresh.interfaces.IXListViewListener;
import rx.lxy.base.view.mylist.pulltorefresh.view.PullToRefreshListHeader;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenu;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenuView;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnMenuItemClickListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnSwipeItemClickListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.OnSwipeListener;
import rx.lxy.base.view.mylist.swipemenu.interfaces.SwipeMenuCreator;

/**
 * A ListView with a pull-to-refresh header as its first row, pull-up (or a tap on the footer) to
 * load more, and a swipe menu on each row built by the SwipeMenuCreator. Item click positions
 * count the header; menu and swipe positions are data indexes.
 */
public class MySwipeListView extends ListView implements OnSwipeItemClickListener {
    /** A pull moves the header by a part of the finger's travel. */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * The trigger threshold in dp, turned into pixels in the constructor. The header height or
     * footer pull must exceed it, and the footer's padding is a third of it.
     */
    private static final int PULL_DISTANCE_DP = 50;

    private final PullToRefreshListHeader mHeader;
    private TextView mFooter;
    /**
     * The threshold in pixels: 50 dp at density 2 gives 100 px.
     */
    private final int mPullDistance;
    private final int mTouchSlop;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    /**
     * mRefreshing and mLoading block a second trigger until stopRefresh or stopLoadMore clears
     * them.
     */
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private IXListViewListener mListener;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private static final int TOUCH_NONE = 0, TOUCH_VERTICAL = 1, TOUCH_SWIPE = 2;
    /**
     * Set once per gesture, after the finger passes mTouchSlop. It is reset on each down and when
     * a swipe ends.
     */
    private int mTouchState;
    private float mDownX, mDownY, mLastY;
    /**
     * Mirrors the header's visible height, which setHeaderHeight keeps non-negative.
     */
    private int mHeaderHeight;
    /**
     * Upward pull built up at the end of the list, damped like the header and cleared on every
     * release.
     */
    private float mFooterPull;
    /**
     * mTouchRow is the row under the current down event. mOpenRow is the one row left showing its
     * menu, or null.
     */
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;

    public MySwipeListView(Context context) {
        this(context, null);
    }

    public MySwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new PullToRefreshListHeader(context);
        // The header is not selectable. Adding it in the constructor makes it list position 0,
        // which the pull check on getFirstVisiblePosition relies on.
        addHeaderView(mHeader, null, false);
        mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each of the caller's rows gets a swipe menu through the wrapper; a null adapter passes
        // through unchanged.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Collapses any header that is showing; the refreshing flag is left as it is.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // The footer is built once, on the first enable, and later calls only toggle its
        // visibility.
        if (enable && mFooter == null) {
            mFooter = new TextView(getContext());
            mFooter.setGravity(Gravity.CENTER);
            int pad = mPullDistance / 3;
            mFooter.setPadding(pad, pad, pad, pad);
            mFooter.setText(R.string.xlistview_footer_hint_normal);
            mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap goes through the same enable and busy checks as a pull past the
                    // threshold.
                    startLoadMore();
                }
            });
            addFooterView(mFooter, null, false);
        }
        if (mFooter != null) {
            mFooter.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setRefreshTime(String time) {
        ((TextView) mHeader.findViewById(R.id.xlistview_header_time)).setText(time);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setState(PullToRefreshListHeader.STATE_NORMAL);
            // Collapses the header from the height it was parked at during the refresh.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            // mFooter is non-null here, because mLoading is only set in startLoadMore, which needs
            // loading enabled and so a footer already built.
            mFooter.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void setHeaderHeight(int height) {
        // An upward drag can push the sum below zero, and that clamps to 0.
        mHeaderHeight = Math.max(height, 0);
        mHeader.setVisiableHeight(mHeaderHeight);
    }

    private void startLoadMore() {
        if (mPullLoadEnable && !mLoading) {
            mLoading = true;
            // Shows the loading text on the footer while the load runs.
            mFooter.setText(R.string.xlistview_header_hint_loading);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    private SwipeRow rowAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        // Subtracting the first visible position turns the list position into a child index.
        // Header and footer children are not SwipeRows, so they give null.
        View child = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mTouchState = TOUCH_NONE;
                mTouchRow = rowAt(x, y);
                // A touch elsewhere while a menu is open only closes that menu, and this down
                // event is not passed on to ListView.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.close();
                    mOpenRow = null;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mDownX, dy = y - mDownY;
                if (mTouchState == TOUCH_NONE) {
                    // With an 8 px slop, a move of dx -20 and dy 5 starts a swipe if the row has a
                    // menu. A move of dx 3 and dy 12 goes vertical instead.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && mTouchRow != null && mTouchRow.hasMenu()) {
                        mTouchState = TOUCH_SWIPE;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchRow.menuView.getPosition());
                        }
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_VERTICAL;
                    }
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // The offset is the starting scroll minus the finger's travel. A closed row
                    // dragged left by 60 px scrolls to 60, and an open row with a 200 px menu
                    // dragged right by 50 px scrolls to 150.
                    mTouchRow.swipe((mTouchRow == mOpenRow ? mTouchRow.menuView.getMenuWidth() : 0) - (int) dx);
                    return true;
                }
                // deltaY is the step since the previous move, so the header height and footer pull
                // change bit by bit.
                float deltaY = y - mLastY;
                mLastY = y;
                // The header grows only while the list is at its top and the header is either
                // showing already or being pulled down. Once it is visible, pushing up shrinks it
                // again.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    // Dividing by OFFSET_RADIO damps the pull, so a 90 px step down adds 50 px of
                    // header.
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                    mHeader.setState(mHeaderHeight > mPullDistance
                            ? PullToRefreshListHeader.STATE_READY : PullToRefreshListHeader.STATE_NORMAL);
                    // Consuming the move keeps ListView from scrolling while the header changes
                    // size.
                    return true;
                }
                // Footer pull only counts at the last row, and an upward step raises it: a deltaY
                // of -36 px adds 20.
                if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    mFooterPull -= deltaY / OFFSET_RADIO;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchState = TOUCH_NONE;
                    // settle snaps the row fully open or fully closed. Only an open row is
                    // remembered, so the next down elsewhere closes it.
                    mOpenRow = mTouchRow.settle() ? mTouchRow : null;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchRow.menuView.getPosition());
                    }
                    return true;
                }
                // Releasing past the threshold parks the header at exactly mPullDistance in the
                // refreshing state and calls onRefresh once. A shorter pull collapses the header,
                // and during a refresh the header is left alone.
                if (mHeaderHeight > mPullDistance && !mRefreshing) {
                    mRefreshing = true;
                    mHeader.setState(PullToRefreshListHeader.STATE_REFRESHING);
                    setHeaderHeight(mPullDistance);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mRefreshing) {
                    setHeaderHeight(0);
                }
                // The footer uses the same threshold as the header, and startLoadMore still checks
                // that loading is enabled and not already running.
                if (mFooterPull > mPullDistance) {
                    startLoadMore();
                }
                // Reset on every release, so footer pull never carries into the next gesture.
                mFooterPull = 0;
                break;
            default:
        }
        // Events not consumed above still reach ListView, which goes on handling scrolling and
        // item clicks.
        return super.onTouchEvent(ev);
    }

    /** A row: the caller's item view, with its menu laid out to the right and revealed by scrolling. */
    private static class SwipeRow extends ViewGroup {
        final View content;
        final SwipeMenuView menuView;

        SwipeRow(View content, SwipeMenuView menuView) {
            super(content.getContext());
            this.content = content;
            this.menuView = menuView;
            addView(content);
            addView(menuView);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        boolean hasMenu() {
            return menuView.getMenuWidth() > 0;
        }

        void swipe(int offset) {
            // Clamps to 0..menu width, so the content slides left by at most the menu's width and
            // never to the right.
            scrollTo(Math.max(0, Math.min(offset, menuView.getMenuWidth())), 0);
        }

        /** Opens fully past half the menu, else closes; returns whether it is open. */
        boolean settle() {
            // With a 200 px menu, a release at 120 px opens to 200 and a release at 90 px closes
            // to 0. A menu of width 0 always closes.
            boolean open = hasMenu() && getScrollX() > menuView.getMenuWidth() / 2;
            swipe(open ? menuView.getMenuWidth() : 0);
            return open;
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the list's width. The content gets exactly that width and either its
            // fixed layout height or its natural height, and the menu gets its own menu width and
            // the content's height.
            int w = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int hSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
            int h = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuView.getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            content.layout(0, 0, w, content.getMeasuredHeight());
            // The menu sits just past the right edge, so it stays hidden until scrollX moves the
            // content left.
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /** Wraps each row of the caller's adapter in a SwipeRow with the menu the creator builds. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
            // Forwards the inner adapter's change notices, so the list refreshes when the caller's
            // data changes.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // Passing view types through keeps recycled rows matched to the inner adapter's kinds
            // of row.
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                // The inner adapter gets the old content view to reuse. If it returns a different
                // view, a new row and menu are built around that view.
                View content = mInner.getView(position, row.content, parent);
                if (content != row.content) {
                    row = newRow(content);
                }
                // Reused rows come back scrolled closed, so a menu opened on one item does not
                // show on another.
                row.close();
            } else {
                row = newRow(mInner.getView(position, null, parent));
            }
            // Records the data index that the menu reports on clicks and swipes.
            row.menuView.setPosition(position);
            return row;
        }

        private SwipeRow newRow(View content) {
            SwipeMenu menu = new SwipeMenu(getContext());
            // The creator fills a fresh menu for each new row; without a creator the menu stays
            // empty.
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            return new SwipeRow(content, new SwipeMenuView(menu, MySwipeListView.this));
        }
    }
}
