/*
 * Process-wide face settings kept in one lazily created instance that wraps a FaceConfigBase
 * holding the values. The constructor sets the defaults: a 1280x720 preview, a 0.7 similarity
 * threshold and a minimum face size of 80. Setters change the shared instance in place. Faces
 * reads the threshold at each comparison, so a new value applies at once, but it reads the minimum
 * face size only in init.
 */
package sz.xy.myface;

public class FaceConfig {
    private static volatile FaceConfig instance;
    private FaceConfigBase mConfig = null;

    private FaceConfig()
    {
        mConfig = new FaceConfigBase();
        setPreviewWidth(1280);
        setPreviewHeight(720);
        //先将人脸阀值设置为0.7，实际使用时可以自己设置
        setFaceThreshold(0.7f);
        setMinFaceSize(80);
    }


    /**
     * 获取单例，首次调用时使用默认配置创建。
     */
    public static FaceConfig getInstance() {
        // The volatile field lets this unlocked check see a fully built instance; the second check
        // inside the lock stops two threads from both building one.
        if (null == instance) {
            synchronized (FaceConfig.class) {
                if (null == instance) {
                    instance = new FaceConfig();
                }
            }
        }
        return instance;
    }


    public void setPreviewWidth(int previewWidth) {
        mConfig.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        mConfig.previewHeight = previewHeight;
    }

    public void setFaceThreshold(float faceThreshold) {
        mConfig.faceThreshold = faceThreshold;
    }
    public int getPreviewWidth() {
        return mConfig.previewWidth;
    }

    public int getPreviewHeight() {
        return mConfig.previewHeight;
    }

    public float getFaceThreshold() {
        return mConfig.faceThreshold;
    }

    public void setMinFaceSize(int minFaceSize)
    {
        mConfig.minFaceSize = minFaceSize;
    }

    public int getMinFaceSize()
    {
        return mConfig.minFaceSize;
    }
}
