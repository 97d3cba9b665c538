/*
 * Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry here serves.
 * The recognised lines, and Tesseract's raw output as the "JSON" text for the log.
 */
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList;
    private final String jsonRes;

    public GeneralResult(List<WordSimple> wordList, String jsonRes) {
        this.wordList = wordList;
        this.jsonRes = jsonRes;
    }

    public List<? extends WordSimple> getWordList() {
        return wordList;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
