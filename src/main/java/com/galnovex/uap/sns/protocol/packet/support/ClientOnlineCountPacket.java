package com.galnovex.uap.sns.protocol.packet.support;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

/**
 * The user's terminals that are online.
 */
public class ClientOnlineCountPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private int count;
	private List<ClientOnlineCountEntity> clients;

	public ClientOnlineCountPacket() {
		super();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ClientOnlineCountEntity> getClients() {
		return clients;
	}

	public void setClients(List<ClientOnlineCountEntity> clients) {
		this.clients = clients;
	}

}
