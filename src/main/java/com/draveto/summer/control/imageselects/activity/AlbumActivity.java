package com.draveto.summer.control.imageselects.activity;

/**
 * summer 页面的多选相册，与 UM 运行时的相同；选完以结果码 RESULT_SELECTED 返回
 */
public class AlbumActivity extends com.galnovex.uap.um.control.imageselects.activity.AlbumActivity {
}
