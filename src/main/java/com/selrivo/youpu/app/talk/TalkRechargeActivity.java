/*
 * Hosts the talk recharge flow in one container, starting with the recharge form.
 */
package com.selrivo.youpu.app.talk;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;

public class TalkRechargeActivity extends MFragmentActivity2 {
	@Override protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_talk_recharge);
		showFragment(0);
	}

	/**
	 * Step 0 shows the recharge form and any other value shows the success screen. replace keeps
	 * one fragment in the container, and with no back stack entry the back key leaves the
	 * activity.
	 */
	public void showFragment(int step) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (step == 0) {
			TalkRechargeFragment fragment = new TalkRechargeFragment();
			transaction.replace(R.id.talk_recharge_container, fragment);
		} else {
			TalkRechargeSuccessFragment fragment = new TalkRechargeSuccessFragment();
			transaction.replace(R.id.talk_recharge_container, fragment);
		}
		transaction.commit();
	}
}
