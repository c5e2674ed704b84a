/*
 * Looks up recent contacts matching a search key through ShareSearchManager, caps the result for a
 * summary list, attaches each contact's work status and hands the list to the callback. In
 * waterfall mode the lookup itself is asked for 3 entries; otherwise it is asked with -1 and the
 * result is trimmed here to 3 with the more flag raised. Work status comes from the ESN API
 * provider in one batch call keyed by contact id.
 */
package com.galnovex.sns.im.activity.search.strategy;

import android.text.TextUtils;

import com.galnovex.sns.im.activity.fragment.ShareSearchManager;
import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentContactSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String searchKey, SearchTypeEnum searchTypeEnum, boolean isShowContract, boolean isWaterFall, YYIMSimpleCallBack yyimSimpleCallBack) {
        List<SearchValue> list = null;
        if(isWaterFall){
            list = ShareSearchManager.getInstance().getRecentContactsByKey(searchKey, 3, SearchResultTypeEnum.RECENT_CONTACTS_CHAT, true);
        } else {
            list = ShareSearchManager.getInstance().getRecentContactsByKey(searchKey, -1, SearchResultTypeEnum.RECENT_CONTACTS_CHAT, true);
        }
        searchType.setMore(false);
        // Only the non-waterfall path trims here: for example, 7 matches become the first 3, and
        // setMore(true) lets the UI offer the rest.
        if (list.size() > 3 && !isWaterFall) {
            list = list.subList(0, 3);
            searchType.setMore(true);
        }

        List<String> userIds = new ArrayList<>();
        for (SearchValue value : list) {
            // Blank ids are skipped so the batch status query only receives real ids.
            if (!TextUtils.isEmpty(value.getId())) {
                userIds.add(value.getId());
            }
        }

        Map<String, String> map = YYIMProviderHandler.getInstance().getEsnApiProvider().getWorkStatus(userIds);
        if(map != null && map.size() > 0) {
            for (SearchValue value : list) {
                if (map.containsKey(value.getId())) {
                    value.setWorkStatus(map.get(value.getId()));
                }
            }
        }
        if (yyimSimpleCallBack != null) {
            yyimSimpleCallBack.onSuccess(list);
        }
    }
}
