/*
 * Opens the meeting booking page and the meeting detail page in WebBrowserActivity. Each entry
 * point first builds the page URL with its query parameters, then asks ESNApiHandler for a code
 * through a callback. Only when that call succeeds with a non-empty code is &code= appended and
 * the activity started. On an error or a missing code nothing is opened, and the caller is not
 * told.
 */
package com.selrivo.youpu.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.xy.im.bean.CalendarAttributes;

import java.util.UUID;

/**
 * 打开会议室相关页面
 */
public class MeetingWebLauncher {

    /**
     * 打开会议预约
     *
     * @param activity     调用时的 activity
     * @param caaCreateVo  预约会议入参
     * @param getCodeType  获取code类型
     */
    public static void openBookMeetingRoom(final Activity activity, final CalendarAttributes caaCreateVo, final String getCodeType) {
        // Passes no group id, so no groupId parameter is added to the URL.
        openBookMeetingRoom(activity, caaCreateVo, getCodeType, null);
    }

    /**
     * 打开会议预约
     *
     * @param activity      调用时的 activity
     * @param caaCreateVo   预约会议入参
     * @param getCodeType   获取code类型
     * @param groupIdSource 群组id
     */
    public static void openBookMeetingRoom(final Activity activity, final CalendarAttributes caaCreateVo, final String getCodeType, final String groupIdSource) {
        // A null activity or null meeting data returns before any request is made.
        if ((activity == null) || null == caaCreateVo) {
            return;
        }

        // Each call makes a new random callbackId, which is sent as a query parameter.
        final String callbackId = UUID.randomUUID().toString();
        // The time text is read as yyyy-MM-dd HH:mm:ss; a result of 0 or less sends startTime with
        // an empty value.
        long startTimer = DateUtil.getDateFromString(caaCreateVo.getTime(), "yyyy-MM-dd HH:mm:ss");
        final StringBuilder url = new StringBuilder(UrlConsts.BOOK_MEETING_ROOM);
        // Topic and location are URI-encoded, and empty ones become empty values, so subject,
        // startTime and address are always present.
        url.append("?callbackId=").append(callbackId).append("&subject=")
                .append(TextUtils.isEmpty(caaCreateVo.getTopic()) ? "" : Uri.encode(caaCreateVo.getTopic()))
                .append("&startTime=").append((startTimer > 0) ? String.valueOf(startTimer) : "")
                .append("&address=").append(TextUtils.isEmpty(caaCreateVo.getLocation()) ? "" : Uri.encode(caaCreateVo.getLocation()));
        if (!TextUtils.isEmpty(groupIdSource)) {
            url.append("&groupId=").append(groupIdSource);
        }

        // 获取 code
        ESNApiHandler.getInstacne().getCode(getCodeType, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                YYEsnTokenResult result = (YYEsnTokenResult) object;
                appendCodeAndOpen(result);
            }

            @Override
            public void onError(int code, String msg) {
                // Only the base handling runs on error; the page is not opened.
                super.onError(code, msg);
            }

            /**
             * 拼接 code，打开预约页面；没有 code 时不打开
             * @param result 获取 code 的结果
             */
            public void appendCodeAndOpen(YYEsnTokenResult result) {
                if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getCode())) {
                    // The callback holds on to the StringBuilder, so the code is appended once the
                    // request returns and the URL is complete only at that point.
                    url.append("&code=").append(result.getData().getCode());

                    final Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", url.toString());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 打开会议详情
     *
     * @param activity  调用时的 activity
     * @param meetingId 会议id
     */
    public static void openMeetingDetail(final Activity activity, String meetingId) {
        // A null activity or empty meeting id returns before any request is made.
        if ((activity == null) || TextUtils.isEmpty(meetingId)) {
            return;
        }

        final StringBuilder url = new StringBuilder(UrlConsts.MEETING_DETAIL);
        url.append("?meetingId=").append(meetingId);

        // The current space id, turned into a string, is the first argument to getCode.
        String qzId = String.valueOf(UserInfoManager.getInstance().getQzId());
        ESNApiHandler.getInstacne().getCode(qzId, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                YYEsnTokenResult result = (YYEsnTokenResult) object;
                appendCodeAndOpen(result);
            }

            @Override
            public void onError(int code, String msg) {
                // Only the base handling runs on error; the detail page is not opened.
                super.onError(code, msg);
            }

            /**
             * 拼接 code，打开详情；没有 code 时不打开
             * @param result 获取 code 的结果
             */
            public void appendCodeAndOpen(YYEsnTokenResult result) {
                if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getCode())) {
                    // As in the booking flow, the code is appended to the captured URL only when
                    // it is present, and only then is the page started.
                    url.append("&code=").append(result.getData().getCode());

                    final Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", url.toString());
                    activity.startActivity(intent);
                }
            }
        });
    }

}
