package com.galnovex.chaoke.base.esn.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galnovex.chaoke.base.esn.R;

/**
 * Date picker (month 0-based as in DatePickerDialog). The operation adds an extra button:
 * OPERATION_NONE none, OPERATION_CLEAR a "clear" button that reports year, month and day as -1.
 */
public class EsnDatePickerDialog extends DatePickerDialog {

    public static final int OPERATION_NONE = 0;
    public static final int OPERATION_CLEAR = 1;

    public EsnDatePickerDialog(Context context, final OnDateSetListener listener, int year, int month,
                               int dayOfMonth, int operation) {
        super(context, listener, year, month, dayOfMonth);
        if (operation == OPERATION_CLEAR) {
            setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.date_picker_clear_baseview),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onDateSet(getDatePicker(), -1, -1, -1);
                            }
                        }
                    });
        }
    }
}
