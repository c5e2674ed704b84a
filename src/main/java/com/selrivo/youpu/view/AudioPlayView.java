/*
 * A play, pause and cancel control for audio, whose elapsed-time Chronometer and button icon
 * follow a three-state machine. Taps on the play button move IDLE to PLAY, PLAY to PLAY_PAUSE and
 * PLAY_PAUSE back to PLAY, calling the matching PlayControlListener method. Cancel only forwards
 * to the listener. updateView maps the current state onto the timer and icon and remembers the
 * pause time, so resuming continues the count instead of restarting it. setState lets outside code
 * set the state without any listener call.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;

public class AudioPlayView extends LinearLayout implements View.OnClickListener {

    private TextView cancelButton;
    private ImageView playButton;
    private Chronometer playTimer;
    /**
     * elapsedRealtime of the latest pause, or 0 after IDLE; PLAY uses it to decide between
     * restarting and shifting the timer base.
     */
    private long pausedAt;
    public enum STATE{
        PLAY,PLAY_PAUSE,IDLE;
    }
    private STATE state = STATE.IDLE;
    private TextView soundDesc;

    public AudioPlayView(Context context, @Nullable AttributeSet attrs) {
        // The child lookups happen in onFinishInflate, which runs only when this view comes from
        // XML; when it is built in code, the child fields stay null.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_audio_play,this,true);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cancelButton = (TextView) findViewById(R.id.iv_btn_cancel);
        playButton = (ImageView) findViewById(R.id.iv_play_btn);
        playTimer= (Chronometer) findViewById(R.id.cm_play_time);
        soundDesc = (TextView) findViewById(R.id.tv_sound_desc);
        playButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies the starting IDLE state: timer stopped at zero with the start icon.
        updateView();
    }
    private PlayControlListener audioPlayListener;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_btn_cancel){
            if(audioPlayListener != null){
                audioPlayListener.onCancel(v);
            }
        }else if(v.getId() == R.id.iv_play_btn){
            // The state advances only when a listener is set; without one, taps on play change
            // nothing.
            if(audioPlayListener != null){
                switch (state){
                    case IDLE:
                        state = STATE.PLAY;
                        audioPlayListener.onPlay(v);
                        break;
                    case PLAY:
                        state = STATE.PLAY_PAUSE;
                        audioPlayListener.onPause(v);
                        break;
                    case PLAY_PAUSE:
                        state = STATE.PLAY;
                        audioPlayListener.onPlay(v);
                        break;
                }
                updateView();
            }
        }
    }
    private void updateView(){
        switch (state){
            case IDLE:
                pausedAt = 0;
                playTimer.stop();
                // Setting the base to now makes the chronometer read zero.
                playTimer.setBase(SystemClock.elapsedRealtime());
                playButton.setImageResource(R.drawable.sound_play_start_icon);
                break;
            case PLAY:
                // A pausedAt of 0 means a fresh start, so counting begins from now.
                if (pausedAt == 0) {
                    playTimer.setBase(SystemClock.elapsedRealtime());
                }else{
                    // Moving the base forward by the paused span keeps the shown time. E.g. base
                    // 1000 and a pause at 5000 show 4000 ms; resuming at 8000 gives base 4000,
                    // which still shows 4000 ms.
                    playTimer.setBase(playTimer.getBase() + (SystemClock.elapsedRealtime() - pausedAt));
                }
                playTimer.start();
                playButton.setImageResource(R.drawable.sound_play_stop_icon);
                break;
            case PLAY_PAUSE:
                playTimer.stop();
                // Recorded after stopping, so the next PLAY can shift the base by exactly the time
                // spent paused.
                pausedAt = SystemClock.elapsedRealtime();
                playButton.setImageResource(R.drawable.sound_play_start_icon);
                break;
        }
    }
    public ImageView getIvPalyBtn(){
        return playButton;
    }
    public Chronometer getCmPlayTime(){
        return playTimer;
    }
    public TextView getTvSoundDesc(){
        return soundDesc;
    }
    public STATE getState(){
        return  state;
    }
    public void setState(STATE state){
        // Updates the view without calling the listener, so the player side can bring the display
        // in line with its own state.
        this.state = state;
        updateView();
    }
    public void setAudioPlayListener(PlayControlListener audioListener){
        this.audioPlayListener = audioListener;
    }
    public interface PlayControlListener{
        void onPlay(View v);
        void onPause(View v);
        void onCancel(View v);
    }
}
