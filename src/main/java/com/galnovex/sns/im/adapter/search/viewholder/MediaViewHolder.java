package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * 文件结果行：文件图标、文件名、时间与大小、来源
 */
public class MediaViewHolder extends BaseSearchViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView date;
    public TextView author;

    public MediaViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.file_icon);
        name = (TextView) convertView.findViewById(R.id.file_title);
        date = (TextView) convertView.findViewById(R.id.file_date);
        author = (TextView) convertView.findViewById(R.id.file_author);
    }
}
