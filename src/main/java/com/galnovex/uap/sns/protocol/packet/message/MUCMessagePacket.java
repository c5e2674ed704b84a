package com.galnovex.uap.sns.protocol.packet.message;

import java.util.Set;

/**
 * A chat group message; statRead is the mention kind (1 all, 2 the members in statMem).
 */
public class MUCMessagePacket extends AbstractMessagePacket {

	private static final long serialVersionUID = 1L;

	private Set<String> statMem;
	private int statRead;

	public MUCMessagePacket() {
		super();
		setType(Type.groupchat);
	}

	public MUCMessagePacket(String to, AbstractMessagePacket.ContentType contentType, String content) {
		super(to, contentType, content);
		setType(Type.groupchat);
	}

	/** Sender (room/member) first, then receiver. */
	public MUCMessagePacket(String id, String from, String to, AbstractMessagePacket.ContentType contentType, String content, boolean receipts, Long dateline) {
		super(id, from, to, contentType, content, receipts, dateline);
		setType(Type.groupchat);
	}

	public Set<String> getStatMem() {
		return statMem;
	}

	public void setStatMem(Set<String> statMem) {
		this.statMem = statMem;
	}

	public int getStatRead() {
		return statRead;
	}

	public void setStatRead(int statRead) {
		this.statRead = statRead;
	}

}
