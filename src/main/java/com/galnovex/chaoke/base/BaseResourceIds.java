package com.galnovex.chaoke.base;

import com.galnovex.chaoke.base.esn.R;

/**
 * Resource ids of the base library, kept under the names its older code uses.
 * Each entry aliases the generated R value of the same resource.
 */
public final class BaseResourceIds {

    private BaseResourceIds() {
    }

    public static final class StringResources {
        public static final int announce_reply = R.string.announce_reply;
        public static final int announce_reply_fail = R.string.announce_reply_fail;
        public static final int announce_reply_success = R.string.announce_reply_success;
        public static final int announce_replying = R.string.announce_replying;
        public static final int approval_reply = R.string.approval_reply;
        public static final int approval_reply_fail = R.string.approval_reply_fail;
        public static final int approval_reply_success = R.string.approval_reply_success;
        public static final int approval_replying = R.string.approval_replying;
        public static final int day_hou = R.string.day_hou;
        public static final int draft_save_success = R.string.draft_save_success;
        public static final int feed_reply_fail = R.string.feed_reply_fail;
        public static final int feed_replying = R.string.feed_replying;
        public static final int feed_share_fail = R.string.feed_share_fail;
        public static final int feed_sharing = R.string.feed_sharing;
        public static final int feed_speech = R.string.feed_speech;
        public static final int feed_speech_fail = R.string.feed_speech_fail;
        public static final int fen_qian = R.string.fen_qian;
        public static final int from_mobile = R.string.from_mobile;
        public static final int head_line_share = R.string.head_line_share;
        public static final int headline_share_fail = R.string.headline_share_fail;
        public static final int headline_sharing = R.string.headline_sharing;
        public static final int hour_hou = R.string.hour_hou;
        public static final int jintian = R.string.jintian;
        public static final int just_now = R.string.just_now;
        public static final int memail_addto = R.string.memail_addto;
        public static final int memail_addto_fail = R.string.memail_addto_fail;
        public static final int memail_addto_sending = R.string.memail_addto_sending;
        public static final int memail_addto_success = R.string.memail_addto_success;
        public static final int memail_create_fail = R.string.memail_create_fail;
        public static final int memail_draft = R.string.memail_draft;
        public static final int memail_draft_save_fail = R.string.memail_draft_save_fail;
        public static final int memail_draft_save_success = R.string.memail_draft_save_success;
        public static final int memail_draft_saving = R.string.memail_draft_saving;
        public static final int memail_reply = R.string.memail_reply;
        public static final int memail_reply_fail = R.string.memail_reply_fail;
        public static final int memail_reply_reply = R.string.memail_reply_reply;
        public static final int memail_reply_success = R.string.memail_reply_success;
        public static final int memail_replying = R.string.memail_replying;
        public static final int memail_send_success = R.string.memail_send_success;
        public static final int miao_qian = R.string.miao_qian;
        public static final int minute_hou = R.string.minute_hou;
        public static final int new_memail = R.string.new_memail;
        public static final int new_schedule_type_work = R.string.new_schedule_type_work;
        public static final int nian_qian = R.string.nian_qian;
        public static final int notice_announce_creating = R.string.notice_announce_creating;
        public static final int notice_announce_creating_failed = R.string.notice_announce_creating_failed;
        public static final int notice_announce_creating_successed = R.string.notice_announce_creating_successed;
        public static final int notice_announce_draft_creating = R.string.notice_announce_draft_creating;
        public static final int notice_announce_draft_creating_failed = R.string.notice_announce_draft_creating_failed;
        public static final int notice_announce_draft_creating_successed = R.string.notice_announce_draft_creating_successed;
        public static final int notice_title_feed_reply = R.string.notice_title_feed_reply;
        public static final int notice_title_feed_sending = R.string.notice_title_feed_sending;
        public static final int notice_title_feed_share = R.string.notice_title_feed_share;
        public static final int notice_title_memail_sending = R.string.notice_title_memail_sending;
        public static final int notice_title_new_schedule = R.string.notice_title_new_schedule;
        public static final int notice_title_task_create = R.string.notice_title_task_create;
        public static final int notice_title_task_edit = R.string.notice_title_task_edit;
        public static final int now = R.string.now;
        public static final int one_fen_qian = R.string.one_fen_qian;
        public static final int permission_map_message = R.string.permission_map_message;
        public static final int permission_title = R.string.permission_title;
        public static final int redpacket_reply = R.string.redpacket_reply;
        public static final int redpacket_reply_fail = R.string.redpacket_reply_fail;
        public static final int redpacket_reply_success = R.string.redpacket_reply_success;
        public static final int redpacket_replying = R.string.redpacket_replying;
        public static final int redpacket_share = R.string.redpacket_share;
        public static final int redpacket_share_fail = R.string.redpacket_share_fail;
        public static final int redpacket_share_success = R.string.redpacket_share_success;
        public static final int redpacket_sharing = R.string.redpacket_sharing;
        public static final int schedule_create_fail = R.string.schedule_create_fail;
        public static final int schedule_create_success = R.string.schedule_create_success;
        public static final int schedule_creating = R.string.schedule_creating;
        public static final int schedule_reply = R.string.schedule_reply;
        public static final int schedule_reply_fail = R.string.schedule_reply_fail;
        public static final int schedule_reply_success = R.string.schedule_reply_success;
        public static final int schedule_replying = R.string.schedule_replying;
        public static final int schedule_time_conflict = R.string.schedule_time_conflict;
        public static final int share_sucess = R.string.share_sucess;
        public static final int speech_publish_success = R.string.speech_publish_success;
        public static final int speech_reply_success = R.string.speech_reply_success;
        public static final int speech_transmit_success = R.string.speech_transmit_success;
        public static final int tadk_create_fail = R.string.tadk_create_fail;
        public static final int task_create_success = R.string.task_create_success;
        public static final int task_creating = R.string.task_creating;
        public static final int task_edit_fail = R.string.task_edit_fail;
        public static final int task_edit_success = R.string.task_edit_success;
        public static final int task_editing = R.string.task_editing;
        public static final int task_reply = R.string.task_reply;
        public static final int task_reply_fail = R.string.task_reply_fail;
        public static final int task_reply_success = R.string.task_reply_success;
        public static final int task_replying = R.string.task_replying;
        public static final int tian_qian = R.string.tian_qian;
        public static final int time_span_day = R.string.time_span_day;
        public static final int time_span_days = R.string.time_span_days;
        public static final int time_span_ds = R.string.time_span_ds;
        public static final int time_span_hour = R.string.time_span_hour;
        public static final int time_span_hours = R.string.time_span_hours;
        public static final int time_span_hs = R.string.time_span_hs;
        public static final int time_span_minute = R.string.time_span_minute;
        public static final int time_span_minutes = R.string.time_span_minutes;
        public static final int time_span_month = R.string.time_span_month;
        public static final int time_span_months = R.string.time_span_months;
        public static final int time_span_ms = R.string.time_span_ms;
        public static final int txt_loading = R.string.txt_loading;
        public static final int week_hou = R.string.week_hou;
        public static final int xiaoshi_qian = R.string.xiaoshi_qian;
        public static final int yue_qian = R.string.yue_qian;
    }

    public static final class RawResources {
        public static final int cert_esn = R.raw.cert_esn;
    }

    public static final class Dimen {
        public static final int nav_height = R.dimen.nav_height;
    }

    public static final class Dimens {
        public static final int nav_height = R.dimen.nav_height;
    }

    public static final class Style {
        public static final int ckp_FullScreenDialog = R.style.ckp_FullScreenDialog;
    }

    public static final class style {
        public static final int ckp_FullScreenDialog = R.style.ckp_FullScreenDialog;
    }

    public static final class Layout {
        public static final int galnovex_progress_dialog = R.layout.galnovex_progress_dialog;
    }

    public static final class layout {
        public static final int galnovex_progress_dialog = R.layout.galnovex_progress_dialog;
    }

    public static final class Id {
        public static final int dialog_text = R.id.dialog_text;
    }

    public static final class id {
        public static final int dialog_text = R.id.dialog_text;
    }
}
