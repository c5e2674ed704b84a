package com.galnovex.chaoke.base.esn.events;

/**
 * U8 附件查看：GET_CONTENT 把附件交给图片浏览页，POST_PARAMS 把当前文件 id 回传给网页
 */
public class U8AttachmentEvent {

	public enum CLASSTYPE {
		GET_CONTENT, POST_PARAMS
	}

	private CLASSTYPE calssType;
	private String fileId;
	private String fileType;
	private String fileArray;
	private boolean showExif;

	public U8AttachmentEvent(String fileId) {
		this.fileId = fileId;
	}

	public CLASSTYPE getCalssType() {
		return calssType;
	}

	public void setCalssType(CLASSTYPE calssType) {
		this.calssType = calssType;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileArray() {
		return fileArray;
	}

	public void setFileArray(String fileArray) {
		this.fileArray = fileArray;
	}

	public boolean isShowExif() {
		return showExif;
	}

	public void setShowExif(boolean showExif) {
		this.showExif = showExif;
	}
}
