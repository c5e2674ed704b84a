package com.galnovex.sns.im.util.message;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

/**
 * 通知栏设置接口
 **/
public interface YYMessageNotifyListener {

    /**
     * 通知栏打开界面
     */
    public Intent getNotificationResponse(YYMessage message);

    /**
     * 待办消息通知栏点击
     */
    public Intent getNotificationResponse(YYTodoItem todoItem);

    /**
     * 格式化名称+昵称
     */
    public String joinNameWithNickName(String name, String nickname);

    /**
     * 通知栏图标
     */
    public int getNotificationIcon();

    /**
     * 通知栏图标等级
     */
    public int getNotificationIconLevel();

    /**
     * 通知栏大图标
     */
    public Bitmap getNotificationLargeIcon();

    /**
     * 单条消息提示
     */
    public String getNotificationMessage(YYMessage message);

    /**
     * 汇总通知栏提示
     */
    public String getNotificationTotal(YYMessage message, int msgCount, int allCount);

    /**
     * 通知栏标题
     */
    public String getNotificationTitle(YYMessage message);

}
