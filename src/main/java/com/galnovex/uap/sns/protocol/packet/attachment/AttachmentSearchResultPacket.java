package com.galnovex.uap.sns.protocol.packet.attachment;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;

/**
 * Files found on the cloud disk.
 */
public class AttachmentSearchResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private List<AttachmentItem> attachs;

	public List<AttachmentItem> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<AttachmentItem> attachs) {
		this.attachs = attachs;
	}

}
