package com.bravitix.resample;

import com.bravitix.decoder.SampleCodec;
import com.bravitix.order.ByteOrders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Converts interleaved PCM read from one stream to another sample rate and sample size, by linear
 * interpolation between neighbouring frames, and writes it to the other stream. The whole work is
 * done by the constructor; the streams are left open for the caller to close.
 */
public class ResampleStream {

    private final Random random = new Random();

    /**
     * @param in              source PCM, low byte first
     * @param out             target of the converted PCM
     * @param srcRate         source sample rate, e.g. 44100
     * @param dstRate         target sample rate, e.g. 16000
     * @param srcBytes        bytes per source sample (1 or 2)
     * @param dstBytes        bytes per target sample (1 or 2)
     * @param channels        interleaved channels, kept as they are
     * @param maxBytes        at most this many source bytes are read
     * @param attenuationDb   attenuation in dB applied to every sample; 0 keeps the level
     * @param dither          0 rounds plainly, any other value adds triangular dither of one step
     * @param twoPass         scan the result first and scale it down if it would clip
     */
    public ResampleStream(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytes, int dstBytes,
                          int channels, int maxBytes, double attenuationDb, int dither, boolean twoPass) throws IOException {
        double[] source = readSamples(in, srcBytes, maxBytes);
        int srcFrames = source.length / channels;
        long dstFrames = srcFrames == 0 ? 0 : ((long) srcFrames * dstRate) / srcRate;

        double[] target = new double[(int) dstFrames * channels];
        for (int k = 0; k < dstFrames; k++) {
            long pos = (long) k * srcRate;
            int i = (int) (pos / dstRate);
            double frac = (double) (pos % dstRate) / dstRate;
            int next = Math.min(i + 1, srcFrames - 1);
            for (int c = 0; c < channels; c++) {
                double a = source[i * channels + c];
                double b = source[next * channels + c];
                target[k * channels + c] = a + (b - a) * frac;
            }
        }

        double gain = Math.pow(10, -attenuationDb / 20);
        if (twoPass) {
            double peak = 0;
            for (double v : target) {
                peak = Math.max(peak, Math.abs(v));
            }
            if (peak * gain > 1.0) {
                gain = 1.0 / peak;
            }
        }
        writeSamples(out, target, gain, dstBytes, dither != 0);
        out.flush();
    }

    /**
     * Samples are returned scaled to -1..1. A trailing incomplete sample is dropped.
     */
    private double[] readSamples(InputStream in, int bytesPerSample, int maxBytes) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int total = 0;
        int n;
        while (total < maxBytes && (n = in.read(buf, 0, Math.min(buf.length, maxBytes - total))) > 0) {
            data.write(buf, 0, n);
            total += n;
        }
        byte[] bytes = data.toByteArray();
        double[] samples = new double[bytes.length / bytesPerSample];
        for (int i = 0; i < samples.length; i++) {
            if (bytesPerSample == 1) {
                // 8-bit PCM is unsigned with 128 as silence
                samples[i] = ((bytes[i] & 0xff) - 128) / 128.0;
            } else {
                int offset = i * bytesPerSample;
                samples[i] = SampleCodec.bytesToShort(bytes[offset + bytesPerSample - 2], bytes[offset + bytesPerSample - 1], ByteOrders.DEFAULT) / 32768.0;
            }
        }
        return samples;
    }

    private void writeSamples(OutputStream out, double[] samples, double gain, int bytesPerSample, boolean dither) throws IOException {
        int scale = bytesPerSample == 1 ? 128 : 32768;
        byte[] bytes = new byte[samples.length * bytesPerSample];
        for (int i = 0; i < samples.length; i++) {
            double v = samples[i] * gain * scale;
            if (dither) {
                v += random.nextDouble() - random.nextDouble();
            }
            int s = (int) Math.round(v);
            s = Math.max(-scale, Math.min(scale - 1, s));
            if (bytesPerSample == 1) {
                bytes[i] = (byte) (s + 128);
            } else {
                byte[] pair = SampleCodec.shortToBytes((short) s, ByteOrders.DEFAULT);
                bytes[i * 2] = pair[0];
                bytes[i * 2 + 1] = pair[1];
            }
        }
        out.write(bytes);
    }
}
