package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Invites users into a chat group.
 */
public class MUCInviterPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private List<String> invitees;

	public MUCInviterPacket() {
		super();
	}

	public List<String> getInvitees() {
		return invitees;
	}

	public void setInvitees(List<String> invitees) {
		this.invitees = invitees;
	}

}
