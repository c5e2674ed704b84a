/*
 * Holds one user's settings as plain mutable state: an id, lists of item ids that are muted,
 * stuck, marked for intelligent sessions or grouped under the assistant, a time value, a push
 * status, background text, and a nested ProfileBean with the do-not-disturb window and
 * notification toggles. Every accessor just stores or returns the field, with no checks,
 * conversion or copying. Fields start as null or 0 until set, except the ProfileBean booleans,
 * which carry their own defaults.
 */
package com.galnovex.sns.im.entity.user;

import java.util.List;

/**
 * 个人基本信息描述类
 * 
 */
public class YYUserProfile {

    /**
     * Both constant pairs hold the same two strings, so a switch value compared with either pair
     * gives the same answer; nothing in this class checks that the string fields hold one of them.
     */
    public final static String INTELLIGENT_ON = "on";
    public final static String INTELLIGENT_OFF = "off";

    public final static String NO_DISTURBS_WITCH_ON = "on";
    public final static String NO_DISTURBS_WITCH_OFF = "off";
    /**
     * Null until setProfile is called, so callers reading the do-not-disturb or notification
     * switches must check it first.
     */
    private ProfileBean profile;
    private String userId;
    private List<String> muteItems;
    private List<String> stickItems;
    /**
     * Starts at 0; no unit or range is enforced here.
     */
    private long intelligentWordsTime;
    private String intelligentable;//智能会话开关
    private List<String> intelligentableItems;//智能会话回话列表
    /**
     * Starts at 0; this class defines no meaning for its values.
     */
    private int noPushStatus;
    private List<String> groupAssistantItems;//小助手会话列表

    private String backgroundInfo;

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this profile; the same holds for the other list getters.
     */
    public List<String> getGroupAssistantItems() {
        return groupAssistantItems;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; null is stored as given.
     */
    public void setGroupAssistantItems(List<String> groupAssistantItems) {
        this.groupAssistantItems = groupAssistantItems;
    }

    public int getNoPushStatus() {
        return noPushStatus;
    }

    public void setNoPushStatus(int noPushStatus) {
        this.noPushStatus = noPushStatus;
    }


    /**
     * 用户个人信息配置
     * 
     * @return
     */
    public ProfileBean getProfile() {
        return profile;
    }

    /**
     * 用户个人信息配置
     * 
     * @param profile
     */
    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getMuteItems() {
        return muteItems;
    }

    public void setMuteItems(List<String> muteItems) {
        this.muteItems = muteItems;
    }

    public List<String> getStickItems() {
        return stickItems;
    }

    public void setStickItems(List<String> stickItems) {
        this.stickItems = stickItems;
    }

    public long getIntelligentWordsTime() {
        return intelligentWordsTime;
    }

    public void setIntelligentWordsTime(long intelligentWordsTime) {
        this.intelligentWordsTime = intelligentWordsTime;
    }

    public String getIntelligentable() {
        return intelligentable;
    }

    public void setIntelligentable(String intelligentable) {
        this.intelligentable = intelligentable;
    }

    public List<String> getIntelligentableItems() {
        return intelligentableItems;
    }

    public void setIntelligentableItems(List<String> intelligentableItems) {
        this.intelligentableItems = intelligentableItems;
    }

    public String getBackgroundInfo() {
        return backgroundInfo;
    }

    public void setBackgroundInfo(String backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public static class ProfileBean {
        private String silenceModeSwitch;

        private String noDisturbSwitch;// 是否开启免打扰模式 off 关闭， on 开启
        /**
         * The window is kept as four separate strings exactly as passed; nothing here parses them
         * or checks that an hour lies in 0-23 or a minute in 0-59, so "25" is stored unchanged.
         */
        private String noDisturbBeginTimeHour;// 免打扰开始时间的小时数
        private String noDisturbBeginTimeMinute;// 免打扰开始时间的分钟数
        private String noDisturbEndTimeHour;// 免打扰结束时间的小时数
        private String noDisturbEndTimeMinute;// 免打扰结束时间的分钟数
        /**
         * These initializers only set the starting value at construction; a later setter call
         * replaces it with no check.
         */
        private boolean vibration = true;//震动，默认开启
        private boolean sound = true;//声音，默认开启
        private boolean preview = true;//预览，默认开启
        private boolean remind = true;//代办提醒开关，默认开启
        private boolean todoNodisturb = false;
        private boolean todoIncrementalPull = true;

        public boolean isTodoNodisturb() {
            return todoNodisturb;
        }

        public void setTodoNodisturb(boolean todoNodisturb) {
            this.todoNodisturb = todoNodisturb;
        }


        public String getSilenceModeSwitch() {
            return silenceModeSwitch;
        }

        public void setSilenceModeSwitch(String silenceModeSwitch) {
            this.silenceModeSwitch = silenceModeSwitch;
        }

        /**
         * 是否开启免打扰模式 off 关闭， on 开启,
         * 
         * @return
         */
        public String getNoDisturbSwitch() {
            return noDisturbSwitch;
        }

        public void setNoDisturbSwitch(String noDisturbSwitch) {
            this.noDisturbSwitch = noDisturbSwitch;
        }

        public String getNoDisturbBeginTimeHour() {
            return noDisturbBeginTimeHour;
        }

        public void setNoDisturbBeginTimeHour(String noDisturbBeginTimeHour) {
            this.noDisturbBeginTimeHour = noDisturbBeginTimeHour;
        }

        public String getNoDisturbBeginTimeMinute() {
            return noDisturbBeginTimeMinute;
        }

        public void setNoDisturbBeginTimeMinute(String noDisturbBeginTimeMinute) {
            this.noDisturbBeginTimeMinute = noDisturbBeginTimeMinute;
        }

        public String getNoDisturbEndTimeHour() {
            return noDisturbEndTimeHour;
        }

        public void setNoDisturbEndTimeHour(String noDisturbEndTimeHour) {
            this.noDisturbEndTimeHour = noDisturbEndTimeHour;
        }

        public String getNoDisturbEndTimeMinute() {
            return noDisturbEndTimeMinute;
        }

        public void setNoDisturbEndTimeMinute(String noDisturbEndTimeMinute) {
            this.noDisturbEndTimeMinute = noDisturbEndTimeMinute;
        }

        /**
         * @return 震动开启状态 false:关闭 true:开启
         */
        public boolean isVibration() {
            return vibration;
        }

        public void setVibration(boolean vibration) {
            this.vibration = vibration;
        }

        /**
         * @return 声音开启状态 false:关闭 true:开启
         */
        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        /**
         * @return 预览开启状态 false:关闭 true:开启
         */
        public boolean isPreview() {
            return preview;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        /**
         * @return 代办提醒开启状态 false:关闭 true:开启
         */
        public boolean isRemind() {
            return remind;
        }

        public void setRemind(boolean remind) {
            this.remind = remind;
        }
        /**
         * Starts true from its initializer; reads back whatever the last setter call stored.
         */
        public boolean isTodoIncrementalPull() {
            return todoIncrementalPull;
        }
        public void setTodoIncrementalPull(boolean todoIncrementalPull) {
            this.todoIncrementalPull = todoIncrementalPull;
        }
    }
}
