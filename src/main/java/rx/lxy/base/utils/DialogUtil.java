/*
 * Every dialog starts from a shared title-and-message builder, gets the buttons its kind needs and
 * is shown at once. The dialog is returned so that callers can dismiss it. Button labels come from
 * the library's string resources.
 */
package rx.lxy.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import rx.lxy.base.R;

public class DialogUtil {
    public static AlertDialog showSimpleConfirmDialog(Context context, String title, String msg,
                                                      DialogInterface.OnClickListener onOk) {
        // Cancel has a null listener, so it only dismisses. onOk runs on the positive button, and
        // the dialog dismisses after that too.
        return builder(context, title, msg)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setPositiveButton(R.string.dialog_button_ok, onOk)
                .show();
    }

    /** The dialog hosts the caller's EditText, which onOk reads. */
    public static AlertDialog showInputDialog(Context context, String title, String msg, EditText input,
                                              DialogInterface.OnClickListener onOk) {
        return builder(context, title, msg)
                .setView(input)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setPositiveButton(R.string.dialog_button_ok, onOk)
                .show();
    }

    public static AlertDialog showSimpleDialog(Context context, String title, String msg) {
        // A single OK button that only dismisses.
        return builder(context, title, msg).setPositiveButton(R.string.dialog_button_ok, null).show();
    }

    private static AlertDialog.Builder builder(Context context, String title, String msg) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
    }
}
