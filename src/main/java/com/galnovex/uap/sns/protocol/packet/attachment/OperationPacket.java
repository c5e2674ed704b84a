package com.galnovex.uap.sns.protocol.packet.attachment;

import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;

/**
 * An operation on the cloud disk.
 */
public abstract class OperationPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private Operation operation;
	private String owner;
	private String dirId;
	private String name;

	public enum Operation {
		create, delete, move, rename
	}

	public OperationPacket() {
		super();
		setType(Type.set);
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
