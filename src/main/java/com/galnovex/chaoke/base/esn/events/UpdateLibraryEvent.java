package com.galnovex.chaoke.base.esn.events;

import com.galnovex.chaoke.base.esn.data.FileModel;

/**
 * 文库文件被删除或关注状态变化，i 为文件在列表中的位置，-1 表示不在列表中
 */
public class UpdateLibraryEvent {

	private boolean delete;
	private boolean attention;
	private FileModel mFileModel;
	private int i;

	public UpdateLibraryEvent(boolean delete, boolean attention, FileModel fileModel, int i) {
		this.delete = delete;
		this.attention = attention;
		this.mFileModel = fileModel;
		this.i = i;
	}

	public boolean isDelete() {
		return delete;
	}

	public boolean isAttention() {
		return attention;
	}

	public FileModel getmFileModel() {
		return mFileModel;
	}

	public int getI() {
		return i;
	}
}
