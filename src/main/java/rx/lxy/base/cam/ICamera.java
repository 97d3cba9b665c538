/*
 * Abstract camera API returned by CameraInstance and implemented by CameraImpl: open, configure,
 * preview with per-frame delivery, and asynchronous photo capture reported through a listener.
 */
package rx.lxy.base.cam;

import android.view.TextureView;

public abstract class ICamera {
    public abstract boolean open();

    public abstract void close();

    public abstract void setFrameCallback(FrameCallback cb);

    public abstract boolean setParameter(CameraParam param);

    public abstract void setDisplay(TextureView textureView);

    public abstract boolean startPreview();

    public abstract void stopPreview();

    public abstract void registerCameraListener(CameraListener listener);

    public abstract void takePhoto(String filepath, String label);

}
