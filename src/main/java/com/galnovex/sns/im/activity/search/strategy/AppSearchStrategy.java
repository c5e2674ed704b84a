/*
 * Searches apps by key through the UI provider and wraps up to maxCount matches as SearchValue
 * items. The result goes back synchronously through the callback. The search type's more flag is
 * set when there are more matches than the limit allows.
 */
package com.galnovex.sns.im.activity.search.strategy;

import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;

import java.util.ArrayList;
import java.util.List;

public class AppSearchStrategy implements ISearchAction {
    /**
     * Zero means unset. search then raises it to 4, and that value stays on the instance for later
     * calls.
     */
    public int maxCount = 0;

    public AppSearchStrategy() {
    }

    public AppSearchStrategy(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void search(SearchType searchType, String key, SearchTypeEnum searchTypeEnum, boolean needLocal,
        boolean needServer, YYIMSimpleCallBack callBack) {
        if (maxCount == 0) {
            maxCount = 4;
        }

        List<SearchValue> searchValueList = new ArrayList<SearchValue>();
        int count = 0;

        searchType.setMore(false);
        List<App> apps = YYIMUIProviderHandler.getInstance().getEsnApieProvider().queryApp(key);

        for (App app : apps) {
            // With maxCount 4 and six apps, four are added and the loop stops at the fifth app,
            // setting more. With exactly four apps, more stays false.
            if (count == maxCount) {
                searchType.setMore(true);
                break;
            }
            searchValueList.add(new SearchValue(app));
            count++;
        }

        if (callBack != null) {
            callBack.onSuccess(searchValueList);
        }
    }
}
