/*
 * Shows an order as a card in the chat, with the supplier name, a list of materiel items and
 * confirm/cancel buttons. createView inflates and caches the views, and renderView must follow it
 * to bind an OrderBean, rebuild the list adapter and size the list to fit. A button click is sent
 * through the chat activity's static ActivityBridge. When the bridge calls back with a JSONObject
 * whose code is non-zero, a bot text message is added to the chat and the outcome is written into
 * the bean under "order_action". refreshStatus reads that value, so a bean that was already
 * answered shows the result text instead of the buttons.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.adapter.LoopValueAdapter;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.orderbean.LoopValue;
import com.galnovex.ai.xiaoyoulibrary.bean.orderbean.OrderBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单标签
 */
public class OrderLabel extends BaseLabel implements View.OnClickListener {
    /* 数据 */
    private OrderBean orderBean;
    /**
     * Rebuilt on every renderView with the current bean's loop values; adjustListHeight measures
     * its items.
     */
    private LoopValueAdapter materielAdapter;

    /* 界面 */
    private View        rootView;
    private LinearLayout todoLayout;
    private TextView       doneText;
    private TextView       positiveButton;
    private TextView       negativeButton;
    private TextView       supplierNameText;
    private ListView       materielList;

    public OrderLabel(Activity activity) {
        super(activity);
    }

