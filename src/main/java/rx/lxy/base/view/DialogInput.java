/*
 * Text-input dialog whose title, starting text, hint and button labels are stored by setters and
 * copied onto the views only in onCreate. They must therefore be set before the dialog is first
 * shown. Both buttons report through one InputListener, passing a flag that tells OK from Cancel
 * along with the current text. When no listener is set, either button simply dismisses the dialog.
 * The constructors preset the button labels from the library's OK and Cancel strings.
 */
package rx.lxy.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import rx.lxy.base.R;

public class DialogInput extends Dialog {

    private View mCancelBtn,mOKBtn,mTitleLayout,mLineView;
    private Context mContext = null;
    private TextView mTitleTV,mCancelTV,mOKTV;
    private EditText mContentET;
    /**
     * Held until initData applies them; a null title hides the whole title bar, and a null initial
     * text leaves the field as the layout defines it.
     */
    private String mTitle,mNText,mPText,mInitText,mHintText;
    private boolean mbNegativeButtonHide = false;
    /**
     * Despite its name it receives clicks from both buttons; while it is set, dismissing is left
     * entirely to the listener.
     */
    private InputListener mPositiveListener  = null;

    public DialogInput(Context context_) {
        super(context_, R.style.DialogSimple);
        mContext = context_;
        mNText = context_.getString(R.string.dialog_button_cancel);//取消
        mPText = mContext.getString(R.string.dialog_button_ok);//确定
    }

    public DialogInput(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mNText = context.getString(R.string.dialog_button_cancel);
        mPText = mContext.getString(R.string.dialog_button_ok);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up the views, and initView must run
        // before initData writes to them.
        setContentView(R.layout.dialoginput);
        initView();
        initData();
    }

    private void initView() {
        mCancelBtn = findViewById(R.id.cancelbtn);
        mOKBtn = findViewById(R.id.okbtn);

        mTitleLayout = findViewById(R.id.titlelayout);
        mLineView= findViewById(R.id.linespe1);
        mTitleTV = findViewById(R.id.title);
        mContentET = findViewById(R.id.content);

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
        if(mInitText != null){
            mContentET.setText(mInitText);
        }
        // Runs even when no hint was set, so a null hint clears any hint given in the layout.
        mContentET.setHint(mHintText);

        Log.e("mytext", "ptext=" + mPText + ",ntext=" + mNText);
        mCancelTV.setText(mNText);
        mOKTV.setText(mPText);



        mOKBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read at click time, so edits made after the dialog appeared are
                // included.
                String name = mContentET.getEditableText().toString();
                if (null != mPositiveListener) {
                    mPositiveListener.onButtonClick(true, name);
                }
                else{
                    DialogInput.this.dismiss();
                }
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel also passes the typed text, so the listener can tell OK from Cancel only
                // by the boolean.
                String name = mContentET.getEditableText().toString();
                if (null != mPositiveListener) {
                    mPositiveListener.onButtonClick(false, name);
                }
                else{
                    DialogInput.this.dismiss();
                }
            }
        });
        // The divider line is hidden together with the cancel button so no stray separator is left
        // beside OK.
        mCancelBtn.setVisibility(mbNegativeButtonHide ? View.GONE : View.VISIBLE);
        mLineView.setVisibility(mbNegativeButtonHide ? View.GONE : View.VISIBLE);
    }

    public void setHintText(String text) {
        mHintText = text;
    }
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setInitText(String text) {
        mInitText = text;
    }

    /**
     * Resource overloads resolve the string immediately through the stored context, not when the
     * dialog is shown.
     */
    public void setHintText(int resid) {
        mHintText = mContext.getString(resid);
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

    public void setInputListener(InputListener listener) {
        mPositiveListener = listener;
    }


    /**
     * One callback serves both buttons; name is the field's text at the moment of the click and is
     * empty if nothing was typed.
     */
    public interface InputListener {

        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param result true:OK false:Cancel.
         */
        void onButtonClick(boolean result, String name);
    }

}
