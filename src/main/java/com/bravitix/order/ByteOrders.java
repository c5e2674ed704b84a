package com.bravitix.order;

import java.nio.ByteOrder;

/**
 * Byte orders of PCM data. Decoder output and WAV files both hold samples low byte first.
 */
public class ByteOrders {

    public static final ByteOrder DEFAULT = ByteOrder.LITTLE_ENDIAN;

    private ByteOrders() {
    }
}
