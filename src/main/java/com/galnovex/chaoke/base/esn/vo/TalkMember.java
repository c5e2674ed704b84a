/*
 * Member of a talk record, stored by ORMLite in the "talk_member" table and passed between Android
 * components as a Parcelable. Only fields marked @DatabaseField become columns: the generated _id,
 * id, name, avatar, tel and the record link. The other fields exist only in memory or JSON.
 * writeToParcel and CREATOR must handle the same values in the same order, and neither carries
 * _id, linker_type, record or thirdId, so those come back as defaults after a parcel round trip.
 */
package com.galnovex.chaoke.base.esn.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "talk_member")
public class TalkMember implements Parcelable, Serializable {

    // 话题成员表自增id
    @DatabaseField(generatedId = true)
    private int _id;

    // 成员id
    @DatabaseField
    private int id;

    // 名字
    @DatabaseField
    private String name;

    // 成员头像
    @DatabaseField
    private String avatar;

    // id类型
    private String linker_type;

    // 关联外键id
    private int member_id;

    // 是否是发起者
    private int is_caller;

    // 号码
    @DatabaseField
    private String tel;

    private int type;

    // 成员类型
    private int member_type;

    private int in_qz;

    // 关联话题id
    @DatabaseField(canBeNull = true, foreign = true, columnName = "record_id")
    private TalkRecord record;

    /**
     * Neither a database column nor parceled; only its own getter and setter touch it.
     */
    private String thirdId;

    /**
     * Gson maps this to the JSON key "yht_userid"; it is parceled but not stored in the database.
     */
    @SerializedName("yht_userid")
    private String yhtUserId;

    /**
     * Gson maps this to the JSON key "tenant_id"; like yhtUserId it is parceled but not persisted.
     */
    @SerializedName("tenant_id")
    private String tenantId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getMemberId() {
        return member_id;
    }

    public void setMemberId(int member_id) {
        this.member_id = member_id;
    }

    public void setIsCaller(int is_caller) {
        this.is_caller = is_caller;
    }

    /**
     * Any positive is_caller counts, so 1 or 2 give true while 0 or -1 give false.
     */
    public boolean isCaller() {
        return is_caller > 0;
    }

    /**
     * The phone accessors read and write tel, which is a database column.
     */
    public String getPhone() {
        return tel;
    }

    public void setPhone(String tel) {
        this.tel = tel;
    }

    public String getLinkerType() {
        return linker_type;
    }

    public void setLinker_type(String linker_type) {
        this.linker_type = linker_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberType() {
        return member_type;
    }

    public void setMemberType(int member_type) {
        this.member_type = member_type;
    }

    public int getIn_qz() {
        return in_qz;
    }

    public void setIn_qz(int in_qz) {
        this.in_qz = in_qz;
    }

    /**
     * Only a setter exists; with foreign = true, ORMLite keeps just the linked TalkRecord's id in
     * the record_id column, not its fields.
     */
    public void setRecord(TalkRecord record) {
        this.record = record;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getYhtUserId() {
        return yhtUserId;
    }

    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values are written here, and createFromParcel reads them back in exactly this
        // order; reordering or adding one here without the same change there shifts every later
        // read.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(member_id);
        dest.writeInt(is_caller);
        dest.writeString(tel);
        dest.writeInt(type);
        dest.writeInt(member_type);
        dest.writeInt(in_qz);
        dest.writeString(yhtUserId);
        dest.writeString(tenantId);
    }

    public static final Creator<TalkMember> CREATOR = new Creator<TalkMember>() {

        @Override
        public TalkMember createFromParcel(Parcel source) {
            // Rebuilt through the setters, so _id stays 0 and record stays null.
            TalkMember member = new TalkMember();
            member.setId(source.readInt());
            member.setName(source.readString());
            member.setAvatar(source.readString());
            member.setMemberId(source.readInt());
            member.setIsCaller(source.readInt());
            member.setPhone(source.readString());
            member.setType(source.readInt());
            member.setMemberType(source.readInt());
            member.setIn_qz(source.readInt());
            member.setYhtUserId(source.readString());
            member.setTenantId(source.readString());
            return member;
        }

        @Override
        public TalkMember[] newArray(int size) {
            // Parcel uses this to allocate typed arrays of members.
            return new TalkMember[size];
        }
    };
}
