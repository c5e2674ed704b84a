/*
 * Describes one category of search results: its display name, the ISearchAction that runs its
 * search, the result view it fills, its position, a category key and a layout template. Besides
 * accessors, it builds the click handlers for a category's "more" link and its detailed search
 * entry. Both handlers choose a destination from the template and key, open it with the result
 * view's context, and then save the typed keyword to search history.
 */
package com.galnovex.sns.im.activity.search;

import android.text.TextUtils;
import android.view.View;

import com.galnovex.sns.im.activity.SearchMessageDetailActivity;
import com.galnovex.sns.im.activity.fragment.ShareSearchManager;
import com.galnovex.sns.im.activity.search.view.ISearchResultView;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;

/**
 * 搜索更多方法
 */
public class SearchType {
	
	/**
	 * 文库
	 */
	public static final String WENKU = "doc";
	/**
	 * 订阅号
	 */
	public static final String SUBSCRIBE_ACCOUNT = "subscribe";
	
	/**
	 * 部门-组织架构
	 */
	public static final String DEPARTMENT = "dept";
	
	/**
	 * 外部联系人-通讯录
	 */
	public static final String OUT_CONTACT = "out_personnel";
	
	/**
	 * 外部管理-通讯录
	 */
	public static final String OUT_MANAGE = "out_manage";
	
	private String name;
	private ISearchAction listener;
	private ISearchResultView view;
	private int index;
	/**
	 * Category key, compared against the constants above when choosing a detailed search, and
	 * passed on as the remote search type.
	 */
	private String key;
	private SearchResultTypeEnum template;
	/**
	 * Decides whether getMoreListener builds a new handler. It stays false until setMore(true) is
	 * called.
	 */
	private boolean more;
    private int iconId;
	private boolean showInSeahTypePanel;
	private View.OnClickListener moreListener;
	private View.OnClickListener detailTypeSearchListener;

	public SearchType() {
		
	}
	
	public SearchType(String name, ISearchAction listener,
			ISearchResultView view, int index, String key,
			SearchResultTypeEnum template, boolean showInSeahTypePanel, int iconId) {
		this.name = name;
		this.listener = listener;
		this.view = view;
		this.index = index;
		this.key = key;
		this.template = template;
		this.showInSeahTypePanel = showInSeahTypePanel;
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ISearchAction getListener() {
		return listener;
	}

	public void setListener(ISearchAction listener) {
		this.listener = listener;
	}

	public ISearchResultView getView() {
		return view;
	}

	public void setView(ISearchResultView view) {
		this.view = view;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public SearchResultTypeEnum getTemplate() {
		return template;
	}

	public void setTemplate(SearchResultTypeEnum template) {
		this.template = template;
	}

    public void setMore(boolean more) {
		this.more = more;
	}
    
    public boolean isMore() {
		return more;
	}

    public int getIconId() {
		return iconId;
	}

    public void setIconId(int iconId) {
		this.iconId = iconId;
	}
    
    public void setMoreListener(View.OnClickListener moreListener) {
		this.moreListener = moreListener;
	}
    
	/**
	 * When more is false, this returns whatever moreListener already holds: the value from
	 * setMoreListener, the handler from an earlier call, or null. When more is true, it replaces
	 * that with a new handler bound to keyStr.
	 */
	public View.OnClickListener getMoreListener(final String keyStr) {
		if (more) {
			moreListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click does nothing if the result view has no Android view, because that
					// view's context is needed to start any screen.
					if (view.getView() == null)
						return;
					// Templates are compared by ordinal. USER opens contact search and APP opens
					// local app search. SINGLE_LINE, TWO_LINE and THREE_LINE open a remote search
					// for this category's key. Any other template opens the message detail screen,
					// passing its ordinal.
					if (template.ordinal() == SearchResultTypeEnum.USER
							.ordinal()) {
						ShareSearchManager.getInstance().getSearchUserLister()
								.openContacts(view.getView().getContext(),
										keyStr, 273,
										true);
					} else if (template.ordinal() == SearchResultTypeEnum.APP
							.ordinal()) {
						SearchActivity.openLocalSearch(
								view.getView().getContext(), keyStr,
								SearchTypeEnum.APP);
					} else if (template.ordinal() == SearchResultTypeEnum.SINGLE_LINE
							.ordinal()
							|| template.ordinal() == SearchResultTypeEnum.TWO_LINE
									.ordinal()
							|| template.ordinal() == SearchResultTypeEnum.THREE_LINE
									.ordinal()) {
						SearchActivity.openRemoteSearch(
								view.getView().getContext(), keyStr, key);
					} else {
						SearchMessageDetailActivity.start(view.getView()
								.getContext(), "", "", "", keyStr, template.ordinal(), false,
								false, true);
					}

					// 保存搜索历史
					SearchHistoryManager.addHistory(keyStr);
				}
			};
		}
		return moreListener;
	}
	
	/**
	 * A new handler is built on every call, whatever the value of more.
	 */
	public View.OnClickListener getDeatailTypeSearchListener(
			final String keyStr) {
		detailTypeSearchListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (template.ordinal() == SearchResultTypeEnum.USER.ordinal()) {
					ShareSearchManager.getInstance().getSearchUserLister()
							.openContacts(view.getView().getContext(), keyStr,
									273, true);
				} else if (template.ordinal() == SearchResultTypeEnum.APP
						.ordinal()) {
					SearchActivity.openLocalSearch(
							view.getView().getContext(), keyStr,
							SearchTypeEnum.APP);
				} else if (TextUtils.equals(key, WENKU)) {
					SearchActivity.openRemoteSearch(view.getView().getContext(), null, key);
				} else if (TextUtils.equals(key, SUBSCRIBE_ACCOUNT)) {
					SearchActivity.openRemoteSearch(view.getView().getContext(), null, key);
				} else if (TextUtils.equals(key, DEPARTMENT)) {
					SearchActivity.openRemoteSearch(view.getView().getContext(), null, key);
				} else if (TextUtils.equals(key, OUT_CONTACT)) {
					SearchActivity.openRemoteSearch(view.getView().getContext(), null, key);
				} else if (TextUtils.equals(key, OUT_MANAGE)) {
					SearchActivity.openRemoteSearch(view.getView().getContext(), null, key);
				} else {
					// This call differs from the fallback in the more handler only in the eighth
					// argument: true here, false there.
					SearchMessageDetailActivity.start(view.getView()
							.getContext(), "", "", "", keyStr, template.ordinal(), false,
							true, true);
				}
				// 保存搜索历史
				SearchHistoryManager.addHistory(keyStr);
			}
		};
		return detailTypeSearchListener;
	}

	public boolean isShowInSeahTypePanel() {
		return showInSeahTypePanel;
	}

	public void setShowInSeahTypePanel(boolean showInSeahTypePanel) {
		this.showInSeahTypePanel = showInSeahTypePanel;
	}

}
