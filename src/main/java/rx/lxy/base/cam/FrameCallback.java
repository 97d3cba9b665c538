/*
 * Receives raw preview buffers with the producing camera's facing.
 */
package rx.lxy.base.cam;

public interface FrameCallback {
    public void onFrame(byte[] frameBuf, int camType);
}
