/*
 * Holds the views of one video favorite row, looked up once by id from the IM module's resources
 * when the holder is created. The fields are package-private so VideoFavoriteAdapter in the same
 * package reads them directly during binding and in its download callbacks.
 */
package com.selrivo.youpu.fav.adapter.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.fav.adapter.FavoriteViewHolder;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.ui.widget.ProgressCircle;

/**
 * Function: 视频viewholder
 */

public class VideoViewHolder extends FavoriteViewHolder {
    ImageView cover;
    ProgressCircle progress;
    ImageView playIcon;
    ImageView playFailed;
    TextView size;
    TextView duration;

    public VideoViewHolder(View item) {
        super(item);
        cover = (ImageView) item.findViewById(R.id.video_cover);
        progress = (ProgressCircle) item.findViewById(R.id.video_progresss);
        playIcon = (ImageView) item.findViewById(R.id.video_play_icon);
        playFailed = (ImageView) item.findViewById(R.id.video_play_failed);
        size = (TextView) item.findViewById(R.id.video_size);
        duration = (TextView) item.findViewById(R.id.video_durition);
    }
}
