// Stand-in for the Mp3Recorder audio library, minified build: a(Handler) sets the handler,
// a(boolean) pauses or resumes, a() stops (see com.media.audio.record.mp3.Mp3Recorder).
package com.f.a.a.a;

import android.os.Handler;

public class a_2 extends com.media.audio.record.mp3.Mp3Recorder {

    public a_2(String filePath, int sampleRate) {
        super(filePath, sampleRate);
    }

    public void a(Handler handler) {
        setHandler(handler);
    }

    public void a(boolean pause) {
        setPause(pause);
    }

    public void a() {
        stopRecording();
    }
}
