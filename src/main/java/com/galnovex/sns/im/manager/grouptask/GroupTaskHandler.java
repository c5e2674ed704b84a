/*
 * Decides whether a chat message should offer group-task actions, and defines the JSON body keys
 * that GroupTaskRestHandler sends to the task service.
 */
package com.galnovex.sns.im.manager.grouptask;

import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

public class GroupTaskHandler {

    public static final String MUC_ID = "mucId";
    public static final String TASK_ID = "taskId";
    public static final String CONTENT = "content";

    /**
     * Returns false for a null message, a chat that is not a team group, or tasks switched off.
     * Otherwise it returns true if the message @-mentions everyone, has enableTask set, or already
     * carries a group task.
     */
    public static boolean isGroupTaskEnabled(YYMessage message, boolean isEnableMucTask, List<YYChatGroupMember> mucMembers) {
        if (message == null) {
            return false;
        }
        if (!JUMPHelper.isTeamChatGroup(message.getChatGroupId()) || !isEnableMucTask) {
            return false;
        }
        YYMessageContent yyMessageContent = message.getChatContent();
        boolean isEnableGroupTask = false;
        YYAppBusinessEntity yyAppBusinessEntity = null;
        if (yyMessageContent != null && (yyAppBusinessEntity = yyMessageContent.getYyAppBusinessEntity()) != null && yyAppBusinessEntity.getCustomDataJson() != null) {
            // optBoolean yields false when the key is absent, so a missing enableTask flag counts
            // as false.
            isEnableGroupTask = yyAppBusinessEntity.getCustomDataJson().optBoolean("enableTask");
        }
        //判断是否有@所有人的消息或消息开启了任务，有则显示创建任务
        if (IMHelper.isAtAll(yyMessageContent) || isEnableGroupTask) {
            return true;
        }


        // Checked last, so a message that already has a task stays eligible even without an @all
        // mention or enableTask.
        if (message.getGroupTask() != null) {
            return true;
        }
        return false;
    }

}
