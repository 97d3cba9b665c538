/*
 * Stand-in for the SeetaFace6 Java SDK (com.seeta.sdk), which no registry here serves.
 * A landmark point in pixels.
 */
package com.seeta.sdk;

public class SeetaPointF {
    public double x;
    public double y;
}
