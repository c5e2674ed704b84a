// Stand-in for the Mp3Recorder audio library (com.audio.record): the same recorder as
// com.media.audio.record.mp3.Mp3Recorder, in the package this build of the library used.
package com.audio.record.mp3.core;

public class Mp3Recorder extends com.media.audio.record.mp3.Mp3Recorder {

    public Mp3Recorder(String filePath, int sampleRate) {
        super(filePath, sampleRate);
    }
}
