package com.galnovex.sns.im.core.manager.muc;

import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;

/**
 * 面对面建群监听：有人加入或退出面对面群时通知
 */
public interface FaceToFaceCustomListener {

    /**
     * 有人加入
     */
    void onUserParticipat(YYFaceToFaceChatGroup group);

    /**
     * 有人退出
     */
    void onUserExit(YYFaceToFaceChatGroup group);
}
