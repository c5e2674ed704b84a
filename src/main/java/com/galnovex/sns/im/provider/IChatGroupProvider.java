package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.List;

/**
 * Contract for chat group operations. Join, dismiss, transfer and create report their outcome
 * through a YYIMCallBack rather than a return value. Search and rename report failure by throwing
 * a checked Exception, while deleteChatGroup returns a boolean instead. queryChatGroup and
 * queryChatGroupWithoutCache both take only a group id, so the method name is all that tells
 * callers which lookup they get.
 */
public abstract class IChatGroupProvider {

	/**
	 * 由远程查询群组
	 * 
	 * @param key
	 *            查询关键字
	 * @return
	 * @throws Exception
	 */
	public abstract List<YYChatGroup> searchChatGroupsByKey(String key)
			throws Exception;

	/**
	 * 加入群组
	 * 
	 * @param selfId
	 *            用户id
	 * @param groupid
	 *            组id
	 * @param callBack
	 */
	public abstract void joinChatGroups(String selfId,String groupid,
			YYIMCallBack callBack);

	/**
	 * 远程删除群（群主）
	 * 
	 * @param groupid
	 *            群id
	 * @param callBack
	 */
	public abstract void dismissChatGroup(String groupid, YYIMCallBack callBack);

	/**
	 * 远程转让群（群主）
	 * 
	 * @param groupid
	 *            群id
	 * @param toaccountId
	 *            成员id
	 * @param callBack
	 */
	public abstract void changeGroupOwner(String groupid, String toaccountId,
			YYIMCallBack callBack);

	/**
	 * 添加群聊
	 * 
	 * @param selfId
	 *            自己的accountId
	 * @param name
	 *            群名称
	 * @param members
	 *            成员集合
	 * @param callBack
	 */
	public abstract void addChatGroup(String selfId, String name,
			List<String> members, YYIMCallBack callBack);

	/**
	 * 重命名群名称
	 * 
	 * @param groupid
	 * @param name
	 * @throws Exception
	 */
	public abstract void reNameChatGroup(String groupid, String name)
			throws Exception;

	/**
	 * 删除群缓存
	 * 
	 * @param groupid
	 */
	public abstract boolean deleteChatGroup(String groupid);

	/**
	 * 查询所有群组
	 * 
	 * @return
	 */
	public abstract List<YYChatGroup> queryChatGroups();

	/**
	 * 查询群组信息
	 * 
	 * @param groupid
	 * @return
	 */
	public abstract YYChatGroup queryChatGroup(String groupid);

	/**
	 * 查询群组信息
	 * 
	 * @param groupid
	 *            群id
	 * @return
	 */
	public abstract YYChatGroup queryChatGroupWithoutCache(String groupid);

	/**
	 * 获取群组信息
	 * 
	 * @param groupid
	 * @return
	 */
	public abstract YYChatGroup getChatGroupInfo(final String groupid);

	/**
	 * 获取所有群信息
	 * 
	 * @return
	 */
	public abstract List<YYChatGroup> getChatGroups();
}
