/*
 * Stand-in for the SeetaFace6 Java SDK (com.seeta.sdk), which no registry here serves.
 * Detection is handed to OpenCV's CascadeClassifier with the frontal-face cascade of Debian's
 * opencv-data package; the native OpenCV library must already be loaded (Faces loads it).
 */
package com.seeta.sdk;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetector {
    static final String CASCADE = "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml";

    public enum Property {
        PROPERTY_MIN_FACE_SIZE
    }

    private final CascadeClassifier mCascade;
    private double mMinFaceSize = 20;

    public FaceDetector(SeetaModelSetting setting) throws Exception {
        mCascade = new CascadeClassifier(CASCADE);
        if (mCascade.empty()) {
            throw new Exception("face cascade not found: " + CASCADE);
        }
    }

    public void set(Property property, double value) {
        if (property == Property.PROPERTY_MIN_FACE_SIZE) {
            mMinFaceSize = value;
        }
    }

    public SeetaRect[] Detect(SeetaImageData image) {
        Mat gray = toGray(image);
        MatOfRect found = new MatOfRect();
        mCascade.detectMultiScale(gray, found, 1.1, 3, 0, new Size(mMinFaceSize, mMinFaceSize), new Size());
        Rect[] rects = found.toArray();
        SeetaRect[] faces = new SeetaRect[rects.length];
        for (int i = 0; i < rects.length; i++) {
            faces[i] = new SeetaRect();
            faces[i].x = rects[i].x;
            faces[i].y = rects[i].y;
            faces[i].width = rects[i].width;
            faces[i].height = rects[i].height;
        }
        return faces;
    }

    static Mat toGray(SeetaImageData image) {
        Mat bgr = new Mat(image.height, image.width, CvType.CV_8UC3);
        bgr.put(0, 0, image.data);
        Mat gray = new Mat();
        Imgproc.cvtColor(bgr, gray, Imgproc.COLOR_BGR2GRAY);
        return gray;
    }
}
