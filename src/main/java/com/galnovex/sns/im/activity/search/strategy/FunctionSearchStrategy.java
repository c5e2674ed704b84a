/*
 * Offers the file transfer assistant as a search result when the mode is LOCAL_ALL and the key
 * matches the assistant's localized name. In every other case an empty list is passed to the
 * callback.
 */
package com.galnovex.sns.im.activity.search.strategy;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.List;

public class FunctionSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String key, SearchTypeEnum searchTypeEnum, boolean needLocal,
        boolean needServer, YYIMSimpleCallBack callBack) {
        List<SearchValue> result = new ArrayList<>();
        searchType.setMore(false);
        if (searchTypeEnum == SearchTypeEnum.LOCAL_ALL) {
            String fileTransfer = ESNBaseApplication.getContext().getResources().getString(R.string.file_transfer_assistant).toLowerCase();
            // Three forms are tried: the lowercased name against the lowercased key, then the
            // pinyin of the name and its pinyin initials against the key as typed. A null key
            // would throw on toLowerCase.
            if (fileTransfer.contains(key.toLowerCase()) || PingYinTools.getPingYin(fileTransfer).contains(key) || PingYinTools.getPinYinHeadChar(fileTransfer).contains(key)) {
                SearchValue value = new SearchValue("", SearchResultTypeEnum.FILE_ASSISTANT_MESSAGE);
                // The assistant result is a single chat whose jid is the current user's own id.
                value.setJid(YYIMSessionManager.getInstance().getUserId());
                value.setChatType("chat");
                result.add(value);
            }
        }
        if(callBack != null){
            callBack.onSuccess(result);
        }
    }
}
