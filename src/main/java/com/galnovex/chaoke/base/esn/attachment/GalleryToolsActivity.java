package com.galnovex.chaoke.base.esn.attachment;

import android.provider.MediaStore;

/**
 * 某个相册（name 为相册名，“最近浏览”为全部图片）里的图片多选，已选 selected_size 张时最多再选 9 - selected_size 张。
 * 返回与 CustomGalleryActivity 相同。
 */
public class GalleryToolsActivity extends CustomGalleryActivity {

	private static final String RECENT = "最近浏览";
	private static final int MAX = 9;

	@Override
	protected boolean isMultiple() {
		return true;
	}

	@Override
	protected int getMaxCount() {
		return MAX - getIntent().getIntExtra("selected_size", 0);
	}

	@Override
	protected String getSelection() {
		String name = getIntent().getStringExtra("name");
		return name == null || RECENT.equals(name) ? null : MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?";
	}

	@Override
	protected String[] getSelectionArgs() {
		String name = getIntent().getStringExtra("name");
		return name == null || RECENT.equals(name) ? null : new String[]{name};
	}
}
