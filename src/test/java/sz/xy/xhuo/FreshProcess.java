package sz.xy.xhuo;

import java.lang.reflect.Field;

/**
 * Every test gets a new Application in the same JVM, where a device starts a new process. The
 * app's singletons that hold the previous Application's context or state are dropped here, as a
 * new process would have them.
 */
public final class FreshProcess {
    private static final String[][] SINGLETONS = {
            {"sz.xy.xhuo.mode.face.MyFaceRecg", "instance"},
            {"sz.xy.xhuo.mode.controller.FaceController", "sInstance"},
            {"sz.xy.xhuo.mode.controller.OcrController", "sInstance"},
            {"sz.xy.xhuo.mode.controller.ObjController", "sInstance"},
            {"sz.xy.xhuo.mode.controller.ColorController", "sInstance"},
            {"sz.xy.xhuo.mode.controller.BarcodeController", "sInstance"},
            {"sz.xy.xhuo.mode.ocr.IOcr", "mInstance"},
            {"sz.xy.xhuo.mode.object.IObject", "mInstance"},
            {"sz.xy.xhuo.mode.barcode.IQr", "mInstance"},
            {"sz.xy.xhuo.db.DBHelperBase", "mInstance"},
            {"sz.xy.myface.Faces", "faceDetector"},
            {"sz.xy.myface.Faces", "faceLandmarker"},
            {"sz.xy.myface.Faces", "faceRecognizer"},
    };

    private FreshProcess() {
    }

    public static void reset() throws Exception {
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
