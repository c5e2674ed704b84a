/*
 * Records microphone audio into an AMR file through one shared instance. startRecording stops any
 * running session, sets the running flag and first tries MediaRecorder with AMR-NB output. If that
 * setup throws, a Recorder thread captures raw 16-bit PCM with AudioRecord and encodes each chunk
 * itself with AmrEncoder. Both paths share the volatile isRecordRunning flag: stopRecording stops
 * MediaRecorder and clears the flag, which ends the Recorder loop. The amplitude field is written
 * by whichever path is active and is read through getAmplitude.
 */
package com.galnovex.sns.im.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bambuser.broadcaster.AmrEncoder;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频录制器。录制AMR,边录制边编码。
 */
public class YYIMAudioRecorder extends Thread {
    private static final String TAG = "YYIMAudioRecorder";
    /**
     * Divisor for MediaRecorder's peak amplitude; peaks under 2 × 600 give a level of 0.
     */
    private int BASE = 600;// 录制最低音量值
    private double amplitude;// 音量值
    private static YYIMAudioRecorder instance = new YYIMAudioRecorder();
    private volatile boolean isRecordRunning = false;
    private MediaRecorder mRecorder;

    private YYIMAudioRecorder() {
    }

    public double getAmplitude() {
        updateAmplitude();
        return amplitude;
    }

    // 录制时记录音量
    public void updateAmplitude() {
        if (mRecorder != null) {
            // The division is in whole numbers, so a peak of 6000 gives 10 and then 20 × log10(10)
            // = 20.
            int volume = mRecorder.getMaxAmplitude() / BASE;
            if (volume > 1) {
                double ratio = volume;
                // When MediaRecorder is not in use, this method changes nothing, and the value set
                // by the Recorder thread is returned as is.
                amplitude = 20 * Math.log10(ratio);
            } else {
                amplitude = 0;
            }
        }
    }

    /**
     * 获取语音录制器实例。
     *
     * @return 语音录制器实例。
     */
    public static synchronized YYIMAudioRecorder getInstance() {
        return instance;
    }

    public boolean isRecordRunning() {
        return isRecordRunning;
    }

    /**
     * 开始录音。先尝试使用MediaRecoder，失败再尝试使用AudioRecord录制。
     *
     * @param tmpPath
     */
    public synchronized void startRecording(String tmpPath) {
        // Starting again while recording first stops the current session, so a new MediaRecorder
        // does not replace the old one without releasing it.
        if (isRecordRunning) {
            stopRecording();
        }

        // The flag is set before either path starts, so the Recorder loop sees true on its first
        // check.
        isRecordRunning = true;
        if (!tryStartMediaRecoder(tmpPath)) {
            new Recorder(tmpPath).start();
        }
    }

    /**
     * 结束录音。
     */
    public void stopRecording() {
        tryStopMediaRecoder();
        // Clearing the flag is what stops the Recorder thread; it leaves its loop on the next
        // check and releases resources in its finally block.
        isRecordRunning = false;
    }

    private class Recorder extends Thread {
        /**
         * 采样率 8000Hz
         */
        private static final int SAMPLE_RATE_IN_HZ = 8000;

        /**
         * The AMR file header, written once before any encoded frames.
         */
        private final byte[] head = {'#', '!', 'A', 'M', 'R', '\n'};
        private String sourceFile; //输出文件路径
        private AmrEncoder mAmrEncoder;
        private AudioRecord mAudioRecorder;

        Recorder(String source) {
            this.sourceFile = source;
        }

        @Override
        public void run() {
            FileOutputStream fos = null;
            mAmrEncoder = new AmrEncoder();
            // The AudioRecord buffer is at least 2560 bytes and then four times larger, to leave
            // room between reads.
            int bufferSize = Math.max(2560, AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT));
            bufferSize = bufferSize * 4;
            try {
                mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                        AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            byte[] buffer = new byte[2560];
            byte[] m_out_buf = new byte[1280];
            try {
                fos = new FileOutputStream(sourceFile);
                fos.write(head);
                mAudioRecorder.startRecording();
                int readSize = 0;
                while (getInstance().isRecordRunning()) {
                    // 320 bytes are 160 16-bit samples, which is 20 ms at 8000 Hz, the length of
                    // one AMR-NB frame; negative error codes skip the rest of the pass.
                    readSize = mAudioRecorder.read(buffer, 0, 320);
                    if (readSize < 0) {
                        continue;
                    }
                    long v = 0;
                    // 将 buffer 内容取出，进行平方和运算
                    for (int i = 0; i < buffer.length; i++) {
                        v += buffer[i] * buffer[i];
                    }
                    // The level is the sum of squared bytes divided by the bytes read and a fixed
                    // scale of 140.
                    amplitude = v / readSize / 140; // 计算音量参数
                    // 编码为AMR并写入文件
                    int outSize = mAmrEncoder.encode(buffer, 0, readSize, m_out_buf, 0);
                    fos.write(m_out_buf, 0, outSize);
                }
            } catch (Exception e) {
                // A failure is rethrown on the Recorder thread only after the finally block has
                // released the recorder and closed the file.
                throw new IllegalStateException(e);
            } finally {

                // Stop and release errors are only logged, so the file is still closed below.
                if (null != mAudioRecorder) {
                    try {
                        mAudioRecorder.stop();
                        mAudioRecorder.release();
                    } catch (Exception e) {
                        YYIMLogger.e(TAG, e.getMessage());
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        YYIMLogger.e(TAG, e.getMessage());
                    }
                }
            }
        }

    }

    private boolean tryStartMediaRecoder(String sourceFile) {
        boolean supported = true;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频输入源
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(sourceFile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 12200 bps at 8000 Hz is the highest AMR-NB mode, which matches the encoder path's
            // sample rate.
            mRecorder.setAudioEncodingBitRate(12200);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.prepare();
            mRecorder.start();   // Recording is now started
        } catch (Exception e) {
            YYIMLogger.e("MediaRecorder start false");
            // The partly set up recorder is released and cleared, so the stop and amplitude
            // methods skip it and the AudioRecord path takes over.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            supported = false;
        }
        return supported;
    }

    private void tryStopMediaRecoder() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.release();
            } catch (Exception ex) {
                YYIMLogger.e("MediaRecorder release false");
            } finally {
                // The field is cleared even when stop throws, so the next session starts with no
                // leftover recorder.
                mRecorder = null;
            }
        }
    }
}
