/*
 * YYTodoItem holds one to-do entry and converts it between a local database row (the Cursor
 * constructor and toContentValue), the server's to-do list and history responses (the two bean
 * constructors), and another YYTodoItem (setTodo). The public string constants are the column
 * names, and both directions of the row mapping use them, so the read and write sides stay
 * aligned. The user id is written through JUMPHelper.getFullId and read back through
 * JUMPHelper.getBareId. businessData is parsed on demand into a cached JSONObject, and every path
 * that replaces businessData clears that cache.
 */
package com.galnovex.sns.im.entity.todocenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办实体。
 */
public class YYTodoItem extends BaseEntity {

    /**
     * Each constant is both the ContentValues key written by toContentValue and the column name
     * read by the Cursor constructor, so renaming one changes the stored column on both sides at
     * once.
     */
    public static final String APP_ICON_URL = "appIconUrl";
    public static final String APP_ID = "appId";
    public static final String APP_NAME = "appName";
    public static final String BUSINESS_KEY = "businessKey";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "createTime";
    public static final String DEADLINE = "deadline";
    public static final String DONE_STATUS = "doneStatus";
    public static final String TODO_ID = "todo_id";
    public static final String URL = "url";
    public static final String MEM_ID = "memId";
    public static final String ORIGIN_MEM_ID = "originMemId";
    public static final String QZID = "qzId";
    public static final String TITLE = "title";
    public static final String TYPE_NAME = "typeName";
    public static final String UPDATE_TIME = "updateTime";
    public static final String INNER_JOIN_SPACE = "joinSpace"; // 加入空间
    public static final String INNER_JOIN_GROUP = "joinGroup"; // 加群
    public static final String INNER_TYPE = "innerType";
    public static final String USER_ID = "userId";
    public static final String BUSINESS_DATA = "businessData"; // 业务数据
    public static final String READ_STATUS = "readStatus";     // 阅读状态 已读，未读
    public static final String I18N_DATA = "i18n_data";
    public static final String TEMPLATE_ID = "templateId";
    public static final String MINI_PROGRAM_URL = "miniProgramUrl";
    /**
     * Values for doneStatus; the server-list constructor compares against the literal 1, which
     * equals STATUS_DEAL.
     */
    public static final int STATUS_UNDEAL = 0;
    public static final int STATUS_DEAL = 1;
    public static final int STATUS_CANCEL = 11;
    /**
     * Values stored in the READ_STATUS column and held in readState.
     */
    public static final int READ_STATE_UNREAD = 0;
    public static final int READ_STATE_READED = 1;

    private String appIconUrl;
    private String appId;
    private String appName;
    private String businessKey;
    private String businessData;
    private String content;
    private long createTime;
    private long deadline;
    private int doneStatus;
    private int id;
    private String mUrl;
    private String memId;
    private String originMemId;
    private String qzId;
    private String title;
    private String typeName;
    private long updateTime;
    private String innerType;
    private int readState;
    private String userId;
    /**
     * Not written by toContentValue; only the Cursor constructor fills it, by querying
     * YYIMChatManager, and setTodo does not copy it, so after setTodo the previous user stays.
     */
    private YYUser originUser;
    private String i18nData;
    private String templateId;
    private String miniProgramUrl;

    /**
     * Cache of businessData parsed as JSON; transient keeps it out of Java serialization, and it
     * must be nulled whenever businessData changes, as setBusinessData and setTodo do.
     */
    private transient JSONObject businessJson;

    public YYTodoItem() {
        super();
    }

