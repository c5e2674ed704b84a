/*
 * Searches contacts for a key by asking the share search user lister for the first page of
 * contacts. In that request's callback, roster friends matching the key are merged with the
 * returned contacts. While contact sync is unfinished, a single network-search placeholder stands
 * in for the results. Work status is then looked up for every result with a non-empty id and
 * copied onto it before the callback receives the list. needServer is not read.
 */
package com.galnovex.sns.im.activity.search.strategy;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.sns.im.activity.SearchActivity;
import com.galnovex.sns.im.activity.fragment.ShareSearchManager;
import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYRoster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String key, SearchTypeEnum searchTypeEnum, boolean needLocal,
        boolean needServer, YYIMSimpleCallBack callBack) {
        // Page 1 with size 4 requests the first four contacts; needLocal and key are passed
        // through unchanged.
        ShareSearchManager.getInstance().getSearchUserLister().requestContactsByPage(needLocal, key, 1, 4,
            new SearchActivity.SearchContactsCallBack() {
                @Override
                public void onSuccess(SearchActivity.ConstactsSynState state, List<ContactsMember> contacts) {
                    List<YYRoster> friendArray = queryMyFriends(key);
                    List<SearchValue> result = new ArrayList<>();
                    searchType.setMore(false);
                    // When sync is UNFINISHED, the result is one NET_SEARCH item whose id text is
                    // the USER ordinal. The friends queried above are not used in that case.
                    if (state == SearchActivity.ConstactsSynState.UNFINISHED) {
                        List<SearchValue> searchNetValues = new ArrayList<>();
                        searchNetValues.add(
                            new SearchValue(String.valueOf(SearchResultTypeEnum.USER.ordinal()), SearchResultTypeEnum.NET_SEARCH));
                        result.addAll(searchNetValues);
                    } else {
                        List<SearchValue> searchValues = changeSerchValue(contacts, friendArray);
                        // Only LOCAL_ALL mode caps the list. For example, with five merged values
                        // the first three are kept and more is set; other modes return all five.
                        if (searchValues.size() > 3) {
                            if (searchTypeEnum == SearchTypeEnum.LOCAL_ALL) {
                                searchValues = searchValues.subList(0, 3);
                                searchType.setMore(true);
                            }
                        }
                        result.addAll(searchValues);
                    }

                    //追加获取用户状态
                    List<String> ids = new ArrayList<>();
                    for (SearchValue resultItem : result) {
                        if (!TextUtils.isEmpty(resultItem.getId())) {
                            ids.add(resultItem.getId());
                        }
                    }
                    Map<String, String> resultMap = YYIMProviderHandler.getInstance().getEsnApiProvider().getWorkStatus(ids);
                    // Only items whose id appears in the returned map get a work status. A null or
                    // empty map leaves every item unchanged.
                    if (null != resultMap && resultMap.size() > 0) {
                        for (SearchValue resultItem : result) {
                            if (resultMap.containsKey(resultItem.getId())) {
                                resultItem.setWorkStatus(resultMap.get(resultItem.getId()));
                            }
                        }
                    }

                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                }
            });
    }

    /**
     * Builds the merged list with friends first, each as RECENT_CONTACTS_CHAT. Their roster ids
     * are remembered so a contact with the same member id is not added twice. Contacts matching
     * the current user id are dropped as well. A null contact list returns just the friends.
     */
    private List<SearchValue> changeSerchValue(List<ContactsMember> contacts, List<YYRoster> friendArray) {
        List<SearchValue> seachValues = new ArrayList<>();
        Set<String> user = new HashSet<>();
        if (friendArray != null && friendArray.size() > 0) {
            for (int i = 0; i < friendArray.size(); i++) {
                YYRoster friend = friendArray.get(i);
                SearchValue s = new SearchValue(friend, SearchResultTypeEnum.RECENT_CONTACTS_CHAT);
                seachValues.add(s);
                user.add(friend.getRosterId());
            }
        }
        if (contacts == null) {
            return seachValues;
        }
        for (ContactsMember member : contacts) {
            // The current user id becomes a string through "" + so it can be compared with the
            // member id; a null member id would throw here.
            if (!member.getMemberId().equals("" + UserInfoManager.getInstance().getMuserId())
                && !user.contains(member.getMemberId())) {
                SearchValue s = new SearchValue(member, SearchResultTypeEnum.RECENT_CONTACTS_CHAT);
                seachValues.add(s);
            }
        }
        return seachValues;
    }

    /**
     * A null or empty key returns the whole roster. Otherwise the roster manager is asked for
     * friends matching the single key. The result may be null, which changeSerchValue accepts.
     */
    public List<YYRoster> queryMyFriends(String key) {
        List<YYRoster> onlineContactArray = null;
        if (TextUtils.isEmpty(key)) {
            onlineContactArray = YYIMRosterManager.getInstance().getRosters();
        } else {
            List<String> keys = new ArrayList<String>();
            keys.add(key);
            onlineContactArray = YYIMRosterManager.getInstance().getFriendsByKeys(keys);
        }
        return onlineContactArray;
    }
}
