package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Adds a chat group to or removes it from the user's collected groups.
 */
public class MUCCollectPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private Type type;

	public enum Type {
		add, remove
	}

	public MUCCollectPacket() {
		super();
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

}
