package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Removes a member from a chat group.
 */
public class MUCKickOutMemberPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private String member;

	public MUCKickOutMemberPacket() {
		super();
	}

	public MUCKickOutMemberPacket(String to, String member) {
		super(null, null, to, true);
		this.member = member;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

}
