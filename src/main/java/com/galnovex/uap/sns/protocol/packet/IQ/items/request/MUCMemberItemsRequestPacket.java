package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Asks for the members of a chat group.
 */
public class MUCMemberItemsRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;


	public MUCMemberItemsRequestPacket() {
		super();
	}

	public MUCMemberItemsRequestPacket(String to) {
		super();
		setTo(to);
	}

}
