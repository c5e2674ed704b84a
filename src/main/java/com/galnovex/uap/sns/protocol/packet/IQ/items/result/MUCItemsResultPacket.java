package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;

/**
 * The chat groups of the user.
 */
public class MUCItemsResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<MUCItem> items;

	public List<MUCItem> getItems() {
		return items;
	}

	public void setItems(List<MUCItem> items) {
		this.items = items;
	}

}
