package sz.xy.xhuo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a person does and sees on a screen: a tap, the text of the dialog on top. */
public final class Screen {
    private Screen() {
    }

    /** A tap, a second after the last (the screens ignore taps within half a second). */
    public static void tap(Activity a, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    /** The message of the latest of the app's dialogs, "" when there is none. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(rx.lxy.base.R.id.content);
        return t == null ? "" : t.getText().toString().trim();
    }
}
