/*
 * Converts NV21 camera frames into Bitmaps by two routes. The first is a RenderScript YUV-to-RGB
 * intrinsic, optionally run after the frame's bytes are rotated by 90 or 270 degrees. The second
 * is a JPEG round trip through YuvImage and BitmapFactory, followed by a Matrix rotate or scale.
 * The RenderScript methods share one context, one intrinsic and one input/output allocation pair.
 * Whichever of them runs first creates that pair, and later calls reuse it, so an instance should
 * be fed a single frame size and orientation. Two helpers also rotate finished Bitmaps by 90
 * degrees.
 */
package rx.lxy.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.dorvefen.xcam.yuv.YuvNative;

import java.io.ByteArrayOutputStream;

import rx.lxy.base.utils.TimeUtil;

public class NV21ToBitmap {
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    /**
     * These are built lazily on the first RenderScript conversion. A null yuvType means the
     * allocations do not exist yet, and in/out keep the sizes chosen by that first call.
     */
    private Type.Builder yuvType,rgbaType;
    private Allocation in,out;

    /**
     * The context and the U8_4-output intrinsic are created once here, and every RenderScript
     * conversion on this instance reuses them.
     */
    public NV21ToBitmap(Context context) {
        rs = RenderScript.create(context);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    /**
     * Converts without rotation. The raw NV21 bytes go into a flat U8 allocation, and the
     * intrinsic fills a width×height RGBA allocation that is copied into a new ARGB_8888 bitmap.
     * For example, a 640×480 frame means 460800 input bytes and a 640×480 bitmap.
     */
    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height){
        if (yuvType == null){
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        // The copy requires nv21 to have the same length as the allocation made on the first call,
        // and it is repeated for every frame.
        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }

    /**
     * Rotates first, then converts. The rotated copy keeps the byte count width*3*height/2 (460800
     * for 640×480), while the output allocation and bitmap swap the axes, so a 640×480 frame
     * yields a 480×640 bitmap.
     */
    public Bitmap nv21ToBitmap_90(byte[] nv21, int width, int height){

        byte[] nv21_2 = new byte[width*3*height/2];
        YuvNative.NV21Rotate90(nv21_2, nv21, width, height);
        if (yuvType == null){
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21_2.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(height).setY(width);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        in.copyFrom(nv21_2);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }  public Bitmap nv21ToBitmap_270(byte[] nv21, int width, int height){

        // Follows the same path as the 90-degree version, with NV21Rotate270 producing the rotated
        // frame, and again gives an output height wide and width tall.
        byte[] nv21_2 = new byte[width*3*height/2];
        YuvNative.NV21Rotate270(nv21_2, nv21, width, height);
        if (yuvType == null){
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21_2.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(height).setY(width);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        in.copyFrom(nv21_2);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }

    /**
     * Same steps as nv21ToBitmap_90, but the result is returned as a copy in RGB_565, at two bytes
     * per pixel instead of four.
     */
    public Bitmap nv21ToBitmap3(byte[] nv21, int width, int height){

        byte[] nv21_2 = new byte[width*3*height/2];
        YuvNative.NV21Rotate90(nv21_2, nv21, width, height);
        if (yuvType == null){
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21_2.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            // The YUV intrinsic writes four-byte pixels only, so the output is RGBA_8888 and the
            // bitmap is turned to RGB_565 at the end.
            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(height).setY(width);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        in.copyFrom(nv21_2);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout.copy(Bitmap.Config.RGB_565, false);
    }

    /**
     * Rotates an NV21 frame 90 degrees clockwise in Java, using the same steps as
     * YUVUtil.NV21Rotate90. For luma, each source column is read bottom to top and written in
     * order, so a 2×2 plane a b / c d becomes c a / d b.
     */
    private void NV21_rotate_to_90(byte[] src, byte[] dst, int imgWidth, int imgHeight) {
        int wh = imgWidth * imgHeight;
        int uvHeight = imgHeight / 2;

        int k = 0;
        for (int i = 0; i < imgWidth; i++) {
            int nPos = (imgHeight - 1) * imgWidth;
            for (int j = imgHeight- 1 ; j >=0; j--) {
                dst[k] = src[nPos + i];
                k++;
                nPos -= imgWidth;
            }
        }
        // chroma is written backwards from the end of the buffer
        k = wh * 3 / 2 - 1;
        // Each pass takes one interleaved chroma column pair from the right, walks the imgHeight/2
        // chroma rows downward and stores the bytes backwards, which keeps each pair's byte order.
        // For a 4×2 frame, k starts at 11 and i=3 copies src[11], src[10] to dst[11], dst[10].
        for (int i = imgWidth - 1; i > 0; i-=2) {
            int nPos = wh;
            for (int j = 0; j < uvHeight; j++) {
                dst[k] = src[nPos + i];
                k--;
                dst[k] = src[nPos + i - 1];
                k--;
                nPos += imgWidth;
            }
        }
    }

    /**
     * Passes a 90-degree matrix to Bitmap.createBitmap, which sizes the result to the rotated
     * bounds (h wide, w tall) and filters because the last argument is true.
     */
    public Bitmap rotateBitmap2(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preRotate(90);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bitmap2;// createBitmap()方法中定义的参数x+width要小于或等于bitmap的宽；y+height要小于或等于bitmap的高；
    }

    /**
     * Rotates 90 degrees clockwise by drawing the source onto a new ARGB_8888 canvas whose width
     * and height are swapped.
     */
    public Bitmap rotateBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.setRotate(90, origin.getWidth() / 2f, origin.getHeight() / 2f);
        float newWidth = origin.getHeight();
        float newHeight = origin.getWidth();
        float[] values = new float[9];
        matrix.getValues(values);
        // Rotating about the centre leaves a translation of (cx+cy, cy-cx). Post-translating by
        // (newWidth minus that x, minus that y) gives the map (x, y) → (newWidth - y, x). For a
        // 4×2 source, the translation is (3, -1) and the shift is (-1, 1), so (0,0) lands at
        // (2,0), the top-right of the 2×4 result.
        float translateX = -values[2];
        float translateY =0- values[5];
        matrix.postTranslate(newWidth+translateX, translateY);
        Bitmap newBM = Bitmap.createBitmap((int)newWidth, (int)newHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(newBM);
        canvas.drawBitmap(origin, matrix, paint);
        return newBM;
    }

    /**
     * Compresses the whole frame to JPEG at quality 95, decodes it back, then rotates by
     * `rotation` degrees through createBitmap, so 90 or 270 swaps the output axes.
     */
    public Bitmap nv21_to_bitmap(byte[] nv21, int width, int height, int rotation) {
        Bitmap bitmap = null;
        // Any exception is swallowed. The caller gets null if the failure happens up to and
        // including decoding (a null decode fails in createBitmap), or gets the unrotated decoded
        // bitmap if the rotation step fails.
        try {
            TimeUtil.getElapsedTime();
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 95, baos);
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            baos.close();
            TimeUtil.getElapsedTime();
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);
            bitmap =  Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            TimeUtil.getElapsedTime();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Uses the same JPEG route at quality 90, but scales by sx and sy instead of rotating; a
     * 640×480 frame with sx = sy = 0.5 comes out about 320×240.
     */
    public Bitmap nv21_to_bitmap(byte[] nv21, int width, int height,float sx,float sy) {
        Bitmap bitmap = null;
        try {
            TimeUtil.getElapsedTime();
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 90, baos);
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            baos.close();
            TimeUtil.getElapsedTime();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);// 尺寸的缩放

            matrix.preRotate(0);
            bitmap =  Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            TimeUtil.getElapsedTime();
        } catch (Exception e) {
        }
        return bitmap;
    }

    public Bitmap nv21_to_bitmap(byte[] nv21, int width, int height, int rotation,float sx,float sy) {
        Bitmap bitmap = null;
        try {
            TimeUtil.getElapsedTime();
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 90, baos);
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            baos.close();
            TimeUtil.getElapsedTime();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);// 尺寸的缩放

            // preRotate places the rotation before the existing scale, so the frame is rotated
            // first and then scaled. A 640×480 frame with rotation 90 and a 0.5 scale gives
            // roughly 240×320.
            matrix.preRotate(rotation);
            bitmap =  Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            TimeUtil.getElapsedTime();
        } catch (Exception e) {
        }
        return bitmap;
    }
    /**
     * Identical to the rotate-and-scale overload above, except that the JPEG is compressed at
     * quality 95 instead of 90.
     */
    public Bitmap nv21_to_bitmap_ocr(byte[] nv21, int width, int height, int rotation,float sx,float sy) {
        Bitmap bitmap = null;
        try {
            TimeUtil.getElapsedTime();
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 95, baos);
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            baos.close();
            TimeUtil.getElapsedTime();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);// 尺寸的缩放

            matrix.preRotate(rotation);
            bitmap =  Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            TimeUtil.getElapsedTime();
        } catch (Exception e) {
        }
        return bitmap;
    }
}
