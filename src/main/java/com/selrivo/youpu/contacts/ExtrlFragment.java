/*
 * Shows a circle's external contacts as one expandable section per user type, loaded page by page
 * through ContactsManager. onCreateView inflates once and requests the first page with an empty
 * type, and that result rebuilds every section. Each section's expand callback then requests the
 * next page for its own type, and that result is appended to the matching view. tags and viewMaps
 * link a type to its section view: they are created in onAttach, rebuilt on each full load, read
 * by the delete-event handler and nulled in onDestroy. setSelectDatas and setCurQzId must be
 * called before the view is created, because the first request reads them.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.contacts.base.BaseContactsSelectFragment;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.vo.CategoryBean;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.contacts.vo.OutClassBean;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.view.ExternalContactsView;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtrlFragment extends BaseContactsSelectFragment {
	private static final String TYPE_CUSTOMER = "3"; // 客户
	private static final String TYPE_ASSOCIATION = "5"; // 社团
	private static final String TYPE_CONFERENCE = "6";
	private static final String TYPE_SUPPLIER = "7"; // 供应商
	/**
	 * Serves as both the page size sent with each request and the threshold for the expand button:
	 * a returned list of 5 categories is below 7, so the button is hidden.
	 */
	private static final int PAGE_COUNT = 7; // 分页个数
	private View rootView;
	private ProgressDialog mDialog;
	private EmptyView emptyView;
	private LinearLayout mLLContainer;

	private List<String> tags;
	private Map<String, ExternalContactsView> viewMaps;

	private ContactsSelectDatas selectDatas; // 选择回调数据
	private int qzId; // 圈子id
	private String qzName; // 圈子名称
	private AdapterView.OnItemClickListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Item clicks reach the host only if the activity implements OnItemClickListener;
		// otherwise mListener stays null and null is passed to every section view.
		if (activity instanceof AdapterView.OnItemClickListener) {
			mListener = (AdapterView.OnItemClickListener) activity;
		}
		// New collections are made on each attach; showData and the event handler rely on them
		// being non-null until onDestroy sets them to null.
		tags = new ArrayList<String>();
		viewMaps = new HashMap<String, ExternalContactsView>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view re-creation, so inflation, the first request, the watermark
		// and the EventBus registration each happen once, matching the single unregister in
		// onDestroy.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.extrl_fragment, container, false);
			emptyView = (EmptyView) rootView.findViewById(R.id.empty);
			emptyView.setTipImg(R.drawable.icon_common);
			mLLContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);

			// Offset 0 with an empty type asks for every type, and the empty type sends the reply
			// down the full-rebuild branch of showData.
			requestData(0, "");

			handleWaterMark(); // 水印
			EventBus.getDefault().register(this);
		}
		return rootView;
	}

	private void requestData(final int offSet, final String outType) {

		// strParam stays null when there is no selection data or its model is 0, so no select-type
		// filter is sent.
		String strParam = null;// 选取类型
		if (null != selectDatas && 0 != selectDatas.getModel()) {
			strParam = ContactsManager.getInstance().getSelectTypeBySource(selectDatas.getSelectSourceType());
		}
		ContactsManager.getInstance().getOutClassList(strParam, String.valueOf(qzId), outType, PAGE_COUNT, offSet, new ExecCallback() {
			@Override
			public void onResult(int what, Object object) {
				@SuppressWarnings("unchecked")
				BaseListResBean<OutClassBean> outClassResultBean = (BaseListResBean<OutClassBean>) object;
				handleCategoryResult(what, outClassResultBean);
			}

			@Override
			public void onPreExecute() {
			}

			private void handleCategoryResult(int what, BaseListResBean<OutClassBean> outClassResultBean) {
				// The reply can arrive after the fragment is detached; returning here keeps the
				// code from touching views that no longer belong to an activity.
				if (getActivity() == null) {
					return;
				}
				dismissProgressDialog();
				// Only what == 1 is treated as success; any other value only updates the empty
				// view from the sections already built.
				if (what == 1) {
					// An empty page does not remove existing sections; the empty view is shown
					// only when no section exists yet.
					if (outType == null || outClassResultBean == null || outClassResultBean.getData() == null || outClassResultBean.getData().size() <= 0) {
						if (null == tags || 0 == tags.size()) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					} else {
						showData(offSet, outType, outClassResultBean.getData());
					}
				} else {
					if (null == tags || 0 == tags.size()) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * A non-empty realType appends one page to an existing section, and an empty one rebuilds all
	 * sections. For example, onExpand("7", 6) calls requestData(7, "7"), and that reply lands here
	 * with offSet 7.
	 */
	public void showData(int offSet, String realType, List<OutClassBean> showList) {
		if (!"".equals(realType)) {
			// "".equals(null) is false, so a null type would otherwise enter the append branch;
			// this guard stops it.
			if (null == realType) {
				return;
			}
			// Appending needs the sections that a full load creates; before that happens, there is
			// nothing to add to.
			if (null == tags || 0 == tags.size()) {
				return;
			}
			if (null == viewMaps) {
				return;
			}
			List<CategoryBean> dataBeans = new ArrayList<CategoryBean>();
			// Only entries whose user type equals realType are used, and if several match, the
			// last one wins. If none match, dataBeans stays an empty list and the expand button is
			// hidden.
			for (OutClassBean outClassBean : showList) {
				if (null != outClassBean && realType.equals(outClassBean.getUserType())) {
					if (null != outClassBean.getList()) {
						dataBeans = outClassBean.getList();
					} else {
						dataBeans = new ArrayList<CategoryBean>();
					}
					// 分类赋值
					for (CategoryBean categoryBean : dataBeans) {
						// Each category is stamped with its section's type and the current circle
						// id before being handed to the view.
						categoryBean.setUserType(realType);
						categoryBean.setQzId(String.valueOf(qzId));
					}
				}
			}
			// 内容布局数据刷新
			ExternalContactsView view = viewMaps.get(realType);
			view.appendCategories(dataBeans, offSet);
			// A page of exactly 7 keeps the button visible, so the next expand may return an empty
			// page.
			if (dataBeans.size() < PAGE_COUNT) {
				view.setExpandAllVisible(false); // 数据不够，不显示展开全部按钮
			} else {
				view.setExpandAllVisible(true); // 展开全部按钮
			}
		} else {
			// 刷新全部
			mLLContainer.removeAllViews();

			// The container children, viewMaps and tags are cleared together so the three stay in
			// step during the rebuild.
			viewMaps.clear();
			tags.clear();

			for (int i = 0; i < showList.size(); i++) {
				OutClassBean outClassBean = showList.get(i);
				String uType = outClassBean.getUserType();
				String tag = outClassBean.getName();
				// getString needs an attached context; the four known types get localized titles,
				// and every other type keeps the server-supplied name.
				if (getActivity() != null && isAdded()) {
					if (TYPE_SUPPLIER.equals(uType)) {
						tag = getString(R.string.supplier);
					} else if (TYPE_CONFERENCE.equals(uType)) {
						tag = getString(R.string.conference);
					} else if (TYPE_ASSOCIATION.equals(uType)) {
						tag = getString(R.string.association);
					} else if (TYPE_CUSTOMER.equals(uType)) {
						tag = getString(R.string.contact_customer);
					}
				}

				List<CategoryBean> dataBeans = outClassBean.getList();
				// Entries with an empty type or no categories get no section and no tag, so tags
				// counts only the sections shown.
				if (!(TextUtils.isEmpty(uType) || null == dataBeans || dataBeans.size() <= 0)) {
					for (CategoryBean categoryBean : dataBeans) {
						categoryBean.setUserType(uType);
						categoryBean.setQzId(String.valueOf(qzId));
					}
					// 标题布局、内容布局数据添加
					ExternalContactsView view = new ExternalContactsView(getActivity(), uType, tag, selectDatas, mListener);
					view.setCategories(dataBeans, 1);
					// 更多回调
					view.setmExpandMoreClick(new ExternalContactsView.ExpandCallback() {

						@Override
						public void onExpand(String userType, int index) {
							if (!TextUtils.isEmpty(userType)) {
								showProgressDialog(getString(R.string.doc_loading));
								requestData(index + 1, userType);
							}
						}
					});
					if (dataBeans.size() < PAGE_COUNT) {
						view.setExpandAllVisible(false); // 数据不够，不显示展开全部按钮
					} else {
						view.setExpandAllVisible(true); // 展开全部按钮
					}
					mLLContainer.addView(view);
					viewMaps.put(uType, view);
					tags.add(uType);
				}
			}

			emptyView.setVisibility(View.GONE);
		}
		// This final check overrides the GONE set above: if no entry qualified for a section, the
		// empty view is shown.
		if (null == tags || 0 == tags.size()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	public void setSelectDatas(ContactsSelectDatas selectDatas) {
		this.selectDatas = selectDatas;
	}

	public void setCurQzId(int qzId) {
		this.qzId = qzId;
	}

	public void setQzName(String qzName) {
		this.qzName = qzName;
	}

	public String getQzName() {
		return qzName;
	}

	/** 显示等待框 */
	public void showProgressDialog(String text) {
		// The dialog is created lazily and reused; the back key can cancel it, but a touch outside
		// cannot.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getContext(), R.style.ckp_FullScreenDialog);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.show();

		// The custom layout is applied after show() on every call and the label is looked up from
		// it; an empty text hides the label.
		mDialog.setContentView(R.layout.galnovex_progress_dialog);

		TextView tv = (TextView) mDialog.findViewById(R.id.dialog_text);
		if (tv != null) {
			if (!TextUtils.isEmpty(text)) {
				tv.setText(text);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}

	/** 取消 */
	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void handleWaterMark() {
		// This local variable shadows the field, so the watermark decision uses the logged-in
		// user's circle from UserInfoManager, not the id set through setCurQzId.
		int qzId = UserInfoManager.getInstance().getQzId();
		boolean bShowWaterMark = QzCacheManager.getInstance().isShowWaterMark(qzId, 0);
		if (bShowWaterMark) {
			RotateTextView view = (RotateTextView) rootView.findViewById(R.id.v_water_mark);
			WatermarkUtil.setUserWatermark(view);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Util.hideInputMethod(getActivity());
		// Dismissing on pause keeps the loading dialog from staying up while the fragment is not
		// visible.
		dismissProgressDialog();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mDialog) {
			mDialog = null;
		}
		// After these fields are set to null, the event handler and the append branch of showData
		// see null and return early.
		if (null != viewMaps) {
			viewMaps.clear();
			viewMaps = null;
		}
		tags = null;

		EventBus.getDefault().unregister(this);
	}


	/**
	 * Takes the new selection data when the event carries it, then refreshes every section in tag
	 * order.
	 */
	public void onEventMainThread(ContactsSelectDeleteEvent event) {
		if (null == tags || 0 == tags.size() || null == viewMaps) {
			return;
		}
		if (null != event && null != event.getSelectDatas()) {
			setSelectDatas(event.getSelectDatas());
		}
		for (int i = 0; i < tags.size(); i++) {
			ExternalContactsView view = viewMaps.get(tags.get(i));
			if (null != view) {
				view.refresh();
			}
		}

	}
}
