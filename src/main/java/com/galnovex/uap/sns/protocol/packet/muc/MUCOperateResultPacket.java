package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Tells members that a chat group was dismissed (or they were removed), so they drop it.
 */
public class MUCOperateResultPacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private Type type;
	private String operator;

	public enum Type {
		dismiss, kickout, exit
	}

	public MUCOperateResultPacket() {
		super();
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

}
