/*
 * Memail is one record that serves both as a Gson target and as an ORMLite table row. Fields
 * tagged @DatabaseField are stored in the table keyed by id; the rest, such as the member lists,
 * files, replies, disturbState, priority and senderReadSate, exist only in memory and JSON. Most
 * members are plain get/set pairs over strings. A few methods turn int states into booleans or
 * check whether there is any body text or addition. Instances come from the no-argument
 * constructor, which sets moreid before any field is filled.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable
public class Memail {

    /**
     * ORMLite takes column names from these field names as written, so renaming a tagged field
     * changes the column it reads and writes.
     */
    @DatabaseField
    private String message_type;

    /** 浏览记录 */
    @DatabaseField
    private String has_view;

    /**
     * Not persisted; starts as "-1" from the constructor and keeps that value unless JSON or
     * setMoreid supplies another.
     */
    private String moreid;

    @DatabaseField
    private String has_read;

    @DatabaseField
    private String has_file;

    @DatabaseField
    private String file_num;

    @DatabaseField
    private String avatars_receiver;

    @DatabaseField
    private String member_id;

    private String nNum;

    // 是否是追加邮件
    private String isAddition;

    @DatabaseField
    private String to_myself;

    @DatabaseField
    private String names_receiver;

    @DatabaseField
    private String send_email;

    private String reply_num;

    @DatabaseField
    private String is_draft;

    @DatabaseField
    private String is_delete;

    private String forwarding;

    /**
     * Comes from the JSON key disturbstates and is read inverted by canDisturb, where 0 means
     * disturbing is allowed.
     */
    @SerializedName("disturbstates")
    private int disturbState;
    
    /**
     * Read only through getPriority. The class has no setter for it, so the value comes from
     * priority_level during Gson deserialization or stays 0.
     */
    @SerializedName("priority_level")
    private int priority;

    @DatabaseField
    private String created;

    @DatabaseField
    private String updatetime;

    @DatabaseField
    private String name;

    @DatabaseField
    private String avatar;

    @DatabaseField
    private String mobile;

    /**
     * Primary key of the table through id = true; two Memail objects with the same id address the
     * same row.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String send_member;

    @DatabaseField
    private String sender_member;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;

    @DatabaseField
    private String optiontime;

    @DatabaseField
    private String join_user;

    // 数字签名
    private String secret;

    private String attr;

    @DatabaseField
    private String ukey;

    @DatabaseField
    private String id_ukey;

    /**
     * These object fields are not table columns either, so after a database read they are null
     * until JSON or a setter provides them.
     */
    private List<Member> memberArr;

    private List<Member> copyMemberArr;

    private List<MemailAddition> addition;

    private Files files;

    private List<MemailReply> reply;

    private MemailAddedUser added_user_info;

    /**
     * Gson and ORMLite both build instances through this constructor, so moreid starts as "-1" in
     * either path.
     */
    public Memail() {
        moreid = "-1";
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getOptiontime() {
        return optiontime;
    }

    public void setOptiontime(String optiontime) {
        this.optiontime = optiontime;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getHas_view() {
        return has_view;
    }

    public void setHas_view(String has_view) {
        this.has_view = has_view;
    }

    public List<MemailAddition> getAddition() {
        return addition;
    }

    public void setAddition(List<MemailAddition> addition) {
        this.addition = addition;
    }

    public String getHas_read() {
        return has_read;
    }

    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSend_member() {
        return send_member;
    }

    public void setSend_member(String send_member) {
        this.send_member = send_member;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJoin_user() {
        return join_user;
    }

    public void setJoin_user(String join_user) {
        this.join_user = join_user;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * True when the content string is non-empty or the addition list has at least one element.
     * Example: content "" with one addition gives true; content null with addition null gives
     * false without an exception, because each side is null-checked before use.
     */
    public boolean hasContent() {
        return (null != content && content.length() > 0) || (null != getAddition() && getAddition().size() > 0);
    }

    public String getHas_file() {
        return has_file;
    }

    public void setHas_file(String has_file) {
        this.has_file = has_file;
    }

    public String getFile_num() {
        return file_num;
    }

    public void setFile_num(String file_num) {
        this.file_num = file_num;
    }

    public String getAvatars_receiver() {
        return avatars_receiver;
    }

    public void setAvatars_receiver(String avatars_receiver) {
        this.avatars_receiver = avatars_receiver;
    }

    public String getNames_receiver() {
        return names_receiver;
    }

    public void setNames_receiver(String names_receiver) {
        this.names_receiver = names_receiver;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getSend_email() {
        return send_email;
    }

    public void setSend_email(String send_email) {
        this.send_email = send_email;
    }

    public String getIs_draft() {
        return is_draft;
    }

    public void setIs_draft(String is_draft) {
        this.is_draft = is_draft;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getForwarding() {
        return forwarding;
    }

    public void setForwarding(String forwarding) {
        this.forwarding = forwarding;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getnNum() {
        return nNum;
    }

    public void setnNum(String nNum) {
        this.nNum = nNum;
    }

    public String getIsAddition() {
        return isAddition;
    }

    public void setIsAddition(String isAddition) {
        this.isAddition = isAddition;
    }

    public List<Member> getMemberArr() {
        return memberArr;
    }

    public void setMemberArr(List<Member> memberArr) {
        this.memberArr = memberArr;
    }

    public List<Member> getCopyMemberArr() {
        return copyMemberArr;
    }

    public void setCopyMemberArr(List<Member> copyMemberArr) {
        this.copyMemberArr = copyMemberArr;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    public List<MemailReply> getReply() {
        return reply;
    }

    public void setReply(List<MemailReply> reply) {
        this.reply = reply;
    }

    public String getTo_myself() {
        return to_myself;
    }

    public void setTo_myself(String to_myself) {
        this.to_myself = to_myself;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Comes from the JSON key sender_read_sate. It is kept as an int and exposed only as a boolean
     * through senderHasRead and setSenderHasRead.
     */
    @SerializedName("sender_read_sate")
    private int senderReadSate;

    /**
     * Any positive value counts as read: 1 or 2 give true, while 0 or a negative value give false.
     */
    public boolean senderHasRead() {
        return senderReadSate > 0 ? true : false;
    }

    /**
     * Writes back only 1 or 0, so a value such as 2 received from JSON becomes 1 after a round
     * trip through this setter.
     */
    public void setSenderHasRead(boolean hasRead) {
        this.senderReadSate = hasRead ? 1 : 0;
    }

    /**
     * Inverted flag: disturbState 0 or any negative value returns true, and any positive value
     * returns false.
     */
    public boolean canDisturb() {
        return disturbState > 0 ? false : true;
    }

    /**
     * Stores the inverse of the argument: true writes 0 and false writes 1, which canDisturb reads
     * back as the same boolean.
     */
    public void setDisturbState(boolean can) {
        this.disturbState = can ? 0 : 1;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getSender_member() {
        return sender_member;
    }

    public void setSender_member(String sender_member) {
        this.sender_member = sender_member;
    }

    public String getId_ukey() {
        return id_ukey;
    }

    public void setId_ukey(String id_ukey) {
        this.id_ukey = id_ukey;
    }

    public String getMoreid() {
        return moreid;
    }

    public void setMoreid(String moreid) {
        this.moreid = moreid;
    }

    public MemailAddedUser getAdded_user_info() {
        return added_user_info;
    }

    public void setAdded_user_info(MemailAddedUser added_user_info) {
        this.added_user_info = added_user_info;
    }

	public int getPriority() {
		return priority;
	}
}
