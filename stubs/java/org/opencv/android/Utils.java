/*
 * Stand-in for OpenCV's Android helper org.opencv.android.Utils, which the served desktop OpenCV
 * (org.openpnp:opencv) lacks: copies an RGBA Mat's pixels into a Bitmap.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class Utils {
    public static void matToBitmap(Mat rgba, Bitmap bmp) {
        int w = rgba.cols(), h = rgba.rows();
        byte[] px = new byte[w * h * 4];
        rgba.get(0, 0, px);
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (px[4 * i + 3] & 0xff) << 24 | (px[4 * i] & 0xff) << 16
                    | (px[4 * i + 1] & 0xff) << 8 | (px[4 * i + 2] & 0xff);
        }
        bmp.setPixels(argb, 0, w, 0, 0, w, h);
    }
}
