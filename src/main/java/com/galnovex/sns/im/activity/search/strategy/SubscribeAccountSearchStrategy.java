/*
 * Searches public accounts by keyword through IMHelper, wraps each as a SearchValue and reports
 * them to the callback. For the LOCAL_ALL overview it shows at most 3 and flags that more exist;
 * other search types get the full list.
 */
package com.galnovex.sns.im.activity.search.strategy;

import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.util.IMHelper;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAccountSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String searchKey, SearchTypeEnum searchTypeEnum, boolean isShowContract, boolean isWaterFall, YYIMSimpleCallBack yyimSimpleCallBack) {
        List<SearchValue> list = this.getPubAccountByKey(searchKey, (searchTypeEnum == SearchTypeEnum.LOCAL_ALL) ? 4 : -1);
        searchType.setMore(false);
        // Example: LOCAL_ALL with 5 matches keeps indexes 0 to 2 and sets more, while exactly 3
        // matches keep all 3 with more left false.
        if (list.size() > 3 && searchTypeEnum == SearchTypeEnum.LOCAL_ALL) {
            list = list.subList(0, 3);
            searchType.setMore(true);
        }
        if (yyimSimpleCallBack != null) {
            yyimSimpleCallBack.onSuccess(list);
        }
    }

    public List<SearchValue> getPubAccountByKey(String keyword, int maxCount) {
        // Returns an empty list, never null, when the search yields null or nothing, so search()
        // can call size() directly.
        List<SearchValue> result = new ArrayList<>();
        List<YYPubAccount> list = IMHelper.searchPubAccounts(keyword);
        if (list != null && list.size() > 0) {
            for (YYPubAccount value : list) {
                SearchValue searchValue = new SearchValue(value);
                result.add(searchValue);
            }
        }
        return result;
    }
}
