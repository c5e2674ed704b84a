package com.draveto.summer.control.imageselects.util;

/**
 * 相册里的一张图片
 */
public class ImageItem {
    public String imageId;
    public String imagePath;
    public boolean isSelected;

    public ImageItem() {
    }

    public ImageItem(String imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }
}
