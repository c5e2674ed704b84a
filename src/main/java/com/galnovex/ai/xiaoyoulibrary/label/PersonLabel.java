/*
 * Shows one contact as a card and turns its taps into JSON actions for a JsonResultListener. The
 * constructor inflates the layout, and bind then finds the views, registers this object as their
 * click listener and fills in the contact's fields. Because the listener and the action type are
 * stored by bind, bind must be called before any tap is handled. onClick builds a JSONObject whose
 * "action" depends on the tapped view and on the stored action type. When no avatar URL is given,
 * loadAvatar draws a rounded colored shape instead, with one color remembered per name across all
 * cards.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签-联系人单个信息标签 
 */
public class PersonLabel implements View.OnClickListener {
    private Activity activity;
    private JsonResultListener listener;
    private View rootView;
    private TextView labelTitleText;
    private LinearLayout headLayout;
    private LinearLayout contentLayout;

    private RoundImageView avatarView;

    private TextView nameText;
    private TextView companyText;
    private TextView departmentText;
    private TextView positionText;
    private TextView phoneText;
    private TextView telephoneText;
    private TextView emailText;

    private TextView actionButton;
    private TextView secondaryButton;

    /**
     * Static and shared by every PersonLabel: it maps a contact name to its chosen color string,
     * so a name keeps the same color for as long as the class is loaded.
     */
    private static final JSONObject AVATAR_COLORS = new JSONObject();

    /**
     * 点击后的事件类型：phonecall、sendmessage 或 searchpeople
     */
    private String action = "";

    /**
     * Inflates without a parent so the caller can add the view anywhere. The root view listens for
     * clicks too.
     */
    public PersonLabel(Activity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.xy_person_label, null);
        rootView.setOnClickListener(this);
    }

    /**

     * 获取标签视图

     */

    public View getView() {
        return rootView;
    }

    /**
     * 绑定数据到界面
     * @param people 联系人数据模型
     * @param action 点击后的事件 类型，电话、短信
     * @param listener 点击事件监听器
     */

    public void bind(People people, String action, JsonResultListener listener) {
        // rootView is set in the constructor, so this check only matters if inflation returned
        // null.
        if (null == rootView) {
            return;
        }

        this.listener = listener;
        this.action = action;


        // Views are looked up again on every bind. The same rootView is reused, so a second bind
        // refreshes the same card.
        avatarView = rootView.findViewById(R.id.iv_head);

        nameText = rootView.findViewById(R.id.tv_name);
        companyText = rootView.findViewById(R.id.tv_company);
        departmentText = rootView.findViewById(R.id.tv_depart);
        positionText = rootView.findViewById(R.id.tv_position);
        phoneText = rootView.findViewById(R.id.tv_phone);
        telephoneText = rootView.findViewById(R.id.tv_telephone);
        emailText = rootView.findViewById(R.id.tv_email);


        actionButton = rootView.findViewById(R.id.bt_positive);
        secondaryButton = rootView.findViewById(R.id.bt_negative);

        labelTitleText = rootView.findViewById(R.id.tv_label_title);

        headLayout = rootView.findViewById(R.id.ll_head);
        contentLayout = rootView.findViewById(R.id.ll_content);

        // The title, head and content areas all open the contact card; the two buttons map to
        // actions in onClick.
        labelTitleText.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        actionButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        // With a null contact, the click handlers are still wired up, but the texts keep whatever
        // the layout or an earlier bind set.
        if( null == people ){
            return;
        }
        String name = people.getName();
        nameText.setText(name);

        String company = people.getCompany();
        companyText.setText(company);

        String department = people.getDepartment();
        departmentText.setText(department);

        String position = people.getPosition();
        positionText.setText(position);

        String mobile = people.getPhone();
        phoneText.setText(mobile);

        String telephone = people.getLandline();
        telephoneText.setText(telephone);

        String email = people.getEmail();
        emailText.setText( email );

        String avatar = people.getAvatarUrl();
        loadAvatar(avatar, name, avatarView);
        // Only "sendmessage" relabels the secondary button; the other action types keep its layout
        // text.
        if( this.action.equals( "sendmessage" ) ){
            secondaryButton.setText( "发短信" );
        }
    }

    /**
     * 和按钮的回调一致，处理点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        JSONObject jsonObject = new JSONObject();

        if (id == R.id.bt_positive ) {
            // 通知监听器开始会话
            try {
                jsonObject.put("action", "contacts_chat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The positive button always asks for "contacts_chat", whatever the stored action type
            // is.
            listener.handle(jsonObject, null);
        } else if (id == R.id.bt_negative) {
            // 根据事件类型区分电话、短信、查找联系人
            try {
                // "phonecall" and "searchpeople" both map to "contacts_call". Any other action
                // type leaves the JSON empty, and it is still passed to the listener.
                if (action.equals("phonecall")) {
                    jsonObject.put("action", "contacts_call");
                } else if (action.equals( "sendmessage")) {
                    jsonObject.put("action", "action_send_message");
                } else if( action.equals("searchpeople") ) {
                    jsonObject.put("action", "contacts_call");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.handle(jsonObject, null);
        } else if (id == R.id.tv_label_title || id == R.id.ll_head || id == R.id.ll_content) {
            //打开联系人名片
            try {
                // Taps on the title, head or content all send the same "contacts_card" action.
                jsonObject.put("action", "contacts_card");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            listener.handle(jsonObject, null);
        }
    }

    /**
     * 加载联系人头像
     * @param avatar 头像的下载地址
     * @param name 名称，用作选取头像背景色的键
     * @param view 头像的显示视图
     */
    private void loadAvatar(String avatar, String name, ImageView view) {
        // An empty URL or the literal text "undefined" both fall back to a drawn colored shape.
        if (TextUtils.isEmpty(avatar) || avatar.equals("undefined")) {
            // Math.random() * 5 truncates to an index from 0 to 4.
            int random = (int) (Math.random() * 5);
            JSONObject jsonObject = AVATAR_COLORS;
            // optString returns "" for an unknown name, so only names not seen before get a new
            // random color, which is then cached.
            String color = jsonObject.optString(name);
            if (color.equals("")) {
                color = colorForIndex(random);
                try {
                    jsonObject.put(name, color);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int background = Color.parseColor(color);
            int stroke = Color.parseColor(color);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(background);
            // Corner radius of 60 px with a 1 px border in the same color as the fill; the image
            // is cleared so only the shape shows.
            gradientDrawable.setCornerRadius(30 * 2);
            gradientDrawable.setStroke(1, stroke);
            view.setImageDrawable(null);
            // setBackground needs API 16. On older devices the image is still cleared, but no
            // shape is drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(gradientDrawable);
            }
        } else {
            // A real URL is loaded by Glide, center-cropped into the view, and no color is cached
            // for that name.
            Glide.with(activity)
                    .load(avatar)
                    .centerCrop()
                    .into(view);
        }
    }

    /**
     * Maps an index to a hex color; an index outside the switch keeps the default "#ff0000".
     */
    private String colorForIndex(int index) {
        String color = "#ff0000";
        switch (index) {
            case 0:
                color = "#0000ff";
                break;
            case 1:
                color = "#b85fff";
                break;
            case 2:
                color = "#ff0000";
                break;
            case 3:
                color = "#ff33cc";
                break;
            case 4:
                color = "#66ffff";
                break;
            case 5:
                color = "#003366";
                break;
        }
        return color;
    }

}
