package com.galnovex.sns.im.adapter.chat.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;
import com.galnovex.sns.im.ui.widget.ProgressCircle;

/**
 * Holds a video file row: cover, play and failed icons, size, duration and the download progress ring.
 */
public class VideoRowViewHolder extends BaseRowViewHolder {
    public ImageView videoCover;
    public ImageView playIcon;
    public ImageView playFailedIcon;
    public ProgressCircle circlePercentView;
    public TextView videoSize;
    public TextView videoDurition;

    public VideoRowViewHolder(View row) {
        super(row);
        videoCover = (ImageView) row.findViewById(R.id.chat_item_video_cover);
        playIcon = (ImageView) row.findViewById(R.id.chat_item_video_play);
        playFailedIcon = (ImageView) row.findViewById(R.id.chat_item_video_play_failed);
        circlePercentView = (ProgressCircle) row.findViewById(R.id.chat_item_video_progress);
        videoSize = (TextView) row.findViewById(R.id.chat_item_video_size);
        videoDurition = (TextView) row.findViewById(R.id.chat_item_video_duration);
    }
}
