/*
 * Renders a card-style business message in a YouZoneViewHolder and sends its clicks and pending
 * actions to a web page, a new chat message or a plugin. bind gets a NewMessageBean from the
 * BaseBean, which is cached on it after conversion. Only for direction 0 with code 1 does it fill
 * the title, extension view, summary, description, buttons and remark, wire the card click and run
 * any pending card action. Each section is hidden when its data is null or empty. A
 * CardActionListener created on each bind by LabelFactory can consume card actions, card clicks
 * and button clicks before the default dispatchAction handling, which recognises weblink, airobot
 * and applink. The holder, newMessage and cardHandler fields are overwritten on every bind, so
 * click listeners keep the bean they need from bind time.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.g;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Description;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Items;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Operation;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Remark;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Summary;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Title;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.CardActionListener;
import com.galnovex.ai.xiaoyoulibrary.label.LabelFactory;
import com.galnovex.ai.xiaoyoulibrary.label.card.CardEventHandler;
import com.galnovex.ai.xiaoyoulibrary.util.AvatarLoader;
import com.galnovex.ai.xiaoyoulibrary.util.MessageConverter;
import com.galnovex.ai.xiaoyoulibrary.util.ScreenUtils;

import java.util.List;

public class YouZoneChatItem extends BaseChatItem {

    /**
     * Cast to XYAIChatActivityNew by bindCard and by the airobot and applink branches, so those
     * paths need that activity as the context.
     */
    private Context context5;
    private NewMessageBean newMessage;
    private YouZoneViewHolder holder;
    /**
     * Replaced in bindCard on every bind. When it is null the extension area is hidden and every
     * action falls through to dispatchAction.
     */
    private CardActionListener cardHandler;

    public YouZoneChatItem(Context context) {
        super(context);
        context5 = context;
    }

    @Override
    public void bind(ChatViewHolder holder, final BaseBean baseBean) {
        // A null bean, or a holder of another type, leaves the views untouched.
        if (baseBean == null) {
            return;
        }

        if (holder instanceof YouZoneViewHolder) {
            this.holder = (YouZoneViewHolder) holder;
        } else {
            return;
        }

        // 解析消息体
        newMessage = resolveNewMessage(baseBean);
        if (newMessage != null) {
            // Copies the row position from the BaseBean onto the cached bean on every bind.
            newMessage.setPosition(baseBean.getPosition());
        }

        // Only direction 0 with code 1 is rendered; any other bean binds nothing.
        if (newMessage != null && baseBean.getDirection() == 0 && newMessage.getCode() == 1) {
            // 绑定卡片信息
            bindCard(newMessage);
            // 绑定卡片点击事件
            bindCardClick(newMessage);
            // 处理用户交互
            handleCardAction(newMessage);
        }

    }

    /***
     * 处理用户行为
     */
    private void handleCardAction(NewMessageBean bean) {

        // Runs on every bind but dispatches a card action only once. Marking the param executed on
        // the cached bean stops the action from repeating when the message is bound again. An
        // action consumed by the listener returns before that, so it is not marked.
        CardAction cardAction = bean.getCardAction();

        if (cardAction == null) {
            return;
        }

        // 判断是否消费了此动作
        if (cardHandler != null) {
            if (cardHandler.onCardAction(cardAction)) {
                return;
            }
        }

        String action = cardAction.getAction();
        ClickParam clickParam = cardAction.getParam();

        // A missing param means there is nothing to dispatch.
        if (clickParam != null && !clickParam.isExcute()) {
            // 调用处理
            dispatchAction(action, clickParam);
            clickParam.setExcute(true);// 执行过一次之后不再执行了
        }
    }

    /***
     * 绑定卡片点击事件
     */
    private void bindCardClick(final NewMessageBean bean) {
        // The card click action is read when the card is clicked, not at bind time. It is
        // dispatched against the bean captured by this bind.
        holder.robotCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CardClickAction cardClickAction = bean.getCardClickAction();

                // 卡片点击事件为空时
                if (cardClickAction == null) {
                    return;
                }

                // 判断是否消费了此事件
                if (cardHandler != null) {
                    if (cardHandler.onCardClick(cardClickAction)) {
                        return;
                    }
                }

                String action = cardClickAction.getAction();
                ClickParam clickParam = cardClickAction.getParam();

                dispatchAction(action, clickParam, bean);
            }
        });
    }

    /***
     * 处理点击事件
     */
    private void dispatchAction(String action, ClickParam clickParam) {
        // Used for pending card actions; it dispatches against newMessage, the bean of the current
        // bind.
        dispatchAction(action, clickParam, newMessage);
    }

    /**
     * Any other action, including null, does nothing. weblink opens XYWebViewActivity with the url
     * extra. airobot sends text and params through the chat activity. applink takes actionCode and
     * params from appParams and invokes the plugin with a CardEventHandler set to the bean, with
     * needRefresh taken from needForget.
     */
    private void dispatchAction(String action, ClickParam clickParam, NewMessageBean bean) {
        if ("weblink".equals(action)) {// 跳转到webview
            String url = clickParam.getUrl();
            Intent intent = new Intent(context5, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context5.startActivity(intent);
        } else if ("airobot".equals(action)) {// 发送消息
            String text = clickParam.getText();
            JsonObject params = clickParam.getParams();

            ((XYAIChatActivityNew) context5).sendMessage(text, params);
        } else if ("applink".equals(action)) {// 外部业务消息
            clickParam.getAppType();
            AppParams appParams = clickParam.getAppParams();
            String actionCode = appParams.getActionCode();
            JsonObject params = appParams.getParams();
            CardEventHandler actionHandler = new CardEventHandler((XYAIChatActivityNew) context5);

            boolean needForget = clickParam.isNeedForget();
            actionHandler.setBean(bean);
            actionHandler.setNeedRefresh(needForget);
            XYAIChatActivityNew.activityResultListener.invokePlugin(context5, actionCode, params, actionHandler);

        }
    }

    /***
     * 绑定卡片
     */
    private void bindCard(NewMessageBean newMessage) {
        String text = newMessage.getText();
        holder.speechText.setText(text);

        Title title = newMessage.getTitle();
        bindTitle(title);


        // Created before bindExtendView, which needs it. handleCardAction runs after bindCard and
        // reads this field, and the button listeners read it when clicked.
        cardHandler = LabelFactory.createCardListener((XYAIChatActivityNew) context5, newMessage);
        bindExtendView(cardHandler);
        Summary summary = newMessage.getSummary();
        bindSummary(summary);

        Description description = newMessage.getDescription();
        bindDescription(description);

        Operation operation = newMessage.getOperation();
        bindOperation(operation);

        Remark remark = newMessage.getRemark();
        bindRemark(remark);

    }

    /***
     * 绑定扩展字段Remark
     */
    private void bindRemark(Remark remark) {
        // A null remark hides the row. Empty text or an empty icon is cleared explicitly, so
        // nothing from an earlier bind stays in these views.
        if (remark == null) {
            holder.extendLayout.setVisibility(View.GONE);
            return;
        }
        holder.extendLayout.setVisibility(View.VISIBLE);

        // 文字
        String text = remark.getText();
        if (!TextUtils.isEmpty(text)) {
            holder.extendText.setText(text);
        } else {
            holder.extendText.setText("");
        }

        String icon = remark.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            this.loadIcon(icon, holder.extendIcon);
        } else {
            holder.extendIcon.setImageDrawable(null);
        }
    }


    /***
     * 绑定底部操作按钮
     */
    private void bindOperation(Operation operation) {
        // Hidden when there is no operation or no button; otherwise each branch below shows as
        // many of the three slots as there are buttons and binds them in list order.
        if (operation == null) {
            holder.operationLayout.setVisibility(View.GONE);
            return;
        }

        List<Buttons> buttons = operation.getButtons();
        if (buttons == null || buttons.size() <= 0) {
            holder.operationLayout.setVisibility(View.GONE);
            return;
        }
        holder.operationLayout.setVisibility(View.VISIBLE);

        // 设置位置
        String position = operation.getLayout();
        // "right" and "left" set the row gravity, and any other value leaves the gravity
        // unchanged. "middle" is handled per button in bindButton.
        if ("right".equals(position)) {
            holder.operationLayout.setGravity(Gravity.RIGHT);
        } else if ("left".equals(position)) {
            holder.operationLayout.setGravity(Gravity.LEFT);
        }

        if (buttons.size() == 1) {
            holder.operationOne.setVisibility(View.VISIBLE);
            holder.operationTwo.setVisibility(View.GONE);
            holder.operationThree.setVisibility(View.GONE);
            Buttons button = buttons.get(0);
            bindButton(button, holder.operationOne, position);
        }
        if (buttons.size() == 2) {
            holder.operationOne.setVisibility(View.VISIBLE);
            holder.operationTwo.setVisibility(View.VISIBLE);
            holder.operationThree.setVisibility(View.GONE);

            Buttons button = buttons.get(0);
            bindButton(button, holder.operationOne, position);
            Buttons button1 = buttons.get(1);
            bindButton(button1, holder.operationTwo, position);
        }
        if (buttons.size() == 3) {
            holder.operationOne.setVisibility(View.VISIBLE);
            holder.operationTwo.setVisibility(View.VISIBLE);
            holder.operationThree.setVisibility(View.VISIBLE);

            Buttons button = buttons.get(0);
            bindButton(button, holder.operationOne, position);
            Buttons button1 = buttons.get(1);
            bindButton(button1, holder.operationTwo, position);
            Buttons button2 = buttons.get(2);
            bindButton(button2, holder.operationThree, position);
        }
    }

    /***
     * 绑定单个按钮
     */
    @SuppressLint("ResourceAsColor")
    private void bindButton(final Buttons button, final TextView textView, String position) {

        // With "middle", each button gets weight 1, so the buttons share the row's leftover width
        // equally.
        if ("middle".equals(position)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(lp);
        }
        // 名称
        String text = button.getText();
        textView.setText(text);

        // 样式
        int style = button.getStyle();
        // Style 1 gets the main background with white text; any other value, including 0, gets the
        // minor style.
        if (style == 1) {// 主显示样式
            textView.setBackground(context5.getDrawable(AppResources.DrawableRes2.robot_common_buttons_main_background));
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setBackground(context5.getDrawable(AppResources.DrawableRes2.robot_common_buttons_minor_background));
            textView.setTextColor(Color.parseColor("#111111"));
        }

        // Captures the bean of this bind so the click dispatches against it even after newMessage
        // is replaced.
        final NewMessageBean clickedBean = newMessage;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener gets the label text currently shown and can consume the click
                // before the default dispatch.
                if (cardHandler != null) {
                    if (cardHandler.onButtonClick(textView, button, textView.getText().toString())) {
                        return;
                    }
                }

                // 点击事件
                String action = button.getAction();
                ClickParam clickParam = button.getParam();
                dispatchAction(action, clickParam, clickedBean);
            }
        });

        // 是否可见,在操作布局可见，此按钮可见的情况下
        boolean visible = button.isVisible();
        // A visible button also gives the whole operation row 10dp of top padding. Hiding a button
        // leaves the row padding as it was.
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            holder.operationLayout.setPadding(0, ScreenUtils.dpToPx(10, context5), 0, 0);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /***
     * 绑定描述
     */
    private void bindDescription(Description description) {
        // A null description hides the view; otherwise its text is shown even when empty.
        if (description == null) {
            holder.describeView.setVisibility(View.GONE);
            return;
        }

        holder.describeView.setVisibility(View.VISIBLE);
        String descritptionStr = description.getText();
        holder.describeView.setText(descritptionStr);
    }

    /***
     * 绑定摘要信息
     */
    private void bindSummary(Summary summary) {
        if (summary == null) {
            holder.summaryLayout.setVisibility(View.GONE);
            return;
        }

        // 总结信息
        List<Items> list = summary.getItems();
        if (list == null || list.size() <= 0) {
            holder.summaryLayout.setVisibility(View.GONE);
            return;
        }

        // 摘要信息显示
        holder.summaryLayout.setVisibility(View.VISIBLE);

        // 位置处理
        String layout = summary.getLayout();
        // Gravity falls back to center when layout is neither "right" nor "left".
        if ("right".equals(layout)) {
            holder.summaryLayout.setGravity(Gravity.RIGHT);
        } else if ("left".equals(layout)) {
            holder.summaryLayout.setGravity(Gravity.LEFT);
        } else {
            holder.summaryLayout.setGravity(Gravity.CENTER);
        }
        if (list.size() == 1) {
            // 可见性处理
            holder.summaryOne.setVisibility(View.VISIBLE);
            holder.summaryTwo.setVisibility(View.GONE);
            Items item = list.get(0);
            holder.summaryOne.setText(item.getText());
        }
        // With two or more items only the first two are shown. The spacer summarySeat gets
        // interval percent of the width left after both texts. For example, a 600px row with texts
        // of 200px and 150px and interval 40 gives (600-200-150)*40/100 = 100px. getMeasuredWidth
        // returns the sizes from the last measure pass, which are 0 if the views have never been
        // measured.
        if (list.size() > 1) {

            // 可见性处理
            holder.summaryOne.setVisibility(View.VISIBLE);
            holder.summaryTwo.setVisibility(View.VISIBLE);

            Items item = list.get(0);
            holder.summaryOne.setText(item.getText());
            Items item1 = list.get(1);
            holder.summaryTwo.setText(item1.getText());

            // 宽度处理，间隔比例为百分比
            int wp = holder.summaryLayout.getMeasuredWidth() - holder.summaryOne.getMeasuredWidth() -
                    holder.summaryTwo.getMeasuredWidth();
            int width = (wp * summary.getInterval()) / 100;
            holder.summarySeat.setWidth(width);
        }
    }

    /**
     * 处理扩展布局
     */
    private void bindExtendView(CardActionListener cardActionListener) {
        if (cardActionListener == null) {
            holder.cardContent.setVisibility(View.GONE);
            return;
        }

        View extendView = cardActionListener.createView();
        holder.cardContent.setVisibility(View.VISIBLE);
        // Clearing the container first leaves only the current listener's view in it.
        holder.cardContent.removeAllViews();
        holder.cardContent.addView(extendView);
    }

    /***
     * 绑定卡片标题
     */
    private void bindTitle(Title title) {
        if (title == null) {
            holder.cardTitle.setVisibility(View.GONE);
            return;
        }

        // 标题文字显示
        final String titleContent = title.getText();
        final String titleIcon = title.getIcon();

        // The title row is hidden when both icon and text are empty; otherwise text and icon are
        // shown or hidden independently.
        if (TextUtils.isEmpty(titleIcon) && TextUtils.isEmpty(titleContent)) {
            holder.cardTitle.setVisibility(View.GONE);
        } else {
            // 处理标题显示
            holder.cardTitle.setVisibility(View.VISIBLE);
            // 处理文本显隐
            if (!TextUtils.isEmpty(titleContent)) {
                // 有文字，显示文字
                holder.titleContent.setVisibility(View.VISIBLE);
                holder.titleContent.setText(titleContent);
            } else {
                // 文字隐藏
                holder.titleContent.setVisibility(View.GONE);
            }

            // 处理icon的显隐
            if (!TextUtils.isEmpty(titleIcon)) {
                // icon显示
                holder.titleIcon.setVisibility(View.VISIBLE);
                // 动态加载
                loadIcon(titleIcon, holder.titleIcon);
            } else {
                holder.titleIcon.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 解析消息体
     */
    private NewMessageBean resolveNewMessage(BaseBean baseBean) {
        // 业务消息
        NewMessageBean newMessageBean = baseBean.getNewMessageBean();
        // Converts only when the BaseBean has no cached bean, then stores the result back. This
        // way states such as ClickParam's executed flag remain across binds. A null result is
        // stored too, and bind then renders nothing.
        if (newMessageBean == null) {
            newMessageBean = MessageConverter.toMessageBean(baseBean);
        }
        baseBean.setNewMessageBean(newMessageBean);

        return newMessageBean;
    }

    public View createView(ViewGroup view) {
        // Inflates with attachToRoot false, so the parent only supplies layout params and the
        // caller adds the view.
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.xy_youzone_chat_item, view, false);
    }


    /***
     * 动态加载icon
     */
    private void loadIcon(String icon, ImageView iconView) {
        // Shared by title and remark so both icons load through AvatarLoader the same way, with
        // the logo drawable id passed along.
        AvatarLoader.loadAvatar(context5, icon, iconView, 2, AppResources.DrawableRes2.logo);
    }
}
