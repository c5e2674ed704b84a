package com.galnovex.uap.sns.protocol.packet.ping;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Keep-alive: the server answers a get with a result of the same id.
 */
public class PingPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;


	public PingPacket() {
		super();
	}

}
