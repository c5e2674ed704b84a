/*
 * Decides whether a notice type string gets operate buttons: true for exactly seven
 * ESNNoticeDetailEnum values, and false for null, empty or any other string.
 */
package com.galnovex.sns.im.adapter.notify;

import android.text.TextUtils;

import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;

public class NoticeUtil {


    /**
     * 该类型的通知是否需要显示操作按钮
     *
     * @param type
     * @return
     */
    public static boolean showOperateButton(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // The enum value is the receiver of equals, so a non-empty type that matches none simply
        // yields false.
        return ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(type)
                || ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(type)
                || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(type)
                || ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(type)
                || ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(type)
                || ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue().equals(type)
                || ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(type);

    }

}
