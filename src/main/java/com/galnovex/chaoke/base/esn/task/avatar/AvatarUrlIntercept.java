package com.galnovex.chaoke.base.esn.task.avatar;

/**
 * 加载前改写头像地址
 */
public interface AvatarUrlIntercept {

    String process(String originUrl);
}
