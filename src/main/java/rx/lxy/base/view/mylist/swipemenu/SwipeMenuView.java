/*
 * Turns a SwipeMenu into a horizontal LinearLayout with one centred TextView per item, in list
 * order. Each button is as wide as its item's width and as tall as the view. A tap calls the
 * listener with this view, the menu and the item's index. mPosition is only stored, for a caller
 * to set and read back.
 */
package rx.lxy.base.view.mylist.swipemenu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.lxy.base.view.mylist.swipemenu.interfaces.OnSwipeItemClickListener;

/**
 * Draws a SwipeMenu as a row of buttons and reports which one is tapped.
 */
public class SwipeMenuView extends LinearLayout {
    private final SwipeMenu mMenu;
    private int mPosition;

    public SwipeMenuView(final SwipeMenu menu, final OnSwipeItemClickListener listener) {
        // The Context comes from the menu, so the menu must be non-null before anything else
        // happens.
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            tv.setTextSize(item.getTitleSize());
            tv.setTextColor(item.getTitleColor());
            tv.setBackground(item.getBackground());
            // The loop counter is copied into a final local so each click listener keeps its own
            // index; for example, the third button always reports 2.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(SwipeMenuView.this, mMenu, index);
                }
            });
            addView(tv, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The menu's full width, the sum of its items' widths. */
    public int getMenuWidth() {
        // Adds up the widths of the menu's current items. For example, items of 120 and 180 px
        // give 300.
        int w = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            w += item.getWidth();
        }
        return w;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
