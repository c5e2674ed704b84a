package com.selrivo.youpu.library.pdf.popup;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.popup.BaseCustomPopup;
import com.kinggrid.pdfservice.Annotation;
import com.selrivo.youpu.library.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a voice note as 16 kHz mono 16-bit PCM. Saving stops the recording and hands a "Sound"
 * annotation by the current user, carrying the PCM data and its format, to OnSaveAnnotListener.
 * Closing the popup in any way stops the recording.
 */
public class RecordSoundPopup extends BaseCustomPopup {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    private final String mUserName;
    private final String mUserId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream mPcm = new ByteArrayOutputStream();
    private volatile boolean mRecording;
    private Thread mRecordThread;
    private long mStartTime;
    private TextView tvTime;
    private TextView tvStart;
    private OnSaveAnnotListener mSaveAnnotListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
            tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            if (mRecording) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public RecordSoundPopup(Context context, String userName, String userId) {
        super(context);
        this.mUserName = userName;
        this.mUserId = userId;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_record_sound, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view) {
        tvTime = (TextView) getView(R.id.tv_record_sound_time);
        tvStart = (TextView) getView(R.id.tv_record_sound_start);
    }

    @Override
    protected void setPopupWindowListener() {
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
        getView(R.id.tv_record_sound_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getView(R.id.tv_record_sound_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
                if (mPcm.size() == 0) {
                    return;
                }
                dismiss();
                if (mSaveAnnotListener != null) {
                    Annotation annot = new Annotation();
                    annot.setStyleName("Sound");
                    annot.setUnType("");
                    annot.setAuthorName(mUserName);
                    annot.setAuthorId(mUserId);
                    annot.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    annot.setSoundData(mPcm.toByteArray());
                    annot.setSoundRate(SAMPLE_RATE);
                    annot.setSoundChannels(CHANNELS);
                    annot.setSoundBitspersample(BITS_PER_SAMPLE);
                    mSaveAnnotListener.onAnnotSave(annot);
                }
            }
        });
    }

    /** A new recording replaces the previous one. Needs the RECORD_AUDIO permission. */
    private void startRecord() {
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        mPcm.reset();
        mRecording = true;
        mStartTime = System.currentTimeMillis();
        tvStart.setText("停止录音");
        mHandler.post(mTick);
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                record.startRecording();
                while (mRecording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        synchronized (mPcm) {
                            mPcm.write(buffer, 0, read);
                        }
                    }
                }
                record.stop();
                record.release();
            }
        });
        mRecordThread.start();
    }

    private void stopRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        tvStart.setText("开始录音");
        try {
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onDismiss() {
        stopRecord();
        super.onDismiss();
    }

    public void setSaveAnnotListener(OnSaveAnnotListener listener) {
        this.mSaveAnnotListener = listener;
    }

    public interface OnSaveAnnotListener {
        void onAnnotSave(Annotation annotation);
    }
}
