// Stand-in for the Mp3Recorder audio library (com.media.audio): the voice recorder, the same
// recorder under another name (see com.media.audio.record.mp3.Mp3Recorder).
package com.media.audio.record.voice;

import com.media.audio.record.mp3.Mp3Recorder;

public class VoiceRecorder extends Mp3Recorder {

    public VoiceRecorder(String filePath, int sampleRate) {
        super(filePath, sampleRate);
    }
}
