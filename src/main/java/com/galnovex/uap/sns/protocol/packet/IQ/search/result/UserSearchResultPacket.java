package com.galnovex.uap.sns.protocol.packet.IQ.search.result;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;

/**
 * Users found by a search.
 */
public class UserSearchResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<UserItem> items;

	public List<UserItem> getItems() {
		return items;
	}

	public void setItems(List<UserItem> items) {
		this.items = items;
	}

}
