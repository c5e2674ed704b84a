package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Asks for the public accounts the user follows.
 */
public class PubaccountItemsRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;


	public PubaccountItemsRequestPacket() {
		super();
	}

}
