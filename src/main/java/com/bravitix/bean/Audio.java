package com.bravitix.bean;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;

/**
 * 音频文件的基本信息：路径、采样率、声道数、时长（微秒）
 */
public class Audio {

    private String path;
    private int sampleRate;
    private int channelCount;
    private long durationUs;

    /**
     * 读出文件第一条音轨的格式；没有音轨时抛出IOException
     */
    public static Audio createAudioFromFile(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getAbsolutePath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    Audio audio = new Audio();
                    audio.path = file.getAbsolutePath();
                    audio.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    audio.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    audio.durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                    return audio;
                }
            }
        } finally {
            extractor.release();
        }
        throw new IOException("no audio track: " + file);
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public long getDurationUs() {
        return durationUs;
    }
}
