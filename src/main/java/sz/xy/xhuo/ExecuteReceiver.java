/*
 * Receives broadcasts and reads each intent's action without using the result.
 */
package sz.xy.xhuo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExecuteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
