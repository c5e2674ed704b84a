/*
 * Shows a list of contact cards three at a time, with a button that reveals three more per tap
 * and, once all are visible, collapses back to the first page. Each card is a PersonLabel whose
 * JSON result is routed by its "action" string to the plugin listener held statically on
 * XYAIChatActivityNew, passing the matching People object. The button's tag records whether the
 * list is fully expanded. The context must be an Activity, and the people list must not be null.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.label.PersonLabel;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

import java.util.List;

import org.json.JSONObject;

public class PersonListCard {

    private Context context;
    private List<People> people;   //名片列表
    private String sessionId = "";
    private String messageText = "";

    private LinearLayout itemContainer;        //列表 容器
    private TextView moreButton;        //加载更多按钮
    private View rootView;

    private final int pageSize = 3;
    private int expandedTag = 110;
    private int collapsedTag = 111;

    public PersonListCard(Context context, List<People> people, String sessionId, String messageText) {
        this.sessionId = sessionId;
        this.context = context;
        this.people = people;
        this.messageText = messageText;

        //加载布局
        rootView = ((Activity) context).getLayoutInflater().inflate(AppResources.LayoutRes2.xy_person_list_layout, null);
        itemContainer = rootView.findViewById(AppResources.IdRes2.person_list_group);
        moreButton = rootView.findViewById(AppResources.IdRes2.person_list_group_bottpm);
        // The tag is set before the listener is attached, so the int cast in onClick always finds
        // a value.
        moreButton.setTag(collapsedTag);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int bottomTag = (int) moreButton.getTag();
                if (bottomTag == expandedTag) {
                    showFirstPage();
                } else {
                    loadMoreItems();
                }
            }
        });

        //显示首页数据
        showFirstPage();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreItems() {
        // Example with 7 people: when 3 are shown a tap adds indices 3 to 5; the next tap finds 1
        // left, caps loadSum at 7, adds that one and switches to the collapse label.
        int nowCount = itemContainer.getChildCount();     //已经显示的列表数量
        int loadSum = nowCount + pageSize;          //总共加载的数量
        if ((people.size() - nowCount) < pageSize) {
            loadSum = people.size();
        }
        for (int i = nowCount; i < loadSum; i++) {
            addPersonItem(people.get(i));
        }

        if (people.size() == itemContainer.getChildCount()) {//已 全部加载
            moreButton.setText(AppResources.ResString.xy_ai_chat_pick_up_list);
            moreButton.setTag(expandedTag);
        }
    }

    /**
     * 显示首页数据
     */
    private void showFirstPage() {
        // Caps the first page at pageSize. With 3 or fewer people the button is not touched here
        // and keeps whatever visibility the layout gives it.
        int listSize = people.size() < pageSize ? people.size() : pageSize;
        itemContainer.removeAllViews();
        for (int i = 0; i < listSize; i++) {
            addPersonItem(people.get(i));
        }

        // Each collapse resets the button to the look-more text and the collapsed tag, so the next
        // tap pages forward again.
        if (people.size() > pageSize) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setText(AppResources.ResString.xy_ai_chat_look_more);
            moreButton.setTag(collapsedTag);     //修改列表展开状态
        }
    }

    private void addPersonItem(final People person) {
        PersonLabel personl = new PersonLabel((Activity) context);
        personl.bind(person, sessionId, new JsonResultListener() {
            @Override
            public void handle(JSONObject result, ObjectCallback objectCallback) {

                // An action not listed here, or a missing listener, is ignored; each branch passes
                // its action name unchanged to invokePlugin.
                String action = result.optString("action");
                if ("contacts_call".equals(action)) {
                    //打電話
                    if (XYAIChatActivityNew.activityResultListener != null)
                        XYAIChatActivityNew.activityResultListener.invokePlugin(context, "contacts_call", person, null);
                } else if ("contacts_chat".equals(action)) {
                    //聊天
                    if (XYAIChatActivityNew.activityResultListener != null)
                        XYAIChatActivityNew.activityResultListener.invokePlugin(context, "contacts_chat", person, null);
                } else if ("contacts_card".equals(action)) {
                    //查看名片
                    if (XYAIChatActivityNew.activityResultListener != null)
                        XYAIChatActivityNew.activityResultListener.invokePlugin(context, "contacts_card", person, null);
                } else if ("action_send_message".equals(action)) {
                    //发送消息
                    if (XYAIChatActivityNew.activityResultListener != null) {
                        // The card's message text is copied onto the person only for the send
                        // action, and only when a listener is present.
                        person.setMessageContent(messageText);
                        XYAIChatActivityNew.activityResultListener.invokePlugin(context, "action_send_message", person, null);
                    }
                }
            }
        });
        attachView(personl, itemContainer);
    }

    public View getView() {
        return rootView;
    }

    /**
     * 显示卡片到界面
     */
    private void attachView(PersonLabel card, ViewGroup root) {
        // Detaching first keeps addView from throwing when the label's view is already attached
        // elsewhere.
        ViewGroup group = (ViewGroup) card.getView().getParent();
        if (group != null) {
            group.removeView(card.getView());
        }
        root.addView(card.getView());
    }
}
