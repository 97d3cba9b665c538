/*
 * Builds agreement text from a format-string resource that contains the user agreement and privacy
 * titles wrapped in 《》. Each title's first occurrence is located, coloured blue and made
 * clickable, and taps are routed to PrivacyListener. The two show methods put the text in a
 * dialog; the first variant has a disagree button and the second an exit-app button.
 * setPrivacyTextView puts the same styling into an existing TextView. When either title is not
 * found in the formatted text, no dialog is shown and null is returned, or the TextView is left
 * unchanged.
 */
package rx.lxy.base.view.privacy;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import rx.lxy.base.R;
import rx.lxy.base.view.DialogSimple;

/**
 * 隐私条款
 * 1.第一次启动显示可拒绝
 * 2.第一次启动拒绝，第二次启动显示不可拒绝
 * 3.登录显示用户协议和隐私
 * 4.支持用户协议和隐私点击跳转
 */
public class Privacy {

    /**
     * The privacy_first template takes four arguments in order: app name, agreement title, privacy
     * title and description. The method returns the shown dialog, or null when either title is
     * missing from the result.
     */
    public static DialogSimple showPrivacy_First(final Context context, int nameId, int descId, final PrivacyListener listener) {
        String templet = context.getString(R.string.privacy_first);
        String appName = context.getString(nameId);
        // Only the bracketed form is searched, so a plain mention of the same word in the
        // description is not styled; indexOf still matches the first bracketed occurrence anywhere
        // in the text.
        String userProTemp = "《" + context.getString(R.string.privacy_userprot) + "》";
        String privacyTemp = "《" + context.getString(R.string.privacy_privacy) + "》";
        String appDesc = context.getString(descId);

        String formatTxt = String.format(templet, appName, userProTemp, privacyTemp, appDesc);
        // Each span checks for a null listener, so passing null gives styled but inert titles.
        PrivacyClickSpan span1 = new PrivacyClickSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickUserProtocol();
                }
            }
        };
        PrivacyClickSpan span2 = new PrivacyClickSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickPrivacy();
                }
            }
        };
        // The span range is [index, index + length). For example, a 4-character title becomes 6
        // characters with its brackets; found at index 10, it is styled over characters 10 to 15.
        int len1 = userProTemp.length();
        int index1 = formatTxt.indexOf(userProTemp);
        int len2 = privacyTemp.length();
        int index2 = formatTxt.indexOf(privacyTemp);

        // Both titles must be present; if the template lacks a placeholder, indexOf returns -1 and
        // nothing is styled or shown.
        if (index1 >=0 && index2 >=0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(formatTxt);
            // Two separate colour spans are needed because calling setSpan again with the same
            // span object moves it instead of adding a second one.
            ForegroundColorSpan span1_color = new ForegroundColorSpan(Color.parseColor("#3072F6"));//设置前景色为蓝色
            ForegroundColorSpan span2_color = new ForegroundColorSpan(Color.parseColor("#3072F6"));//设置前景色为蓝色
            builder.setSpan(span1_color, index1, index1 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span2_color, index2, index2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clickable spans cover exactly the same ranges as the colour spans, so only the blue
            // text reacts to taps.
            builder.setSpan(span1, index1, index1 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
            builder.setSpan(span2, index2, index2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击

            // Agree and disagree map to the matching listener callbacks, each guarded against a
            // null listener.
            DialogSimple dialogSimple = showPrivacyDialog(context, builder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickAgree();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickDisagree();
                    }
                }
            });
            return dialogSimple;
        }
        return null;
    }

    /**
     * Second-launch variant: the privacy_second template takes only the two titles, and the
     * dialog's negative button carries the exit-app label. It returns null under the same
     * missing-title rule.
     */
    public static DialogSimple showPrivacy_Second(final Context context, final PrivacyListener listener) {
        String templet = context.getString(R.string.privacy_second);
        String userProTemp = "《" + context.getString(R.string.privacy_userprot) + "》";
        String privacyTemp = "《" + context.getString(R.string.privacy_privacy) + "》";

        String formatTxt = String.format(templet, userProTemp, privacyTemp);
        PrivacyClickSpan span1 = new PrivacyClickSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickUserProtocol();
                }
            }
        };
        PrivacyClickSpan span2 = new PrivacyClickSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickPrivacy();
                }
            }
        };
        int len1 = userProTemp.length();
        int index1 = formatTxt.indexOf(userProTemp);
        int len2 = privacyTemp.length();
        int index2 = formatTxt.indexOf(privacyTemp);

        if (index1 >=0 && index2 >=0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(formatTxt);
            ForegroundColorSpan span1_color = new ForegroundColorSpan(Color.parseColor("#3072F6"));//设置前景色为蓝色
            ForegroundColorSpan span2_color = new ForegroundColorSpan(Color.parseColor("#3072F6"));//设置前景色为蓝色
            builder.setSpan(span1_color, index1, index1 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span2_color, index2, index2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span1, index1, index1 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
            builder.setSpan(span2, index2, index2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击

            // Uses the second dialog builder, which differs from the first only in the negative
            // button's label.
            DialogSimple dialogSimple = showPrivacyDialog2(context, builder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickAgree();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickDisagree();
                    }
                }
            });
            return dialogSimple;
        }

        return null;
    }

    /**
     * 登录协议
     * @param context
     * @param textview
     * @param listener
     */
    public static void setPrivacyTextView(final Context context, final TextView textview, final PrivacyListener listener) {
        // The privacy_login template takes the two titles in order, user agreement first.
        String templet = context.getString(R.string.privacy_login);
        String userProTemp = "《" + context.getString(R.string.privacy_userprot) + "》";
        String privacyTemp = "《" + context.getString(R.string.privacy_privacy) + "》";

        String formatTxt = String.format(templet, userProTemp, privacyTemp);
        PrivacyClickSpan span1 = new PrivacyClickSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickUserProtocol();
                }
            }
        };
        PrivacyClickSpan span2 = new PrivacyClickSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickPrivacy();
                }
            }
        };
        int len1 = userProTemp.length();
        int index1 = formatTxt.indexOf(userProTemp);
        int len2 = privacyTemp.length();
        int index2 = formatTxt.indexOf(privacyTemp);

        // If either title is missing, the TextView's existing text and movement method stay
        // untouched.
        if (index1 >=0 && index2 >=0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(formatTxt);
            ForegroundColorSpan span1_color = new ForegroundColorSpan(Color.parseColor("#3072F6"));//设置前景色为蓝色
            ForegroundColorSpan span2_color = new ForegroundColorSpan(Color.parseColor("#3072F6"));//设置前景色为蓝色
            builder.setSpan(span1_color, index1, index1 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span2_color, index2, index2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span1, index1, index1 + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
            builder.setSpan(span2, index2, index2 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
            textview.setText(builder);
            // ClickableSpan.onClick only fires on taps when the TextView has LinkMovementMethod;
            // without it, the titles would be coloured but not clickable.
            textview.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Creates, configures and shows a DialogSimple with the tip title, the styled content and
     * agree and disagree buttons, then returns it so callers can keep a reference.
     */
    private static DialogSimple showPrivacyDialog(Context context, SpannableStringBuilder content, View.OnClickListener positiveListener,
                                                  View.OnClickListener negatListener) {
        DialogSimple dialogSimple = new DialogSimple(context);
        dialogSimple.setTitle(R.string.dialog_wenxin_tip_title);
        dialogSimple.setContentTextSize(16);
        dialogSimple.setSpannableStringBuilder(content);
        dialogSimple.setNegativeButtonText(R.string.dialog_button_disagree);
        dialogSimple.setPositiveButtonText(R.string.dialog_button_agree);
        dialogSimple.setCancelable(false);
        // The passed listeners are null-checked here, although both callers in this class always
        // pass non-null instances.
        dialogSimple.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        dialogSimple.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negatListener != null) {
                    negatListener.onClick(v);
                }
            }
        });
        dialogSimple.show();
        return dialogSimple;
    }

    /**
     * Same as showPrivacyDialog except that the negative button uses the exit-app label.
     */
    private static DialogSimple showPrivacyDialog2(Context context, SpannableStringBuilder content, View.OnClickListener positiveListener,
                                                  View.OnClickListener negatListener) {
        DialogSimple dialogSimple = new DialogSimple(context);
        dialogSimple.setTitle(R.string.dialog_wenxin_tip_title);
        dialogSimple.setContentTextSize(16);
        dialogSimple.setSpannableStringBuilder(content);
        dialogSimple.setNegativeButtonText(R.string.dialog_button_exitapp);
        dialogSimple.setPositiveButtonText(R.string.dialog_button_agree);
        dialogSimple.setCancelable(false);
        dialogSimple.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        dialogSimple.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negatListener != null) {
                    negatListener.onClick(v);
                }
            }
        });
        dialogSimple.show();
        return dialogSimple;
    }

    /**
     * The first two callbacks come from tapping the titles, and the last two from the dialog
     * buttons. setPrivacyTextView can only ever trigger the first two.
     */
    public interface PrivacyListener {
        void onClickUserProtocol();
        void onClickPrivacy();
        void onClickAgree();
        void onClickDisagree();
    }
}
