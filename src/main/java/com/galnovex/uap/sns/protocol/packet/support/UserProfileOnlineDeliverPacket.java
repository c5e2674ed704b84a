package com.galnovex.uap.sns.protocol.packet.support;


/**
 * A change of the user's settings (stick, mute, no-disturb...) made on another terminal.
 */
public class UserProfileOnlineDeliverPacket extends CustomOnlineDeliverPacket {

	private static final long serialVersionUID = 1L;


	public UserProfileOnlineDeliverPacket() {
		super();
	}

}
