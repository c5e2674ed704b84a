/*
 * Gives the rest of the IM layer one shared entry point for group operations: creating and editing
 * groups, checking names, uploading files, listing and paging members and updates, changing
 * membership and admins, answering invites and join applications, and transferring, quitting or
 * dismissing groups. Each public method except getInstance hands its arguments to the one
 * GroupRestHandler built when the singleton is created. The arguments go through unchanged, except
 * that the two full-list methods add a fixed paging window. Results come back through the caller's
 * callback, or directly for the two member-list lookups that return a value. The private
 * update-notice method goes to ESNApiHandler instead.
 */
package com.galnovex.sns.im.manager.group;

import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.HasPower;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.entity.GroupMemberList;
import com.galnovex.sns.im.entity.InnerGroupList;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;

/**
 * 
 * @ClassName: GroupHandler
 * @Description: 群组处理类
 * 
 */
public class GroupHandler{

	/**
	 * Built eagerly when the class is initialized, so there is exactly one handler and getInstance
	 * never has to create it.
	 */
	private static GroupHandler instance = new GroupHandler();// 单例模式

	/**
	 * The single GroupRestHandler that every public operation forwards to; it is set only in the
	 * constructor and shared by all callers of the singleton.
	 */
	private GroupRestHandler restHandler;

	/**
	 * Private so that the static instance is the only GroupHandler; the rest handler exists before
	 * any forwarding method can run.
	 */
	private GroupHandler() {
		this.restHandler =new GroupRestHandler();
	}

	/**
	 * Returns the eagerly created instance, which is already set once the class has loaded.
	 */
	public static synchronized GroupHandler getInstance() {
		return instance;
	}

	/**
	 * 
	 * @Title: verifyGroupName
	 * @Description: 校验群组名称是否可用
	 * @param @param groupName 群名称
	 * @param @param groupId 群组ID
	 * @param @param callBack 回调函数
	 * @return void 返回类型
	 * @throws
	 */
	public void verifyGroupName(String groupName, int groupId, YYResultCallBack callBack) {
		this.restHandler.verifyGroupName(groupName, groupId, callBack);
	}

	/**
	 * Forwards the local path; details of the uploaded file come back as a FileInfo through the
	 * callback.
	 */
	public void uploadFile(String filePath, YYResultCallBack<FileInfo> callBack) {
		this.restHandler.uploadFile(filePath, callBack);
	}

	/**
	 * 
	 * @Title: getGroupInfo
	 * @Description: 获取群详情的方法
	 * @param @param groupId
	 * @param @param updatetime
	 * @return void 返回类型
	 * @throws
	 */
	public void getGroupInfo(int groupId, int updatetime, YYResultCallBack<Group> callBack) {
		this.restHandler.getGroupInfo(groupId, updatetime, callBack);
	}


	/**
	 * Overload that also carries isPassive; the next overload takes the same fields without it and
	 * calls the matching GroupRestHandler overload.
	 */
	public void setGroupInfo(int groupId, int updatetime, boolean isPassive,String groupName,int joinApprove,String groupDesc, String groupFace,
			int neverOverdue, YYResultCallBack<Group> callBack) {
		this.restHandler.setGroupInfo(groupId, updatetime, isPassive,groupName, joinApprove, groupDesc, groupFace, neverOverdue, callBack);
	}

	public void setGroupInfo(int groupId, int updatetime, String groupName, int joinApprove, String groupDesc,
			String groupFace, int neverOverdue, YYResultCallBack<Group> callBack) {
		this.restHandler.setGroupInfo(groupId, updatetime, groupName, joinApprove, groupDesc, groupFace, neverOverdue, callBack);
	}

	/**
	 * Takes the same group fields as setGroupInfo but no groupId; the resulting Group comes back
	 * through the callback.
	 */
	public void createGroup(int updatetime,String groupName,int joinApprove,String groupDesc, String groupFace,
			int neverOverdue, YYResultCallBack<Group> callBack) {
		this.restHandler.createGroup(updatetime, groupName, joinApprove, groupDesc, groupFace, neverOverdue, callBack);
	}

