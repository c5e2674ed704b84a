/*
 * Builds a contact card for the chat screen from a ContactsInfoBean: the constructor inflates the
 * layout, finds its child views, then fills them from the bean's people data. The bean's button
 * list decides which of the two action rows (send message, call phone) is shown. The same list is
 * read again on a tap to pick the button to run. A tap's action string either opens a web page,
 * sends a message to the robot, or invokes a plugin with a CardEventHandler that can update the
 * bean. The activity must be an XYAIChatActivityNew and the bean a ContactsInfoBean, since both
 * are cast.
 */
package com.galnovex.ai.xiaoyoulibrary.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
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
import com.galnovex.ai.xiaoyoulibrary.label.card.CardEventHandler;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundImageView;
import com.galnovex.ai.xiaoyoulibrary.util.AvatarLoader;

import java.util.List;

/**
 * 通用Label视图UI统一画布 For  机器人对话框  通讯录名片信息
 */
public class ContactsInfoView implements View.OnClickListener,CardActionListener{

    /**
     * Chat activity hosting the card; used to inflate the layout, start activities, send messages
     * and invoke plugins.
     */
    private XYAIChatActivityNew activity;

    private View view;
    private RoundImageView avatarIcon;
    private TextView memberIconName;
    private TextView nameView;

    private LinearLayout sendMessageLayout;
    private LinearLayout callPhoneLayout;

    private TextView departmentView;
    private TextView organizationView;
    private TextView cellphoneView;
    private TextView emailView;

    /**
     * The bean is kept after binding so that an applink tap can hand it to a CardEventHandler for
     * later updates.
     */
    private ContactsInfoBean bean;
    /**
     * Set in bindData; onClick treats a null value as "not bound yet" and ignores taps.
     */
    private ContactsInfoPeople people;
    /**
     * Filled by updateButtonVisibility, so taps choose from the same list that decided which rows
     * are visible.
     */
    private List<ContactsInfoButtons> buttons;

    /**
     * initViews must run before bindData: bindData returns early while view is null, so the
     * reverse order would leave the card empty.
     */
    public ContactsInfoView(Activity activity, NewMessageBean bean) {
        this.activity = (XYAIChatActivityNew) activity;
        this.bean = (ContactsInfoBean) bean;
        initViews();
        bindData();
    }

    public void initViews() {
        // Inflated with a null parent, so the view is not attached here; callers obtain it through
        // createView.
        view = activity.getLayoutInflater().inflate(R.layout.robot_contacts_info_label, null);

        avatarIcon = (RoundImageView) view.findViewById(R.id.contacts_info_user_icon);
        memberIconName = (TextView) view.findViewById(R.id.member_icon_name);

        sendMessageLayout = (LinearLayout) view.findViewById(R.id.contacts_send_message);
        // Both rows share this listener; onClick tells them apart by view id.
        sendMessageLayout.setOnClickListener(this);

        callPhoneLayout = (LinearLayout) view.findViewById(R.id.contacts_call_phone);
        callPhoneLayout.setOnClickListener(this);

        nameView = (TextView) view.findViewById(R.id.contacts_info_name);
        departmentView= (TextView) view.findViewById(R.id.contacts_info_department);
        organizationView = (TextView) view.findViewById(R.id.contacts_info_organization);
        cellphoneView = (TextView) view.findViewById(R.id.contacts_info_cellphone_num);
        emailView = (TextView) view.findViewById(R.id.contacts_info_email_address);

    }

    public void bindData() {
        // A missing view or bean leaves the card unbound, with people and buttons still null, so
        // later taps do nothing.
        if(view == null || bean == null){
            return;
        }
        // Expects content, showData and people to be present in the bean.
        people = bean.getContent().getShowData().getPeople();

        String name = people.getName();
        nameView.setText(name);

        String avatarUrl = people.getAvatarUrl();
        // Both the round image view and the name label are passed along with the name;
        // AvatarLoader decides what each one shows.
        AvatarLoader.showAvatar(activity, avatarUrl, name, avatarIcon, memberIconName);

        String department = people.getDepartment();
        departmentView.setText(department);

        String company = people.getCompany();
        organizationView.setText(company);

        String phone = people.getPhone();
        cellphoneView.setText(phone);

        String email = people.getEmail();
        emailView.setText(email);

        // Runs last, after the text fields, and reads its buttons from the same showData.
        updateButtonVisibility();

    }

