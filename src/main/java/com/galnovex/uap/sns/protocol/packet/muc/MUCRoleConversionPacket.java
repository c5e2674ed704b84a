package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * The owner hands a chat group to a new owner.
 */
public class MUCRoleConversionPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private String newOwner;

	public MUCRoleConversionPacket() {
		super();
	}

	public String getNewOwner() {
		return newOwner;
	}

	public void setNewOwner(String newOwner) {
		this.newOwner = newOwner;
	}

}
