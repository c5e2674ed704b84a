/*
 * Starts MemailBoxActivity for one folder, passing MB_TYPE 5 together with the folder id and name
 * as extras, and waits for its result under request code 0. init and onItemClick do nothing here.
 */
package com.galnovex.chaoke.micromail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;

public class MemailFolderActivity extends MFragmentActivity2 implements
		AdapterView.OnItemClickListener {

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	protected void openFolder(int parentId, String categoryName) {
		Intent intent = new Intent(this, MemailBoxActivity.class);
		intent.putExtra("MB_TYPE", 5);
		intent.putExtra("FOLDER_ID", parentId);
		intent.putExtra("FOLDER_NAME", categoryName);
		startActivityForResult(intent, 0);
	}
}
