// Stand-in for the Bambuser broadcaster library's AMR-NB encoder. The AMR codec itself is not here:
// each 20 ms frame of 16-bit PCM (320 bytes at 8 kHz) becomes one AMR NO_DATA frame (its one header
// byte), so the file is valid AMR of the right length that plays as silence.
package com.bambuser.broadcaster;

public class AmrEncoder {

    private static final int PCM_FRAME_BYTES = 320;
    private static final byte NO_DATA_FRAME = (byte) 0x7C;

    private int pending;

    /** Encodes len bytes of PCM from in[offset]; returns how many bytes it wrote to out[outOffset]. */
    public int encode(byte[] in, int offset, int len, byte[] out, int outOffset) {
        pending += Math.max(0, len);
        int written = 0;
        while (pending >= PCM_FRAME_BYTES && outOffset + written < out.length) {
            out[outOffset + written] = NO_DATA_FRAME;
            written++;
            pending -= PCM_FRAME_BYTES;
        }
        return written;
    }
}
