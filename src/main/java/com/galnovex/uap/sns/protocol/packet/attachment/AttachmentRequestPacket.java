package com.galnovex.uap.sns.protocol.packet.attachment;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * Lists a directory of the cloud disk changed since ts.
 */
public class AttachmentRequestPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private int start;
	private int size;
	private String owner;
	private String dirId;
	private long ts;

	public AttachmentRequestPacket() {
		super();
	}

	public AttachmentRequestPacket(int start, int size, String owner) {
		super();
		this.start = start;
		this.size = size;
		this.owner = owner;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
