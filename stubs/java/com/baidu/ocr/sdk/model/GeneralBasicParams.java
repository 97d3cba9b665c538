/*
 * Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry here serves.
 * The picture to read; the direction flag is kept but Tesseract reads the picture as it stands.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    boolean detectDirection;
    File imageFile;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
