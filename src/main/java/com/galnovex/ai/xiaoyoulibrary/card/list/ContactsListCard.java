/*
 * Builds a chat card that lists contacts or apps from a ContactsListBean, showing at most rowLimit
 * rows plus a bottom bar that toggles between the shortened and full list. The constructor records
 * the bean position in GlobalCache.selectedIndex, then runs initViews before bindData, because
 * bindData needs listView and bottomLayout to exist. Model data can override the row limit, the
 * toggle labels and the item-click action. A click either sends the row's ordinal back into the
 * chat and updates the card status, or opens the row's URL in XYWebViewActivity. The other
 * CardActionListener callbacks return false.
 */
package com.galnovex.ai.xiaoyoulibrary.card.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListData;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.label.CardActionListener;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;
import com.galnovex.ai.xiaoyoulibrary.util.GlobalCache;

import java.util.List;

public class ContactsListCard implements CardActionListener {

    private XYAIChatActivityNew chatActivity;
    private View rootView;
    private MyListView listView;
    private ContactsListBean bean;
    private ContactsAdapter2 adapter;
    /**
     * Empty by default, so item clicks do nothing unless model data sets an action.
     */
    private String itemClickAction = "";
    private LinearLayout bottomLayout;
    private TextView bottomText;
    private ImageView bottomImage;
    private List<ContactsListData> listData;
    /**
     * Default toggle labels, replaced by model data when present.
     */
    String openText = "展开";
    String closeText = "收起";
    /**
     * Replaced by the model data row count when model data is present.
     */
    private int rowLimit = 5;   // 展示的记录数
    /**
     * The card starts collapsed, and only the bottom bar flips this flag.
     */
    private boolean expanded = false;


    /**
     * The activity must be an XYAIChatActivityNew and the bean a ContactsListBean, otherwise the
     * casts throw ClassCastException.
     */
    public ContactsListCard(Activity activity, NewMessageBean bean) {
        this.chatActivity = (XYAIChatActivityNew) activity;
        this.bean = (ContactsListBean) bean;
        GlobalCache.selectedIndex = bean.getPosition();
        initViews();
        bindData();
    }


    public void initViews() {
        rootView = chatActivity.getLayoutInflater().inflate(AppResources.LayoutRes2.robot_contacts_list_label, null);
        listView = rootView.findViewById(AppResources.IdRes2.contacts_list);
        bottomLayout = rootView.findViewById(AppResources.IdRes2.contacts_list_bottom);
        bottomText = rootView.findViewById(AppResources.IdRes2.contacts_list_bottom_text);
        bottomImage = rootView.findViewById(AppResources.IdRes2.contacts_list_bottom_image);
        // 点击展开或收起
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter and listData are set only in bindData, so a click before binding is
                // ignored.
                if(adapter!=null && listData !=null){
                    if(expanded){
                        expanded = false;
                        bottomText.setText(openText);
                        bottomImage.setBackground(chatActivity.getDrawable(AppResources.DrawableRes2.robot_contacts_list_bottom_open_icon));
                        // Collapsing shows the first rowLimit entries as a subList view of
                        // listData, and the label switches back to the "open" text.
                        adapter.setItems(listData.subList(0,rowLimit));
                    }else{
                        expanded = true;
                        bottomText.setText(closeText);
                        bottomImage.setBackground(chatActivity.getDrawable(AppResources.DrawableRes2.robot_contacts_list_bottom_close_icon));
                        // Expanding hands the adapter the whole list.
                        adapter.setItems(listData);
                    }
                }
            }
        });
    }


    public void bindData() {
        if ((rootView != null) && (bean != null)) {

            // modeldata 配置
            ContactsListModelData modelData = bean.getContent().getModelData();
            // With no model data the defaults stay; otherwise all four values are taken from it as
            // given.
            if(modelData != null){
                rowLimit = modelData.getRow();
                openText = modelData.getOpenMore();
                closeText = modelData.getCloseMore();
                itemClickAction = modelData.getItemClickAction();
            }
            // showdata 处理
            listData = bean.getContent().getShowData().getListData();
            String scene = bean.getContent().getShowData().getScene();
            // With 8 entries and rowLimit 5 the bar is shown and 5 rows appear; with 5 entries the
            // bar is hidden and all 5 appear.
            if (listData.size() > rowLimit) {
                bottomLayout.setVisibility(View.VISIBLE);
                adapter = new ContactsAdapter2(chatActivity, scene,listData.subList(0, rowLimit));
            } else {
                bottomLayout.setVisibility(View.GONE);
                adapter = new ContactsAdapter2(chatActivity, scene,listData);
            }
            listView.setAdapter(adapter);

            // 设置item点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter always shows a prefix of listData, so the click position indexes
                    // listData directly. Rows without a click parameter are ignored.
                    if (listData.get(position).getItemclieckParam() != null) {

                        if ("airobot".equals(itemClickAction)) {
                            // Sends the 1-based ordinal: a click at position 2 sends "第3个". The
                            // card at the bean position is then updated through the chat
                            // controller.
                            chatActivity.sendText("第" + (position + 1) + "个");
                            chatActivity.getChatController().updateCardStatus(bean.getPosition());
                        } else if ("weblink".equals(itemClickAction)) {
                            // The row's URL is passed to the web view activity as the "url" extra.
                            String url = listData.get(position).getItemclieckParam().getUrl();
                            Intent intent = new Intent(chatActivity, XYWebViewActivity.class);
                            intent.putExtra("url", url);
                            chatActivity.startActivity(intent);
                        } else if ("applink".equals(itemClickAction)) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public View createView() {
        return rootView;
    }

    /**
     * None of these card events is handled here; each returns false.
     */
    @Override
    public boolean onCardAction(CardAction param) {
        return false;
    }

    @Override
    public boolean onButtonClick(View buttonView, Buttons button, String didcId) {
        return false;
    }

    @Override
    public boolean onCardClick(CardClickAction param) {
        return false;
    }
}
