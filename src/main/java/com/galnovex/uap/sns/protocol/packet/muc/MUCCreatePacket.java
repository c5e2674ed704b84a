package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Creates a chat group with the invitees; the server answers with a MUCDetailInfoResultPacket of type create.
 */
public class MUCCreatePacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private String naturalLanguageName;
	private List<String> invitees;

	public MUCCreatePacket() {
		super();
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

	public List<String> getInvitees() {
		return invitees;
	}

	public void setInvitees(List<String> invitees) {
		this.invitees = invitees;
	}

}
