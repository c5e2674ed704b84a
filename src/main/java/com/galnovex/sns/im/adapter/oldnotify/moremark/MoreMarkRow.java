package com.galnovex.sns.im.adapter.oldnotify.moremark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.oldnotify.BaseNotifyRow;
import com.galnovex.sns.im.entity.YYMessage;

/**
 * The "more notices" marker at the end of the loaded notices (a message with no pid). It only
 * shows a fixed label; OldNotifyActivity loads the earlier notices when it is tapped.
 */
public class MoreMarkRow extends BaseNotifyRow {

    public MoreMarkRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.oldnotify_item_more_mark, parent, false);
        }
        return convertView;
    }

    @Override
    public View bindView(View v, YYMessage item) {
        return v;
    }
}
