package com.galnovex.sns.im.core;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;

/**
 * 已读回执版本记录：每个用户在每个会话里最后发送过已读回执的消息版本号（sessionVersion），
 * 用来避免对同一版本重复发送已读回执。存在偏好设置里，重启后仍有效。
 */
public class YYChatHasReadVersionManager {

    private static final String KEY_PREFIX = "HAS_READ_VERSION_";

    private static YYChatHasReadVersionManager instance = new YYChatHasReadVersionManager();

    private YYChatHasReadVersionManager() {
    }

    public static YYChatHasReadVersionManager getInstance() {
        return instance;
    }

    private static String key(String userId, String chatId) {
        return KEY_PREFIX + userId + "_" + chatId;
    }

    /**
     * 已发送已读回执的版本号，没有记录时为0
     */
    public long getHasReadVersion(String userId, String chatId) {
        return YYIMPreferenceConfig.getInstance().getLong(key(userId, chatId), 0);
    }

    /**
     * 记录已发送已读回执的版本号，只会变大
     */
    public synchronized void setHasReadVersion(String userId, String chatId, long sessionVersion) {
        if (sessionVersion > getHasReadVersion(userId, chatId)) {
            YYIMPreferenceConfig.getInstance().setLong(key(userId, chatId), sessionVersion);
        }
    }

    /**
     * 清除会话的已读记录
     */
    public void clearHasRead(String userId, String chatId) {
        YYIMPreferenceConfig.getInstance().remove(key(userId, chatId));
    }
}
