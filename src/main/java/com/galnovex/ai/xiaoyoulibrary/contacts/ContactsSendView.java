/*
 * Builds a simpler contact card showing a person's name, avatar and a line of text taken from the
 * bean's showData, with a single send row. The constructor inflates the layout, finds the views,
 * then binds them; bindData also keeps the button list that the tap handler reads. A tap on the
 * send row takes the first button's app params and invokes a plugin with them, passing no result
 * callback. The activity and bean are cast on construction, so they must be an XYAIChatActivityNew
 * and a ContactsInfoBean.
 */
package com.galnovex.ai.xiaoyoulibrary.contacts;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoButtons;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoPeople;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.label.CardActionListener;
import com.galnovex.ai.xiaoyoulibrary.util.AvatarLoader;

import java.util.List;

/**
 * 通用Label视图UI统一画布 For  机器人对话框  通讯录名片信息
 */
public class ContactsSendView implements View.OnClickListener,CardActionListener{

    private XYAIChatActivityNew activity;
    private View view;
    private ImageView avatarIcon;
    private TextView memberIconName;
    private LinearLayout sendMessageLayout;
    private TextView nameView;
    private TextView contentView;

    private ContactsInfoBean bean;
    /**
     * Set in bindData; a null value makes onClick ignore taps.
     */
    private ContactsInfoPeople people;
    /**
     * Read in bindData but used only on taps; it does not change which views are visible.
     */
    private List<ContactsInfoButtons> buttons;

    /**
     * initViews must run first, because bindData returns early while view is null.
     */
    public ContactsSendView(Activity activity, NewMessageBean bean) {
        this.activity = (XYAIChatActivityNew) activity;
        this.bean = (ContactsInfoBean) bean;
        initViews();
        bindData();
    }

    public void initViews() {
        // Uses the send-card layout, which holds a content line and only a send row.
        view = activity.getLayoutInflater().inflate(R.layout.robot_contacts_info_send_label, null);

        avatarIcon = (ImageView) view.findViewById(R.id.contacts_info_user_icon);
        memberIconName = (TextView) view.findViewById(R.id.member_icon_name);

        sendMessageLayout = (LinearLayout) view.findViewById(R.id.contacts_send_message);
        // The only clickable view this card registers.
        sendMessageLayout.setOnClickListener(this);

        nameView = (TextView) view.findViewById(R.id.contacts_info_name);
        contentView = (TextView) view.findViewById(R.id.contacts_info_send_content);

    }

    public void bindData() {

        // With no view or bean, people and buttons stay null and taps are ignored.
        if(view == null || bean == null){
            return;
        }
        // Expects content, showData and people to be present in the bean.
        people = bean.getContent().getShowData().getPeople();

        String name = people.getName();
        nameView.setText(name);

        String avatarUrl = people.getAvatarUrl();
        AvatarLoader.showAvatar(activity, avatarUrl, name, avatarIcon, memberIconName);

        // The text line comes from showData itself, not from the person.
        String content = bean.getContent().getShowData().getContent();
        contentView.setText(content);

        // Whatever this list holds, the send row keeps the visibility it has in the layout.
        buttons = bean.getContent().getShowData().getButtons();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.contacts_send_message){
            // A tap acts only once binding ran and at least one button exists.
            if(buttons != null && !buttons.isEmpty() && people != null){
                // Only the first button is used; the local name shadows the field. Its action
                // string is not read, and the button is always handled as an app link.
                ContactsInfoButtons buttons = this.buttons.get(0);
                ClickParam param = buttons.getParam();

                AppParams appParams = param.getAppParams();
                String actionCode = appParams.getActionCode();
                JsonObject params = appParams.getParams();
                // The null callback means no result comes back to update this card.
                XYAIChatActivityNew.activityResultListener.invokePlugin(activity,actionCode,params,null);
            }
        }

    }

    @Override
    public View createView() {
        // Returns the view inflated in the constructor.
        return view;
    }

    @Override
    public boolean onCardClick(CardClickAction action) {
        // The card click, card action and button callbacks do nothing and return false; only the
        // send row reacts to taps.
        return false;
    }

    @Override
    public boolean onCardAction(CardAction action) {
        return false;
    }

    @Override
    public boolean onButtonClick(View triggerView, Buttons buttons, String tag) {
        return false;
    }
}