    /**
     * Reads each column by name through YMDbUtil; originMemId must be read before the originUser
     * lookup below, which depends on it.
     */
    public YYTodoItem(Cursor cursor) {
        appIconUrl = YMDbUtil.getString(cursor, APP_ICON_URL);
        appId = YMDbUtil.getString(cursor, APP_ID);
        appName = YMDbUtil.getString(cursor, APP_NAME);
        businessKey = YMDbUtil.getString(cursor, BUSINESS_KEY);
        content = YMDbUtil.getString(cursor, CONTENT);
        createTime = YMDbUtil.getLong(cursor, CREATE_TIME);
        deadline = YMDbUtil.getLong(cursor, DEADLINE);
        doneStatus = YMDbUtil.getInt(cursor, DONE_STATUS);
        id = YMDbUtil.getInt(cursor, TODO_ID);
        mUrl = YMDbUtil.getString(cursor, URL);
        memId = YMDbUtil.getString(cursor, MEM_ID);
        originMemId = YMDbUtil.getString(cursor, ORIGIN_MEM_ID);
        qzId = YMDbUtil.getString(cursor, QZID);
        title = YMDbUtil.getString(cursor, TITLE);
        typeName = YMDbUtil.getString(cursor, TYPE_NAME);
        updateTime = YMDbUtil.getLong(cursor, UPDATE_TIME);
        innerType = YMDbUtil.getString(cursor, INNER_TYPE);
        // The row stores the id in the form produced by getFullId in toContentValue; getBareId
        // here turns it back into the in-memory form.
        userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        String memberId = originMemId;
        // A null or empty originMemId is queried as "" instead of being passed to getBareId.
        if (TextUtils.isEmpty(memberId)) {
            memberId = "";
        } else {
            memberId = JUMPHelper.getBareId(memberId);
        }
        // One user query runs per constructed row, so building items for every row of a large
        // cursor performs that many lookups.
        originUser = YYIMChatManager.getInstance().queryUser(memberId);
        businessData = YMDbUtil.getString(cursor, BUSINESS_DATA);
        readState = YMDbUtil.getInt(cursor, READ_STATUS);
        i18nData = YMDbUtil.getString(cursor, I18N_DATA);
        templateId = YMDbUtil.getString(cursor, TEMPLATE_ID);
        miniProgramUrl = YMDbUtil.getString(cursor, MINI_PROGRAM_URL);
    }

    /**
     * Builds an item from a server list entry; userId comes from the current session, not from the
     * entry.
     */
    public YYTodoItem(YYToDoList.ResultBean.ItemsBean item, long syncTime, long unreadCount) {
        appIconUrl = item.getAppIconUrl();
        appId = item.getAppId();
        appName = item.getAppName();
        businessKey = item.getBusinessKey();
        content = item.getContent();
        createTime = item.getCreateTime();
        deadline = item.getDeadline();
        doneStatus = item.getDoneStatus();
        id = item.getId();
        mUrl = item.getMUrl();
        memId = item.getMemId();
        originMemId = item.getOriginMemId();
        qzId = item.getQzId();
        title = item.getTitle();
        typeName = item.getTypeName();
        updateTime = item.getUpdateTime();
        innerType = item.getInnerType();
        userId = YYIMSessionManager.getInstance().getUserId();
        businessData = item.getBusinessData();
        // Example: unreadCount 3 gives READ_STATE_UNREAD and 0 gives READ_STATE_READED; the check
        // below then forces READED whenever doneStatus is 1, even with unreadCount 3.
        readState = unreadCount > 0 ? READ_STATE_UNREAD : READ_STATE_READED;
        //更改已读未读状态
        if (item.getDoneStatus() == 1) {
            readState = READ_STATE_READED;
        }
        i18nData = item.getI18NDataString();
        templateId = item.getTemplateId();
        miniProgramUrl = item.getMiniProgramUrl();
    }

    /**
     * History entries are always marked READ_STATE_READED, whatever their state on the server;
     * userId again comes from the session.
     */
    public YYTodoItem(YYTodoHistory.ResultBean item) {
        appIconUrl = item.getAppIconUrl();
        appId = item.getAppId();
        appName = item.getAppName();
        businessKey = item.getBusinessKey();
        content = item.getContent();
        createTime = item.getCreateTime();
        deadline = item.getDeadline();
        doneStatus = item.getDoneStatus();
        id = item.getId();
        mUrl = item.getMUrl();
        memId = item.getMemId();
        originMemId = item.getOriginMemId();
        qzId = item.getQzId();
        title = item.getTitle();
        typeName = item.getTypeName();
        updateTime = item.getUpdateTime();
        innerType = item.getInnerType();
        userId = YYIMSessionManager.getInstance().getUserId();
        businessData = item.getBusinessData();
        readState = READ_STATE_READED;
        i18nData = item.getI18NDataString();
        templateId = item.getTemplateId();
        miniProgramUrl = item.getMiniProgramUrl();
    }

