/*
 * Binds a list (supplier) message: the parsed ListBean is cached on the BaseBean, its text goes
 * into the holder, and the holder's supplier label is bound with a listener. When the label
 * reports an action, handleAction passes the action name and item data to the ActivityBridge taken
 * from the adapter. The plugin's result may add a reply message to the chat on the UI thread.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.supplier;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.ListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

import org.json.JSONObject;

/**
 * 描述：列表组件ListBaseChatItem
 */

public abstract class ListBaseChatItem extends BaseChatItem {
    /**
     * 界面的activity
     */
    private Activity activity;

    public ListBaseChatItem(Context context) {
        super(context);
        // The context must be an Activity; it is needed both for invokePlugin and for
        // runOnUiThread.
        this.activity = (Activity) context;
    }

    @Override
    public void bind(ChatViewHolder holder, BaseBean baseBean) {
        if (holder instanceof SupplierViewHolder) {
            final ListBean listBean = getListBean(baseBean);
            SupplierViewHolder supplierHolder = (SupplierViewHolder) holder;
            String text = listBean.getText();
            supplierHolder.text.setText(text);
            supplierHolder.supplierView.bind(listBean, new JsonResultListener() {
                @Override
                public void handle(JSONObject arg, ObjectCallback callback) {
                    // Every event the label raises is routed here with its JSON and the label's
                    // callback.
                    handleAction(arg, callback);
                }
            });
        }
    }

    private void handleAction(JSONObject json, final ObjectCallback callback) {
        String actionString = json.optString("action");
        final JSONObject jsonObject = json.optJSONObject("itemData");
        // Without a bridge on the adapter the action is silently dropped and the callback is never
        // used.
        ActivityBridge bridge = adapter.getListener();
        //取出绑定的回调对象
        if (bridge != null) {
            bridge.invokePlugin(activity, actionString, jsonObject, new ObjectCallback() {
                @Override
                public void onResult(Object object) {
                    // Results that are null or not a JSONObject are ignored.
                    if (object == null) {
                        return;
                    }
                    if (object instanceof JSONObject) {
                        JSONObject json = (JSONObject) object;
                        // optInt returns 0 when "code" is missing, so a result with no code is
                        // ignored too; for example {"code":1,"text":"Done"} adds a reply "Done",
                        // while {"code":0,"text":"Done"} adds nothing.
                        if (json.optInt("code") == 0) {
                            return;
                        }
                        String text = json.optString("text");
                        //返回文本的话，需要把文本展示在聊天框内，即添加一条聊天消息sendTextReply
                        if (!TextUtils.isEmpty(text)) {
                            sendTextReply(text);
                        }
                    }
                }
            });
        }
    }

    private void sendTextReply(final String str) {
        // Builds a ready-to-show text message with direction 0 and code 1 and attaches its
        // TextBean up front, so the text item needs no parsing.
        final BaseBean baseBean = new BaseBean();
        TextBean bean = new TextBean();
        bean.setText(str);
        bean.setCode(1);
        baseBean.setDirection(0);
        baseBean.setText(str);
        baseBean.setCode(1);
        baseBean.setMessageBean(bean);
        // The add runs on the UI thread whichever thread the plugin callback arrives on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addMessage(baseBean);
            }
        });
    }

    private ListBean getListBean(BaseBean baseBean) {
        // The cached message bean must be a ListBean or null, or this cast throws.
        ListBean lBean = (ListBean) baseBean.getMessageBean();
        if (lBean == null) {
            lBean = parseListBean(baseBean);
        }
        // Written back so the Gson parse happens once per BaseBean.
        baseBean.setMessageBean(lBean);
        return lBean;
    }

    private static ListBean parseListBean(BaseBean baseBean) {
        return new Gson().fromJson(baseBean.getMessage().toString(), ListBean.class);
    }
}
