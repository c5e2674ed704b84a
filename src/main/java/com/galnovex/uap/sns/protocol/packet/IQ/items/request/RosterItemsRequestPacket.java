package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Asks for the user's roster.
 */
public class RosterItemsRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;


	public RosterItemsRequestPacket() {
		super();
	}

}
