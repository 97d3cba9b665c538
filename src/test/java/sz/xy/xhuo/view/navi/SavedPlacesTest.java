/*
 * Checks the saved-places screen end to end: one history record (type 0) is saved through LitePal,
 * NaviPointActivity is built, and its three tab pages are driven through their swipe menus and
 * delete buttons while the database counts by type are read back. Type 2 rows feed the
 * destinations page and type 1 rows feed the waypoints page. After each tap the helpers lay the
 * list out and idle the main looper, so that posted work and dialogs appear before the next
 * assert.
 */
package sz.xy.xhuo.view.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import rx.lxy.base.view.mylist.MySwipeListView;
import sz.xy.xhuo.R;
import sz.xy.xhuo.data.PointRecord;

/** The saved places: history, destinations and waypoints. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest {
    /**
     * Returns the list_view of the first attached fragment of the given class, and fails the test
     * when no such page is attached.
     */
    private static MySwipeListView list(NaviPointActivity a, Class<? extends Fragment> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * The adapter count includes header and footer views, so both are taken off. For example, with
     * one header, one row and one footer the count is 3, giving 1.
     */
    private static int rows(MySwipeListView l) {
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Lays the list out (as the next frame would) and gives the row's view. */
    private static ViewGroup row(MySwipeListView l, int row) {
        // The exact 720x1000 measure and layout make the list create its child views now, so
        // getChildAt works without waiting for a frame.
        l.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 720, 1000);
        // Child 0 is the header, so data row n is child n+1; this holds only while the list is not
        // scrolled.
        return (ViewGroup) l.getChildAt(row + 1);
    }

    /** Taps the row's swipe-menu item. */
    private static void menu(MySwipeListView l, int row, int item) {
        ((ViewGroup) row(l, row).getChildAt(1)).getChildAt(item).performClick();
        // Gives the menu action up to 3 seconds of main-looper time, so that its database write,
        // list reload or dialog has happened before the caller checks it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Reads the text color of the tab's custom view; the selected tab is expected to use
     * tab_text_press_color.
     */
    private static int tabColor(TabLayout tabs, int tab) {
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tabtxt)).getCurrentTextColor();
    }

    /**
     * Confirms whichever dialog was shown last, then idles so the confirmed action completes.
     */
    private static void ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(rx.lxy.base.R.id.okbtn).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void historyBecomesDestinationAndWaypointWhichCanBeRenamedAndDeleted() {
        PointRecord r = new PointRecord();
        r.setName("世界之窗");
        r.setAddr("深南大道9037号");
        r.setLat(22.5362);
        r.setLot(113.9734);
        r.setType(0);
        r.setTime(1);
        r.save();
        NaviPointActivity a = Robolectric.buildActivity(NaviPointActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TabLayout tabs = a.findViewById(R.id.mtab);
        assertEquals(3, tabs.getTabCount());
        assertEquals(a.getColor(R.color.tab_text_press_color), tabColor(tabs, 0));
        assertEquals(a.getColor(R.color.tab_text_color), tabColor(tabs, 1));
        MySwipeListView history = list(a, NaviSearchFragment.class);
        assertEquals(1, rows(history));

        // History menu item 0 adds a destination (type 2) and item 1 adds a waypoint (type 1); the
        // original type 0 record stays listed.
        menu(history, 0, 0);
        menu(history, 0, 1);
        assertEquals(1, DataSupport.where("type=?", "2").find(PointRecord.class).size());
        assertEquals(1, DataSupport.where("type=?", "1").find(PointRecord.class).size());
        MySwipeListView destinations = list(a, NaviTerminalFragment.class);
        MySwipeListView waypoints = list(a, NaviIntposFragment.class);
        assertEquals(1, rows(destinations));
        assertEquals(1, rows(waypoints));

        menu(waypoints, 0, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(rx.lxy.base.R.id.content)).setText("公园门口");
        ok();
        assertEquals("公园门口", DataSupport.where("type=?", "1").findFirst(PointRecord.class).getName());
        row(waypoints, 0).findViewById(R.id.delbtn).performClick();
        // The delete confirmation's message ends with the place's name, which here is the new one.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.content))
                .getText().toString().endsWith("公园门口"));
        ok();
        assertEquals(0, DataSupport.where("type=?", "1").find(PointRecord.class).size());

        menu(destinations, 0, 0);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.content))
                .getText().toString().endsWith("世界之窗"));
        ok();
        assertEquals(0, DataSupport.where("type=?", "2").find(PointRecord.class).size());
        assertEquals(0, rows(destinations));
        // Adds the destination again so that the row's own delbtn path can be checked as well as
        // the menu path.
        menu(history, 0, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        row(destinations, 0).findViewById(R.id.delbtn).performClick();
        ok();
        assertEquals(0, DataSupport.where("type=?", "2").find(PointRecord.class).size());

        // Position 1 is the first history row, after the header; tapping it closes the screen.
        history.performItemClick(null, 1, 0);
        assertTrue(a.isFinishing());
    }
}
