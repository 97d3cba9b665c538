/*
 * Pull-to-refresh list header whose inflated container starts at height zero and is resized only
 * through setVisiableHeight. setState moves the header between normal, ready and refreshing. It
 * swaps the arrow for the progress bar, rotates the arrow, and changes the hint text. The
 * animation used depends on the previous state held in mState, so callers should route every state
 * change through setState.
 */
package rx.lxy.base.view.mylist.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.lxy.base.R;

/**
 * 下拉刷新、头部视图
 */
public class PullToRefreshListHeader extends LinearLayout {

    //正常状态
    public final static int STATE_NORMAL = 0;
    //准备好释放手指，进行刷新
    public final static int STATE_READY = 1;
    //刷新状态
    public final static int STATE_REFRESHING = 2;

    /**
     * Inflated header layout; setVisiableHeight changes this container's height rather than this
     * view's own, which is how more or less of the header is revealed.
     */
    private LinearLayout mContainer;

    //箭头提示
    private ImageView mArrowImageView;
    //头部正常提醒文字
    private TextView mHintTextView;
    //刷新
    private ProgressBar mProgressBar;

    //准备好释放动画
    private Animation mRotateUpAnim;
    /**
     * Duration in milliseconds shared by the up and down arrow rotations.
     */
    private final int ROTATE_ANIM_DURATION = 180;
    //非就绪动画
    private Animation mRotateDownAnim;

    //当前状态
    private int mState = STATE_NORMAL;

    public PullToRefreshListHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化组件
     *
     * @param context
     */
    private void initView(Context context) {
        // 初始设置高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Inflated without a parent, so the layout params come from the addView call below, which
        // gives a height of 0 and keeps the header hidden at first.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        // Pins the container to the bottom edge of this layout.
        setGravity(Gravity.BOTTOM);

        mArrowImageView = findViewById(R.id.xlistview_header_arrow);
        mHintTextView = findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = findViewById(R.id.xlistview_header_progressbar);

        //向上旋转半圈即为准备就绪
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        // Keeps the arrow in its end orientation after the animation finishes; without this it
        // would snap back to pointing down.
        mRotateUpAnim.setFillAfter(true);
        //向下回退一半即为未准备好状态
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    /**
     * Repeating the current state returns at once, so a running rotation is not restarted on every
     * call.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }

        if (state == STATE_REFRESHING) {
            // 显示进度
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // 显示箭头
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        // Per-state hint text and arrow animation; the choice depends on mState, which still holds
        // the previous state here.
        switch (state) {
            case STATE_NORMAL:
                // The arrow rotates back down only when leaving READY. Coming from REFRESHING, the
                // arrow was already cleared, so it just stays upright.
                if (mState == STATE_READY) {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                }
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    // Clears any running down-rotation before starting the up-rotation, so the two
                    // animations never overlap.
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mRotateUpAnim);
                    mHintTextView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        // Recorded last, so the next call can pick its animation from the state being left.
        mState = state;
    }

    /**
     * Negative heights are clamped, so -20 becomes 0 and fully collapses the header instead of
     * passing a negative height to the layout params.
     */
    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Returns the container's laid-out height, which only reflects a setVisiableHeight call after
     * the next layout pass.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }

}
