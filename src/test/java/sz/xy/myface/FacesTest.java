/*
 * Runs Faces detection and feature extraction on photos shipped as test resources, fed in as NV21
 * frames. setUp resets the process state, copies the three model files from assets and initialises
 * the engine, which must report ready before any test. The tests compare features of the same and
 * different faces against the configured threshold. They also check that a picture with no face
 * yields null and that a second Faces instance can initialise and find a face.
 */
package sz.xy.myface;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.lxy.base.utils.image.ImageUtils;
import sz.xy.xhuo.FreshProcess;
import sz.xy.xhuo.mode.face.FConst;

@RunWith(RobolectricTestRunner.class)
public class FacesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Faces faces;

    @Before
    public void setUp() throws Exception {
        // The reset comes first, before the model files are checked and the engine is initialised.
        FreshProcess.reset();
        faces = new Faces();
        faces.checkModelFile_Asset(context, FConst.fdModel, FConst.pdModel, FConst.frModel);
        faces.init(context);
        assertTrue(faces.isInit());
    }

    /**
     * Loads an image from the /faces test resources; decodeStream returns null if the data cannot
     * be decoded.
     */
    public static Bitmap picture(String name) throws Exception {
        try (InputStream in = FacesTest.class.getResourceAsStream("/faces/" + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** A photo's frame as the camera path hands it over: NV21, turned upright by rotation 90. */
    private TrackInfo recognize(Bitmap b) {
        // The bitmap's width and height are passed as the frame size, with rotation 90.
        return faces.recognizeFace(ImageUtils.bitmapToNv21(b, b.getWidth(), b.getHeight()), b.getWidth(), b.getHeight(), 90);
    }

    @Test
    public void sameFaceIsMoreSimilarThanAnotherAndNoFaceFindsNone() throws Exception {
        TrackInfo a1 = recognize(picture("face_a1.jpg"));
        assertNotNull(a1);
        // The detected box must be at least 80 wide.
        assertTrue(a1.faceInfo.width >= 80);
        float[] fa1 = a1.feature;
        TrackInfo a2 = recognize(picture("face_a2.jpg"));
        TrackInfo b = recognize(picture("face_b.jpg"));
        float same = faces.compareFeature(fa1, a2.feature);
        float other = faces.compareFeature(fa1, b.feature);
        // The message carries the score so a failure shows it; the same face must score above the
        // threshold and the other face below it.
        assertTrue("same " + same, same > FaceConfig.getInstance().getFaceThreshold());
        assertTrue("other " + other, other < FaceConfig.getInstance().getFaceThreshold());

        Bitmap plain = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        // A smooth colour gradient with no face in it.
        p.setShader(new LinearGradient(0, 0, 240, 240, Color.BLUE, Color.YELLOW, Shader.TileMode.CLAMP));
        new Canvas(plain).drawRect(0, 0, 240, 240, p);
        assertNull(recognize(plain));
    }

    @Test
    public void aSecondInstanceFindsTheFaceInALandscapeFrameTurnedUpright() throws Exception {
        Bitmap wide = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(wide);
        c.drawColor(Color.WHITE);
        // Draws the photo at x 120 on a white 480x240 frame.
        c.drawBitmap(picture("face_a1.jpg"), 120, 0, null);
        // The new instance skips the model check and must still initialise using the files copied
        // in setUp.
        faces = new Faces();
        faces.init(context);
        assertTrue(faces.isInit());
        assertNotNull(recognize(wide));
    }
}
