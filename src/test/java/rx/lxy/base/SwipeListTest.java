/*
 * Drives MySwipeListView with synthetic touch events and clicks inside a Robolectric activity.
 * setUp builds a three-row list with pull refresh and load more enabled and a two-item swipe menu
 * on each row. It also registers listeners that append tagged strings to calls, so each test
 * asserts the exact sequence of callbacks. Touches go through dispatchTouchEvent, so the list's
 * own gesture handling decides what happens.
 */
package rx.lxy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.lxy.base.view.mylist.MySwipeListView;
import rx.lxy.base.view.mylist.pulltorefresh.interfaces.IXListViewListener;
import rx.lxy.base.view.mylist.swipemenu.SwipeMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SwipeListTest {
    private MySwipeListView list;
    /**
     * Log of callbacks; JUnit builds a new test object for each test, so every test starts with an
     * empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new MySwipeListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                List.of("甲", "乙", "丙")));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new IXListViewListener() {
            public void onRefresh() { calls.add("refresh"); }
            public void onLoadMore() { calls.add("more"); }
        });
        list.setMenuCreator(menu -> {
            // Two items, each 120 wide, so an open menu spans 240 pixels.
            for (int title : new int[]{R.string.dialog_button_ok, R.string.dialog_button_cancel}) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setTitle(title);
                item.setWidth(120);
                item.setBackground(new ColorDrawable(0xFFF93F25));
                menu.addMenuItem(item);
            }
        });
        // Records the row position and the item index.
        list.setOnMenuItemClickListener((position, menu, index) -> calls.add("menu " + position + "," + index));
        list.setOnSwipeListener(new rx.lxy.base.view.mylist.swipemenu.interfaces.OnSwipeListener() {
            public void onSwipeStart(int position) { calls.add("start " + position); }
            public void onSwipeEnd(int position) { calls.add("end " + position); }
        });
        activity.setContentView(list);
        // Idling the main looper lets layout run, so the rows have positions before any touch.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds an event at the current time with no meta state and sends it through the list's full
     * dispatch path.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void pullingDownRefreshesAndStopRefreshCloses() {
        // Press near the top, drag down in 40-pixel steps to 600 and release: a long pull that
        // must fire exactly one refresh.
        touch(MotionEvent.ACTION_DOWN, 100, 10);
        for (int y = 40; y <= 600; y += 40) {
            touch(MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(MotionEvent.ACTION_UP, 100, 600);
        assertEquals(List.of("refresh"), calls);
        // stopRefresh ends the refresh so a later pull could start another one.
        list.stopRefresh();
        // a short pull is not enough
        touch(MotionEvent.ACTION_DOWN, 100, 10);
        // A 30-pixel drag falls short, so no second refresh fires.
        touch(MotionEvent.ACTION_MOVE, 100, 40);
        touch(MotionEvent.ACTION_UP, 100, 40);
        assertEquals(List.of("refresh"), calls);
    }

    @Test
    public void swipeOpensTheRowMenuAndItsClickGivesTheDataIndex() {
        // row of data index 1 sits after the header
        View row = list.getChildAt(2);
        // Touches along the vertical centre of the row at child 2.
        float y = row.getTop() + row.getHeight() / 2f;
        // Drags left from x 300 in 40-pixel steps to 0, then releases.
        touch(MotionEvent.ACTION_DOWN, 300, y);
        for (int x = 260; x >= 0; x -= 40) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, 0, y);
        // The row scrolls by the full menu width, 2 x 120 = 240.
        assertEquals(240, row.getScrollX());
        ViewGroup menuView = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        // Clicks the second menu item, index 1.
        menuView.getChildAt(1).performClick();
        // Swipe start and end fire for data position 1, then the click reports position 1 and item
        // 1.
        assertEquals(List.of("start 1", "end 1", "menu 1,1"), calls);
        // Clicking an item closes the menu and scrolls the row back to 0.
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void footerLoadsMoreOnceUntilStopped() {
        // The footer is the list's last child.
        View footer = list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        // A second click while loading adds nothing.
        footer.performClick();
        assertEquals(List.of("more"), calls);
        list.stopLoadMore();
        // After stopLoadMore the footer can load again, so this click adds a second entry.
        footer.performClick();
        assertTrue(calls.size() == 2);
    }
}