    /**
     * 创建界面视图
     */
    @Override
    public View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.xy_order_label, null);
        todoLayout = rootView.findViewById(R.id.ll_todo);
        doneText = rootView.findViewById(R.id.tv_done);
        positiveButton = rootView.findViewById(R.id.bt_positive);
        negativeButton = rootView.findViewById(R.id.bt_negative);
        // Both buttons share this label's onClick, which tells them apart by view id.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        supplierNameText = rootView.findViewById(R.id.supplier_name);
        materielList = rootView.findViewById(R.id.materiel_list);

        return rootView;
    }

    /**
     * 绑定消息bean到视图
     */
    @Override
    public void renderView(View view, MessageBean bean, JsonResultListener listener) {
        // A null view or bean leaves the card as it was, with no bean stored.
        if (null == view || null
                == bean) {
            return;
        }
        orderBean = (OrderBean) bean;
        List<LoopValue> listLoopValue = orderBean.getLoopValue();
        refreshStatus();
        materielAdapter = new LoopValueAdapter(activity, listLoopValue);
        materielList.setAdapter(materielAdapter);
        // Must come after setAdapter, because the height is measured from the adapter's items.
        adjustListHeight();
    }

    /**
     * 按钮单击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_positive) {
            handleAction("order_confirm");
        } else if (id == R.id.bt_negative) {
            handleAction("order_cancel");
        }
    }

    /**
     * 处理事件
     * @param actionCode
     */
    private void handleAction(String actionCode) {
        // Static bridge held by the chat activity; while it is null, both buttons do nothing.
        ActivityBridge activityResultListener = XYAIChatActivityNew.activityResultListener;
        if ("order_cancel".equals(actionCode)) {
            if (null != activityResultListener) {
                sendCancel(activityResultListener);
            }
        }
        // 确认
        else if ("order_confirm".equals(actionCode)) {
            // 发给bridge
            if (null != activityResultListener) {
                sendConfirm(activityResultListener);
            }
        }
        // 卡片展开
        else if ("order_card_info".equals(actionCode)) {

        }
    }

    /**
     * 发消息给bridge 处理
     * @param activityResultListener
     */
    private void sendConfirm(ActivityBridge activityResultListener) {
        if (orderBean == null) {
            return;
        }
        String action;
        Object obj;
        // Bridge orders pass the bean object under "order_confirm". Other orders are serialized to
        // a JSON string with Gson and sent as "action_open_webapp".
        if (orderBean.isBridge()) {
            action = "order_confirm";
            obj = orderBean;
        } else {
            action = "action_open_webapp";
            obj = new Gson().toJson(orderBean);
        }
        activityResultListener.invokePlugin(activity, action, obj, new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                if (null == obj) {
                    return;
                }
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    // optInt gives 0 when "code" is missing, so a missing code is handled like
                    // code 0 and the card stays unchanged.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        return;
                    }
                    // Only a non-zero code reaches here; the bot message is added first, then the
                    // card switches to its confirmed text.
                    addBotMessage("添加订单成功。");
                    updateOrderAction("order_confirm");
                }
            }
        });
    }

    /**
     * Always sends "order_cancel" with the bean object itself, whatever isBridge returns, and
     * handles the callback the same way as sendConfirm.
     */
    private void sendCancel(ActivityBridge activityResultListener) {
        activityResultListener.invokePlugin(activity, "order_cancel", orderBean, new ObjectCallback() {

            @Override
            public void onResult(Object obj) {
                if (null == obj) {
                    return;
                }
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        return;
                    }
                    addBotMessage("好的，那我就不安排啦。");
                    updateOrderAction("order_cancel");
                }

            }
        });
    }

    /**
     * 刷新界面状态，如果订单已经被确认或者取消，则用文本提示
     */
    public void refreshStatus() {
        if (null == todoLayout || null == doneText) {
            return;
        }
        // The status lives in the bean's extend values, so it survives re-rendering of the same
        // bean; only "comfirm" counts as confirmed.
        String status = (String) orderBean.getExtendValue("order_action");
        if (TextUtils.isEmpty(status)) // 未确认，未取消
        {
            // Empty status means neither button has succeeded yet, so the buttons stay visible and
            // the supplier name is filled in.
            todoLayout.setVisibility(View.VISIBLE);
            doneText.setVisibility(View.GONE);
            //如果状态属性为空，肯定没有确认或取消过，那就更新一下供应商名称
            supplierNameText.setText(orderBean.getSupplier().getName());
        } else if (status.equals("comfirm")) {// 确认
            // The exact stored value "comfirm" selects the confirmed text.
            todoLayout.setVisibility(View.GONE);
            doneText.setVisibility(View.VISIBLE);
            doneText.setText(R.string.xy_ai_chat_comfirm_result);
        } else {
            // 取消
            todoLayout.setVisibility(View.GONE);
            // Any other non-empty status, such as "cancel", shows the cancelled text.
            doneText.setVisibility(View.VISIBLE);
            doneText.setText(R.string.xy_ai_chat_cancel_result);
        }

    }

    /**
     * 更新订单状态
     * @param status 状态，order_confirm 或者 order_cancel
     */
    public void updateOrderAction(String status) {
        if (null == todoLayout || null == doneText) {
            return;
        }
        // Every value other than "order_confirm" is stored as "cancel".
        if (status.equals("order_confirm")) {
            orderBean.setExtendValue("order_action", "comfirm");
        } else {
            orderBean.setExtendValue("order_action", "cancel");
        }
        // Redraws right away so the buttons are replaced by the result text.
        refreshStatus();
    }

    /**
     * 添加文本消息
     * @param text 显示的文本内容
     */
    private void addBotMessage(String text) {
        BaseBean messageBean = new BaseBean();
        // Direction 0 and code 1 are set on both the wrapper bean and the inner TextBean. The
        // message is then handed to the chat controller, which requires the host activity to be an
        // XYAIChatActivityNew.
        messageBean.setDirection(0);
        messageBean.setText(text);
        messageBean.setCode(1);//消息默认为成功
        //文本消息的MessageBean
        TextBean textBean = new TextBean();
        textBean.setText(text);
        textBean.setCode(1);
        messageBean.setMessageBean(textBean);
        ((XYAIChatActivityNew) activity).getChatController().addMessage(messageBean);
    }


    /**
     * Makes the ListView as tall as all of its rows, so it shows every row inside the card without
     * scrolling on its own.
     */
    public void adjustListHeight() {
        if ( materielAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = materielAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = materielAdapter.getView(i, null, materielList);
            // measure(0, 0) uses unspecified specs, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = materielList.getLayoutParams();
        // Rows plus the dividers between them: 3 rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304. Math.max keeps the divider part at 0 for an empty list.
        params.height = totalHeight + (materielList.getDividerHeight() * Math.max(0, materielAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        materielList.setLayoutParams(params);
    }
}
