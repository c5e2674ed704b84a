package com.galnovex.uap.sns.protocol.packet.muc.version;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Asks for the chat groups changed since ts.
 */
public class MUCVersionItemsRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private long ts;

	public MUCVersionItemsRequestPacket() {
		super();
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
