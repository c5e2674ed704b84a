package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import com.galnovex.sns.im.core.YYIMSessionManager;
import java.io.Serializable;

/**
 * 群禁言名单中的成员（banned_black_list 表）
 */
public class BannedListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String chatGroupId;
    private String memberId;
    private String extraField;

    /**
     * 当前帐号的一行
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", YYIMSessionManager.getInstance().getFullUserId());
        values.put("member_id", memberId);
        values.put("chat_group_id", chatGroupId);
        values.put("extra_field", extraField);
        return values;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getExtraField() {
        return extraField;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }
}
