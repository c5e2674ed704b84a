package com.galnovex.uap.sns.protocol.packet.IQ;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Query packets: a get or set request answered by a result (same id) or an error.
 */
public abstract class BasicIQPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	public enum Type {
		get, set, result, error
	}

	private Type type = Type.get;

	public BasicIQPacket() {
		super();
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		return type == ((BasicIQPacket) o).type;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (type != null ? type.hashCode() : 0);
	}
}
