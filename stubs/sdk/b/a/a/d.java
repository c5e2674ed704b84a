package b.a.a;

/**
 * Stand-in for JiaoZiVideoPlayer (shipped obfuscated as b.a.a): the user-action listener. The player
 * reports each event with its type, the video url, the screen mode and the objects given at setup.
 */
public interface d {
    void onPlayerEvent(int eventType, String url, int screen, Object... objects);
}
