package com.galnovex.uap.sns.protocol.packet.IQ.organization;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Asks for the children (nodes and users) of an organisation node; an empty id means the root.
 */
public class OrgItemsRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private String orgId;

	public OrgItemsRequestPacket() {
		super();
	}

	public OrgItemsRequestPacket(String orgId) {
		super();
		this.orgId = orgId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

}
