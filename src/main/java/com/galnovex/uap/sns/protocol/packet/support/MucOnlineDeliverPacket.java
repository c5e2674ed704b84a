package com.galnovex.uap.sns.protocol.packet.support;


/**
 * A notice about a chat group (revoke, admins, read counts...).
 */
public class MucOnlineDeliverPacket extends CustomOnlineDeliverPacket {

	private static final long serialVersionUID = 1L;


	public MucOnlineDeliverPacket() {
		super();
	}

}
