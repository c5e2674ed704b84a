/*
 * Builds the grouped result list for the share search, with a MODULE title row before each
 * section. The sections are a file-transfer-assistant entry, matching recent contacts, directory
 * members or a network-search placeholder, and matching chat groups. A lazily created singleton
 * keeps the recent-contact snapshot in a static list. initRecentList refills that list from
 * YYIMChatManager on every recent-contact search and tags each entry with its full pinyin and
 * pinyin initials for matching. Directory lookup in getUsersByKey goes through the
 * SearchUserLister that the caller sets, so it must be set before that call.
 */
package com.galnovex.sns.im.activity.fragment;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SearchActivity;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.List;

public class ShareSearchManager {

    /**
     * PINGYIN and PINGYIN_HEAD are extend-value keys written by initRecentList and read by
     * isContainPinYin; MAX_RECENT_USER_COUNT caps how many recent chats are loaded.
     */
    public static final int REQUEST_CODE_CONTACTS_SEARCH = 0x111;
    public static final String PINGYIN = "pingyin";
    public static final String PINGYIN_HEAD = "pingyinHead";
    public static final int MAX_RECENT_USER_COUNT = 30;
    
    /**
     * Static, so all callers share it; initRecentList replaces it and clear sets it to null.
     */
    private static List<YYRecentChat> recentUserList;

    private SearchActivity.SearchUserLister searchUserLister;
    
    public SearchActivity.SearchUserLister getSearchUserLister() {
        return searchUserLister;
    }

    public void setSearchUserLister(SearchActivity.SearchUserLister searchUserLister) {
        this.searchUserLister = searchUserLister;
    }

    private ShareSearchManager() {
    }

    //单例实体
    private static volatile ShareSearchManager shareSearchManager;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ShareSearchManager getInstance() {

        if (shareSearchManager == null) {
            synchronized (ShareSearchManager.class) {
                if (shareSearchManager == null) {
                    shareSearchManager = new ShareSearchManager();
                }
            }
        }

        return shareSearchManager;
    }

    /**
     * Calls to this method are serialized on the singleton. contactsMembers is used only once
     * contact sync is no longer UNFINISHED.
     */
    public synchronized List<SearchValue> searchByKey(String key, SearchActivity.ConstactsSynState state, List<ContactsMember> contactsMembers) {


        List<SearchValue> searchList = new ArrayList<SearchValue>();
        String name = ESNBaseApplication.getContext().getResources().getString(R.string.file_transfer_assistant);
        // The assistant entry is offered when the key, not lower-cased, appears in the localized
        // name, its full pinyin or its pinyin initials. It is added under a function title, with
        // the current IM user id as jid and chat type chat.
        if (name.contains(key) || PingYinTools.getPingYin(name).contains(key) || PingYinTools.getPinYinHeadChar(name).contains(key)) {
            searchList.add(new SearchValue(ESNBaseApplication.getContext().getString(R.string.search_func), SearchResultTypeEnum.MODULE));
            SearchValue searchValue = new SearchValue("", SearchResultTypeEnum.FILE_ASSISTANT_MESSAGE);
            searchValue.setJid(YYIMSessionManager.getInstance().getUserId());
            searchValue.setChatType("chat");
            searchValue.setSearchName(name);
            searchList.add(searchValue);
        }

        //本地最近联系人搜索
        List<SearchValue> recentSearchValues = getRecentContactsByKey(key, 4, SearchResultTypeEnum.RECENT_CONTACTS);
        boolean recentIsMore = false;
        if (recentSearchValues.size() > 3) {
            recentIsMore = true;
            recentSearchValues = recentSearchValues.subList(0, 4);
            //加多一个查看更多的控件
            recentSearchValues.set(3, new SearchValue(SearchResultTypeEnum.RECENT_CONTACTS.ordinal() + "", SearchResultTypeEnum.MORE));
        }
        if (recentSearchValues.size() > 0) {
            SearchValue value = new SearchValue(ESNBaseApplication.getContext().getString(R.string.search_recent_contacts), SearchResultTypeEnum.MODULE,recentIsMore );

            //添加搜索最近联系人的标题
            searchList.add(value);
            //添加最近联系人的内容
            searchList.addAll(recentSearchValues);
        }

        //云端搜索
        if (state == SearchActivity.ConstactsSynState.UNFINISHED) {
            //本地通讯录未同步只有wap方式搜索
            List<SearchValue> basicSearchValues = new ArrayList<SearchValue>();
            basicSearchValues.add(new SearchValue(SearchResultTypeEnum.USER.ordinal() + "", SearchResultTypeEnum.NET_SEARCH));
            searchList.addAll(basicSearchValues);

        } else if (state != SearchActivity.ConstactsSynState.UNFINISHED)

        {
            //本地通讯录已同步通讯录有本地匹配和wap方式搜索
            //模糊匹配通讯录搜索
            List<SearchValue> searchValues = ShareSearchManager.getInstance().changeSerchValue(contactsMembers);
            boolean isMore = false;
            if (searchValues.size() > 3) {
                isMore = true;
                searchValues = searchValues.subList(0, 3);
            }

            if(searchValues.size()>0) {
                SearchValue searchValue = new SearchValue(ESNBaseApplication.getContext().getString(R.string.search_user_text), SearchResultTypeEnum.MODULE, isMore);
                searchValue.setMore(SearchResultTypeEnum.USER.ordinal() + "");

                //添加搜索联系人的标题
                searchList.add(searchValue);
                //添加搜索联系人的内容
                searchList.addAll(searchValues);
            }
        }

        //分组搜索
        List<SearchValue> groupSearchValues = getChatGroupsByKey(key,-1);


        if (groupSearchValues.size() > 0) {
            //搜索群组的标题
            searchList.add(new SearchValue(ESNBaseApplication.getContext().getString(R.string.im_group), SearchResultTypeEnum.MODULE));
            //搜索群组的内容
            searchList.addAll(groupSearchValues);

        }

        return searchList;
    }


