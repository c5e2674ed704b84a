package com.galnovex.sns.im.adapter.chat.microvideo;

import android.view.View;
import android.widget.ImageView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;
import com.galnovex.sns.im.ui.widget.ProgressCircle;
import com.galnovex.sns.im.ui.widget.shortvideo.scalablevideoview.ScalableVideoView;

/**
 * Holds a short (micro) video row: cover, silent looping player, play and failed icons, and the download progress ring.
 */
public class MicroVideoRowViewHolder extends BaseRowViewHolder {
    public ImageView videoCover;
    public ScalableVideoView videoPlayerView;
    public ImageView playIcon;
    public ImageView playFailedIcon;
    public ProgressCircle circlePercentView;

    public MicroVideoRowViewHolder(View row) {
        super(row);
        videoCover = (ImageView) row.findViewById(R.id.chat_item_video_cover);
        videoPlayerView = (ScalableVideoView) row.findViewById(R.id.chat_item_video_player);
        playIcon = (ImageView) row.findViewById(R.id.chat_item_video_play);
        playFailedIcon = (ImageView) row.findViewById(R.id.chat_item_video_play_failed);
        circlePercentView = (ProgressCircle) row.findViewById(R.id.chat_item_video_progress);
    }
}
