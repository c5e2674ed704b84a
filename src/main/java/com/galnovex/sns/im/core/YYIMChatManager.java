/*
 * Acts as the messaging SDK's main entry point, a singleton whose send methods build a
 * YYMessageContent of a given type and pass it through sendMessage to MessageSendManage.
 * Forwarding works differently: forwardSync writes the outgoing row itself, lets
 * IMSdkInjectManager refresh file ids, then sends the packet and waits for the receipt. Query
 * methods read the local tables through YYIMChatDBUtil, YYIMDBHandler or ChatGroupDao. Group,
 * public-account, org-tree and cloud-disk actions send JUMP packets and block on
 * nextResultOrThrow, mostly inside IMThreadPoolExecutor tasks. A static PacketHandler list is
 * filled at class load, started by init or addPacketListeners and cancelled on logout, while
 * static flags reset in afterLogin feed isFirstLoaded and isFirstLoadTimeOut.
 */
package com.galnovex.sns.im.core;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.core.manager.intelligent.IntelligentHandler;
import com.galnovex.sns.im.core.manager.message.DeliveryReceiptHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.multilogin.MultiLoginHandler;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.core.manager.redpacket.RedPacketHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.manager.user.UserHandler;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYRedPacketEntity;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;
import android.database.Cursor;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.content.YYVoipShareContent;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.util.common.IMSdkInjectManager;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import java.util.HashSet;
import java.util.Set;
import org.jump.JUMPException;
import android.content.ContentValues;
import android.net.Uri;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.core.manager.chat.ChatHandler;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.core.manager.message.FileMessageHandler;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.dao.ChatGroupDao;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.util.IDMaker;
import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.sns.im.core.manager.message.MessageVersionManager;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.BootRequestBean;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.MUCSyncItem;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.MUCIncrementalSyncPacket;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.util.common.MD5Util;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.PubaccountItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.PubaccountSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.PubaccountSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentRequestPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import java.util.Arrays;
import org.json.JSONArray;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.DirectoryOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationResultPacket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;
import com.galnovex.sns.im.core.manager.multiterminals.MultiTerminalsHandler;
import com.galnovex.sns.im.core.manager.multiterminals.OnCommandListener;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYUrlInfo;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.util.message.ResHttpCallBack;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCollectPacket;
import java.net.URLEncoder;

/**
 * 聊天 主要负责聊天消息管理
 *
 * 聊天操作的管理类,提供发送各种类型消息的API方法
 *
 * 即时通讯-聊天管理类，包括登录和消息发送、转发等操作
 *
 * These are entry points for group settings, group chat, public accounts, conferences,
 * organization structure and cloud disk. Several methods hand their work to IMThreadPoolExecutor
 * and report from there. A null callback is accepted everywhere.
 *
 * 消息发送、接收，文件上传下载的逻辑控制模块
 */
public class YYIMChatManager {

	/**
	 * Log tag for the YYIMLogger calls in the first part of the class; later methods pass the same
	 * text as a literal, so both must change together if the tag is renamed.
	 */
	private final static String TAG = "YYIMChatManager";

	/**
	 * Handlers that addPacketListeners starts with monitor() and removePacketListeners stops with
	 * cancelMonitor(), called in list order. The static block fills it and registerPacketHander
	 * appends to it at runtime.
	 */
	private static List<PacketHandler> managers = new ArrayList<>();

	/**
	 * The singleton is built during class initialization, before the static block below runs. Its
	 * constructor registers the clock-change receiver at that moment, and silently skips
	 * registration if YYIMChat has no application context yet.
	 */
	private static YYIMChatManager instance = new YYIMChatManager();

	/**
	 * 每试一次登录循环，数据只加载一次
	 */
	private static boolean loadedChatgroup, // 是否初始第一次已加载聊天群
			loadedRecentChat, // 是否初始第一次已加载最近聊天
			loadedTodo, // 是否初始第一次已加载待办
			loadedPub; // 是否初始第一次已加载公众号

	/**
	 * 同步数据的时间点
	 */
	private static long loadTime = 0; // 第一次加载时间
	/**是否首次批量更新，批量更新成功后置为false
	 * Declared volatile so that a write made on one thread during logout is seen by other threads.
	 */
	private static volatile boolean firstLogin = true;

	static {
		// Insertion order here is the order in which handlers start and stop monitoring, so a
		// handler that depends on another being active must come after it.
		managers.add(ChatGroupHandler.getInstance());
		managers.add(PubAccountHandler.getInstance());
		managers.add(MessageHandler.getInstance());
		managers.add(UserHandler.getInstance());
		managers.add(new DeliveryReceiptHandler());// 消息已送达
		managers.add(DeliverHandler.getInstance());// 同步消息
		managers.add(new RedPacketHandler());// 处理红包消息通知推送
		managers.add(MultiLoginHandler.getInstance());// 多端同步
		managers.add(ToDoCenterHandler.getInstance());// 待办信息
		// The VoIP handler is optional. Class.forName probes for it by name, and a
		// ClassNotFoundException is swallowed, so a build without that class still initializes
		// with every other handler registered.
		try {
			Class<?> voipManageClz = Class
					.forName("com.galnovex.sns.im.core.manager.voip.YYIMVoipManage");
			if (voipManageClz != null)
				managers.add(YYIMVoipManage.getInstance());
		} catch (ClassNotFoundException e) {
		}
		// loadedTodo starts as true, so isFirstLoaded never waits for to-do data. afterLogin
		// writes these same starting values again at each login.
		loadedChatgroup = false;
		loadedRecentChat = false;
		loadedTodo = true;
		loadedPub = false;
		loadTime = 0;
		firstLogin = true;
	}

	/**
	 * The instance already exists once the class is loaded, so every call returns the same object
	 * and no lazy creation happens here.
	 */
	public static synchronized YYIMChatManager getInstance() {
		return instance;
	}

	/**
	 * Pixel bound used by sendImageMessage. When both sides are below it the image is copied
	 * unchanged. When both sides are above it the image is scaled toward 1280 by 1280 and
	 * re-encoded as JPEG at quality 75. Mixed cases go through the long-image check.
	 */
	private int MIN_IMAGE_SIZE = 1280;
	/**
	 * Count of newest messages that deleteExceedMessage keeps; YYIMChatDBUtil.getTopNTime is asked
	 * for the time at this position and older messages are deleted.
	 */
	private int MAX_MESSAGE_LIMIT = 10000;
	/**
	 * Per-user notify switches keyed by bare id. They live only in this map, so every user
	 * defaults back to notify-on when the process restarts.
	 */
	private Map<String, Boolean> userMessageNotifySettings = new HashMap<>();

	/**
	 * Runs once while the class initializes, and only logs and hooks clock-change broadcasts;
	 * packet listeners are attached later by init.
	 */
	private YYIMChatManager() {
		YYIMLogger.d(TAG, "YYIMChatManager init");
		regisiterTimeListener();
	}

	/**
	 * 注册PacketHandler
	 */
	public void registerPacketHander(PacketHandler packetHandler) {
		// contains() uses equals, so registering the same handler twice is a no-op. A handler
		// added after addPacketListeners has already run for an authenticated session would
		// otherwise never monitor, so it is started at once; before authentication it waits for
		// the next addPacketListeners call.
		if (!managers.contains(packetHandler)) {
			managers.add(packetHandler);
			// 若已为授权状态的时候，应立即创建的PacketListener添加到连接中
			if (JUMPManager.getInstance().isAuthenticated()) {
				packetHandler.monitor();
			}
		}
	}

	/**
	 * Precondition: JUMPManager must already hold a connection, otherwise an
	 * IllegalArgumentException is thrown. If the connection is both connected and authenticated
	 * the method returns, treating the listeners as already attached for that session; otherwise
	 * every registered handler starts monitoring.
	 */
	void init() {
		JUMPManager jumpManager = JUMPManager.getInstance();
		if (jumpManager == null || jumpManager.getConnection() == null) {
			YYIMLogger.d(TAG, "connection is null!");
			throw new IllegalArgumentException("connection is null!");
		}
		if (jumpManager.isConnected() && jumpManager.isAuthenticated()) {
			return;
		}

		// 添加包监听者
		addPacketListeners();
	}

