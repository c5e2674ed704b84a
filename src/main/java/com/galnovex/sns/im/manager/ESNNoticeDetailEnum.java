package com.galnovex.sns.im.manager;

/**
 * Notice detail types, sent or received as the strings from getValue(). Match on the value, not
 * the constant name. Some names differ from their value: QZ_JION is "qz_join", VOTE_JION is
 * "vote_join", MERBER_MANAGE is "member_manage", and DIRECTORY_SHARE is "dir_share".
 */
public enum ESNNoticeDetailEnum {

	/**
	 * Same value as GROUP_PERSON_ACCEPT. A lookup from value to constant finds whichever it checks
	 * first. GROUP_REFUSE_JOIN and GROUP_PERSON_REFUSE likewise share a value.
	 */
	GROUP_ACCEPT("group_person_accept"), //群申请通过
	GROUP_REFUSE_JOIN("group_person_refuse"), //群申请拒绝
	SPEECH_ADD("speech_add"), //发布主张说说
	SHARE_SPEECH("share_speech"), //分享了说说
	SPEECH_REPLY_QUAN("speech_reply_quan"), //评论了我转载的说说
	REPLY_REPLY_QUAN("reply_reply_quan"), //回复了我转载的说说评论
	VOTE_REPLY_QUAN("vote_reply_quan"), //评论了我转载的投票
	SCHEDULE_REPLY_QUAN("schedule_reply_quan"), //评论了我转载的日程
	AGENDA_UPDATE_PARTS("agenda_update_parts"), //通知已经修改的日程
	AGENDA_REPLY_NOTICE("agenda_reply_notice"), //回复了日程
	TASK_REPLY_QUAN("task_reply_quan"), //评论了我转载的任务
	DAILY_REPLY_QUAN("daily_reply_quan"),
	DAILY_REPLY_REPLY_QUAN("daily_reply_reply_quan"),
	ANNOUNCE_REPLY_QUAN("announce_reply_quan"), //公告被评论
	DIARY_AT("diary_at"),
	DIARY_REPLY_QUAN("diary_reply_quan"),
	SPEECH_REPLY("speech_reply"), //主张说说被评论
	REPLY_REPLY("reply_reply"), //回复了的我的主张说说评论
	VOTE_REPLY("vote_reply"), //投票回复
	SCHEDULE_REPLY("schedule_reply"), //日程被分享转载（评论）
	TASK_REPLY("task_reply"), //任务被分享转载（评论）
	DAILY_REPLY("daily_reply"),
	DAILY_REPLY_REPLY("daily_reply_reply"), //日报日志评论被回复
	ANNOUNCE_REPLY("announce_reply"), //公告被评论
	PROJECT_REPLY("project_reply"), //项目被评论转载
	PROJECT_REPLY_QUAN("project_reply_quan"), //项目被评论转载
	DIARY_REPLY("diary_reply"),
	SCHEDULE_INVITE("schedule_invite"), //日历视觉：日程邀请消息推送
	SCHEDULE_DELETE("schedule_delete"), //日历视觉：日程取消消息推送
	SCHEDULE_ACCEPT("schedule_accept"), //日历视觉：日程接受推送
	SCHEDULE_REFUSE("schedule_refuse"), //日历视觉：日程拒绝推送
	SCHEDULE_NOTICE("schedule_notice"), //日历视觉：日程提醒推送
	CALENDAR_SHARE("calendar_share"), //日历视觉：日历分享消息推送
	CALENDAR_SHARE_INVITE("calendar_share_invite"), //日历视觉：分享邀请消息推送
	CALENDAR_SHARE_ACCEPT("calendar_share_accept"), //日历视角：分享邀请接受推送
	CALENDAR_SHARE_REFUSE("calendar_share_refuse"), //日历视角：分享邀请拒绝推送
	TASK_INVITE("task_invite"), //任务视觉：任务分配
	TASK_SUBMIT("task_submit"), //任务视觉：任务已提交
	TASK_INFORM("task_inform"), //任务视觉：任务参与人员变动通知
	TASK_INJOIN("task_injoin"), //任务视觉： 即将超时
	TASK_RESTART("task_restart"), //任务视觉：任务申请开启
	TASK_ACCEPT("task_accept"), //任务视觉： 任务已接受
	TASK_REFUSE("task_refuse"), //任务视觉： 任务已拒绝
	TASK_CLOSE("task_close"), //任务视觉： 任务申请关闭
	TASK_OPEN("task_open"), //任务视觉： 任务已开启
	TASK_STARTNOTICE("task_startnotice"),
	TASK_ENDNOTICE("task_endnotice"),
	TASK_DELETE("task_delete"), //任务视觉： 任务已删除
	TASK_EVALUATION("task_evaluation"), //任务视觉： 任务评价
	TASK_TRANSFERRED("task_transferred"),
	APPORVAL_APPLY("apporval_apply"), //审批申请
	APPORVAL_ACCEPT("apporval_accept"),
	APPORVAL_REFUSE("apporval_refuse"),
	APPORVAL_NOTICER("apporval_noticer"),
	TOUTIAO_UPDATE("toutiao_update"), //头条更新视觉： 推送消息
	PROJECT_CHECK("project_check"), //项目视觉： 已申请加入项目
	PROJECT_AGREE("project_agree"), //项目视觉： 已同意申请加入项目
	PROJECT_DISAGREE("project_disagree"), //项目视觉： 已不同意申请加入项目
	ANNOUNCE_NEW("announce_new"), //公告视觉： 待确认公告
	MEMBER_FOLLOW("member_follow"), //人员关注
	GROUP_APPLY("group_apply"), //群视觉推送： 申请加入我的群
	GROUP_JOIN("group_join"), //群视觉推送： 管理员申请加群通过
	GROUP_INVITE("group_invite"), //群视觉推送： 群邀请
	GROUP_ADMIN_JOIN("group_admin_join"), //群视觉推送：群管理员返回
	GROUP_PERSON_DELETE("group_person_delete"), //群视觉推送：群员已删除
	GROUP_DELETE("group_delete"), //群解散
	/**
	 * Duplicates GROUP_ACCEPT's value. Removing either constant changes which one a value lookup
	 * returns.
	 */
	GROUP_PERSON_ACCEPT("group_person_accept"), //群申请通过
	GROUP_PERSON_REFUSE("group_person_refuse"), //群申请拒绝
	GROUP_OWNER_TRANS("group_owner_trans"), //群主已转让
	GROUP_EXIT("group_exit"),
	GROUP_INVITE_APPLY("group_invite_apply"), //群邀请申请
	GROUP_INVITE_APPLY_NOOP("group_invite_apply_noop"), //群邀请申请
	GROUP_INVITE_REFUSE("group_invite_refuse"), //群邀请拒绝
	DIARY_GROUP("diary_group"), //通讯录：群邀请
	GROUP_NEW_APPLY("group_new_apply"), //群视角：群通知
	GROUP_INVITED_WAIT("group_invited_wait"),
	QZ_APPLY("qz_apply"), //圈子视觉 ： 有申请加入圈子的推送
	QZ_APPLY_NEW("qz_apply_new"), //主动申请加入圈子的消息推送
	QZ_APPLY_DEL("qz_apply_del"), //被拒绝加入圈子的推送
	QZ_JION("qz_join"), //圈子视觉：有人已申请加入圈子的推送
	QZ_INVITE("qz_invite"), //圈子视觉：邀请加入圈子
	MERBER_MANAGE("member_manage"),
	SPEECH_LIKE("speech_like"), //说说的点赞
	SPEECH_SAVE("speech_save"), //说说收藏
	FILES_EDIT("files_edit"),
	BOX_UPSET("box_upset"), //存入回收站
	BOX_UPSETDEL("box_upsetdel"), //被管理员删除，推送内容当做新闻进行跳转
	FILES_SHARE("files_share"), //网盘分享的文件
	DIRECTORY_SHARE("dir_share"),
	VMAIL_NEW("vmail_new"),
	VMAIL_REPLY("vmail_reply"),
	VMAIL_APPEND("vmail_append"), //有人转发虚拟邮箱推送
	MESSAGE_REMIND("message_remind"),
	VMAIL_NEW_AT("vmail_new_at"), //在虚拟邮箱中被@推送
	VMAIL_REPLY_AT("vmail_reply_at"), //在虚拟邮箱评论中被@推送
	DAILY_RECOMMEND("daily_recommend"), //日报推荐
	VOTE_ADD("vote_add"), //发布投票
	VOTE_JION("vote_join"),
	MEDAL_ADD("medal_add"), //获取成就勋章
	MEDAL_DELETE("medal_delete"), //取消成就勋章
	DEL_DGROUP_NOTICE("del_dgroup_notice"), //部门解散
	REPLY_PRAISE("reply_praise"), //评论被点赞
	DIARY_LIKE("diary_like"), //被点赞推送
	DIARY_UNLIKE("diary_unlike"), //取消点赞推送
	TALK_QUAN_SEND("talk_quan_send"), //发送说说的推送
	U8_ADD("u8_add"), //U8审批推送
	THIRD_NOTICE_PC_APP("third_notice_pc_app"), //助手应用消息推送
	THIRD_NOTICE_PC("third_notice_pc"), //助手新闻推送
	TAG_APPROVE_NOTICE("tag_approve_notice"),
	TAG_REQUEST_APPROVE_NOTICE("tag_request_approve_notice"),
	/**
	 * Unlike the others this value is Chinese text, not a lowercase key, so comparisons must match
	 * it exactly.
	 */
	U_ORDER("U订货"),
	REDPACKET_NEW("redpacket_new"), //红包邀请消息推送
	QZ_ROLE_JOIN("qz_role_join"),
	THIRD_PARTY_APP("third_party_app"); //第三方应用



	/**
	 * Assigned only in the constructor and never changed afterwards.
	 */
	private String value;

	ESNNoticeDetailEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
