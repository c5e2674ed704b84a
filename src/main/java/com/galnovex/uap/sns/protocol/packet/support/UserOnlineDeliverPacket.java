package com.galnovex.uap.sns.protocol.packet.support;


/**
 * A notice for the user (revoke, terminal commands, todo...).
 */
public class UserOnlineDeliverPacket extends CustomOnlineDeliverPacket {

	private static final long serialVersionUID = 1L;


	public UserOnlineDeliverPacket() {
		super();
	}

}
