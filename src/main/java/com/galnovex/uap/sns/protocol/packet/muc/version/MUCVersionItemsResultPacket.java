package com.galnovex.uap.sns.protocol.packet.muc.version;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;

/**
 * The chat groups changed since the asked ts.
 */
public class MUCVersionItemsResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<MUCItem> roomItems;
	private List<String> roomNames;
	private long ts;

	public List<MUCItem> getRoomItems() {
		return roomItems;
	}

	public void setRoomItems(List<MUCItem> roomItems) {
		this.roomItems = roomItems;
	}

	public List<String> getRoomNames() {
		return roomNames;
	}

	public void setRoomNames(List<String> roomNames) {
		this.roomNames = roomNames;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
