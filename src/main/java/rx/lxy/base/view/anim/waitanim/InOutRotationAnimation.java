/*
 * Spins two images in a given layout, an inner one and an outer one, each with its own rotation
 * animation at a steady speed, as a waiting indicator. The constructor loads both animations once,
 * so startAnimation and stopAnimation can then be called repeatedly.
 */
package rx.lxy.base.view.anim.waitanim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import rx.lxy.base.R;

public class InOutRotationAnimation {
	private ImageView mInIV;// 内部的图像控件
	private ImageView mOutIV;// 外部的图像控件
	private Context mContext = null;
	private View mLayout = null;
	private Animation anim_inside;// 内部图像
	private Animation anim_outside;// 外部图像

	public InOutRotationAnimation(Context va_context, View lv_layout) {
		super();
		// 传入话框布局视图和上下文
		mContext = va_context;
		mLayout = lv_layout;
		// 获取内部和外部的图像控件
		mInIV = mLayout.findViewById(R.id.iniv);
		mOutIV = mLayout.findViewById(R.id.outiv);
		// 加载动画
		anim_inside = AnimationUtils.loadAnimation(mContext, R.anim.inside_rotate_anim);
		// 匀速转动
		anim_inside.setInterpolator(new LinearInterpolator());
		// 加载外部动画
		anim_outside = AnimationUtils.loadAnimation(mContext, R.anim.outer_rotate_anim);
		// 匀速转动
		anim_outside.setInterpolator(new LinearInterpolator());
	}

	// 开始动画
	public void startAnimation() {
		mInIV.startAnimation(anim_inside);
		mOutIV.startAnimation(anim_outside);
	}

	// 停止动画
	public void stopAnimation() {
		// Clearing cancels each rotation and draws the image without its animation transform.
		mInIV.clearAnimation();
		mOutIV.clearAnimation();
	}
}
