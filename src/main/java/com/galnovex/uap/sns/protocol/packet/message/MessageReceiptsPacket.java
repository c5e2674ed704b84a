package com.galnovex.uap.sns.protocol.packet.message;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.jump.version.VersionPacket;

/**
 * A receipt of a message (same id as the message): delivered to the server, received or read.
 */
public class MessageReceiptsPacket extends BasicJumpPacket implements VersionPacket {

	private static final long serialVersionUID = 1L;

	private Integer state;
	private long sessionVersion;
	private long packetVersion;
	private Long dateline;

	/** The receiver has read the message. */
	public static final Integer STATE_READED = 4;
	/** The receiver's terminal got the message. */
	public static final Integer STATE_RECEIVED = 5;

	public MessageReceiptsPacket() {
		super();
	}

	public MessageReceiptsPacket(String id, String from, String to, Integer state) {
		super(id, from, to, false);
		this.state = state;
	}

	public MessageReceiptsPacket(String id, String from, String to, Integer state, long sessionVersion) {
		this(id, from, to, state);
		this.sessionVersion = sessionVersion;
	}

	@Override
	public boolean isReceipts() {
		return false;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public long getSessionVersion() {
		return sessionVersion;
	}

	public void setSessionVersion(long sessionVersion) {
		this.sessionVersion = sessionVersion;
	}

	public long getPacketVersion() {
		return packetVersion;
	}

	public void setPacketVersion(long packetVersion) {
		this.packetVersion = packetVersion;
	}

	public Long getDateline() {
		return dateline;
	}

	public void setDateline(Long dateline) {
		this.dateline = dateline;
	}

}
