package com.galnovex.sns.im.core.manager;

/**
 * 群聊天资源（图片、文件）的类型，按name()作为fileType参数传给服务端
 */
public enum MediaType {
    image, file
}
