package com.galnovex.chaoke.base.esn.dispatch;

/**
 * 跳转动作：每个动作即目标页面的完整类名，由 DispatchManager 按名字打开，
 * 基础库因此不必依赖各业务模块的页面类。
 */
public final class DispatchAction {

	public static final String MAIN = "com.selrivo.youpu.MainActivity";
	public static final String GOMAIN = MAIN;
	public static final String LOGIN = "com.selrivo.youpu.LoginActivity";
	public static final String GESTURE_VERIFY = "com.selrivo.youpu.login.GestureSettingActivity";
	public static final String SCAN_LOGIN = "com.selrivo.youpu.reg.ScanLoginActivity";
	public static final String BIND_PHONE = "com.selrivo.youpu.bind.BindPhoneActivity";
	public static final String CHAT = "com.galnovex.sns.im.activity.ChatActivity";
	public static final String START_IM_MEMBER = "com.galnovex.sns.im.activity.ChooseMemberActivity";
	public static final String SHARE_ESN = "com.galnovex.sns.im.activity.ShareActivity";
	public static final String GROUP_QRCODE = "com.galnovex.sns.im.activity.ChatGroupQRcodeActivity";
	public static final String VIEW_GROUP = "com.galnovex.sns.im.activity.GroupCardActivity";
	public static final String VIEW_CONTACT = "com.selrivo.youpu.user.UserInfoActivity";
	public static final String SELECT_CONTACTS = "com.selrivo.youpu.contacts.ContactsSelectActivity";
	public static final String TALK = "com.selrivo.youpu.app.talk.TalkActivity";
	public static final String TALK_CALL = "com.selrivo.youpu.app.talk.TalkCallActivity";
	public static final String WEB_BROWSER = "com.selrivo.youpu.attachment.WebBrowserActivity";
	public static final String API_CLOUD = "com.selrivo.youpu.apicloud.activity.APICloudActivity";
	public static final String DOC = "com.selrivo.youpu.library.LibraryContentActivity";
	public static final String FEED_OPERATE = "com.selrivo.youpu.feed.FeedOperateActivity";
	public static final String ADD_EMAIL = "com.galnovex.chaoke.micromail.ui.AddMemailActivity";
	public static final String SHOW_MAP = "com.selrivo.youpu.map.MapShowActivity";
	public static final String CHOOSE_MAP = "com.selrivo.youpu.map.MapChooseActivity";

	private DispatchAction() {
	}
}
