package com.galnovex.uap.sns.protocol.packet.IQ.search.request;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Searches public accounts by a keyword.
 */
public class PubaccountSearchRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private String keyword;

	public PubaccountSearchRequestPacket() {
		super();
	}

	public PubaccountSearchRequestPacket(String keyword) {
		super();
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
