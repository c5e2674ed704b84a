package com.galnovex.sns.im.adapter.combine.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

/**
 * Video row of a combined message: cover with play icon, size and duration.
 */
public class VideoCombineHolder extends BaseCombineRowHolder {
    public ImageView videoCover;
    public TextView videoSize;
    public TextView videoDuration;

    public VideoCombineHolder(View convertView) {
        super(convertView);
        videoCover = (ImageView) convertView.findViewById(R.id.combine_item_video_cover);
        videoSize = (TextView) convertView.findViewById(R.id.combine_item_video_size);
        videoDuration = (TextView) convertView.findViewById(R.id.combine_item_video_duration);
    }
}
