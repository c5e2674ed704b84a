package com.galnovex.uap.sns.protocol.packet.support;

import java.util.Map;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * A notice the server pushes to online terminals: a category and its attributes (application-defined, or the base of the user, chat group and profile notices).
 */
public class CustomOnlineDeliverPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private String category;
	private Map<String, Object> attributes;

	public CustomOnlineDeliverPacket() {
		super();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

}
