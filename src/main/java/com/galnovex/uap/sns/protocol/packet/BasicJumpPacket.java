package com.galnovex.uap.sns.protocol.packet;

import com.galnovex.uap.sns.protocol.util.IDMaker;

/**
 * A packet that gets a fresh id when it is built, so its reply can be matched.
 */
public abstract class BasicJumpPacket extends JumpPacket {

	private static final long serialVersionUID = 1L;

	public BasicJumpPacket() {
		this.id = IDMaker.makeId();
	}

	/**
	 * Sender before receiver, as in every packet constructor.
	 *
	 * @param makeId when true and id is null, a fresh id is made; otherwise id is kept as given
	 */
	public BasicJumpPacket(String id, String from, String to, boolean makeId) {
		this.id = (id == null && makeId) ? IDMaker.makeId() : id;
		this.to = to;
		this.from = from;
	}

	/** Whether the receiver must confirm the packet; plain packets need no receipt. */
	public boolean isReceipts() {
		return false;
	}

	public void setReceipts(boolean receipts) {
	}
}
