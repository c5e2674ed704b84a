package com.galnovex.sns.im.core;

import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

import java.util.HashMap;
import java.util.Locale;

/**
 * 获取系统资源类
 */
public class YYIMResource implements IYYIMResourceGetter{
    /**
     * Null until setGetter is called; every method checks it on each call, so a later setGetter
     * takes effect immediately.
     */
    private IYYIMResourceGetter mGetter;

    public static YYIMResource getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class SingletonHolder {
        private static final YYIMResource INSTANCE = new YYIMResource();
    }

    private YYIMResource() {

    }

    public void setGetter(IYYIMResourceGetter getter) {
        this.mGetter = getter;
    }

    @Override
    public String getString(String resId){
        return mGetter == null ? null : mGetter.getString(resId);
    }

    @Override
    public int getDimen(String resId){
        return mGetter == null ? 0 : mGetter.getDimen(resId);
    }

    @Override
    public int getUnreadCount() {
        // Without a getter the count comes from the chat manager's unread messages rather than a
        // constant, so badges still work before setup.
        return mGetter == null ? YYIMChatManager.getInstance().getUnreadMsgsCount() : mGetter.getUnreadCount();
    }

    @Override
    public WorkNotificationMessageTemplate buildWorkNotificationMessage(String app, HashMap<String,String> actionListMap) {
        return mGetter == null ? null : mGetter.buildWorkNotificationMessage(app, actionListMap);
    }

    @Override
    public YYTodoItem buildTodoMessage(YYTodoItem yyTodoItem) {
        return mGetter == null ? yyTodoItem : mGetter.buildTodoMessage(yyTodoItem);
    }

    @Override
    public String getEzonUrl() {
        return mGetter == null ? "" : mGetter.getEzonUrl();
    }

    @Override
    public Locale getLocalLanguage() {
        return mGetter == null ? Locale.SIMPLIFIED_CHINESE : mGetter.getLocalLanguage();
    }

}
