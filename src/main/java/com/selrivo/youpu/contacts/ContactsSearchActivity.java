/*
 * Hosts a ContactsSearchFragment in R.id.fl_search and gives it a new selection holder whose model
 * comes from the "mode" intent extra, which is 0 when the extra is missing.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;

public class ContactsSearchActivity extends MFragmentActivity2{

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contacts_search);
		int mode = getIntent().getIntExtra("mode", 0);
		ContactsSelectDatas selectDatas = new ContactsSelectDatas();
		selectDatas.setModel(mode);
		ContactsSearchFragment searchFragment = ContactsSearchFragment.newInstance();
		searchFragment.setSelectDatas(selectDatas);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_search, searchFragment).commit();
	}
}
