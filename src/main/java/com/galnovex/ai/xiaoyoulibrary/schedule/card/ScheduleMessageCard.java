/*
 * Builds the chat card for a single schedule, showing its topic, time and a comma-joined
 * participant list, and handles its buttons. The constructor casts the bean to ScheduleBean and
 * inflates the layout before bindData, which writes into the looked-up TextViews. Button taps
 * arrive through onButtonClick, which opens a web view, sends chat text or invokes a plugin with a
 * CardEventHandler that carries this card's bean. Card-level clicks and actions return false.
 */
package com.galnovex.ai.xiaoyoulibrary.schedule.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleName;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.label.CardActionListener;
import com.galnovex.ai.xiaoyoulibrary.label.card.CardEventHandler;

import java.util.List;

/**
 * 日程卡片消息
 */
public class ScheduleMessageCard implements View.OnClickListener, CardActionListener {

    private XYAIChatActivityNew activity;
    private View rootView;
    private TextView subjectView;//日程主题
    private TextView timeView;//日程时间
    private TextView actorView;//参会人员
    private ScheduleBean bean;

    public ScheduleMessageCard(XYAIChatActivityNew activity, NewMessageBean bean) {
        this.activity = activity;
        this.bean = (ScheduleBean) bean;
        inflateView();
        bindData();
    }

    private View inflateView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.robot_youzone_im_schedule_label, null);
        subjectView = (TextView) rootView.findViewById(R.id.tv_subject);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        actorView = (TextView) rootView.findViewById(R.id.tv_actor);
        return rootView;
    }

    private void bindData() {
        // getContent() is dereferenced directly. Only showData and the name holder are checked for
        // null.
        ScheduleShowData showData = bean.getContent().getShowData();

        // If showData is missing, every text view keeps what the layout defines.
        if (showData != null) {

            //显示日程主题
            subjectView.setText(showData.getTopic());

            //日程时间
            timeView.setText(showData.getTime());

            //参会人
            ScheduleName names1 = showData.getName();
            if (names1 != null) {
                List<String> names = names1.getNames();
                if (names != null && names.size() > 0) {
                    // The names are joined with commas: ["A","B","C"] gives "A,B,C". The
                    // accumulator is tested with TextUtils.isEmpty, so an empty or null first name
                    // is replaced by the next one without a leading comma. For example, ["", "B"]
                    // gives "B".
                    String actors = "";
                    for (String name : names) {
                        if (!TextUtils.isEmpty(actors)) {
                            actors += "," + name;
                        } else {
                            actors = name;
                        }
                    }

                    // When the name list is null or empty, the participant view is left untouched.
                    actorView.setText(actors);
                }
            }
        }
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public boolean onCardClick(CardClickAction action) {
        return false;
    }

    @Override
    public boolean onCardAction(CardAction action) {
        return false;
    }

    @Override
    public boolean onButtonClick(View view, Buttons button, String message_seq_no) {
        // The action string selects one of three branches. param is dereferenced in each branch
        // without a null check.
        String action = button.getAction();
        ClickParam param = button.getParam();
        if ("weblink".equals(action)) {
            String url = param.getUrl();
            Intent intent2015 = new Intent(activity, XYWebViewActivity.class);
            intent2015.putExtra("url", url);
            activity.startActivity(intent2015);
        } else if ("airobot".equals(action)) {
            String text = param.getText();
            activity.sendText(text);
        } else if ("applink".equals(action)) {
            param.getAppType();
            AppParams appParams = param.getAppParams();
            String actionCode = appParams.getActionCode();
            JsonObject params = appParams.getParams();
            // The handler receives this card's bean, and the button's isNeedForget flag becomes
            // its refresh setting. The handler is then passed to invokePlugin as the callback
            // target.
            CardEventHandler ceh = new CardEventHandler(activity);
            boolean needForget = param.isNeedForget();
            ceh.setBean(bean);
            ceh.setNeedRefresh(needForget);
            XYAIChatActivityNew.activityResultListener.invokePlugin(activity, actionCode, params, ceh);
        }
        // Returns true for every button, including actions that match no branch, so the caller
        // treats all button taps as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


}
