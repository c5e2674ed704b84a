package com.galnovex.uap.sns.protocol.packet.attachment;


/**
 * Creates, deletes, moves or renames a file of the cloud disk.
 */
public class AttachmentOperationPacket extends OperationPacket {

	private static final long serialVersionUID = 1L;

	private String attachId;
	private String newDirId;
	private long size;

	public AttachmentOperationPacket() {
		super();
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getNewDirId() {
		return newDirId;
	}

	public void setNewDirId(String newDirId) {
		this.newDirId = newDirId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
