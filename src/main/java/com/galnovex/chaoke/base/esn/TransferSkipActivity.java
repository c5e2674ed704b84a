/*
 * Blank relay activity that starts the Intent passed as the "to_intent" parcelable extra for a
 * result. It reposts that result on the EventBus as an ActivityResultEvent and finishes.
 */
package com.galnovex.chaoke.base.esn;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.galnovex.chaoke.base.esn.data.ActivityResultEvent;

import de.greenrobot.event.EventBus;

public class TransferSkipActivity extends MFragmentActivity {
    /**
     * Fixed at 1; onActivityResult forwards whichever code it receives.
     */
    private int requestCode = 1;

    public final static String TO_INTENT = "to_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(new LinearLayout(this));
        Intent intent=getIntent().getParcelableExtra(TO_INTENT);
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is posted, including RESULT_CANCELED with null data, and the activity
        // finishes after the first one.
        ActivityResultEvent requestPermissionEvent=new ActivityResultEvent(requestCode,resultCode,data);
        EventBus.getDefault().post(requestPermissionEvent);
        finish();
    }
}
