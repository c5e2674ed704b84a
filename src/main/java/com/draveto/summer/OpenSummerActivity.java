package com.draveto.summer;

import com.draveto.summer.core2.SuperSummerActivity;

/**
 * 打开一个 Summer 应用（或应用内的新页面）的 Activity：页面地址取 Intent 的 AndroidFilePath，
 * 缺省为当前应用目录；"params" 为页面参数（id、url、pageParam ...）
 */
public class OpenSummerActivity extends SuperSummerActivity {
}
