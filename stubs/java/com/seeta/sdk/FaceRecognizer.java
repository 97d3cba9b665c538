/*
 * Stand-in for the SeetaFace6 Java SDK (com.seeta.sdk), which no registry here serves.
 * The feature is the face crop that the landmarks frame, as a small histogram-equalised grey
 * image with zero mean and unit length; similarity is the correlation of two features (0 to 1).
 */
package com.seeta.sdk;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FaceRecognizer {
    private static final int SIDE = 24;

    public FaceRecognizer(SeetaModelSetting setting) {
    }

    public int GetExtractFeatureSize() {
        return SIDE * SIDE;
    }

    public boolean Extract(SeetaImageData image, SeetaPointF[] points, float[] feature) {
        // the box the landmarker's eye points came from
        double w = (points[1].x - points[0].x) / (FaceLandmarker.PLACES[1][0] - FaceLandmarker.PLACES[0][0]);
        int x = (int) Math.round(points[0].x - FaceLandmarker.PLACES[0][0] * w);
        int y = (int) Math.round(points[0].y - FaceLandmarker.PLACES[0][1] * w);
        x = Math.max(0, x);
        y = Math.max(0, y);
        int side = (int) Math.min(Math.round(w), Math.min(image.width - x, image.height - y));
        if (side <= 0) {
            return false;
        }
        Mat crop = new Mat(FaceDetector.toGray(image), new Rect(x, y, side, side));
        Mat small = new Mat();
        Imgproc.resize(crop, small, new Size(SIDE, SIDE), 0, 0, Imgproc.INTER_AREA);
        Imgproc.equalizeHist(small, small);
        byte[] px = new byte[SIDE * SIDE];
        small.get(0, 0, px);
        double mean = 0;
        for (byte b : px) {
            mean += b & 0xff;
        }
        mean /= px.length;
        double norm = 0;
        for (int i = 0; i < px.length; i++) {
            feature[i] = (float) ((px[i] & 0xff) - mean);
            norm += feature[i] * feature[i];
        }
        norm = Math.sqrt(norm);
        for (int i = 0; i < px.length; i++) {
            feature[i] = norm > 0 ? (float) (feature[i] / norm) : 0f;
        }
        return true;
    }

    public float CalculateSimilarity(float[] a, float[] b) {
        double dot = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            dot += a[i] * b[i];
        }
        return (float) Math.max(0, dot);
    }
}
