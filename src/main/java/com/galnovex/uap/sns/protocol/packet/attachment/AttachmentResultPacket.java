package com.galnovex.uap.sns.protocol.packet.attachment;

import java.util.List;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;

/**
 * The content of a cloud disk directory.
 */
public class AttachmentResultPacket extends BasicIQPacket {

	private static final long serialVersionUID = 1L;

	private int code;
	private String owner;
	private String dirId;
	/**
	 * 1 when the user manages this (public) disk, else 0; absent in replies for other disks.
	 */
	private Integer admin;
	private Long ts;
	private List<AttachmentItem> attachs;
	private List<DirectoryItem> dirs;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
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

	public Integer getAdmin() {
		return admin;
	}

	public void setAdmin(Integer admin) {
		this.admin = admin;
	}

	public Long getTs() {
		return ts;
	}

	public void setTs(Long ts) {
		this.ts = ts;
	}

	public List<AttachmentItem> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<AttachmentItem> attachs) {
		this.attachs = attachs;
	}

	public List<DirectoryItem> getDirs() {
		return dirs;
	}

	public void setDirs(List<DirectoryItem> dirs) {
		this.dirs = dirs;
	}

}
