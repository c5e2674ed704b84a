/*
 * Lists the strings passed in the "selectList" extra and lets the user pick one. Tapping a row
 * shows a confirm dialog with that string inserted into the prompt. Confirming returns the row
 * index under "position" with RESULT_OK and finishes. Any nav bar click finishes with no result
 * set, so the caller gets the default RESULT_CANCELED.
 */
package com.selrivo.youpu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.List;

public class LoginSelectCompActivity extends MFragmentActivity {
	private ListView listView;
	private List<String> selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_select_comp);
		NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
		// The listener does not check which nav view was clicked; every valid click closes the
		// page.
		navBar.setOnClickListener(new AntiFastClickListener() {
			@Override
			protected void onValidClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.login_select_com_list);
		// The extra must be a serializable List<String>. The same list backs both the adapter and
		// the click lookup, so the indexes match.
		selectList = (List<String>) getIntent().getSerializableExtra("selectList");
		CommonAdapter adapter = new CommonAdapter<String>(context,
				selectList,
				R.layout.activity_login_select_comp_item) {

			@Override
			public void convert(ViewHolder viewHolder, String item, int position) {
				bindItemText(viewHolder, item, position);
			}

			public void bindItemText(ViewHolder viewHolder, String item, int position) {
				viewHolder.setText(R.id.login_select_com_tv, item);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
				String selectCompany = selectList.get(position);
				// The chosen string fills the format argument of login_select_confirm to build the
				// prompt.
				String strTip = String.format(getString(R.string.login_select_confirm), selectCompany);
				new CustomDialog.Builder(context)
						.setMessage(strTip)
						.setPositiveButton(com.galnovex.chaoke.base.esn.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Intent intent = new Intent();
								// Only the index is returned, so the caller must map it back onto
								// the same list it sent.
								intent.putExtra("position", position);
								setResult(RESULT_OK, intent);
								finish();
							}
						})
						.setNegativeButton(com.galnovex.chaoke.base.esn.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Cancel only closes the dialog and leaves the list open for
								// another choice.
								dialogInterface.dismiss();
							}
						})
						.create().show();
			}
		});
		// Runs after the adapter is set, because the height is computed from the adapter's rows.
		Util.setListViewHeightBasedOnChildren(listView);
	}
}
