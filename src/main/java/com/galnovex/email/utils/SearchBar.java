/*
 * Turns keyword edits and the enter key into calls to three abstract hooks, so a subclass chooses
 * between clearing, searching as the user types, or searching only on enter.
 */
package com.galnovex.email.utils;

import android.content.Context;
import android.view.View;

public abstract class SearchBar extends SearchBarBasic{
	public SearchBar(Context context) {
		super(context);
	}

	@Override
	protected void afterKeywordChanged(String keyword) {
		// An empty keyword hides the clear icon and runs clearClick instead of searching.
		if ("".equals(keyword)){
			mClearImage.setVisibility(View.GONE);
			clearClick();
		}else{
			mClearImage.setVisibility(View.VISIBLE);
			if (isImmediateSearch()){
				searchContent(keyword);
			}
		}
	}

	@Override
	protected void onEnterDown(final String keyword) {
		searchContent(keyword);
	}
	
	public abstract boolean isImmediateSearch();
	
	public abstract void searchContent(String keyword);
	
	public abstract void clearClick();
}
