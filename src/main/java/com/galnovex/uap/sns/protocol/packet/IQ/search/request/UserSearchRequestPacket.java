package com.galnovex.uap.sns.protocol.packet.IQ.search.request;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Searches users by a keyword.
 */
public class UserSearchRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private String keyword;

	public UserSearchRequestPacket() {
		super();
	}

	public UserSearchRequestPacket(String keyword) {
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
