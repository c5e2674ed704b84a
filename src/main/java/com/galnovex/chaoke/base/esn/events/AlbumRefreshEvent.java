package com.galnovex.chaoke.base.esn.events;

import com.galnovex.chaoke.base.esn.data.YYMediaItem;

/**
 * 相册图片编辑完成：新图片替换原图片
 */
public class AlbumRefreshEvent {

	private String imagePath;
	/** 被替换的图片 id，-1 表示没有替换 */
	private int oldPhotoId;
	private YYMediaItem newPhotoItem;

	public AlbumRefreshEvent(String imagePath, int oldPhotoId, YYMediaItem newPhotoItem) {
		this.imagePath = imagePath;
		this.oldPhotoId = oldPhotoId;
		this.newPhotoItem = newPhotoItem;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getOldPhotoId() {
		return oldPhotoId;
	}

	public YYMediaItem getNewPhotoItem() {
		return newPhotoItem;
	}
}
