package com.galnovex.sns.im.adapter.combine.text;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

/**
 * Text row of a combined message.
 */
public class TextCombineHolder extends BaseCombineRowHolder {
    public TextView content;

    public TextCombineHolder(View convertView) {
        super(convertView);
        content = (TextView) convertView.findViewById(R.id.combine_item_content);
    }
}
