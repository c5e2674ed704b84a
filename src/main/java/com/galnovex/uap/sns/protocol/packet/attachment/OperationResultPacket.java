package com.galnovex.uap.sns.protocol.packet.attachment;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;

/**
 * The file or directory after an operation, and the new modification ts of its parent.
 */
public class OperationResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private AttachmentItem attach;
	private DirectoryItem directory;
	private long ts;

	public AttachmentItem getAttach() {
		return attach;
	}

	public void setAttach(AttachmentItem attach) {
		this.attach = attach;
	}

	public DirectoryItem getDirectory() {
		return directory;
	}

	public void setDirectory(DirectoryItem directory) {
		this.directory = directory;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
