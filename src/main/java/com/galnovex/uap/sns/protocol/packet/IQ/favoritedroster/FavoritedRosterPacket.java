package com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;

/**
 * Adds or removes a one-way (favorited) contact.
 */
public class FavoritedRosterPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private FavoritedRosterItem favoritedRosterItem;

	public FavoritedRosterPacket() {
		super();
		setType(Type.set);
	}

	public FavoritedRosterItem getFavoritedRosterItem() {
		return favoritedRosterItem;
	}

	public void setFavoritedRosterItem(FavoritedRosterItem favoritedRosterItem) {
		this.favoritedRosterItem = favoritedRosterItem;
	}

}
