/*
 * Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry here serves.
 * Recognition hands the picture to Tesseract (Debian's tesseract-ocr with the chi_sim and eng data),
 * run as a process on a worker thread; its non-empty lines are the word list. The token call
 * answers at once.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OCR {
    private static OCR sInstance;

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onResult(new AccessToken(Long.toHexString(System.nanoTime())));
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread("ocr") {
            @Override
            public void run() {
                try {
                    Process p = new ProcessBuilder("tesseract", params.getImageFile().getPath(), "stdout",
                            "-l", "chi_sim+eng").redirectError(ProcessBuilder.Redirect.DISCARD).start();
                    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    if (p.waitFor() != 0) {
                        listener.onError(new OCRError(216201, "tesseract failed on " + params.getImageFile()));
                        return;
                    }
                    List<WordSimple> words = new ArrayList<>();
                    for (String line : out.split("\\R")) {
                        if (!line.trim().isEmpty()) {
                            words.add(new WordSimple(line.trim()));
                        }
                    }
                    listener.onResult(new GeneralResult(words, out));
                } catch (IOException | InterruptedException e) {
                    listener.onError(new OCRError(283504, String.valueOf(e)));
                }
            }
        }.start();
    }
}
