package com.galnovex.uap.sns.protocol.packet.message;


/**
 * A message of a public account.
 */
public class PubAccountMessagePacket extends AbstractMessagePacket {

	private static final long serialVersionUID = 1L;


	public PubAccountMessagePacket() {
		super();
		setType(Type.pubaccount);
	}

	public PubAccountMessagePacket(String from, String to, AbstractMessagePacket.ContentType contentType, String content, boolean receipts) {
		super(from, to, contentType, content, receipts);
		setType(Type.pubaccount);
	}

	public PubAccountMessagePacket(String id, String from, String to, AbstractMessagePacket.ContentType contentType, String content, boolean receipts, Long dateline) {
		super(id, from, to, contentType, content, receipts, dateline);
		setType(Type.pubaccount);
	}

}
