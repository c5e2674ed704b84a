package b.a.a;

import android.media.MediaPlayer;

/**
 * Stand-in for JiaoZiVideoPlayer (shipped obfuscated as b.a.a): the media manager. One MediaPlayer
 * (field e) plays for the one player view that is active at a time.
 */
public class a_2 {
    private static a_2 instance;

    public MediaPlayer e;

    /** The player view that owns e. */
    f owner;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * Frees the MediaPlayer; the next playback creates a new one.
     */
    void release() {
        if (e != null) {
            e.release();
            e = null;
        }
        owner = null;
    }
}
