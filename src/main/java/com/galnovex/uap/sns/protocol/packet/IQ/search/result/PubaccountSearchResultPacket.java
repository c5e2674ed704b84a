package com.galnovex.uap.sns.protocol.packet.IQ.search.result;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;

/**
 * Public accounts found by a search.
 */
public class PubaccountSearchResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<PubaccountItem> items;

	public List<PubaccountItem> getItems() {
		return items;
	}

	public void setItems(List<PubaccountItem> items) {
		this.items = items;
	}

}
