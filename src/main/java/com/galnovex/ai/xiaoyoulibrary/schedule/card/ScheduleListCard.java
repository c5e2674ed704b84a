/*
 * Builds the chat card that lists one day's schedule entries, with a footer that expands and
 * collapses the list. The constructor casts the activity to XYAIChatActivityNew and the bean to
 * ScheduleListBean, then runs initView before bindData, because bindData fills the views that
 * initView looks up. bindData reads the row limit, footer labels and click mode from the model
 * data and first shows at most rowCount entries. The footer then toggles the adapter between that
 * prefix and the full list. Row taps are routed by clickAction to sending a chat message, opening
 * a web page or invoking a plugin.
 */
package com.galnovex.ai.xiaoyoulibrary.schedule.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListData;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListItemclieckParam;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.label.CardActionListener;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;

import java.util.List;

/**
 * 日程列表卡片消息
 */
public class ScheduleListCard implements CardActionListener {

    private View rootView;
    private TextView dateView;
    private MyListView listView;
    private ScheduleListAdapter adapter;
    private LinearLayout bottomView;
    private TextView bottomText;
    private ImageView bottomImage;

    private List<ScheduleListData> scheduleList;
    /**
     * Stays at 5 when the bean has no model data; otherwise bindData replaces it with the model's
     * row value.
     */
    private int rowCount = 5;
    private boolean expanded = false;
    private ScheduleListBean bean;
    /**
     * Selects the row-tap behaviour. While it stays empty, no branch in the item listener matches
     * and taps do nothing.
     */
    private String clickAction = "";
    private XYAIChatActivityNew mChatActivity;
    /**
     * These default footer labels are replaced by the model's openMore and closeMore texts when
     * model data is present.
     */
    String expandText = "展开";
    String collapseText = "收起";


    public ScheduleListCard(Activity activity, NewMessageBean bean) {
        mChatActivity = (XYAIChatActivityNew) activity;
        this.bean = (ScheduleListBean) bean;
        initView();
        bindData();
    }

    public void initView() {
        rootView = mChatActivity.getLayoutInflater().inflate(R.layout.robot_calendar_list_label, null);
        dateView = (TextView) rootView.findViewById(R.id.calendar_date);
        listView = (MyListView) rootView.findViewById(R.id.calendar_list);
        bottomView = (LinearLayout) rootView.findViewById(R.id.calendar_list_bottom);
        bottomText = (TextView) rootView.findViewById(R.id.calendar_list_bottom_text);
        bottomImage = (ImageView) rootView.findViewById(R.id.calendar_list_bottom_image);
        bottomView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is attached before bindData creates the adapter. Taps that arrive
                // while nothing is bound are ignored.
                if (adapter == null || scheduleList == null) return;
                if (expanded) {
                    expanded = false;
                    bottomText.setText(expandText);
                    bottomImage.setBackground(mChatActivity.getDrawable(R.drawable.robot_contacts_list_bottom_open_icon));
                    // The footer is visible only when the list is longer than rowCount, so
                    // 0..rowCount is a valid range. For example, with 8 entries and a row value of
                    // 5, collapsing shows 5 rows and expanding shows all 8.
                    adapter.setItems(scheduleList.subList(0, rowCount));
                } else {

                    expanded = true;
                    bottomText.setText(collapseText);
                    bottomImage.setBackground(mChatActivity.getDrawable(R.drawable.robot_contacts_list_bottom_close_icon));
                    adapter.setItems(scheduleList);
                }
            }
        });
    }

    public void bindData() {
        if (rootView == null || bean == null) return;
        // getContent() is dereferenced without a check. Only the model data inside it is optional.
        ScheduleListModelData model = bean.getContent().getModelData();
        if (model != null) {
            rowCount = model.getRow();
            expandText = model.getOpenMore();
            collapseText = model.getCloseMore();
            clickAction = model.getItemClickAction();
        }

        //显示日期
        ScheduleListShowData showData = bean.getContent().getShowData();
        // showData and its list are used without null checks, so this card requires both to be
        // present.
        String date = showData.getScheduleDate();
        dateView.setText(date);
        scheduleList = showData.getListData();

        // The footer appears only if there are more entries than rowCount. Otherwise every entry
        // is shown and the toggle is hidden.
        if (scheduleList.size() > rowCount) {
            bottomView.setVisibility(View.VISIBLE);
            adapter = new ScheduleListAdapter(mChatActivity, scheduleList.subList(0, rowCount));
        } else {
            bottomView.setVisibility(View.GONE);
            adapter = new ScheduleListAdapter(mChatActivity, scheduleList);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes scheduleList directly. This works because the displayed rows
                // are always a prefix of that list, in the same order. Entries without a click
                // parameter ignore taps.
                if (scheduleList.get(position).getItemclieckParam() == null) return;
                if ("airobot".equals(clickAction)) {
                    // Sends the 1-based ordinal as chat text. A tap on the third row (position 2)
                    // sends "第3个".
                    mChatActivity.sendText("第" + (position + 1) + "个");
                } else if ("weblink".equals(clickAction)) {
                    String url = scheduleList.get(position).getItemclieckParam().getUrl();
                    Intent intent2015 = new Intent(mChatActivity, XYWebViewActivity.class);
                    intent2015.putExtra("url", url);
                    mChatActivity.startActivity(intent2015);
                } else if ("applink".equals(clickAction)) {
                    ScheduleListItemclieckParam param = scheduleList.get(position).getItemclieckParam();
                    param.getAppType();
                    AppParams appParams = param.getAppParams();
                    String actionCode = appParams.getActionCode();
                    JsonObject params = appParams.getParams();
                    // The plugin is reached through the static listener on the chat activity
                    // class, with a null callback, so no handler is notified when it finishes.
                    XYAIChatActivityNew.activityResultListener.invokePlugin(mChatActivity, actionCode, params, null);
                }
            }
        });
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
        return false;
    }


}