    /**
     * 根据关键字查询最近联系人
     *
     * @param key  关键字
     * @param size 数量
     * @return 联系人列表
     */
    public List<SearchValue> getRecentContactsByKey(String key, int size, SearchResultTypeEnum searchResultTypeEnum) {
        return getRecentContactsByKey(key, size, searchResultTypeEnum, false);
    }


    /**
     * 根据关键字查询最近联系人
     *
     * @param key    关键字
     * @param size   数量
     * @param isHant 是否繁体
     * @return 联系人列表
     */
    public List<SearchValue> getRecentContactsByKey(String key, int size, SearchResultTypeEnum searchResultTypeEnum, boolean isHant) {
        // The lowered key is also what the pinyin check receives.
        key = key.toLowerCase(); //搜索关键字转小写
        List<SearchValue> searchValues = new ArrayList<SearchValue>();    //用户信息

        // Reloads the recent list on every call, so results reflect current chats and carry fresh
        // pinyin values.
        initRecentList();

        List<String> entrys = new ArrayList<String>();
        // With isHant, LanguageUtil.getTwAndZh expands the lowered key into several forms, and any
        // one of them may match the name; otherwise only the key itself is tried.
        if (isHant) {
            entrys = LanguageUtil.getTwAndZh(key);
        } else {
            entrys.add(key);
        }
        for (YYRecentChat userDB : this.recentUserList) {  //遍历集合，获取用户信息
            // A positive size stops the scan once that many matches are collected; zero or a
            // negative size sets no limit. Entries without a user or a name are skipped, the same
            // ones initRecentList gave no pinyin.
            if (size > 0 && searchValues.size() >= size) {
                break;
            }
            YYUser user = userDB.getUser();
            if(user==null){
                continue;
            }
            if(!StringUtil.isNotEmptyOrNull(user.getName())){
                continue;
            }
            String name = user.getName();
            boolean isCon = false;
            for (String entry : entrys) {   //加入条件
                if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(entry)) {//如果联系人信息包含关键字，保存当前联系人
                    isCon = true;
                    break;
                }
            }
            // A match by name or by stored pinyin still excludes the signed-in user, compared
            // against the string form of getMuserId.
            if (isCon || isContainPinYin(key, userDB)) {
                //同时也要把自己过滤掉
                if (userDB.getUser().getId().equals("" + UserInfoManager.getInstance().getMuserId())) {
                    continue;
                }

                // 去掉小友AI机器人
                if(TextUtils.equals(user.getUserId(), "xiaoyou_ai_bot_pre")) {
					continue;
                }
                searchValues.add(new SearchValue(userDB, searchResultTypeEnum));
            }
        }

