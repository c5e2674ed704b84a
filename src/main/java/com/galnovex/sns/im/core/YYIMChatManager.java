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

/**
 * 聊天 主要负责聊天消息管理
 */
public class YYIMChatManager {

	private final static String TAG = "YYIMChatManager";

	private static List<PacketHandler> managers = new ArrayList<>();

	/**
	 * Static fields initialize in source order, so this constructor runs after managers exists but
	 * before the static block below adds any handler or resets the flags. Whatever the constructor
	 * sets on those flags is then overwritten.
	 */
	private static YYIMChatManager instance = new YYIMChatManager();

	/**
	 * 每试一次登录循环，数据只加载一次
	 */
	private static boolean loadedChatgroup, loadedRecentChat, loadedTodo,
			loadedPub;

	/**
	 * 同步数据的时间点
	 */
	private static long loadTime = 0;
	private static volatile boolean firstLogin = true;

	static {
		// Handlers are kept in insertion order, and addPacketListeners starts them in that same
		// order.
		managers.add(ChatGroupHandler.getInstance());
		managers.add(PubAccountHandler.getInstance());
		managers.add(MessageHandler.getInstance());
		managers.add(UserHandler.getInstance());
		managers.add(new DeliveryReceiptHandler());// 消息已送达
		managers.add(DeliverHandler.getInstance());// 同步消息
		managers.add(new RedPacketHandler());// 处理红包消息通知推送
		managers.add(MultiLoginHandler.getInstance());// 多端同步
		managers.add(ToDoCenterHandler.getInstance());// 待办信息
		// The VoIP handler is added only when its class can be loaded. A missing class is ignored
		// and the other handlers still register.
		try {
			Class<?> voipManageClz = Class
					.forName("com.galnovex.sns.im.core.manager.voip.YYIMVoipManage");
			if (voipManageClz != null)
				managers.add(YYIMVoipManage.getInstance());
		} catch (ClassNotFoundException e) {
		}
		loadedChatgroup = false;
		loadedRecentChat = false;
		loadedTodo = true;
		loadedPub = false;
		loadTime = 0;
		firstLogin = true;
	}

	public static synchronized YYIMChatManager getInstance() {
		return instance;
	}

	private int MIN_IMAGE_SIZE = 1280;
	private int MAX_MESSAGE_LIMIT = 10000;
	private Map<String, Boolean> userMessageNotifySettings = new HashMap<>();

	private YYIMChatManager() {
		YYIMLogger.d(TAG, "YYIMChatManager init");
		regisiterTimeListener();
	}

	/**
	 * 注册PacketHandler
	 */
	public void registerPacketHander(PacketHandler packetHandler) {
		// contains uses equals, so registering the same handler twice adds it once.
		if (!managers.contains(packetHandler)) {
			managers.add(packetHandler);
			// 若已为授权状态的时候，应立即创建的PacketListener添加到连接中
			if (JUMPManager.getInstance().isAuthenticated()) {
				packetHandler.monitor();
			}
		}
	}

	/**
	 * Throws when there is no connection. When already connected and authenticated it returns
	 * without adding listeners again.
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
		// The try wraps the whole loop, so an exception from one handler's monitor() skips every
		// handler after it.
		try {
			for (PacketHandler packetHandler : managers) {
				packetHandler.monitor();
			}
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}

	public void sendTextMessage(final String id, final String message,
			final String chatType) {
		sendTextMessage(id, message, chatType, null);
	}

	public void sendTextMessage(final String id, final String message,
			final String chatType, YYIMCallBack callBack) {
		// Passing "" as a String picks the (extend, callBack) overload, not the atUsers one. The
		// call ends in the followupMessage overload with both extend and followup empty.
		sendTextMessage(id, message, chatType, "", callBack);
	}

	public void sendTextMessage(final String id, final String message,
			final String chatType, List<String> atUsers, YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendTextMessage");
		// An empty or null message is dropped silently and the callback is never called.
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
		sendTextMessage(id, message, chatType, extend, "", callBack);
	}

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

		// The follow-up text is sent right after the first message is queued, without waiting for
		// its result, and it carries no callback.
		if (!TextUtils.isEmpty(followupMessage)) {
			sendTextMessage(id, followupMessage, chatType);
		}
	}

	public void sendIntelligentMessage(final String id, String message,
			final String chatType, final JSONObject params,
			YYIMCallBack callBack) {
		sendIntelligentMessage(id, message, chatType, null, params, null,
				callBack);
	}

	public void sendIntelligentMessage(final String id, String message,
			final String chatType, List<String> atUsers,
			final JSONObject params, YYMessage replyMessage,
			YYIMCallBack callBack) {
		String intelligentword = IntelligentHandler.getInstance().analysis(
				message);
		JSONObject intelligent;
		JSONObject reply_message;
		String extend = "";
		try {
			intelligent = new JSONObject();
			// Analysis data is attached when the bare id is the bot id, when a keyword is found,
			// or when the chat type is anything other than "chat".
			if ("xiaoyou_ai_bot_pre".equals(JUMPHelper.getBareId(id))
					|| !TextUtils.isEmpty(intelligentword)
					|| !TextUtils.equals(chatType, "chat")) {
				JSONObject intelligentAnalysis = new JSONObject();
				intelligentAnalysis.put("intelligentable",
						!TextUtils.isEmpty(intelligentword));
				intelligentAnalysis.put("intelligentword", intelligentword);
				// A non-null params object is the caller's own, so uid and enterpriseid are
				// written into it. Values the caller already set are kept.
				JSONObject p = params;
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
			if (replyMessage != null) {
				reply_message = new JSONObject();
				// In a one-to-one chat the quoted sender is the message's from id. Otherwise it is
				// the oppo id.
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
			// If any put throws, extend stays "" and the message is still sent, with no extend
			// attached.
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
	 * TextUtils.equals treats two nulls as equal, so two null ids count as replying to self.
	 */
	public boolean isReplySelf(String replay_id, String yyId) {
		return TextUtils.equals(replay_id, yyId);
	}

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

