/*
 * Decides whether a notification row offers an action button. The decision depends only on the
 * notification's detail type string, compared against a fixed set of ESNNoticeDetailEnum values.
 */
package com.galnovex.sns.im.adapter.oldnotify;

import android.text.TextUtils;

import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;

public class NoticeUtil {
    /**
     * 判断是否显示操作按钮
     */
    public static boolean showOperateButton(String type_detail) {
        // A null or empty detail type never shows a button, so the caller can pass the field
        // straight through.
        if (TextUtils.isEmpty(type_detail)) {
            return false;
        }
        // Seven detail types show a button: three group request kinds, one space request, schedule
        // invite, tag approval and calendar share invite. Matching is an exact, case-sensitive
        // equals on each enum's value.
        if (ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(type_detail) || ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(type_detail)
                || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(type_detail) || ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(type_detail)
                || ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(type_detail) || ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue().equals(type_detail)
                || ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(type_detail)) {
            return true;
        } else {
            return false;
        }
    }

}
