/*
 * Lists phone-book contacts read by PhoneAsyncTaskLoader (loader id 0) in a pull-to-refresh list
 * that can be searched and paged. Loads start or restart through the LoaderManager, and on Android
 * M and later also from the READ_CONTACTS permission callback. The search text and offset reach
 * the loader in its Bundle under "search_key" and "offset". onLoadFinished replaces the adapter
 * data at offset 0 and appends otherwise, counting pages in mLoadNum, which onPullUpToRefresh
 * multiplies by the page size to get the next offset. In mode 0 a tap starts a call to the
 * contact, first routing through phone binding if the user's phone isn't bound and resuming in
 * onActivityResult.
 */
package com.selrivo.youpu.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.ContactsUserSectionIndexer;
import com.selrivo.youpu.contacts.adapter.PhoneContactsSelectableAdapter;
import com.selrivo.youpu.contacts.util.PhoneAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.TalkMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手机通讯录
 */
public class ContactsGMobileFragment extends ContactsGroupFragment implements
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<UserData>>,
		PullToRefreshBase.OnRefreshListener2 {
	private static final int REQUEST_CODE_CALL = 1;
	private static final int REQUEST_CODE_BIND_PHONE = 2;

	private View rootView;
	/**
	 * Numbers already selected, taken from selectDatas in onCreate and handed to the adapter in
	 * onCreateView.
	 */
	private String[] mMobiles;
	/**
	 * Pages loaded since the last offset-0 load; the next pull-up offset is derived from it.
	 */
	private int mLoadNum;
	private boolean mSelectDel;
	PhoneContactsSelectableAdapter mobileAdaptar;
	private PhoneAsyncTaskLoader phoneAsyncTaskLoader;
	/**
	 * Tapped row kept across the phone-binding activity so the call can resume with it.
	 */
	private int position;
	private String mSearchKey;

	/**
	 * Attached to the empty view; only a click on btn_action opens group creation, with request
	 * code 0, which onActivityResult ignores.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			if (v.getId() == R.id.btn_action)
				RedirectHelper.startGroupCreateForResult(getActivity(), 0);
		}
	};

	public static ContactsGMobileFragment newInstance() {
		return new ContactsGMobileFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (selectDatas != null) {
			mMobiles = selectDatas.getSelectMobiles();
		}
		// Loading starts before the view and adapter exist; onLoadFinished drops results that
		// arrive while mobileAdaptar is still null.
		loadContacts();
	}

	public void restartLoadMobiles(FragmentActivity activity, Bundle bundle) {
		// Each reload goes through the permission request, whose callback restarts the loader with
		// this bundle.
		checkContactsPermission(bundle, false);
	}

	@Override
	public void searchTextChanged(String searchStr) {
		mSearchKey = searchStr;
		// An empty search passes a null bundle, so the loader gets no search key and offset 0 and
		// the full list replaces the current data.
		if (TextUtils.isEmpty(searchStr)) {
			restartLoadMobiles(getActivity(), null);
		} else {
			if (!TextUtils.isEmpty(searchStr)) {
				Bundle bundle = new Bundle();
				bundle.putString("search_key", searchStr);
				restartLoadMobiles(getActivity(), bundle);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = super.onCreateView(inflater, container,
					savedInstanceState);
		}
		if (rootView != null) {
			rootView.findViewById(R.id.empty).setOnClickListener(
					mAntiFastClickListener);
		}
		refreshLv.getRefreshableView().setFastScrollEnabled(true);
		mobileAdaptar = new PhoneContactsSelectableAdapter(getActivity(),
				selectDatas);
		mobileAdaptar.setCurrentType(mModel);
		// Copied into a new ArrayList because Arrays.asList alone gives a fixed-size list.
		List<String> temp = new ArrayList<String>();
		if (mMobiles != null) {
			temp.addAll(Arrays.asList(mMobiles));
		}
		mobileAdaptar.setSelectMobiles(temp);
		mobileAdaptar.setSectionIndexer(new ContactsUserSectionIndexer<UserData>(
				mobileAdaptar));
		refreshLv.setAdapter(mobileAdaptar);
		// 设置PullRefreshListView上提加载时的加载页的样式
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setOnItemClickListener(this);
		// Contacts left in TempDataManager are shown at once when non-empty, before any loader
		// result arrives.
		List datas = (List) TempDataManager.getInstance()
				.takeData(TempDataManager.DataType.PhoneContacts);
		if (datas != null && datas.size() != 0) {
			mobileAdaptar.setData(datas);
			return rootView;
		}
		return rootView;
	}

	private void loadContacts() {
		// On M and later the permission callback also starts the loader; the initLoader below runs
		// on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkContactsPermission(null, true);
		}
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mModel == 0) {
			this.position = position;
			UserData data = UserInfoManager.getInstance().getUserInfo();
			if (data != null) {
				if (data.isPhoneBind()) {
					duduTalk(position);
				} else {
					RedirectHelper.startBindPhoneForResult(getActivity(),
							false, data.getMobilePhone(), "dudu", true,
							REQUEST_CODE_BIND_PHONE);
				}
			}
		} else {
			super.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * 已经注册并绑定手机号可以进行多聊（嘟嘟）
	 */
	private void duduTalk(int position) {
		ArrayList<TalkMember> datas = new ArrayList<TalkMember>();
		TalkMember data = new TalkMember();
		// The list position is one more than the adapter index, so tapping position 1 reads item
		// 0.
		UserData u = mobileAdaptar.getItem(position - 1);
		// Only a number accepted by isMobileNum or isTelNum is added; otherwise datas stays empty
		// and the method returns without starting a call.
		if (Util.isMobileNum(u.getMobilePhone())
				|| Util.isTelNum(u.getMobilePhone())) {
			data.setId(u.getId());
			data.setName(u.getName());
			data.setAvatar(u.getAvatars()[0]);
			data.setPhone(u.getMobilePhone());
			data.setMemberType(1);
			datas.add(data);
		}
		if (datas.size() == 0) {
			return;
		}
		RedirectHelper.startTalkCallForResult(getActivity(), datas,
				REQUEST_CODE_CALL);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Group creation result needs no action here.
		case 0:
			break;
		case REQUEST_CODE_BIND_PHONE:
			// After binding succeeds, the call resumes with the row saved in onItemClick.
			duduTalk(position);
			break;
		}
	}

	@Override
	public Loader<List<UserData>> onCreateLoader(int loaderId, Bundle bundle) {
		// With no bundle or missing keys the loader gets no search key and offset 0, since
		// Bundle.getLong defaults to 0.
		String searchKey = null;
		long offset = 0;
		if (bundle != null) {
			searchKey = bundle.getString("search_key");
			offset = bundle.getLong("offset");
		}
		phoneAsyncTaskLoader = new PhoneAsyncTaskLoader(getActivity(),
				searchKey, offset);
		phoneAsyncTaskLoader
				.setPage(30000);
		return phoneAsyncTaskLoader;
	}

	@Override
	public void onLoadFinished(Loader<List<UserData>> loader,
			List<UserData> usList) {
		PhoneAsyncTaskLoader loaderTem = (PhoneAsyncTaskLoader) loader;
		if (mobileAdaptar == null) {
			return;
		}
		// An offset of 0 replaces the data and resets mLoadNum to 1; later pages append and count
		// up, so two pull-ups after a fresh load leave mLoadNum at 3.
		if (loaderTem.getOffset() == 0) {
			mobileAdaptar.setData(usList);
			mLoadNum = 1;
		} else {
			mobileAdaptar.addData(usList);
			mLoadNum++;
		}
		if (refreshLv != null) {
			refreshLv.onRefreshComplete();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<UserData>> loader) {
		mobileAdaptar.setData(null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The bundle ends up with no search key or offset, so a pull-down reloads from offset 0
		// and replaces the list.
		Bundle args = new Bundle();
		if (!TextUtils.isEmpty("")) {
			args.putString("search_key", "");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkContactsPermission(args, false);
		}
		getActivity().getSupportLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		Bundle args = new Bundle();
		if (!TextUtils.isEmpty(mSearchKey)) {
			args.putString("search_key", mSearchKey);
		}
		// The page size comes from the current loader, or 20 before one exists; with mLoadNum 1
		// and 20 per page the next offset is 20.
		int pageCount = 20;
		if (phoneAsyncTaskLoader == null) {
			pageCount = 20;
		} else {
			pageCount = phoneAsyncTaskLoader.getPageCount();
		}
		args.putLong("offset", mLoadNum * pageCount);
		// restartLoader runs on every version; on M and later the permission callback restarts it
		// again with the same args.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkContactsPermission(args, false);
		}
		getActivity().getSupportLoaderManager().restartLoader(0, args, this);
	}

	/**
	 * 访问通讯录加载的权限
	 */
	private void checkContactsPermission(final Bundle args,
			final boolean isInit) {
		((MFragmentActivity) getActivity()).requestPermission(1,
				Manifest.permission.READ_CONTACTS, new PermissionCallBack() {

					@Override
					public void permissionResult(String[] permissions,
							String[] deniedPermissions) {
						// Loading starts only when the first permission in the result is
						// READ_CONTACTS; isInit chooses initLoader for the first load and
						// restartLoader with args for reloads.
						String per = Manifest.permission.READ_CONTACTS;
						if (permissions != null && permissions.length > 0
								&& per.equals(permissions[0])) {
							if (isInit) {
								getActivity().getSupportLoaderManager().initLoader(0,
										null, ContactsGMobileFragment.this);
							} else {
								getActivity().getSupportLoaderManager().restartLoader(0,
										args, ContactsGMobileFragment.this);
							}
						}
					}
				});
	}

}