	/**
	 * 让所有已注册的PacketHandler开始监听
	 */
	void addPacketListeners() {
		// One try wraps the whole loop, so an exception from a handler's monitor() is logged and
		// the handlers that follow it in the list are not started in this call.
		try {
			for (PacketHandler packetHandler : managers) {
				packetHandler.monitor();
			}
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}

	/**
	 * Plain text with no callback; the result of the send is not observed.
	 */
	public void sendTextMessage(final String id, final String message,
			final String chatType) {
		sendTextMessage(id, message, chatType, null);
	}

	public void sendTextMessage(final String id, final String message,
			final String chatType, YYIMCallBack callBack) {
		// A String in the fourth position selects the (extend, callBack) overload. The text
		// therefore goes out with an empty extend and an empty follow-up, and atUsers-free.
		sendTextMessage(id, message, chatType, "", callBack);
	}

	/**
	 * Empty or null text returns at once without sending or calling back. Mentions are attached
	 * only for a non-empty list, so a null or empty list sends the content exactly as a plain text
	 * message.
	 */
	public void sendTextMessage(final String id, final String message,
			final String chatType, List<String> atUsers, YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendTextMessage");
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// 2: 文本消息
		YYMessageContent content = new YYMessageContent(message, 2);
		if (atUsers != null && atUsers.size() > 0) {
			content.setAtUser(atUsers);
		}
		sendMessage(id, chatType, content, callBack);
	}

	/**
	 * Combines an extend string with @-mentions. Each is attached only when present, so an empty
	 * extend leaves the content's default extend untouched.
	 */
	public void sendTextMessage(final String id, final String message,
			final String chatType, final String extend,
			List<String> atUsers, YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendTextMessage");
		if (TextUtils.isEmpty(message))
			return;
		YYMessageContent content = new YYMessageContent(message, 2);
		if (!TextUtils.isEmpty(extend)) {
			content.setExtend(extend);
		}
		if (atUsers != null && atUsers.size() > 0) {
			content.setAtUser(atUsers);
		}
		sendMessage(id, chatType, content, callBack);

	}

	public void sendTextMessage(final String id, final String message,
			final String chatType, final String extend, YYIMCallBack callBack) {
		// Routes through the follow-up overload with an empty follow-up, so exactly one message is
		// sent.
		sendTextMessage(id, message, chatType, extend, "", callBack);
	}

	/**
	 * Sends the text and, when followupMessage is non-empty, a second plain text to the same
	 * target. The second send starts as soon as the first is handed to sendMessage, not from its
	 * callback, whereas sendBussinessMessage and sendImageMessage wait for onSuccess before their
	 * follow-up.
	 */
	public void sendTextMessage(final String id, final String message,
			final String chatType, final String extend,
			final String followupMessage, YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendTextMessage");
		if (TextUtils.isEmpty(message)) {
			return;
		}
		YYMessageContent chatMessageContent = new YYMessageContent(message, 2);
		if (!TextUtils.isEmpty(extend)) {
			chatMessageContent.setExtend(extend);
		}
		sendMessage(id, chatType, chatMessageContent, callBack);

		if (!TextUtils.isEmpty(followupMessage)) {
			sendTextMessage(id, followupMessage, chatType);
		}
	}

	/**
	 * Shortcut with no mentions and no reply target; both are passed as null to the full overload.
	 */
	public void sendIntelligentMessage(final String id, String message,
			final String chatType, final JSONObject params,
			YYIMCallBack callBack) {
		sendIntelligentMessage(id, message, chatType, null, params, null,
				callBack);
	}

	/**
	 * Wraps the text with an extend JSON for assistant handling. The extend can hold an
	 * intelligentAnalysis object (keyword, flag, params) and, when replying, a reply_message
	 * object describing the quoted message. Mentions are attached as in the plain text overloads,
	 * and the content is sent as type 2 through sendMessage.
	 */
	public void sendIntelligentMessage(final String id, String message,
			final String chatType, List<String> atUsers,
			final JSONObject params, YYMessage replyMessage,
			YYIMCallBack callBack) {
		// IntelligentHandler.analysis scans the text for a command word; an empty result means
		// none was found and drives both the intelligentable flag and the branch below.
		String intelligentword = IntelligentHandler.getInstance().analysis(
				message);
		JSONObject intelligent;
		JSONObject reply_message;
		String extend = "";
		try {
			intelligent = new JSONObject();
			// The analysis block is added when any of three holds: the target's bare id is the
			// assistant id, a command word was found, or the chat type is not "chat". A single
			// chat with an ordinary user, no command word and no reply skips both blocks, so
			// extend becomes the text "{}".
			if ("xiaoyou_ai_bot_pre".equals(JUMPHelper.getBareId(id))
					|| !TextUtils.isEmpty(intelligentword)
					|| !TextUtils.equals(chatType, "chat")) {
				JSONObject intelligentAnalysis = new JSONObject();
				intelligentAnalysis.put("intelligentable",
						!TextUtils.isEmpty(intelligentword));
				intelligentAnalysis.put("intelligentword", intelligentword);
				JSONObject p = params;
				// A non-null params object is used as given, so the uid and enterpriseid defaults
				// are written into the caller's own JSONObject; keys the caller already set are
				// never overwritten.
				if (p == null) {
					p = new JSONObject();
				}
				if (!p.has("uid")) {
					p.put("uid", YYIMSessionManager.getInstance().getUserId());
				}
				if (!p.has("enterpriseid")) {
					p.put("enterpriseid", YYIMProviderHandler.getInstance()
							.getEsnApiProvider().getQzid());
				}
				intelligentAnalysis.put("params", p);
				intelligent.put("intelligentAnalysis", intelligentAnalysis);
			}
			// For a single chat the quoted author is the message's fromId; in any other chat type
			// the oppoId is used. replySelf records whether the quoted message came from the
			// current session user.
			if (replyMessage != null) {
				reply_message = new JSONObject();
				if ("chat".equals(chatType)) {
					reply_message.put("from", replyMessage.getFromId());
				} else {
					reply_message.put("from", replyMessage.getOppoId());
				}
				reply_message.put("id", replyMessage.getPid());
				reply_message.put("content", replyMessage.getMessage());
				reply_message.put("contentType", replyMessage.getType());
				reply_message.put("date", replyMessage.getDate());
				reply_message.put("replySelf", isReplySelfOnSend(replyMessage));
				intelligent.put("reply_message", reply_message);
			}
			// extend is assigned only after every put succeeds. If any step throws, extend stays
			// empty and the text is sent without an extend.
			extend = intelligent.toString();
		} catch (Exception e) {
			YYIMLogger.e(TAG, e.getMessage());
		}
		YYMessageContent content = new YYMessageContent(message, 2);
		if (!TextUtils.isEmpty(extend)) {
			content.setExtend(extend);
		}
		if (atUsers != null && atUsers.size() > 0) {
			content.setAtUser(atUsers);
		}
		sendMessage(id, chatType, content, callBack);
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so a message with no fromId counts as self when
	 * the session user id is also null.
	 */
	public boolean isReplySelf(String replay_id, String yyId) {
		return TextUtils.equals(replay_id, yyId);
	}

	/**
	 * Compares the quoted message's sender with the logged-in user id from YYIMSessionManager.
	 */
	public boolean isReplySelfOnSend(YYMessage message) {
		return isReplySelf(message.getFromId(), YYIMSessionManager
				.getInstance().getUserId());
	}

	/**
	 * 发送小程序业务消息
	 *
	 * @param user
	 *            用户或群组
	 * @param fromType
	 *            来源类型
	 * @param url
	 *            跳转地址
	 * @param title
	 *            业务消息标题
	 * @param content
	 *            业务消息内容
	 * @param icon
	 *            业务消息图标
	 * @param showImg
	 *            小程序展示图片
	 * @param customData
	 *            自定义数据
	 */
	public void sendMiniProgramBusinessShareMessage(IUser user,
			String fromType, String url, String title, String content,
			String icon,
											   String showImg, String customData) {

		// A YYChatGroup target becomes "groupchat" at the send call below; any other IUser is sent
		// as a single "chat".
		int chatType1 = user instanceof YYChatGroup ? 1 : 0;

        YYAppBusinessEntity yyAppBusinessEntity = new YYAppBusinessEntity();
        yyAppBusinessEntity.setExtend_type("miniProgramMessage");
        yyAppBusinessEntity.setUrl(url);
        yyAppBusinessEntity.setIcon(icon);
        yyAppBusinessEntity.setTitle(title);
        yyAppBusinessEntity.setContent(content);
        // The enterprise id comes from the ESN provider and from_id is fixed to "0" for
        // mini-program shares.
        yyAppBusinessEntity.setQz_id(YYIMProviderHandler.getInstance().getEsnApiProvider().getQzid());
        yyAppBusinessEntity.setFrom_id("0");
        yyAppBusinessEntity.setFrom_type(fromType);
        yyAppBusinessEntity.setShow_img(showImg);
        yyAppBusinessEntity.setCustomData(customData);
        yyAppBusinessEntity.setUserid(YYIMSessionManager.getInstance().getUserId());
        // Sent with no callback. The userid set just above is written again with the same session
        // user id inside sendBussinessMessage.
        getInstance().sendBussinessMessage(user.getId(), chatType1 != 0 ? "groupchat" : "chat", yyAppBusinessEntity, null);
	}

	/**
	 * 发送业务消息
	 * 
	 * @param id
	 *            接收者id, 群聊id
	 * @param chatType
	 *            chat / groupchat
	 * @param entity
	 *            业务消息内容
	 * @param callBack
	 *            回调
	 */
	public void sendBussinessMessage(final String id,
			final String chatType, YYAppBusinessEntity entity,
			YYIMCallBack callBack) {

		// Empty follow-up, so only the business message is sent.
		sendBussinessMessage(id, chatType, entity, "", callBack);
	}

	public void sendBussinessMessage(final String id,
			final String chatType, YYAppBusinessEntity entity,
			final String followupMessage, final YYIMCallBack yyimCallBack) {

		// A business message needs both an entity and its extend_type; otherwise onError(-1) is
		// reported and nothing is sent.
		if (entity == null || TextUtils.isEmpty(entity.getExtend_type())) {
			if (yyimCallBack != null) {
				yyimCallBack.onError(-1, "业务消息/类型不能为空");
			}
			return;
		}

		// The entity content is given to the constructor and setMessage then supplies the title,
		// so the title is the message text while the full entity travels as the attached business
		// payload.
		YYMessageContent content = new YYMessageContent(entity.getContent(), 2);
		content.setMessage(entity.getTitle());
		// The sender id in the entity is always the current session user, whatever the caller set.
		entity.setUserid(YYIMSessionManager.getInstance().getUserId());
		content.setYyAppBusinessEntity(entity);
		// Wrapper callback: success and error are forwarded unchanged, progress is dropped, and
		// the follow-up text is sent only after the business message succeeds.
		sendMessage(id, chatType, content, new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				if (yyimCallBack != null)
					yyimCallBack.onSuccess(o);
				if (!TextUtils.isEmpty(followupMessage)) {
					YYIMChatManager.getInstance().sendTextMessage(id, followupMessage, chatType);
				}
			}

			@Override
			public void onError(int i, String s) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(i, s);
				}
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
	}

	/** 发送图片 */
	public void sendImageMessage(String id, String[] fileUrl, String chatType) {
		// No callback, and isOriginalPicture false means large images may be compressed.
		sendImageMessage(id, fileUrl, chatType, null);
	}

	/** 发送图片 */
	public void sendImageMessage(String id, String[] fileUrl, String chatType,
			boolean isOriginalPicture) {
		sendImageMessage(id, fileUrl, chatType, isOriginalPicture, null);
	}

	/** 发送图片 */
	public void sendImageMessage(String id, String[] fileUrl, String chatType,
			YYIMCallBack callBack) {
		// isOriginalPicture false lets sendImageMessage compress or re-encode large pictures.
		sendImageMessage(id, fileUrl, chatType, false, callBack);
	}

	public void sendImageMessage(String id, String[] fileUrl, String chatType,
			boolean isOriginalPicture, YYIMCallBack callBack) {
		sendImageMessage(id, fileUrl, chatType, "", isOriginalPicture, callBack);
	}

	/** 发送图片，发送成功后再发送后续文本消息 */
	public void sendImageMessage(String id, String[] fileUrl, String chatType,
			String followupMessage, boolean isOriginalPicture,
			YYIMCallBack callBack) {
		// No sticker fields, so the images are never marked as stickers.
		sendImageMessage(id, fileUrl, chatType, followupMessage,
				isOriginalPicture, null, null, null, callBack);
	}

	/** 发送表情 */
	public void sendEmoticonMessage(String id, String fileUrl, String chatType,
			String albumId, String stickerName, String stickerId,
			YYIMCallBack callBack) {
		// A sticker is one image sent with isOriginalPicture true, so it is copied without
		// compression, and with the album, name and id that the main overload turns into sticker
		// metadata.
		sendImageMessage(id, new String[] { fileUrl }, chatType, null, true,
				albumId, stickerName, stickerId, callBack);
	}

	/**
	 * All file work runs on the thread pool. For each non-empty path a type 8 content gets a
	 * prepared copy (original, compressed or long image) and a separate thumbnail copy in the
	 * cache folder for this target. After the loop each content is sent with its own wrapper, so
	 * the caller's callback fires once per image and a follow-up text is sent after each
	 * successful image.
	 */
	public void sendImageMessage(final String id, final String[] fileUrl,
			final String chatType, final String followupMessage,
			final boolean isOriginalPicture, final String albumId,
			final String stickerName, final String stickerId,
			final YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendImageMessage");
		// A null or empty array returns without a callback.
		if (fileUrl == null || fileUrl.length <= 0)
			return;

		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The array is sized to the input; entries for empty paths stay null and the send
				// loop skips them.
				YYMessageContent[] imageMessageContent = new YYMessageContent[fileUrl.length];

				for (int index = 0; index < fileUrl.length; index++) {
					String path = fileUrl[index];
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					// Everything after the last dot is taken as the extension, for example
					// "photo.PNG" gives "PNG"; it names the cache copies and feeds the GIF check.
					String subPath = path.substring(path.lastIndexOf(".") + 1);
					// 8: 图片消息
					YYMessageContent content = new YYMessageContent(8);
					// Adding the index keeps the images in input order: three images created at
					// dateline T get T, T+1 and T+2.
					content.setDateline(content.getDateline() + index);// 保持多张图片的先后顺序
					// GIFs and explicit original requests are marked original 1 up front; the
					// long-image branch can also set it later.
					content.setOriginal(((JUMPHelper.isGif(subPath) || isOriginalPicture) ? 1
							: 0));

					// 原图尺寸
					Size originalImgSize = LocalBigImageUtil.getImageSize(path);
					content.setWidth(originalImgSize.getWidth());
					content.setHeight(originalImgSize.getHeight());
					// && binds tighter than ||, so sticker data is attached only for a single
					// image when either album and sticker name are both set, or the album is
					// favourite_emoticon_set with an empty name.
					if (fileUrl.length == 1
							&& (!TextUtils.isEmpty(albumId)
									&& !TextUtils.isEmpty(stickerName) || (TextUtils
									.equals(albumId, "favourite_emoticon_set") && TextUtils
									.isEmpty(stickerName)))) {
						// favourite_emoticon_set is never stored as the album id. A named album
						// gives favSticker false; the favourite set gives favSticker true.
						if (!TextUtils.isEmpty(albumId)
								&& !TextUtils.equals(albumId,
										"favourite_emoticon_set")) {
							content.setAlbumId(albumId);
						}
						content.setIsSticker(true);
						if (!TextUtils.isEmpty(stickerName)) {
							content.setStickerName(stickerName);
						}
						content.setStickerId(stickerId);
						if (!TextUtils.isEmpty(albumId)
								&& !TextUtils.equals(albumId,
										"favourite_emoticon_set")) {
							content.setFavSticker(false);
						} else {
							content.setFavSticker(true);
						}
					}
					// GIFs and originals are copied byte for byte under a random UUID name, so
					// animation and full quality are kept.
					if (JUMPHelper.isGif(subPath) || isOriginalPicture) {
						File localThumbFile = new File(
								YMStorageUtil.getCachePath(8, id),
								UUID.randomUUID() + "." + subPath);
						FileUtils.copyFile(path, localThumbFile.getPath());
						content.setLocalFilePath(localThumbFile.getPath());
					} else {
						// 压缩原图的file
						File originalScaledFile = new File(
								YMStorageUtil.getCachePath(8, id),
								UUID.randomUUID() + "." + subPath);

						// 根据原图长宽判断发送原图还是压缩图
						if (originalImgSize.getWidth() < MIN_IMAGE_SIZE
								&& originalImgSize.getHeight() < MIN_IMAGE_SIZE) {
							FileUtils.copyFile(path,
									originalScaledFile.getPath());
						} else if (originalImgSize.getWidth() > MIN_IMAGE_SIZE
								&& originalImgSize.getHeight() > MIN_IMAGE_SIZE) {
							// If getCompressBitmap returns null the original file is copied
							// instead, so a file always ends up at the target path when copying
							// works.
							Bitmap compressBitmap = FileUtils
									.getCompressBitmap(path, MIN_IMAGE_SIZE,
											MIN_IMAGE_SIZE);
							if (compressBitmap != null) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								compressBitmap.compress(
										Bitmap.CompressFormat.JPEG, 75, baos);
								FileUtils.convertToFile(baos,
										originalScaledFile);
							} else {
								FileUtils.copyFile(path,
										originalScaledFile.getPath());
							}
						} else {
							// 长图≈大概3倍 按照原图发
							boolean isLongPic = (float) originalImgSize
									.getHeight()
									/ originalImgSize.getWidth() > 3
									|| (float) originalImgSize.getWidth()
											/ originalImgSize.getHeight() > 3;
							if (isLongPic) {
								FileUtils.copyFile(path,
										originalScaledFile.getPath());
								content.setOriginal(1);
							} else {
								Bitmap compressBitmap = FileUtils
										.getCompressBitmap(path,
												MIN_IMAGE_SIZE, MIN_IMAGE_SIZE);
								if (compressBitmap != null) {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									compressBitmap.compress(
											Bitmap.CompressFormat.JPEG, 75, baos);
									FileUtils.convertToFile(baos,
											originalScaledFile);
								} else {
									FileUtils.copyFile(path,
											originalScaledFile.getPath());
								}

							}

						}
						// A missing output file is only logged; the content still points at this
						// path and is sent.
						if (!originalScaledFile.exists()) {
							YYIMLogger.e(
									TAG,
									"发送图片文件不存在 filePath= "
											+ originalScaledFile
													.getAbsolutePath(), true);
						}

						content.setLocalFilePath(originalScaledFile.getPath());
					}

					// 做立即发送消息时的本地缩略长图
					File localThumbFile = new File(YMStorageUtil.getCachePath(
							8, id), FileUtils.appendFileName(UUID.randomUUID()
							+ "." + subPath, "_thrumb"));

					FileUtils.copyFile(content.getLocalFilePath(),
							localThumbFile.getPath());

					content.setLocalThumbPath(localThumbFile.getPath());
					imageMessageContent[index] = content;
				}

				// Sending starts only after every file is prepared, and follows input order.
				for (YYMessageContent messageContent : imageMessageContent) {
					if (messageContent != null) {
						sendMessage(id, chatType, messageContent,
								new YYIMCallBack() {
									@Override
									public void onSuccess(Object o) {
										if (callBack != null)
											callBack.onSuccess(o);
										if (!TextUtils
												.isEmpty(followupMessage)) {
											YYIMChatManager
													.getInstance()
													.sendTextMessage(
															id,
															followupMessage,
															chatType);
										}
									}

									@Override
									public void onError(int i, String s) {
										if (callBack != null) {
											callBack.onError(i, s);
										}
									}

									@Override
									public void onProgress(int i, String s) {

									}
								});
					}
				}

			}
		});
	}

	/**
	 * 发送红包通知（已领取 等）
	 * 
	 * @param senderId
	 *            红包发送者yyid
	 * @param takerId
	 *            领取者yyid
	 * @param luckyMoneyId
	 *            红包id
	 * @param fid
	 *            交易id
	 * @param ftype
	 *            交易类型
	 * @param qzid
	 *            企业id
	 */
	public void sendRedPacketNotify(final String senderId,
			final String takerId, final String luckyMoneyId, final String fid,
			final String ftype, final String qzid,
			final YYIMCallBack yyimCallBack) {

		// Runs on the pool. A token is fetched first (with false passed to getToken), the notify
		// URL template is formatted with etpKey then appKey, the token is appended as a query
		// parameter, and the six ids are POSTed as JSON. HTTP failure is reported as -1 with a
		// fixed text; a token failure is passed through with its own code.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				YYIMSessionManager.getInstance().getToken(false,
						new YYIMCallBack<String>() {
							@Override
							public void onSuccess(String token) {
								String appKey = YYIMSettings.getInstance()
										.getAppKey();
								String etpKey = YYIMSettings.getInstance()
										.getEtpKey();
								String redPacketNotifyUrl = String.format(
										YYIMSettings.getInstance(
												).getRedPacketNotifyUrl(),
										etpKey, appKey);
								// A JSONException is ignored, so fields put before the failing one
								// are still posted.
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("senderId", senderId);
									jsonObject.put("takerId", takerId);
									jsonObject.put("luckyMoneyId",
											luckyMoneyId);
									jsonObject.put("fid", fid);
									jsonObject.put("ftype", ftype);
									jsonObject.put("qzId", qzid);

								} catch (JSONException e) {
								}

								// The template is expected to have no query string of its own,
								// since "?token=" is appended directly.
								StringBuffer sb = new StringBuffer(
										redPacketNotifyUrl);
								sb.append("?token=")
										.append(token);

								YYHttpClient
										.postString()
										.content(jsonObject.toString())
										.mediaType(
												PostStringBuilder.JSON_MEDIA_TYPE)
										.url(sb.toString()).build()
										.execute(new StringCallback() {
											@Override
											public void onError(
													Request request,
													Throwable e) {
												if (yyimCallBack != null) {
													yyimCallBack.onError(-1,
															"拆红包失败");
												}
											}

											@Override
											public void onSuccess(String response) {
												if (yyimCallBack != null) {
													yyimCallBack
															.onSuccess(response);
												}
											}

										});
							}

							@Override
							public void onError(int i, String s) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(i, s);
								}
							}

							@Override
							public void onProgress(int i, String s) {

							}
						});
			}
		});
	}

	public void sendRedPacketMessage(String id, String chatType,
			YYRedPacketEntity yyRedPacketEntity) {
		// Shortcut with no callback.
		sendRedPacketMessage(id, chatType, yyRedPacketEntity, null);
	}

	public void sendRedPacketMessage(String id, String chatType,
			YYRedPacketEntity redPacketEntity, YYIMCallBack yyimCallBack) {

		// A null entity reports -1 and sends nothing.
		if (redPacketEntity == null) {
			if (yyimCallBack != null) {
				yyimCallBack.onError(-1, "红包实体不能为空");
			}
			return;
		}
		// 9: 红包消息
		YYMessageContent content = new YYMessageContent(9);
		// The text shown for the red packet comes from the entity's message field; the whole
		// entity is attached as payload.
		content.setMessage(redPacketEntity.getMessage());
		content.setYyRedPacketEntity(redPacketEntity);
		sendMessage(id, chatType, content, yyimCallBack);
	}

	public void sendAudioMessage(String id, String filePath, String chatType) {
		this.sendAudioMessage(id, filePath, chatType, null);
	}

	/**
	 * The duration is measured by preparing a MediaPlayer on the calling thread. Empty or null
	 * paths return at once.
	 */
	public void sendAudioMessage(String id, String filePath, String chatType,
			YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendAudioMessage");
		if (TextUtils.isEmpty(filePath))
			return;
		// 64: 语音消息
		YYMessageContent msgContent = new YYMessageContent(64);
		msgContent.setLocalFilePath(filePath);
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			// Milliseconds become whole seconds by rounding: 1600 ms gives 2, while 400 ms rounds
			// to 0 and is rejected with error 1002.
			long duration = Math.round(mediaPlayer.getDuration() / 1000f);
			if (duration <= 0) {
				callBack.onError(1002, "too short!");
				return;
			}
			msgContent.setDuration(duration);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
			return;
		} finally {
			// The player is released on every path, including the early return for short clips.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
		sendMessage(id, chatType, msgContent, callBack);
	}

	public void sendLocationMessage(String id, String chatType, String name,
									String desc, Double latitude, Double longitude, int zoom, String mapImageUrl) {
		this.sendLocationMessage(id, chatType, name, desc, latitude, longitude, zoom, mapImageUrl, null);
	}

    /**
     * 发送位置消息
     *
     * @param to            接收方
     * @param localFilePath 本地图片
     * @param address       地址
     * @param subAddress    副地址
     * @param latitude      纬度
     * @param longitude     经度
     * @param zoom          缩放比例
     * @param chatType      跟 面对面群，公众号，群，用户 对应的 chatType
     * @param back          回调
     */
    public void sendLocationMessage(String to, String localFilePath, String address, String subAddress,
                                    Double latitude, Double longitude, int zoom, String chatType, YYIMCallBack back) {
        // The address doubles as the message text, so views that show only text still display the
        // location.
        YYIMLogger.v("YYIMChatManager", "sendLocationMessage");
        YYMessageContent chatContent = new YYMessageContent(128);
        chatContent.setLocalFilePath(localFilePath);
        chatContent.setAddress(address);
        chatContent.setLatitude(latitude);
        chatContent.setLongitude(longitude);
        chatContent.setZoom(zoom);
        chatContent.setSubAddress(subAddress);
        chatContent.setMessage(address);
        sendMessage(to, chatType, chatContent, back);
    }

    /**
     * 发送文件
     *
     * @param to            接收方
     * @param localFilePath filePath 文件路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     */
    public void sendFileMessage(String to, String localFilePath, String chatType) {
        // Shortcut with no callback and no follow-up text.
        sendFileMessage(to, localFilePath, chatType, null);
    }

    /**
     * 发送文件
     *
     * @param to            接收方
     * @param localFilePath 文件路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     * @param back          回调
     */
    public void sendFileMessage(String to, String localFilePath, String chatType, final YYIMCallBack back) {
        // Empty follow-up text, so only the file message is sent.
        sendFileMessage(to, localFilePath, chatType, "", back);
    }

    /**
     * 发送文件
     *
     * @param to             接收方
     * @param localFilePath  文件路径
     * @param chatType       聊天类型
     * @param message        附加发送消息
     * @param ymCallBack     回调
     */
    public void sendFileMessage(final String to, final String localFilePath, final String chatType, final String message,
                                final YYIMCallBack ymCallBack) {

        // Sends a local file as type 4; an empty path returns without calling back. The follow-up
        // text, when present, is sent only after the file message succeeds.
        YYIMLogger.v("YYIMChatManager", "sendFileMessage");
        if (TextUtils.isEmpty(localFilePath)) {
            return;
        }
        YYMessageContent chatContent = new YYMessageContent(4);
        chatContent.setLocalFilePath(localFilePath);
        // Whether receivers may edit the file is taken from IMSdkInjectManager.hasEditPermission
        // at send time.
        chatContent.setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission());
        sendMessage(to, chatType, chatContent, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (ymCallBack != null)
                    ymCallBack.onSuccess(data);
                if (!TextUtils.isEmpty(message))
                    sendTextMessage(to, message, chatType);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (ymCallBack != null)
                    ymCallBack.onError(errorCode, errorMessage);
            }

            @Override
            public void onProgress(int progress, String progressMessage) {
            }
        });
    }

    /**
     * 发送共享文件(发送的是已经上传到文件服务器的文件)
     *
     * @param to             接收方
     *                       单聊         userId
     *                       群聊         groupId
     *                       公众号        pubId
     * @param chatType       聊天类型
     * @param message        附加发送消息
     * @param fid            文件id
     * @param fileName       文件名称
     * @param fileShareCode  文件授权码
     * @param fileEdit       文件是否可编辑
     * @param attachId       文件标识
     * @param ymCallBack     回调
     */
    public void sendFileShareMessage(final String to, final String chatType, final String message,
                                     String fid, String fileName, String fileShareCode, boolean fileEdit, String attachId,
                                     String fileSecret, String fileExtension, int fileSize, int fileSysVersion,
                                     final YYIMCallBack ymCallBack) {

        YYIMLogger.v("YYIMChatManager", "sendFileShareMessage");
        // A missing target reports error 2 with an empty text and sends nothing.
        if (TextUtils.isEmpty(to)) {
            if (ymCallBack != null) {
                ymCallBack.onError(2, "");
            }
            return;
        }
        // Type 17 refers to a file already on the file server, so there is no local path; from is
        // set to 0, as the forward paths also do before re-sending.
        YYMessageContent chatContent = new YYMessageContent(17);
        chatContent.setFid(fid);
        chatContent.setFileName(fileName);
        chatContent.setFileShareCode(fileShareCode);
        chatContent.setFileEdit(fileEdit);
        chatContent.setAttachId(attachId);
        chatContent.setFileSysVersion(fileSysVersion);
        chatContent.setFrom(0);
        chatContent.setFileSecret(fileSecret);
        chatContent.setFileExtension(fileExtension);
        chatContent.setFileSize(fileSize);
        sendMessage(to, chatType, chatContent, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (ymCallBack != null) {
                    ymCallBack.onSuccess(data);
                }
                if (!TextUtils.isEmpty(message)) {
                    sendTextMessage(to, message, chatType);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (ymCallBack != null) {
                    ymCallBack.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int progress, String progressMessage) {

            }
        });


    }

    /**
     * 发送共享文件(发送的是已经上传到文件服务器的文件)
     *
     * @param to        接收方
     * @param chatType  聊天类型
     * @param fileName  文件名
     * @param fileExtension 文件的拓展名
     * @param fileSize  文件大小
     * @param fid       文件id
     * @param attachId  文件标识符
     */
    public void sendFileMessage(String to, String chatType, String fileName, String fileExtension,
                                long fileSize, String fid, String attachId) {
        // Also points at a server-side file but uses type 4, performs no checks and takes no
        // callback.
        YYMessageContent chatContent = new YYMessageContent(4);
        chatContent.setFileExtension(fileExtension);
        chatContent.setFileName(fileName);
        chatContent.setFileSize(fileSize);
        chatContent.setFid(fid);
        chatContent.setAttachId(attachId);
        chatContent.setFrom(0);
        sendMessage(to, chatType, chatContent);
    }

    /**
     * 发送短视频
     *
     * @param to            接收方
     * @param localFilePath 本地路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     */
    public void sendMicVideoMessage(String to, String localFilePath, String chatType) {
        sendMicVideoMessage(to, localFilePath, chatType, null);
    }

    /**
     * 发送短视频
     *
     * @param to            接收方
     * @param localFilePath 本地文件路径
     * @param chatType      chatType 面对面  pubaccountchat  groupchat  chat
     * @param back          回调
     */
    public void sendMicVideoMessage(String to, String localFilePath, String chatType, YYIMCallBack back) {
        // A short video is a type 10 message with video flag 0 and zero duration.
        sendVideoMessage(to, localFilePath, chatType, false, 0L, back);
    }

    /**
     * 发送视频
     *
     * @param to             接收方
     * @param localFilePath  本地文件路径
     * @param chatType       chatType 面对面  pubaccountchat  groupchat  chat
     * @param isVideo        是否为视频
     * @param duration       时长(毫秒)
     * @param back           回调
     */
    public void sendVideoMessage(String to, String localFilePath, String chatType, boolean isVideo, long duration, YYIMCallBack back) {
        // Empty paths return silently with no callback.
        YYIMLogger.v("YYIMChatManager", "sendMicVideoMessage");
        if (TextUtils.isEmpty(localFilePath)) {
            return;
        }
        YYMessageContent chatContent = new YYMessageContent(10);
        chatContent.setLocalFilePath(localFilePath);
        chatContent.setVideo(isVideo ? 1 : 0);
        // Milliseconds become seconds by integer division: 2500 ms gives 2.
        chatContent.setDuration(duration / 1000L);
        sendMessage(to, chatType, chatContent, back);
    }

    /**
     * 分享消息
     *
     * @param to            接收方
     * @param chatType      聊天类型
     * @param shareTitle    标题
     * @param shareDesc     描述
     * @param shareImageUrl 图片url
     * @param shareUrl      分享url
     * @param extend        拓展字段
     */
    public void sendShareMessage(String to, String chatType, String shareTitle, String shareDesc,
                                 String shareImageUrl, String shareUrl, String extend) {
        sendShareMessage(to, chatType, shareTitle, shareDesc, shareImageUrl, shareUrl, extend, null);
    }

    /**
     * 分享消息
     *
     * @param to            接收方
     * @param chatType      聊天类型
     * @param shareTitle    标题
     * @param shareDesc     描述
     * @param shareImageUrl 图片url
     * @param shareUrl      分享url
     * @param extend        拓展字段
     * @param back          回调
     */
    public void sendShareMessage(String to, String chatType, String shareTitle, String shareDesc,
                                 String shareImageUrl, String shareUrl, String extend, YYIMCallBack back) {
        // A share needs a URL; without one -1 is reported and nothing is sent.
        if (TextUtils.isEmpty(shareUrl)) {
            if (back != null) {
                back.onError(-1, "分享的链接不能为空");
            }
            return;
        }
        YYMessageContent chatContent = new YYMessageContent(256);
        chatContent.setShareDesc(shareDesc);
        chatContent.setExtend(extend);
        chatContent.setShareImageUrl(shareImageUrl);
        chatContent.setShareTitle(shareTitle);
        chatContent.setShareUrl(shareUrl);
        sendMessage(to, chatType, chatContent, back);
    }

    /**
     * 推送视频会议
     */
    public void sendVoipMessage(String to, String chatType, String voipId, String topic, String ownerName, YYVoipMember.Type type, long createDate) {
        // Shortcut with no callback.
        sendVoipMessage(to, chatType, voipId, topic, ownerName, type, createDate, null);
    }


    public void sendVoipMessage(String to, String chatType, String voipId, String topic, String ownerName, YYVoipMember.Type type, long createDate, YYIMCallBack back) {
        // A conference share needs an id; without one -1 is reported and nothing is sent.
        if (TextUtils.isEmpty(voipId)) {
            if (back != null) {
                back.onError(-1, "会议id不能为空");
            }
            return;
        }
        YYMessageContent messageContent = new YYMessageContent(2048);
        YYVoipShareContent voipShareContent = new YYVoipShareContent();
        YYVoipShareContent.ContentEntity contentEntity = new YYVoipShareContent.ContentEntity();
        contentEntity.setTopic(topic);
        contentEntity.setChannelId(voipId);
        // The member type is stored as its enum name text.
        contentEntity.setConferenceType(type.toString());
        contentEntity.setOperator(ownerName);
        contentEntity.setCreateTime(createDate);
        contentEntity.setMessageType(3);
        voipShareContent.setContent(contentEntity);
        messageContent.setYyVoipShareContent(voipShareContent);
        sendMessage(to, chatType, messageContent, back);
    }

    /**
     * 发送自定义消息
     *
     * @param to           接收方
     * @param chatType     聊天类型
     * @param customMap    数据map
     * @param customType   自定义类型
     */
    public void sendCustomMessage(String to, String chatType, Map<?, ?> customMap, int customType) {
        // An empty map returns silently with no callback.
        if (customMap.size() <= 0) {
            return;
        }
        YYMessageContent messageContent = new YYMessageContent(512);
        messageContent.setCustomMap(customMap);
        messageContent.setCustomType(customType);
        sendMessage(to, chatType, messageContent);
    }

    /**
     * 发送自定义消息
     *
     * @param to           接收方
     * @param chatType     聊天类型
     * @param customMap    自定义数据
     * @param customType   自定义类型
     * @param back         回调
     */
    public void sendCustomMessage(String to, String chatType, Map<?, ?> customMap, int customType, YYIMCallBack back) {
        // Same as the overload above but reports through back; an empty map still returns without
        // calling it.
        if (customMap.size() <= 0) {
            return;
        }
        YYMessageContent messageContent = new YYMessageContent(512);
        messageContent.setCustomMap(customMap);
        messageContent.setCustomType(customType);
        sendMessage(to, chatType, messageContent, back);
    }

    /**
     * 发送消息
     *
     * @param to             接收方 单聊         userId  群聊 groupId 公众号 pubId
     * @param chatType       聊天类型 chat 单聊 groupchat 群聊 pubaccountchat 公众号
     * @param messageContent 消息内容
     */
    public void sendMessage(String to, String chatType, YYMessageContent messageContent) {
        // Shortcut with no callback.
        sendMessage(to, chatType, messageContent, null);
    }

    /**
     * 发送消息
     *
     * @param to             接收方 单聊         userId  群聊 groupId 公众号 pubId
     * @param chatType       聊天类型 chat 单聊 groupchat 群聊 pubaccountchat 公众号
     * @param messageContent 消息内容
     * @param back           回调
     */
    public void sendMessage(String to, String chatType, YYMessageContent messageContent, YYIMCallBack back) {
        // All overloads above that build content reach this method, which hands target, content
        // and chat type to MessageSendManage.send.
        MessageSendManage.getInstance().send(to, messageContent, chatType, back);
    }

    /**
     * 重发消息
     *
     * @param id 消息id
     */
    public void resendMessage(final Integer id) {
        // Moves the callback-less resend onto the pool, because it reads the database.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                resendMessage(id, null);
            }
        });

    }

    /**
     * 重发消息
     *
     * @param id 消息id
     */
    public void resendMessage(Integer id, YYIMCallBack callBack) {
        // id is the local database row id, not the protocol pid. A null id or an unknown row
        // returns silently.
        YYIMLogger.v("YYIMChatManager", "resendMessage");
        if(id == null)
            return;
        YYMessage msg = YYIMChatDBUtil.queryMessageById(id);
        if(msg == null)
            return;

        // A message that still carries ForwardInfo was created by forwardSync and failed before
        // sending. It is retried through updateFidAndForward with no uri, isInserted true so a new
        // failure marks it status 1 again, and no tip; callBack is not passed on along this path.
        ForwardInfo fileForwardInfo = msg.getChatContent().getFileForwardInfo();
        if(fileForwardInfo != null){
            updateFidAndForward(fileForwardInfo, null, msg, true, null);
            return;
        }
        MessageSendManage.getInstance().resend(msg, callBack);
    }

    /**
     * 发送已读消息回执
     */
    private void sendReceiptReaded(String pid, String toJid, final String type, final long sessionVersion, final String userId, final String chatId) {
        // Runs on the pool. The receiver id is built according to chat type: group, public
        // account, or user by default. The local has-read version is stored only after sendPacket
        // returns normally on an existing connection, so a failed send leaves it unchanged and the
        // next read attempt sends the receipt again.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String newSendJid = type.equals("groupchat") ? JUMPHelper.processChatGroupId(toJid)
                        : type.equals("pubaccountchat") ? JUMPHelper.processPubAccountId(toJid)
                        : JUMPHelper.processUserId(toJid);
                MessageReceiptsPacket packet = new MessageReceiptsPacket(pid, null, newSendJid, MessageReceiptsPacket.STATE_READED, sessionVersion);
                try {
                    if (JUMPManager.getInstance().getConnection() != null) {
                        JUMPManager.getInstance().getConnection().sendPacket(packet);
                        //更新已读版本
                        YYChatHasReadVersionManager.getInstance().setHasReadVersion(userId,chatId,sessionVersion);
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", e);
                }
            }
        });
    }

    /**
     * 创建群组
     *
     * @param chatGroupName 群组名称
     * @return 群组ID
     */
    public String createChatGroup(String chatGroupName) {
        // The id is captured through a one-element array written by onSuccess. The method returns
        // whatever is there when addChatGroup returns: the new id if onSuccess ran by then,
        // otherwise the initial empty string.
        YYIMLogger.v("YYIMChatManager", "createChatGroup");
        final String[] chatGroupId = {""};
        YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(null, chatGroupName, new ArrayList<String>(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                chatGroupId[0] = (String) data;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onProgress(int progress, String progressMessage) {

            }
        });
        return chatGroupId[0];
    }

    /**
     * 创建群组并且邀请成员
     *
     * @param chatGroupName 群名
     * @param invites       邀请成员列表
     */
    public void createChatGroupAndInvite(final String chatGroupName, final List<String> invites, final YYIMCallBack yyimCallBack) {
        // The invite list is checked inside the task, so error 5001 for an empty list is reported
        // from the pool thread rather than the caller's.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (invites.size() <= 0) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5001, "邀请列表不能为空");
                    }
                    return;
                }
                YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(null, chatGroupName, invites, yyimCallBack);
            }
        });

    }

    /**
     * 创建群组并且邀请成员
     *
     * @param chatGroupId   群id
     * @param chatGroupName 群名
     * @param invites       邀请成员列表
     */
    public void createChatGroupAndInvite(final String chatGroupId, final String chatGroupName, final List<String> invites, final YYIMCallBack yyimCallBack) {
        // Same as the overload above but with a caller-chosen group id passed to addChatGroup.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (invites.size() <= 0) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5001, "邀请列表不能为空");
                    }
                    return;
                }
                YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(chatGroupId, chatGroupName, invites, yyimCallBack);
            }
        });

    }

    /**
     * 重命名群组
     *
     * @param groupId         群组id
     * @param name            群名
     * @param yyimCallBack    回调
     */
    public void renameChatGroup(final String groupId, final String name, final YYIMCallBack yyimCallBack) {
        // Exception mapping shared by several network calls in this class: no response gives 2000,
        // not connected gives 4001, anything else gives 0 with the exception message.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYIMLogger.v("YYIMChatManager", "renameChatGroup");
                try {
                    YYIMProviderHandler.getInstance().getChatGroupProvider().reNameChatGroup(groupId, name);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (JUMPException.NoResponseException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null)
                        yyimCallBack.onError(0, e.getMessage());
                }

            }
        });
    }

    /**
     * 邀请用户
     *
     * @param chatgourpId 群组id
     * @param userIds     用户id列表
     * @param extra       附加消息
     */
    public boolean invitationUser(String chatgourpId, List<String> userIds, String extra) {
        // The result is captured through a one-element array, so true is returned only if
        // onSuccess ran before addGroupMember returned; otherwise the initial false is returned.
        YYIMLogger.v("YYIMChatManager", "invitationUser");
        final boolean[] isSuccess = {false};
        YYIMProviderHandler.getInstance().getChatGroupMemberProvider().addGroupMember(userIds, chatgourpId, new YYIMCallBack() {
            @Override
            public void onSuccess(Object data) {
                isSuccess[0] = true;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                isSuccess[0] = false;
            }

            @Override
            public void onProgress(int progress, String progressMessage) {

            }
        });
        return isSuccess[0];
    }

    /**
     * 邀请用户
     *
     * @param groupId         群组id
     * @param ids             用户id列表
     * @param back            回调
     */
    public void invitationUser(String groupId, List<String> ids, YYIMCallBack back){
        // Direct delegate on the calling thread; the provider reports through back.
        YYIMProviderHandler.getInstance().getChatGroupMemberProvider().addGroupMember(ids, groupId, back);
    }

    /**
     * 邀请成员(异步的api)
     *
     * @param chatgourpId  群id
     * @param userIds      用户id集合
     * @param extra        附加消息
     * @param yyimCallBack 完成回调
     */
    public void asyInvitatUser(final String chatgourpId, final List<String> userIds, String extra, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs the callback-based invite on the pool so the caller is not blocked.
                invitationUser(chatgourpId, userIds, yyimCallBack);
            }
        });
    }

    /**
     * Looks up a localized text by key and falls back to defaultValue when the lookup returns null
     * or empty.
     */
    private String getString(String resId, String defaultValue) {
        String value = YYIMResource.getInstance().getString(resId);
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 离开群组
     *
     * @param chatgourpId  群组id
     * @param yyimCallBack 回调
     */
    public void leaveChatGroup(final String chatgourpId, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v("YYIMChatManager", "leaveChatGroup");
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // deleteChatGroup runs on the pool; false maps to error 5002 with a localized
                // message.
                boolean isSuccess = YYIMProviderHandler.getInstance().getChatGroupProvider().deleteChatGroup(chatgourpId);
                if (isSuccess) {
                    if (yyimCallBack != null)
                        yyimCallBack.onSuccess(null);
                } else {
                    if (yyimCallBack != null)
                        yyimCallBack.onError(5002, getString("chatgroup_exit_fail", "退出群组失败"));
                }
            }
        });
    }

    /**
     * 踢出成员
     *
     * @param chatgourpId  群组id
     * @param userId       成员id
     * @param yyimCallBack 回调
     */
    public void kickMember(final String chatgourpId, final String userId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A false result from deleteGroupMember maps to error 5007.
                boolean isSuccess = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().deleteGroupMember(chatgourpId, userId);
                if (isSuccess) {
                    if (yyimCallBack != null)
                        yyimCallBack.onSuccess(null);
                } else {
                    if (yyimCallBack != null)
                        yyimCallBack.onError(5007, getString("chatgroup_delete_member_fail", "刪除群組成員失敗"));
                }
            }
        });
    }

    /**
     * 修改群主
     *
     * @param groupId         群组id
     * @param ownerId         群主id
     * @param yyimCallBack    回调
     */
    public void changeGroupOwner(final String groupId, final String ownerId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool; the provider reports through the given callback.
                YYIMProviderHandler.getInstance().getChatGroupProvider().changeGroupOwner(groupId, ownerId, yyimCallBack);
            }
        });
    }

    /**
     * 获取用户
     *
     * @param userId 用户ID
     * @return 用户实体
     */
    public YYUser queryUser(String userId) {
        // Delegates to the user provider; no network call is made here.
        return YYIMProviderHandler.getInstance().getUserProvider().queryUser(userId);
    }

    /**
     * 判断用户是否存在
     *
     * @param userId 用户ID
     */
    public boolean isUserExists(String userId) {
        return YYIMProviderHandler.getInstance().getUserProvider().isUserExists(userId);
    }


    /**
     * 设置用户标签
     *
     * @param userId 用户id
     * @param tags   用户标签列表
     * @param back   回调
     */
    public void setUserTag(String userId, List<String> tags, YYIMCallBack back) {
        UserHandler.getInstance().setUserTag(userId, tags, back);
    }

    /**
     * 删除用户标签
     *
     * @param userId 用户id
     * @param tags   用户标签列表
     * @param back   回调
     */
    public void delUserTag(String userId, List<String> tags, YYIMCallBack back) {
        UserHandler.getInstance().deleteUserTag(userId, tags, back);
    }

    /**
     * 根据标签查找公众号列表
     *
     * @param tag 公众号标签
     * @return 公众号列表
     */
    public List<YYPubAccount> getPubAccountsByTag(String tag) {
        // Results are collected in a HashSet, so duplicate accounts collapse and the returned
        // order follows the set, not the query's sort by tag.
        Set<YYPubAccount> set = new HashSet<YYPubAccount>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(PubAccountTagDBTable.CONTENT_URI, PubAccountTagDBTable.REQUIRED_COLUMNS,
                    "pubaccount_tag =?", new String[]{tag}, "pubaccount_tag");
            while (cursor.moveToNext()) {
                String pubAccountId = YMDbUtil.getString(cursor, "account_id");
                // Stored ids are reduced to bare ids before lookup; queryPubAccount checks the
                // entity cache before the database.
                YYPubAccount account = queryPubAccount(JUMPHelper.getBareId(pubAccountId));
                set.add(account);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<YYPubAccount>(set);
    }

    /**
     * 根据标签查找群列表
     *
     * @param tag 群标签
     * @return 群列表
     */
    public List<YYChatGroup> getChatGroupByTag(String tag) {
        Set<YYChatGroup> set = new HashSet<YYChatGroup>();
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(ChatGroupTagDBTable.CONTENT_URI, ChatGroupTagDBTable.REQUIRED_COLUMNS,
                    "chatgroup_tag =?", new String[]{tag}, "chatgroup_tag");
            while (cursor.moveToNext()) {
                String groupId = YMDbUtil.getString(cursor, "chat_group_id");
                // Same pattern for groups: bare id, then the group provider's lookup; duplicates
                // collapse in the set.
                YYChatGroup account = getChatGroupById(JUMPHelper.getBareId(groupId));
                set.add(account);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<YYChatGroup>(set);
    }

    /**
     * 异步加载用户
     *
     * @param userId 用户ID
     * @param back   回调
     */
    public void loadUser(final String userId, final YYIMCallBack back) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The provider's return value decides the outcome: any value of 0 or more is
                // reported through onError with that value as the code, and a negative value is
                // reported as onSuccess(null). For example -1 means success and 0 gives onError(0,
                // "").
                int ret = YYIMProviderHandler.getInstance().getUserProvider().loadUser(userId);
                if (back != null && ret >= 0)
                    back.onError(ret, "");
                else if (back != null) {
                    back.onSuccess(null);
                }
            }
        });

    }

    /**
     * 异步加载用户信息
     *
     * @param userId 用户ID
     */
    public void loadUser(String userId) {
        // Queues the id in LoadUserBuffer instead of loading at once; the buffer is shut down on
        // logout.
        LoadUserBuffer.getInstance().addAsync(userId);
    }

    /**
     * 通过关键字搜索用户
     *
     * @param key          关键字
     * @param yyimCallBack 回调
     */
    public void searchUserByKey(final String key, final YYIMCallBack yyimCallBack) {
        YYIMLogger.v("YYIMChatManager", "searchUserByKey");
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<YYSearchEntity> list = YYIMProviderHandler.getInstance().getUserProvider().searchUserByKey(key);
                    // With a callback, a null or empty result is reported as 1010 and ends the
                    // task.
                    if ((list == null || list.size() <= 0) && yyimCallBack != null) {
                        yyimCallBack.onError(1010, "未查到数据");
                        return;
                    }
                    if (yyimCallBack != null)
                        yyimCallBack.onSuccess(list);
                } catch (JUMPException.NoResponseException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null)
                        yyimCallBack.onError(0, e.getMessage());
                }
            }
        });
    }

    /**
     * 更新指定用户信息
     *
     * @param yyUser
     */
    public void updateUser(final YYUser yyUser,final YYIMCallBack callBack) {
        YYIMLogger.v("YYIMChatManager","updateUser");
        final YYUser user = yyUser;
        IMThreadPoolExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    // Runs on the pool, with the same error-code mapping as renameChatGroup.
                    YYIMProviderHandler.getInstance().getUserProvider().updateUser(user);
                    if(callBack != null)callBack.onSuccess(null);
                } catch (JUMPException.NoResponseException e){
                    YYIMLogger.d("YYIMChatManager", "update User faild!", e);
                    if(callBack != null)callBack.onError(2000, "服务器未响应");
                } catch (JUMPException.NotConnectedException e) {
                    YYIMLogger.d("YYIMChatManager", "update User faild!", e);
                    if(callBack != null)callBack.onError(4001, "未连接");
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", "update User faild!", e);
                    if(callBack != null)callBack.onError(0, e.getMessage());
                }
            }
        });
    }

    /**
     * 加载群组，放在线程池中执行
     */
    public void loadChatGroups(){
        YYIMLogger.v("YYIMChatManager","loadChatGroups");
        IMThreadPoolExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                // The groups are fetched on the pool and the return value is discarded here;
                // callers read them back with getChatGroups.
                YYIMProviderHandler.getInstance().getChatGroupProvider().getChatGroups();
            }
        });
    }

    /**
     * 获取所有业务消息列表
     * @return
     */
    public List<YYMessage> getAppTypeList() {
        return YYIMChatDBUtil.getAppTypeList();
    }

    /**
     * 获取某条会话的历史消息
     *
     * @param chatId
     * @param type
     * @param start
     *            查询起始位置
     * @param count
     *            每页显示消息条数
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, String type, int start, int count) {
        // Paged by start and count; unlike the unpaged overloads, this one sends no read receipt.
        return YYIMChatDBUtil.queryMessages(chatId, type, start, count);
    }

    /**
     * 获取某条会话的历史消息
     * @param chatId
     * @param toId
     * @param types
     * @param start
     * @param count
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, List<String> types, int start, int count) {
        // Paged over several message types; no read receipt is sent.
        return YYIMChatDBUtil.queryMessages(chatId, types, start, count);
    }

    /**
     * 获取某条会话的所有历史消息
     *
     * @param chatId
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId) {
        // After loading, sendReceiptReaded may send one read receipt for the newest received
        // session version.
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId);
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 获取某条会话的所有历史消息
     *
     * @param chatId
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, String type) {
        // The type is lowercased before the query, and a read receipt may follow.
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId, type.toLowerCase());
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 获取某条会话从某一时间起的历史消息
     *
     * @param chatId
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, long date) {
        // Loads messages from the given date on, then may send a read receipt.
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId,date);
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 查询指定消息之后的所有消息
     *
     * @param chatId
     * @param uniqueID
     * @return
     */
    public List<YYMessage> getMessagesAfter(String chatId, String uniqueID) {
        // The message identified by uniqueID is the lower bound; a read receipt may follow.
        List<YYMessage> messages = YYIMChatDBUtil.queryMessagesAfter(chatId, uniqueID);
        sendReceiptReaded(messages,chatId);
        return messages;
    }
    /**
     * 聊天窗口已读发送已读回执
     * @param messages
     */
    private void sendReceiptReaded(List<YYMessage> messages,String chatId) {
        //消息不为空
        if ((messages != null) && (messages.size()> 0)) {
            //聊天消息倒叙查询最大sessionVersion消息
            YYMessage maxSessionVersionMsg = null;
            // Scans from the end, skips messages whose direction is not 0, and keeps the one with
            // the highest positive session version. Received versions 5, 7, 6 select 7; a list
            // with only version 0 or sent messages selects nothing and returns.
            for (int i = messages.size() - 1; i >= 0; i--) {
                YYMessage msg = messages.get(i);
                //对方发送的消息（排除自己发送的消息）
                if (msg.getDirection() != 0) {
                    continue;
                }
                if(msg.getSessionVersion() > 0){
                    if(maxSessionVersionMsg != null){
                        if(msg.getSessionVersion() > maxSessionVersionMsg.getSessionVersion()){
                            maxSessionVersionMsg = msg;
                        }
                    }else{
                        maxSessionVersionMsg = msg;
                    }
                }

            }
            if(maxSessionVersionMsg == null){
                return;
            }
            // The stored has-read version is keyed by that message's toId and the chat id. If it
            // is already 7 or more for the example above, no receipt is sent; if it is 6, a
            // receipt for 7 goes out.
            long hasReadVersion = YYChatHasReadVersionManager.getInstance().getHasReadVersion(maxSessionVersionMsg.getToId(),chatId);
            //消息表里面查询出来的最大版本没有已读记录表里面的版本号大表示已经发送过已读回执
            if(maxSessionVersionMsg.getSessionVersion() <= hasReadVersion){
                return;
            }
            // The receipt goes to the chosen message's sender, with its pid, chat type and session
            // version.
            sendReceiptReaded(maxSessionVersionMsg.getPid(),maxSessionVersionMsg.getFromId(),
                    maxSessionVersionMsg.getChat_type(),maxSessionVersionMsg.getSessionVersion(),maxSessionVersionMsg.getToId(),chatId);
        }
    }
    /**
     * 查询指定聊天会话的图片消息
     * @param chatId
     * @return
     */
    public List<YYMessage> getImageMessage(String chatId) {

        // Image messages of one chat, read from the local database only.
        return YYIMChatDBUtil.queryImageMessage(chatId);
    }

    /**
     * 获取所有业务消息列表（根据desType分类）
     * @param desType
     * @return
     */
    public List<YYMessage> getMessageByType(String fromUserId,int desType) {
        return YYIMChatDBUtil.queryMessageByType(fromUserId,desType);
    }


    /**
     * 语音视频通知消息
     */
    public List<YYVoipPubAccountContent> getVoipNotifyMessage(String chatId, int start, int count){
        // Reads stored conference records with paging; no network call.
        return YYIMChatDBUtil.queryNetMeetingRecords(chatId, start, count);
    }

    public int delVoipNotifyMessage(){
        return YYIMChatDBUtil.delVoipNotifyMessage();
    }

    /**
     * 获取某条会话的历史消息
     *
     * @param chatId
     * @param start
     *            查询起始位置
     * @param count
     *            每页显示消息条数
     * @return
     */
    public List<YYMessage> getMessage(String chatId,String toId, int start, int count) {
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages(chatId, start, count);
        sendReceiptReaded(messages,chatId);
        return messages;
    }

    /**
     * 获取指定的message
     * @param chatId
     * @param seq
     * @return
     */
    public YYMessage getMessageBySessionVersion(String chatId, long seq) {
        // Looks up one stored message by its server session version.
        return YYIMChatDBUtil.queryMessagesByVersion(chatId, seq);
    }

    /**
     * 获取接收文件信息
     *
     * @return
     */
    public List<YYFile> getMineReceiveFile() {
        // Type 0 selects received files, matching the method's description.
        return YYIMChatDBUtil.queryFileByType(0);
    }

    /**
     * 获取发送文件信息
     *
     * @return
     */

    public List<YYFile> getMineSendFile() {
        // Type 1 selects sent files.
        return YYIMChatDBUtil.queryFileByType(1);
    }

    /**
     * 删除文件
     * @param id
     * @return
     */
    public int deleteFileById(int id){
        return YYIMChatDBUtil.deleteFileById(id);
    }

    /**
     * 获取未读消息数量
     *
     * @return
     */
    public int getUnreadMsgsCount() {
        // Total unread count across all chats from the local database.
        return YYIMChatDBUtil.queryNewMessageCount(true);
    }

    /**
     * 查询指定会话的未读消息数量
     * @param chatId
     * @return
     */
    public int getUnreadMsgsCount(String chatId) {
        return YYIMChatDBUtil.queryNewMessageCount(chatId);
    }

    /**
     * 获取未读的自定义消息数量
     *
     * @return
     */
    public int getOwnUnreadMsgsCount() {
        return YYIMChatDBUtil.queryOwnNewMsgCount();
    }

    public int getNewFriendsCount(){
        // Runs the same query as getOwnUnreadMsgsCount, so both methods return the same number.
        return YYIMChatDBUtil.queryOwnNewMsgCount();
    }

    /**
     * 移除消息监听
     */
    private void removePacketListeners(){
        // Handlers are cancelled only when a connection object exists. The roster listener is
        // removed inside the same try, so an exception from a handler skips that removal.
        try {
            if(JUMPManager.getInstance().getConnection() != null){
                for (PacketHandler manager : managers)
                    manager.cancelMonitor();
            }
            YYIMRosterManager.getInstance().removeRosterListener();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Order: stop packet listeners, shut down the send, upload and user-load services, then
        // release caches and log the session out, stop the service, and set firstLogin back to
        // true so the next batchUpdate runs as a first login. Two separate try blocks keep a
        // failure in the first group from skipping cache release and session logout.
        YYIMLogger.v("YYIMChatManager", "logout");
        try {
            removePacketListeners();
            //关闭发送消息管理器
            MessageSendManage.getInstance().shunDown();
            //关闭上传附件消息管理器
            MessageUploadManage.getInstance().shunDown();
            //关闭用户信息缓存服务
            LoadUserBuffer.getInstance().shunDown();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        try {
            YYIMEntityCacheManager.getInstance().release();
            YYIMSessionManager.getInstance().logout();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        doStopService();
        firstLogin = true;
    }
    /**
     * 退出登录
     */
    protected void simpleLogout() {
        // Differs from logout: it releases JUMPManager directly instead of calling the session
        // logout, removes the IS_EVER_LOGIN_SUCCESS preference, and leaves firstLogin unchanged.
        YYIMLogger.v("YYIMChatManager", "simpleLogout");
        try {
            removePacketListeners();
            //关闭发送消息管理器
            MessageSendManage.getInstance().shunDown();
            //关闭上传附件消息管理器
            MessageUploadManage.getInstance().shunDown();
            //关闭用户信息缓存服务
            LoadUserBuffer.getInstance().shunDown();
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        try {
            YYIMEntityCacheManager.getInstance().release();
            JUMPManager.getInstance().release();
            YYIMPreferenceConfig.getInstance().remove("IS_EVER_LOGIN_SUCCESS");
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }

        doStopService();
    }

    /**
     * 查询最近聊天
     * @param relatedMemberIds
     * @return
     */
    public List<YYRecentChat> getRecentChat(List<String> relatedMemberIds) {
        // Recent chats limited to those involving the given member ids, read from the database.
        return  YYIMChatDBUtil.queryRecentChatWithMembers(relatedMemberIds);
    }

    /**
     * 查询最近聊天
     *
     * @return
     */
    public List<YYRecentChat> getRecentChat() {
        return YYIMChatDBUtil.queryRecentChat();
    }

    /***
     * 获取最近聊天用户列表
     * @param userIds
     * @param limit
     * @return
     */
    public List<YYRecentChat> getRecentUser(String userIds,int limit) {
        return YYIMChatDBUtil.queryRecentUser(userIds,limit);
    }

    public List<IUser> queryRecentUsers(int limit) {
        // Converts recent chats into display users: group chats contribute their group when it is
        // loaded, single chats contribute their user, and every other chat type is dropped.
        List<YYRecentChat> list = YYIMChatDBUtil.queryRecentUsers(limit);
        List<IUser> users =  new ArrayList<IUser>();
        for(YYRecentChat r : list){
            if(r.getChat_type().equals("groupchat")){
                if(r.getYyChatGroup() != null){
                    users.add(r.getYyChatGroup());
                }
            }else if(r.getChat_type().equals("chat")){
                YYUser yyUser = r.getUser();
                // The assistant account is left out of the recent-user list.
                if(yyUser != null && (!TextUtils.equals(yyUser.getUserId(), "xiaoyou_ai_bot_pre"))){
                    users.add(yyUser);
                }

            }

        }
        return users;
    }



    public YYRecentChat getRecentChatById(String groupId) {
        return YYIMChatDBUtil.queryRecentChatById(groupId);
    }

    /**
     * 获取历史消息
     */
    public void getMessageHistoryMessage(String chatId, String chatType, long last_version, long endversion,
            int offSet, int count, YYIMCallBack<List<YYMessage>> callBack) {
        MessageHandler.getInstance().getMessageHistoryMessage(chatId, chatType, last_version, endversion, offSet, count,
                callBack );
    }

    /**
     * 音频已读
     * @param dbId 表标识符
     * @return
     */
    public int updateAudioReaded(int dbId){
        // Writes 10 into the same specific_status column that updateSpecificState writes, for the
        // row with this database id.
        ContentValues values = new ContentValues();
        values.put("specific_status", 10);
        return YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(dbId), values);
    }

    public int updateSpecificState(int dbId,int state){
        ContentValues values = new ContentValues();
        values.put("specific_status",state);
        return YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(dbId), values);
    }

    /**
     * 更新消息内容
     *@param pid
     * @param content
     */
    public void updateLocalBusinessMessage(final String pid, final YYMessageContent content){
        // Runs on the pool. The new content is serialized into the message column by pid, then the
        // row is read back so the recent-chat entry shows the updated content; if the pid is not
        // found, the recent chat is left alone.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("message", YYMessageContent.parseContent(content));
                YYIMChatDBUtil.updateMessage(pid,values);
                YYMessage msg = YYIMChatDBUtil.queryMessageByPid(pid);
                if(msg != null){
                    YYIMChatDBUtil.insertOrUpdateRecentChat(msg);
                }
            }
        });
    }

    /**
     * 修改某条消息的状态
     *
     * @param dbId
     *            消息在数据项中对应的id
     * @param state
     *            消息的状态
     * @return
     */
    public int updateMessageState(Integer dbId, Integer state) {
        // Converts the database id into the row's content URI and delegates to the private URI
        // version.
        return updateMessageState(MessageDBTable.getContentURI(dbId),state);
    }

    public void batchUpdateMessageState(final String chatId, final Integer state){
        // Runs inside a database transaction. It moves this account's received messages in the
        // chat (direction 0) that still have status 0 to the given state. For state 2 it also
        // clears the recent chat's unread count and @ flag and records its current session version
        // as the last read version.
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                String fullJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                ContentValues values = new ContentValues();
                values.put("status", state);
                YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI,values, "group_chat_id =? and status=? and self_id = ? and direction =?", new String[] {
                        JUMPHelper.getFullId(chatId),String.valueOf(0),fullJid,String.valueOf(0)}, true);
                //状态为2时，清空最近会话的未读数并记录已读版本
                if(state.intValue() == 2){
                    YYRecentChat recentChat = YYIMChatDBUtil.queryRecentChat(chatId);
                    // Without a recent-chat row only the message update is applied and the method
                    // returns.
                    if (recentChat == null) {
                        return;
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("newmsg_count", 0);
                    cv.put("ISAT", 0);
                    cv.put("last_readed_session_version", recentChat.getSessionVersion());
                    int count = YYIMDBHandler.getInstance().update(
                            RecentMessageDBTable.CONTENT_URI,
                            cv,
                            "self_id =? and group_chat_id =? ",
                            new String[]{fullJid,JUMPHelper.getFullId(chatId)});
                    // Listeners hear about the change only when a recent-chat row was actually
                    // updated.
                    if(count > 0){
                        YYIMDBNotifier.getInstance().notifyRecentChatChange();
                    }
                }
            }
        });
    }
    /**
     * 获取第一条未读的@消息
     *
     * @param groupId
     * @param sessionVersion
     * @return
     */
    public YYMessage getFirstUnreadAtMessage(String groupId,long sessionVersion) {
        return YYIMChatDBUtil.getFirstUnreadAtMessage(groupId,sessionVersion);
    }

    /**
     * 修改某条消息的状态
     *
     * @param uri
     *            消息对应的uri
     * @param state
     *            消息的状态
     * @return
     */
    private int updateMessageState(Uri uri,Integer state) {
        // Shared by the public updateMessageState; writes only the status column.
        ContentValues values = new ContentValues();
        values.put("status", state);
        return YYIMChatDBUtil.updateMessage(uri, values);
    }

    /**
     * 删除某个会话
     * @param chatId
     * @return
     */
    public int deleteChatById(String chatId) {
        // Deletes local data for the chat id, including its messages.
        return YYIMChatDBUtil.deleteChat(chatId);
    }

    /**
     * 删除某个群组的会话
     * @param chatId
     */
    public void deleteChatByGroup(String chatId) {
        YYIMChatDBUtil.deleteChatByGroup(chatId);
    }

    /**
     * 根据oppId删除单聊以及对应的最近会话信息记录对应单聊
     * @param oppId
     * @return
     */
    private int deleteChatByOppId(String oppId) {
        // Used by delUnExistUserMessage when the server reports the user as missing.
        return YYIMChatDBUtil.deleteChatByOppId(oppId);
    }

    /**
     * 删除单个会话
     * @param uid
     * @return
     */
    public int deleteSingleChatById(String uid) {
        return YYIMChatDBUtil.deleteSingleChat(uid);
    }

    /**
     * 删除全部会话
     * @return
     */
    public int deleteAllChat() {
        return YYIMChatDBUtil.deleteAllChat();
    }

    /**
     * 获取群组
     * @return
     */
    public List<YYChatGroup> getChatGroups(){
        // Read from the group provider; loadChatGroups refreshes this data from the server.
        return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroups();
    }

    /**
     * 按群名称模糊查询群组，排除群组标识以group开头的群
     * @param keyWord 群组名称
     * @return
     */
    public List<YYChatGroup> getChatGroupsNotContainDgroupByName(String keyWord){
        List<YYChatGroup> chatGroups = new ArrayList<YYChatGroup>();
        Cursor cursor = null;
        try {
            // Rows are limited to the current account (the jid column) and to group ids that do
            // not start with "group".
            String fullJid = JUMPHelper.getFullId(YYIMSessionManager
                    .getInstance().getUserId());
            String selection = "jid=? and "
                    + "chat_group_id"
                    + " not like \"group%\"";
            String[] selectionArgs = new String[] { fullJid };
            if(!TextUtils.isEmpty(keyWord)){
                selection = selection + " and " + "chat_group_name" + " " + "like ?";
                // The keyword is wrapped in wildcards and bound as an argument: "dev" becomes
                // "%dev%". A % or _ typed by the user still acts as a LIKE wildcard.
                selectionArgs = new String[] { fullJid, "%" + keyWord + "%" };
            }
            cursor = YYIMDBHandler.getInstance().query(
                    ChatGroupDBTable.CONTENT_URI,
                    ChatGroupDBTable.ALL_COLUMS,
                    selection,
                    selectionArgs,
                    "_id");
            while (cursor.moveToNext()) {
                YYChatGroup group = new YYChatGroup(cursor);
                // Each group gets its tags attached before it is returned.
                YYIMChatDBUtil.addChatGroupTag(group);
                chatGroups.add(group);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }

    /**
     * 按用户名称模糊查询所在的群组，排除群组标识以group开头的群
     * @param keyWord 名称
     * @param start
     * @param limit
     * @return
     */
    public List<YYChatGroup> getChatGroupsNotContainDgroupByName(String keyWord,int start,int limit) {

        String userId = YYIMSessionManager.getInstance().getUserId();
        String fullJid = JUMPHelper.getFullId(userId);
        List<YYChatGroup> chatGroups = new ArrayList<YYChatGroup>();
        Cursor cursor = null;
        try {
            // A positive limit is appended after the sort column as " limit start , limit": start
            // 20 and limit 10 return rows 21 to 30. A limit of 0 or less returns every match.
            if (limit > 0) {
                cursor = YYIMDBHandler.getInstance().query(
                        UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                        UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                        TableConst.tableColumn("users", "fn") + " like ?" + " and "
                                + TableConst.tableColumn("members", "user_id") + " = ?  and "
                                + TableConst.tableColumn("chatgroups", "jid") + " = ?"
                                + " and " + TableConst.tableColumn("chatgroups", "chat_group_id") + " not like \"group%\"", new String[]{"%" + keyWord + "%",fullJid,fullJid},
                        TableConst.tableColumn("users", "jid") + " limit "
                        + String.valueOf(start) + " , " + String.valueOf(limit));
            } else {
                cursor = YYIMDBHandler.getInstance().query(
                        UserDBTable.CONTENT_JOIN_GROUP_ALL_URI,
                        UserDBTable.USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS,
                        TableConst.tableColumn("users", "fn") + " like ?" + " and "
                                + TableConst.tableColumn("members", "user_id") + " = ?  and "
                                + TableConst.tableColumn("chatgroups", "jid") + " = ?"
                                + " and " + TableConst.tableColumn("chatgroups", "chat_group_id") + " not like \"group%\"", new String[]{"%" + keyWord + "%",fullJid,fullJid},
                        TableConst.tableColumn("users", "jid"));
            }
            while (cursor.moveToNext()) {
                YYChatGroup group =null;
                // Rows whose member display name equals the keyword exactly are built with the
                // two-argument YYChatGroup constructor; partial matches use the cursor-only one.
                if(keyWord.equals(YMDbUtil.getString(cursor, "fn"))){
                   group = new YYChatGroup(cursor,0);
                }else{
                  group = new YYChatGroup(cursor);
                }
                chatGroups.add(group);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }

    /**
     * 标记公众服务已查看
     * @param jid
     */
    public void setGroupPubaccountReaded(String jid){
        // The setting is written and listeners notified only on the first change; later calls do
        // nothing.
        boolean readed = getGroupPubaccountReaded(jid);
        if(!readed){
            YYIMSettings.getInstance().setUserViewedSubsribed(YYIMSessionManager.getInstance().getUserId(), jid, true);
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    /**
     * 群助手加群提醒
     */
    public void setGroupAssistantReaded(){
        // Same one-time pattern as above, for the group-assistant reminder.
        boolean readed = getGroupAssistantReaded();
        if(!readed){
            YYIMSettings.getInstance().setUserViewedGroupAssistant(YYIMSessionManager.getInstance().getUserId(), true);
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }


    /**
     * 公众服务是否已查看过
     * @param jid
     */
    public boolean getGroupPubaccountReaded(String jid){
        // Read per current session user and id from YYIMSettings.
        return YYIMSettings.getInstance().getUserViewedSubsribed(YYIMSessionManager.getInstance().getUserId(), jid);
    }

    /**
     * 群助手加群提醒是否已查看过
     */
    public boolean getGroupAssistantReaded(){
        return YYIMSettings.getInstance().getUserViewedGroupAssistant(YYIMSessionManager.getInstance().getUserId());
    }

    /**
     * 根据群组标识查询群信息详情
     * @param groupId 群标识
     * @return 群对象
     */
    public YYChatGroup getChatGroupById(String groupId){
        // Delegates to the group provider, which may answer from its cache;
        // getChatGroupByIdWithoutCache skips it.
        return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroup(groupId);
    }

    /**
     * 查询群组为空昵称的用户个数
     * @param groupId 群标识
     */
    public int getChatGroupMemberNoneEntityCount(String groupId){
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().getChatGroupMemberNoneEntityCount(groupId);
    }


    /**
     * 不走缓存，根据群组标识查询群信息详情
     * @param groupId 群标识
     * @return 群对象
     */
    public YYChatGroup getChatGroupByIdWithoutCache(String groupId){
        return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroupWithoutCache(groupId);
    }



    /**
     * 根据群组标识查询所有群人员集合
     * @param groupId 群标识
     * @return 群人员
     */
    public List<YYChatGroupMember> getChatGroupMemberByid(String groupId){
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryGroupMembers(groupId);
    }

    /**
     * 根据群组标识获取群人员集合，结果通过回调返回
     * @param groupId 群标识
     * @param offset
     * @param callBack
     */
    public void getChatGroupMembesById(String groupId,long offset,YYIMCallBack<YYChatGroupMembers> callBack){
        // The offset and callback are handed to ChatGroupHandler, which fetches members by
        // timestamp.
        ChatGroupHandler.getInstance().getChatGroupMembersByTs(groupId,offset,callBack);
    }

    /**
     * 查询群组中指定的人员成员信息
     * @param groupId
     * @param userIdList
     * @return
     */
    public List<YYChatGroupMember> getChatGroupMemberByMemberId(String groupId, List<String> userIdList){
        // A null or empty id list returns null, not an empty list.
        if (userIdList == null || userIdList.size() <= 0) {
            return null;
        }
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryGroupMemberByMemberId(groupId, userIdList);
    }

    /**
     * 根据会话标识获取媒体文件集合
     * @param groupId 会话标识
     * @param chatType 会话类型
     * @param type
     * @param offset
     * @param limit
     * @param callBack
     */
    public void getChatMediasById(String groupId,String chatType, MediaType type, int offset, int limit, YYIMCallBack<YYChatGroupMedias> callBack){
        // "groupchat" routes to ChatGroupHandler; every other chat type goes to ChatHandler.
        if (chatType.equals("groupchat")) {
            ChatGroupHandler.getInstance().getChatGroupMedias(groupId, type, offset, limit, callBack);
        }else {
            ChatHandler.getInstance().getChatMedias(groupId, type, offset, limit, callBack);
        }

    }

    /**
     * 根据关键字搜索指定会话媒体文件信息
     *
     * @param chatId
     * @param type
     * @param keyword
     * @param offset
     * @param limit
     * @param callBack
     */
    public void searchChatMedias(String chatId, String chatType, MediaType type, String keyword, int offset, int limit, YYIMCallBack<YYChatGroupMedias> callBack){
        // Same routing as getChatMediasById, for keyword search.
        if (chatType.equals("groupchat")) {
            ChatGroupHandler.getInstance().searchChatGroupMedia(chatId, type,  keyword, offset, limit, callBack);
        } else {
            ChatHandler.getInstance().searchChatMedia(chatId, type,  keyword, offset, limit, callBack);
        }

    }

    /**
     * 判断对应用户是否是群组的所有者
     * @param groupId 群标识
     * @param memberId 用户标识
     * @return 如果memberId是群组的所有者返回true,否则返回false
     */
    public boolean isChatGroupOwner(String groupId,String memberId){
        // A member who cannot be found counts as not the owner.
        YYChatGroupMember member = this.getGroupMemberByGroupIdAndMemberId(groupId, memberId);
        return (member == null) ? false : member.isOwner();
    }
    /**
     * 判断此群是否是限制身份权限下的群私密模式
     * @param groupId
     * @return
     */
    public boolean  hasLimitPrivateModePermission(String groupId){
        // An empty id or an unknown group gives false. Otherwise the result is true only when the
        // group is in private mode and the current user is not its owner.
        if(StringUtil.isEmptyOrNull(groupId)){
            return  false;
        }
        //仅限群主模式，非群主不可见
        YYChatGroup group = this .getChatGroupById(groupId);
        if(group == null){
            return  false;
        }
        String uid = YYIMSessionManager.getInstance().getUserId();

        return  (group.isPrivateMode() && (!isChatGroupOwner(groupId, uid) ));
    }

	public YYChatGroupMember getGroupMemberByGroupIdAndMemberId(String groupId, String memberId) {
		Cursor cursor = null;
		YYChatGroupMember member = null;
		try {
			// Both ids are turned into full ids before querying; only the first matching row is
			// used. Any exception is logged and null is returned.
			String userId = JUMPHelper.getFullId(memberId);
			cursor = YYIMDBHandler.getInstance().query(
					ChatGroupMemberDBTable.CONTENT_JOIN_URI,
					ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
					TableConst.tableColumn("members",
							"chat_group_id")
							+ "=? and "
							+ TableConst.tableColumn(
									"members",
									"id") + "=? ",
					new String[] { JUMPHelper.getFullId(groupId), userId },
					null);
			while (cursor != null && cursor.moveToNext()) {
				member = new YYChatGroupMember(cursor);
				break;
			}
		} catch (Exception e) {
			YYIMLogger.d("YYIMChatManager", e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return member;
	}

	public List<YYChatGroupMember> getChatGroupMembers(String groupId,
			boolean memberOnly, int top) {
		Cursor cursor = null;
		List<YYChatGroupMember> members = null;
		// Rows are filtered by group, by members.user_id equal to the current account's full id,
		// and by affiliation: member only when memberOnly is true, admin or owner otherwise. They
		// are sorted by affiliation, assign_admin_time and JOIN_DATE.
		try {
			String userId = JUMPHelper.getFullId(YYIMSessionManager
					.getInstance().getUserId());
			String limit = "";
			// A positive top is appended after the sort columns: top 5 adds " limit 0,5". Zero or
			// less returns every row.
			if (top > 0) {
				limit = " limit 0," + String.valueOf(top);
			}

			if(memberOnly){
				cursor = YYIMDBHandler
						.getInstance()
						.query(ChatGroupMemberDBTable.CONTENT_JOIN_URI,
								ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
								TableConst
										.tableColumn(
												"members",
												"chat_group_id")
										+ "=? and "
										+ TableConst.tableColumn(
												"members",
												"user_id")
										+ "=? and "
										+ TableConst.tableColumn(
												"members",
												"affiliation")
										+ " =?",
								new String[] {
										JUMPHelper.getFullId(groupId),
										userId,
										String.valueOf(MucMemberItem.Affiliation.member
												.getValue()) },
								TableConst
										.tableColumn(
												"members",
												"affiliation")
										+ ","
										+ TableConst
												.tableColumn(
														"members",
														"assign_admin_time")
										+ ","
										+ TableConst
												.tableColumn(
														"members",
														"JOIN_DATE")
										+ limit);
			}else{
				cursor = YYIMDBHandler
						.getInstance()
						.query(ChatGroupMemberDBTable.CONTENT_JOIN_URI,
								ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
								TableConst
										.tableColumn(
												"members",
												"chat_group_id")
										+ "=? and "
										+ TableConst.tableColumn(
												"members",
												"user_id")
										+ "=? and ("
										+ TableConst.tableColumn(
												"members",
												"affiliation")
										+ " =? or "
										+ TableConst.tableColumn(
												"members",
												"affiliation")
										+ " =?)",
								new String[] {
										JUMPHelper.getFullId(groupId),
										userId,
										String.valueOf(MucMemberItem.Affiliation.admin
												.getValue()),
										String.valueOf(MucMemberItem.Affiliation.owner
												.getValue()) },
								TableConst
										.tableColumn(
												"members",
												"affiliation")
										+ ","
										+ TableConst
												.tableColumn(
														"members",
														"assign_admin_time")
										+ ","
										+ TableConst
												.tableColumn(
														"members",
														"JOIN_DATE")
										+ limit);
			}
			
			// The list is created only after the query succeeds, so an exception during the query
			// returns null rather than an empty list.
			members = new ArrayList<YYChatGroupMember>();
			while (cursor != null && cursor.moveToNext()) {
				members.add(new YYChatGroupMember(cursor));
			}

		} catch (Exception e) {
			YYIMLogger.d("YYIMChatManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return members;
	}

	public List<YYChatGroupMember> getChatGroupMembers(String groupId, int top) {
		Cursor cursor = null;
		YYChatGroupMember item = null;
		List<YYChatGroupMember> members = null;
		// Same query shape as above but keeps every affiliation except none, with the same
		// optional top cap.
		try {
			String userId = JUMPHelper.getFullId(YYIMSessionManager
					.getInstance().getUserId());
			String limit = "";
			if (top > 0) {
				limit = " limit 0," + String.valueOf(top);
			}

			cursor = YYIMDBHandler
					.getInstance()
					.query(ChatGroupMemberDBTable.CONTENT_JOIN_URI,
							ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
							TableConst
									.tableColumn(
											"members",
											"chat_group_id")
									+ "=? and "
									+ TableConst.tableColumn(
											"members",
											"user_id")
									+ "=? and "
									+ TableConst.tableColumn(
											"members",
											"affiliation")
									+ " !=?",
							new String[] {
									JUMPHelper.getFullId(groupId),
									userId,
									String.valueOf(MucMemberItem.Affiliation.none
											.getValue()) },
							TableConst
									.tableColumn(
											"members",
											"affiliation")
									+ ","
									+ TableConst
											.tableColumn(
													"members",
													"assign_admin_time")
									+ ","
									+ TableConst
											.tableColumn(
													"members",
													"JOIN_DATE")
									+ limit);
			members = new ArrayList<YYChatGroupMember>();
			while (cursor != null && cursor.moveToNext()) {
				item = new YYChatGroupMember(cursor);
				members.add(item);
			}

		} catch (Exception e) {
			YYIMLogger.d("YYIMChatManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return members;
	}

	public YYChatGroupMemberList getChatGroupMemberByid(String groupId,
			int offest) {
		Cursor cursor = null;
		YYChatGroupMember item = null;
		YYChatGroupMemberList groupMembers = null;
		try {
			String userId = JUMPHelper.getFullId(YYIMSessionManager
					.getInstance().getUserId());
			// The limit is always applied, so offest acts as a row count from the first row. An
			// offest of 0 returns no rows.
			String limit = " limit 0," + offest;

			cursor = YYIMDBHandler
					.getInstance()
					.query(ChatGroupMemberDBTable.CONTENT_JOIN_URI,
							ChatGroupMemberDBTable.ALL_JOIN_COLUMNS,
							TableConst
									.tableColumn(
											"members",
											"chat_group_id")
									+ "=? and "
									+ TableConst.tableColumn(
											"members",
											"user_id")
									+ " =? and "
									+ TableConst.tableColumn(
											"members",
											"affiliation")
									+ " !=?",
							new String[] {
									JUMPHelper.getFullId(groupId),
									userId,
									String.valueOf(MucMemberItem.Affiliation.none
											.getValue()) },
							TableConst
									.tableColumn(
											"members",
											"affiliation")
									+ ","
									+ TableConst
											.tableColumn(
													"members",
													"assign_admin_time")
									+ ","
									+ TableConst
											.tableColumn(
													"members",
													"JOIN_DATE")
									+ limit);

			List<YYChatGroupMember> members = new ArrayList<YYChatGroupMember>();
			groupMembers = new YYChatGroupMemberList();
			// The size is the row count of the limited query: 50 matching members with offest 20
			// give a size of 20.
			groupMembers.setSize(cursor.getCount());

			while (cursor != null && cursor.moveToNext()) {
				item = new YYChatGroupMember(cursor);
				members.add(item);
			}

			groupMembers.setList(members);
			groupMembers.setMucid(groupId);
		} catch (Exception e) {
			YYIMLogger.d("YYIMChatManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupMembers;
	}

	public List<YYChatGroup> getChatGroupsByKey(List<String> keyList) {
		// -1 is passed as the limit value for the unbounded search.
		return YYIMChatDBUtil.getChatGroupByKey(keyList, -1);
	}

	public List<YYChatGroup> getAllChatGroupsByKey(String search, int limit) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
		// Wraps a single search term in a list for the DAO; false is passed as its last flag.
		return ChatGroupDao.getAllChatGroupsByKey(keyList, limit, false);
	}

	public List<YYChatGroup> getAllChatGroupsByKey(List<String> keyList,
			int funcType) {
		return ChatGroupDao.getAllChatGroupsByKey(keyList, funcType, false);
	}

	public List<YYChatGroup> getAllChatGroupMemberAndGroupInfo(String search,
			int limit, long time, String[] excludeIds) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
		return ChatGroupDao.getAllChatGroupMemberAndGroupInfo(keyList, limit, time, excludeIds);
	}

	public List<YYChatGroup> getAllChatGroupMemberAndGroupInfo(String search,
			int limit) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
		// No time bound (0) and no excluded ids.
		return ChatGroupDao.getAllChatGroupMemberAndGroupInfo(keyList, limit, 0L, null);
	}

	public List<YYChatGroup> getAllChatGroupMemberAndGroupInfo(
			List<String> keyList, int limit, long time, String[] excludeId) {
		return ChatGroupDao.getAllChatGroupMemberAndGroupInfo(keyList, limit, time, excludeId);
	}

	public List<YYChatGroup> getAllChatGroupMemberAndGroupInfo(
			List<String> keyList, int limit) {
		return ChatGroupDao.getAllChatGroupMemberAndGroupInfo(keyList, limit, 0L, null);
	}

	public List<YYChatGroup> getChatGroupsByKey(List<String> keyList, int limit) {
		return YYIMChatDBUtil.getChatGroupByKey(keyList, limit);
	}

	public List<YYChatGroup> getChatGroupsByKey(String search, int limit) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
		return YYIMChatDBUtil.getChatGroupByKey(keyList, limit);
	}

	public List<YYChatGroup> getChatGroupMemberAndGroupInfo(String search,
			int limit) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
		return YYIMChatDBUtil.getChatGroupMemberAndGroupInfo(keyList, limit);
	}

	public List<YYChatGroup> getChatGroupMemberAndGroupInfo(
			List<String> keyList, int limit) {
		return YYIMChatDBUtil.getChatGroupMemberAndGroupInfo(keyList, limit);
	}

	public List<YYChatGroup> getTeamGroupsByKey(String search, int limit) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
		return YYIMChatDBUtil.getTeamGroupByKey(keyList, limit);
	}

	public List<YYChatGroup> getTeamGroupsByKey(List<String> keyList, int limit) {
		return YYIMChatDBUtil.getTeamGroupByKey(keyList, limit);
	}

	public List<YYChatGroup> getTeamGroupMemberAndGroupInfo(String search,
			int limit) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
		return YYIMChatDBUtil.getTeamGroupMemberAndGroupInfo(keyList, limit);
	}

	public List<YYChatGroup> getTeamGroupMemberAndGroupInfo(
			List<String> keyList, int limit) {
		return YYIMChatDBUtil.getTeamGroupMemberAndGroupInfo(keyList, limit);
	}

	public List<YYMessage> getMessagesByKey(String search) {
		return YYIMChatDBUtil.queryMessageBykey(search);
	}

	public List<YYMessage> getMessageByKey(String search, int chatType) {
		return YYIMChatDBUtil.queryMessageBykey(search, chatType);
	}

	public List<YYMessage> getMessagesByKey(String chatId, String search) {
		return YYIMChatDBUtil.queryMessageBykey(chatId, search);
	}

	public List<YYMessage> getGroupMessagesByMemberId(String groupId,
			String memberId) {
		return YYIMChatDBUtil.queryGroupMessageBykey(groupId, memberId);
	}

	public void combineForwardMessageList(final String toId,
			final String chatType, final String notes, final String title,
			final String desc, final List<YYMessage> messages) {
		// Runs on the pool. One new id serves both as the pid of the outgoing merged message and
		// as the parent id of every entry inside it, and the shared ForwardInfo collects file ids
		// for updateFidAndForward.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String combineMsgId = IDMaker.makeId();
				ForwardInfo forwardInfo = new ForwardInfo();

				YYMessageContent combineMsgContent = genCombineContent(combineMsgId, title, desc, messages, forwardInfo);

				forwardSync(combineMsgId, toId, chatType, notes,combineMsgContent,forwardInfo);
			}
		});

	}

	/**
	 * Builds a type 15 merged-message content titled title with desc as text. Each message is
	 * cloned, file entries are normalized and their file ids collected into forwardInfo, content
	 * is re-serialized, and each is wrapped as a YYCombineMessage under combineMsgId. Null entries
	 * are skipped.
	 */
	public YYMessageContent genCombineContent(String combineMsgId, String title, String desc,
			List<YYMessage> messages,ForwardInfo forwardInfo) {
		YYMessageContent messageContent = new YYMessageContent(15);
		messageContent.setMessage(desc);
		messageContent.setTitle(title);
		List<YYCombineMessage> combineList = new ArrayList<>();

		YYChatGroup chatGroupById;
		boolean hasSafe = false;
		boolean firstSafe=true;

		for (YYMessage msg : messages) {
			if (msg == null) continue;
			
			// Edits below apply to the clone so the caller's message objects keep their type and
			// fid; if clone returns null, the original message itself is edited.
			YYMessage cloneMessage = msg.clone();
			if (cloneMessage != null) {
				msg = cloneMessage;
			}

			// When file ids are being collected, shared-file entries (17) become plain files (4)
			// and lose their share code.
			if (msg.getType().intValue() == 17 && forwardInfo != null) { // 多文件转发，单文件消息转换
				msg.setType(4);
				msg.getChatContent().setType(4);
				msg.getChatContent().setFileShareCode(null);
			}

			// Only the group of the first non-null message decides the flag: if that group reports
			// isSafeMode, the whole merged message gets safe mode 1.
			if(firstSafe){
				chatGroupById = getChatGroupById(msg.getChatGroupId());
				if (chatGroupById != null) {
					hasSafe = chatGroupById.isSafeMode();
				}
				firstSafe=false;
			}

			collectFidMap(combineMsgId, msg, forwardInfo);
			if ((msg.getType().intValue() == 4 || msg.getType().intValue() == 17) && forwardInfo != null) {
				msg.getChatContent()
						.setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission()); // 附件编辑
			}
			// The entry's text is rebuilt from the edited content so the embedded JSON matches the
			// changed type and fid.
			msg.setMessage(YYMessageContent.parseContent(msg.getChatContent()));
			combineList.add(new YYCombineMessage(combineMsgId, msg));
		}

		messageContent.setSafeMode(hasSafe ? 1 : 0);
		messageContent.setMessages(combineList);
		return messageContent;
	}

	/**
	 * 合并转发：重新生成fid，但是仍然使用原来的文件
	 * 
	 * @param combineMsgId
	 * @param msg
	 */
	private void collectFidMap(String combineMsgId, YYMessage msg,
			ForwardInfo forwardInfo) {
		// For file entries (types 4 and 17) with a ForwardInfo, records where the file id must be
		// renewed, then clears the entry's from and fid. Other types and a null forwardInfo pass
		// through unchanged.
		if (msg == null) {
			return;
		}

		if ((msg.getType().intValue() == 4 || msg.getType().intValue() == 17)
				&& forwardInfo != null) {
			String fid = null;
			if (FileMessageHandler.isFidValid(msg, msg.getChatContent()
					.getFileSysVersion())) {
				fid = msg.getChatContent().getFid();
			}
			
			// A valid fid must also parse to a positive int: "12345" is recorded as itself, while
			// "abc" or "0" parse to 0 or less and get a fresh placeholder id plus the content
			// stored as a no-fid entry. Either way addFidData links that id to the merge id and
			// the message pid.
			if (!TextUtils.isEmpty(fid) && StringUtil.parseInt(fid, 0) > 0) {
				forwardInfo.addFid(fid);
				forwardInfo.addFidData(fid, combineMsgId, msg.getPid());
			} else {
				String nullFidId = IDMaker.makeId();
				forwardInfo.addNoFidMsg(nullFidId, msg.getChatContent());
				forwardInfo.addFidData(nullFidId, combineMsgId, msg.getPid());
			}
			msg.getChatContent().setFrom(0);
			msg.getChatContent().setFid("");
		}
	}

	/**
	 * Same bookkeeping for an entry already inside a merged message. Validity is checked against
	 * the stored message found by the entry's id, and the content is re-serialized with the true
	 * flag after fid and from are cleared.
	 */
	public static void collectFidMap(String combineMsgId, YYCombineMessage msg,
			ForwardInfo forwardInfo) {
		if (msg == null) {
			return;
		}

		if ((msg.getContentType() == 4 || msg.getContentType() == 17)
				&& forwardInfo != null) {
			String fid = null;
			YYMessage yyMsg = YYIMChatDBUtil.queryMessageByPid(msg.getId());
			if (FileMessageHandler.isFidValid(yyMsg, msg.getMessageContent()
					.getFileSysVersion())) {
				fid = msg.getMessageContent().getFid();
			}
			if (!TextUtils.isEmpty(fid) && StringUtil.parseInt(fid, 0) > 0) {
				forwardInfo.addFid(fid);
				forwardInfo.addFidData(fid, combineMsgId, msg.getId());
			} else {
				String nullFidId = IDMaker.makeId();
				forwardInfo.addNoFidMsg(nullFidId, msg.getMessageContent());
				forwardInfo.addFidData(nullFidId, combineMsgId, msg.getId());
			}
			msg.getMessageContent().setFrom(0);
			msg.getMessageContent().setFid("");
			msg.setContent(YYMessageContent.parseContent(
					msg.getMessageContent(), true));
		}
	}

	public void forwardMessages(final String toId, final String chatType,
			final String notes, final List<YYMessage> msgList) {
		// Runs on the pool and forwards each message separately, each with its own new pid and
		// ForwardInfo.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				YYMessage msg;
				for (int i = 0; i < msgList.size(); i++) {
					msg = msgList.get(i);
					msg.getChatContent().setFrom(0);
					String fid = null;
					// The fid is captured before being cleared on the next lines, so the branches
					// below can still decide from the original value.
					if (FileMessageHandler.isFidValid(msg, msg.getChatContent()
							.getFileSysVersion())) {
						fid = msg.getChatContent().getFid();
					}
					msg.getChatContent().setFid("");
					String combineMsgId = IDMaker.makeId();
					ForwardInfo forwardInfo = new ForwardInfo();
					List<YYCombineMessage> combineList = new ArrayList<>();

					// A merged message (15) has its entries re-parented to the new pid, their file
					// ids collected, edit rights refreshed and content re-serialized.
					if (msg.getType().intValue() == 15) {
						for (YYCombineMessage item : msg.getChatContent().getMessages()) {
							item.setPid(combineMsgId);
							collectFidMap(combineMsgId, item, forwardInfo);
							if (item.getContentType() == 4 || item.getContentType() == 17) {
								item.getMessageContent().setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission());
							}
							item.setContent(YYMessageContent.parseContent(
									item.getMessageContent(), true));
							combineList.add(item);
						}
					} else if (msg.getType().intValue() == 4 || msg.getType().intValue() == 17) { // 如果是文件类型，需要生成/不生成fid
						// A fid that does not parse to a positive int is treated as missing and
						// queued under a fresh placeholder id; otherwise the fid itself is
						// recorded. addFidData is not called on this branch.
						if (StringUtil.parseInt(fid, 0) <= 0) {
							forwardInfo.addNoFidMsg(IDMaker.makeId(),
									msg.getChatContent());
						} else {
							forwardInfo.addFid(fid); // 生成fid
						}
						msg.getChatContent().setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission()); // 附件编辑
					}
					// Local file and thumbnail paths are copied into the content so forwardSync
					// can copy the files into the target chat's cache.
					msg.getChatContent().setLocalFilePath(msg.getRes_local());
					msg.getChatContent().setLocalThumbPath(msg.getRes_thumb_local());
					msg.getChatContent().setMessages(combineList);
					// Only the last message carries the notes text: with three messages, only
					// index 2 gets it.
					forwardSync(combineMsgId, toId, chatType,
							i >= msgList.size() - 1 ? notes : "", // 最后一条消息有标注
							msg.getChatContent(), forwardInfo);
				}
			}
		});
	}

    /**
     * 转发文件消息
     *
     * @param toId     接收方ID
     * @param chatType 聊天类型
     * @param fileId   文件id
     * @param fileName 文件名
     * @param fileExt  文件扩展名（文件名无扩展名时使用）
     * @param fileSize 文件大小
     * @param tip      转发后附带发送的文本
     * @param fid      文件fid
     */
    public void forwardFile(String toId, String chatType, String fileId, String fileName, String fileExt,
                            long fileSize, String tip, String fid) {
        // Builds a type 4 file content for forwarding and sends it through forward with a fresh
        // pid.
        YYMessageContent messageContent = new YYMessageContent(4);
        String ext = FileUtils.getExt(fileName);
        // The extension in the file name wins; fileExt is used only when getExt finds none.
        // "report.pdf" gives "pdf", and "README" with fileExt "txt" gives "txt".
        fileExt = TextUtils.isEmpty(ext) ? fileExt : ext;
        messageContent.setFileExtension(fileExt);
        messageContent.setFileName(fileName);
        messageContent.setFileSize(fileSize);
        messageContent.setAttachId(fileId);
        messageContent.setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission());
        ForwardInfo forwardInfo = new ForwardInfo();
        //fid无效时按无fid消息处理
        if (StringUtil.parseInt(fid, 0) <= 0)
            forwardInfo.addNoFidMsg(IDMaker.makeId(), messageContent);
        else
            forwardInfo.addFid(fid);
        // forward runs forwardSync on the pool; the empty pid makes forwardSync generate a new
        // one.
        forward("", toId, chatType, tip, messageContent, forwardInfo);
    }

    /**
     * 转发云盘文件消息
     *
     * @param toId
     * @param chatType
     * @param attachId
     * @param file
     */
    public void forwardCloudFile(final String toId, final String chatType, final String attachId, final File file) {
        // Reads name, size and path from a local file on the pool and forwards it with no
        // ForwardInfo, so the file-id refresh step is skipped.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYMessageContent messageContent = new YYMessageContent(4);
                messageContent.setFileExtension(FileUtils.getExt(file.getName()));
                messageContent.setFileName(file.getName());
                messageContent.setFileSize(file.length());
                messageContent.setAttachId(attachId);
                messageContent.setLocalFilePath(file.getPath());
                forward("", toId, chatType, "", messageContent, null);
            }
        });
    }

    /**
     * 转发合并消息
     *
     * @param pid         父消息id
     * @param combineId   合并消息id
     * @param chatGroupId 接收方ID
     * @param chatType    聊天类型
     * @param tip         转发后附带发送的文本
     */
    public void forwarCombineMessage(String pid, String combineId, String chatGroupId, String chatType, final String tip){
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Looks up the stored entry by the parent message pid and its own combine id.
                YYCombineMessage combineMessage = YYIMChatDBUtil.queryCombineMessage(pid, combineId);
                combineMessage.getMessageContent().setFrom(0);
                combineMessage.getMessageContent().setFid("");
                String newPid = IDMaker.makeId();
                ForwardInfo forwardInfo = new ForwardInfo();
                List<YYCombineMessage> sendmessages = new ArrayList<>();
                //合并消息拆解为逐条消息
                if(combineMessage.getContentType() == 15){
                    List<YYCombineMessage> messages = combineMessage.getMessageContent().getMessages();
                    for(YYCombineMessage message: messages){
                        // Shared-file entries drop their share code before being re-sent.
                        if(message.getContentType() == 17){
                            message.getMessageContent().setFileShareCode(null);
                        }
                        //将拆解的逐条消息的pid改为新生成的pid
                        message.setPid(newPid);
                        YYIMChatManager.collectFidMap(newPid, message, forwardInfo);
                        if(message.getContentType() == 4
                                || message.getContentType() == 17){
                            message.getMessageContent().setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission());
                        }
                        message.setContent(YYMessageContent.parseContent(message.getMessageContent(), true));
                        sendmessages.add(message);
                    }
                }
                //合并消息本地路径填充
                combineMessage.getMessageContent().setLocalFilePath(combineMessage.getResPath());
                // Video entries (10) use their stored thumbnail path; all others use their
                // resource path as the thumbnail.
                if (combineMessage.getContentType() == 10) {
                    combineMessage.getMessageContent().setLocalThumbPath(combineMessage.getThumPath());
                } else {
                    combineMessage.getMessageContent().setLocalThumbPath(combineMessage.getResPath());
                }
                //设置消息体内容
                combineMessage.getMessageContent().setMessages(sendmessages);
                forwardSync(newPid, chatGroupId, chatType, tip, combineMessage.getMessageContent(), forwardInfo);
            }
        });
    }

    /**
     * 同步方式转发消息
     *
     * @param pid            消息id
     * @param toId           目标id
     * @param chatType       聊天类型
     * @param tip            转发后附带发送的文本
     * @param messageContent 消息体
     */
    public void forwardSync(String pid, String toId, String chatType, String tip, YYMessageContent messageContent, ForwardInfo forwardInfo) {
        // Builds the outgoing message, inserts it, then hands off to updateFidAndForward. It runs
        // on the caller's thread and can block on the server reply inside
        // afterUpdateForwardFileFid, so the public callers run it on the pool.
        YYMessage message = new YYMessage();
        message.setToId(toId);
        message.setFromId(YYIMSessionManager.getInstance().getUserId());
        // Mentions are removed so a forwarded text does not @ anyone again.
        messageContent.setAtUser(null);
        if (forwardInfo != null)
            messageContent.setFileForwardInfo(forwardInfo);
        // The stored text has the quoted reply stripped and still carries the ForwardInfo;
        // afterUpdateForwardFileFid later removes that before sending.
        message.setMessage(YYMessageContent.parseContent(removeReply(messageContent), true));
        //发送中
        message.setStatus(0);
        message.setRes_status(1);
        message.setChat_type(chatType);
        if (message.isGroupChat()) {
            //群组时oppoId是自己
            message.setOppoId(YYIMSessionManager.getInstance().getUserId());
        } else {
            message.setOppoId(toId);
        }
        // Direction 1 marks an outgoing message, the same value updateFaildMessages filters on.
        message.setDirection(1);
        // Shared files (17) are stored locally as plain files (4).
        message.setType(messageContent.getType() == 17 ? 4 : messageContent.getType());
        // The file and its thumbnail are copied into the target chat's storage; without a
        // thumbnail path the file path is copied as the thumbnail.
        String filePath = JUMPHelper.copyChatFile(toId, messageContent.getType(), messageContent.getLocalFilePath());
        String thumb = TextUtils.isEmpty(messageContent.getLocalThumbPath()) ? messageContent.getLocalFilePath() : messageContent.getLocalThumbPath();
        String thumbPath = JUMPHelper.copyChatFile(toId, messageContent.getType(), thumb);
        message.setRes_local(filePath);
        message.setRes_thumb_local(thumbPath);
        // The local clock is corrected by the server offset, which afterLogin and the clock-change
        // receiver refresh.
        message.setDate(System.currentTimeMillis() + YYIMSettings.getInstance().getServerDiffLoacalTime());
        message.setRes("android-v3.5");
        message.setPid(TextUtils.isEmpty(pid) ? IDMaker.makeId() : pid);
        message.setSessionVersion(0L);
        // A null uri means the insert did not happen; isInserted is then false and later failures
        // leave no status to update.
        Uri uri = YYIMChatDBUtil.addMessageToDB(message);
        updateFidAndForward(forwardInfo, uri, message, uri != null, tip);
    }

    /**
     * 更新并转发
     * @param forwardInfo
     * @param uri
     * @param message
     * @param isInserted
     * @param tip
     */
    public void updateFidAndForward(ForwardInfo forwardInfo, final Uri uri, final YYMessage message,
                                    final boolean isInserted, final String tip) {
        // With a ForwardInfo, IMSdkInjectManager renews the file ids first. A null result marks
        // the inserted row as failed (1) and nothing is sent; a returned message continues with
        // its own target and chat type. Without a ForwardInfo the message goes straight on.
        if (forwardInfo != null) {
            IMSdkInjectManager.getInstance().updateForwardFileFid(forwardInfo, message, new ICallback<YYMessage>() {
                @Override
                public void onResult(YYMessage updatedMessage) {
                    if (updatedMessage == null) {
                        if (isInserted) {
                            YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
                        }
                    } else {
                        afterUpdateForwardFileFid(updatedMessage.getToId(), updatedMessage.getChat_type(), tip, updatedMessage, uri, isInserted);
                    }
                }
            });
        } else {
            afterUpdateForwardFileFid(message.getToId(), message.getChat_type(), tip, message, uri, isInserted);
        }
    }

    /**
     * 更新fid后转发
     * @param userId
     * @param chatType
     * @param tip
     * @param message
     * @param uri
     * @param isInserted
     */
    private void afterUpdateForwardFileFid(String userId, String chatType, String tip, YYMessage message,
                                           Uri uri, boolean isInserted) {
        // 插入文件到db
        if (message.getChatContent().getType() == 4) {
            // Type 4 messages also get a row in the file table, built from the message.
            YYFile file = new YYFile(message);
            YYIMChatDBUtil.insertFile(file);
        }
        // The forward info is cleared and the reply stripped before serializing, so neither the
        // packet nor the final database text carries them. The packet is sent synchronously and
        // the MessageReceiptsPacket reply supplies the session version. On success the row gets
        // status 2, the final text and that version, and the version manager and recent chat are
        // updated. Any exception marks an inserted row as failed (1).
        try {
            // 转发的消息会有fileForwardInfo，要置为null
            ForwardInfo forwardInfo = null;
            message.getChatContent().setFileForwardInfo(forwardInfo);
            String tmpMessage = YYMessageContent.parseContent(removeReply(message.getChatContent()), false);
            message.setMessage(tmpMessage);
            MessageReceiptsPacket packet = (MessageReceiptsPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(
                    JUMPHelper.combineToMessagePacket(message)).nextResultOrThrow();
            ContentValues values = new ContentValues();
            values.put("status", Integer.valueOf(2));
            values.put("message", tmpMessage);
            values.put("SESSION_VERSION", Long.valueOf(packet.getSessionVersion()));
            YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, "pid=?", new String[]{message.getPid()}, true);
            message.setStatus(2);
            message.setSessionVersion(packet.getSessionVersion());
            MessageVersionManager.getInstance().pushMessageAndCheckVersion(message);
            // 更新详情
            YYIMChatDBUtil.insertOrUpdateRecentChat(message);
        } catch (Exception e) {
            //发送异常
            if(isInserted)
                YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
        }
        // The tip text is sent even when the forward failed.
        if(!TextUtils.isEmpty(tip)){
            sendTextMessage(userId, tip, chatType);
        }
        // 本地缩略图不存在时下载
        final int messageType = message.getType();
        // When the local thumbnail is missing and the row exists, the matching resource is
        // fetched: images (8) download the thumbnail, videos (10) the video thumbnail, and voice
        // (64) the compressed file.
        if ((messageType == 8 || messageType == 10 || messageType == 64)
                && uri != null && !YMStorageUtil.isFileExist(message.getRes_thumb_local())) {
            int downLoadType;
            if (message.getType().intValue() == 8)
                downLoadType = MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal();
            else if (message.getType().intValue() == 10)
                downLoadType = MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal();
            else
                downLoadType = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
            MessageResDownloadTask.getInstance().doDownLoad(message, downLoadType, uri, null);
        }
    }

    /**
     * 转发
     *
     * @param pid            消息id
     * @param toId           接收方ID
     * @param chatType       聊天类型
     * @param tip            转发后附带发送的文本
     * @param messageContent 消息内容
     */
    public void forward(final String pid, final String toId, final String chatType, final String tip, final YYMessageContent messageContent, final ForwardInfo forwardInfo) {
        // Asynchronous wrapper around forwardSync; the caller is not told the result.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                forwardSync(pid, toId, chatType, tip, messageContent, forwardInfo);
            }
        });
    }

    /**
     * Parses extend with fastjson, removes the reply_message key and writes the rest back. The
     * content is changed in place and returned. Empty extend, a parse result of null, or a parse
     * error leave it unchanged, the last only with a warning.
     */
    private YYMessageContent removeReply(YYMessageContent content) {
        if (content == null || TextUtils.isEmpty(content.getExtend())) {
            return content;
        }
        try {
            com.alibaba.fastjson.JSONObject extend = JSON.parseObject(content.getExtend());
            if (extend == null) {
                return content;
            }
            extend.remove("reply_message");
            content.setExtend(extend.toJSONString());
        } catch (Exception e) {
            YYIMLogger.w("YYIMChatManager", String.format("removeReply Exception, extend=%s", content.getExtend()));
        }
        return content;
    }

    /**
     * 登录
     *
     * @param user     用户名
     * @param callBack 登录回调
     */
    public void login(String user, YYIMCallBack callBack) {
        // true is passed to the session login along with the user name; the session manager
        // performs the login.
        YYIMSessionManager.getInstance().login(user, true, callBack);
    }

    /**
     * 严格检查连接状态
     */
    public void strictCheckConnection() {
        // Delegates to JUMPManager with false.
        JUMPManager.getInstance().strictCheckConnection(false);
    }

    /**
     * 匿名登录
     *
     * @param callBack 登录回调
     */
    public void loginAnonymously(YYIMCallBack callBack) {
        YYIMLogger.v("YYIMChatManager", "loginAnonymously");
        YYIMLogger.d("YYIMChatManager", "chat manager login in process:" + android.os.Process.myPid() + "!" + Thread.currentThread().getId());
        // Logs process and thread ids, then delegates to the session manager with true.
        YYIMSessionManager.getInstance().loginAnonymously(true, callBack);
    }


    /**
     * 向服务端发送群组增量同步包
     *
     * @param newChatGroups 新增的群组
     * @param delChatGroups 删除的群组
     */
    public void sendSyncChatGroupPacket(List<YYChatGroup> newChatGroups, List<YYChatGroup> delChatGroups) {
        YYIMLogger.v("YYIMChatManager", "sendSyncChatGroupPacket");
        // A packet is sent only when at least one list has entries. Added groups carry id and
        // name; removed groups carry only the id. A send failure is logged and not reported.
        if ((newChatGroups != null && newChatGroups.size() > 0) || (delChatGroups != null && delChatGroups.size() > 0)) {
            MUCIncrementalSyncPacket sp = new MUCIncrementalSyncPacket();
            if (newChatGroups != null && newChatGroups.size() > 0) {
                for (YYChatGroup group : newChatGroups) {
                    MUCSyncItem item = new MUCSyncItem();
                    item.setId(group.getChatGroupId());
                    item.setName(group.getChatGroupName());
                    sp.addItem(item);
                }
            }
            if (delChatGroups != null && delChatGroups.size() > 0) {
                for (YYChatGroup group : delChatGroups) {
                    sp.addRemove(group.getChatGroupId());
                }
            }
            try {
                JUMPManager.getInstance().getConnection().sendPacket(sp);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

    }

    /**
     * 加载数据是否加载完成
     *
     * @return
     */
    public Boolean isFirstLoaded() {
        // The completeness check applies only when settings say this user needs the initial digest
        // load; otherwise loading counts as done. With it, all four flags must be true, and the
        // load callbacks in afterLogin set them on success and on error alike.
        if (YYIMSettings.getInstance().getUserNeedLoadDigest(YYIMSessionManager.getInstance().getUserId())) {
            if (!loadedChatgroup || !loadedRecentChat || !loadedTodo || !loadedPub) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 加载是否超时
     *
     * @return
     */
    public Boolean isFirstLoadTimeOut() {
        // Time since afterLogin in whole seconds; more than 20 counts as timed out. A login 25
        // seconds ago gives 25 and true. Before any login loadTime is 0, so the result is true.
        long cur = System.currentTimeMillis();
        long dur = cur - loadTime;
        dur = dur / 1000;
        if (dur > 20) {
            return true;
        }
        return false;
    }

    /**
     * Runs after a successful login. It resets the load flags and the timer, marks stuck sending
     * messages as failed, refreshes the server time offset, then starts the group, recent-chat and
     * public-account loads whose callbacks flip the flags. It also queues the own user profile,
     * prunes old messages and notifies the ESN provider.
     */
    void afterLogin() {
        YYIMLogger.d("YYIMChatManager", "afterlogin");
        loadTime = System.currentTimeMillis();
        loadedChatgroup = false;
        loadedRecentChat = false;
        loadedTodo = true;
        loadedPub = false;
        // Runs before new messages arrive, so only messages still marked sending from an earlier
        // session are marked failed.
        updateFaildMessages();
        YYIMProviderHandler.getInstance().getEsnApiProvider().setIMOffLineLanguage();
        ChatHandler.getInstance().getServerDiffLoacalTime();

        ChatGroupHandler.getInstance().getChatGroupListByTs(new YYIMCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {

                // The flag is set on error as well, so a failed load ends the waiting in
                // isFirstLoaded instead of blocking it.
                loadedChatgroup = true;
            }

            @Override
            public void onError(int code, String error) {
                loadedChatgroup = true;
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        loadUser(YYIMSessionManager.getInstance().getUserId());
        MessageHandler.getInstance().loadRecentChat(new YYIMCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {

                loadedRecentChat = true;
            }

            @Override
            public void onError(int code, String error) {
                loadedRecentChat = true;
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        PubAccountHandler.getInstance().loadPubAccounts(new YYIMCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {

                loadedPub = true;
            }

            @Override
            public void onError(int code, String error) {
                loadedPub = true;
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // Pruning is rate-limited inside deleteExceedMessage, so calling it at every login is
        // cheap.
        YYIMChatManager.getInstance().deleteExceedMessage();
        YYIMProviderHandler.getInstance().getEsnApiProvider().doAfterIMLogin();
    }

    /**
     * 批量更新
     */
    public void batchUpdate() {
        // The firstLogin flag tells the provider which kind of update to request.
        YYIMProviderHandler.getInstance().getEsnApiProvider().batchUpdate(firstLogin, new YYIMCallBack<BootRequestBean>() {
            @Override
            public void onSuccess(BootRequestBean bootRequestBean) {
                // firstLogin is cleared on every success callback before any check, so a null bean
                // or a code other than 1 still ends first-login mode. Only code 1 with data
                // updates to-do tabs and increments, work notifications and alerts.
                firstLogin = Boolean.FALSE;
                if (bootRequestBean == null) return;
                if (bootRequestBean.getCode() != 1) return;
                BootRequestBean.DataBean data = bootRequestBean.getData();
                if (data == null) return;
                ToDoCenterHandler.getInstance().updateTab(data.getTodoCenterTabs());
                ToDoCenterHandler.updateIncremental(data.getTodoCenterIncremental());
                WorkNotifyManager.getInstance().processStatusChange(data.getWorkNotifyIncrementalStatus(), null);
                WorkNotifyManager.getInstance().processNotifyHistory(data.getWorkNotifyHistory());
                AlertNotifyManager.getInstance().processStatusChange(data.getAlarmNotifyIncrementalStatus(), null);
                AlertNotifyManager.getInstance().processNotifyHistory(data.getAlarmNotifyHistory());
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /*
     * 更新所有未发送成功的消息为发送失败
     */
    private void updateFaildMessages() {
        // Runs on the pool: this account's outgoing messages (direction 1) still at status 0
        // become status 1.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String userId = YYIMSessionManager.getInstance().getUserId();
                ContentValues values = new ContentValues();
                values.put("status", Integer.valueOf(1));
                YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, "self_id=? and direction=? and status=?",
                        new String[]{JUMPHelper.getFullId(userId), String.valueOf(1), String.valueOf(0)}, true);
            }
        });
    }


    /**
     * 获取相关配置项
     *
     * @return
     */
    public YYIMSettings getYmSettings() {
        return YYIMSettings.getInstance();
    }

    /*------------------------------------------- 启动IMService-----------------------------------------------*/

    /**
     * 启动YYIMService服务
     */
    void doStartService() {
        // Starts YYIMService with the application context; failures, such as a missing context,
        // are logged.
        try {
            Intent intent = new Intent(YYIMChat.getInstance().getAppContext(), YYIMService.class);
            YYIMChat.getInstance().getAppContext().startService(intent);
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }

    /**
     * 关闭YYIMService服务
     */
    void doStopService() {
        // Stopped by both logout paths; failures are only logged.
        try {
            Intent intent = new Intent(YYIMChat.getInstance().getAppContext(), YYIMService.class);
            YYIMChat.getInstance().getAppContext().stopService(intent);
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }



    /**
     * 智能模式，设置指令开关
     *
     * @param enable 是否开启
     */
    public void setIntelligentAble(final boolean enable, final YYIMSimpleCallBack callBack) {
        // The change is applied on the pool by IntelligentHandler, which reports through callBack.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IntelligentHandler.getInstance().setIntelligentAble(enable, callBack);
            }
        });
    }

    /**
     * 智能模式，是否开启指令开关
     *
     * @return 是否开启
     */
    public boolean isIntelligentMode() {
        // Only the exact value "on" counts as enabled; a missing preference defaults to "off".
        String ret = YYIMPreferenceConfig.getInstance().getString(
                "INTELLIGENT_WRODS_ABLE", "off");
        if ("on".equals(ret)) {
            return true;
        }
        return false;
    }

    /**
     * 智能模式，结束指令
     */
    public void finishIntelligentTask(final String tenantId, final String appCode, final YYIMSimpleCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IntelligentHandler.getInstance().finishIntelligentTask(tenantId, appCode, callBack);
            }
        });
    }

    /*------------------------------------------- 设置聊天属性：置顶、免打扰-----------------------------------------------*/

    /**
     * 查询聊天是否置顶
     *
     * @param userId
     * @return 是否置顶
     */
    public boolean IsChatMsgTop(String userId) {
        // A chat with no stored extra row counts as not pinned.
        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(userId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatTop() != YYChatExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询聊天是否免打扰
     *
     * @param userId
     * @return 是否免打扰
     */
    public boolean IsChatMsgNoDistub(String userId) {

        // A chat with no stored extra row counts as not muted.
        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(userId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatDisturb() != YYChatExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询群聊是否置顶
     *
     * @param groupId
     * @return 是否置顶
     */
    public boolean IsChatGroupMsgTop(String groupId) {

        // Same rule for groups: no row means not pinned.
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatTop() != YYChatGroupExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询群聊是否免打扰
     *
     * @param groupId
     * @return 是否免打扰
     */
    public boolean IsChatGroupMsgNoDistub(String groupId) {
        // No row means the group is not muted.
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getChatDisturb() != YYChatGroupExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    public boolean isChatGroupMsgCollectToAssastant(String groupId) {
        // No row means group messages are not collected into the assistant.
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回false
        if (extra == null || extra.getCollectToAssistant() != YYChatGroupExtra.SETTING_ON)
            return false;
        else
            return true;
    }

    /**
     * 查询群聊是否显示群聊用户名称
     *
     * @param groupId
     * @return 是否显示
     */
    public boolean IsChatGroupMsgshowName(String groupId) {
        // Here the default is the opposite of the other checks: no row means member names are
        // shown.
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(groupId);
        //读取本地聊天详情，如果无:返回true
        if (extra == null || extra.getShowMemberName() == YYChatGroupExtra.SETTING_ON)
            return true;
        return false;
    }

    /**
     * 聊天置顶/取消置顶
     *
     * @param userId
     */
    public void setChatMsgTop(String userId, boolean isOn) {
        setChatMsgTop(userId, isOn, null);

    }

    public void setChatMsgTop(String userId, boolean isOn, YYIMCallBack callBack) {
        // Pinning maps to the push setting in DeliverHandler, with "chat" as the chat type.
        if (isOn) {
            DeliverHandler.getInstance().setUserMessagePush(userId, "chat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessagePush(userId, "chat", callBack);
        }
    }

    public void setPubAccountTop(String userId, boolean isOn, YYIMCallBack callBack) {
        // Same as setChatMsgTop, with "pubaccountchat" as the chat type.
        if (isOn) {
            DeliverHandler.getInstance().setUserMessagePush(userId, "pubaccountchat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessagePush(userId, "pubaccountchat", callBack);
        }
    }

    /**
     * 聊天免打扰/取消免打扰
     *
     * @param userId
     * @param isOn
     */
    public void setChatMsgDistub(String userId, boolean isOn) {
        setChatMsgDistub(userId, isOn, null);

    }

    public void setChatMsgDistub(String userId, boolean isOn, YYIMCallBack callBack) {
        // Muting maps to the mute setting in DeliverHandler, with "chat" as the chat type.
        if (isOn) {
            DeliverHandler.getInstance().setUserMessageMute(userId, "chat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessageMute(userId, "chat", callBack);
        }
    }

    public void setPubAccountDistub(String userId, boolean isOn, YYIMCallBack callBack) {
        // Same as setChatMsgDistub, for public accounts.
        if (isOn) {
            DeliverHandler.getInstance().setUserMessageMute(userId, "pubaccountchat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessageMute(userId, "pubaccountchat", callBack);
        }
    }

    /**
     * 群聊置顶/取消置顶
     *
     * @param groupId
     */
    public void setChatGroupMsgTop(String groupId, boolean isOn) {
        setChatGroupMsgTop(groupId, isOn, null);
    }

    public void setChatGroupMsgTop(String groupId, boolean isOn, YYIMCallBack callBack) {
        // Same push setting, with "groupchat" as the chat type.
        if (isOn) {
            DeliverHandler.getInstance().setUserMessagePush(groupId, "groupchat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessagePush(groupId, "groupchat", callBack);
        }
    }

    /**
     * 群聊免打扰/取消免打扰
     *
     * @param groupId
     * @param isOn
     */
    public void setChatGroupMsgDistub(String groupId, boolean isOn) {
        setChatGroupMsgDistub(groupId, isOn, null);
    }

    /**
     * 消息免打扰
     *
     * @param id
     * @param distub
     * @param callBack
     */

    /********************************* 群设置  ***********************************************/

    public void setChatGroupMsgDistub(String id, boolean distub, final YYIMCallBack callBack) {
        // Mute or unmute a group through DeliverHandler with "groupchat".
        if (distub) {
            // 开启消息免打扰
            DeliverHandler.getInstance().setUserMessageMute(id,
                    "groupchat", callBack);
        } else {
            // 取消开启消息免打扰
            DeliverHandler.getInstance().cancelUserMessageMute(id,
                    "groupchat", callBack);
        }
    }

    /**
     * 群消息转到小秘书
     *
     * @param id
     * @param isTrue
     * @param callBack
     */
    public void setGroupMessageToAssistant(String id, boolean isTrue, final YYIMCallBack callBack) {
        // Turns collection of this group's messages into the assistant on or off through
        // DeliverHandler.
        if (isTrue) {
            DeliverHandler.getInstance().setGroupMessageInAssistant(id, callBack);
        } else {
            DeliverHandler.getInstance().cancelGroupMessageInAssistant(id, callBack);
        }
    }

    public void setChatGroupMsgShowName(String id, boolean isTrue) {
        // Local only: the show-name flag is written to the group's extra row, creating the row
        // when missing, and no server call is made.
        YYChatGroupExtra groupExtra = YYIMChatDBUtil.queryChatGroupExtra(id);
        if (groupExtra == null) {
            groupExtra = new YYChatGroupExtra(id);
        }
        groupExtra.setShowMemberName(isTrue ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(groupExtra);
    }

    public void revokeMessage(String toId, String msgId, String toType,
                              String chatType, YYIMCallBack callback) {
        // Delegated to MessageHandler with all arguments unchanged.
        MessageHandler.getInstance().revokeMessage(toId, msgId, toType,
                chatType, callback);
    }

    /******************************* 群聊 ***************************************/

    public void searchChatGroupByKey(final String key,
                                     final YYIMCallBack yyimCallBack) {
        // Runs on the pool. A null or empty result is reported as 1010; exceptions map to 2000,
        // 4001 or 0 as in the other network calls.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<YYChatGroup> chatGroups = YYIMProviderHandler
                            .getInstance().getChatGroupProvider()
                            .searchChatGroupsByKey(key);
                    if (chatGroups != null && chatGroups.size() > 0) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(chatGroups);
                        }
                    } else {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(1010, "未搜索到数据");
                        }
                    }
                } catch (JUMPException.NoResponseException e1) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e2) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                4001, "未连接");
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });
    }


    public void joinChatGroup(final String chatGroupId,
                              final YYIMCallBack yyimCallBack) {
        // Joining without a QR id passes an empty qrid.
        joinChatGroup(chatGroupId,"",yyimCallBack);
    }

    public void joinChatGroup(final String chatGroupId,final String qrid,
                              final YYIMCallBack yyimCallBack) {
        // The provider joins on the pool and reports through the callback.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYIMProviderHandler.getInstance().getChatGroupProvider()
                        .joinChatGroups(chatGroupId, qrid, yyimCallBack);
            }
        });
    }

    /********************************* 公共账号  *******************************/

    public List<YYPubAccount> searchPubAccountByKey(List<String> ids,
                                                    int menuEnabled) {
        // Local query over stored public accounts, filtered by ids and menu flag.
        return YYIMChatDBUtil.queryPubAccountByKey(ids, menuEnabled);
    }

    public void searchPubAccountByKey(final String key,
                                      final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends a search IQ on the pool and waits for the reply. Every returned item
                // becomes a YYPubAccount; an empty result gives 1010.
                List<YYPubAccount> yyPubAccounts = new ArrayList<YYPubAccount>();
                PubaccountSearchRequestPacket req = new PubaccountSearchRequestPacket(
                        key);
                try {
                    PubaccountSearchResultPacket result = (PubaccountSearchResultPacket) JUMPManager
                            .getInstance().getConnection()
                            .createPacketCollectorAndSend(req)
                            .nextResultOrThrow();
                    if (result != null) {
                        for (PubaccountItem item : result.getItems()) {
                            yyPubAccounts.add(new YYPubAccount(item));
                        }
                    }
                    if (yyPubAccounts.size() <= 0) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(1010,
                                    "未查到数据");
                        }
                    } else {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyPubAccounts);
                        }
                    }
                } catch (JUMPException.NoResponseException e1) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                2000, "服务器未响应");
                    }
                } catch (JUMPException.NotConnectedException e2) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                4001, "未连接");
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 关注公共账号
     *
     * @param accountId
     */
    public void followPubAccount(final String accountId,
                                 final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 关注
                PresencePacket pResponse = new PresencePacket();
                // A subscribe presence goes to the account's processed id and the method waits for
                // the answer.
                pResponse.setType(PresencePacket.Type.subscribe);
                String chatId = JUMPHelper.processPubAccountId(accountId);
                pResponse.setTo(chatId);
                try {
                    PresencePacket prPacket = (PresencePacket) JUMPManager.getInstance().getConnection()
                            .createPacketCollectorAndSend(pResponse)
                            .nextResultOrThrow();
                    // onSuccess is reported only when the answer's type is subscribed.
                    if (prPacket.getType().equals(PresencePacket.Type.subscribed)) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess("关注成功");
                        }
                    }
                } catch (JUMPException.NotConnectedException e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(
                                4001, "未连接");
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        });

    }

    public List<YYPubAccount> queryPubAccounts() {
        return YYIMChatDBUtil.queryPubAccounts();
    }

    public YYPubAccount queryPubAccount(String id) {
        // The entity cache is checked first; the database is read only on a cache miss.
        YYPubAccount entry = YYIMEntityCacheManager.getInstance().safeGetPubAccountCache(id);
        if (entry == null) {
            entry = YYIMChatDBUtil.queryPubAccount(id);
        }
        return entry;
    }

    public void loadPubAccouts() {
        try {
            // The request id is stored in PubAccountHandler so the reply can be matched there;
            // this method sends without waiting.
            PubaccountItemsRequestPacket requestPacket = new PubaccountItemsRequestPacket();
            PubAccountHandler.getInstance().setPubaccountListPacketId(
                    requestPacket.getId());
            JUMPManager.getInstance().getConnection()
                    .sendPacket(requestPacket);
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", e);
        }
    }


    public void removePubAccount(String accountId, YYIMCallBack callBack) {
        // Runs on the caller's thread and blocks until the unsubscribe answer arrives.
        // unsubscribed gives success; any other type gives 7001.
        accountId = JUMPHelper.processPubAccountId(accountId);
        try {
            PresencePacket presencePacket = new PresencePacket(accountId,
                    PresencePacket.Type.unsubscribe);
            PresencePacket result = (PresencePacket) JUMPManager.getInstance()
                    .getConnection()
                    .createPacketCollectorAndSend(presencePacket)
                    .nextResultOrThrow();
            if (result.getType().equals(PresencePacket.Type.unsubscribed)) {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            } else if (callBack != null) {
                callBack.onError(7001,
                        "取消关注失败");
            }
        } catch (JUMPException.NoResponseException e1) {
            if (callBack != null) {
                callBack.onError(2000,
                        "服务器未响应");
            }
        } catch (JUMPException.NotConnectedException e2) {
            if (callBack != null) {
                callBack.onError(4001,
                        "未连接");
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(0, e.getMessage());
            }
        }
    }

    /***************************************** 会议  *****************************************************/

    public void startConference(final String userId, final String phones,
                                final YYIMCallBack yyimCallBack) {
        // Requires a known user with a mobile number, a user id and phones; otherwise 6002 is
        // reported and no request is made. The call is a GET with the parameters in the query
        // string.
        YYUser user = queryUser(JUMPHelper.getBareId(userId));
        if (user != null && !TextUtils.isEmpty(user.getMobile())
                && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phones)) {
            String url = getYmSettings().getConferenceUrl();
            // 拼现在时间戳
            String timestamp = String.valueOf(System.currentTimeMillis());
            String accountIdentify = getYmSettings().getAccountIdentify();
            String appkey = getYmSettings().getAppkeyTemp();
            StringBuffer buffer = new StringBuffer(url);
            buffer.append("?caller=").append(user.getMobile());
            buffer.append("&phones=").append(phones);
            buffer.append("&account_identify=").append(accountIdentify);
            buffer.append("&userId=").append(userId);
            buffer.append("&timestamp=").append(timestamp);
            // The signature is the "SHA1" mode of MD5Util.encode over the account identity, the
            // app key and the same timestamp sent in the request.
            buffer.append("&sign=").append(
                    MD5Util.encode("SHA1", accountIdentify + appkey + timestamp));

            url = buffer.toString();
            YYHttpClient.get().url(url).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Throwable e) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(
                                        6001,
                                        TextUtils.isEmpty(e.getMessage()) ? "发起会议失败" : e
                                                .getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            // 会议
                            try {
                                JSONObject object = new JSONObject(response);
                                int result = object.optInt("result");
                                String sessionId = object.optString("sessionId");
                                // result 0 in the response gives the session id; any other result,
                                // or text that is not JSON, gives 6001 with the raw response.
                                if (result == 0) {
                                    if (yyimCallBack != null) {
                                        yyimCallBack.onSuccess(sessionId);
                                    }
                                } else {
                                    if (yyimCallBack != null) {
                                        yyimCallBack
                                                .onError(
                                                        6001,
                                                        response);
                                    }
                                }
                            } catch (JSONException e) {
                                if (yyimCallBack != null) {
                                    yyimCallBack.onError(
                                            6001,
                                            response);
                                }
                            }
                        }
                    });

        } else {
            if (yyimCallBack != null) {
                yyimCallBack.onError(6002,
                        "电话为空，会议失败");
            }
        }
    }


    public void makeConference(final String userId, final String phones,
                               final YYIMCallBack yyimCallBack) {
        // Same precondition as startConference, but a token is fetched first and the request is a
        // JSON POST; a token failure is reported as 4003.
        YYUser user = queryUser(JUMPHelper.getBareId(userId));
        if (user != null && !TextUtils.isEmpty(user.getMobile())
                && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phones)) {
            YYIMSessionManager.getInstance().getToken(false,
                    new YYIMCallBack<String>() {
                        @Override
                        public void onError(int code, String message) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(4003,
                                        message);
                            }
                        }

                        @Override
                        public void onSuccess(String token) {
                            String url = getYmSettings().getIMConferenceUrl();
                            StringBuffer buffer = new StringBuffer(url);
                            buffer.append("?token=").append(token);

                            JSONObject object = new JSONObject();
                            // The comma list becomes a JSON array by way of Arrays.toString:
                            // "p1,p2" becomes the text "[p1, p2]", which JSONArray parses into two
                            // elements.
                            String[] temp = phones.split(",");
                            try {
                                object.put("username", userId);
                                object.put("phones", new JSONArray(Arrays.toString(temp)));
                                object.put("caller", user.getMobile());
                                object.put("etpId", getYmSettings().getEtpKey());
                                object.put("appId", getYmSettings().getAppKey());
                            } catch (JSONException e) {

                            }

                            String url1 = buffer.toString();
                            YYHttpClient.postString()
                                    .url(url1)
                                    .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                                    .content(object.toString())
                                    .build()
                                    .execute(new StringCallback() {

                                        @Override
                                        public void onError(Request request,
                                                            Throwable e) {
                                            if (yyimCallBack != null) {
                                                yyimCallBack
                                                        .onError(
                                                                6001,
                                                                TextUtils
                                                                        .isEmpty(e
                                                                                .getMessage()) ? "发起会议失败"
                                                                        : e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                // Any JSON response counts as success and yields its
                                                // sessionId, possibly empty; only text that is not
                                                // JSON gives 6001.
                                                JSONObject object = new JSONObject(
                                                        response);
                                                String sessionId = object
                                                        .optString("sessionId");
                                                if (yyimCallBack != null) {
                                                    yyimCallBack
                                                            .onSuccess(sessionId);
                                                }
                                            } catch (JSONException e) {
                                                if (yyimCallBack != null) {
                                                    yyimCallBack
                                                            .onError(
                                                                    6001,
                                                                    response);
                                                }
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onProgress(int progress, String message) {
                        }
                    });

        } else {
            if (yyimCallBack != null) {
                yyimCallBack.onError(6002,
                        "发起人手机号未设置");
            }
        }

    }

    /********************************* 组织架构  ************************************************/

    public void getRoot(YYIMCallBack callBack) {
        // Requests the org tree with parent id "1".
        getOrgStruct("1", callBack);
    }

    public void getOrgStruct(final String pId, final YYIMCallBack callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool and waits for the reply. The parent is stored only when the
                // reply names it, then every org item and user item is stored under the reply's
                // parent id.
                OrgItemsRequestPacket orgItemsRequestPacket = new OrgItemsRequestPacket(
                        pId);
                try {
                    OrgItemsResultPacket result = (OrgItemsResultPacket) JUMPManager
                            .getInstance()
                            .getConnection()
                            .createPacketCollectorAndSend(orgItemsRequestPacket)
                            .nextResultOrThrow();
                    YYOrgStruct parentOrg = null;
                    if (!TextUtils.isEmpty(result.getParentName())) {
                        parentOrg = new YYOrgStruct();
                        parentOrg.setId(result.getParentId());
                        parentOrg.setName(result.getParentName());
                        YYIMChatDBUtil.insertOrUpdateStruct(parentOrg);
                    }
                    if (result.getOrgItems() != null) {
                        for (OrgItemEntity orgItem : result.getOrgItems()) {
                            YYOrgStruct struct = new YYOrgStruct(orgItem,
                                    result.getParentId());
                            YYIMChatDBUtil.insertOrUpdateStruct(struct);
                        }
                    }
                    if (result.getUserItems() != null) {
                        for (UserItem userItem : result.getUserItems()) {
                            YYOrgStruct struct = new YYOrgStruct(userItem,
                                    result.getParentId());
                            YYIMChatDBUtil.insertOrUpdateStruct(struct);
                        }
                    }
                    if (callBack != null) {
                        List<YYOrgStruct> arr = new ArrayList<YYOrgStruct>();
                        if (parentOrg != null) {
                            arr.add(parentOrg);
                        }
                        // The callback gets the parent first, when present, then every stored
                        // child of pId read back from the database, including rows saved by
                        // earlier requests.
                        arr.addAll(YYIMChatDBUtil.queryStruct(pId));
                        callBack.onSuccess(arr);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (callBack != null) {
                        callBack.onError(0, e.getMessage());
                    }
                }
            }
        });

    }

    public List<YYOrgStruct> queryStructByKey(String key) {
        return YYIMChatDBUtil.queryStructByKey(key);
    }

    public List<YYOrgStruct> queryStruct(String pId) {
        return YYIMChatDBUtil.queryStruct(pId);
    }

    /********************************* 云盘  ************************************************/

    /**
     * 公共
     *
     * @param dirId
     */
    public void loadPubCloudFile(String dirId) {
        // Ensures the public disk owner has a "root" row with modify date 0 before loading the
        // given folder.
        String owner = "cloud_disk_pub_owner";
        YYCloudFile dir = YYIMChatDBUtil.queryCloudFile("root", owner);
        long modifyDate = 0L;
        if (dir == null) {
            YYCloudFile root = new YYCloudFile();
            root.setId("root");
            root.setParentOwner(owner);
            root.setDir(true);
            root.setParentDirId("");
            root.setName("root");
            root.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(root);
        } else {
            modifyDate = dir.getModifyDate();
        }
        loadCloudFile(dirId, owner);
    }

    /**
     * 群组
     *
     * @param ownerId
     * @param dirId
     */
    public void loadGroupCloudFile(String ownerId, String dirId) {
        // Same root-row setup for a group's disk, with the group id as owner.
        String owner = ownerId;
        YYCloudFile dir = YYIMChatDBUtil.queryCloudFile("root", owner);
        long modifyDate = 0L;
        if (dir == null) {
            YYCloudFile root = new YYCloudFile();
            root.setId("root");
            root.setParentOwner(owner);
            root.setDir(true);
            root.setParentDirId("");
            root.setName("root");
            root.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(root);
        } else {
            modifyDate = dir.getModifyDate();
        }
        loadCloudFile(dirId, owner);
    }

    /**
     * 个人
     *
     * @param dirId
     */
    public void loadPersonCloudFile(String dirId) {
        // Same root-row setup for the personal disk.
        String owner = "cloud_disk_person_owner";
        YYCloudFile dir = YYIMChatDBUtil.queryCloudFile("root", owner);
        long modifyDate = 0L;
        if (dir == null) {
            YYCloudFile root = new YYCloudFile();
            root.setId("root");
            root.setParentOwner(owner);
            root.setDir(true);
            root.setParentDirId("");
            root.setName("root");
            root.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(root);
        } else {
            modifyDate = dir.getModifyDate();
        }
        loadCloudFile(dirId, owner);
    }

    /**
     * parentId : root  儿子 dirId= 首页id
     */
    public void loadCloudFile(final String dirId, final String owner) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder's stored modify date is sent as ts, with 0 when the folder is not
                    // stored yet.
                    YYCloudFile file = YYIMChatDBUtil.queryCloudFile(dirId, owner);
                    long modifyDate = 0L;
                    if (file == null) {
                        modifyDate = 0L;
                    } else {
                        modifyDate = file.getModifyDate();
                    }
                    // Requests entries 0 to 1000 for the owner's cloud-disk id.
                    AttachmentRequestPacket requestPacket = new AttachmentRequestPacket(
                            0, 1000, JUMPHelper.getCloudDiskOwner(owner));
                    requestPacket.setTs(modifyDate);
                    requestPacket.setDirId(dirId);
                    AttachmentResultPacket result = (AttachmentResultPacket) JUMPManager
                            .getInstance().getConnection()
                            .createPacketCollectorAndSend(requestPacket)
                            .nextResultOrThrow();
                    //查询出来后删除标记，循环遍历保存的列表，没有被标记的为删除
                    List<YYCloudFile> cloudFileList = YYIMChatDBUtil.queryCloudFiles(owner, result.getDirId() == null ? "" : result.getDirId());
                    if (owner.equals("cloud_disk_pub_owner")) {
                        // For the public disk the reply's admin flag, 0 when absent, is stored for
                        // the current user; the permission checks in the write operations read it.
                        getYmSettings().setCloudDiskPublicManagerMark(result.getAdmin() == null ? 0 : result.getAdmin(), YYIMSessionManager.getInstance().getUserId());
                    }
                    if (result.getAttachs() != null) {
                        for (AttachmentItem attach : result.getAttachs()) {
                            YYCloudFile cloudFile = new YYCloudFile(result.getDirId(), result.getOwner(), attach);
                            YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);

                            //有需要删除的标记
                            for (int i = 0; i < cloudFileList.size(); i++) {
                                YYCloudFile file1 = cloudFileList.get(i);
                                // An entry matches by id, parent folder and owner; the first match
                                // is removed and the search stops.
                                if (file1.getId().equals(cloudFile.getId()) && file1.getParentDirId().equals(cloudFile.getParentDirId()) && file1.getParentOwner().equals(cloudFile.getParentOwner())) {
                                    //处理完后删除标记
                                    cloudFileList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (result.getDirs() != null) {
                        for (DirectoryItem directory : result.getDirs()) {
                            YYCloudFile cloudFile = new YYCloudFile((result.getTs() == null ? 0 : result.getTs()), result.getDirId(), result.getOwner(), directory);
                            YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);

                            //有需要删除的标记
                            for (int i = 0; i < cloudFileList.size(); i++) {
                                YYCloudFile file1 = cloudFileList.get(i);
                                if (file1.getId().equals(cloudFile.getId()) && file1.getParentDirId().equals(cloudFile.getParentDirId()) && file1.getParentOwner().equals(cloudFile.getParentOwner())) {
                                    //处理完后删除标记
                                    cloudFileList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    ContentValues values = new ContentValues();
                    // The folder's modify date becomes the reply's ts whatever the result code.
                    values.put(YYCloudFile.MODIFY_DATE, result.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, values);
                    // Stale entries are deleted only for code 200. For example, with A, B and C
                    // stored and A and C returned, B is deleted.
                    if (result.getCode() == 200) {
                        // 服务器未返回的本地文件视为已删除
                        for (YYCloudFile staleFile : cloudFileList) {
                            YYIMChatDBUtil.deleteCloudFile(staleFile.getId(), staleFile.getParentDirId(), staleFile.getParentOwner());
                        }
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", "getCloudFile", e);
                }
            }
        });

    }

    public List<YYCloudFile> queryCloudFile(String owner, String parentDirId) {
        // Files only; queryCloudDirFile lists folders.
        return queryCloudFile(owner, parentDirId, false);
    }

    public List<YYCloudFile> queryCloudDirFile(String owner, String parentDirId) {
        return queryCloudFile(owner, parentDirId, true);
    }

    /**
     * 查询文件列表
     */
    public List<YYCloudFile> queryCloudFile(String owner, String parentDirId, boolean isDir) {
        if (isDir) {
            return YYIMChatDBUtil.queryCloudDirFiles(owner, parentDirId);
        }
        else {
            return YYIMChatDBUtil.queryCloudFiles(owner, parentDirId);
        }
    }

    /**
     * 创建文件夹
     *
     * @param name        文件夹名称
     * @param owner       文件归属者
     * @param newDirId    父节点id
     * @param yyimCallBack 结果回调
     */
    public void createCloudFile(final String name, final String owner, final String newDirId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The public disk can be changed only by users stored as its managers; others get
                // 8006 and no packet is sent. The same check guards every write operation below.
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setOperation(OperationPacket.Operation.create);
                account.setName(name);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setNewDirId(newDirId);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();
                    //插入本地数据库
                    YYCloudFile cloudFile = new YYCloudFile();
                    // The new folder row is built from the server's reply, with the reply's ts as
                    // its modify date.
                    cloudFile.setName(operationResultPacket.getDirectory().getName());
                    cloudFile.setParentOwner(owner);
                    cloudFile.setParentDirId(newDirId);
                    cloudFile.setId(operationResultPacket.getDirectory().getDirId());
                    cloudFile.setDir(true);
                    cloudFile.setModifyDate(operationResultPacket.getTs());
                    cloudFile.setCreatorDate(operationResultPacket.getDirectory().getCreateDate());
                    YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);

                    // The parent folder's modify date is moved to the same ts so the next
                    // loadCloudFile asks from there.
                    ContentValues cv = new ContentValues();
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(newDirId, owner, cv);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8007, "创建文件夹失败");
                    }
                    YYIMLogger.d("YYIMChatManager", "createCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "创建文件夹失败" : e.getMessage()));
                }
            }
        });
    }

    /**
     * 上传资源文件
     *
     * @param localPath    文件路径
     * @param owner        文件归属者
     * @param mediaType    上传类型
     * @param yyimCallBack 结果回调
     */
    public void uploadCloudFileWithRes(final String owner, final String localPath, final MessageResUploadTask.MediaType mediaType, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The upload is queued in MessageSendManage; if the queue refuses it, 8008 is
                // reported.
                if (!MessageSendManage.getInstance().addRunnable(new uploadIMFileThread(localPath, owner, mediaType, yyimCallBack))) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8008, "上传达到最大限制");
                    }
                }
            }
        });
    }

    /**
     * 上传已有的文件
     *
     * @param attachId    文件唯一标识
     * @param owner       文件的拥有者
     * @param parentDirId 父节点id
     * @param yyimCallBack 结果回调
     */
    public void uploadCloudFileWithoutRes(final String attachId, final String owner, final String parentDirId, final String localPath, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool; syncCloudFile does the work.
                syncCloudFile(attachId, owner, parentDirId, localPath,yyimCallBack);
            }
        });
    }

    /**
     * 将已上传的文件登记到云盘目录，并写入本地数据库
     */
    private void syncCloudFile(String attachId, String owner, String parentDirId,String localPath, YYIMCallBack yyimCallBack){
        // After the permission check, sends a create for an already uploaded attachment and waits.
        // On success a file row is stored with the reply's name, size and ts, the current user as
        // creator and localPath, and the parent folder's modify date is moved to the same ts.
        if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
            .getInstance().getUserId())) {
            if (yyimCallBack != null) {
                yyimCallBack.onError(8006, "您没有权限操作");
            }
            return;
        }
        final AttachmentOperationPacket account = new AttachmentOperationPacket();
        account.setOperation(OperationPacket.Operation.create);
        account.setAttachId(attachId);
        account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
        account.setNewDirId(parentDirId);
        try {
            OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                ().createPacketCollectorAndSend(account).nextResultOrThrow();
            YYCloudFile baseCloudFile = new YYCloudFile();
            baseCloudFile.setDir(false);
            baseCloudFile.setParentDirId(parentDirId);
            baseCloudFile.setDownloadCounts(0l);
            baseCloudFile.setCreator(YYIMSessionManager.getInstance().getUserId());
            baseCloudFile.setCreatorDate(System.currentTimeMillis());
            baseCloudFile.setName(operationResultPacket.getAttach().getName());
            baseCloudFile.setId(attachId);
            baseCloudFile.setParentOwner(owner);
            baseCloudFile.setModifyDate(operationResultPacket.getTs());
            baseCloudFile.setSize(operationResultPacket.getAttach().getSize());
            baseCloudFile.setLocalPath(localPath);
            YYIMChatDBUtil.insertOrUpdateCloudFile(baseCloudFile);

            ContentValues cv = new ContentValues();
            cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
            YYIMChatDBUtil.updateCloudDirFile(parentDirId, owner, cv);
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", "uploadCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "上传失败" : e.getMessage()));
            if (yyimCallBack != null) {
                // A failure whose message contains "4001" is reported as 8002 (file exists);
                // others give 0 with the message or a default text.
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("4001")) {
                    yyimCallBack.onError(8002, "文件已存在");
                }
                else {
                    yyimCallBack.onError(0, TextUtils.isEmpty(e.getMessage()) ? "上传失败" : e.getMessage());
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param attachId     文件列表唯一id
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param yyimCallBack 结果回调
     */
    public void deleteCloudFile(final String attachId, final String dirId, final String owner, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final AttachmentOperationPacket account = new AttachmentOperationPacket();
                account.setAttachId(attachId);
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setOperation(OperationPacket.Operation.delete);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();
                    // The local row is removed only after the server confirms the delete, and the
                    // folder's modify date follows the reply's ts.
                    YYIMChatDBUtil.deleteCloudFile(attachId, dirId, owner);
                    ContentValues cv = new ContentValues();
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {

                    YYIMLogger.d("YYIMChatManager", "deleteCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "删除失败" : e.getMessage()));
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8004, TextUtils.isEmpty(e.getMessage()) ? "删除失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }


    /**
     * 移动文件
     *
     * @param attachId     文件列表唯一id
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param newDirId     新父节点id
     * @param yyimCallBack 结果回调
     */
    public void moveCloudFile(final String attachId, final String dirId, final String owner, final String newDirId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final AttachmentOperationPacket account = new AttachmentOperationPacket();
                account.setAttachId(attachId);
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setOperation(OperationPacket.Operation.move);
                account.setNewDirId(newDirId);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //更改原文件数据库信息
                    YYCloudFile yycloudFile = new YYCloudFile(dirId, JUMPHelper.getCloudDiskOwner(owner), operationResultPacket
                        .getAttach());
                    YYIMChatDBUtil.updateCloudFile(yycloudFile,newDirId);
                    //更改父节点数据库信息
                    ContentValues cv = new ContentValues();
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());//更改父节点时间
                    YYIMChatDBUtil.updateCloudDirFile(newDirId, owner, cv);
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", "moveCloudFile : " + (TextUtils.isEmpty(e.getMessage()) ? "移动失败" : e.getMessage()));
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8004, TextUtils.isEmpty(e.getMessage()) ? "移动失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 搜索接口
     *
     * @param owner        文件归属者
     * @param keyWord      关键字
     * @param yyimCallBack 结果回调
     */
    public void searchCloudFile(final String owner, final String keyWord, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Search does not need manager rights. Results get an empty parent folder id
                // because they can come from any folder.
                AttachmentSearchPacket account = new AttachmentSearchPacket();
                account.setKeyword(keyWord);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                try {
                    AttachmentSearchResultPacket result = (AttachmentSearchResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();
                    if (yyimCallBack != null) {
                        List<YYCloudFile> yyCloudFileList = new ArrayList<>();
                        // A null attachment list gives 8003; an empty list is still reported as
                        // success.
                        if (result.getAttachs() != null) {
                            for (AttachmentItem baseEntity : result.getAttachs()) {
                                yyCloudFileList.add(new YYCloudFile("", JUMPHelper.getCloudDiskOwner(owner), baseEntity));
                            }
                            yyimCallBack.onSuccess(yyCloudFileList);
                        }
                        else if (yyimCallBack != null) {
                            yyimCallBack.onError(8003, "搜索文件为空");
                        }
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", "searchCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "搜索文件失败" : e.getMessage()));
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8003, TextUtils.isEmpty(e.getMessage()) ? "搜索文件失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 文件重命名
     *
     * @param attachId     文件列表唯一id
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param name         需重命名名称
     * @param yyimCallBack 结果回调
     */
    public void reNameCloudFile(final String attachId, final String dirId, final String owner, final String name, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final AttachmentOperationPacket account = new AttachmentOperationPacket();
                account.setAttachId(attachId);
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setName(name);
                account.setOperation(OperationPacket.Operation.rename);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //更改父节点数据库信息
                    ContentValues cv = new ContentValues();
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);

                    //更新重命名的文件
                    cv.put(YYCloudFile.NAME, operationResultPacket.getAttach().getName());//更新名称
                    // The same values object now holds both the ts and the new name, so the file
                    // row gets both, while the folder row above got only the ts.
                    YYIMChatDBUtil.updateCloudFile(attachId, dirId, owner, cv);

                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        // onSuccess returns the requested name, not the name in the reply.
                        yyimCallBack.onSuccess(name);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "重命名失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 文件夹重命名
     *
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param name         需重命名名称
     * @param yyimCallBack 结果回调
     */
    public void reNameCloudDirFile(final String dirId, final String owner, final String name, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setName(name);
                account.setOperation(OperationPacket.Operation.rename);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //更新文件夹
                    ContentValues cv = new ContentValues();
                    // The folder row gets the reply's ts and name in one update; onSuccess returns
                    // the requested name.
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());//更改父节点时间
                    cv.put(YYCloudFile.NAME, operationResultPacket.getDirectory().getName());//更新名称
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(name);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "重命名失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除文件夹
     *
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param yyimCallBack 结果回调
     */
    public void deleteCloudDirFile(final String dirId, final String owner, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setOperation(OperationPacket.Operation.delete);
                try {
                    // The reply is only awaited; afterwards every stored entry in that folder is
                    // deleted locally.
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //删除所有指定文件夹的包含的所有文件
                    YYIMChatDBUtil.deleteBelongToCloudDirFile(dirId, owner);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "删除文件夹失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 移动文件夹
     *
     * @param dirId        自身父节点id
     * @param owner        文件归属者
     * @param newDirId     新的父节点id
     * @param yyimCallBack 结果回调
     */
    public void moveCloudDirFile(final String dirId, final String owner, final String newDirId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setNewDirId(newDirId);
                account.setOperation(OperationPacket.Operation.move);
                try {
                    // Only the folder's parent id changes locally; modify dates are not touched
                    // here.
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(account).nextResultOrThrow();

                    ContentValues cv = new ContentValues();
                    cv.put(YYCloudFile.PARENTDIRID, newDirId);//父节点更新
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "移动文件夹失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 更新文件本地资源路径
     */
    public int updateCloudFileLocalPath(String attachId, String dirId, String owner, String localPath) {
        // Delegates to the database helper with the four keys and the new path.
        return YYIMChatDBUtil.updateCloudFile(attachId, dirId, owner, localPath);
    }

    /**
     * Queued task that uploads one local file with MessageResUploadTask and reports success with
     * the upload result string, or 8008 on failure; progress is ignored.
     */
    private class uploadIMFileThread implements Runnable {
        private String localPath;
        private String owner;
        private YYIMCallBack yyimCallBack;
        private MessageResUploadTask.MediaType mediaType;

        public uploadIMFileThread(String localPath, String owner, MessageResUploadTask.MediaType mediaType, YYIMCallBack yyimCallBack) {
            this.localPath = localPath;
            this.owner = owner;
            this.yyimCallBack = yyimCallBack;
            this.mediaType = mediaType;
        }

        @Override
        public void run() {
            MessageResUploadTask m = new MessageResUploadTask();
            File file = new File(localPath);
            m.upload(file, "", mediaType, false, null, new ResHttpCallBack.ResUploadCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(result);
                    }
                }

                @Override
                public void onProgress(int progress, int total) {

                }

                @Override
                public void onFailure(Request request, Throwable e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8008, "上传资源失败");
                    }
                }
            });
        }
    }

    /**
     * 下载文件
     */
    public void downLoadCloudFile(final String id, final String dirId, final String owner, String fileUrl, String fileDirPath, final YYIMCallBack yyimCallBack) {
        // Download callbacks: success stores the downloaded path on the file's row and reports
        // null; failure reports 2002 with the exception message.
        ResHttpCallBack.ResDownloadCallBack callBack = new ResHttpCallBack.ResDownloadCallBack() {

            @Override
            public void onSuccess(String filePath) {
                YYIMChatDBUtil.updateCloudFile(id, dirId, owner, filePath);
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(null);
                }
            }

            @Override
            public void onProgress(int current, int total) {
                if (yyimCallBack != null) {
                    if (total > 0) {
                        // Progress is a percentage computed in long arithmetic: 512 of 2048 gives
                        // 25. It is reported only when total is known, that is above 0.
                        yyimCallBack.onProgress((int) (current * 100L / total), "");
                    }
                }
            }

            @Override
            public void onFailure(Request request, Throwable e) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(2002, e.getMessage());
                }
            }
        };
        //下载原文件
        MessageResDownloadTask.getInstance().doDownLoad("",
                fileUrl,
                fileDirPath,
                4,
                MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal(),
                callBack);
    }

    /**
     * 解决通知显示问题
     */
    public void cancelNotifier() {
        // Which notification is cancelled depends on whether message preview is enabled.
        if (getYmSettings().isNewmsgPreview()) {
            YYIMNotifier.getInstance().cancelNotificaton();
        } else {
            YYIMNotifier.getInstance().cancelDefaultNotification();
        }
    }

    /**
     * 修改密码
     */
    public void modifyPassword(final String newPassword, final YYIMCallBack yyimCallBack) {
        // A token is fetched first. The new password is sent by PUT to the password servlet path
        // built from enterprise key, app key and user id, with token and password as parameters.
        // Token errors and progress are forwarded unchanged.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String token) {
                String etpKey = getYmSettings().getEtpKey();
                String appKey = getYmSettings().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();

                String url = getYmSettings().getModifyPasswordServlet()
                        + "/" + etpKey
                        + "/" + appKey
                        + "/" + userId
                        + "/" + "password";

                BaseBuilder builder = YYHttpClient.put().url(url);
                builder.addParams("token", token);
                builder.addParams("password", newPassword);
                builder.build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(9001, TextUtils.isEmpty(e.getMessage()) ? "修改密码失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(newPassword);
                        }
                    }
                });
            }

            @Override
            public void onError(int resultCode, String message) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(resultCode, message);
                }
            }


            @Override
            public void onProgress(int current, String resultMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onProgress(current, resultMsg);
                }
            }
        });
    }

    /**
     * 解散群
     */
    public void dismissChatGroup(final String chatGroupId, final YYIMCallBack yyimCallBack) {
        // Runs on the pool; the provider reports through the callback.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYIMProviderHandler.getInstance().getChatGroupProvider().dismissChatGroup(chatGroupId, yyimCallBack);
            }
        });
    }

    /**
     * 是否已连接并完成认证
     */
    public boolean isConnected() {
        // True only when the connection is up and authenticated; a connected session that is not
        // yet authenticated counts as false.
        if (JUMPManager.getInstance().isConnected() && JUMPManager.getInstance().isAuthenticated()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 收藏群
     */
    public void addCollectChatGroup(final String chatgroupId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends an add-collect packet and waits. Only after the reply is the local group
                // marked type 1 in the database and in the cached entity, when it is cached.
                MUCCollectPacket collectPacket = new MUCCollectPacket();
                collectPacket.setType(MUCCollectPacket.Type.add);
                collectPacket.setTo(JUMPHelper.processChatGroupId(chatgroupId));
                try {
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(collectPacket).nextResultOrThrow();
                    ContentValues values = new ContentValues();
                    values.put("chat_group_type", 1);
                    YYIMChatDBUtil.updateChatGroup(chatgroupId, values);

                    YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatgroupId);

                    if (chatGroup != null) {
                        chatGroup.setType(1);
                    }

                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5008, "收藏房间失败");
                    }
                }
            }
        });
    }

    /**
     * 取消收藏群
     */
    public void removeCollectChatGroup(final String chatgroupId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Mirror of addCollectChatGroup: type 0 after the reply; failure is 5008 as well.
                MUCCollectPacket collectPacket = new MUCCollectPacket();
                collectPacket.setType(MUCCollectPacket.Type.remove);
                collectPacket.setTo(JUMPHelper.processChatGroupId(chatgroupId));
                try {
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(collectPacket).nextResultOrThrow();
                    ContentValues values = new ContentValues();
                    values.put("chat_group_type", 0);
                    YYIMChatDBUtil.updateChatGroup(chatgroupId, values);

                    YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatgroupId);

                    if (chatGroup != null) {
                        chatGroup.setType(0);
                    }

                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5008, "移除房间失败");
                    }
                }
            }
        });
    }

    /**
     * 当面通信接口
     */
    public void participatFaceToFaceChatGroup(final String orderId, final double longitude, final double latitude, final YYIMCallBack<YYFaceToFaceChatGroup> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each face-to-face call runs on the pool and ChatGroupHandler reports the result.
                ChatGroupHandler.getInstance().participatFaceToFaceChatGroup(orderId, longitude, latitude, yyimCallBack);
            }
        });
    }

    /**
     * 加入当面群
     */
    public void joinFaceToFaceChatGroup(final String orderId, final String token, final YYIMCallBack<YYFaceToFaceChatGroup> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChatGroupHandler.getInstance().joinFaceToFaceChatGroup(orderId, token, yyimCallBack);
            }
        });
    }

    /**
     * 退出当面群
     */
    public void exitFaceToFaceChatGroup(final String orderId, final String token, final YYIMCallBack<YYFaceToFaceChatGroup> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChatGroupHandler.getInstance().exitFaceToFaceChatGroup(orderId, token, yyimCallBack);
            }
        });
    }

    /**
     * 指定id是否已收藏
     *
     * @param chatGroupId 群ID
     */
    public boolean isCollectedChatGroup(String chatGroupId) {
        // Collected status is read from the local database by bare id; null means not collected.
        YYChatGroup chatGroup = YYIMChatDBUtil.queryCollectChatgroup(JUMPHelper.getBareId(chatGroupId));
        return chatGroup != null;
    }

    /**
     * 我收藏的群
     */
    public List<YYChatGroup> getCollectChatGroups() {
        return YYIMChatDBUtil.queryCollectChatGroups();
    }

    /**
     * 遍历最近联系人，删除不存在用户的会话
     */
    public void delAllUnExistUserMessage() {
        // Starts one pool task per recent roster entry; each asks the server about that user.
        List<YYRoster> rosters = YYIMRosterManager.getInstance().getRecentRosters();
        for (YYRoster roster : rosters) {
            delUnExistUserMessage(roster.getId());
        }
    }

    /**
     * 判断用户是否存在，不存在就删除与该用户的会话
     */
    public void delUnExistUserMessage(final String userId) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Asks for the user's vCard and waits. A 404 code deletes the single chat and its
                // recent entry; any other answer or an exception leaves them.
                VCardPacket vCardPacket = new VCardPacket();
                try {
                    vCardPacket.setTo(JUMPHelper.processUserId(userId));
                    VCardPacket packet = (VCardPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(vCardPacket).nextResultOrThrow();
                    if (packet.getCode() == 404) {
                        YYIMChatManager.this.deleteChatByOppId(userId);
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", e);
                }
            }
        });
    }

    /**
     * 获得公众号菜单
     */
    public void getPubAccountMenu(String accountId, long version, final YYIMCallBack<YYPubAccountMenu> back) {
        // Delegates to PubAccountHandler with the stored menu version.
        PubAccountHandler.getInstance().getPubAccountMenu(accountId, version, back);
    }

    /**
     * 触发公众号菜单事件
     */
    public void triggerPubAccountMenuEvent(String accountId, String eventSequence, String menuKey, String sessionParams, final YYIMCallBack back) {
        PubAccountHandler.getInstance().triggerPubAccountMenuEvent(accountId, eventSequence, menuKey, sessionParams, back);
    }

    /**
     * 获得公众号详情
     */
    public void getPubAccountDetailInfo(String accountId, final String eventSequence, final YYIMCallBack<YYPubAccounDetailInfo> back) {
        PubAccountHandler.getInstance().getPubAccountDetailInfo(accountId, eventSequence, back);
    }

    /**
     * 取消订阅公众号
     */
    public void unSubscribePubAccount(String accountId, YYIMCallBack back) {
        PubAccountHandler.getInstance().unSubscribePubAccount(accountId, back);
    }

    /**
     * 订阅公众号
     */
    public void subscribePubAccount(String accountId, YYIMCallBack back) {

        PubAccountHandler.getInstance().subscribePubAccount(accountId, back);
    }

    /**
     * 从本地查询公众号菜单
     */
    public YYPubAccountMenu queryPubAccountMenu(String pubAccountId) {
        // Only the first row for the account's full id is used. Its JSON is parsed into the menu,
        // and the raw text and message model are kept on it; without a row an empty menu is
        // returned, not null.
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(PubAccountMenuDBTable.CONTENT_URI
                    , PubAccountMenuDBTable.All_COLUMNS
                    , "account_id =?"
                    , new String[]{JUMPHelper.getFullId(pubAccountId)}, null);

            while (c.moveToNext()) {
                String menuInfo = YMDbUtil.getString(c, "menu_info");
                int messageModel = YMDbUtil.getInt(c, "messageModel");

                YYPubAccountMenu menus = JSON.parseObject(menuInfo, YYPubAccountMenu.class);
                menus.setMenuInfo(menuInfo);
                menus.setMessageModel(messageModel);
                return menus;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return new YYPubAccountMenu();
    }

    /**
     * 在线查看文件消息
     */
    public void getViewFileMessageOnLine(String messageId, YYIMCallBack<String> yyimCallBack) {
        MessageHandler.getInstance().viewFileMessageOnLine(messageId, yyimCallBack);
    }


    /**
     * 设置用户静默推送模式，即不通知新消息的接收
     *
     * @param userId  好友ID
     * @param notify true：通知消息，false：静默模式
     */
    public void setUserMessageNotify(String userId, boolean notify) {
        // Keys are bare ids, so full and bare forms of one user share a setting.
        userMessageNotifySettings.put(JUMPHelper.getBareId(userId), notify);
    }

    /**
     * 获取用户是否静默推送,即不通知该好友的消息接收状态
     */
    public boolean isUserMessageNotify(String userId) {
        // Users without an entry default to notifying.
        Boolean notify = userMessageNotifySettings.get(JUMPHelper.getBareId(userId));
        if (notify == null) {
            return true;
        } else {
            return notify;
        }
    }

    /**
     * 注册命令监听器
     */
    public void registerCommandListener(OnCommandListener listener) {
        // Listeners are held by MultiTerminalsHandler, not here.
        MultiTerminalsHandler.getInstance().registerCommandListener(listener);
    }

    /**
     * 注销命令监听器
     */
    public void unRegisterCommandListener(OnCommandListener listener) {
        MultiTerminalsHandler.getInstance().unRegisterCommandListener(listener);
    }

    /**
     * 获得在线的终端列表
     */
    public void getOnlineClientList(YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().getOnlineClientList(back);
    }

    /**
     * 获得绑定的用户列表
     */
    public void getBindUsersList(YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().getBindUsersList(back);
    }

    /**
     * 绑定终端
     */
    public void bindingTerminal(String randomCode, YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().bindingTerminal(randomCode, back);
    }

    /**
     * 解绑当前登录的绑定终端
     */
    public void unbindTerminal(String randomCode, YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().unbindTerminal(randomCode, back);
    }

    //解绑定某个已登录的绑定终端
    public void unbindUserFormTerminal(String clientType, String username, YYIMSimpleCallBack back) {
        MultiTerminalsHandler.getInstance().unbindUserFormTerminal(clientType, username, back);
    }

    /**
     * 发送终端指令
     */
    public void sendTerminalCommand(final YYCommand command, final YYIMSimpleCallBack callBack) {
        // Commands are sent on the pool; the handler reports through callBack.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MultiTerminalsHandler.getInstance().sendCommand(command, callBack);
            }
        });

    }

    /**
     * 更新多端PC注册的设备
     */
    public void updateTerminalDevice(final String deviceModel, final String deviceName, final YYIMSimpleCallBack callBack) {
        // Runs on the pool; MultiTerminalsHandler performs the update.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MultiTerminalsHandler.getInstance().updateTerminalDevice(deviceModel, deviceName, callBack);
            }
        });
    }

    /**
     * 解析Url信息
     */
    public void parseUrlInfo(final String url, final YYIMCallBack<YYUrlInfo> yyimCallBack) {
        // A token is fetched first. The page URL is URL-encoded into pageUrl, the request URL is
        // formatted with enterprise key then app key, and the token is sent as the Authorization
        // header.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                String token = result;
                final String appKey = YYIMSettings.getInstance().getAppKey();
                final String etpKey = YYIMSettings.getInstance().getEtpKey();

                String link = YYIMSettings.getInstance().getParseUrlInfoUrl();
                String requestUrl = String.format(link, etpKey, appKey);
                YYHttpClient.get().url(requestUrl)
                        .addParams("pageUrl", URLEncoder.encode(url))
                        .addHeader("Authorization", token)
                        .build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "解析URL失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response is parsed into YYUrlInfo; only a result of "success"
                        // counts, and otherwise its errorMsg is reported with code -1.
                        YYUrlInfo urlInfo = JSON.parseObject(response, YYUrlInfo.class);
                        if (yyimCallBack != null
                                && urlInfo.getResult().equals("success")) {
                            yyimCallBack.onSuccess(urlInfo);
                        } else if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, urlInfo.getErrorMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int current, String resultMsg) {

            }
        });

    }


    //删除超量消息
    public void deleteExceedMessage() {
        // Runs on the pool at most once per day: 24*60*60*1000 is 86,400,000 ms since the stored
        // last run. The cutoff is the time of the 10,000th newest message; a cutoff of 0 or less
        // deletes nothing and leaves the stored time alone, so the next call checks again.
        try {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long lastDeleteTime = YYIMPreferenceConfig.getInstance().getLong("last_delete_beyond_message_time", 0l);
                    if (System.currentTimeMillis() - lastDeleteTime > 24 * 60 * 60 * 1000) {
                        final long beyondTime = YYIMChatDBUtil.getTopNTime(MAX_MESSAGE_LIMIT);
                        if (beyondTime > 0) {
                            YYIMChatDBUtil.deleteBeyondTimeMessage(beyondTime);
                            YYIMPreferenceConfig.getInstance().setLong("last_delete_beyond_message_time", System.currentTimeMillis());
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("YYIMChatManager", e.getMessage());
        }
    }

    /**
     * 执行时间广播监测
     */
    private void regisiterTimeListener() {
        // Without an application context the receiver is not registered. Otherwise time and
        // time-zone change broadcasts make ChatHandler re-request the server time offset used for
        // message dates.
        Context context = YYIMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                //重新请求服务器修改时间差
                ChatHandler.getInstance().getServerDiffLoacalTime();
            }
        }, timeFilter);
    }

    /**
     * 发送智能助理透传信息
     */
    public void sendIntelligentPassThroughInfo(final JSONObject jsonObject, final YYIMSimpleCallBack callBack) {
        // Runs on the pool; IntelligentHandler sends the JSON and reports through callBack.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IntelligentHandler.getInstance().sendIntelligentPassThroughInfo(jsonObject, callBack);
            }
        });
    }

    /**
     * 获取被禁言的群成员，当前未实现，始终返回 null
     *
     * @param chatGroupId  群ID
     * @param pagesize     请求数据量
     */
    public YYChatGroupMemberList getBannedChatGroupMembers(final String chatGroupId, int pagesize) {
        return null;
    }
}
