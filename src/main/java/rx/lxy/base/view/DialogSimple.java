/*
 * Message dialog with a title bar, a body text and OK/Cancel buttons. Its setters store values
 * that are applied to the views in onCreate, so they take effect only if set before the first
 * show. The body shows the plain message, or the spannable text with link clicks enabled once
 * setSpannableStringBuilder has been called. Each button runs the caller's click listener if one
 * was given, and otherwise just dismisses the dialog.
 */
package rx.lxy.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import rx.lxy.base.R;

public class DialogSimple extends Dialog {

    private View mCancelBtn,mOKBtn,mTitleLayout,mLineView;
    private Context mContext = null;
    private TextView mTitleTV,mCancelTV,mOKTV,mContentTV;
    private String mTitle,mMessage,mNText,mPText;
    private boolean mbNegativeButtonHide = false;
    /**
     * -1 marks "keep the layout's size"; only values above zero are applied.
     */
    private float mContextTextSize = -1;

    /**
     * Set only by setSpannableStringBuilder and never cleared, so after that call setMessage no
     * longer changes what is shown.
     */
    private boolean mbSupportSuperLink = false;
    private SpannableStringBuilder mSpannableBuilder;

    private View.OnClickListener mPositiveListener  = null;
    private View.OnClickListener mNegativeListener  = null;

    public DialogSimple(Context context_) {
        super(context_, R.style.DialogSimple);
        mContext = context_;
        mNText = context_.getString(R.string.dialog_button_cancel);//取消
        mPText = mContext.getString(R.string.dialog_button_ok);//确定
    }

    public DialogSimple(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mNText = context.getString(R.string.dialog_button_cancel);
        mPText = mContext.getString(R.string.dialog_button_ok);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogsimple);
        initView();
        initData();
    }

    private void initView() {
        mCancelBtn = findViewById(R.id.cancelbtn);
        mOKBtn = findViewById(R.id.okbtn);

        mTitleLayout = findViewById(R.id.titlelayout);
        mLineView= findViewById(R.id.linespe1);
        mTitleTV = findViewById(R.id.title);
        mContentTV = findViewById(R.id.content);

        mCancelTV = findViewById(R.id.canceltv);
        mOKTV= findViewById(R.id.oktv);

    }

    private void initData() {
        if (mTitle != null) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleTV.setText(mTitle);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }

        // setTextSize(float) takes scaled pixels, so a value of 16 shows as 16sp.
        if (mContextTextSize > 0)
            mContentTV.setTextSize(mContextTextSize);

        if (mbSupportSuperLink) {
            mContentTV.setText(mSpannableBuilder);
            // LinkMovementMethod makes ClickableSpan entries in the builder respond to taps;
            // without it links render but do nothing.
            mContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            mContentTV.setText(mMessage);
        }


        Log.e("mytext", "ptext=" + mPText + ",ntext=" + mNText);
        mCancelTV.setText(mNText);
        mOKTV.setText(mPText);



        // A caller's listener replaces the default dismiss handler rather than running alongside
        // it.
        if (null != mPositiveListener) {
            mOKBtn.setOnClickListener(mPositiveListener);
        }else{
            mOKBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    DialogSimple.this.dismiss();
                }
            });
        }

        if (null != mNegativeListener) {
            mCancelBtn.setOnClickListener(mNegativeListener);
        }else{
            mCancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    DialogSimple.this.dismiss();
                }
            });
        }


        mCancelBtn.setVisibility(mbNegativeButtonHide ? View.GONE : View.VISIBLE);
        // The divider line is hidden with the cancel button so OK stands alone.
        mLineView.setVisibility(mbNegativeButtonHide ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        // Five leading spaces indent the first line of the body; the resource overload adds the
        // same indent.
        mMessage = "     "+message;
    }
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(int msgId) {
        mMessage = "     "+mContext.getString(msgId);
    }

    public void setTitle(int titleId) {
        mTitle = mContext.getString(titleId);
    }

    public void setPositiveButtonText(String ptext) {
        mPText = ptext;
    }

    public void setNegativeButtonText(String ntext) {
        mNText = ntext;
    }

    public void setContentTextSize(float contextTextSize) {
        // Zero or a negative value leaves the layout's text size in place.
        mContextTextSize = contextTextSize;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder builder) {
        mbSupportSuperLink = true;
        // The builder is kept by reference, so spans added to it before the dialog is first shown
        // still appear.
        mSpannableBuilder = builder;
    }

    public void setPositiveButtonText(int ptext) {
        mPText = mContext.getString(ptext);
        Log.e("mytext", "setPositiveButtonText mPText =" + mPText);
    }

    public void setNegativeButtonText(int ntext) {
        mNText = mContext.getString(ntext);
        Log.e("mytext", "setPositiveButtonText ntext=" + mNText);
    }

    public void setNegativeButtonHide(boolean hide) {
        mbNegativeButtonHide = hide;
    }

    /*
    直接设置listener. 这样就不会自动dismiss, 最后调用dialogsimple.dismiss();
     */
    public void setPositiveButtonListener(View.OnClickListener listener_) {
        mPositiveListener = listener_;
    }

    public void setNegativeButtonListener(View.OnClickListener listener_) {
        // Replaces the cancel button's default dismiss, in the same way as the positive listener.
        mNegativeListener = listener_;
    }


}
