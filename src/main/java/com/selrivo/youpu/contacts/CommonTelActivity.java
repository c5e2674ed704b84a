/*
 * Shows common phone numbers grouped into tabs, one tab per group returned by ContactsManager.
 * init sets the layout, finds the views, then requests the groups. The callback shows the empty
 * view unless the status is 1 and the list is non-empty. The tab view then calls initFragment for
 * each tab, which builds a CommonTelFragment for that group's ID.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.vo.ShowCommonTelQzsRespBean;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用电话
 */
public class CommonTelActivity extends MFragmentActivity2 implements TabCallBack {

	private TabHorizontalScrollView tabListView;
	private EmptyView mEmptyView;



	@Override
	protected void init (Bundle bundle) {
		setContentView(R.layout.contacts_activity_common_tel);
		initView();
		requestShowCommomPhoneQzs();
	}

	private void requestShowCommomPhoneQzs () {
		ContactsManager.getInstance();
		// The callback casts content to a list of ShowCommonTelQzsRespBean and passes it on with
		// the status code.
		ContactsManager.requestShowCommomPhoneQzs(new ResultCallback() {
			@Override
			public void onResult(int statusCode, Object content) {
				showQzsResult(statusCode,(List<ShowCommonTelQzsRespBean>) content);
			}

			public void  showQzsResult(int statusCode,List<ShowCommonTelQzsRespBean> content) {
				// Only status 1 counts as success; any other status shows the empty view.
				if(statusCode!=1) {
					mEmptyView.setVisibility(View.VISIBLE);
					tabListView.setVisibility(View.GONE);
				} else {
					if(content!=null&&content.size()>0) {
						List<ItabData> itabLists = new ArrayList<ItabData>();
						for (ShowCommonTelQzsRespBean list: content) {
							// Each response bean is used directly as tab data, since
							// ShowCommonTelQzsRespBean is an ItabData.
							itabLists.add(list);
						}
						mEmptyView.setVisibility(View.GONE);
						tabListView.setVisibility(View.VISIBLE);
						tabListView.showFullLength(true);
						tabListView.initTab(itabLists, getSupportFragmentManager(), CommonTelActivity.this);
					} else {
						mEmptyView.setVisibility(View.VISIBLE);
						tabListView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public Fragment initFragment(int position, String qzsId) {
		Bundle extras = new Bundle();
		// The tab's ID string is parsed to an int passed as "qz_id", with 0 as the default.
		extras.putInt("qz_id", StringUtil.parseInt(qzsId, 0));
		return CommonTelFragment.newInstance(extras);
	}

	protected void initView() {
		NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setTitle(R.string.address_common_phone);
		tabListView = (TabHorizontalScrollView) findViewById(R.id.tab_listView);
		tabListView.showFullLength(true);
		mEmptyView = (EmptyView) findViewById(R.id.empty);
	}

	/**
	 * Starts this screen with no extras; it loads all its data itself in init.
	 */
	public static void startActivity (Context context) {
		Intent intent = new Intent(context, CommonTelActivity.class);
		context.startActivity(intent);
	}
}
