package com.galnovex.uap.sns.protocol.packet;

import java.io.Serializable;

/**
 * Root of every jump packet: an id that ties a reply to its request, and the sender and receiver
 * jids. Its op code comes from {@link Header.OpCode#forPacket(JumpPacket)}.
 */
public abstract class JumpPacket implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;

	protected String to;

	protected String from;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		JumpPacket that = (JumpPacket) o;
		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;
		if (to != null ? !to.equals(that.to) : that.to != null)
			return false;
		return from != null ? from.equals(that.from) : that.from == null;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (to != null ? to.hashCode() : 0);
		result = 31 * result + (from != null ? from.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + id + ", to=" + to + ", from=" + from + "]";
	}
}
