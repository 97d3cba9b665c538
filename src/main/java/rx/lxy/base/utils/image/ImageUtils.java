/*
 * Converts between bitmaps, JPEG files or byte arrays, and NV21 frames, using fixed-point
 * BT.601-style colour math. The methods keep no state. saveToBitmap chains nv21ToBitmap into
 * saveBitmap, and generatePhotoThumb chains file2Bitmap into a centre-cropped square thumbnail.
 */
package rx.lxy.base.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap, file and NV21 conversions used by the camera and list screens.
 */
public class ImageUtils {
    /**
     * Side of the square thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 160;

    /** Decodes the file; null when the path is null or the file is not a picture. */
    public static Bitmap file2Bitmap(String path) {
        return file2Bitmap(path, false);
    }

    /** As file2Bitmap(String); with mutable true the bitmap can be drawn on. */
    public static Bitmap file2Bitmap(String path, boolean mutable) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap cutBitmap(Bitmap src, int x, int y, int w, int h, Matrix matrix) {
        // Copies the w x h region at (x, y) through the matrix without filtering. The region must
        // lie inside src, or createBitmap throws.
        return Bitmap.createBitmap(src, x, y, w, h, matrix, false);
    }

    /** The w x h top-left part of the bitmap as an NV21 frame (w*h*3/2 bytes). */
    public static byte[] bitmapToNv21(Bitmap bitmap, int w, int h) {
        if (bitmap == null || w <= 0 || h <= 0 || w > bitmap.getWidth() || h > bitmap.getHeight()) {
            return null;
        }
        // The output holds w*h luma bytes first, then interleaved chroma pairs, one pair per 2x2
        // block. For example, 4x2 gives 8 Y bytes plus 4 chroma bytes, 12 in all.
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        int uvIndex = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Fixed-point luma in the 16..235 studio range. Pure white 255,255,255 gives
                // (220*255+128)>>8 = 219, plus 16 = 235.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[j * w + i] = (byte) clamp(y);
                // Chroma is sampled from the top-left pixel of each 2x2 block. The bound check
                // stops odd widths or heights from writing past the end of the array.
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < nv21.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // NV21 stores V before U in each pair.
                    nv21[uvIndex++] = (byte) clamp(v);
                    nv21[uvIndex++] = (byte) clamp(u);
                }
            }
        }
        return nv21;
    }

    /** An NV21 frame as a bitmap turned by rotation degrees; quality is kept for callers that save it. */
    public static Bitmap nv21ToBitmap(byte[] nv21, int w, int h, int rotation, int quality) {
        // Row j reads chroma from row j/2 of the VU plane. A V,U pair is fetched at each even
        // column and reused for the odd column after it.
        int[] argb = new int[w * h];
        int frameSize = w * h;
        for (int j = 0; j < h; j++) {
            int uvp = frameSize + (j >> 1) * w;
            int u = 0, v = 0;
            for (int i = 0; i < w; i++) {
                // Removing the 16 offset and clamping at 0 maps studio-range black to zero before
                // scaling.
                int y = (0xff & nv21[j * w + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                // The factors are the usual YUV-to-RGB coefficients scaled by 1024: 1192/1024 is
                // about 1.164 and 1634/1024 is about 1.596. The shift by 10 divides the scale back
                // out.
                int y1192 = 1192 * y;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        // Any multiple of 360, including 0, returns the bitmap unrotated. Otherwise a filtered,
        // rotated copy is made, so 90 or 270 swaps its width and height.
        if (rotation % 360 == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postRotate(rotation);
        return Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
    }

    /** Saves an NV21 frame as a JPEG file, turned by rotation degrees. */
    public static void saveToBitmap(byte[] nv21, int w, int h, int rotation, int quality, String path) {
        saveBitmap(nv21ToBitmap(nv21, w, h, rotation, quality), path, quality);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Returns compress's own result. A failure to open or write the file gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality runs from 0 to 100 and sets the JPEG compression. The stream is in memory, so
        // there is no file to open or close.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static Bitmap generatePhotoThumb(String path) {
        Bitmap bmp = file2Bitmap(path);
        // extractThumbnail scales the bitmap and centre-crops it to the square size.
        return bmp == null ? null : ThumbnailUtils.extractThumbnail(bmp, THUMB_SIZE, THUMB_SIZE);
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }
}
