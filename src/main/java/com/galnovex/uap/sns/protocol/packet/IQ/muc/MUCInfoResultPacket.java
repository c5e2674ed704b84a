package com.galnovex.uap.sns.protocol.packet.IQ.muc;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * The name and tags of a chat group.
 */
public class MUCInfoResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private String roomname;
	private String[] tag;

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String[] getTag() {
		return tag;
	}

	public void setTag(String[] tag) {
		this.tag = tag;
	}

}
