package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Renames a chat group.
 */
public class MUCInfoModifyPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private String naturalLanguageName;

	public MUCInfoModifyPacket() {
		super();
	}

	public MUCInfoModifyPacket(String to) {
		super(null, null, to, true);
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

}
