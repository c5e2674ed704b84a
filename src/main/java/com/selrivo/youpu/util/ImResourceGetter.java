package com.selrivo.youpu.util;

import android.content.res.Resources;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.sns.im.core.IYYIMResourceGetter;
import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.util.IMHelper;

import java.util.HashMap;
import java.util.Locale;

public class ImResourceGetter implements IYYIMResourceGetter {
    /**
     * Maps a name to the string resource of the same name. Names are compared exactly, case
     * included, so any other name reaches the default branch and gets null. A null name throws
     * NullPointerException at the switch.
     */
    @Override
    public String getString(String resourceName) {
        String result = null;
        // The application context is used, so the lookup does not depend on any Activity being
        // open.
        Resources yResource = YouPuApplication.getContext().getResources();
        switch (resourceName) {
            case "title_alarm_notice":
                result = yResource.getString(R.string.title_alarm_notice);
                break;
            case "app":
                // This is the only entry wrapped in square brackets; a resource value X comes back
                // as [X].
                result = "[" + yResource.getString(R.string.app) + "]";
                break;
            case "im_notification_receive_new_msg":
                result = yResource.getString(R.string.im_notification_receive_new_msg);
                break;
            case "im_notification_todo":
                result = yResource.getString(R.string.im_notification_todo);
                break;
            case "im_notification_receive_text":
                result = yResource.getString(R.string.im_notification_receive_text);
                break;
            case "im_notification_someone_end_some_msg":
                result = yResource.getString(R.string.im_notification_someone_end_some_msg);
                break;
            case "im_notification_multi_pic_text":
                result = yResource.getString(R.string.im_notification_multi_pic_text);
                break;
            case "im_notification_single_pic_text":
                result = yResource.getString(R.string.im_notification_single_pic_text);
                break;
            case "im_notification_share_msg":
                result = yResource.getString(R.string.im_notification_share_msg);
                break;
            case "im_notification_video_chat_msg":
                result = yResource.getString(R.string.im_notification_video_chat_msg);
                break;
            case "im_notification_custom_msg":
                result = yResource.getString(R.string.im_notification_custom_msg);
                break;
            case "im_combine_mark":
                result = yResource.getString(R.string.im_combine_mark);
                break;

            case "recent_redpackage":
                result = yResource.getString(R.string.recent_redpackage);
                break;

            case "recent_micvideo":
                result = yResource.getString(R.string.recent_micvideo);
                break;

            case "recent_honour_redpackage":
                result = yResource.getString(R.string.recent_honour_redpackage);
                break;

            case "recent_honour_rain":
                result = yResource.getString(R.string.recent_honour_rain);
                break;

            case "chat_type_picture":
                result = yResource.getString(R.string.chat_type_picture);
                break;

            case "chat_type_voice":
                result = yResource.getString(R.string.chat_type_voice);
                break;

            case "chat_type_video":
                result = yResource.getString(R.string.chat_type_video);
                break;

            case "chat_type_gps":
                result = yResource.getString(R.string.chat_type_gps);
                break;

            case "chat_type_other":
                result = yResource.getString(R.string.chat_type_other);
                break;

            case "im_app_pubaccount_name":
                result = yResource.getString(R.string.im_app_pubaccount_name);
                break;

            case "im_vmail_pubaccount_name":
                result = yResource.getString(R.string.im_vmail_pubaccount_name);
                break;
            case "chatgroup_exit_fail":
                result = yResource.getString(R.string.chatgroup_exit_fail);
                break;
            case "chatgroup_delete_member_fail":
                result = yResource.getString(R.string.chatgroup_delete_member_fail);
                break;
            // Unknown names leave result null, and callers receive that null.
            default:
                break;
        }
        return result;
    }

    /**
     * Reads the count from IMHelper on each call; nothing is cached here.
     */
    @Override
    public int getUnreadCount() {
        return IMHelper.getUnreadMsgsCount();
    }

    /**
     * Forwards the template name and parameters unchanged to MessageTemplateManager.
     */
    @Override
    public WorkNotificationMessageTemplate buildWorkNotificationMessage(String model, HashMap<String, String> paramMap) {
        return MessageTemplateManager.buildWorkNotificationMessage(model, paramMap);
    }

    /**
     * Delegates to MessageTemplateManager, which builds the multi-language form of the given item.
     */
    @Override
    public YYTodoItem buildTodoMessage(YYTodoItem todo) {
        return MessageTemplateManager.buildMultiLanguageTodoItem(todo);
    }

    /**
     * Returns 0 for every name; no dimension resource is looked up.
     */
    @Override
    public int getDimen(String resourceName) {
        return 0;
    }

    /**
     * Returns the light-app base URL from ESNUrlConstants.
     */
    @Override
    public String getEzonUrl() {
        return ESNUrlConstants.LIGHT_APP_BASE_URL;
    }

    /**
     * Takes the locale from the MultiLanguageUtil singleton at call time.
     */
    @Override
    public Locale getLocalLanguage() {
        return MultiLanguageUtil.getInstance().getLanguageLocale();
    }
}
