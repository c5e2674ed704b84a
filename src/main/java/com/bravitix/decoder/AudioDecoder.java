/*
 * Decodes the first track of an audio file with the platform MediaExtractor and MediaCodec and
 * converts each decoded chunk to 16-bit samples, down-mixing stereo to mono. It writes the result
 * to a .pcm file named after the requested output, passes that file through resampleFile when the
 * decoder's rate isn't 16000 Hz, and wraps it into a .wav file. decodeFile is the public entry.
 * decodeAudio reads the track format, clamps the time range and creates the codec, then hands the
 * extractor and codec to transcodePcm, which drives the decode loop and releases both.
 * convertBitDepth and convertPcm are stateless byte-array helpers applied to every output chunk.
 */
package com.bravitix.decoder;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.bravitix.listener.DecodeListener;
import com.bravitix.order.ByteOrders;
import com.bravitix.resample.ResampleStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(16)
public class AudioDecoder {

    /**
     * Returns the one shared instance; AudioDecoder has no instance fields, so that instance
     * carries no state between calls.
     */
    public static AudioDecoder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder on its first access from getInstance, so the instance is
     * created lazily and exactly once.
     */
    static class InstanceHolder {
        static volatile AudioDecoder instance = new AudioDecoder();
    }

    private AudioDecoder() {
    }

