package com.galnovex.chaoke.micromail.ui;

/**
 * 邮件应用入口: 打开阅信箱主页 (MemailBoxActivity 的 MB_TYPE 0, 没有 extra 时的默认值)
 */
public class MemailActivity extends MemailBoxActivity {
}
