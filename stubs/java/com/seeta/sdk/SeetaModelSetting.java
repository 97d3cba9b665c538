/*
 * Stand-in for the SeetaFace6 Java SDK (com.seeta.sdk), which no registry here serves.
 * The model files it names are not read: the stand-in needs no model data.
 */
package com.seeta.sdk;

public class SeetaModelSetting {
    public int id;
    public String[] model;
    public SeetaDevice device;

    public SeetaModelSetting(int id, String[] model, SeetaDevice device) {
        this.id = id;
        this.model = model;
        this.device = device;
    }
}
