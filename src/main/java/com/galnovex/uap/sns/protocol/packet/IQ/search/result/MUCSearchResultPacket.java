package com.galnovex.uap.sns.protocol.packet.IQ.search.result;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;

/**
 * Chat groups found by a search.
 */
public class MUCSearchResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<MUCItem> items;

	public List<MUCItem> getItems() {
		return items;
	}

	public void setItems(List<MUCItem> items) {
		this.items = items;
	}

}
