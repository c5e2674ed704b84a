package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;
import java.util.Date;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.jump.version.VersionPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;

/**
 * The server's full view of a chat group after an operation on it: the operation (type), who did it (operator) to whom (operhand), and the group's state.
 */
public class MUCDetailInfoResultPacket extends BasicJumpPacket implements VersionPacket {

	private static final long serialVersionUID = 1L;

	private Type type;
	private String naturalLanguageName;
	private String photo;
	private boolean superLarge;
	private int numberOfMembers;
	private List<MucMemberItem> members;
	private String[] tag;
	private AnnouncementEntity announcement;
	private boolean safeModel;
	private boolean memberAtAll;
	private boolean banned;
	private long ts;
	private int maxUsers;
	private String backgroundInfo;
	private String operator;
	private List<String> operhand;
	private String cipher;
	private String qrCodeCreator;
	private Date creationdate;
	private List<String> whiteList;
	private List<String> blackList;
	private long sessionVersion;
	private long packetVersion;

	public enum Type {
		create, invite, exit, modify, join, kickmember, announcement, addWhiteList, removeWhiteList, addBlackList, removeBlackList, enableMucBanned, disableMucBanned, enableMemberAtAll, disableMemberAtAll
	}

	public MUCDetailInfoResultPacket() {
		super();
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	public String getBackgroundInfo() {
		return backgroundInfo;
	}

	public void setBackgroundInfo(String backgroundInfo) {
		this.backgroundInfo = backgroundInfo;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public List<String> getOperhand() {
		return operhand;
	}

	public void setOperhand(List<String> operhand) {
		this.operhand = operhand;
	}

	public String getCipher() {
		return cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public String getQrCodeCreator() {
		return qrCodeCreator;
	}

	public void setQrCodeCreator(String qrCodeCreator) {
		this.qrCodeCreator = qrCodeCreator;
	}

	public Date getCreationdate() {
		return creationdate;
	}

	public void setCreationdate(Date creationdate) {
		this.creationdate = creationdate;
	}

	public List<String> getWhiteList() {
		return whiteList;
	}

	public void setWhiteList(List<String> whiteList) {
		this.whiteList = whiteList;
	}

	public List<String> getBlackList() {
		return blackList;
	}

	public void setBlackList(List<String> blackList) {
		this.blackList = blackList;
	}

	public long getSessionVersion() {
		return sessionVersion;
	}

	public void setSessionVersion(long sessionVersion) {
		this.sessionVersion = sessionVersion;
	}

	public long getPacketVersion() {
		return packetVersion;
	}

	public void setPacketVersion(long packetVersion) {
		this.packetVersion = packetVersion;
	}

}
