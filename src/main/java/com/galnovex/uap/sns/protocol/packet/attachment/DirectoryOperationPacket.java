package com.galnovex.uap.sns.protocol.packet.attachment;


/**
 * Creates, deletes, moves or renames a directory of the cloud disk.
 */
public class DirectoryOperationPacket extends OperationPacket {

	private static final long serialVersionUID = 1L;

	private String parentId;
	private String newDirId;

	public DirectoryOperationPacket() {
		super();
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getNewDirId() {
		return newDirId;
	}

	public void setNewDirId(String newDirId) {
		this.newDirId = newDirId;
	}

}
