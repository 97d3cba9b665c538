/*
 * Single hook that receives a SwipeMenu to fill with menu items.
 */
package rx.lxy.base.view.mylist.swipemenu.interfaces;

import rx.lxy.base.view.mylist.swipemenu.SwipeMenu;

/**
 * 菜单创建接口
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
