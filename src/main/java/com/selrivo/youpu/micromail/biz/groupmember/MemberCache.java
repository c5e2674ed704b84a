/*
 * Keeps member data in memory, keyed by cross space id: member lists per datetime key, and an id
 * list per space. User aliases are kept in one map that is not split by space. A single lazily
 * built instance holds every map, and each put replaces any earlier entry under the same key.
 */
package com.selrivo.youpu.micromail.biz.groupmember;

import android.util.SparseArray;

import com.galnovex.chaoke.base.esn.vo.Member;

import java.util.HashMap;
import java.util.List;

public class MemberCache {

	/**
	 * 跨空间Id对应HashMap<datetimeline, List<Member>>
	 */
	private SparseArray<HashMap<String, List<Member>>> membersBySpace;

	/**
	 * 别名HashMap<userId, userAlias>
	 */
	private HashMap<String, String> aliases;

	/**
	 * 跨空间Id对应的Id列表
	 */
	private SparseArray<List<String>> idListsBySpace;

	private static volatile MemberCache instance;

	private MemberCache() {

		membersBySpace = new SparseArray<HashMap<String, List<Member>>>();
		aliases = new HashMap<String, String>();
		idListsBySpace = new SparseArray<List<String>>();
	}

	/**
	 * The volatile field lets the unlocked first check see a fully built instance, and the second
	 * check inside the lock stops two racing threads from each building one.
	 */
	public static MemberCache getInstance() {
		if (instance == null) {
			synchronized (MemberCache.class) {
				if (instance == null) {
					instance = new MemberCache();
				}
			}
		}
		return instance;
	}

	/**
	 * The inner map for a space is created on the first put for that space. Lists are stored as
	 * given, so later changes to a list show up in the cache.
	 */
	public void putMembers(int crossSpaceId, String datetimeKey,
			List<Member> memberList) {

		HashMap<String, List<Member>> timeMapForSpace = membersBySpace
				.get(crossSpaceId);
		if (timeMapForSpace == null) {
			timeMapForSpace = new HashMap<String, List<Member>>();
			membersBySpace.put(crossSpaceId, timeMapForSpace);
		}
		timeMapForSpace.put(datetimeKey, memberList);
	}

	/**
	 * Returns null both when the space has no entry and when the datetime key is absent.
	 */
	public List<Member> getMembers(int crossSpaceId, String datetimeKey) {

		HashMap<String, List<Member>> timeMapForSpace = membersBySpace
				.get(crossSpaceId);

		if (timeMapForSpace != null) {
			return timeMapForSpace.get(datetimeKey);
		}

		return null;
	}

	public void putAlias(String userId, String alias) {
		aliases.put(userId, alias);
	}

	public String getAlias(String userId) {
		return aliases.get(userId);
	}

	public void putIdList(int crossSpaceId, List<String> idList) {
		idListsBySpace.put(crossSpaceId, idList);
	}

	public List<String> getIdList(int crossSpaceId) {
		return idListsBySpace.get(crossSpaceId);
	}
}
