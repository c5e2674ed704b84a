/*
 * Binds a chat row that announces an app: it parses the row's JSON message into an AppBean once,
 * shows its text and, for a row not yet loaded, asks the activity's static plugin listener to open
 * the first listed app. The parsed bean is cached on the BaseBean, and its pid is stored as the
 * text view's tag so that binding the same message again does nothing.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.app;

import android.content.Context;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.AppBean.AppBean;
import com.galnovex.ai.xiaoyoulibrary.bean.AppBean.YouZoneApp;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;

import java.util.List;

public abstract class AppChatItem extends BaseChatItem {

    private Context context2;
    public AppChatItem(Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public void bind(ChatViewHolder viewHolder, BaseBean bean) {
        if (bean == null) {
            return;
        }
        AppBean appBean;
        if (viewHolder instanceof AppChatViewHolder) {
            final AppChatViewHolder appViewHolder = (AppChatViewHolder) viewHolder;
             appBean = getAppBean(bean);

            // If the tag already holds this pid, the holder is showing this message, so the text
            // is not reset and the app is not opened a second time.
            if (appViewHolder.textView != null && appViewHolder.textView.getTag() != null
                    && appViewHolder.textView.getTag().equals(appBean.getPid())) {
                return;
            }
            if (appBean != null && appBean.getShowData() != null && appBean.getModelData() != null) {
                String text = appBean.getText();
                appViewHolder.textView.setText(text);
                appViewHolder.textView.setTag(appBean.getPid());
                List<YouZoneApp> apps = appBean.getShowData().getApp();
                // isLoad is read but not set here, so whatever marks the bean as loaded decides
                // whether a redisplayed row opens the app again.
                if (null != apps && apps.size() > 0 && !bean.isLoad()) {
                    YouZoneApp app = apps.get(0);
                    //需要跳到应用界面去显示
                    XYAIChatActivityNew.activityResultListener.invokePlugin(context2, "action_open_app", app, null);
                }
            }
        }

    }

    private AppBean getAppBean(BaseBean bean) {
        AppBean newBean = (AppBean) bean.getMessageBean();
        if (newBean == null) {
            newBean = parseAppBean(bean);
        }
        bean.setMessageBean(newBean);
        return newBean;
    }

    /**
     * The pid comes from the BaseBean, not from the JSON, because the tag check compares against
     * it.
     */
    private static AppBean parseAppBean(BaseBean baseBean) {

        AppBean bean = new Gson().fromJson(baseBean.getMessage().toString(), AppBean.class);
        bean.setPid(baseBean.getPid());
        return bean;
    }

}
