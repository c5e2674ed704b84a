/*
 * Base for library fragments that holds a file-choose listener and a file-list listener for
 * subclasses. initView returns null and initData does nothing unless a subclass overrides them.
 */
package com.selrivo.youpu.library.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.selrivo.youpu.library.BaseFragment;
import com.selrivo.youpu.library.listener.FileChooseListener;
import com.selrivo.youpu.library.listener.FileListListener;

public abstract class LibraryBaseFragment extends BaseFragment {
	public FileChooseListener fileChooseListener;
	public FileListListener fileListListener;

	@Override
	public View initView(LayoutInflater inflater) {
		return null;
	}

	public void setFileListListener(FileListListener listener) {
		this.fileListListener = listener;
	}

	public FileListListener getFileListListener() {
		return this.fileListListener;
	}

	@Override
	public void initData() {
	}
}
