/*
 * Maps IM custom-message kinds to int codes. matchType turns a notification type string into one
 * of the constants, and the constructors read the customType number from a message's JSON body
 * into type. typeId is set only through its setter.
 */
package com.selrivo.youpu.vo;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.log.YYIMLogger;

import org.json.JSONObject;

public class YYMessageExtendType {
    public static final int CUSTOM_CONTENT_HONOR = 0x201;//荣誉勋章
    public static final int CUSTOM_CONTENT_UNHONOR = 0x202;//非荣誉勋章

    public static final int CUSTOM_CONTENT_HAVEFUN = 0x203;//轻松一刻
    public static final int CUSTOM_CONTENT_LEARN = 0x204;//学习
    public static final int CUSTOM_CONTENT_CARSHARE = 0x205;//车辆分享

    public static final int CUSTOM_CONTENT_VOTE = 0x206;//投票

    public static final int CUSTOM_CONTENT_CHALLENGE = 0x207;//挑战

    public static final int CUSTOM_CONTENT_MEETING = 0x208;//会议

    /**
     * Matching is exact and case-sensitive, so "Learn" matches but "learn" falls through to 0, and
     * a null argument throws NullPointerException. The team_ variants map to the same codes as
     * honor and unhonor.
     */
    public static int matchType(String notificationType) {
        if (notificationType.equals("honor") || notificationType.equals("team_honor")) {
            return CUSTOM_CONTENT_HONOR;
        } else if (notificationType.equals("unhonor") || notificationType.equals("team_unhonor")) {
            return CUSTOM_CONTENT_UNHONOR;
        } else if (notificationType.equals("haveFun")) {
            return CUSTOM_CONTENT_HAVEFUN;
        } else if (notificationType.equals("vote")) {
            return CUSTOM_CONTENT_VOTE;
        } else if (notificationType.equals("Learn")) {
            return CUSTOM_CONTENT_LEARN;
        } else if (notificationType.equals("carShare")) {
            return CUSTOM_CONTENT_CARSHARE;
        } else if (notificationType.equals("challenge")) {
            return CUSTOM_CONTENT_CHALLENGE;
        } else if (notificationType.equals("meeting")) {
            return CUSTOM_CONTENT_MEETING;
        }

        // 0 is not one of the constants, which start at 0x201, so it serves as the result for an
        // unrecognized type.
        return 0;
    }

    private static final String TAG = YYMessageExtendType.class.getSimpleName();
    private int type;
    private String typeId;

    public YYMessageExtendType(){}
    /**
     * Parses the message text as JSON and reads customType as an int. If the text is not JSON or
     * the key is missing, the error is logged and type keeps its default of 0.
     */
    public YYMessageExtendType(YYMessage message) {
        try {
            JSONObject customContent = new JSONObject(message.getMessage());
            type = customContent.getInt("customType");
        } catch (Exception e) {
            YYIMLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Same parsing as the YYMessage constructor, applied to a recent chat's message text.
     */
    public YYMessageExtendType(YYRecentChat recentChat) {

        try {
            JSONObject customContent = new JSONObject(recentChat.getMessage());
            type = customContent.getInt("customType");

        } catch (Exception e) {
            YYIMLogger.e(TAG, e.getMessage());
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
