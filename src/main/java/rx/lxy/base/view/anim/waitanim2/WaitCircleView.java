/*
 * Draws a circular waiting ring whose arc grows clockwise from the top while a background thread
 * advances it one degree per step. The constructor reads the colours, ring width, padding and step
 * delay from XML attributes, then starts the thread. onDraw paints the full ring in one colour and
 * the progress arc in the other. After each full turn the colour roles swap, so the arc looks like
 * a new colour sweeping over the old one. Detaching from the window ends the thread.
 */
package rx.lxy.base.view.anim.waitanim2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import rx.lxy.base.R;

public class WaitCircleView extends View {
	Paint mPaint;
	// 第一种颜色
	int firstColor;
	// 第二种颜色
	int secondColor;
	// 圆环的宽度
	int circleWidth;
	// 边距
	int paddinglr;
	// 转动一度的时间（毫秒）
	int speed;
	// 当前圆弧的角度
	int mProgress;
	// 每转满一圈切换两种颜色的角色
	boolean isNext = false;
	// 转动的线程；置空后它在下一步结束
	volatile Thread mSpinner;

	public WaitCircleView(Context context) {
		this(context, null);
	}

	public WaitCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaitCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		/**
		 * 获得我们所定义的自定义样式属性
		 */
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomView, defStyle, 0);
		// Only attributes set in the layout are visited, so any left unset keep the field default
		// of 0.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.CustomView_firstColor) {
				firstColor = a.getColor(attr, Color.RED);
			} else if (attr == R.styleable.CustomView_secondColor) {
				secondColor = a.getColor(attr, Color.RED);
			} else if (attr == R.styleable.CustomView_circleWidth) {
				circleWidth = a.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_PX, 20, getResources()
										.getDisplayMetrics()));
			} else if (attr == R.styleable.CustomView_paddinglr) {
				paddinglr = a.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_PX, 10, getResources()
										.getDisplayMetrics()));
			} else if (attr == R.styleable.CustomView_speed) {
				speed = a.getInt(attr, 20);
			}
		}
		a.recycle();
		mPaint = new Paint();
		// Advances the arc one degree every speed ms. For example, speed 20 gives one turn in 7.2
		// s. postInvalidate may be called from this non-UI thread. It runs until the view leaves
		// its window.
		mSpinner = new Thread(new Runnable() {
			@Override
			public void run() {
				while (mSpinner == Thread.currentThread()) {
					mProgress++;
					// At 360 the arc is a full ring, so it resets to 0 and the two colours trade
					// roles.
					if (mProgress == 360) {
						mProgress = 0;
						if (!isNext)
							isNext = true;
						else
							isNext = false;
					}
					postInvalidate();
					try {
						Thread.sleep(speed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mSpinner.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mSpinner = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 圆心坐标
		int centre = getWidth() / 2;
		// 半径
		int radius = centre - circleWidth / 2 - paddinglr / 2;
		float left = centre - radius;
		float up = centre - radius;
		float right = centre + radius;
		float bottom = centre + radius;

		mPaint.setStrokeWidth(circleWidth); // 设置圆环的宽度
		mPaint.setAntiAlias(true); // 消除锯齿
		mPaint.setStyle(Paint.Style.STROKE);
		RectF oval = new RectF(left, up, right, bottom); // 用于定义的圆弧的形状和大小的界限

		if (!isNext) {
			mPaint.setColor(firstColor); // 设置圆环的颜色
			canvas.drawCircle(centre, centre, radius, mPaint); // 画出圆环
			mPaint.setColor(secondColor); // 设置圆环的颜色
			// Start angle -90 is twelve o'clock, and the sweep of mProgress degrees runs
			// clockwise.
			canvas.drawArc(oval, -90, mProgress, false, mPaint); // 根据进度画圆弧
		} else {
			mPaint.setColor(secondColor); // 设置圆环的颜色
			canvas.drawCircle(centre, centre, radius, mPaint); // 画出圆环
			mPaint.setColor(firstColor); // 设置圆环的颜色
			canvas.drawArc(oval, -90, mProgress, false, mPaint); // 根据进度画圆弧
		}
	}
}
