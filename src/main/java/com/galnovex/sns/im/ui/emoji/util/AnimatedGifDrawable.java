/*
 * Decodes a GIF stream into bitmap frames and adds each one to the animation with the delay the
 * decoder reports for it. It also keeps its own frame cursor, which callers advance with nextFrame
 * and read through getDrawable and getFrameDuration. After each advance it notifies an optional
 * listener so the host can redraw.
 */
package com.galnovex.sns.im.ui.emoji.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {

    public interface UpdateListener {
        void update();
    }

    /**
     * This cursor is separate from the AnimationDrawable's own playback position and moves only
     * through nextFrame.
     */
    private int mCurrentIndex = 0;
    private UpdateListener mListener;

    public AnimatedGifDrawable(Resources pResources, int pWidth, InputStream pSource, UpdateListener pListener) {
        mListener = pListener;
        GifDecoder decoder = new GifDecoder();
        decoder.read(pSource);

        Bitmap tmpBitmap;
        BitmapDrawable tmpFrame;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            tmpBitmap = decoder.getFrame(i);
            tmpFrame = new BitmapDrawable(pResources, tmpBitmap);
            if (pWidth > 0) {
                // The bounds start at x=4 and end 8 past the width, so a pWidth of 20 gives a box
                // from 4 to 28 that is 20 high; without a width, the bitmap's own size is used.
                tmpFrame.setBounds(4, 0, pWidth + 8, pWidth);
            } else {
                tmpFrame.setBounds(4, 0, tmpBitmap.getWidth() + 8, tmpBitmap.getHeight());
            }
            this.addFrame(tmpFrame, decoder.getDelay(i));
            // The first frame's bounds are set again with the same values computed just above.
            if (i == 0) {
                if (pWidth > 0) {
                    tmpFrame.setBounds(4, 0, pWidth + 8, pWidth);
                } else {
                    tmpFrame.setBounds(4, 0, tmpBitmap.getWidth() + 8, tmpBitmap.getHeight());
                }
            }
        }
    }

    public void nextFrame() {
        // The index wraps after the last frame; with 3 frames it goes 2 to 0. At least one frame
        // must have been decoded, since the modulo divides by the frame count.
        mCurrentIndex = (mCurrentIndex + 1) % this.getNumberOfFrames();
        if (mListener != null) {
            mListener.update();
        }
    }

    /**
     * Reports the delay of the cursor's frame, not of the frame the base animation is currently
     * playing.
     */
    public int getFrameDuration() {
        return this.getDuration(mCurrentIndex);
    }

    public Drawable getDrawable() {
        return this.getFrame(mCurrentIndex);
    }
}
