package com.galnovex.sns.im.entity;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.RemoteSearchResult;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.HashMap;
import java.util.List;

import org.jump.util.StringUtils;

public class SearchValue extends YYSearchEntity {
    /**
     * Fixed serialization id. Changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 7480978544229170598L;
    /**
     * The message constructor copies the message's own type. Every other constructor that fills
     * fields itself stores 2.
     */
    private int messageType;
    /**
     * Keys into the inherited user-defined property map. Each getter casts the stored value back,
     * so a key must always be written with the type it is read as: DATE and SIZE hold a Long,
     * COUNT an Integer, SEARCH_TYPE a SearchResultTypeEnum, the rest Strings.
     */
    private static final String USERID = "USERID";
    private static final String DEPARTMENT = "DEPARTMENT";
    private static final String CHATTYPE = "CHATTYPE";
    private static final String SHARE_URL = "SHARE_URL";
    private static final String COUNT = "COUNT";
    private static final String GROUP = "GROUP";
    private static final String EXTRANAME = "EXTRANAME";
    private static final String MODEL = "MODEL";
    private static final String DATE = "DATE";
    private static final String SEARCH_TYPE = "SEARCH_TYPE";
    private static final String MORE = "MORE";
    private static final String SIZE = "SIZE";
    private String oppId;// 对方id
    private String oppName;// 对方名称
    /**
     * Member count. It stays 0 unless a chat group supplies it.
     */
    private int size = 0;
    private List<IUser> users;//成员列表
    private String orgName;

    /**
     * Depending on the constructor, this holds a contact's department name, a localized friend
     * label for roster results, or the recent-chat summary text.
     */
    private CharSequence depName;
    private YYMessage message;
    private String oppIcon;
    private boolean isAdmin;
    private long activeTs;
    private boolean showIcon = true;//是否显示icon
    private int iconShape = 0;//icon的形状
    private String firstLine;
    private String secondLine;
    private String thirdLine;
    /**
     * Icon of a remote search row, read back through getRealIcon. It is separate from the
     * inherited icon that getIcon returns.
     */
    private String icon;
    private String url;//跳转地址
    private String qzId;//跳转应用id
    private String workStatus;
    //接口返回的通用模块数据
    private HashMap<String, String> businessData;
    private boolean isLeader;// 是否为领导

    /**
     * Nicknames keyed by user id, copied from a message. getNickName reads this map and returns ""
     * for any miss.
     */
    private HashMap<String, String> nickNameMap = new HashMap<>();
    private YYTodoItem item;

