package com.galnovex.uap.sns.protocol.packet.IQ.muc;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Asks for the name and tags of a chat group.
 */
public class MUCInfoRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;


	public MUCInfoRequestPacket() {
		super();
	}

	public MUCInfoRequestPacket(String to) {
		super();
		setTo(to);
	}

}
