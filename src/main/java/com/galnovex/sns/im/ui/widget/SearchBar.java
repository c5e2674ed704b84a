package com.galnovex.sns.im.ui.widget;

import android.content.Context;
import android.text.TextUtils;

/**
 * Search box of the list pages. Emptying the box calls clearClick; any other change searches at
 * once (searchContent) when isImmediateSearch is true, otherwise only Enter (onEnterDown) does.
 */
public abstract class SearchBar extends SearchBarBasic {

    public SearchBar(Context context) {
        super(context);
    }

    /**
     * 输入框被清空
     */
    public abstract void clearClick();

    /**
     * 按输入的内容搜索
     */
    public abstract void searchContent(String text);

    /**
     * 输入时即搜索
     */
    public abstract boolean isImmediateSearch();

    /**
     * Enter searches the current text.
     */
    @Override
    protected void onEnterDown(String keyword) {
        searchContent(keyword);
    }

    @Override
    protected void afterKeywordChanged(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            clearClick();
        } else if (isImmediateSearch()) {
            searchContent(keyword);
        }
    }
}
