/*
 * Holds the data needed to open a preview: a previewUrl, or, when needWait is set, a waitTime and
 * a statusUrl, together with the file's access data in fileAcl. The class is a plain getter and
 * setter bean.
 */
package com.galnovex.chaoke.base.esn.vo;

public class OpenPreviewInfo {
	
	/**
	 * 打开的地址，为空表示无法打开
	 */
	private String previewUrl;
	/**
	 * 是否需要等待直接打开  true &  false
	 */
	private boolean needWait;
	/**
	 * 等待时长
	 */
	private long waitTime;
	/**
	 * 状态查询地址
	 */
	private String statusUrl;
	/**
	 * 附件对象
	 */
	private FileAclBean fileAcl;
	
	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	/**
	 * Returns the flag as stored; nothing in this class links it to waitTime or statusUrl.
	 */
	public boolean isNeedWait() {
		return needWait;
	}
	public void setNeedWait(boolean needWait) {
		this.needWait = needWait;
	}
	public long getWaitTime() {
		return waitTime;
	}
	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	public String getStatusUrl() {
		return statusUrl;
	}
	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}
	public FileAclBean getFileAcl() {
		return fileAcl;
	}
	public void setFileAcl(FileAclBean fileAcl) {
		this.fileAcl = fileAcl;
	}
	

}
