package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * The sender leaves the chat group.
 */
public class MUCMemberExitPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;


	public MUCMemberExitPacket() {
		super();
	}

}
