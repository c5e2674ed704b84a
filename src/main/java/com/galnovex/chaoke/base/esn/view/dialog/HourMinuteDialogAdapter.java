package com.galnovex.chaoke.base.esn.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * Hour and minute picker starting on the given time; OK and cancel go to the click listener.
 */
public class HourMinuteDialogAdapter extends TimeDialogAdapter {

    public HourMinuteDialogAdapter(Context context, View.OnClickListener clickListener, int hour, int minute) {
        super(context, clickListener, 0, 0, 0, 0, Math.max(0, hour), Math.max(0, minute), Mode.HOUR_AND_MINUTE);
    }
}
