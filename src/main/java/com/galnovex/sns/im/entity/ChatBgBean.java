/*
 * Serializable chat background settings: enable flag, type, image link, built-in marker and a
 * timestamp.
 */
package com.galnovex.sns.im.entity;

import java.io.Serializable;

public class ChatBgBean implements Serializable {
    public boolean backgroundEnable;// 是否启动
    public int backgroundType;
    public String backgroundUrl;// 背景图片链接
    public String builtInName;// 内置图片标志
    public long ts;
}
