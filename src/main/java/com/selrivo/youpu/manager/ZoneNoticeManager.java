/*
 * Routes a push notice, given as a map, by its noticeType string to one of three handlers: a
 * schedule reminder dialog, a schedule invitation dialog, or a schedule sync. The two dialog
 * handlers parse the map into a bean on the calling thread, then post the dialog creation and
 * display to the main handler. An unknown or missing type is ignored after the map is logged.
 */
package com.selrivo.youpu.manager;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;
import com.selrivo.youpu.app.schedule.vo.ScheduleAcceptNoticeBean;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class ZoneNoticeManager {

    public static void dispatchNotice(final Map<String, Object> params) {
        EsnLogger.i("YouZoneNoticeManager", String.format("处理友空间通用推送通知:%s", params));
        if (params == null || params.get("noticeType") == null) {
            return;
        }

        // Matching is exact and case-sensitive, so the three cases must equal the pushed strings
        // character for character.
        String noticeType = (String) params.get("noticeType");
        switch (noticeType) {
            case "esn_agenda_alert_notice":
                showAgendaAlert(params);
                break;
            case "ESN_SCHEDULE_INVITE_NOTICE":
                showAcceptNotice(params);
                break;
            case "schedule":
                refreshSchedule(params);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新日程
     *
     * @param params
     */
    private static void refreshSchedule(Map<String, Object> params) {
        ScheduleRepository.syncSchedules();
    }

    /**
     * 显示日程邀请的通知
     *
     * @param params
     */
    private static void showAcceptNotice(Map<String, Object> params) {
        // The whole top-level map, not a nested field, is converted to a JSONObject and mapped
        // onto ScheduleAcceptNoticeBean.
        JSONObject dataNotice = new JSONObject(params);
        final ScheduleAcceptNoticeBean notice = (ScheduleAcceptNoticeBean) GsonUtils.toObject(dataNotice, ScheduleAcceptNoticeBean.class);
        // The bean is parsed before posting and captured as final, so the main-thread runnable
        // only builds and shows the dialog.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                new com.selrivo.youpu.app.schedule.view.ScheduleAcceptDialog(notice).showAcceptDialog();
            }
        });
    }

    /**
     * 显示日程提醒
     *
     * @param params
     */
    private static void showAgendaAlert(Map<String, Object> params) {
        // Unlike the invitation, the reminder reads the nested businessObj value and parses its
        // string form with fastjson, so that value's toString must yield JSON for ScheduleNotice.
        final ScheduleNotice notice = JSON.parseObject(params.get("businessObj").toString(), ScheduleNotice.class);
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                new com.selrivo.youpu.app.schedule.view.ScheduleNoticeDialog(notice).showNotice();
            }
        });
    }
}
