/*
 * Shows the call-identification settings screen and leaves the nav bar, the scrolling and the two
 * buttons to CallIdentifyHelper.
 */
package com.selrivo.youpu.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ScrollView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.user.settings.CallIdentifyHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class CallIdentifyActivity extends MFragmentActivity2 {
    private CallIdentifyHelper callIdentifySettings;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.setting_act_call_identify);

        callIdentifySettings = new CallIdentifyHelper(this);
        callIdentifySettings.setupNavBar((NavBar) findViewById(R.id.nav_bar));

        callIdentifySettings.scrollToTop((ScrollView) findViewById(R.id.sv));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two buttons are set up again on every resume, so their state is rebuilt after the
        // user comes back from another screen.
        callIdentifySettings.initButtons(
                (Button) findViewById(R.id.btn_set_floating_dock),
                (Button) findViewById(R.id.btn_set_read_call_log));
    }
}
