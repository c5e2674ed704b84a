/*
 * Plays one local audio file for an AudioPlayView and serves as that view's play, pause and cancel
 * listener. The constructor prepares the file synchronously so the view can show its length as
 * mm:ss. onPlay then either resumes from the saved position or rebuilds the player and prepares it
 * asynchronously; the prepared callback starts sound only if the view is still in the PLAY state.
 * A chronometer tick listener and the completion listener both return the view to IDLE.
 * playPosition and isPaused are shared by pause, resume and start, and releasePlayer ends the
 * player's use.
 */
package com.selrivo.youpu.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Chronometer;

import com.selrivo.youpu.view.AudioPlayView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioPlayer implements AudioPlayView.PlayControlListener {

    /**
     * Created once and reused; startPlayback resets it rather than creating a new one.
     */
    private final MediaPlayer player;
    /**
     * Milliseconds captured by pausePlayback and passed to seekTo in resumePlayback.
     */
    private int playPosition = 0;
    private Boolean isPaused = false;
    private String filePath;
    private AudioPlayView playView;
    private View container;

    public AudioPlayer(String path, AudioPlayView playView, View container) {
        filePath = path;
        this.playView = playView;
        this.container = container;
        player = new MediaPlayer();
        // A failed synchronous prepare is only logged, and the duration text is left unchanged.
        try {
            player.setDataSource(filePath);
            player.prepare();
            int duration = player.getDuration();
            // getDuration is in milliseconds, so it is divided down to whole seconds; 125400 ms
            // becomes 125 s, shown as 02:05.
            this.playView.getTvSoundDesc().setText(formatDuration(duration / 1000));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The listeners are attached after the synchronous prepare above, so this callback serves
        // the prepareAsync in startPlayback.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (AudioPlayer.this.playView.getState() == AudioPlayView.STATE.PLAY) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AudioPlayer.this.playView.setState(AudioPlayView.STATE.IDLE);
                isPaused = false;
            }
        });
    }

    @Override
    public void onPlay(View v) {
        if (isPaused) {
            resumePlayback();
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        // Nothing happens when the file does not exist.
        if (new File(filePath).exists()) {
            try {
                // stop and reset bring the player back to its idle state, so setDataSource can be
                // called again.
                player.stop();
                player.reset();
                player.setDataSource(filePath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepareAsync();
                playView.getCmPlayTime().setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer arg0) {
                        // Elapsed time and total length are both parsed as mm:ss. compareTo
                        // returns 1 once the chronometer text is later than the duration text; the
                        // listener then removes itself and the view goes back to IDLE.
                        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                        try {
                            Date date0 = sdf.parse(arg0.getText().toString());
                            Date date1 = sdf.parse(AudioPlayer.this.playView.getTvSoundDesc().getText().toString());
                            if (date0.compareTo(date1) == 1) {
                                AudioPlayer.this.playView.getCmPlayTime().stop();
                                AudioPlayer.this.playView.getCmPlayTime()
                                        .setOnChronometerTickListener(null);
                                isPaused = false;
                                AudioPlayer.this.playView.setState(AudioPlayView.STATE.IDLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(View v) {
        pausePlayback();
    }

    @Override
    public void onCancel(View v) {
        // With no container, nothing is released or hidden.
        if(container != null){
            releasePlayer();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * pausePlayback runs first so the current position is saved; after release, the MediaPlayer
     * can no longer be used.
     */
    public void releasePlayer() {
        pausePlayback();
        this.playView.setState(AudioPlayView.STATE.IDLE);
        player.release();
    }

    /**
     * Returns minutes and seconds within the hour; for 125 seconds, minutes is 2 and seconds is 5,
     * giving 02:05.
     */
    private String formatDuration(int secondsOfTime) {
        int hours = 0;
        int minutes = secondsOfTime / 60;
        if (minutes >= 60) {
            hours = minutes / 60;
        }

        int seconds = secondsOfTime % 60;
        minutes = minutes % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Continues from the position saved by the last pause.
     */
    private void resumePlayback() {
        player.seekTo(playPosition);
        player.start();
        isPaused = false;
    }

    /**
     * Returns true when the player was playing and is now paused, and clears the flag when it was
     * not playing. An IllegalStateException, such as one thrown after release, is logged and the
     * previous flag is returned.
     */
    public Boolean pausePlayback() {
        try {
            if (player.isPlaying()) {
                playPosition = player.getCurrentPosition();
                player.pause();
                isPaused = true;
            } else {
                isPaused = false;
            }
            return isPaused;
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        return isPaused;
    }
}
