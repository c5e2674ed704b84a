package com.draveto.summer;

import com.draveto.summer.core2.SuperSummerActivity;

/**
 * Summer 应用的入口页：欢迎页检查完权限后打开，加载应用的起始窗口（调试时 Intent 的
 * "-debug-path" 给出解压后的 www 目录）
 */
public class StartSummerActivity extends SuperSummerActivity {
}
