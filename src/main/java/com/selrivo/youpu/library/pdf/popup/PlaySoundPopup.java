package com.selrivo.youpu.library.pdf.popup;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.popup.BaseCustomPopup;
import com.kinggrid.pdfservice.Annotation;
import com.selrivo.youpu.library.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays a voice note. The note's PCM data is written as a WAV file into the cache directory and
 * played from there; that file's path goes to OnDeleteAnnotListener so it is removed with the
 * note. The delete button shows when isDeleteAnnot is set; the listener is told whether the note
 * is the current user's own, since only those may be deleted.
 */
public class PlaySoundPopup extends BaseCustomPopup {

    private final Annotation mAnnotation;
    private final boolean mIsOwn;
    private final boolean mShowDelete;
    private MediaPlayer mPlayer;
    private String mFilePath;
    private TextView tvPlay;
    private OnDeleteAnnotListener mDeleteAnnotListener;

    public PlaySoundPopup(Context context, Annotation annotation, String userName, String userId,
                          boolean isUpdateAnnot, boolean isDeleteAnnot) {
        super(context);
        this.mAnnotation = annotation;
        this.mIsOwn = ShowAnnotPopup.isOwnAnnot(annotation, userName, userId);
        this.mShowDelete = isDeleteAnnot;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_play_sound, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view) {
        ((TextView) getView(R.id.tv_play_sound_author)).setText(mAnnotation.getAuthorName());
        ((TextView) getView(R.id.tv_play_sound_time)).setText(mAnnotation.getCreateTime());
        tvPlay = (TextView) getView(R.id.tv_play_sound_play);
        getView(R.id.tv_play_sound_delete).setVisibility(mShowDelete ? View.VISIBLE : View.GONE);
        mFilePath = writeWav();
    }

    @Override
    protected void setPopupWindowListener() {
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    stop();
                } else {
                    play();
                }
            }
        });
        getView(R.id.tv_play_sound_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getView(R.id.tv_play_sound_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDeleteAnnotListener != null) {
                    mDeleteAnnotListener.onAnnotDelete(mFilePath, mIsOwn);
                }
            }
        });
    }

    private void play() {
        if (mFilePath == null) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mFilePath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            tvPlay.setText("停止");
        } catch (IOException e) {
            stop();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        tvPlay.setText("播放");
    }

    /**
     * Wraps the PCM data in a 44-byte WAV header. Returns null when the note has no sound data or
     * the file cannot be written.
     */
    private String writeWav() {
        byte[] pcm = mAnnotation.getSoundData();
        if (pcm == null || pcm.length == 0) {
            return null;
        }
        int rate = (int) mAnnotation.getSoundRate();
        int channels = (int) mAnnotation.getSoundChannels();
        int bits = (int) mAnnotation.getSoundBitspersample();
        int byteRate = rate * channels * bits / 8;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, 36 + pcm.length);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, rate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channels * bits / 8);
        putShort(header, 34, bits);
        putAscii(header, 36, "data");
        putInt(header, 40, pcm.length);
        File file = new File(getContext().getCacheDir(), "annot_sound_" + System.currentTimeMillis() + ".wav");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(header);
            out.write(pcm);
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }

    @Override
    public void onDismiss() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDismiss();
    }

    public void setDeleteAnnotListener(OnDeleteAnnotListener listener) {
        this.mDeleteAnnotListener = listener;
    }

    public interface OnDeleteAnnotListener {
        void onAnnotDelete(String filePath, boolean isCanDelete);
    }
}
