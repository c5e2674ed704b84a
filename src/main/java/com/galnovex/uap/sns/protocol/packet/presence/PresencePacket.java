package com.galnovex.uap.sns.protocol.packet.presence;

import java.util.Map;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Presence and subscription requests between users (and public accounts).
 */
public class PresencePacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private Type type;
	private Map<String, Object> attributes;

	public enum Type {
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, collect, error
	}

	public PresencePacket() {
		super();
	}

	public PresencePacket(Type type) {
		super();
		this.type = type;
	}

	public PresencePacket(String to, Type type) {
		super(null, null, to, true);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

}
