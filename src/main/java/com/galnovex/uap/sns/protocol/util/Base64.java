package com.galnovex.uap.sns.protocol.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of packet header bytes in REST packet lists.
 */
public class Base64 {

    public static byte[] decode(String str) throws UnsupportedEncodingException {
        try {
            return java.util.Base64.getDecoder().decode(str.getBytes("UTF-8"));
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
