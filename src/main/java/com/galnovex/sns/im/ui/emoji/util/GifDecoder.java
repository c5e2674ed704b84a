package com.galnovex.sns.im.ui.emoji.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a GIF into still frames for AnimatedGifDrawable. The platform Movie decoder renders the
 * GIF at fixed time steps; each step becomes one frame shown for FRAME_DELAY ms. A GIF with no
 * duration gives a single frame.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;

    private static final int FRAME_DELAY = 100;

    private final List<Bitmap> mFrames = new ArrayList<>();

    /**
     * @return STATUS_OK, or STATUS_FORMAT_ERROR when the stream is not a readable GIF
     */
    public int read(InputStream is) {
        mFrames.clear();
        Movie movie = Movie.decodeStream(is);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return STATUS_FORMAT_ERROR;
        }
        int duration = movie.duration();
        int time = 0;
        do {
            movie.setTime(time);
            Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.draw(new Canvas(frame), 0, 0);
            mFrames.add(frame);
            time += FRAME_DELAY;
        } while (time < duration);
        return STATUS_OK;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    public Bitmap getFrame(int n) {
        return mFrames.get(n);
    }

    public int getDelay(int n) {
        return FRAME_DELAY;
    }
}
