/*
 * Stand-in for the SeetaFace6 Java SDK (com.seeta.sdk), which no registry here serves.
 * Only the device choice the app passes; everything runs on the CPU.
 */
package com.seeta.sdk;

public enum SeetaDevice {
    SEETA_DEVICE_AUTO
}
