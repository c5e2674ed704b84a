/*
 * Lists organization spaces in an expandable list and passes taps on spaces and departments to an
 * EventCallback supplied by the host. The root view is inflated once and reused, so the listeners
 * and the loadData request run only on the first onCreateView. The select mode comes from
 * ContactsSelectDatas in onCreate and is given to the adapter, so setSelectDatas has to be called
 * before onCreate. The space returned by ContactsManager.getFirstQzInfo is removed from the loaded
 * list before it is shown.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.selrivo.youpu.contacts.adapter.OrgSpaceListAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.vo.OrgSpaceRespBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.LoadingView;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.ResultData;

import java.util.Iterator;
import java.util.List;

public class ContactsSpaceFragment extends RootFragment{

	private View rootView;
	private LoadingView mLoadingView;
	private ExpandableListView mElvSpace;
	private OrgSpaceListAdapter mOrgSpaceListAdapter;
	private EventCallback mEventCallback;
	/**
	 * Copied from selectDatas in onCreate; stays 0 when none was set.
	 */
	private int mMode;
	private ContactsSelectDatas selectDatas;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (selectDatas != null) {
			mMode = selectDatas.getModel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Reusing the cached view means a view recreated from the back stack keeps its list and
		// does not request the data again.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.contacts_space_fragment, parent, false);
			mElvSpace = (ExpandableListView) rootView.findViewById(R.id.elv_space);
			mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
			mLoadingView.setOrientation(LoadingView.Orientation.HORIZONTAL);
			mLoadingView.setMsg(R.string.loading_hardly);

			mOrgSpaceListAdapter = new OrgSpaceListAdapter(getContext(), mMode);
			mElvSpace.setAdapter(mOrgSpaceListAdapter);
			// Every branch returns true, so tapping a header never collapses or expands a group. A
			// usable root space is copied into a ChildQzBean so the callback deals with a single
			// space type.
			mElvSpace.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					OrgSpaceRespBean respBean = (OrgSpaceRespBean) mOrgSpaceListAdapter.getGroup(groupPosition);
					if(respBean == null){
						return true;
					}
					OrgSpaceRespBean.RootQzBean bean = respBean.getRootQz();
					if(bean == null){
						return true;
					}
					// Disabled root spaces ignore taps.
					if(bean.isDisableFlag()){
						return true;
					}
					if(mEventCallback != null){
						OrgSpaceRespBean.ChildQzBean childQz = new OrgSpaceRespBean.ChildQzBean();
						childQz.setQzId(bean.getQzId());
						childQz.setName(bean.getName());
						childQz.setHaveSub(bean.isHaveSub());
						mEventCallback.onSpaceClick(childQz);
					}
					return true;
				}
			});
			mElvSpace.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// A child is either a department or a sub-space; any other type is consumed
					// without a callback.
					Object object = mOrgSpaceListAdapter.getChild(groupPosition, childPosition);
					if(object == null){
						return  true;
					}
					if(object instanceof OrgSpaceRespBean.MyDeptBean){
						OrgSpaceRespBean.MyDeptBean item = (OrgSpaceRespBean.MyDeptBean)object;
						if(item == null){
							return true;
						}
						if(mEventCallback != null){
							mEventCallback.onDeptClick(item);
						}
					}else if(object instanceof OrgSpaceRespBean.ChildQzBean){
						OrgSpaceRespBean.ChildQzBean item = (OrgSpaceRespBean.ChildQzBean)object;
						if(item == null){
							return true;
						}
						//直接进入外部空间
						if(item.isShowExtral()){
							if(mEventCallback != null){
								mEventCallback.onExterlClick(item.getQzId(), item.getName());
							}
							return true;
						}
						if(mEventCallback != null){
							mEventCallback.onSpaceClick(item);
						}
					}
					return true;
				}
			});
			loadData();
		}
		return rootView;
	}

	public void setEventCallback(EventCallback eventCallback) {
		this.mEventCallback = eventCallback;
	}

	protected void setSelectDatas(ContactsSelectDatas selectDatas){
		this.selectDatas = selectDatas;
	}

	private void loadData(){
		ContactsManager.getInstance().requestOrgSpaceList(new IRequestCallback<BaseListResBean<OrgSpaceRespBean>>() {

			// Becomes true after the first result marked as cached and then never goes back to
			// false. After that, onStart no longer shows the spinner, and the empty-result toast
			// and ResponseHelper's check run in cached mode.
			private boolean fromCache;
			@Override
			public void onStart() {
				if(fromCache){
					return;
				}
				mLoadingView.show(true);
			}

			@Override
			public void onResult(ResultData<BaseListResBean<OrgSpaceRespBean>> resultData) {
				mLoadingView.show(false);
				
				// Stops here when ResponseHelper rejects the result; the spinner is already hidden
				// above.
				if(!ResponseHelper.checkResultDataBean(getContext(), resultData, fromCache)){return;}

				List<OrgSpaceRespBean> data = resultData.getData().getData();
				if(data == null){
					if(!fromCache){
						ToastUtil.showShortToast(getContext(), R.string.result_is_empty);
					}
					return;
				}
				if(!fromCache){
					fromCache = resultData.isFromCache();
				}
				// Expands one group per received space so children are visible, since taps on
				// headers cannot expand them.
				for (int i = 0; i < data.size(); i++) {
					mElvSpace.expandGroup(i);
				}
				OrgSpaceRespBean firstQz = ContactsManager.getInstance().getFirstQzInfo();
				if(firstQz != null){
					int qzId = firstQz.getRootQz().getQzId();
					// Drops every space whose root id equals the first space's root id; removing
					// through the iterator avoids a concurrent modification error during the loop.
					for (Iterator<OrgSpaceRespBean> iterator = data.listIterator(); iterator.hasNext();) {
						OrgSpaceRespBean space = iterator.next();
						if(space != null && qzId == space.getRootQz().getQzId()){
							iterator.remove();
						}
					}
				}
				mOrgSpaceListAdapter.setData(data);
				mOrgSpaceListAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Implemented by the host to receive the three kinds of taps: department, space, and external
	 * space.
	 */
	public interface EventCallback{
		void onDeptClick(OrgSpaceRespBean.MyDeptBean item);
		void onSpaceClick(OrgSpaceRespBean.ChildQzBean item);
		/**
		 * 直接进入外部空间
		 */
		void onExterlClick(int qzId, String name);
	}

}
