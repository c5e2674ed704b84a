/*
 * Finds group chats for a key, searching both traditional and simplified Chinese forms, from two
 * queries: groups matched by their own info, and groups matched through members or group info. In
 * LOCAL_ALL mode the second query is limited to 8 and is given the active time of the last group
 * from the first query plus the ids already found. A second-query entry replaces a first-query
 * entry with the same id, and the remaining second-query entries are appended. The list is then
 * sorted newest active first and, in LOCAL_ALL, cut to three with more set.
 */
package com.galnovex.sns.im.activity.search.strategy;

import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.sns.im.activity.search.ISearchAction;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupSearchStrategy implements ISearchAction {
    @Override
    public void search(SearchType searchType, String key, SearchTypeEnum searchTypeEnum, boolean needLocal,
        boolean needServer, YYIMSimpleCallBack callBack) {
        List<String> keyList = LanguageUtil.getTwAndZh(key);
        // LOCAL_ALL fetches up to 4 groups; other modes pass -1.
        List<SearchValue> groups = getTeamGroupsByKey(keyList, searchTypeEnum == SearchTypeEnum.LOCAL_ALL ? 4 : -1);
        String[] groupIds = null;
        long minGroupTimestamp = 0;
        if (searchTypeEnum == SearchTypeEnum.LOCAL_ALL) {
            if (groups != null && groups.size() > 0) {
                // The active time of the last group in the first list is passed on as
                // minGroupTimestamp. It stays 0 outside LOCAL_ALL, or when no group was found.
                minGroupTimestamp = groups.get(groups.size() - 1).getActiveTs();
            }

            // groupIds lists the ids found so far so the second query receives them; outside
            // LOCAL_ALL it stays null.
            groupIds = new String[groups.size()];
            int index = 0;
            for (SearchValue group : groups) {
                groupIds[index] = group.getId();
                index++;
            }
        }
        List<SearchValue> chatTeamMemberAndNames = getChatTeamMemberAndGroupInfo(keyList, searchTypeEnum == SearchTypeEnum.LOCAL_ALL ? 8 : -1, minGroupTimestamp, groupIds);

        //去重
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                // j runs downward so indexes stay valid while entries are removed. A matching
                // second-query entry takes the group's slot, so a group found by both queries
                // appears once, carrying the second query's data.
                for (int j = chatTeamMemberAndNames.size() - 1; j >= 0; j--) {
                    if (groups.get(i) != null && chatTeamMemberAndNames.get(j) != null
                        && groups.get(i).getId() != null
                        && groups.get(i).getId().equals(chatTeamMemberAndNames.get(j).getId()) ) {
                        groups.set(i, chatTeamMemberAndNames.get(j));
                        chatTeamMemberAndNames.remove(j);
                    }
                }
            }
        }
        if (chatTeamMemberAndNames.size() > 0) {
            groups.addAll(chatTeamMemberAndNames);
        }
        // Sorting after the merge places the appended groups in activity order among the rest;
        // equal timestamps compare as 0.
        chatGroupSort(groups);
        searchType.setMore(false);
        // For example, with five groups in LOCAL_ALL the three most recently active are kept and
        // more is set.
        if (groups.size() > 3) {
            if (searchTypeEnum == SearchTypeEnum.LOCAL_ALL) {
                groups = groups.subList(0, 3);
                searchType.setMore(true);
            }
        }
        if (callBack != null) {
            callBack.onSuccess(groups);
        }
    }

    /**
     * Each group the chat manager returns for the keys is wrapped as SearchValue(group, false),
     * whatever its id prefix; count limits the query, and -1 is passed when no limit is wanted.
     */
    public List<SearchValue> getTeamGroupsByKey(List<String> keyList, int count) {
        List<SearchValue> values = new ArrayList<>();
        YYChatGroup[] groups = YYIMChatManager.getInstance().getAllChatGroupsByKey(keyList, count).toArray(new YYChatGroup[0]);
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getId().startsWith("group") || groups[i].getId().startsWith("jgroup") || groups[i].getId().startsWith("sgroup")) {
                if (groups[i].getId().startsWith("group")) {
                    values.add(new SearchValue(groups[i], false));
                } else {
                    values.add(new SearchValue(groups[i], false));
                }
            } else {
                values.add(new SearchValue(groups[i], false));
            }
        }
        return values;
    }

    /**
     * The member-and-info query's groups are wrapped the same way. count, minGroupTimestamp and
     * existGroups are passed through unchanged.
     */
    public List<SearchValue> getChatTeamMemberAndGroupInfo(List<String> keyList, int count, long minGroupTimestamp, String[] existGroups) {
        List<SearchValue> values = new ArrayList<>();
        YYChatGroup[] groups = YYIMChatManager.getInstance().getAllChatGroupMemberAndGroupInfo(keyList, count, minGroupTimestamp, existGroups).toArray(new YYChatGroup[0]);
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getId().startsWith("group") || groups[i].getId().startsWith("jgroup") || groups[i].getId().startsWith("sgroup")) {
                if (groups[i].getId().startsWith("group")) {
                    SearchValue value = new SearchValue(groups[i], false);
                    values.add(value);
                } else {
                    SearchValue value = new SearchValue(groups[i], false);
                    values.add(value);
                }
            } else {
                SearchValue value = new SearchValue(groups[i], false);
                values.add(value);
            }
        }
        return values;
    }

    private void chatGroupSort(List<SearchValue> groups) {
        Collections.sort(groups, new Comparator<SearchValue>() {
            @Override
            public int compare(SearchValue value1, SearchValue value2) {
                // Comparing the timestamps directly, rather than subtracting them, keeps a large
                // gap from overflowing the int that compare returns.
                if (value1.getActiveTs() > value2.getActiveTs()) {
                    return -1;
                } else if (value1.getActiveTs() < value2.getActiveTs()) {
                    return 1;
                }
                return 0;
            }
        });
    }
}
