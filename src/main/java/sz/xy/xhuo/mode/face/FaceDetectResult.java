/*
 * Carries one detection's face count, timing, frame and face bitmaps, and match.
 */
package sz.xy.xhuo.mode.face;

import android.graphics.Bitmap;

public class FaceDetectResult {
    public int faceNum;
    public long totalTime;
    public Bitmap bigBitmap;
    public Bitmap showBitmap;
    public Bitmap registerBitmap;
    
    public MatchResult result;
}
