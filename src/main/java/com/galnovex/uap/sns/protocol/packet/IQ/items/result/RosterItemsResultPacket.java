package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

/**
 * The user's roster: two-way contacts and favorited ones.
 */
public class RosterItemsResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<RosterItem> items;
	private List<FavoritedRosterItem> favoritedItems;

	public List<RosterItem> getItems() {
		return items;
	}

	public void setItems(List<RosterItem> items) {
		this.items = items;
	}

	public List<FavoritedRosterItem> getFavoritedItems() {
		return favoritedItems;
	}

	public void setFavoritedItems(List<FavoritedRosterItem> favoritedItems) {
		this.favoritedItems = favoritedItems;
	}

}
