/*
 * Runs no search: it reports success with a null result right away, so callers have to handle null
 * rather than an empty list.
 */
package com.galnovex.sns.im.activity.search.strategy;

import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

public class OnlineSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String key, SearchTypeEnum searchTypeEnum, boolean needLocal,
        boolean needServer, YYIMSimpleCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }
}
