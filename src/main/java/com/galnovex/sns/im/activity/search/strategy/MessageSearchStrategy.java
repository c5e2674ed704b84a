/*
 * Finds messages containing the key through the chat manager and skips those from one fixed
 * opposite id. In LOCAL_ALL mode it fetches four, keeps three, and sets more when there was a
 * fourth. Work status is then looked up for the opposite ids of single chats and copied onto
 * matching results before the callback gets the list.
 */
package com.galnovex.sns.im.activity.search.strategy;

import android.text.TextUtils;

import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String key, SearchTypeEnum searchTypeEnum, boolean needLocal,
        boolean needServer, YYIMSimpleCallBack callBack) {
        // The page size is 4 in LOCAL_ALL and -1 otherwise.
        List<SearchValue> messages = getMessagesByKey(key, searchTypeEnum == SearchTypeEnum.LOCAL_ALL ? 4 : -1);
        searchType.setMore(false);
        if (messages.size() > 3) {
            if (searchTypeEnum == SearchTypeEnum.LOCAL_ALL) {
                searchType.setMore(true);
                messages = messages.subList(0, 3);
            }
        }

        //追加获取用户状态, 只针对单聊
        List<String> ids = new ArrayList<>();
        for (SearchValue threadItem : messages) {
            if (TextUtils.equals(threadItem.getChatType(), "chat") && !TextUtils.isEmpty(threadItem.getOppId())) {
                ids.add(threadItem.getOppId());
            }
        }
        Map<String, String> resultMap = YYIMProviderHandler.getInstance().getEsnApiProvider().getWorkStatus(ids);
        if (null != resultMap && resultMap.size() > 0) {
            for (SearchValue resultItem : messages) {
                // The map is checked against every item's opposite id, so any item whose opposite
                // id is a returned key picks up that status.
                if (resultMap.containsKey(resultItem.getOppId())) {
                    resultItem.setWorkStatus(resultMap.get(resultItem.getOppId()));
                }
            }
        }

        if (callBack != null) {
            callBack.onSuccess(messages);
        }
    }

    public List<SearchValue> getMessagesByKey(String key, int pagesize) {
        List<SearchValue> values = new ArrayList<>();
        YYMessage[] yyMessages = YYIMChatManager.getInstance().getMessageByKey(key, pagesize).toArray(new YYMessage[0]);
        for (int i = 0; i < yyMessages.length; i++) {
            // This filter runs after the page size limit, so in LOCAL_ALL fewer than four messages
            // may remain.
            if (TextUtils.equals(yyMessages[i].getOppoId(), "xiaoyou_ai_bot_pre")) {
                continue;
            }
            values.add(new SearchValue(yyMessages[i]));
        }
        return values;
    }
}
