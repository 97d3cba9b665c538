/*
 * Waiting dialog built like WaitingDialog but with the CustomDialog2 style and the waitingdialog_h
 * layout. It is set up in the constructor, closes on back, and consumes every key event.
 */
package rx.lxy.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import rx.lxy.base.R;

public class WaitingDialog_h extends Dialog {
    private String content;

    public WaitingDialog_h(Context context, String content) {
        super(context, R.style.CustomDialog2);
        this.content = content;
        // The view is built immediately, so the message is fixed at construction.
        initView();
    }

    public WaitingDialog_h(Context context, int content) {
        super(context, R.style.CustomDialog2);
        this.content = context.getString(content);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
        }
        // Every key is reported as handled, so only back has any effect.
        return true;
    }

    private void initView() {
        setContentView(R.layout.waitingdialog_h);
        TextView tv = findViewById(R.id.tvcontent);
        tv.setText(content);
        this.setCanceledOnTouchOutside(true);

        // 通过设置透明度来实现虚化效果
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        setCancelable(false);

    }
}
