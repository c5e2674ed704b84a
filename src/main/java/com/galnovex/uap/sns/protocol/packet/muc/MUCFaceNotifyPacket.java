package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

/**
 * The users taking part in a face-to-face group (answer and notice).
 */
public class MUCFaceNotifyPacket extends AbstactMUCFacePacket {

	private static final long serialVersionUID = 1L;

	private List<MucMemberItem> members;
	private String operator;

	public MUCFaceNotifyPacket() {
		super();
	}

	public List<MucMemberItem> getMembers() {
		return members;
	}

	public void setMembers(List<MucMemberItem> members) {
		this.members = members;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

}
