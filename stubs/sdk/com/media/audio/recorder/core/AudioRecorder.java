// Stand-in for the Mp3Recorder audio library (com.media.audio): the recorder under another name
// (see com.media.audio.record.mp3.Mp3Recorder); stopRecord ends the recording.
package com.media.audio.recorder.core;

import com.media.audio.record.mp3.Mp3Recorder;

public class AudioRecorder extends Mp3Recorder {

    public AudioRecorder(String filePath, int sampleRate) {
        super(filePath, sampleRate);
    }

    public void stopRecord() {
        stopRecording();
    }
}