    /**
     * 更新按钮可见性
     */
    private void updateButtonVisibility(){

        // Stored in the field that onClick reads.
        buttons = bean.getContent().getShowData().getButtons();

        if(buttons != null && buttons.size()>0){
            // With exactly one button, its id picks the single visible row; for example, the id
            // "call_phone" shows only the call row. An id matching none of the three leaves both
            // rows at their layout visibility.
            if(buttons.size() == 1){
                String actionName = buttons.get(0).getId();
                if(actionName.equals("send_message") || actionName.equals("send_chat")){
                    callPhoneLayout.setVisibility(View.GONE);
                    sendMessageLayout.setVisibility(View.VISIBLE);
                }else if(actionName.equals("call_phone")){
                    callPhoneLayout.setVisibility(View.VISIBLE);
                    sendMessageLayout.setVisibility(View.GONE);
                }
            }else{
                // With two or more buttons both rows show, and onClick then maps the send row to
                // index 0 and the call row to index 1.
                callPhoneLayout.setVisibility(View.VISIBLE);
                sendMessageLayout.setVisibility(View.VISIBLE);
            }
        }else{
            // A null or empty list hides both rows.
            callPhoneLayout.setVisibility(View.GONE);
            sendMessageLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.contacts_send_message){
            if(buttons != null && people != null){
                // The send row always runs the first button, whether the list holds one button or
                // several.
                ContactsInfoButtons button = buttons.get(0);
                handleButtonClick(button);
            }
        }else if(id == R.id.contacts_call_phone){
            // For example, buttons [send_message, call_phone] make the call row run index 1.
            if(buttons != null && people != null){
                // a single call_phone button sits at index 0
                ContactsInfoButtons button = buttons.get(buttons.size() > 1 ? 1 : 0);
                handleButtonClick(button);
            }
        }

    }

    private void handleButtonClick(ContactsInfoButtons button){

        // The action string selects the behaviour; any value other than the three below does
        // nothing.
        String action = button.getAction();
        // Each of the three handled actions reads its data from this param object.
        ClickParam param = button.getParam();

        if("weblink".equals(action)) {// 弹出网页窗口

            String url = param.getUrl();

            // A weblink opens XYWebViewActivity and passes the URL under the extra "url".
            Intent intent = new Intent(activity, XYWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);

        } else if("airobot".equals(action)) {

            String text = param.getText();

            JsonObject params = param.getParams();

            // An airobot action sends the text together with its JSON params through the chat
            // activity.
            activity.sendMessage(text,params);

        } else if("applink".equals(action)) {

            AppParams appParams = param.getAppParams();

            String actionCode = appParams.getActionCode();

            JsonObject params = appParams.getParams();

            // A new handler is made for each tap. It gets this card's bean and the needForget
            // flag, and receives the plugin's result through invokePlugin.
            CardEventHandler handleListener = new CardEventHandler(activity);
            boolean needAckCompleted = param.isNeedForget();
            handleListener.setBean(bean);
            // When true, the handler clears the chat after it processes the plugin result.
            handleListener.setNeedRefresh(needAckCompleted);

            // activityResultListener is read as a static field on the activity class, so it must
            // be set before a tap arrives.
            XYAIChatActivityNew.activityResultListener.invokePlugin(activity,actionCode,params,handleListener);
        }

    }

    @Override
    public View createView() {
        // Returns the view built in the constructor; every call gives the same instance.
        return view;
    }

    @Override
    public boolean onCardClick(CardClickAction action) {
        // Card click, card action and button callbacks do nothing here and return false; taps
        // reach this card only through onClick.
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
