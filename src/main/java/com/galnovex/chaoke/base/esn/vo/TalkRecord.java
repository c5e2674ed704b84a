package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Collection;
import java.util.List;
import java.io.Serializable;

@DatabaseTable(tableName = "talk_record")
public class TalkRecord implements Serializable {
    @DatabaseField
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    @DatabaseField
    private String tel;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
    // the talk_member rows whose record_id is this record
    @ForeignCollectionField(eager = true)
    private Collection<TalkMember> members;

    public Collection<TalkMember> getMembers() {
        return members;
    }

    public void setMembers(List<TalkMember> members) {
        this.members = members;
    }
    @DatabaseField(id = true)
    private int id;

    public int getId() {
        return id;
    }
    @DatabaseField
    private String talkId;

    public String getTalkId() {
        return talkId;
    }
    @DatabaseField
    private int memberCount;

    public int getMemberCount() {
        return memberCount;
    }
    @DatabaseField
    private boolean caller;

    public boolean isCaller() {
        return caller;
    }
    @DatabaseField
    private long created;

    public long getCreated() {
        return created;
    }
    @DatabaseField
    private String telValue;

    public String getTelValue() {
        return telValue;
    }
    @DatabaseField
    /**
     * Call duration in seconds.
     */
    private long totalTime;

    public long getTotalTime() {
        return totalTime;
    }
}
