package com.galnovex.sns.im.provider;

/**
 * 被踢下线操作提供者，由集成方通过YYIMProviderHandler.registerKickOffLogoutProvider注册，
 * 未注册时YYIMProviderHandler.getAutoLogoutProvider()返回null。
 */
public interface IAutoLogoutProvider {
}
