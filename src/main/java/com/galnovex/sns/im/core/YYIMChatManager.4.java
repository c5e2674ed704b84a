package com.galnovex.sns.im.core;

import android.database.Cursor;
import android.text.TextUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.core.manager.message.FileMessageHandler;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.dao.ChatGroupDao;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.IMSdkInjectManager;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.util.IDMaker;
import java.util.ArrayList;
import java.util.List;

public class YYIMChatManager {

	/**
	 * Both ids are passed through getFullId. Only the first matching row is used. The result is
	 * null when nothing matches or the query throws, and the cursor is always closed.
	 */
	public YYChatGroupMember getGroupMemberByGroupIdAndMemberId(String groupId, String memberId) {
		Cursor cursor = null;
		YYChatGroupMember member = null;
		try {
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

	/**
	 * Rows are also filtered to the current session user. When memberOnly is true, only the member
	 * affiliation is kept; otherwise only admin or owner. The result is null if the query throws
	 * before the list exists.
	 */
	public List<YYChatGroupMember> getChatGroupMembers(String groupId,
			boolean memberOnly, int top) {
		Cursor cursor = null;
		List<YYChatGroupMember> members = null;
		try {
			String userId = JUMPHelper.getFullId(YYIMSessionManager
					.getInstance().getUserId());
			String limit = "";
			if (top > 0) {
				// The limit is appended to the sort-order argument because query takes no separate
				// limit. For example, top 20 gives " limit 0,20", and top 0 or below means no
				// limit.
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

	/**
	 * Every affiliation except none is kept, in the same order as the other overload.
	 */
	public List<YYChatGroupMember> getChatGroupMembers(String groupId, int top) {
		Cursor cursor = null;
		YYChatGroupMember item = null;
		List<YYChatGroupMember> members = null;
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
			// offest is used as the row count, not a start offset, and the limit is always
			// applied. For example, offest 30 yields " limit 0,30", and offest 0 yields no rows.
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
			// The count is taken after the limit, so size is at most offest rather than the
			// group's total membership.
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
		return YYIMChatDBUtil.getChatGroupByKey(keyList, -1);
	}

	public List<YYChatGroup> getAllChatGroupsByKey(String search, int limit) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(search);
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

	/**
	 * This runs on the thread pool and returns at once. One new id is made per call and is used
	 * for the whole combined message.
	 */
	public void combineForwardMessageList(final String toId,
			final String chatType, final String notes, final String title,
			final String desc, final List<YYMessage> messages) {
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String combineMsgId = IDMaker.makeId();
				ForwardInfo forwardInfo = new ForwardInfo();

				YYMessageContent combineMsgContent = genCombineContent(combineMsgId, title, desc, messages, forwardInfo);

				// genCombineContent has to finish first because it fills forwardInfo with the fids
				// that forwardSync consumes.
				forwardSync(combineMsgId, toId, chatType, notes,combineMsgContent,forwardInfo);
			}
		});

	}

	/**
	 * This builds a type-15 content whose entries all share combineMsgId. Null messages are
	 * skipped. File entries are recorded in forwardInfo only when forwardInfo is non-null.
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
			
			// When clone returns null, the caller's original message is changed instead.
			YYMessage cloneMessage = msg.clone();
			if (cloneMessage != null) {
				msg = cloneMessage;
			}

			if (msg.getType().intValue() == 17 && forwardInfo != null) { // 多文件转发，单文件消息转换
				msg.setType(4);
				msg.getChatContent().setType(4);
				msg.getChatContent().setFileShareCode(null);
			}

			// Only the first non-null message's group decides safe mode. If that group is not
			// found, hasSafe stays false and later messages are not consulted.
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
			// The text is re-serialized only after collectFidMap and setFileEdit, so the stored
			// message carries the cleared fid, from 0 and the edit flag.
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
			
			// A fid such as "0" or "abc" parses to the fallback 0 and is treated as missing.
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
	 * This is for entries already inside a combined message. Validity is checked against the
	 * stored message found by the entry's id. Unlike the instance overload, it re-serializes the
	 * content itself.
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

	/**
	 * Each message is forwarded separately on a pool thread, with its own combineMsgId and
	 * ForwardInfo, and the call returns before any are sent. Messages in msgList are changed in
	 * place and are not cloned.
	 */
	public void forwardMessages(final String toId, final String chatType,
			final String notes, final List<YYMessage> msgList) {
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				YYMessage msg;
				for (int i = 0; i < msgList.size(); i++) {
					msg = msgList.get(i);
					msg.getChatContent().setFrom(0);
					String fid = null;
					// The fid must be read here, before setFid("") below clears it on the same
					// content object.
					if (FileMessageHandler.isFidValid(msg, msg.getChatContent()
							.getFileSysVersion())) {
						fid = msg.getChatContent().getFid();
					}
					msg.getChatContent().setFid("");
					String combineMsgId = IDMaker.makeId();
					ForwardInfo forwardInfo = new ForwardInfo();
					List<YYCombineMessage> combineList = new ArrayList<>();

					// Nested entries are moved under the new combineMsgId, so the forwarded copy
					// does not point at the old combined message.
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
						// A fid that is missing or not above 0 gets a newly made id as a no-fid
						// entry.
						if (StringUtil.parseInt(fid, 0) <= 0) {
							forwardInfo.addNoFidMsg(IDMaker.makeId(),
									msg.getChatContent());
						} else {
							forwardInfo.addFid(fid); // 生成fid
						}
						msg.getChatContent().setFileEdit(IMSdkInjectManager.getInstance().hasEditPermission()); // 附件编辑
					}
					msg.getChatContent().setLocalFilePath(msg.getRes_local());
					msg.getChatContent().setLocalThumbPath(msg.getRes_thumb_local());
					// For anything other than type 15, combineList is empty, so an empty list is
					// set.
					msg.getChatContent().setMessages(combineList);
					// Notes go only on the last forwarded message. With three messages, the first
					// two are sent with "" and the third carries notes.
					forwardSync(combineMsgId, toId, chatType,
							i >= msgList.size() - 1 ? notes : "", // 最后一条消息有标注
							msg.getChatContent(), forwardInfo);
				}
			}
		});
	}

	
}
