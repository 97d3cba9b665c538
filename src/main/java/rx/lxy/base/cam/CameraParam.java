/*
 * Mutable preview and photo settings: 640x480 preview at 15 fps, 90-degree rotations and quality
 * 90 by default. copy overwrites all seven fields.
 */
package rx.lxy.base.cam;

public class CameraParam {
    public int previewWidth = 640;
    public int previewHeight = 480;
    public int prevfps = 15;
    public int previewRotation = 90;
    public int photoRotation = 90;
    public int photoQuality = 90;
    public boolean mbXMirror = false;

    public void copy(CameraParam param){
        previewWidth = param.previewWidth;
        previewHeight = param.previewHeight;
        prevfps = param.prevfps;
        previewRotation = param.previewRotation;
        photoRotation = param.photoRotation;
        photoQuality = param.photoQuality;
        mbXMirror = param.mbXMirror;
    }
}
