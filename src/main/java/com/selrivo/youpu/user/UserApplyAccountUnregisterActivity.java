/*
 * Account-unregister application screen. The apply button opens a confirmation dialog, and only
 * its confirm button moves on to the submit screen through
 * UserApplyAccountUnregisterSubmitActivity.start. The cancel button has no listener attached, so
 * nothing else happens from it.
 */
package com.selrivo.youpu.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

public class UserApplyAccountUnregisterActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_account_unregister);

        // Goes through AntiFastClickListener, which decides which clicks count as valid before the
        // confirmation dialog is built.
        findViewById(R.id.btn_apply_account_cancle).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                new CustomDialog.Builder(UserApplyAccountUnregisterActivity.this)
                        .setTitle(R.string.confirm_title)
                        .setMessage(R.string.apply_account_unregister_tip)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only from the confirm button; the negative button was given
                                // no listener.
                                UserApplyAccountUnregisterSubmitActivity.start(UserApplyAccountUnregisterActivity.this);
                            }
                        })
                        .setNegativeButton(R.string.cancle, null)
                        .create().show();
            }
        });
    }
}
