package com.galnovex.uap.sns.protocol.packet.IQ.vcard;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Asks for (get) or saves (set) a user's profile card; code is 404 when the user no longer exists.
 */
public class VCardPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private VCardEntity vcard;
	private int code;

	public VCardPacket() {
		super();
	}

	public VCardPacket(VCardEntity vcard) {
		super();
		this.vcard = vcard;
	}

	public VCardEntity getVcard() {
		return vcard;
	}

	public void setVcard(VCardEntity vcard) {
		this.vcard = vcard;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
