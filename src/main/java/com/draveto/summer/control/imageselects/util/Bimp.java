package com.draveto.summer.control.imageselects.util;

/**
 * 多选相册选中的图片（与 UM 运行时共用同一个列表 tempSelectBitmap）
 */
public class Bimp extends com.galnovex.uap.um.control.imageselects.util.Bimp {
}
