/*
 * Plain holder for preview size, similarity threshold and minimum face size.
 */
package sz.xy.myface;

public class FaceConfigBase
{
    //预览分辨率
    public int previewWidth;
    public int previewHeight;

    //相似度阀值
    public float faceThreshold;

    //最小的人脸尺寸
    public int minFaceSize;
}
