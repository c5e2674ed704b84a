package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Voice message icon. Playback goes through the single VoiceControl, so only one voice message
 * plays at a time in the whole app.
 */
public class VoicePlayView extends ImageView {

    public VoicePlayView(Context context) {
        super(context);
    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays one voice file at a time. The icon of the message being played shows playIconResId
     * (an animation-list runs while playing); starting the same playId again stops it.
     */
    public static final class VoiceControl {

        public interface PlayStatusCallback {
            void onPlayStart(String playId);

            void onPlayStop(String playId);
        }

        private static final VoiceControl INSTANCE = new VoiceControl();

        private MediaPlayer player;
        private ImageView playingView;
        private String playingId;
        private PlayStatusCallback callback;

        private VoiceControl() {
        }

        public static VoiceControl getInstance() {
            return INSTANCE;
        }

        public synchronized boolean isPlaying(String playId) {
            return player != null && playId != null && playId.equals(playingId);
        }

        public synchronized void startVoice(ImageView voiceContent, String path, int playIconResId, String playId,
                                            PlayStatusCallback playCallback) {
            boolean sameVoice = isPlaying(playId);
            stopVoice();
            if (sameVoice) {
                return;
            }
            playingView = voiceContent;
            playingId = playId;
            callback = playCallback;
            if (voiceContent != null && playIconResId > 0) {
                voiceContent.setImageResource(playIconResId);
                Drawable d = voiceContent.getDrawable();
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).start();
                }
            }
            try {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopVoice();
                    }
                });
                player.prepare();
                player.start();
                if (callback != null) {
                    callback.onPlayStart(playId);
                }
            } catch (Exception e) {
                // An unreadable file ends the playback at once.
                stopVoice();
            }
        }

        public synchronized void stopVoice() {
            if (player != null) {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    // not started yet
                }
                player.release();
                player = null;
            }
            if (playingView != null) {
                Drawable d = playingView.getDrawable();
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).stop();
                    ((AnimationDrawable) d).selectDrawable(0);
                }
            }
            String stoppedId = playingId;
            PlayStatusCallback stoppedCallback = callback;
            playingView = null;
            playingId = null;
            callback = null;
            if (stoppedCallback != null && stoppedId != null) {
                stoppedCallback.onPlayStop(stoppedId);
            }
        }
    }
}