    /**
     * Decodes the whole file into a 16 kHz .wav named after outputFileName, since start and end of
     * -1 mean from 0 to the track duration. The listener gets decodeSuccess or decodeFail only
     * when decodeAudio returns normally; if it throws, false is returned with no callback.
     */
    public boolean decodeFile(String audioFileName, String outputFileName, DecodeListener DecodeListener) {
        boolean result = false;
        try {
            result = decodeAudio(audioFileName, outputFileName, true, -1, -1, DecodeListener);
        } catch (Exception e) {
            return result;
        }
        // Exceptions thrown by the listener's callbacks are swallowed so they cannot change the
        // returned result.
        try {
            if (DecodeListener != null) {
                if (result) {
                    DecodeListener.decodeSuccess();
                } else {
                    DecodeListener.decodeFail();
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param startUS 起始时间，单位微秒
     * @param endUS   结束时间，单位微秒，小于0表示到结尾
     */
    private boolean decodeAudio(String audioFileName, String outputFileName, boolean isToWav, long startUS, long endUS, DecodeListener DecodeListener) {
        //音频提取器
        MediaExtractor mediaExtractor = new MediaExtractor();
        // If opening by path throws, this retries with a file descriptor taken from a
        // FileInputStream. The stream is closed right after setDataSource, and a failure of both
        // attempts is only logged.
        try {
            mediaExtractor.setDataSource(audioFileName);
        } catch (Exception e) {
            e.printStackTrace();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(audioFileName);
                FileDescriptor fd = fileInputStream.getFD();
                mediaExtractor.setDataSource(fd);
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e3) {
                    }
                }
            }
        }
        //获取第0轨道的数据
        MediaFormat trackFormat = mediaExtractor.getTrackFormat(0);
        // The defaults of 44100 Hz, 1 channel, zero duration, an empty MIME and 16-bit PCM apply
        // only when the track format lacks the matching key.
        int audioSampleRate = 44100;
        if (trackFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            audioSampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        int audioChannelCount = 1;
        if (trackFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            audioChannelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        long duration = 0;
        if (trackFormat.containsKey(MediaFormat.KEY_DURATION)) {
            duration = trackFormat.getLong(MediaFormat.KEY_DURATION);
        }
        String mime = "";
        if (trackFormat.containsKey(MediaFormat.KEY_MIME)) {
            mime = trackFormat.getString(MediaFormat.KEY_MIME);
        }
        int audioBitWidth = 16;
        int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        if (trackFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            pcmEncoding = trackFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }
        // Maps the PCM encoding to a bit width; any other encoding keeps the 16 default.
        switch (pcmEncoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                audioBitWidth = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                audioBitWidth = 16;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                audioBitWidth = 32;
                break;
            default:
                break;
        }
        Log.d("DecodeLog", "音频信息:" + mime + " 采样率sampleRate:" + audioSampleRate + " channels:" + audioChannelCount + " duration:" + duration);

        boolean result = false;
        // Only tracks whose MIME type starts with "audio/" are decoded; anything else returns
        // false.
        if (mime != null && !TextUtils.isEmpty(mime) && mime.startsWith("audio/")) {
            // "audio/ffmpeg" is rewritten to MPEG both locally and in the track format, because
            // createDecoderByType uses mime and configure uses trackFormat.
            if (mime.equals("audio/ffmpeg")) {
                mime = MediaFormat.MIMETYPE_AUDIO_MPEG;
                trackFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
            }
            // A missing or zero duration aborts, since endUS is derived from it.
            if (duration <= 0) {
                mediaExtractor.release();
                return result;
            }
            //计算限制时间
            startUS = Math.max(startUS, 0);
            // Clamps the range to [0, duration]. With decodeFile's -1 and -1 and a 5,000,000 µs
            // track, startUS becomes 0 and endUS 5,000,000; an endUS of 9,000,000 would also be
            // cut to 5,000,000. An empty or inverted range returns false.
            endUS = endUS < 0 ? duration : endUS;
            endUS = Math.min(endUS, duration);
            if (startUS >= endUS) {
                mediaExtractor.release();
                return result;
            }
            MediaCodec mediaCodec = null;
            // A failed decoder setup releases whatever was created and returns false. From here
            // on, transcodePcm owns the extractor and codec and releases both.
            try {
                mediaCodec = MediaCodec.createDecoderByType(mime);
                mediaCodec.configure(trackFormat, null, null, 0);
            } catch (Exception e) {
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
                mediaExtractor.release();
                return result;
            }

            // Strips the extension, so "rec/a.mp3" gives "rec/a.pcm" and "rec/a.wav".
            // outputFileName must contain a dot; otherwise substring throws, and decodeFile
            // returns false without a callback.
            String safeOutputFileName = outputFileName.substring(0, outputFileName.lastIndexOf("."));
            String pcmFileName = safeOutputFileName + ".pcm";
            String wavFileName = safeOutputFileName + ".wav";
            if (!transcodePcm(mediaExtractor, mediaCodec, pcmFileName, audioSampleRate, audioChannelCount, startUS, endUS, DecodeListener)) {
                // transcodePcm has already released the codec and extractor, so only the partial
                // PCM file is removed here.
                new File(pcmFileName).delete();
                return result;
            }
            if (isToWav) {
                // The WAV header is written for 16000 Hz, one channel and 16 bits, the format that
                // transcodePcm aims for through convertBitDepth, convertPcm and resampleFile,
                // rather than the source track's values.
                writeWav(pcmFileName, wavFileName, 16000, 1, 16);
                //删除pcm文件
                new File(pcmFileName).delete();
            }
            result = true;
        } else {
            return result;
        }
        return result;
    }

    private void writeWav(String pcmFileName, String wavFileName, int audioSampleRate, int audioChannelCount, int audioBitWidth) {

        WavWriter.pcmToWav(pcmFileName, wavFileName, audioSampleRate, audioChannelCount, audioBitWidth);
    }


    /**
     * Runs the synchronous MediaCodec loop: each pass offers at most one compressed sample to the
     * decoder and drains at most one decoded buffer. It stops when the decoder reports end of
     * stream or the range end is passed. Decoded bytes are converted to 16-bit mono and appended
     * to fileName, and the codec and extractor are released here in every case. Returns false if
     * the output file couldn't be opened or written, otherwise the resample result when the final
     * rate differs from 16000.
     */
    private boolean transcodePcm(MediaExtractor mediaExtractor, MediaCodec mediaCodec, String fileName, int sampleRate, int channels, long startUS, long endUS, DecodeListener DecodeListener) {

        // Presentation time of the last sample queued to the decoder; the start and end checks
        // below use this input-side time, not the output BufferInfo time.
        long elaspedTimeStamp = 0;

        int inputIndex, outputIndex;
        boolean inputEOS = false;
        boolean outputEOS = false;

        // bytesPerSample comes from the "bit-width" key. When that key is absent it is 0, which
        // convertBitDepth treats as unsupported, so the bytes pass through unchanged.
        MediaFormat outputFormat = mediaCodec.getOutputFormat();
        int audioBitWidth = 0;
        if (outputFormat.containsKey("bit-width")) {
            audioBitWidth = outputFormat.getInteger("bit-width");
        }
        int bytesPerSample = audioBitWidth / 8;
        //开启解码器
        mediaCodec.start();
        // The buffer arrays are fetched after start; the output array is refreshed when the codec
        // reports INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        // Selects track 0, the same track whose format configured the codec.
        mediaExtractor.selectTrack(0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        BufferedOutputStream bos = FileUtils2.createOutputStream(fileName);
        boolean writeFailed = bos == null;
        while (!outputEOS) {
            try {
                // The 100 µs timeouts let the loop alternate between feeding and draining without
                // blocking. Once input has reached end of stream, no more input buffers are
                // requested. Any codec exception just restarts the pass.
                inputIndex = inputEOS ? -1 : mediaCodec.dequeueInputBuffer(100);
            } catch (Exception w) {
                continue;
            }
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                int size = 0;
                int flag;
                try {
                    //readSampleData 从轨道读取当前位置的数据，如果小于0则代表文件尾部
                    size = mediaExtractor.readSampleData(inputBuffer, 0);
                    // A negative size marks the end of the track. An empty buffer is then queued
                    // with the end-of-stream flag, which leads the decoder to emit its own
                    // end-of-stream output.
                    if (size < 0) {
                        size = 0;
                        inputEOS = true;
                    } else {
                        elaspedTimeStamp = mediaExtractor.getSampleTime();
                    }
                    flag = inputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                } catch (Exception e) {
                    continue;
                }
                try {
                    //queueInputBuffer 提交数据给解码器
                    mediaCodec.queueInputBuffer(inputIndex, 0, size, elaspedTimeStamp, flag);
                    // The extractor advances only after the sample was accepted, so a failed queue
                    // reads the same sample again on the next pass.
                    if (!inputEOS) {
                        //advance 移动到下一帧
                        mediaExtractor.advance();
                    }
                } catch (Exception e) {
                    continue;
                }
            }
//        获取解码后的数据
            try {
                outputIndex = mediaCodec.dequeueOutputBuffer(info, 100);
            } catch (Exception e) {
                continue;
            }

            if (outputIndex >= 0) {
                byte[] outputBytes;
                try {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    // The decoded bytes are copied out and the buffer released before conversion
                    // so the codec can reuse it; the end-of-stream flag is read from the same
                    // BufferInfo.
                    outputBytes = new byte[info.size];
                    outputBuffer.get(outputBytes);
                    ((Buffer) outputBuffer).clear();
                    //解锁
                    mediaCodec.releaseOutputBuffer(outputIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputEOS = true;
                    }
                } catch (Exception e) {
                    continue;
                }
                // Empty buffers, such as a bare end-of-stream buffer, and a missing output stream
                // skip writing but still reach the end-of-range check.
                if (outputBytes.length > 0&&bos!=null) {
                    //按照需求收集数据
                    if (elaspedTimeStamp < startUS) {
                        // Chunks decoded before startUS are dropped. The continue also skips the
                        // end check, which cannot trigger yet because startUS is below endUS.
                        continue;
                    }
                    try {
                        // Each chunk becomes 16-bit and then mono. A 4096-byte chunk of 16-bit
                        // stereo is left as is by convertBitDepth and halved to 2048 bytes by
                        // convertPcm. Channel counts other than 1 and 2 pass through unchanged.
                        outputBytes = convertBitDepth(bytesPerSample, 2, outputBytes);
                        outputBytes = convertPcm(channels, 1, 2, outputBytes);
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        bos.write(outputBytes);
                    } catch (Exception e) {
                        // A write error stops decoding, and writeFailed makes the method return
                        // false after cleanup.
                        writeFailed = true;
                        break;
                    }
                }
                // Decoding stops once the last queued input time passes endUS; any output still
                // buffered in the decoder is not read.
                if (elaspedTimeStamp > endUS) {
                    break;
                }
            } else {
                switch (outputIndex) {
                    // A format change updates the rate, channel count and sample width used for
                    // later chunks; the final sampleRate decides whether the file is resampled.
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        try {
                            outputFormat = mediaCodec.getOutputFormat();
                            if (outputFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            }
                            if (outputFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            }
                            int bitWidth = 0;
                            if (outputFormat.containsKey("bit-width")) {
                                bitWidth = outputFormat.getInteger("bit-width");
                            }
                            bytesPerSample = bitWidth / 8;
                        } catch (Exception e) {
                        }
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        try {
                            outputBuffers = mediaCodec.getOutputBuffers();
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // This cleanup runs on every exit from the loop. A close failure counts as a write
        // failure, since closing flushes the buffered bytes.
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                writeFailed = true;
            }
        }

        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
        }
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        if (writeFailed) {
            return false;
        }
//        对音频数据进行重采样
        if (sampleRate != 16000) {
            // Data already converted to 16-bit mono is resampled only when the decoder's rate
            // differs from 16000, for example 44100.
            return resampleFile(sampleRate, fileName);
        }
        return true;
    }

    /**
     * Writes to a sibling temporary file ("a.pcm" becomes "a_new.pcm") through a ResampleStream
     * built from the two file streams with the decoded rate and 16000. It then moves the temporary
     * file over the original name. Returns false when an IOException is thrown.
     */
    private static boolean resampleFile(int sampleRate, String fileName) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            String outFileName = fileName.substring(0, fileName.lastIndexOf('.')) + "_new.pcm";
            fis = new FileInputStream(new File(fileName));
            fos = new FileOutputStream(new File(outFileName));
            ResampleStream resampleFile = new ResampleStream(fis, fos, sampleRate, 16000, 2, 2, 1, Integer.MAX_VALUE, 0.0, 0, true);

            FileUtils2.moveFile(outFileName, fileName);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 转换采样精度
     *
     * @param oldBitDepth 原始采样精度（每个采样的字节数）
     * @param newBitDepth 转换后的采样精度（每个采样的字节数）
     * @param samples     原始采样数据
     * @return 经过转换后的采样数据
     */
    public static byte[] convertBitDepth(int oldBitDepth, int newBitDepth, byte[] samples) {
        // Depths here are bytes per sample. Equal depths return the same array, and only 1→2 and
        // 2→1 are converted; every other pair returns the input unchanged.
        if (oldBitDepth == newBitDepth) {
            return samples;
        }
        byte[] newSamples;
        int len = samples.length;

        switch (oldBitDepth) {
            case 1: {//数据源采样精度：8bit
                switch (newBitDepth) {
                    case 2: {//需要转换到采样精度：16bit
                        // Widening scales each signed 8-bit value by 256, so 64 becomes 16384 and
                        // -128 becomes -32768, encoded by SampleCodec.shortToBytes with
                        // ByteOrders.DEFAULT.
                        newSamples = new byte[len * 2];
                        byte[] buf;
                        for (int i = 0; i < len; i++) {
                            buf = SampleCodec.shortToBytes((short) (samples[i] * 256), ByteOrders.DEFAULT);
                            int offset = i * 2;
                            newSamples[offset] = buf[0];
                            newSamples[offset + 1] = buf[1];
                        }
                        return newSamples;
                    }
                    default: {//其他采样精度 暂不支持
                        break;
                    }
                }
                break;
            }
            case 2: {//数据源采样精度：16bit
                switch (newBitDepth) {
                    case 1: {//需要转换到采样精度：8bit
                        // Narrowing reads byte pairs as shorts and divides by 256, so 16384
                        // becomes 64; an odd trailing byte is ignored.
                        newSamples = new byte[len / 2];
                        for (int i = 0, j = 0; i < newSamples.length; i++, j += 2) {
                            newSamples[i] = (byte) (SampleCodec.bytesToShort(samples[j], samples[j + 1], ByteOrders.DEFAULT) / 256);
                        }
                        return newSamples;
                    }
                    default: {//其他采样精度 暂不支持
                        break;
                    }
                }
                break;
            }
            default: {//其他采样精度 暂不支持
                break;
            }
        }
        return samples;
    }

    /**
     * 转换声道数
     *
     * @param oldChannels 原始声道数
     * @param newChannels 转换后的声道数
     * @param bitDepth    原始采样精度（每个采样的字节数）
     * @param samples     原始采样数据
     * @return 经过转换后的采样数据
     */
    public static byte[] convertPcm(int oldChannels, int newChannels, int bitDepth, byte[] samples) {
        byte[] newSamples;
        // Equal channel counts return the input. Only mono↔stereo at 1 or 2 bytes per sample is
        // converted; other depths or counts return the input unchanged.
        if (oldChannels == newChannels) {
            return samples;
        }
        int len = samples.length;
        switch (bitDepth) {
            case 1:
            case 2: {
                switch (oldChannels) {
                    case 1: {//原始数据：单声道
                        switch (newChannels) {
                            case 2: {//转换到立体声
                                // Mono to stereo doubles the length by writing each sample into
                                // both the left and right slots. At 8 bits each byte is copied
                                // twice; at 16 bits each 2-byte sample is copied twice.
                                newSamples = new byte[len * 2];
                                switch (bitDepth) {
                                    case 1:
                                        byte sample;
                                        for (int i = 0; i < len; i++) {
                                            sample = samples[i];
                                            int offset = i * 2;
                                            newSamples[offset] = sample;
                                            newSamples[offset + 1] = sample;
                                        }
                                        break;
                                    case 2:
                                        for (int i = 0; i < len; i += 2) {
                                            newSamples[i * 2] = samples[i]; // Left channel
                                            newSamples[(i * 2) + 1] = samples[i + 1]; // Left channel
                                            newSamples[(i * 2) + 2] = samples[i]; // Right channel
                                            newSamples[(i * 2) + 3] = samples[i + 1]; // Right channel
                                        }
                                        break;
                                }
                                return newSamples;
                            }
                            default: {//暂不支持
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {//原始数据：立体声
                        switch (newChannels) {
                            case 1: {//转换到单声道
                                // Stereo to mono halves the length. At 8 bits, left and right are
                                // summed as shorts and halved, so 100 and 50 give 75.
                                newSamples = new byte[len / 2];
                                short sample;
                                switch (bitDepth) {
                                    case 1:
                                        for (int i = 0; i < newSamples.length; i++) {
                                            sample = (short) samples[2 * i];
                                            sample += (short) samples[(2 * i) + 1];
                                            sample = (short) (sample >> 1);
                                            newSamples[i] = (byte) sample;
                                        }
                                        break;
                                    case 2:
                                        byte[] buf;
                                        for (int i = 0; i < newSamples.length; i += 2) {
                                            // At 16 bits, the four bytes of a left/right pair go
                                            // to SampleCodec.mixToMono, which yields the two bytes
                                            // stored for one mono sample.
                                            buf = SampleCodec.mixToMono(samples[2 * i], samples[(2 * i) + 1], samples[(2 * i) + 2], samples[(2 * i) + 3], ByteOrders.DEFAULT);
                                            newSamples[i] = buf[0];
                                            newSamples[i + 1] = buf[1];
                                        }
                                        break;
                                }
                                return newSamples;
                            }
                            default: {//暂不支持
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // The 1- and 2-byte cases fall through to here when no conversion applies, so these
            // paths return the input.
            case 3:
                break;
        }
        return samples;
    }


}