    /**
     * Builds a result for a matched chat message. id is the message's toId when direction is 1 and
     * its fromId otherwise. Name and photo then come from the group, a fixed system label, the
     * public account or a user, depending on the chat kind. The message's oppo id, direction and
     * nickname map must be non-null, because each is dereferenced.
     */
    public SearchValue(Context context, YYMessage message) {
        this.message = message;
        this.oppId = message.getOppoId();
        this.oppName = message.getUser() != null ? message.getUser().getName() : "";
        // When the other side is the signed-in user and direction is 0, the conversation is shown
        // under the file transfer assistant label instead of a user name.
        if (oppId.equals(YYIMSessionManager.getInstance().getUserId())
                && message.getDirection().equals(0)) {
            oppName = context.getString(R.string.file_transfer_assistant);
        }
        this.oppIcon = message.getUser() != null ? message.getUser().getIcon() : "";
        // The photo starts as the message user's avatar. Later branches overwrite it for group,
        // public-account and single chats when their source object is present.
        this.photo = message.getUser() != null ? message.getUser().getAvatar() : "";
        if (message.getDirection().intValue() == 1) {
            id = message.getToId();
        } else {
            id = message.getFromId();
        }
        if (message.isGroupChat()) {
            YYChatGroup yyChatGroup = message.getYyChatGroup();
            if (yyChatGroup != null) {
                this.name = yyChatGroup.getName();
                this.photo = yyChatGroup.getIcon();
                this.users = yyChatGroup.getUsers();
                this.size = yyChatGroup.getSize();
            }
        } else if (message.isSystemChat()) {
            name = "系统消息";
        } else if (message.isPubAccountChat()) {
            YYPubAccount yyPubAccount = message.getYyPubAccount();
            name = yyPubAccount == null ? "" : yyPubAccount.getName();
            // A non-empty share URL is copied for public-account messages; otherwise SHARE_URL
            // stays unset.
            if (!StringUtils.isNullOrEmpty(message.getChatContent().getShareUrl())) {
                setShareUrl(message.getChatContent().getShareUrl());
            }
            photo = yyPubAccount != null ? yyPubAccount.getIcon() : "";
        } else {
            // In a single chat with direction 1, the name and avatar shown are the signed-in
            // user's, looked up by id; otherwise they are the message user's.
            YYUser yyUser;
            if (message.getDirection().intValue() == 1) {
                yyUser = YYIMChatManager.getInstance().queryUser(YYIMSessionManager
                        .getInstance().getUserId());
            } else {
                yyUser = message.getUser();
            }
            if (yyUser != null) {
                name = yyUser.getName();
                photo = yyUser.getAvatar();
            }
        }
        setChatType(message.getChat_type());
        setSearchResultType(SearchResultTypeEnum.getType(message));
        setDate(message.getDate());
        // A count extension marks merged search hits. Without it, getCount returns -1.
        if (message.getExtendValue("count") != null) {
            setCount((Integer) message.getExtendValue("count"));
        }
        // The summary text is the message's key info when the count is absent or at most 1.
        // Otherwise it is the count followed by a localized suffix: a count of 3 gives "3" plus
        // that suffix.
        if (message.getExtendValue("count") == null || getCount() <= 1) {
            this.email = message.getKeyInfo();
        } else {
            this.email = message.getExtendValue("count") + context.getString(R.string.im_merge_search_message_content);
        }
        messageType = message.getType();
        // The entries are copied with putAll, so later changes to the message's own map do not
        // show here.
        nickNameMap.putAll(message.getNickNameMap());
    }

    /**
     * Uses the application context to resolve the localized strings.
     */
    public SearchValue(YYMessage message) {
        this(ESNBaseApplication.getContext(), message);
    }

    public SearchValue(Context context, YYRecentChat yyRecentChat) {
        messageType = 2;
        id = yyRecentChat.getUser().getId();
        name = yyRecentChat.getUser().getName();
        photo = yyRecentChat.getUser().getAvatar();
        setChatType("chat");
        setUserid(yyRecentChat.getUser().getId());
        setSearchResultType(SearchResultTypeEnum.RECENT_CONTACTS_CHAT);
    }

    /**
     * Like the two-argument recent-chat constructor, but it also builds a summary text into
     * depName. IMMessageUtil builds it from a size derived from the list_content dimension through
     * sp2px.
     */
    public SearchValue(Context context, YYRecentChat yyRecentChat, SearchResultTypeEnum searchType) {
        messageType = 2;
        id = yyRecentChat.getUser().getId();
        name = yyRecentChat.getUser().getName();
        depName = IMMessageUtil.getRecentChatContent(context, yyRecentChat,
                DensityUtils.sp2px(context, context.getResources().getDimension(R.dimen.list_content))).toString();
        photo = yyRecentChat.getUser().getAvatar();
        setChatType("chat");
        setUserid(yyRecentChat.getUser().getId());
        setSearchResultType(searchType);
    }

    /**
     * App results carry launch data, the app url and its qz id, read back through getUrl and
     * getQzId.
     */
    public SearchValue(App app) {
        messageType = 2;
        id = app.getId();
        name = app.getName();
        photo = app.getIcon();
        url = app.getUrl();
        qzId = app.getQz_id();
        setSearchResultType(SearchResultTypeEnum.APP);
    }

