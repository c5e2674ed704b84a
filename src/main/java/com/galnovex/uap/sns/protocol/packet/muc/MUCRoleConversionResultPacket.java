package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.jump.version.VersionPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

/**
 * The members whose role changed by a hand-over.
 */
public class MUCRoleConversionResultPacket extends BasicJumpPacket implements VersionPacket {

	private static final long serialVersionUID = 1L;

	private List<MucMemberItem> memberItems;
	private String operator;
	private long sessionVersion;
	private long packetVersion;

	public MUCRoleConversionResultPacket() {
		super();
	}

	public List<MucMemberItem> getMemberItems() {
		return memberItems;
	}

	public void setMemberItems(List<MucMemberItem> memberItems) {
		this.memberItems = memberItems;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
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
