package com.galnovex.sns.im.core;

import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implemented by the host app to supply language, localized strings, dimensions and message
 * builders to the IM layer.
 */
public interface IYYIMResourceGetter {

    Locale getLocalLanguage();

    /**
     * 获取客户端传进来的多语文本
     */
    String getString(String key);

    int getDimen(String key);

    String getEzonUrl();

    YYTodoItem buildTodoMessage(YYTodoItem yyTodo);

    int getUnreadCount();

    WorkNotificationMessageTemplate buildWorkNotificationMessage(String title, HashMap<String, String> dataMap);
}
