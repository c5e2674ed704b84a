// Stand-in for the Mp3Recorder audio library (com.media.audio): records the microphone on a worker
// thread and tells the caller's Handler what happens: 0 started, 4 the microphone could not be
// opened, 1 stopped, then 9 with the file path in obj when the file is written. The recording
// lasts from start to stop on the phone's clock (SystemClock), as a device's microphone delivers. There is no MP3
// encoder (LAME) here: the file holds the audio as a WAV (16-bit mono PCM at the given rate).
package com.media.audio.record.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp3Recorder {

    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_ERROR_AUDIO_RECORD = 4;
    public static final int MSG_REC_SAVED = 9;

    private final String filePath;
    private final int sampleRate;
    private Handler handler;
    private volatile boolean recording;
    private volatile boolean paused;
    private volatile long begun; // the phone's clock (SystemClock.uptimeMillis) at the start
    private volatile long stopped; // and at the stop
    private Thread worker;

    public Mp3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPause(boolean pause) {
        paused = pause;
    }

    public void setPaused(boolean pause) {
        paused = pause;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getFilePath() {
        return filePath;
    }

    public void start() {
        if (recording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, sampleRate / 5 * 2));
        } catch (RuntimeException e) {
            audioRecord = null;
        }
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            send(MSG_ERROR_AUDIO_RECORD, null);
            return;
        }
        audioRecord.startRecording();
        begun = SystemClock.uptimeMillis();
        recording = true;
        send(MSG_REC_STARTED, null);
        AudioRecord opened = audioRecord;
        worker = new Thread(() -> record(opened, new byte[Math.max(minBuffer, 640)]), "Mp3Recorder");
        worker.start();
    }

    /** Stops the recording and finishes its file, as the recorder's stop does: the file is whole when it returns. */
    public void stopRecording() {
        if (recording) {
            stopped = SystemClock.uptimeMillis();
        }
        recording = false;
        try {
            if (worker != null) {
                worker.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Takes the samples of the time that passed on the phone's clock since the start, until the stop's time. */
    private void record(AudioRecord audioRecord, byte[] buffer) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        long taken = 0; // bytes of 16-bit samples read so far
        boolean going = true;
        while (going) {
            long now = SystemClock.uptimeMillis(); // read before the flag: a stop seen after it came at this time or later
            going = recording;
            long due = ((going ? now : stopped) - begun) * sampleRate / 1000 * 2;
            while (taken < due) {
                int read = audioRecord.read(buffer, 0, (int) Math.min(buffer.length, due - taken));
                if (read <= 0) {
                    break;
                }
                taken += read;
                if (!paused) {
                    pcm.write(buffer, 0, read);
                }
            }
            try {
                Thread.sleep(going ? 10 : 0);
            } catch (InterruptedException e) {
                stopped = SystemClock.uptimeMillis();
                recording = false;
            }
        }
        audioRecord.stop();
        audioRecord.release();
        send(MSG_REC_STOPPED, null);
        try {
            writeWav(pcm.toByteArray());
            send(MSG_REC_SAVED, filePath);
        } catch (IOException e) {
            send(MSG_ERROR_AUDIO_RECORD, null);
        }
    }

    private void writeWav(byte[] data) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(header.array());
            out.write(data);
        }
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
