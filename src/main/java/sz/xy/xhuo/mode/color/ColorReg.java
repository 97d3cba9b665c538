/*
 * Finds the dominant named colors in a bitmap. getBitmapColor samples every fourth pixel in each
 * direction inside the given margins and converts each sample to HSV. It maps each sample through
 * getColorIndex to the first matching ColorList entry and counts the hits per entry, then ranks
 * the three entries with the most hits. getColorResult turns that ranking into a comma-separated
 * string of color names, adding the second and third names only when they exceed 1000 sampled
 * pixels.
 */
package sz.xy.xhuo.mode.color;

import android.graphics.Bitmap;
import android.util.Log;

import rx.lxy.base.log.LLog;

import sz.xy.xhuo.MyApp;

public class ColorReg {

    /**
     * Holds one ranked result: an index into ColorList.mColorList and how many sampled pixels
     * mapped to that entry.
     */
    public static class HR{
        public int   index;
        public int   pixelNum;
    }

    /**
     * A null or empty bitmap leaves every count at 0. So does a margin of half a side or more,
     * because the loops then run zero times. Either way the result is three empty slots.
     */
    public static HR[] getBitmapColor(Bitmap bitmap, int marginX, int marginY) {
        final int   colorListLen = ColorList.mColorList.length;
        int[]       counts = new int[colorListLen];

        if (bitmap != null) {
            for (int i = 0; i < colorListLen; i++) {
                counts[i] = 0;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width != 0 && height != 0) {
                float[] hsv = new float[3];
                // A step of 4 in each direction reads one pixel in 16. A 640x480 bitmap with zero
                // margins gives 160*120 = 19200 samples.
                for (int y = marginY; y < height - marginY; y += 4) {
                    for (int x = marginX; x < width - marginX; x += 4) {
                        int pixel = bitmap.getPixel(x, y);
                        int red = android.graphics.Color.red(pixel);
                        int green = android.graphics.Color.green(pixel);
                        int blue = android.graphics.Color.blue(pixel);

                        RGB2HSV(red, green, blue, hsv);
                        // RGBToHSV gives hue in degrees and saturation and value from 0 to 1. The
                        // latter two are scaled to 0–100 and truncated, so 0.456 becomes 45.
                        int index = getColorIndex((int) hsv[0], (int) (hsv[1] * 100.f), (int) (hsv[2] * 100.f));
                        if (index >= 0) {
                            counts[index]++;
                        }
                    }
                }
            }
        }

        // Slots are filled from the front, one per color found. Slots left over keep index 0 and
        // pixelNum 0, so they name the first ColorList entry with no pixels.
        HR result[] = new HR[3];
        for (int i = 0; i < 3; i++) {
            result[i] = new HR();
        }

        int firstIndex = -1;
        int secondIndex = -1;
        int rindex = 0;
        // Strict > with maxCount starting at 0 skips zero counts and picks the lower index on
        // ties. Zeroing counts[index] below also keeps an index from being picked twice.
        for (int i = 0; i < 3; i++) {
            int index = -1;
            int maxCount = 0;
            for (int j = 0; j < colorListLen; j++) {
                if (j != firstIndex && j != secondIndex && counts[j] > maxCount) {
                    maxCount = counts[j];
                    index = j;
                }
            }

            if (i == 0) {
                firstIndex = index;
            } else if (i == 1) {
                secondIndex = index;
            }

            if (index != -1) {

                LLog.e("+++++++++= color i=" + i + ",index=" + index + ",num=" + counts[index] + ",color=" + MyApp.getInstance().getString(ColorList.mColorList[index].colorResId));
                result[rindex].index = index;
                result[rindex].pixelNum = counts[index];
                rindex++;
                counts[index] = 0;
            }
        }

        return result;
    }

    /**
     * Expects the three-slot array from getBitmapColor. hrs[0] is always named, even when its
     * count is 0.
     */
    public static String getColorResult(HR[] hrs) {
        String result = MyApp.getInstance().getString(ColorList.mColorList[hrs[0].index].colorResId);
        String c2 = MyApp.getInstance().getString(ColorList.mColorList[hrs[1].index].colorResId);
        String c3 = MyApp.getInstance().getString(ColorList.mColorList[hrs[2].index].colorResId);

        Log.e("_xhuo_", "getColorResult c[" + hrs[0].index + "]=" + result
                + ",c[" + hrs[1].index + "]=" + c2 + ",c[" + hrs[2].index + "]=" + c3);

        // The 1000 limit counts sampled pixels, not bitmap pixels. Counts come out in
        // non-increasing order, so the third name is only added after the second.
        if (hrs[1].pixelNum > 1000) {
            result = result + "," + c2;
        }

        if (hrs[2].pixelNum > 1000) {
            result = result + "," + c3;
        }

        return result;
    }

    /**
     * Scans the list in order and returns the first entry that accepts the values, or -1 when none
     * does.
     */
    public static int getColorIndex(int h, int s, int v) {

        for (int i = 0; i < ColorList.mColorList.length; i++) {
            if (ColorList.mColorList[i].isThisColor(h, s, v)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param r, g, b
     *            [in] RGB颜色值
     * @param hsv
     *            [out] HSV颜色值
     */
    public static void RGB2HSV(int r, int g, int b, float[] hsv) {
        android.graphics.Color.RGBToHSV(r, g, b, hsv);
    }
}
