package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Face-to-face groups: users near each other who type the same cipher join one group.
 */
public abstract class AbstactMUCFacePacket extends BasicJumpPacket {

	private static final long serialVersionUID = 1L;

	private String cipher;
	private double longitude;
	private double latitude;
	private OperationType operationType;

	public enum OperationType {
		participation, join, exit
	}

	public AbstactMUCFacePacket() {
		super();
	}

	public String getCipher() {
		return cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

}