    /**
     * isTeam chooses the TEAM or CHATGROUP layout. Both keep chat type "groupchat" and copy the
     * group's members, size and last active time.
     */
    public SearchValue(YYChatGroup yyChatGroup, boolean isTeam) {
        messageType = 2;
        id = yyChatGroup.getId();
        name = yyChatGroup.getName();
        photo = yyChatGroup.getIcon();
        setExtraName(yyChatGroup.getExtraName());
        setChatType("groupchat");
        if (isTeam) {
            setSearchResultType(SearchResultTypeEnum.TEAM);
        } else {
            setSearchResultType(SearchResultTypeEnum.CHATGROUP);
        }
        this.users = yyChatGroup.getUsers();
        this.size = yyChatGroup.getSize();
        this.activeTs = yyChatGroup.getActiveTs();
    }

    /**
     * Group file result. id is the attachment id and the user id is the uploader. Date and file
     * size go into the property map, where getDate and getFileSize read them.
     */
    public SearchValue(YYChatGroupMedias.Media media) {
        messageType = 2;
        id = media.getAttachId();
        name = media.getFileName();
        setChatType("groupchat");
        setUserid(media.getCreator());
        setDate(media.getTs());
        setFileSize(media.getFileSize());
        setSearchResultType(SearchResultTypeEnum.FILE);
    }

    public SearchValue(YYRoster yyRoster) {
        messageType = 2;
        id = yyRoster.getRosterId();
        name = yyRoster.getName();
        photo = yyRoster.getIcon();
        setChatType("chat");
        setSearchResultType(SearchResultTypeEnum.USER);
    }

    /**
     * id falls back to the roster id when the roster has no linked user. The user id then becomes
     * "", because setUserid replaces null.
     */
    public SearchValue(YYRoster yyRoster, SearchResultTypeEnum searchType) {
        YYUser yyUser = yyRoster.getUser();
        messageType = 2;
        id = yyUser == null ? yyRoster.getRosterId() : yyUser.getUserId();
        name = yyRoster.getName();
        depName = ESNBaseApplication.getContext().getString(R.string.contacts_my_friend);
        photo = yyRoster.getIcon();
        setChatType("chat");
        setUserid(yyUser == null ? null : yyUser.getUserId());
        setSearchResultType(searchType);
    }

    public SearchValue(YYRecentChat yyRecentChat, SearchResultTypeEnum searchType) {
        messageType = 2;
        id = yyRecentChat.getUser().getId();
        name = yyRecentChat.getUser().getName();
        photo = yyRecentChat.getUser().getAvatar();
        setChatType("chat");
        setUserid(yyRecentChat.getUser().getId());
        setSearchResultType(searchType);
    }

    /**
     * Same as the single-argument contact constructor, except that the caller chooses the layout.
     */
    public SearchValue(ContactsMember contactsMember, SearchResultTypeEnum searchType) {
        messageType = 2;
        id = contactsMember.getMemberId();
        name = contactsMember.getName();
        depName = contactsMember.getDeptName();
        photo = contactsMember.getAvatar();
        isAdmin = contactsMember.isAdmin();
        orgName = contactsMember.getOrgName();
        setChatType("chat");
        setUserid(contactsMember.getMemberId());
        setSearchResultType(searchType);
    }

    public SearchValue(ContactsMember contactsMember) {
        messageType = 2;
        id = contactsMember.getMemberId();
        name = contactsMember.getName();
        depName = contactsMember.getDeptName();
        photo = contactsMember.getAvatar();
        isAdmin = contactsMember.isAdmin();
        setChatType("chat");
        setUserid(contactsMember.getMemberId());
        orgName = contactsMember.getOrgName();
        setSearchResultType(SearchResultTypeEnum.USER);
    }

