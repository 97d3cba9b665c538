/*
 * Stand-in for the SeetaFace6 Java SDK (com.seeta.sdk), which no registry here serves.
 * An image as width x height pixels of channels bytes each (BGR), row by row.
 */
package com.seeta.sdk;

public class SeetaImageData {
    public int width;
    public int height;
    public int channels;
    public byte[] data;

    public SeetaImageData(int width, int height, int channels) {
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.data = new byte[width * height * channels];
    }
}
