/*
 * Plays the device's part for the camera screens under Robolectric. open grants the camera
 * permission, registers a back camera, builds the activity and calls its TextureView listener as
 * if the preview surface had come up. watch then pushes one NV21 frame at a time into the preview
 * callback of the camera the activity opened, reaching it by reflection through private fields,
 * while advancing the main looper. scene, plain and frame build those frames from upright
 * pictures. pick answers the activity's pending gallery request with a content URI, which the
 * Gallery provider resolves to a file path.
 */
package sz.xy.xhuo.view.cam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import rx.lxy.base.utils.image.ImageUtils;
import sz.xy.xhuo.R;

/**
 * The device's part for the camera screens: the back camera, the preview surface coming up, the
 * frames it delivers (made from a picture held upright in front of it), and the gallery.
 */
public final class CamHost {
    private CamHost() {
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // The permission and the camera with id 0 are set up before setup runs the activity
        // lifecycle, so they are already in place while it runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        T a = Robolectric.buildActivity(screen).setup().get();
        TextureView view = a.findViewById(R.id.surfaceview);
        // Robolectric never creates the surface, so the listener is called by hand with a 720x1280
        // portrait size that matches the scenes built here.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        return a;
    }

    /** The sensor's 1280x720 NV21 frame of an upright 720x1280 scene (the screens turn it by 90). */
    public static byte[] frame(Bitmap upright) {
        // The scene is first scaled to 720x1280. Rotating it by -90 degrees then gives a 1280x720
        // landscape bitmap, which is the sideways frame the screens turn back.
        Bitmap scene = Bitmap.createScaledBitmap(upright, 720, 1280, true);
        Matrix m = new Matrix();
        m.postRotate(-90);
        Bitmap sensor = Bitmap.createBitmap(scene, 0, 0, 720, 1280, m, true);
        // Encoded at the rotated size of 1280x720. NV21 needs width*height*3/2 bytes, here
        // 1,382,400.
        return ImageUtils.bitmapToNv21(sensor, 1280, 720);
    }

    /** An upright scene: the picture centred on a plain background. */
    public static Bitmap scene(Bitmap picture, int background) {
        Bitmap s = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(s);
        c.drawColor(background);
        // The picture is scaled in proportion to its larger side. For a 400x600 picture, side =
        // min(720, 400*720/600) = 480 and h = 600*480/400 = 720, so it fills 480x720 from x 0 with
        // its top at (1280-720)/2 = 280. An 800x400 picture gets side 720 and h 360.
        int side = Math.min(720, picture.getWidth() * 720 / Math.max(picture.getWidth(), picture.getHeight()));
        int h = picture.getHeight() * side / picture.getWidth();
        c.drawBitmap(picture, null, new Rect(0, (1280 - h) / 2, side, (1280 - h) / 2 + h), null);
        return s;
    }

    public static Bitmap plain(int color) {
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Follows three private fields: the activity's mCamera declared on CamPreviewActivity, that
     * object's mCM, and then its mCamera, the android.hardware.Camera the screen opened. Renaming
     * any of these fields makes the lookup throw NoSuchFieldException.
     */
    private static Camera camera(Activity a) throws Exception {
        Object impl = field(a, CamPreviewActivity.class, "mCamera");
        Object manager = field(impl, impl.getClass(), "mCM");
        return (Camera) field(manager, manager.getClass(), "mCamera");
    }

    /**
     * getDeclaredField searches only class k, not its superclasses, so k must be the class that
     * declares the field.
     */
    private static Object field(Object o, Class<?> k, String name) throws Exception {
        Field f = k.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Keeps showing the scene to the camera, with time passing, until the condition holds (20 s at most). */
    public static boolean watch(Activity a, Bitmap upright, BooleanSupplier condition) throws Exception {
        // A null picture means no frames are fed. Otherwise the frame is built once and reused in
        // every round.
        byte[] nv21 = upright == null ? null : frame(upright);
        // Each round moves the looper clock by 100 ms and sleeps 50 ms. Over 400 rounds that is 40
        // s of looper time and 20 s of sleeping.
        for (int i = 0; i < 400; i++) {
            if (nv21 != null) {
                // Each round delivers the frame to the camera's preview callback, like one new
                // frame from the sensor.
                shadowOf(camera(a)).invokePreviewCallback(nv21);
            }
            // Idling for a span of simulated time also runs messages that were posted with delays
            // up to that point.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives work on other threads time to finish and post its results back
            // to the main looper.
            Thread.sleep(50);
        }
        return false;
    }

    /** Time passing with the main looper running, until the condition holds (20 s at most). */
    public static boolean until(BooleanSupplier condition) throws Exception {
        return watch(null, null, condition);
    }

    /**
     * Saved as JPEG at quality 95 in the app's cache directory under the given name, so saving
     * twice with one name overwrites the first file.
     */
    public static File save(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    /** The gallery hands back the picked picture as a MediaStore content URI. */
    public static void pick(Activity a, File picture) {
        // Takes the next activity the screen started for a result, so the screen must have
        // launched the gallery request first. The result is delivered for that same request.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri uri = Gallery.add(picture);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The gallery's media provider: content://media/external/images/media/N with its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the list is shared by every Gallery instance and kept across tests in the
         * same JVM. A file's index in this list is the last path segment of its URI.
         */
        static final List<File> FILES = new ArrayList<>();

        static Uri add(File f) {
            // Registers this provider under the MediaStore authority on every add, so queries on
            // the images URIs resolve here.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            FILES.add(f);
            // The nth file added gets id n-1, so the first one is at .../images/media/0.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(FILES.size() - 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Always returns a single DATA column holding the file path, whatever projection is
            // asked for. An id that was never added throws IndexOutOfBoundsException, and a
            // segment that is not a number throws NumberFormatException.
            c.addRow(new Object[]{FILES.get(Integer.parseInt(uri.getLastPathSegment())).getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
