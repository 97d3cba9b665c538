/*
 * Exercises the job list, the job form's checks, creating, editing and deleting one's own posts,
 * and the order list, all against the server that StandIn.start brings up before each test.
 * Screens load asynchronously, so row counts and server state are polled with StandIn.await. The
 * helpers turn a list into a data-row count and make touch drags and scrolls take effect at once
 * by laying the list out by hand. Server state is also read directly with StandIn.call, to check
 * what the screens saved.
 */
package sz.xy.xhuo.view.view.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rx.lxy.base.view.mylist.MySwipeListView;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.StandIn;
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.data.OrderData;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.view.view.order.OrderDetailActivity;
import sz.xy.xhuo.view.view.order.OrderListActivity;

/** Job posts, my posts and orders against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The adapter count includes header and footer views; subtracting both leaves data rows only.
     */
    private static int rows(MySwipeListView list) {
        ListAdapter a = list.getAdapter();
        return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Sends DOWN at fromY, 20 evenly spaced MOVE events and then UP at toY, all at x=100 with one
     * timestamp. For example, a drag from 990 to 10 is at 500 on step 10. A second of main-looper
     * time afterwards lets any refresh or load it triggers start.
     */
    private static void drag(MySwipeListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Scrolls the list to the position and lays it out, as the next frame would. */
    private static void scrollTo(MySwipeListView list, int position) {
        // setSelection alone would apply on the next layout, so the list is measured and laid out
        // at its current size and place. This needs the list to have been laid out once already.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static void pullUp(MySwipeListView list) {
        // the last data row (the footer can't be selected)
        scrollTo(list, list.getCount() - 2);
        // An upward drag from near the bottom to near the top, at the end of the list, asks for
        // the next page.
        drag(list, list.getHeight() - 10, 10);
    }

    @Test
    public void jobListShowsApprovedPostsNewestFirstAndPagesToTheLast() throws Exception {
        JobListActivity a = Robolectric.buildActivity(JobListActivity.class).setup().get();
        MySwipeListView list = a.findViewById(R.id.list_view);
        // the header, tapped before the first page has come
        list.performItemClick(null, 0, 0);
        // The first page holds 10 rows.
        assertTrue(StandIn.await(() -> rows(list) == 10));
        list.performItemClick(null, list.getCount() - 1, 0);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Adapter item 0 is the header, so item 1 is the newest post.
        Job first = (Job) list.getAdapter().getItem(1);
        assertEquals("药店导购", first.getTitle());
        // Rows 2 to 10 must each be approved and have an update time no later than the row above.
        for (int i = 2; i <= 10; i++) {
            Job j = (Job) list.getAdapter().getItem(i);
            assertEquals("已审核", j.getStatus());
            assertTrue(j.getUpdateTime() <= ((Job) list.getAdapter().getItem(i - 1)).getUpdateTime());
        }
        // pulling up at the bottom loads page 2 (the last); pulling again loads nothing more
        pullUp(list);
        // Page 2 adds 2 rows, giving 12.
        assertTrue(StandIn.await(() -> rows(list) == 12));
        pullUp(list);
        // Passes only if the count stays 12 for the whole wait, relying on await giving false when
        // its condition never holds.
        assertFalse(StandIn.await(() -> rows(list) != 12));
        // pull to refresh reloads page 1
        scrollTo(list, 0);
        // A downward drag from the top of the list is the pull-to-refresh gesture, after which the
        // count is still expected to be 12.
        drag(list, 10, list.getHeight() - 10);
        assertTrue(StandIn.await(() -> rows(list) == 12));

        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        // The detail screen gets the post's jid as an int extra.
        assertEquals(first.getJId(), open.getIntExtra("jid", -1));
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, open).setup().get();
        assertEquals("药店导购", text(detail.getWindow().getDecorView(), R.id.titletv).trim());
    }

    private JobCreateActivity fillForm(String title, String content, String name, String tel) {
        JobCreateActivity a = Robolectric.buildActivity(JobCreateActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.titletv)).setText(title);
        ((TextView) a.findViewById(R.id.contentet)).setText(content);
        ((TextView) a.findViewById(R.id.nameet)).setText(name);
        ((TextView) a.findViewById(R.id.telet)).setText(tel);
        ((TextView) a.findViewById(R.id.addret)).setText("福田区福中三路");
        // The province is picked by name. The loop does not stop on a match, so a repeated name
        // would leave the last one selected.
        Spinner prov = a.findViewById(R.id.provsp);
        for (int i = 0; i < prov.getCount(); i++) {
            if ("广东省".equals(prov.getItemAtPosition(i))) {
                prov.setSelection(i);
            }
        }
        // Idling delivers the province selection before the city spinner's items are searched.
        ShadowLooper.idleMainLooper();
        Spinner city = a.findViewById(R.id.citysp);
        for (int i = 0; i < city.getCount(); i++) {
            if ("深圳市".equals(city.getItemAtPosition(i))) {
                city.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Long enough to pass the content check, which the four-character content in the cases below
     * fails.
     */
    private static final String CONTENT = "招聘社区图书室管理员一名，负责图书借还和整理，每周工作五天，欢迎退休教师报名参加。";

    @Test
    public void jobFieldsAreRefusedAsTheFormChecksThem() {
        // Each case breaks one field only: an empty title, content too short, an empty contact
        // name, and a seven-digit phone number. The errors array lists the message expected for
        // each in the same order.
        String[][] cases = {{"", CONTENT, "周先生", "13800000000"}, {"图书管理员", "内容太短", "周先生", "13800000000"},
                {"图书管理员", CONTENT, "", "13800000000"}, {"图书管理员", CONTENT, "周先生", "0755123"}};
        int[] errors = {R.string.error_job_title, R.string.error_job_content, R.string.error_job_name, R.string.error_tel};
        for (int i = 0; i < cases.length; i++) {
            JobCreateActivity a = fillForm(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            Screen.tap(a, R.id.publicbtn);
            assertEquals(a.getString(errors[i]), Screen.dialogText());
            // A refused form leaves the screen open.
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void myPostsCreateListModifyAndDelete() throws Exception {
        // Posting and listing one's own posts need a logged-in user.
        StandIn.loggedIn();
        JobUserListActivity mine = Robolectric.buildActivity(JobUserListActivity.class).setup().get();
        Screen.tap(mine, R.id.addjobiv);
        assertEquals(JobCreateActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        JobCreateActivity create = fillForm("图书管理员", CONTENT, "周先生", "13800000000");
        assertEquals("深圳市", ((Spinner) create.findViewById(R.id.citysp)).getSelectedItem());
        Screen.tap(create, R.id.publicbtn);
        // Publishing is asynchronous, so the success toast is awaited before the finish check.
        assertTrue(StandIn.await(() -> create.getString(R.string.job_public_succ).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(create.isFinishing());

        // listed among my posts at once, not among the approved posts
        User user = DataSupport.findFirst(User.class);
        MySwipeListView list = Robolectric.buildActivity(JobUserListActivity.class).setup().get().findViewById(R.id.list_view);
        assertTrue(StandIn.await(() -> rows(list) == 1));
        Job mineJob = (Job) list.getAdapter().getItem(1);
        assertEquals("图书管理员", mineJob.getTitle());
        // A new post is listed among the user's posts as waiting for review. The public list,
        // fetched next with 100 per page, does not contain it.
        assertEquals("待审核", mineJob.getStatus());
        assertEquals("深圳市", mineJob.getCity());
        assertEquals(-1, StandIn.call("GET", "/svc/jobs?page=1&per=100", null).indexOf("图书管理员"));

        // The list's context is its activity, whose shadow records the intents started by the row
        // menu.
        JobUserListActivity screen = (JobUserListActivity) list.getContext();
        // Child 0 is the header, so child 1 is the post's row, and the row's second child holds
        // the swipe menu: item 0 edits and item 1 deletes.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        menu.getChildAt(0).performClick();
        Intent modify = shadowOf(screen).getNextStartedActivity();
        assertEquals(mineJob.getJId(), modify.getIntExtra("jid", -1));
        JobModifyActivity edit = Robolectric.buildActivity(JobModifyActivity.class, modify).setup().get();
        assertEquals("图书管理员", text(edit.getWindow().getDecorView(), R.id.titletv));
        // Idling lets the edit screen apply the stored province and city to its spinners before
        // the city is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("深圳市", ((Spinner) edit.findViewById(R.id.citysp)).getSelectedItem());
        ((TextView) edit.findViewById(R.id.titletv)).setText("图书管理员夜班");
        ((TextView) edit.findViewById(R.id.nameet)).setText("周先生");
        Screen.tap(edit, R.id.publicbtn);
        // Saving the edit is asynchronous, and the screen finishes once it is done.
        assertTrue(StandIn.await(edit::isFinishing));
        // The server's copy must carry both the new title and the city.
        String saved = StandIn.call("GET", "/svc/jobs/" + mineJob.getJId(), null);
        assertTrue(saved, saved.contains("图书管理员夜班") && saved.contains("深圳市"));

        menu.getChildAt(1).performClick();
        assertTrue(Screen.dialogText().endsWith("图书管理员"));
        ShadowDialog.getLatestDialog().findViewById(rx.lxy.base.R.id.okbtn).performClick();
        // The row leaves the list at once, before the server has confirmed the delete.
        assertEquals(0, rows(list));
        assertTrue(StandIn.await(() -> {
            try {
                // The server must still answer my_posts with a non-empty object and no longer
                // return the title for the deleted id. A failed call or unparsable reply counts as
                // not yet.
                return new JSONObject(StandIn.call("GET", "/svc/jobs/my_posts?page=1&per=10", null)).length() > 0
                        && !StandIn.call("GET", "/svc/jobs/" + mineJob.getJId(), null).contains("图书管理员");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(user.getToken().length() > 0);
    }

    @Test
    public void ordersListTheUsersOrders() throws Exception {
        StandIn.loggedIn();
        String token = DataSupport.findFirst(User.class).getToken();
        // The order is created directly on the server with the user's token, so the list must load
        // it from there.
        StandIn.call("POST", "/svc/orders", "auth_token=" + token + "&pay_method=wechat&price=168&membership_id=3");
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        MySwipeListView list = a.findViewById(R.id.list_view);
        assertTrue(StandIn.await(() -> rows(list) == 1));
        assertTrue(text(list.getChildAt(1), R.id.pricetv).contains("168"));
        // The listed order is also stored locally, with its unpaid status.
        assertEquals("未支付", DataSupport.findFirst(OrderData.class).getStatus());
        list.performItemClick(null, 1, 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(text(detail.getWindow().getDecorView(), R.id.teltv).contains("168"));
        // On the detail screen, teltv shows the price and nametv shows the status.
        assertEquals("未支付", text(detail.getWindow().getDecorView(), R.id.nametv));
    }
}
