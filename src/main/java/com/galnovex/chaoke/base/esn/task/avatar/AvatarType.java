package com.galnovex.chaoke.base.esn.task.avatar;

/**
 * 头像类型：用户、图片、群聊、团队、公众号
 */
public enum AvatarType {
    user,
    image,
    muc,
    team,
    pubaccount
}