    /**
     * A remote search row keeps its three text lines, link, icon and business data. SINGLE_LINE,
     * TWO_LINE, THREE_LINE and ONLY_ICON_HORIZONTAL are kept as given; any other type falls back
     * to TWO_LINE. A null searchType throws NullPointerException at the switch.
     */
    public SearchValue(RemoteSearchResult.DataBean bean, SearchResultTypeEnum searchType) {
        messageType = 2;
        this.firstLine = bean.getLine1();
        this.secondLine = bean.getLine2();
        this.url = bean.getUrl();
        this.icon = bean.getIcon();
        this.thirdLine = bean.getLine3();
        this.businessData = bean.getBusinessData();
        switch (searchType) {
            case SINGLE_LINE:
                setSearchResultType(SearchResultTypeEnum.SINGLE_LINE);
                break;
            case TWO_LINE:
                setSearchResultType(SearchResultTypeEnum.TWO_LINE);
                break;
            case THREE_LINE:
                setSearchResultType(SearchResultTypeEnum.THREE_LINE);
                break;
            case ONLY_ICON_HORIZONTAL:
                setSearchResultType(SearchResultTypeEnum.ONLY_ICON_HORIZONTAL);
                break;
            default:
                setSearchResultType(SearchResultTypeEnum.TWO_LINE);
                break;
        }
    }

    public SearchValue(YYPubAccount yyPubAccount) {
        messageType = 2;
        id = yyPubAccount.getId();
        name = yyPubAccount.getName();
        photo = yyPubAccount.getIcon();
        setChatType("pubaccountchat");
        setUserid(yyPubAccount.getUserId());
        setSearchResultType(SearchResultTypeEnum.PUBLIC_ACCOUNT);
    }


    /**
     * For MODULE the string is stored under the MODEL key, and for MORE under the MORE key; for
     * any other type it is dropped. moduleIcon is recorded through setHasMore.
     */
    public SearchValue(String icon, SearchResultTypeEnum searchType, boolean moduleIcon) {
        messageType = 2;

        if (searchType.equals(SearchResultTypeEnum.MODULE)) {
            setModule(icon);
        } else if (searchType.equals(SearchResultTypeEnum.MORE)) {
            setMore(icon);
        }
        setSearchResultType(searchType);
        setHasMore(moduleIcon);
    }

    public SearchValue(String icon, SearchResultTypeEnum searchType) {
        this(icon, searchType, false);
    }

    public SearchValue(YYTodoItem item) {
        messageType = 2;
        this.id = String.valueOf(item.getId());
        this.name = item.getTitle();
        this.photo = item.getAppIconUrl();
        setUserid(item.getUserId());
        setDate(item.getCreateTime());
        setSearchResultType(SearchResultTypeEnum.TODO_ITEMS);
        this.email = item.getContent();
        this.item = item;
    }

    public YYTodoItem getItem() {
        return item;
    }

    public void setItem(YYTodoItem item) {
        this.item = item;
    }

    public CharSequence getDepName() {
        return depName;
    }

