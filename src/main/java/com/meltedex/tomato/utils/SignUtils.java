/*
 * MD5 hex signing of text, optionally with a key appended, plus raw Base64 encoding and decoding
 * of byte arrays.
 */
package com.meltedex.tomato.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class SignUtils {

    /** MD5 of the text as 32 lower-case hex digits. */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, so each of the 16 digest bytes gives
                // exactly two digits, e.g. -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** Signs the text followed by the key. */
    public static String sign(String text, String key) {
        return sign(text + key);
    }

    /** Base64 to bytes. */
    public static byte[] decode(byte[] data) {
        return Base64.getDecoder().decode(data);
    }

    /** Bytes to Base64, the reverse of decode. */
    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }
}
