package com.galnovex.uap.sns.protocol.packet.IQ.sync;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.MUCSyncItem;
import java.util.ArrayList;

/**
 * Tells the server which chat groups the client added and removed locally.
 */
public class MUCIncrementalSyncPacket extends BasicIQPacket {

	private List<MUCSyncItem> items = new ArrayList<>();
	private List<String> removes = new ArrayList<>();

	public MUCIncrementalSyncPacket() {
		super();
		setType(Type.set);
	}

	public void addItem(MUCSyncItem item) {
		items.add(item);
	}

	public void addRemove(String jid) {
		removes.add(jid);
	}

	public List<MUCSyncItem> getItems() {
		return items;
	}

	public void setItems(List<MUCSyncItem> items) {
		this.items = items;
	}

	public List<String> getRemoves() {
		return removes;
	}

	public void setRemoves(List<String> removes) {
		this.removes = removes;
	}
}