	public void getInvitePermission(YYResultCallBack<HasPower> callBack) {
		this.restHandler.getInvitePermission(callBack);
	}

	public void getGroupInviteUrl(int groupId, YYResultCallBack<String> callBack) {
		this.restHandler.getGroupInviteUrl(groupId, callBack);
	}

	/**
	 * isTempGroup is an int flag, here and in quitGroup, transferGroup, dismissGroup and the
	 * application answers, passed through as given.
	 */
	public void shareGroupToContact(int isTempGroup, int groupId, int gotoId, String gotoName,
			YYResultCallBack callBack) {
		this.restHandler.shareGroupToContact(isTempGroup, groupId, gotoId, gotoName, callBack);
	}



	/**
	 * 
	 * @Title: getGroupMemberPartList
	 * @Description: 通过群ID获取部分群成员列表
	 * @param @param groupId 群ID
	 * @param @param callBack 回调函数
	 * @return void 返回类型
	 * @throws
	 */
	public void getGroupMemberPartList(int groupId, RequestCallback<Jmodel> callBack) {
		// Unlike the other list methods this one reports through a RequestCallback of Jmodel
		// rather than a YYResultCallBack, and takes no paging arguments.
		this.restHandler.getGroupMemberPartList(groupId, callBack);
	}

	/**
	 * 
	 * @Title: getGroupMemberList
	 * @Description: 通过群ID获取完整群成员列表
	 * @param @param groupId 群ID
	 * @param @param callBack 回调函数
	 * @return void 返回类型
	 * @throws
	 */
	public void getGroupMemberList(int groupId, YYResultCallBack<GroupMemberList> callBack) {
		// Asks for everything by using start index 0 and Integer.MAX_VALUE as the page size; for
		// example, group 42 becomes getGroupMemberList(42, 0, 2147483647, callBack).
		this.restHandler.getGroupMemberList(groupId, 0, Integer.MAX_VALUE, callBack);
	}

	/**
	 * 
	 * @Title: getGroupMemberListByPage
	 * @Description: 通过群ID获取群成员列表(带分页)
	 * @param @param groupId
	 * @param @param startIndex
	 * @param @param pageSize
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getGroupMemberListByPage(int groupId, int startIndex, int pageSize,
			YYResultCallBack<GroupMemberList> callBack) {
		// Same request as getGroupMemberList, with a window chosen by the caller instead of the 0
		// and Integer.MAX_VALUE defaults.
		this.restHandler.getGroupMemberList(groupId, startIndex, pageSize, callBack);
	}

	/**
	 * 
	 * @Title: getGroupUpdateList
	 * @Description: 通过群ID获取完整的群更新列表
	 * @param @param groupId 群ID
	 * @param @param callBack 回调函数
	 * @return void 返回类型
	 * @throws
	 */
	public void getGroupUpdateList(int groupId, YYResultCallBack<GroupMemberList> callBack) {
		// Uses the same 0 and Integer.MAX_VALUE window as getGroupMemberList to request the whole
		// update list in one call.
		this.restHandler.getGroupUpdateList(groupId, 0, Integer.MAX_VALUE, callBack);
	}

	/**
	 * 
	 * @Title: getGroupUpdateListByPage
	 * @Description: 通过群ID获取群更新列表(带分页)
	 * @param @param groupId
	 * @param @param startIndex
	 * @param @param pageSize
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getGroupUpdateListByPage(int groupId, int startIndex, int pageSize,
			YYResultCallBack<GroupMemberList> callBack) {
		this.restHandler.getGroupUpdateList(groupId, startIndex, pageSize, callBack);
	}


	public void addGroupAdmin(int type, int groupId, String memberId, YYResultCallBack<Jmodel> callBack) {
		this.restHandler.addGroupAdmin(type, groupId, memberId, callBack);
	}

	/**
	 * jidList is a single String carrying the members to add, passed through as is; delGroupMember
	 * below takes one int jid, while delGroupMembers takes a list string like this one.
	 */
	public void addGroupMember(int groupId, int eTime, String jidList, YYResultCallBack callBack) {
		this.restHandler.addGroupMember(groupId, eTime, jidList, callBack);
	}

