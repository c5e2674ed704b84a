/*
 * Renders a smart-meeting chat message as a MeetingCardView and maps the card's actions to meeting
 * pages. getView inflates the chat_item_intelligent_business layout and keeps an
 * IntelligentMeetingViewHolder in its tag. bindView gives the card a JsonCallback, and the action
 * string in the JSONObject the card sends back picks the branch. Cancel answers the card at once
 * with code 1. Confirm and card both park the card's callback on ChatActivity as an
 * IntelligentCallback and then open the create-meeting page. A confirmed card opens the meeting
 * detail page.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.intelligent;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.IntelligentCallback;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.xy.im.callback.JsonCallback;
import com.galnovex.xy.im.callback.ResultCallback2;
import com.galnovex.xy.im.bean.CalendarAttributes;

import org.json.JSONObject;

public class IntelligentMeetingMessageRow extends BaseMessageRow {

    /**
     * The context must be a ChatActivity, because the confirm and card actions cast getContext()
     * to it.
     */
    public IntelligentMeetingMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener);
    }

    @Override
    public int getRowType() {
        // Uses the enum constant's ordinal, so reordering MessageEnum constants changes this
        // value.
        return MessageEnum.BUSINESS_INTELLIGENT_MEETING_MESSAGE.ordinal();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and given a holder; a recycled view keeps its holder in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_intelligent_business, parent, false);
            IntelligentMeetingViewHolder viewHolder = new IntelligentMeetingViewHolder(getContext(), convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public View bindView(View convertView, final YYMessage message) {
        Object tag = convertView.getTag();
        // A view with no holder in its tag is returned without binding.
        if (tag == null) {
            return convertView;
        }

        try{
            final IntelligentMeetingViewHolder intelligentViewHolder = (IntelligentMeetingViewHolder) tag;
            intelligentViewHolder.meetingLabel.bindMessage(message, new JsonCallback(){
                @Override
                public void onCallback(final JSONObject jsonObject, final ResultCallback2 resultListener) {
                    // While the adapter listener reports isShowMoreOp, every card action is
                    // ignored and no result is sent.
                    if (null != chatAdapterOpertionListener && chatAdapterOpertionListener.isShowMoreOp()) {
                        return;
                    }
                    String action = jsonObject.optString("action");
                    // calendarInfo holds a Java object, not JSON text. Any other type, or a
                    // missing key, leaves calendarAttributes null, and it is passed on unchanged.
                    Object calendarAttributesTag = jsonObject.opt("calendarInfo");
                    CalendarAttributes calendarAttributes = null;
                    if (calendarAttributesTag instanceof CalendarAttributes) {
                        calendarAttributes = (CalendarAttributes) calendarAttributesTag;
                    }
                    try {
                        if ("meeting_cancel".equals(action)) {
                            jsonObject.put("code", 1);
                            resultListener.onResult(jsonObject);
                        } else if ("meeting_confirm".equals(action)) {
                            ((ChatActivity) getContext()).setMessageHandleListener(new IntelligentCallback(resultListener, jsonObject));
                            // The IntelligentCallback is registered before the page opens, so
                            // ChatActivity holds the result listener and jsonObject for a later
                            // answer. meeting_card below does exactly the same.
                            openCreateMeetingPage((Activity)context, calendarAttributes, message);
                        }else if("meeting_card".equals(action)){
                            // 创建会议
                            ((ChatActivity) getContext()).setMessageHandleListener(new IntelligentCallback(resultListener, jsonObject));
                            openCreateMeetingPage((Activity)context, calendarAttributes, message);
                        }else if("meeting_confirm_card".equals(action)){
                            // from_id is used as the meeting id, and with no business entity
                            // nothing opens.
                            YYAppBusinessEntity yyAppBusinessEntity = message.getChatContent().getYyAppBusinessEntity();
                            if(null != yyAppBusinessEntity) {
                                // 查看会议详情
                                openMeetingDetail((Activity) context, yyAppBusinessEntity.getFrom_id());
                            }
                        }else if("meeting_select_list_item".equals(action)){

                        }else if("meeting_select_confirm".equals(action)){

                        }
                    }catch (Exception e){
                        // A failure in any branch is printed, and the card gets no result.
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            // A failure while casting the tag or binding the card is only logged, and the view is
            // still returned.
            YYIMLogger.d("zmb",e.getMessage());
        }

        return convertView;
    }

    /**
     * 进入创建会议页面
     * @param activity  上下文
     * @param calendarAttributes    参数(确认回传)
     * @param message   消息实体
     */
    private void openCreateMeetingPage(Activity activity, CalendarAttributes calendarAttributes, YYMessage message){
        // A null message opens nothing.
        if(null == message){
            return;
        }
        // The qz id is derived from the chat group id by JUMPHelper.getQzid and sent as a string.
        // The schedule row instead reads it from the entity or from UserInfoManager.
        int qzId = JUMPHelper.getQzid(message.getChatGroupId());
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openCreateMeetingPage(activity, calendarAttributes, String.valueOf(qzId), message.getChatGroupId());

    }

    /**
     * 查看会议详情
     * @param activity  上下文
     * @param meetingId   会议id
     */
    private void openMeetingDetail(Activity activity, String meetingId){
        // Passes the id to the page provider unchanged.
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openMeetingDetail(activity, meetingId);
    }

    @Override
    public boolean isBindCommonView() {
        return false;
    }
}
