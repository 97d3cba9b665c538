/*
 * Static factories that build a DialogSimple or DialogInput, show it, and return it already on
 * screen. Each call makes a new dialog, uses the tip or warning title resource, takes its message
 * from a resource id or a string, and turns cancelable off. In the DialogSimple factories, each
 * wired button first dismisses the dialog and then forwards the click to the caller's listener,
 * which may be null. The one-button variants hide the negative button. The confirm variants with
 * five arguments after the context set the text of both buttons.
 */
package rx.lxy.base.utils;

import android.content.Context;
import android.view.View;

import rx.lxy.base.R;
import rx.lxy.base.view.DialogInput;
import rx.lxy.base.view.DialogSimple;

/**
 * 对弹出的dialog进行管理的类
 */
public class MyDialog {
    /**
     * 增加 普通的提示(正常的提示性的操作)
     */
    public static DialogSimple showSimpleTipDialog(Context context,int simpleTipResId) {
        // One-button tip whose positive button only closes it. Because cancelable is off, that
        // button is the only close path wired here.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_tip_title);
        dialog.setMessage(simpleTipResId);
        // Hiding the negative button leaves a single acknowledge button.
        dialog.setNegativeButtonHide(true);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous listener reaches the dialog through the final local, which is why
                // it is declared final.
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 增加 普通的提示(正常的提示性的操作)
     */
    public static DialogSimple showSimpleTipDialog(Context context,String simpleTip) {
        // Same as the resource-id tip dialog, but shows a literal string as the message.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_tip_title);
        dialog.setMessage(simpleTip);
        dialog.setNegativeButtonHide(true);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 增加 带有警告的dlg
     */
    public static DialogSimple showSimpleWarnDialog(Context context,int simpleWarnResId) {
        // Same one-button shape as the tip dialog, but uses the warning title resource.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_warnning_title);
        dialog.setMessage(simpleWarnResId);
        dialog.setNegativeButtonHide(true);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 增加 普通但是有点击回调的提示
     */
    public static DialogSimple showSimpleTipDialog(Context context,int simpleTipResId,final View.OnClickListener listener) {
        // Dismisses first, then passes the same clicked View to the caller. A null listener only
        // closes the dialog.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_tip_title);
        dialog.setMessage(simpleTipResId);
        dialog.setNegativeButtonHide(true);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 带有警告的点击回调
     */
    public static DialogSimple showSimpleWarnDialog(Context context,int simpleWarnResId,final View.OnClickListener listener) {
        // Warning-titled version of the one-button callback dialog above, with the same
        // dismiss-then-forward order.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_warnning_title);
        dialog.setMessage(simpleWarnResId);
        dialog.setNegativeButtonHide(true);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 弹出确认框(提示标题, 指定按钮文字)
     */
    public static DialogSimple showConfirmTipDialog(Context context
            ,int resMessage
            ,int resPositive
            ,int resNegative
            ,final View.OnClickListener listener
            ,final View.OnClickListener listenerNegat) {
        // Two-button confirm with the tip title and caller-chosen button texts. Each button
        // dismisses, then calls its own listener, and either listener may be null. Example:
        // tapping negative with listenerNegat null just closes the dialog.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_tip_title);
        dialog.setMessage(resMessage);
        dialog.setNegativeButtonText(resNegative);
        dialog.setPositiveButtonText(resPositive);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listenerNegat != null) {
                    listenerNegat.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 指定固定的字符串与确定的事件源
     */
    public static DialogSimple showConfirmTipDialog(Context context
            ,String resMessage
            ,final View.OnClickListener listener
    ) {
        // Neither hides the negative button nor sets its text or listener, so that button behaves
        // as DialogSimple sets it up by default. Only the positive click reaches the caller.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_tip_title);
        dialog.setMessage(resMessage);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 指定字符资源id与确定的事件源
     */
    public static DialogSimple showConfirmTipDialog(Context context
            ,int resMessage
            ,final View.OnClickListener listener
    ) {
        // Same as the string overload above, with the message given as a string resource id.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_tip_title);
        dialog.setMessage(resMessage);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 带有警告的确认回调
     */
    public static DialogSimple showConfirmWarnDialog(Context context
            ,int resMessage
            ,int resPositive
            ,int resNegative
            ,final View.OnClickListener listener
            ,final View.OnClickListener listenerNegat) {
        // Warning-titled counterpart of the two-button tip confirm, with the same wiring: each
        // button dismisses, then calls its own listener.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_warnning_title);
        dialog.setMessage(resMessage);
        dialog.setNegativeButtonText(resNegative);
        dialog.setPositiveButtonText(resPositive);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listenerNegat != null) {
                    listenerNegat.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 普通提示的确认框(字符串消息, 指定按钮文字)
     */
    public static DialogSimple showConfirmTipDialog(Context context
            ,String resMessage
            ,int resPositive
            ,int resNegative
            ,final View.OnClickListener listener
            ,final View.OnClickListener listenerNegat) {
        // Tip-titled two-button confirm whose message is a ready string, not a resource id. Button
        // texts are still resource ids.
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_tip_title);
        dialog.setMessage(resMessage);
        dialog.setNegativeButtonText(resNegative);
        dialog.setPositiveButtonText(resPositive);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listenerNegat != null) {
                    listenerNegat.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Warning-titled two-button confirm taking a string message. Each button dismisses, then calls
     * its own listener, either of which may be null.
     */
    public static DialogSimple showConfirmWarnDialog(Context context
            ,String resMessage
            ,int resPositive
            ,int resNegative
            ,final View.OnClickListener listener
            ,final View.OnClickListener listenerNegat) {
        final DialogSimple dialog = new DialogSimple(context);
        dialog.setTitle(R.string.dialog_warnning_title);
        dialog.setMessage(resMessage);
        dialog.setNegativeButtonText(resNegative);
        dialog.setPositiveButtonText(resPositive);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listenerNegat != null) {
                    listenerNegat.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 弹出输入框的dlg
     */
    public static DialogInput showInputDialog(Context context
            ,int title
            ,int hint
            ,String init
            ,final DialogInput.InputListener inputListener){
        // Title and hint are string resource ids, and init pre-fills the input text.
        final DialogInput dialog = new DialogInput(context);
        dialog.setTitle(title);
        dialog.setHintText(hint);
        dialog.setInitText(init);
        dialog.setCancelable(false);
        // Reverses the DialogSimple order: the caller gets the positive flag and the typed text
        // before the dialog is dismissed. A null inputListener only closes it.
        dialog.setInputListener(new DialogInput.InputListener() {
            @Override
            public void onButtonClick(boolean positive, String input) {
                if(inputListener != null){
                    inputListener.onButtonClick(positive,input);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

}
