/*
 * Per-frame result filled by Faces.detect, then given a feature and, on a match, a copied
 * RecognizeNode by recognizeFace.
 */
package sz.xy.myface;

import com.seeta.sdk.SeetaRect;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

public class TrackInfo {
    public Mat matBgr;
    public Mat matGray;
    /**
     * Replaced by the widest detected rectangle when faces are found.
     */
    public SeetaRect faceInfo = new SeetaRect();
    public Rect faceRect = new Rect();
    public SeetaRect[] faces;
    public int faceNum;
    public long birthTime;
    public long lastProcessTime; //上次处理时间
    public float score;

    public float[] feature;

    public RecognizeNode rn;
}
