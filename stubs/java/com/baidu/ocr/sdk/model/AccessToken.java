/*
 * Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry here serves.
 * The stand-in needs no token; this one is made locally.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token;
    }
}
