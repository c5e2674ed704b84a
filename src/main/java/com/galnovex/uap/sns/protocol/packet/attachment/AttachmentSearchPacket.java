package com.galnovex.uap.sns.protocol.packet.attachment;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Searches files of the cloud disk by name.
 */
public class AttachmentSearchPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private String owner;
	private String keyword;

	public AttachmentSearchPacket() {
		super();
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