	public void delGroupMember(int groupId, int jid, YYResultCallBack<Jmodel> callBack) {
		this.restHandler.delGroupMember(groupId, jid, callBack);
	}

	public void delGroupMembers(int groupId, int eTime, String jidList, YYResultCallBack callBack) {
		this.restHandler.delGroupMembers(groupId, eTime, jidList, callBack);
	}

	public void quitGroup(int isTempGroup, int groupId, YYResultCallBack callBack) {
		this.restHandler.quitGroup(isTempGroup, groupId, callBack);
	}

	public void transferGroup(int isTempGroup, int groupId, int ownerId, YYResultCallBack callBack) {
		this.restHandler.transferGroup(isTempGroup, groupId, ownerId, callBack);
	}

	public void dismissGroup(int isTempGroup, int groupId, YYResultCallBack callBack) {
		this.restHandler.dismissGroup(isTempGroup, groupId, callBack);
	}

	public void applyJoinGroup(int groupId, int sourceType, int isShare, YYResultCallBack<Integer> callBack) {
		this.restHandler.applyJoinGroup(groupId, sourceType, isShare, callBack);
	}

	/**
	 * Returns its result directly instead of through a callback, so the caller waits until
	 * GroupRestHandler has produced the list.
	 */
	public GroupMemberList getGroupMemberListFromDb(int groupId){
		return this.restHandler.getGroupMemberListFromDb(groupId);
	}

	/**
	 * Paged form of getGroupMemberListFromDb; startIndex and pageSize are passed through without
	 * checks.
	 */
	public GroupMemberList getGroupMemberListFromDbByPage(int groupId,int startIndex,int pageSize){
		return this.restHandler.getGroupMemberListFromDbByPage(groupId,startIndex,pageSize);
	}

	/**
	 * Invite answers identify the group by name, id and messageId, while the application answers
	 * below take isTempGroup instead of a name.
	 */
	public void acceptGroupInvite(String groupName, int groupId, int messageId, YYResultCallBack callBack) {
		this.restHandler.acceptGroupInvite(groupName, groupId, messageId, callBack);
	}

	public void refuseGroupInvite(String groupName, int groupId, int messageId, YYResultCallBack callBack) {
		this.restHandler.refuseGroupInvite(groupName, groupId, messageId, callBack);
	}

	public void acceptGroupApply(int isTempGroup, int groupId, int messageId, YYResultCallBack callBack) {
		this.restHandler.acceptGroupApply(isTempGroup, groupId, messageId, callBack);
	}

	public void refuseGroupApply(int isTempGroup, int groupId, int messageId, YYResultCallBack callBack) {
		this.restHandler.refuseGroupApply(isTempGroup, groupId, messageId, callBack);
	}


	/**
	 * The only method here that takes groupId as a String and reports through an ExecCallback
	 * wrapping BaseObjResBean; both are forwarded as given.
	 */
	public void getInOrOrdinary(String groupId,final ExecCallback<BaseObjResBean<InnerGroupList>> callback){
		this.restHandler.getInOrOrdinary(groupId, callback);
	}

	/**
	 * 处理群更新通知消息
	 * @param packet
	 */
	private void processGroupUpdateInfo(MUCDetailInfoResultPacket packet) {
		// The sender address must be non-null, because startsWith is called on it directly.
		String fromTemp = packet.getFrom();
		// Only senders whose address begins with "group" trigger a refresh; any other packet is
		// ignored.
		if (fromTemp.startsWith("group")) {
			// Reduces the address to its bare id, extracts the team id, turns it into a String by
			// appending "", and asks ESNApiHandler for update info with a null callback, so no
			// result comes back here.
			ESNApiHandler.getInstacne().getGroupUpdateInfos(
					JUMPHelper.getTeamId(JUMPHelper.getBareId(packet.getFrom()))+"", null);
		}
	}



}
