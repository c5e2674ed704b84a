package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.util.List;
import java.util.Map;
import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;

/**
 * A chat group with its members.
 */
public class MUCItem {

	private String jid;
	private String name;
	private String photo;
	private int collected;
	private boolean superLarge;
	private int numberOfMembers;
	private List<MucMemberItem> members;
	private String[] tag;
	private AnnouncementEntity announcement;
	private long ts;
	private int maxUsers;
	private boolean safeModel;
	private boolean memberAtAll;
	private boolean banned;
	private String backgroundInfo;
	private Map<String, Object> roomSetting;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public boolean isSuperLarge() {
		return superLarge;
	}

	public void setSuperLarge(boolean superLarge) {
		this.superLarge = superLarge;
	}

	public int getNumberOfMembers() {
		return numberOfMembers;
	}

	public void setNumberOfMembers(int numberOfMembers) {
		this.numberOfMembers = numberOfMembers;
	}

	public List<MucMemberItem> getMembers() {
		return members;
	}

	public void setMembers(List<MucMemberItem> members) {
		this.members = members;
	}

	public String[] getTag() {
		return tag;
	}

	public void setTag(String[] tag) {
		this.tag = tag;
	}

	public AnnouncementEntity getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(AnnouncementEntity announcement) {
		this.announcement = announcement;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public boolean isSafeModel() {
		return safeModel;
	}

	public void setSafeModel(boolean safeModel) {
		this.safeModel = safeModel;
	}

	public boolean isMemberAtAll() {
		return memberAtAll;
	}

	public void setMemberAtAll(boolean memberAtAll) {
		this.memberAtAll = memberAtAll;
	}

	public boolean isBanned() {
		return banned;
	}

	public void setBanned(boolean banned) {
		this.banned = banned;
	}

	public String getBackgroundInfo() {
		return backgroundInfo;
	}

	public void setBackgroundInfo(String backgroundInfo) {
		this.backgroundInfo = backgroundInfo;
	}

	public Map<String, Object> getRoomSetting() {
		return roomSetting;
	}

	public void setRoomSetting(Map<String, Object> roomSetting) {
		this.roomSetting = roomSetting;
	}

}
