package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;

/**
 * The public accounts the user follows.
 */
public class PubaccountItemsResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<PubaccountItem> items;

	public List<PubaccountItem> getItems() {
		return items;
	}

	public void setItems(List<PubaccountItem> items) {
		this.items = items;
	}

}
