/*
 * Keeps a single registry of IM data providers and hands callers either an app-supplied provider
 * or a built-in default. Built-in providers are created once in the constructor and stored in
 * defProviders, while register* calls put app-supplied ones in cusProviders and, for most types,
 * set a matching "loaded in customer" flag in the shared chat settings. The get* methods read that
 * flag to choose the map: with the flag set, a missing custom entry raises a RuntimeException
 * instead of falling back. Registration must therefore come before the matching get* call, and the
 * token provider has no default at all.
 */
package com.galnovex.sns.im.core;

import com.galnovex.sns.im.provider.ChatGroupMemberProvider;
import com.galnovex.sns.im.provider.ChatGroupProvider;
import com.galnovex.sns.im.provider.EsnApiProvider;
import com.galnovex.sns.im.provider.IAutoLogoutProvider;
import com.galnovex.sns.im.provider.IChatGroupMemberProvider;
import com.galnovex.sns.im.provider.IChatGroupProvider;
import com.galnovex.sns.im.provider.IContactsProvider;
import com.galnovex.sns.im.provider.IESNApiProvider;
import com.galnovex.sns.im.provider.IRosterProvider;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.provider.IUserProvider;
import com.galnovex.sns.im.provider.RosterProvider;
import com.galnovex.sns.im.provider.UserProvider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * IM提供者的管理类
 */
public class YYIMProviderHandler {

    /**
     * Created eagerly when the class loads, so the default providers exist before any register or
     * get call.
     */
    private static YYIMProviderHandler instance = new YYIMProviderHandler();
    /**
     * Built-in providers, keyed by the fully qualified name of the interface they implement,
     * except the ESN entry, which is keyed by its concrete class name.
     */
    private ConcurrentHashMap<String, Object> defProviders = new ConcurrentHashMap<String, Object>();
    /**
     * App-registered providers, keyed by interface name; re-registering the same type replaces the
     * earlier entry, and ConcurrentHashMap rejects a null provider with a NullPointerException.
     */
    private ConcurrentHashMap<String, Object> cusProviders = new ConcurrentHashMap<String, Object>();

    private YYIMProviderHandler() {
        registerAllDefProvider();
    }

    public static synchronized YYIMProviderHandler getInstance() {
        return instance;
    }

    /**
     * No defaults are registered for the auto-logout, token or contacts types, so their getters
     * can only return custom providers.
     */
    private void registerAllDefProvider() {
        defProviders.put(IChatGroupMemberProvider.class.getName(), new ChatGroupMemberProvider());
        defProviders.put(IChatGroupProvider.class.getName(), new ChatGroupProvider());
        defProviders.put(IRosterProvider.class.getName(), new RosterProvider());
        defProviders.put(IUserProvider.class.getName(), new UserProvider());
        // Keyed by EsnApiProvider rather than IESNApiProvider, and getEsnApiProvider looks it up
        // under that same key.
        defProviders.put(EsnApiProvider.class.getName(), new EsnApiProvider());
    }

    private void registerProvider(String key, Object provider) {
        cusProviders.put(key, provider);
    }

    /**
     * 注册聊天群成员信息提供者
     *
     * @param esnApiProvider
     */
    public void registerChatGroupMemberProvider(IChatGroupMemberProvider esnApiProvider) {
        registerProvider(IChatGroupMemberProvider.class.getName(), esnApiProvider);
        // The flag is set only after the put succeeds, so a null provider fails before the
        // settings switch the getter to custom lookup.
        YYIMChatManager.getInstance().getYmSettings().setChatGroupMemberLoadedInCustomer(true);
    }

    /**
     * 注册聊天群/讨论组信息提供者
     *
     * @param esnApiProvider
     */
    public void registerChatGroupProvider(IChatGroupProvider esnApiProvider) {
        registerProvider(IChatGroupProvider.class.getName(), esnApiProvider);
        YYIMChatManager.getInstance().getYmSettings().setChatGroupLoadedInCustomer(true);
    }

    /**
     * 注册通讯录群/单人人员信息提供者
     *
     * @param esnApiProvider
     */
    public void registerRosterProvider(IRosterProvider esnApiProvider) {
        registerProvider(IRosterProvider.class.getName(), esnApiProvider);
        YYIMChatManager.getInstance().getYmSettings().setRosterLoadedInCustomer(true);
    }

    /**
     * 注册被踢下线操作提供者
     *
     * @param kickOffLogout
     */
    public void registerKickOffLogoutProvider(IAutoLogoutProvider kickOffLogout) {
        // No settings flag is set here; getAutoLogoutProvider simply returns whatever is stored,
        // or null.
        registerProvider(IAutoLogoutProvider.class.getName(), kickOffLogout);
    }

    /**
     * 注册用户信息提供者
     *
     * @param userProvider
     */
    public void registerUserProvider(IUserProvider userProvider) {
        registerProvider(IUserProvider.class.getName(), userProvider);
        YYIMChatManager.getInstance().getYmSettings().setUserLoadedInCustomer(true);
    }

    /**
     * 注册ESN接口提供者
     *
     * @param esnApiProvider
     */
    public void registerEsnApiProvider(IESNApiProvider esnApiProvider) {
        registerProvider(IESNApiProvider.class.getName(), esnApiProvider);
    }

