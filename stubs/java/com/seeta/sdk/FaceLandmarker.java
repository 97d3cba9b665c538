/*
 * Stand-in for the SeetaFace6 Java SDK (com.seeta.sdk), which no registry here serves.
 * The five points (eyes, nose tip, mouth corners) are placed at their usual places in the box.
 */
package com.seeta.sdk;

public class FaceLandmarker {
    static final double[][] PLACES = {{0.3, 0.38}, {0.7, 0.38}, {0.5, 0.58}, {0.35, 0.78}, {0.65, 0.78}};

    public FaceLandmarker(SeetaModelSetting setting) {
    }

    public void mark(SeetaImageData image, SeetaRect face, SeetaPointF[] points) {
        for (int i = 0; i < PLACES.length && i < points.length; i++) {
            points[i] = new SeetaPointF();
            points[i].x = face.x + PLACES[i][0] * face.width;
            points[i].y = face.y + PLACES[i][1] * face.height;
        }
    }
}
