/*
 * Maps a face box from camera preview coordinates into view coordinates and draws it. adjustRect
 * first scales the box by the ratio of view size to preview size, swapping the view axes when the
 * preview is turned 90 or 270 degrees. It then rotates the box and mirrors it for the front
 * camera. drawFaceRect takes a box already in view coordinates and draws green corner brackets
 * with a red label above them.
 */
package rx.lxy.base.view.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import rx.lxy.base.R;

public class FaceDrawHelper {
	// 把预览帧上的坐标换算成视图上的坐标
	public static Rect adjustRect(int pre_w, int pre_h, int view_w, int view_h, final int srcl, final int srct, final int srcr, final int srcb, int rotate, boolean frontCamera) {
		Rect tmpRect = new Rect();
		float rw, rh;

		// For 90 or 270 the preview's width lies along the view's height. Example: preview
		// 1280×720, view 1080×1920 and rotate 90 give rw = 1920/1280 = 1.5 and rh = 1080/720 =
		// 1.5.
		if (rotate % 180 == 0)// 转0度或者180
		{
			rw = (float) view_w / pre_w;
			rh = (float) view_h / pre_h;
		} else {
			rw = (float) view_h / pre_w;
			rh = (float) view_w / pre_h;
		}
		Log.e("_face", "ori rect(" + srcl + "," + srct + "," + srcr + "," + srcb + ")," + "horizontalRatio=" + rw + "," + "verticalRatio=" + rh);

		tmpRect.left = (int) (srcl * rw);
		tmpRect.right = (int) (srcr * rw);
		tmpRect.top = (int) (srct * rh);
		tmpRect.bottom = (int) (srcb * rh);
		Log.e("_face", "trans rect(" + tmpRect.left + "," + tmpRect.top + "," + tmpRect.right + "," + tmpRect.bottom + ")");

		Rect outRect = new Rect();
		// Continuing the example, source box (100,200,300,400) scales to (150,300,450,600). Case
		// 90 on the back camera then gives left 1080−600 = 480, right 1080−300 = 780, top 150 and
		// bottom 450. Any rotate other than 0, 90, 180 or 270 returns an all-zero Rect.
		switch (rotate) {
			case 90:
				outRect.right = view_w - tmpRect.top;
				outRect.left = view_w - tmpRect.bottom;
				if (frontCamera) {
					outRect.top = view_h - tmpRect.right;
					outRect.bottom = view_h - tmpRect.left;
				} else {
					outRect.top = tmpRect.left;
					outRect.bottom = tmpRect.right;
				}
				break;
			case 180:
				outRect.top = view_h - tmpRect.bottom;
				outRect.bottom = view_h - tmpRect.top;
				if (frontCamera) {
					outRect.left = tmpRect.left;
					outRect.right = tmpRect.right;
				} else {
					outRect.left = view_w - tmpRect.right;
					outRect.right = view_w - tmpRect.left;
				}
				break;
			case 270:
				outRect.left = tmpRect.top;
				outRect.right = tmpRect.bottom;
				if (frontCamera) {
					outRect.top = tmpRect.left;
					outRect.bottom = tmpRect.right;
				} else {
					outRect.top = view_h - tmpRect.right;
					outRect.bottom = view_h - tmpRect.left;
				}
				break;
			case 0:
				if (frontCamera) {
					outRect.left = view_w - tmpRect.right;
					outRect.right = view_w - tmpRect.left;
				} else {
					outRect.left = tmpRect.left;
					outRect.right = tmpRect.right;
				}
				outRect.top = tmpRect.top;
				outRect.bottom = tmpRect.bottom;
				break;
		}

		return outRect;

	}

	// 画出人脸矩阵
	public static void drawFaceRect(Context context, Canvas canvas, FaceDrawInfo drawInfo, int strokeWidth, Paint paint) {
		if (null == canvas || drawInfo == null) {
			Log.e("_face", "canvas null");
			return;
		}
		// The caller's paint is changed in place and is left with the text settings applied below.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0xff22ff22);
		paint.setAntiAlias(true);

		int left = drawInfo.l;
		int top = drawInfo.t;
		int right = drawInfo.r;
		int bottom = drawInfo.b;
		Log.e("_face", "final l=" + left + ",r=" + right + ",t=" + top + ",b=" + bottom);

		// Four L-shaped corners, each arm a quarter of the box side; a box 200 wide gets
		// horizontal arms of 50 px.
		Path path = new Path();
		path.moveTo(left, top + (bottom - top) / 4);
		path.lineTo(left, top);
		path.lineTo(left + (right - left) / 4, top);
		path.moveTo(right - (right - left) / 4, top);
		path.lineTo(right, top);
		path.lineTo(right, top + (bottom - top) / 4);
		path.moveTo(right, bottom - (bottom - top) / 4);
		path.lineTo(right, bottom);
		path.lineTo(right - (right - left) / 4, bottom);
		path.moveTo(left + (right - left) / 4, bottom);
		path.lineTo(left, bottom);
		path.lineTo(left, bottom - (bottom - top) / 4);
		canvas.drawPath(path, paint);

		paint.setStrokeWidth(1);
		paint.setColor(0xffff2222);
		// Without a name, the label shows the sex, with the age added only when it is positive.
		// Sex 1 reads as male and any other value as female. The text size is a quarter of the box
		// width, and the label sits 10 px above the top edge.
		if (drawInfo.name == null) {
			String text;
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setTextSize((right - left) / 4);
			text = context.getString(drawInfo.sex == 1 ?
					R.string.sex_male :
					R.string.sex_female);
			if (drawInfo.age > 0) {
				text = text + "," + drawInfo.age + context.getString(R.string.age);
			}
			canvas.drawText(text, left + 5, top - 10, paint);
		} else {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setTextSize((right - left) / 4);
			canvas.drawText(drawInfo.name, left + 5, top - 10, paint);
		}

	}
}
