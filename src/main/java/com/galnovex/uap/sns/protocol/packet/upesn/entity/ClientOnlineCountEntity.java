package com.galnovex.uap.sns.protocol.packet.upesn.entity;


/**
 * How many terminals of one kind (type: android, ios, pc, web) the user has online.
 */
public class ClientOnlineCountEntity {

	private String type;
	private int count;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
