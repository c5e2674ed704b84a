package com.galnovex.uap.um.control.imageselects.util;

/**
 * 相册里的一张图片
 */
public class ImageItem extends com.draveto.summer.control.imageselects.util.ImageItem {

    public ImageItem(String imageId, String imagePath) {
        super(imageId, imagePath);
    }
}