    public void setDepName(CharSequence depName) {
        this.depName = depName;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public YYMessage getMessage() {
        return message;
    }

    public void setMessage(YYMessage message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getOppIcon() {
        return oppIcon;
    }

    public void setOppIcon(String oppIcon) {
        this.oppIcon = oppIcon;
    }

    /**
     * Returns -1 when no date was stored. setDate boxes its long argument, so the cast back to
     * long holds.
     */
    public long getDate() {
        return getUserDefinedProperty(DATE) == null ? -1 : (long) getUserDefinedProperty(DATE);
    }

    public void setDate(long date) {
        setUserDefinedProperty(DATE, date);
    }

    /**
     * Reads the value stored by setFileSize; among the constructors, only the group-file one calls
     * it.
     */
    public long getFileSize() {
        return (long) getUserDefinedProperty(SIZE);
    }

    public void setFileSize(long size) {
        setUserDefinedProperty(SIZE, size);
    }

    public String getMore() {
        return (String) getUserDefinedProperty(MORE);
    }

    public void setModule(String userid) {
        setUserDefinedProperty(MODEL, TextUtils.isEmpty(userid) ? "" : userid);
    }

    public void setMore(String userid) {
        setUserDefinedProperty(MORE, TextUtils.isEmpty(userid) ? "" : userid);
    }

    public String getModule() {
        return (String) getUserDefinedProperty(MODEL);
    }

    public SearchResultTypeEnum getSearchResultType() {
        return (SearchResultTypeEnum) getUserDefinedProperty(SEARCH_TYPE);
    }

    /**
     * A null type is stored as USER. Every constructor calls this method, so a constructed
     * instance always has a layout type.
     */
    public void setSearchResultType(SearchResultTypeEnum type) {
        if (type == null) {
            type = SearchResultTypeEnum.USER;
        }
        setUserDefinedProperty(SEARCH_TYPE, type);
    }

    public void setPubaccountGroup(String group) {
        setUserDefinedProperty(GROUP, group);
    }

    public String getPubaccountGroup() {
        return (String) getUserDefinedProperty(GROUP);
    }

    /**
     * Returns -1 when no count is stored. The ternary yields an Object that is unboxed to int, so
     * the stored value must be an Integer.
     */
    public int getCount() {
        return (int) (getUserDefinedProperty(COUNT) == null ? -1 : getUserDefinedProperty(COUNT));
    }

    public void setCount(int count) {
        setUserDefinedProperty(COUNT, count);
    }

    public String getChatType() {
        return (String) getUserDefinedProperty(CHATTYPE);
    }

    /**
     * Null and "" are both stored as "". Constructors that set a chat type use "chat",
     * "groupchat", "pubaccountchat" or the message's own chat type.
     */
    public void setChatType(String chatType) {
        setUserDefinedProperty(CHATTYPE, TextUtils.isEmpty(chatType) ? "" : chatType);
    }

    public String getDepartment() {
        return (String) getUserDefinedProperty(DEPARTMENT);
    }

    public void setDepartment(String department) {
        setUserDefinedProperty(DEPARTMENT, TextUtils.isEmpty(department) ? "" : department);
    }

    public String getUserid() {
        return (String) getUserDefinedProperty(USERID);
    }

    public void setUserid(String userid) {
        setUserDefinedProperty(USERID, TextUtils.isEmpty(userid) ? "" : userid);
    }

    public void setExtraName(String department) {
        setUserDefinedProperty(EXTRANAME, TextUtils.isEmpty(department) ? "" : department);
    }

    public String getExtraName() {
        return (String) getUserDefinedProperty(EXTRANAME);
    }

    public String getOppId() {
        return oppId;
    }

    public void setOppId(String oppId) {
        this.oppId = oppId;
    }

    public String getOppName() {
        return oppName;
    }

    public void setOppName(String oppName) {
        this.oppName = oppName;
    }

    public String getShareUrl() {
        return (String) getUserDefinedProperty(SHARE_URL);
    }

    public void setShareUrl(String department) {
        setUserDefinedProperty(SHARE_URL, TextUtils.isEmpty(department) ? "" : department);
    }

    /**
     * Returns "" for a null map, a null or empty user id, an unknown id or a blank nickname, so
     * callers never get null.
     */
    public String getNickName(String userId) {
        if (nickNameMap == null) {
            return "";
        }
        if (StringUtils.isNullOrEmpty(userId)) {
            return "";
        }
        if (!nickNameMap.containsKey(userId)) {
            return "";
        }
        String nickName = nickNameMap.get(userId);
        if (StringUtils.isNullOrEmpty(nickName)) {
            return "";
        }
        return nickName;
    }


    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the inherited icon, not the icon field. Use getRealIcon for a remote row's icon.
     */
    @Override
    public String getIcon() {
        return super.getIcon();
    }

    /**
     * Returns 0 unless a chat group, reached directly or through a group message, supplied the
     * size.
     */
    @Override
    public int getSize() {
        return size;
    }

    @Override
    public List<IUser> getUsers() {
        return users;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public long getActiveTs() {
        return activeTs;
    }

    public void setActiveTs(long activeTs) {
        this.activeTs = activeTs;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    public String getThirdLine() {
        return thirdLine;
    }

    public void setThirdLine(String thirdLine) {
        this.thirdLine = thirdLine;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRealIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public HashMap<String, String> getBusinessData() {
        return businessData;
    }

    public void setBusinessData(HashMap<String, String> businessData) {
        this.businessData = businessData;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public int getIconShape() {
        return iconShape;
    }

    public void setIconShape(int iconShape) {
        this.iconShape = iconShape;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }
}
