package com.galnovex.email.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinning progress dialog with a message.
 */
public class UnifyProgressDialog extends ProgressDialog {

    public UnifyProgressDialog(Context context, String message) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setMessage(message);
    }
}
