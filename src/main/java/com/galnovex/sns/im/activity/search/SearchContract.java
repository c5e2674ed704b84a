/*
 * Declares the two sides of the search screen. Presenter holds what the screen asks for:
 * searching, loading more, reading history and type lists, clearing results and teardown. View
 * holds what a presenter drives: the guide, voice input, result tabs and containers, the empty
 * state and load-more control.
 */
package com.galnovex.sns.im.activity.search;

import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import java.util.List;

public class SearchContract {
	public interface Presenter
	{
		void onDestroy();

		void loadMore(String key,boolean hasType);

		void search(String key, boolean hasType);

		void getSearchHistory(YYIMSimpleCallBack<List<String>> callBack);

		void getSearchTypes(YYIMSimpleCallBack<List<SearchType>> callBack);

		void clearSearchResult();
	}
	
	public interface View
	{
		void showSearchGuideView();
		void showVoiceInputView();
		void hideVoiceInputView();

		void initResultContainer(int viewTypeSize);
		void hideSearchGuideView();
		void initResultTab(List<SearchType> searchTypes);
		void showEmptyView(String key);
		void hideSearchResultView();
		void hideResultTab();
		void showSearchResult(SearchType searchType, int index, long searchcase, String key);

		void hideLoadMore();

		void setCouldLoadMore(boolean couldLoadMore);

	}
}
