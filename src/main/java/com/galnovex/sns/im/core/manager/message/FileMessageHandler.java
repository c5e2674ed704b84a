/*
 * Decides whether a message's file id can be used under a given fid scheme. Any version of V2 or
 * above is valid without looking at the message. Under V1, only team or scene group chats qualify,
 * and a null message yields false.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * <pre>
 *
 * 处理不同版本向前兼容
 *
 * </pre>
 */

public class FileMessageHandler {

    /**
     * <pre>
     * 0 初始的fid逻辑,之前的都是 0，
     * 1 根据不同的消息类型，区分存储
     * </pre>
     */
    public static class FidVersion {
        public static final int V1 = 0;
        public static final int V2 = 1;
    }

    /**
     * V1 is 0 and V2 is 1, so a fidVersion of 1 or more returns true before the null check, even
     * for a null message.
     */
    public static boolean isFidValid(YYMessage message, int fidVersion) {
        if (fidVersion >= FidVersion.V2) {
            return true;
        }
        if (message == null) {
            return false;
        }
        boolean isValid = false;
        String toId = message.getChatGroupId();
        if (JUMPHelper.isTeamChatGroup(toId) || JUMPHelper.isSenceGroup(toId)) {
            isValid = true;
        }
        return isValid;
    }
}
