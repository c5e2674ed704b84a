package com.galnovex.uap.sns.protocol.packet.error;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * The server's answer to a request (same id) that failed: an error code and text.
 */
public class ErrorPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private int code;
	private String text;

	/** No id of its own: an error without id is the server closing the session. */
	public ErrorPacket() {
		super(null, null, null, false);
	}

	public ErrorPacket(String id, int code, String text) {
		super(id, null, null, false);
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
