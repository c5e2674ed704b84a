/*
 * Hosts the announcement home screen. init inflates the layout and, in one transaction, puts a new
 * AnnounceHomeFragment into the R.id.fragment container, replacing any fragment already there.
 */
package com.selrivo.youpu.app.announce;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;

public class AnnounceList2Activity extends MFragmentActivity2{

	private AnnounceHomeFragment listFragment;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.app_announcement_list2);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		listFragment = new AnnounceHomeFragment();
		transaction.replace(R.id.fragment, listFragment);
		transaction.commit();
	}
}
