package com.galnovex.uap.sns.protocol.packet.message;


/**
 * A copy of a message the user sent from another terminal; receiver is the original addressee.
 */
public class MessageCarbonPacket extends AbstractMessagePacket {

	private static final long serialVersionUID = 1L;

	private String receiver;

	public MessageCarbonPacket() {
		super();
	}

	public MessageCarbonPacket(AbstractMessagePacket packet) {
		super(packet.getId(), packet.getFrom(), packet.getTo(), AbstractMessagePacket.ContentType.valueOf(packet.getContentType()), packet.getContent(), packet.isReceipts(), packet.getDateline());
		setContentType(packet.getContentType());
		setType(packet.getType());
		this.receiver = packet.getTo();
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

}
