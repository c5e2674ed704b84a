package com.galnovex.uap.sns.protocol.packet.presence;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Presence in a chat group: joining it (available), with the qr code that invited.
 */
public class PresenceMUCPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private String type;
	private String qrId;

	public static final String TYPE_AVAILABLE = "available";
	public static final String TYPE_UNAVAILABLE = "unavailable";

	public PresenceMUCPacket() {
		super();
	}

	public PresenceMUCPacket(String to, String from, String type) {
		super(null, from, to, true);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQrId() {
		return qrId;
	}

	public void setQrId(String qrId) {
		this.qrId = qrId;
	}

}
