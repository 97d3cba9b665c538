/*
 * Drives the shared dialog helpers inside a Robolectric activity and checks what each dialog shows
 * and what its buttons report back. Each test builds a dialog through MyDialog or Privacy, reads
 * its views by id, and clicks its buttons. It then asserts two things: the listener calls,
 * recorded into local arrays or lists, and whether the dialog has closed. The activity made in
 * setUp hosts every dialog, so it must exist before any show call.
 */
package rx.lxy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.view.DialogInput;
import rx.lxy.base.view.DialogSimple;
import rx.lxy.base.view.privacy.Privacy;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Host for the dialogs, rebuilt before each test so no dialog from an earlier test is still
     * attached to it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs have a live
        // window to show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the id names some other kind
     * of view.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmDialogShowsItsTextAndOkRunsTheListener() {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // still flip the flag.
        final boolean[] ok = {false};
        DialogSimple d = MyDialog.showConfirmTipDialog(activity, R.string.net_not_connected,
                R.string.dialog_button_ok, R.string.dialog_button_cancel, v -> ok[0] = true, null);
        // trim() allows for padding around the message in the content view; the title is compared
        // exactly.
        assertEquals("网络未连接", text(d, R.id.content).trim());
        assertEquals("提示", text(d, R.id.title));
        d.findViewById(R.id.okbtn).performClick();
        assertTrue(ok[0]);
        // A click on ok must both run the listener and dismiss the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void inputDialogHandsBackWhatWasTyped() {
        // The callback appends the positive flag and then the text, so the list records both
        // values in call order.
        final List<Object> got = new ArrayList<>();
        DialogInput d = MyDialog.showInputDialog(activity, R.string.dialog_tip_title, R.string.age, "a",
                (positive, input) -> { got.add(positive); got.add(input); });
        ((EditText) d.findViewById(R.id.content)).setText("王小明");
        // Clicking ok must hand back exactly the text set into the content field, with positive
        // true.
        d.findViewById(R.id.okbtn).performClick();
        assertEquals(List.of(true, "王小明"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void privacyDialogShowsBothLinksAndReportsTheAnswers() {
        // Each listener method appends its own tag, so the final list shows which callbacks fired
        // and in what order.
        final List<String> calls = new ArrayList<>();
        Privacy.PrivacyListener listener = new Privacy.PrivacyListener() {
            public void onClickUserProtocol() { calls.add("user"); }
            public void onClickPrivacy() { calls.add("privacy"); }
            public void onClickAgree() { calls.add("agree"); }
            public void onClickDisagree() { calls.add("disagree"); }
        };
        DialogSimple d = Privacy.showPrivacy_First(activity, R.string.sex_male, R.string.age, listener);
        assertNotNull(d);
        // The returned dialog must be the one the platform showed last, and it must still be on
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() == d && d.isShowing());
        CharSequence content = ((TextView) d.findViewById(R.id.content)).getText();
        // The content text is expected to be a Spanned carrying exactly two ClickableSpan links.
        ClickableSpan[] links = ((Spanned) content).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String s = content.toString();
        // Checks that the first link covers exactly the bracketed title by slicing the plain
        // string between the span's start and end.
        assertEquals("《用户协议》", s.substring(((Spanned) content).getSpanStart(links[0]),
                ((Spanned) content).getSpanEnd(links[0])));
        assertTrue(s.contains("《隐私政策》") && s.startsWith("欢迎使用男"));
        // The links are clicked with a null view; the listener here ignores its argument.
        links[0].onClick(null);
        links[1].onClick(null);
        d.findViewById(R.id.okbtn).performClick();
        // Cancel is clicked after ok, and the expected list shows it still reports disagree.
        d.findViewById(R.id.cancelbtn).performClick();
        assertEquals(List.of("user", "privacy", "agree", "disagree"), calls);

        // Clearing the list keeps the first dialog's calls out of the second check.
        calls.clear();
        // The second privacy dialog takes only the listener; its cancel label is checked, and its
        // cancel button must report only disagree.
        DialogSimple second = Privacy.showPrivacy_Second(activity, listener);
        assertEquals("退出应用", text(second, R.id.canceltv));
        second.findViewById(R.id.cancelbtn).performClick();
        assertEquals(List.of("disagree"), calls);
    }
}
