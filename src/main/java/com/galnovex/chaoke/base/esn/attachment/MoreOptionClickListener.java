package com.galnovex.chaoke.base.esn.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;

/**
 * 编辑页“更多”面板各项的默认处理：选视频（结果码 37123，返回 all_path、ids）、
 * 选文件（结果码 37122，只选一个，返回 filePath）。由 Activity 或 Fragment 发起，结果回到发起方的 onActivityResult。
 */
public class MoreOptionClickListener {

	public static final int REQUEST_VIDEO = 37123;
	public static final int REQUEST_FILE = 37122;

	private Activity activity;
	private Fragment fragment;
	/** 面板模式，决定显示哪些选项 */
	protected int optionMode;

	public MoreOptionClickListener(Activity activity, int optionMode) {
		this.activity = activity;
		this.optionMode = optionMode;
	}

	public MoreOptionClickListener(Fragment fragment, int optionMode) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		this.optionMode = optionMode;
	}

	private void start(Intent intent, int requestCode) {
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public void onAddVideo() {
		onAddVideo(null);
	}

	/**
	 * @param maxSelectNum 最多可选数量，为空时不限
	 */
	public void onAddVideo(String maxSelectNum) {
		Intent intent = new Intent(activity, CustomGalleryActivity.class);
		intent.setAction("action_multiple_pick");
		intent.putExtra("req_media_type", 1);
		if (maxSelectNum != null && maxSelectNum.length() > 0) {
			intent.putExtra("maxselectnum", Integer.parseInt(maxSelectNum));
		}
		start(intent, REQUEST_VIDEO);
	}

	public void onAddFile() {
		start(new Intent(activity, ChooseFileActivity.class).putExtra("maxselectnum", 1), REQUEST_FILE);
	}

	/** 开始语音输入：先收起软键盘，语音面板由子类显示 */
	public void onSpeechInput() {
		if (activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/** 插入日志，由支持日志的编辑页处理 */
	public void onAddLog() {
	}
}
