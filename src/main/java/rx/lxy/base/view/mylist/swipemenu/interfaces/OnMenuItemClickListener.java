/*
 * Callback for a click on one item of a swipe menu, given the list position, the menu and the item
 * index.
 */
package rx.lxy.base.view.mylist.swipemenu.interfaces;

import rx.lxy.base.view.mylist.swipemenu.SwipeMenu;

public interface OnMenuItemClickListener {
    /**
     * 菜单项点击事件
     */
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
