/*
 * Declares static native routines that convert, rotate and scale NV21 and YUV420P frames. Callers
 * pass a source byte array, a preallocated destination array and the frame dimensions.
 */
package com.dorvefen.xcam.yuv;

public class YuvNative {
    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // native method here can be called.
        System.loadLibrary("yuv");
    }

    public static native void YUV420PClockRot90(byte[] i_buffer,
                                                byte[] o_buffer, int w, int h);

    public static native int NV21QuickScale(byte[] src, int srcWidth,
                                            int srcHeight, int dstWidth, byte[] dst);

    public static native void NV21ToNV12(byte[] src, byte[] dst, int width,
                                         int height);

    public static native void NV21toYUV420P(byte[] src, byte[] dst, int width,
                                            int height);

    public static native void NV21Rotate90(byte[] src, byte[] dst, int width,
                                           int height);

    public static native void NV21Rotate270(byte[] src, byte[] dst, int width,
                                            int height);
}
