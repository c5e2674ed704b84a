package com.galnovex.uap.um.control.imageselects.util;

import java.util.ArrayList;

/**
 * 多选相册最近一次选中的图片，打开相册时清空
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
