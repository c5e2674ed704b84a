package com.bravitix.decoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps raw PCM into a WAV file: a 44-byte RIFF/WAVE header followed by the PCM data.
 */
public class WavWriter {

    private WavWriter() {
    }

    /**
     * Failures are printed and leave whatever was written so far.
     */
    public static void pcmToWav(String pcmFileName, String wavFileName, int sampleRate, int channels, int bitWidth) {
        File pcmFile = new File(pcmFileName);
        long dataLength = pcmFile.length();
        BufferedOutputStream bos = FileUtils2.createOutputStream(wavFileName);
        if (bos == null) {
            return;
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(pcmFile));
            bos.write(header(dataLength, sampleRate, channels, bitWidth));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] header(long dataLength, int sampleRate, int channels, int bitWidth) {
        int blockAlign = channels * bitWidth / 8;
        long byteRate = (long) sampleRate * blockAlign;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, dataLength + 36);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        // format 1 is integer PCM, 3 is 32-bit float
        putShort(header, 20, bitWidth == 32 ? 3 : 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, blockAlign);
        putShort(header, 34, bitWidth);
        putAscii(header, 36, "data");
        putInt(header, 40, dataLength);
        return header;
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, long v) {
        b[offset] = (byte) (v & 0xff);
        b[offset + 1] = (byte) ((v >> 8) & 0xff);
        b[offset + 2] = (byte) ((v >> 16) & 0xff);
        b[offset + 3] = (byte) ((v >> 24) & 0xff);
    }

    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) (v & 0xff);
        b[offset + 1] = (byte) ((v >> 8) & 0xff);
    }
}
