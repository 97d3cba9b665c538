/*
 * Hides the soft keyboard by asking the input method service to hide input for the window token of
 * the activity's decor view, and does nothing if the service is unavailable.
 */
package sz.xy.xhuo.view.navi;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeybordUtil {

    public static void closeKeybord(Activity actity) {
        InputMethodManager imm = (InputMethodManager) actity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(actity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
