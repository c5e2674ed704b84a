package com.selrivo.youpu.attachment;

/**
 * 桌面快捷方式打开的网页：与应用内浏览器相同，单独声明以便作为快捷方式的入口
 * （extras：url、nav_title、url_type、supportHorizontal）
 */
public class WebLauncherActivity extends WebBrowserActivity {
}
