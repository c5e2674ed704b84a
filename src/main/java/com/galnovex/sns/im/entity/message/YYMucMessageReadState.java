/*
 * Read-receipt state for one group message, stored as an ORMLite table and as Android
 * ContentValues. It holds reader and member counts, a read-state value, the message id, the group
 * id and the owning user. Four constructors fill it from a database cursor, a delivery packet,
 * explicit values or a list bean, and toContentValue writes it back. The cursor, packet and
 * list-bean paths strip ids to bare form with getBareId, and toContentValue expands them again
 * with getFullId.
 */
package com.galnovex.sns.im.entity.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.support.MucOnlineDeliverPacket;

import java.util.Map;

/**
 * 群消息已读状态
 */
@DatabaseTable(tableName = "muc_read_state")
public class YYMucMessageReadState extends BaseEntity {

    private static final String TAG = "YYMucMessageReadState";

    /**
     * This column is named readcount through READ_COUNT. The other fields use ORMLite's default
     * column name, the field name, which equals their constants such as statRead, so cursor reads
     * and ContentValues keys line up.
     */
    @DatabaseField(columnName = READ_COUNT)
    private int readCount;
    @DatabaseField
    private int statRead;
    @DatabaseField
    private int occupantCount;
    /** Muc消息id */
    @DatabaseField
    private String packetId;
    @DatabaseField
    private String chatGroupId;
    @DatabaseField
    private String userid;

    /**
     * Read-state constants; this class stores statRead as any int and never compares it with them.
     */
    public static final int READ_STATE_AT_ALL = 1;
    public static final int READ_STATE_AT_SOME = 2;
    public static final String READ_COUNT = "readcount";
    public static final String STAT_READ = "statRead";
    public static final String OCCUPANT_COUNT = "occupantCount";
    public static final String PACKET_ID = "packetId";
    public static final String CHAT_GROUP_ID = "chatGroupId";
    public static final String USER_ID = "userid";
    
    public YYMucMessageReadState() {
    }

    /**
     * Reads each column by name through YMDbUtil. Group and user ids are reduced to bare form
     * because toContentValue stores them as full ids.
     */
    public YYMucMessageReadState(Cursor cursor) {
        this.readCount = YMDbUtil.getInt(cursor, READ_COUNT);
        this.statRead = YMDbUtil.getInt(cursor, STAT_READ);
        this.occupantCount=YMDbUtil.getInt(cursor,OCCUPANT_COUNT);
        this.packetId=YMDbUtil.getString(cursor,PACKET_ID);
        this.chatGroupId=JUMPHelper.getBareId(YMDbUtil.getString(cursor,CHAT_GROUP_ID));
        this.userid=JUMPHelper.getBareId(YMDbUtil.getString(cursor,USER_ID));
    }

    /**
     * Every attribute must be present, because attrs.get(...).toString() throws
     * NullPointerException when readCount, statRead, occupantCount or packetId is missing. The
     * counts go through safeParseInt.
     */
    public YYMucMessageReadState(MucOnlineDeliverPacket packet){
        Map attrs = packet.getAttributes();
        this.readCount = JUMPHelper.safeParseInt(attrs.get("readCount").toString());
        this.statRead = JUMPHelper.safeParseInt(attrs.get("statRead").toString());
        this.occupantCount = JUMPHelper.safeParseInt(attrs.get("occupantCount").toString());
        this.packetId = attrs.get("packetId").toString();
        // The group id is the packet's sender, made bare; the user is the current session user.
        this.chatGroupId = JUMPHelper.getBareId(packet.getFrom());
        this.userid= YYIMSessionManager.getInstance().getUserId();
    }

    /**
     * Unlike the other constructors, this one stores chatGroupId unchanged; toContentValue still
     * expands it with getFullId.
     */
    public YYMucMessageReadState(String packetId,String chatGroupId, int readCount, int statRead, int occupantCount) {
        this.readCount = readCount;
        this.statRead = statRead;
        this.occupantCount = occupantCount;
        this.packetId=packetId;
        this.chatGroupId=chatGroupId;
        this.userid= YYIMSessionManager.getInstance().getUserId();
    }

    /**
     * The counts and packet id come from the list bean; the group id comes from the separate
     * groupId argument, made bare, and the user is the session user.
     */
    public YYMucMessageReadState(String groupId, YYMucMessageReadStateList.ListBean messageReadStateBean) {
        this.readCount = messageReadStateBean.getReadCount();
        this.statRead = messageReadStateBean.getStatRead();
        this.occupantCount = messageReadStateBean.getOccupantCount();
        this.packetId=messageReadStateBean.getPacketId();
        this.chatGroupId= JUMPHelper.getBareId(groupId);
        this.userid= YYIMSessionManager.getInstance().getUserId();
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    /**
     * @return 获取已读消息数
     */
    public int getReadCount() {
        return readCount;
    }

    /**
     * @param readCount 已读消息数
     */
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    /**
     * @return 已读情况
     */
    public int getStatRead() {
        return statRead;
    }

    /**
     * @param statRead 已读情况
     */
    public void setStatRead(int statRead) {
        this.statRead = statRead;
    }

    /**
     * @return 群成员数
     */
    public int getOccupantCount() {
        return occupantCount;
    }

    /**
     * @param occupantCount 群成员数
     */
    public void setOccupantCount(int occupantCount) {
        this.occupantCount = occupantCount;
    }

    /**
     * @return 消息id
     */
    public String getPacketId() {
        return packetId;
    }

    /**
     * @param packetId 消息id
     */
    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * 消息体转化成本地存储的ContentValue对象
     */
    public ContentValues toContentValue() {
        // The keys are the column constants, so a cursor over the stored row can be read back by
        // the Cursor constructor.
        ContentValues value = new ContentValues();
        //已读消息数
        value.put(READ_COUNT, getReadCount());
        //已读状态
        value.put(STAT_READ, getStatRead());
        //群成员数
        value.put(OCCUPANT_COUNT, getOccupantCount());
        //消息id 群消息ID
        value.put(PACKET_ID, getPacketId());
        //所有者 完整JID
        value.put(USER_ID, JUMPHelper.getFullId(getUserid()));
        //群组ID 完整jid
        value.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getChatGroupId()));
        return value;
    }
}
