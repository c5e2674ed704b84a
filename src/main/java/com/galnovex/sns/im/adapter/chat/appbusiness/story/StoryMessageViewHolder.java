package com.galnovex.sns.im.adapter.chat.appbusiness.story;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the cover, title and text of a story message card.
 */
public class StoryMessageViewHolder extends BaseRowViewHolder {
    public View container;
    public ImageView ivTop;
    public TextView tvTitle;
    public TextView tvContent;

    public StoryMessageViewHolder(View row) {
        super(row);
        container = row.findViewById(R.id.chat_item_story_container);
        ivTop = (ImageView) row.findViewById(R.id.chat_item_story_image);
        tvTitle = (TextView) row.findViewById(R.id.chat_item_story_title);
        tvContent = (TextView) row.findViewById(R.id.chat_item_story_content);
    }
}
