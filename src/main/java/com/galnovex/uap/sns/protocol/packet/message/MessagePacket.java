package com.galnovex.uap.sns.protocol.packet.message;


/**
 * A one-to-one chat message.
 */
public class MessagePacket extends AbstractMessagePacket {

	private static final long serialVersionUID = 1L;


	public MessagePacket() {
		super();
	}

	/** Sender first, then receiver. */
	public MessagePacket(String from, String to, AbstractMessagePacket.ContentType contentType, String content, boolean receipts) {
		super(from, to, contentType, content, receipts);
	}

	public MessagePacket(String id, String from, String to, AbstractMessagePacket.ContentType contentType, String content, boolean receipts, Long dateline) {
		super(id, from, to, contentType, content, receipts, dateline);
	}

}
