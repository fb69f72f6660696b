/*
 * Turns text into a lowercase hex MD5 digest or a form-URL-encoded string, both over UTF-8.
 */
package com.quatetra.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {

    /**
     * 32 位小写十六进制 MD5；null 按空串计算.
     */
    public static String md5(String text) {
        return md5((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** 32 位小写十六进制 MD5 */
    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking with 0xff makes negative bytes print as two hex digits (byte -1 gives
                // ff), so every digest is exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String urlEncode(String text) {
        try {
            // URLEncoder applies form encoding, so a space becomes + and not %20.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
