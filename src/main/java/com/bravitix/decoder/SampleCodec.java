package com.bravitix.decoder;

import java.nio.ByteOrder;

/**
 * Reads and writes 16-bit PCM samples as byte pairs in a given byte order.
 */
public class SampleCodec {

    private SampleCodec() {
    }

    public static byte[] shortToBytes(short sample, ByteOrder order) {
        byte low = (byte) (sample & 0xff);
        byte high = (byte) ((sample >> 8) & 0xff);
        if (order == ByteOrder.BIG_ENDIAN) {
            return new byte[]{high, low};
        }
        return new byte[]{low, high};
    }

    public static short bytesToShort(byte first, byte second, ByteOrder order) {
        if (order == ByteOrder.BIG_ENDIAN) {
            return (short) ((first << 8) | (second & 0xff));
        }
        return (short) ((second << 8) | (first & 0xff));
    }

    /**
     * Averages one left and one right sample (each given as its two bytes) into one mono sample.
     * Example: 1000 and 3000 give 2000.
     */
    public static byte[] mixToMono(byte left1, byte left2, byte right1, byte right2, ByteOrder order) {
        int left = bytesToShort(left1, left2, order);
        int right = bytesToShort(right1, right2, order);
        return shortToBytes((short) ((left + right) >> 1), order);
    }
}
