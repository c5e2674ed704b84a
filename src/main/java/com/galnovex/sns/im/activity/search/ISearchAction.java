package com.galnovex.sns.im.activity.search;

import com.galnovex.sns.im.core.YYIMSimpleCallBack;

/**
 * 搜索逻辑调用主接口
 */
public interface ISearchAction {

	/**
	 * 显示查询项数量
	 */
	int SHOW_TOP_N_ITEMS = 3;
	
	/**
	 * 横向layout默认显示的搜索结果数
	 */
	int HORIZONTAl_SHOW_TOP_N_ITEMS = 4;
	
	/**
	 * 搜索动作执行接口方法
	 * @param searchSender 搜索匹配对象
	 * @param key 搜索关键字
	 * @param searchType 搜索类型
	 * @param isLoadMore 是否加载更多
	 * @param showType 是否展示具体类别
	 * @param simpleCallBack 搜索回调调用接口
	 */
	public void search(SearchType searchSender, String key, final SearchTypeEnum searchType, final boolean isLoadMore, boolean showType, YYIMSimpleCallBack simpleCallBack);
	
}
