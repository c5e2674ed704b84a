package com.galnovex.sns.im.activity.search.strategy;

import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 待办
 */
public class TodoSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String searchKey, SearchTypeEnum searchTypeEnum, boolean isShowContract, boolean isWaterFall, YYIMSimpleCallBack yyimSimpleCallBack) {
        List<SearchValue> list = this.getTodoItemsByKey(searchKey, (searchTypeEnum == SearchTypeEnum.LOCAL_ALL) ? 4 : -1);
        searchType.setMore(false);
        // The flag was reset just before, so a reused SearchType never keeps a stale more value; 4
        // matches under LOCAL_ALL show 3 plus more.
        if (list.size() > 3 && searchTypeEnum == SearchTypeEnum.LOCAL_ALL) {
            list = list.subList(0, 3);
            searchType.setMore(true);
        }
        if (yyimSimpleCallBack != null) {
            yyimSimpleCallBack.onSuccess(list);
        }
    }

    public List<SearchValue> getTodoItemsByKey(String keyword, int maxCount) {
        // Starts empty so a null or empty lookup still yields a non-null list for search().
        List<SearchValue> result = new ArrayList<>();
        List<YYTodoItem> list = ToDoCenterHandler.getInstance().getTodoItemsByKey(keyword, -1);
        if (list != null && list.size() > 0) {
            for (YYTodoItem value : list) {
                SearchValue searchValue = new SearchValue(value);
                result.add(searchValue);
            }
        }
        return result;
    }
}
