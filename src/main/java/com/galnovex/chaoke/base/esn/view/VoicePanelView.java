package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Voice message panel: elapsed time, a level/progress bar, the record button
 * (R.id.voice_panel_record) between play (R.id.voice_panel_play) and send (R.id.voice_panel_send).
 * The STATE decides what the buttons show: IDLE only record, RECORDING a stop button, PAUSE a
 * finished recording ready to be played or sent, PLAYING while it is played back. One listener
 * gets the clicks (and touches, when it also listens to touches) of all three buttons.
 */
public class VoicePanelView extends LinearLayout {

    public enum STATE {
        IDLE, RECORDING, PAUSE, PLAYING
    }

    private final TextView timeTv;
    private final ProgressBar progressBar;
    private final TextView recordBtn;
    private final TextView playBtn;
    private final TextView sendBtn;
    private STATE state = STATE.IDLE;

    public VoicePanelView(Context context) {
        this(context, null);
    }

    public VoicePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        LayoutInflater.from(context).inflate(R.layout.layout_voice_panel_baseview, this, true);
        timeTv = (TextView) findViewById(R.id.voice_panel_time);
        progressBar = (ProgressBar) findViewById(R.id.voice_panel_progress);
        recordBtn = (TextView) findViewById(R.id.voice_panel_record);
        playBtn = (TextView) findViewById(R.id.voice_panel_play);
        sendBtn = (TextView) findViewById(R.id.voice_panel_send);
        setState(STATE.IDLE);
    }

    public void setClickListener(View.OnClickListener listener) {
        recordBtn.setOnClickListener(listener);
        playBtn.setOnClickListener(listener);
        sendBtn.setOnClickListener(listener);
        if (listener instanceof View.OnTouchListener) {
            recordBtn.setOnTouchListener((View.OnTouchListener) listener);
        }
    }

    public void setState(STATE state) {
        this.state = state;
        switch (state) {
            case RECORDING:
                recordBtn.setText(R.string.voice_panel_stop_baseview);
                recordBtn.setSelected(true);
                playBtn.setVisibility(INVISIBLE);
                sendBtn.setVisibility(INVISIBLE);
                break;
            case PAUSE:
                recordBtn.setText(R.string.voice_panel_record_baseview);
                recordBtn.setSelected(false);
                playBtn.setText(R.string.voice_panel_play_baseview);
                playBtn.setVisibility(VISIBLE);
                sendBtn.setVisibility(VISIBLE);
                break;
            case PLAYING:
                playBtn.setText(R.string.voice_panel_pause_baseview);
                playBtn.setVisibility(VISIBLE);
                sendBtn.setVisibility(VISIBLE);
                break;
            case IDLE:
            default:
                recordBtn.setText(R.string.voice_panel_record_baseview);
                recordBtn.setSelected(false);
                playBtn.setVisibility(INVISIBLE);
                sendBtn.setVisibility(INVISIBLE);
                timeTv.setText("00:00");
                progressBar.setProgress(0);
                break;
        }
    }

    public STATE getState() {
        return state;
    }

    /**
     * Elapsed or total time, already formatted (e.g. "00:12").
     */
    public void setTime(String time) {
        timeTv.setText(time);
    }

    /**
     * Recording level or playback position, 0-100.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public View getRecordBtn() {
        return recordBtn;
    }

    public View getPlayBtn() {
        return playBtn;
    }

    public View getSendBtn() {
        return sendBtn;
    }
}