    /**
     * Copies every persisted field from another item, but userId is taken from the current session
     * rather than from item.
     */
    public void setTodo(YYTodoItem item) {
        this.appIconUrl = item.getAppIconUrl();
        this.appId = item.getAppId();
        this.appName = item.getAppName();
        this.businessKey = item.getBusinessKey();
        this.content = item.getContent();
        this.createTime = item.getCreateTime();
        this.deadline = item.getDeadline();
        this.doneStatus = item.getDoneStatus();
        this.id = item.getId();
        this.mUrl = item.getMUrl();
        this.memId = item.getMemId();
        this.originMemId = item.getOriginMemId();
        this.qzId = item.getQzId();
        this.title = item.getTitle();
        this.typeName = item.getTypeName();
        this.updateTime = item.getUpdateTime();
        this.innerType = item.getInnerType();
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.businessData = item.getBusinessData();
        // Clears the cached JSON so the next getBusinessJson parses the newly copied businessData.
        this.businessJson = null;
        this.readState = item.getReadState();
        this.i18nData = item.getI18nData();
        this.templateId = item.getTemplateId();
        this.miniProgramUrl = item.getMiniProgramUrl();
    }

    /**
     * 返回业务的json对象
     */
    public JSONObject getBusinessJson() {
        // Returns the cached parse once one has succeeded.
        if (businessJson != null) {
            return businessJson;
        }

        // On a JSONException the cache stays null and control falls through to the empty result.
        if (!TextUtils.isEmpty(businessData)) {
            try {
                businessJson = new JSONObject(businessData);
                return businessJson;
            } catch (JSONException e) {
            }
        }
        // The empty object is not cached, so for empty or malformed businessData each call returns
        // a new object (malformed data is parsed again every time) and edits made to it are not
        // kept.
        return new JSONObject();
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
        // Drops the cached parse so getBusinessJson re-reads the new string.
        this.businessJson = null;
    }

    public YYUser getOriginUser() {
        return originUser;
    }

    public void setOriginUser(YYUser originUser) {
        this.originUser = originUser;
    }

    public int getNewMessageCount() {
        // String.valueOf turns a missing extend value into the text "null", so the result for that
        // case is whatever safeParseInt returns for "null"; the value lives in BaseEntity's extend
        // data and is not written by toContentValue.
        return JUMPHelper.safeParseInt(String.valueOf(getExtendValue("newCount")));
    }

    public int getTodoCount() {
        return JUMPHelper.safeParseInt(String.valueOf(getExtendValue("todoCount")));
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getDoneStatus() {
        return doneStatus;
    }

    public void setDoneStatus(int doneStatus) {
        this.doneStatus = doneStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMUrl() {
        return mUrl;
    }

    public void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public String getOriginMemId() {
        return originMemId;
    }

    public void setOriginMemId(String originMemId) {
        this.originMemId = originMemId;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getInnerType() {
        return innerType;
    }

    public void setInnerType(String innerType) {
        this.innerType = innerType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getI18nData() {
        return i18nData;
    }

    public void setI18nData(String i18nData) {
        this.i18nData = i18nData;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMiniProgramUrl() {
        return miniProgramUrl;
    }

    public void setMiniProgramUrl(String miniProgramUrl) {
        this.miniProgramUrl = miniProgramUrl;
    }

    public HashMap<String, String> getI18NData() {
        // Returns null, not an empty map, when no i18n data is set, so callers must check for
        // null; otherwise YMStringUtils.jsonToMap converts the stored JSON text.
        if (TextUtils.isEmpty(i18nData)) {
            return null;
        }
        return YMStringUtils.jsonToMap(i18nData);
    }

    /**
     * Produces a row with the same keys the Cursor constructor reads back; originUser, the cached
     * JSON and BaseEntity extend values are not included.
     */
    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        values.put(APP_ICON_URL, getAppIconUrl());
        values.put(APP_ID, getAppId());
        values.put(APP_NAME, getAppName());
        values.put(BUSINESS_KEY, getBusinessKey());
        values.put(CONTENT, getContent());
        values.put(CREATE_TIME, getCreateTime());
        values.put(DEADLINE, getDeadline());
        values.put(DONE_STATUS, getDoneStatus());
        values.put(TODO_ID, getId());
        values.put(URL, getMUrl());
        values.put(MEM_ID, getMemId());
        values.put(ORIGIN_MEM_ID, getOriginMemId());
        values.put(QZID, getQzId());
        values.put(TITLE, getTitle());
        values.put(TYPE_NAME, getTypeName());
        values.put(UPDATE_TIME, getUpdateTime());
        values.put(INNER_TYPE, getInnerType());
        // Counterpart of the getBareId call in the Cursor constructor, so a round trip through the
        // database gives back the same in-memory userId form.
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(BUSINESS_DATA, getBusinessData());
        values.put(READ_STATUS, getReadState());
        values.put(I18N_DATA, getI18nData());
        values.put(TEMPLATE_ID, getTemplateId());
        values.put(MINI_PROGRAM_URL, getMiniProgramUrl());
        return values;
    }

}
