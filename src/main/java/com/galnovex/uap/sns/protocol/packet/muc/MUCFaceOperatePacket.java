package com.galnovex.uap.sns.protocol.packet.muc;


/**
 * Takes part in, joins or leaves a face-to-face group.
 */
public class MUCFaceOperatePacket extends AbstactMUCFacePacket {

	private static final long serialVersionUID = 1L;


	public MUCFaceOperatePacket() {
		super();
	}

}
