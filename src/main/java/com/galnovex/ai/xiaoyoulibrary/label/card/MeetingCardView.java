/*
 * Shows a meeting card with topic, time and location from a NewMeetingBean, and handles taps on
 * the card body and on its extra buttons. Both tap paths dispatch the same way by action string:
 * they open a web page, send text to the robot, or invoke a plugin. For H5 app links, the card's
 * CardEventHandler is stored in GlobalCache.dataMap under the params' "key", so a later result can
 * reach the handler and rewrite this bean. The plugin call itself gets no callback. The handler is
 * created in the constructor after binding and holds the same message object.
 */
package com.galnovex.ai.xiaoyoulibrary.label.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.MeetingShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.NewMeetingBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.label.CardActionListener;
import com.galnovex.ai.xiaoyoulibrary.util.GlobalCache;

public class MeetingCardView implements View.OnClickListener,  CardActionListener {

    private XYAIChatActivityNew activity;

    private View cardView;

    private TextView subjectView;
    private TextView timeView;
    private TextView locationView;
    private NewMeetingBean bean;

    /**
     * One handler per card, reused on every tap; it holds this card's bean so that results change
     * this card's data.
     */
    private CardEventHandler handler;

    /**
     * The message is cast, so it must be a NewMeetingBean.
     */
    public MeetingCardView(XYAIChatActivityNew activity, NewMessageBean message){
        this.activity = activity;
        this.bean = (NewMeetingBean) message;
        initView();
        bindData();

        // Created after binding, since it is needed only when a tap registers it.
        handler = new CardEventHandler(activity);
        handler.setBean(message);
    }

    private View initView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent; callers get the view through createView.
        cardView = inflater.inflate(R.layout.robot_youzone_im_meeting_label, null);

        subjectView = (TextView) cardView.findViewById(R.id.tv_subject);
        timeView = (TextView) cardView.findViewById(R.id.tv_time);
        locationView = (TextView) cardView.findViewById(R.id.tv_location);

        return cardView;
    }

    private void bindData() {
        // When show data is null, the three labels keep their layout text.
        MeetingShowData info = bean.getContent().getShowData();

        if(info != null) {
            subjectView.setText(info.getTopic());
            timeView.setText(info.getTime());
            String location = info.getLocation();
            locationView.setText(location);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * 而外操作按钮的点击
     * @param buttons
     *          button - group 中的子按钮
     */
    @Override
    public boolean onButtonClick(View triggerView, Buttons buttons, String tag){
        // Here the parameter is a single button taken from a button group.
        String action = buttons.getAction();
        ClickParam param = buttons.getParam();
        if("weblink".equals(action)) {// 弹出网页窗口

            String url = param.getUrl();

            Intent intent = new Intent(activity, XYWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);

        } else if("airobot".equals(action)) {

            String text = param.getText();

            // Only the text is sent; the param's JSON params are not passed on this path.
            activity.sendText(text);

        } else if("applink".equals(action)) {

            String appType = param.getAppType();

            AppParams appParams = param.getAppParams();
            String actionCode = appParams.getActionCode();
            JsonObject params = appParams.getParams();

            // Only H5 app links register the handler, and their params must contain a "key"
            // string.
            if("H5".equals(appType)){
                String key = params.get("key").getAsString();
                GlobalCache.dataMap.put(key, handler);
            }

            // The handler is reachable only through the cache entry above, not through this call.
            XYAIChatActivityNew.activityResultListener.invokePlugin(activity,actionCode,params,null);

        }

        // Returns true for every action, including unknown ones.
        return true;
    }

    @Override
    public boolean onCardClick(CardClickAction action) {

        // A card with no click action returns true and does nothing.
        if(action == null){
            return true;
        }

        String actionName = action.getAction();
        ClickParam param = action.getParam();

        if ("weblink".equals(actionName)) {// 弹出网页窗口

            String url = param.getUrl();
            Intent intent = new Intent(activity, XYWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);

        } else if ("airobot".equals(actionName)) {

            String text = param.getText();
            // Sends only the text, as in onButtonClick.
            activity.sendText(text);

        } else if ("applink".equals(actionName)) {

            String appType = param.getAppType();

            AppParams appParams = param.getAppParams();
            String actionCode = appParams.getActionCode();
            JsonObject params = appParams.getParams();

            // Same H5 registration as in onButtonClick, keyed by the params' "key".
            if("H5".equals(appType)){
                String key = params.get("key").getAsString();
                GlobalCache.dataMap.put(key, handler);
            }

            XYAIChatActivityNew.activityResultListener.invokePlugin(activity,actionCode,params,null);

        }

        return true;
    }

    @Override
    public boolean onCardAction(CardAction action) {
        // Card actions do nothing here and return false.
        return false;
    }

    @Override
    public View createView() {
        // Returns the view inflated in the constructor.
        return cardView;
    }
}
