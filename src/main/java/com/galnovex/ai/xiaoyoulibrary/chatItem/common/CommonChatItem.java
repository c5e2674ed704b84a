/*
 * Binds a general card row: the row's JSON message is parsed once into a CommonBean, its text is
 * shown, and a card label is bound with a listener for the card's actions. Each action goes
 * through the adapter's ActivityBridge with the bean's transData, and a failing result that
 * carries text comes back as a new left-side text message, added on the UI thread.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

import org.json.JSONObject;

public abstract class CommonChatItem extends BaseChatItem {
    private CommonBean commonBean;
    private Activity activity;

    public CommonChatItem(Context context) {
        super(context);
        // The context must be an Activity, because it hosts the plugin call and runs the reply on
        // the UI thread.
        activity = (Activity) context;
    }

    @Override
    public void bind(ChatViewHolder viewHolder, BaseBean bean) {
        if( viewHolder instanceof CommonChatViewHolder) {
            // commonBean is held per item, not per row, so each card action first sets it back to
            // its own row's bean.
            final CommonBean rowBean = getCommonBean(bean);
            commonBean = rowBean;

            final CommonChatViewHolder holder = (CommonChatViewHolder) viewHolder;
            final String text = commonBean.getText();
            holder.textView.setText(text);

            holder.cardView.bind(commonBean, new JsonResultListener() {
                @Override
                public void handle(JSONObject model, ObjectCallback resultCallback) {
                    commonBean = rowBean;
                    handleAction(model, resultCallback);
                }
            });
        }
    }

    /**
     * Needs initAdapter to have run, since adapter is dereferenced to get the listener; with no
     * listener the action is dropped.
     */
    private void handleAction(JSONObject object, ObjectCallback callback) {
        String action = object.optString("action");
        ActivityBridge listener = adapter.getListener();
        if(listener != null) {
            JSONObject data = commonBean.getTransData();

            listener.invokePlugin(activity, action, data, new ObjectCallback() {
                @Override
                public void onResult(Object something) {
                    if (something == null) {
                        return;
                    }
                    if (something instanceof JSONObject) {
                        JSONObject object = (JSONObject) something;
                        // optInt gives 0 when code is missing, so a result without a code counts
                        // as success and adds nothing, just as code 0 does.
                        if (object.optInt("code") == 0) {
                            return;
                        } else {
                            String replyText = object.optString("text");

                            if (!TextUtils.isEmpty(replyText)) {
                                sendReplyMessage(replyText);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Direction 0 and code 1 build an incoming text row; the TextBean is set up front, so
     * getMessageBean is already filled for that row.
     */
    private void sendReplyMessage(String text) {
        final BaseBean replyMessage = new BaseBean();
        TextBean textBean = new TextBean();
        textBean.setText(text);
        textBean.setCode(1);

        replyMessage.setDirection(0);
        replyMessage.setText(text);
        replyMessage.setCode(1);
        replyMessage.setMessageBean(textBean);

        // The plugin callback may run off the main thread, while the adapter must only be changed
        // on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addMessage(replyMessage);
            }
        });
    }

    /**
     * Caches the parse on the BaseBean, so rebinding a recycled row reuses the same CommonBean.
     */
    private CommonBean getCommonBean(BaseBean bean) {
        CommonBean newBean = (CommonBean) bean.getMessageBean();
        if(newBean == null) {
            newBean = parseCommonBean(bean);
        }
        bean.setMessageBean(newBean);
        return newBean;

    }


    private static CommonBean parseCommonBean(BaseBean baseBean) {
        JSONObject object = baseBean.getMessage();
        // transData is taken as the raw JSONObject before Gson parsing and then set on the bean,
        // so handleAction hands the plugin the message's own object.
        JSONObject transData = object.optJSONObject("transData");
        CommonBean bean = new Gson().fromJson(object.toString(), CommonBean.class);
        bean.setTransData(transData);
        return bean;
    }

}