    /**
     * 注册Token信息提供者，允许自动登录时随即登录当前用户
     *
     * @param tokenProvider
     */
    public void registerTokenProvider(ITokenProvider tokenProvider) {
        // The provider is stored and the flag set before login starts, so any getTokenProvider
        // call made during that login already resolves to it.
        registerProvider(ITokenProvider.class.getName(), tokenProvider);
        YYIMChatManager.getInstance().getYmSettings().setTokenLoadedInCustomer(true);
        if (YYIMChat.isAllowAutoLogin()) {
            // Logs in again with the user id the session manager already holds, passing false and
            // a null third argument.
            YYIMSessionManager.getInstance().login(YYIMSessionManager.getInstance().getUserId(),false,null);
        }
    }

    /**
     * 注册扩展联系人类型提供者
     *
     * @param contactsProvider
     */
    public void registerContactsProvider(IContactsProvider contactsProvider) {
        registerProvider(IContactsProvider.class.getName(), contactsProvider);
    }

    /**
     * 获取扩展联系人类型的提供者
     *
     * @return 扩展联系人类型的提供者
     */
    public IContactsProvider getContactsProvider() {
        // Plain lookup with no default: returns null until registerContactsProvider has been
        // called.
        Object provider = cusProviders.get(IContactsProvider.class.getName());
        if (provider != null) {
            return (IContactsProvider) provider;
        }
        return null;
    }

    /**
     * 获取网络接入提供者
     *
     * @return 网络接入提供者
     */
    public IESNApiProvider getEsnApiProvider() {
        // Unlike the flag-based getters, this falls back whenever no custom ESN provider is
        // stored, with no settings check.
        Object provider = cusProviders.get(IESNApiProvider.class.getName());
        if (provider == null) {
            return (IESNApiProvider) defProviders.get(EsnApiProvider.class.getName());
        }
        return (IESNApiProvider) provider;
    }

    /**
     * 获取聊天群用户列表
     *
     * @return 聊天群用户提供者
     */
    public IChatGroupMemberProvider getChatGroupMemberProvider() {
        // The settings flag, not the map contents, decides the source, so a flag that is true with
        // no stored entry throws below instead of using the default.
        if(YYIMChatManager.getInstance().getYmSettings().getChatGroupMemberLoadedInCustomer()){
            IChatGroupMemberProvider provider = (IChatGroupMemberProvider) cusProviders.get(IChatGroupMemberProvider.class.getName());
            if(provider == null){
                throw new RuntimeException("自定义 IChatGroupMemberProvider 不能为空");
            }
            return provider;
        }else{
            return (IChatGroupMemberProvider)defProviders.get(IChatGroupMemberProvider.class.getName());
        }
    }

    /**
     * 获取被踢下线提供者
     *
     * @return 获取被踢下线提供者
     */
    public IAutoLogoutProvider getAutoLogoutProvider() {
        // Returns null when nothing was registered, so callers must handle a missing handler.
        return (IAutoLogoutProvider) cusProviders.get(IAutoLogoutProvider.class.getName());
    }

    /**
     * 获取聊天群列表
     *
     * @return 聊天群数据提供者
     */
    public IChatGroupProvider getChatGroupProvider() {
        if(YYIMChatManager.getInstance().getYmSettings().getChatGroupLoadedInCustomer()){
            IChatGroupProvider provider =  (IChatGroupProvider) cusProviders.get(IChatGroupProvider.class.getName());
            if(provider == null){
                throw new RuntimeException("自定义 IChatGroupProvider 不能为空");
            }
            return provider;
        }else{
            return  (IChatGroupProvider) defProviders.get(IChatGroupProvider.class.getName());
        }
    }

    /**
     * 获取单聊通信录用户列表
     *
     * @return 用户数据提供者
     */
    public IRosterProvider getRosterProvider() {
        if(YYIMChatManager.getInstance().getYmSettings().getRosterLoadedInCustomer()){
            IRosterProvider provider =  (IRosterProvider)cusProviders.get(IRosterProvider.class.getName());
            if(provider == null){
                throw new RuntimeException("自定义 YMRosterProvider 不能为空");
            }
            return provider;
        }else{
            return  (IRosterProvider) defProviders.get(IRosterProvider.class.getName());
        }
    }

    /**
     * 获取通讯录用户列表
     *
     * @return 用户数据提供者
     */
    public IUserProvider getUserProvider() {
        if(YYIMChatManager.getInstance().getYmSettings().getUserLoadedInCustomer()){
            IUserProvider provider = (IUserProvider)cusProviders.get(IUserProvider.class.getName());
            if(provider == null){
                throw new RuntimeException("自定义 IUserProvider 不能为空");
            }
            return provider;
        }else{
            return (IUserProvider)defProviders.get(IUserProvider.class.getName());
        }
    }

    /**
     * 获取Token信息提供者
     *
     * @return Token等相关信息提供者
     */
    public ITokenProvider getTokenProvider() {
        // The flag is set only by registerTokenProvider, so calling this earlier always ends in
        // the exception in the else branch.
        if(YYIMChatManager.getInstance().getYmSettings().getTokenLoadedInCustomer()){
            ITokenProvider provider =  (ITokenProvider) cusProviders.get(ITokenProvider.class.getName());
            if(provider == null){
                throw new RuntimeException("自定义 ITokenProvider 不能为空");
            }
            return provider;
        }else{
            // No default token provider exists, so an unflagged lookup fails with the same message
            // as a missing custom one.
            throw new RuntimeException("自定义 ITokenProvider 不能为空");
        }
    }

}