        return searchValues;
    }

    /**
     * Substring test of the key against the full pinyin, then against the initials, both stored by
     * initRecentList. An entry lacking a value simply fails that test.
     */
    private boolean isContainPinYin(String key, YYRecentChat userDb) {


        String pingyin = (String) userDb.getExtendValue(PINGYIN);
        if (StringUtil.isNotEmptyOrNull(pingyin) && pingyin.indexOf(key) > -1) {
            return true;
        }

        pingyin = (String) userDb.getExtendValue(PINGYIN_HEAD);
        if (StringUtil.isNotEmptyOrNull(pingyin) && pingyin.indexOf(key) > -1) {
            return true;
        }

        return false;

    }

    public void initRecentList() {

        // Loads up to MAX_RECENT_USER_COUNT recent chats, replacing the shared static list.
        this.recentUserList = YYIMChatManager.getInstance().getRecentUser("",MAX_RECENT_USER_COUNT);

        for (YYRecentChat userDB : this.recentUserList) {  //遍历集合，获取用户信息
            YYUser user = userDB.getUser();
            if(user==null){
                continue;
            }
            if(!StringUtil.isNotEmptyOrNull(user.getName())){
                continue;
            }
            // Pinyin is computed once per load, so each search compares stored strings instead of
            // converting names again.
            userDB.setExtendValue(PINGYIN, PingYinTools.getPingYin(userDB.getUser().getName()));
            userDB.setExtendValue(PINGYIN_HEAD, PingYinTools.getPinYinHeadChar(userDB.getUser().getName()));
        }


    }

    /**
     * Drops the cached list; the next getRecentContactsByKey reloads it through initRecentList
     * regardless.
     */
    public void clear() {
        this.recentUserList = null;
    }


    /**
     * 根据关键字查询所有聊天室
     *
     * @param key  关键字
     * @param size 数量
     * @return 群组列表
     */

    public List<SearchValue> getChatGroupsByKey(String key, int size) {
        // Every returned group is wrapped with the flag false whatever its id prefix, unlike
        // getTeamGroupsByKey.
        List<SearchValue> searchValues = new ArrayList<SearchValue>();    //返回结果
        for (YYChatGroup chatGroup : YYIMChatManager.getInstance().getAllChatGroupsByKey(key,size)) {

            if (chatGroup.getId().startsWith("group") || chatGroup.getId().startsWith("jgroup") || chatGroup.getId().startsWith("sgroup")) {

                if (chatGroup.getId().startsWith("group")) {
                    searchValues.add(new SearchValue(chatGroup, false));
                } else {
                    searchValues.add(new SearchValue(chatGroup, false));
                }

            } else {
                searchValues.add(new SearchValue(chatGroup, false));
            }

        }
        return searchValues;
    }

    public List<SearchValue> getTeamGroupsByKey(String key, int size) {
        List<SearchValue> searchValues = new ArrayList<SearchValue>();    //返回结果
        for (YYChatGroup chatGroup : YYIMChatManager.getInstance().getTeamGroupsByKey(key,size)) {

            // Ids starting with group get true; jgroup, sgroup and any other id get false, since a
            // jgroup or sgroup id does not start with group.
            if (chatGroup.getId().startsWith("group") || chatGroup.getId().startsWith("jgroup") || chatGroup.getId().startsWith("sgroup")) {

                if (chatGroup.getId().startsWith("group")) {
                    searchValues.add(new SearchValue(chatGroup, true));
                } else {
                    searchValues.add(new SearchValue(chatGroup, false));
                }

            } else {
                searchValues.add(new SearchValue(chatGroup, false));
            }

        }
        return searchValues;
    }



    /**
     * 搜索联系人
     *
     * @param key  关键字
     * @param size 数量
     * @return 联系人列表
     */
    public List<SearchValue> getUsersByKey(String key, int size) {
        List<SearchValue> searchValues = new ArrayList<SearchValue>();    //返回结果
        // Uses the lister set through setSearchUserLister, passing 1 and size; a null list gives
        // an empty result.
        List<ContactsMember> list = searchUserLister.searchUser(key,1,size);
        if(list!=null){
            for(ContactsMember contactsMember : list){
                searchValues.add(new SearchValue(contactsMember));
            }
        }
        return searchValues;
    }


    public List<SearchValue> changeSerchValue(List<ContactsMember> list) {
        List<SearchValue> searchValues = new ArrayList<SearchValue>();    //返回结果
        if(list!=null){
            for(ContactsMember contactsMember : list){
                // Drops the signed-in user by comparing each member id with the string form of
                // getMuserId; a null input list yields an empty result.
                if(contactsMember.getMemberId().equals(""+UserInfoManager.getInstance().getMuserId())){
                    continue;
                }
                searchValues.add(new SearchValue(contactsMember));
            }
        }
        return searchValues;
    }


}
