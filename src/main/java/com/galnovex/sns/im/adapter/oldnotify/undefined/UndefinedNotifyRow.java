/*
 * Row for notification types without their own layout. getView and bindView both return null and
 * create no view, so whatever calls them gets null in place of a row.
 */
package com.galnovex.sns.im.adapter.oldnotify.undefined;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.adapter.oldnotify.BaseNotifyRow;
import com.galnovex.sns.im.entity.YYMessage;

public class UndefinedNotifyRow extends BaseNotifyRow {

    public UndefinedNotifyRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View bindView(View convertView, YYMessage yyMessage) {
        return null;
    }
}
