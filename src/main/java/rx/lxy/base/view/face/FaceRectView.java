/*
 * Overlay view that draws face boxes found on camera preview frames. Callers set the preview size,
 * rotation and camera facing, then add or clear FaceDrawInfo entries from any thread; each change
 * posts a redraw. onDraw converts every stored box from preview to view coordinates with
 * FaceDrawHelper and draws it.
 */
package rx.lxy.base.view.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceRectView extends View {
	// 线的宽度
	private static final int DEFAULT_FACE_RECT_THICKNESS = 6;
	private Paint paint;
	/**
	 * Copy-on-write lets add and clear run on other threads while onDraw iterates.
	 */
	private CopyOnWriteArrayList<FaceDrawInfo> drawInfoList = new CopyOnWriteArrayList<>();
	private int mPreviewWidth = 1280;
	private int mPreviewHeight = 720;
	/**
	 * These stay zero until the first onDraw, which fills them from the view's current size and
	 * keeps them from then on.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	private int mRotate = 0;
	private boolean mbFrontCamera = false;

	public FaceRectView(Context context) {
		this(context, null);
	}

	public FaceRectView(Context context, AttributeSet attr) {
		super(context, attr);
		paint = new Paint();
	}

	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
	}

	/**
	 * Expected as 0, 90, 180 or 270; for any other value adjustRect returns an empty box.
	 */
	public void setRotate(int rotate) {
		mRotate = rotate;
	}

	public void setIsFrontCamer(boolean isFrontCamera) {
		mbFrontCamera = isFrontCamera;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewWidth == 0)
			mViewWidth = getWidth();
		if (mViewHeight == 0)
			mViewHeight = getHeight();

		if (drawInfoList != null && drawInfoList.size() > 0) {
			// The iterator walks a snapshot, so a clear from another thread can't cut the loop short.
			for (FaceDrawInfo info : drawInfoList) {
				Rect trageRect = FaceDrawHelper.adjustRect(
						mPreviewWidth,
						mPreviewHeight,
						mViewWidth,
						mViewHeight,
						info.l,
						info.t,
						info.r,
						info.b,
						mRotate,
						mbFrontCamera);
				// The caller's FaceDrawInfo keeps its preview coordinates for the next draw; a copy
				// in view coordinates is drawn.
				FaceDrawInfo viewInfo = new FaceDrawInfo();
				viewInfo.l = trageRect.left;
				viewInfo.t = trageRect.top;
				viewInfo.r = trageRect.right;
				viewInfo.b = trageRect.bottom;
				viewInfo.sex = info.sex;
				viewInfo.age = info.age;
				viewInfo.name = info.name;
				FaceDrawHelper.drawFaceRect(getContext(), canvas, viewInfo, DEFAULT_FACE_RECT_THICKNESS, paint);
			}

		}
	}

	public void clearFaceInfo() {
		drawInfoList.clear();
		postInvalidate();
	}

	/**
	 * The object is stored as given, so its coordinates must be in preview space.
	 */
	public void addFaceInfo(FaceDrawInfo drawInfo) {
		Log.e("_face", "onDraw addFaceInfo");
		drawInfoList.add(drawInfo);
		postInvalidate();
	}

	public void addFaceInfo(List<FaceDrawInfo> drawInfo) {
		drawInfoList.addAll(drawInfo);
		postInvalidate();
	}
}
