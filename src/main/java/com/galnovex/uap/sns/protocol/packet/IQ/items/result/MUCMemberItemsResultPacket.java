package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

/**
 * The members of a chat group.
 */
public class MUCMemberItemsResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<MucMemberItem> items;

	public List<MucMemberItem> getItems() {
		return items;
	}

	public void setItems(List<MucMemberItem> items) {
		this.items = items;
	}

}