		// A group target is sent as "groupchat"; any other IUser is sent as "chat".
		int chatType1 = user instanceof YYChatGroup ? 1 : 0;

        YYAppBusinessEntity yyAppBusinessEntity = new YYAppBusinessEntity();
        yyAppBusinessEntity.setExtend_type("miniProgramMessage");
        yyAppBusinessEntity.setUrl(url);
        yyAppBusinessEntity.setIcon(icon);
        yyAppBusinessEntity.setTitle(title);
        yyAppBusinessEntity.setContent(content);
        yyAppBusinessEntity.setQz_id(YYIMProviderHandler.getInstance().getEsnApiProvider().getQzid());
        yyAppBusinessEntity.setFrom_id("0");
        yyAppBusinessEntity.setFrom_type(fromType);
        yyAppBusinessEntity.setShow_img(showImg);
        yyAppBusinessEntity.setCustomData(customData);
        yyAppBusinessEntity.setUserid(YYIMSessionManager.getInstance().getUserId());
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

		sendBussinessMessage(id, chatType, entity, "", callBack);
	}

	public void sendBussinessMessage(final String id,
			final String chatType, YYAppBusinessEntity entity,
			final String followupMessage, final YYIMCallBack yyimCallBack) {

		// A null entity or an empty extend type reports -1 to the callback and sends nothing.
		if (entity == null || TextUtils.isEmpty(entity.getExtend_type())) {
			if (yyimCallBack != null) {
				yyimCallBack.onError(-1, "业务消息/类型不能为空");
			}
			return;
		}

		YYMessageContent content = new YYMessageContent(entity.getContent(), 2);
		content.setMessage(entity.getTitle());
		// The user id is always replaced with the current session user, even when the caller
		// already set one.
		entity.setUserid(YYIMSessionManager.getInstance().getUserId());
		content.setYyAppBusinessEntity(entity);
		sendMessage(id, chatType, content, new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				if (yyimCallBack != null)
					yyimCallBack.onSuccess(o);
				// Unlike the plain text path, the follow-up text here is sent only after the
				// business message succeeds.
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
		sendImageMessage(id, fileUrl, chatType, followupMessage,
				isOriginalPicture, null, null, null, callBack);
	}

	/** 发送表情 */
	public void sendEmoticonMessage(String id, String fileUrl, String chatType,
			String albumId, String stickerName, String stickerId,
			YYIMCallBack callBack) {
		// A sticker is a single file marked original, so it is copied unchanged and never
		// recompressed.
		sendImageMessage(id, new String[] { fileUrl }, chatType, null, true,
				albumId, stickerName, stickerId, callBack);
	}

	public void sendImageMessage(final String id, final String[] fileUrl,
			final String chatType, final String followupMessage,
			final boolean isOriginalPicture, final String albumId,
			final String stickerName, final String stickerId,
			final YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendImageMessage");
		// A null or empty array sends nothing and does not call the callback.
		if (fileUrl == null || fileUrl.length <= 0)
			return;

		// File copying and compression run on the pool thread, so this method returns before any
		// message is queued.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Entries with an empty path leave null slots, which the send loop skips.
				YYMessageContent[] imageMessageContent = new YYMessageContent[fileUrl.length];

				for (int index = 0; index < fileUrl.length; index++) {
					String path = fileUrl[index];
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					// This keeps the text after the last dot, so "a/b.jpg" gives "jpg". A path
					// with no dot yields the whole path.
					String subPath = path.substring(path.lastIndexOf(".") + 1);
					// 8: 图片消息
					YYMessageContent content = new YYMessageContent(8);
					content.setDateline(content.getDateline() + index);// 保持多张图片的先后顺序
					content.setOriginal(((JUMPHelper.isGif(subPath) || isOriginalPicture) ? 1
							: 0));

					// 原图尺寸
					Size originalImgSize = LocalBigImageUtil.getImageSize(path);
					content.setWidth(originalImgSize.getWidth());
					content.setHeight(originalImgSize.getHeight());
					// Sticker fields are set only for a single file. && binds tighter than ||, so
					// this means "album and name both set" or "favourites album with no name".
					if (fileUrl.length == 1
							&& (!TextUtils.isEmpty(albumId)
									&& !TextUtils.isEmpty(stickerName) || (TextUtils
									.equals(albumId, "favourite_emoticon_set") && TextUtils
									.isEmpty(stickerName)))) {
						if (!TextUtils.isEmpty(albumId)
								&& !TextUtils.equals(albumId,
										"favourite_emoticon_set")) {
							// The favourites album id is never stored on the content. It only
							// marks the sticker as a favourite below.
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
					// GIFs and originals are copied byte for byte. The JPEG re-encode in the other
					// branch would keep only one frame of a GIF.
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
							// Both sides under 1280 px, for example 1000x800: the file is sent as
							// is.
							FileUtils.copyFile(path,
									originalScaledFile.getPath());
						} else if (originalImgSize.getWidth() > MIN_IMAGE_SIZE
								&& originalImgSize.getHeight() > MIN_IMAGE_SIZE) {
							// Both sides over 1280 px, for example 3000x2000: the image is scaled
							// to the 1280 bound and re-encoded as JPEG at quality 75. If decoding
							// fails, the file is copied unchanged.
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
							// This branch also covers a side exactly 1280 and mixed cases. A
							// 1000x4000 image has a ratio of 4, above 3, so it is sent
							// uncompressed and marked original. A 1280x1280 image has a ratio of
							// 1, so it is compressed. The float cast means a zero side gives
							// infinity or NaN instead of throwing.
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
						// A missing output file is only logged. The content still points at that
						// path and is still sent.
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

					// The thumbnail is a copy of the file actually sent, compressed or not, with
					// "_thrumb" added to its name.
					FileUtils.copyFile(content.getLocalFilePath(),
							localThumbFile.getPath());

					content.setLocalThumbPath(localThumbFile.getPath());
					imageMessageContent[index] = content;
				}

				for (YYMessageContent messageContent : imageMessageContent) {
					if (messageContent != null) {
						// Each image gets its own callback, so the caller's callback fires once
						// per image. The follow-up text is resent after every successful image.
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
								// The notify URL format takes etpKey for its first placeholder and
								// appKey for its second.
								String redPacketNotifyUrl = String.format(
										YYIMSettings.getInstance(
												).getRedPacketNotifyUrl(),
										etpKey, appKey);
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

								StringBuffer sb = new StringBuffer(
										redPacketNotifyUrl);
								// The token is appended to the URL as given, with no encoding.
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
		sendRedPacketMessage(id, chatType, yyRedPacketEntity, null);
	}

	public void sendRedPacketMessage(String id, String chatType,
			YYRedPacketEntity redPacketEntity, YYIMCallBack yyimCallBack) {

		if (redPacketEntity == null) {
			if (yyimCallBack != null) {
				yyimCallBack.onError(-1, "红包实体不能为空");
			}
			return;
		}
		// 9: 红包消息
		YYMessageContent content = new YYMessageContent(9);
		content.setMessage(redPacketEntity.getMessage());
		content.setYyRedPacketEntity(redPacketEntity);
		sendMessage(id, chatType, content, yyimCallBack);
	}

	public void sendAudioMessage(String id, String filePath, String chatType) {
		this.sendAudioMessage(id, filePath, chatType, null);
	}

	public void sendAudioMessage(String id, String filePath, String chatType,
			YYIMCallBack callBack) {
		YYIMLogger.v(TAG, "sendAudioMessage");
		if (TextUtils.isEmpty(filePath))
			return;
		// 64: 语音消息
		YYMessageContent msgContent = new YYMessageContent(64);
		msgContent.setLocalFilePath(filePath);
		try {
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			// Duration is rounded to whole seconds. For example, 400 ms becomes 0 and is rejected
			// as too short, while 500 ms rounds up to 1.
			long duration = Math.round(mediaPlayer.getDuration() / 1000f);
			if (duration <= 0) {
				callBack.onError(1002, "too short!");
				return;
			}
			msgContent.setDuration(duration);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
			return;
		}
		sendMessage(id, chatType, msgContent, callBack);
	}

	public void sendLocationMessage(String id, String chatType, String name,
									String desc, Double latitude, Double longitude, int zoom, String mapImageUrl) {
		this.sendLocationMessage(id, chatType, name, desc, latitude, longitude, zoom, mapImageUrl, null);
	}

}
