package com.galnovex.chaoke.base.esn.events;

import com.galnovex.chaoke.base.esn.vo.FileInfo;

/**
 * 文件已上传到文库，需要刷新文件列表
 */
public class UpdateLibraryListEvent {

	private FileInfo fileInfo;

	public UpdateLibraryListEvent() {
	}

	public UpdateLibraryListEvent(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}
}
