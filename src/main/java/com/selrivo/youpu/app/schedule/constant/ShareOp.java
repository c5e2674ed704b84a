package com.selrivo.youpu.app.schedule.constant;

/**
 * 共享日程操作
 */

public enum ShareOp {
    /**
     * 我分享给其他人
     */
    ADD_USER_TO_SHARE_SCHEDULE, //添加用户到分享日程
    REMOVE_USER_TO_SHARE_SCHEDULE, //从分享日程移除用户

    /**
     * 别人分享给我
     */
    INVITE_OTHER_SHARE_SCHEDULE_TO_ME, //邀请我参与别人分享的日程
    REMOVE_OTHER_SHARE_SCHEDULE_TO_ME,
    AGREE_SHARE_SCHEDULE_TO_OTHER, //我同意参与别人的日程
    REFUSE_SHARE_SCHEDULE_TO_OTHER, //我拒绝参与别人的日程
    /**
     * The lone semicolon ends the constant list, so new constants go above it.
     */
    ;
}
