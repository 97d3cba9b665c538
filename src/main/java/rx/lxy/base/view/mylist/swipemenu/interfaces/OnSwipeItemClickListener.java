/*
 * Callback for a click inside a swipe menu view, given that view, its menu and the index of the
 * clicked item.
 */
package rx.lxy.base.view.mylist.swipemenu.interfaces;

import rx.lxy.base.view.mylist.swipemenu.SwipeMenu;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenuView;

public interface OnSwipeItemClickListener {
    /**
     * 菜单事件
     */
    void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
}
