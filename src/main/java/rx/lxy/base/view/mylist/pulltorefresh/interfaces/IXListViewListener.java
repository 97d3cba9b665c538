/*
 * Two callbacks for a pull-to-refresh list: onRefresh for a pull-down refresh and onLoadMore for
 * loading more items.
 */
package rx.lxy.base.view.mylist.pulltorefresh.interfaces;

/**
 * 下拉刷新、上拉刷新、监听接口
 */
public interface IXListViewListener {
    void onRefresh();
    void onLoadMore();
}
