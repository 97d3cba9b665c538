/*
 * Turns a TextView into a resend-code countdown using the inherited CountDownTimer, which a caller
 * must begin with start(). While the timer ticks, the view is unclickable, gray and shows the
 * seconds left. When the timer finishes, the view returns to a green, clickable state with its
 * resend label.
 */
package sz.xy.xhuo.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import sz.xy.xhuo.R;

public class CountDownTextViewUtil extends CountDownTimer {
    private Context mContext = null;
    private TextView mTextView = null;

    public CountDownTextViewUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onFinish() {
        mTextView.setText(R.string.sms_get_verify);
        mTextView.setTextSize(24.0F);
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.selector_txt_green_button);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setTextSize(20.0F);
        // Integer division floors the count, so 59999 ms left shows as 59.
        mTextView.setText((millisUntilFinished / 1000) + "秒后可重发");
        mTextView.setBackgroundResource(R.drawable.selector_txt_gray_button);
        // The plain text is copied into a SpannableString so a colour span can be laid over it.
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colours the first two characters red, which is the two-digit count in "59秒后可重发"; at nine
        // seconds or below it covers the single digit and the character after it.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }
}
